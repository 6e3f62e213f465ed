// Stand-in for Minecraft's Slime: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Slime extends Mob implements Enemy {
    public static final EntityType<Slime> TYPE = new EntityType<>("slime", 1.0F, 1.0F, 16);

    public Slime(Level level) { this(TYPE, level); }

    protected Slime(EntityType<?> type, Level level) { super(type, level); }
}
