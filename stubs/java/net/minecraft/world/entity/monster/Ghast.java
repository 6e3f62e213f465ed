// Stand-in for Minecraft's Ghast: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Ghast extends Mob implements Enemy {
    public static final EntityType<Ghast> TYPE = new EntityType<>("ghast", 4.0F, 4.0F, 10);

    public Ghast(Level level) { this(TYPE, level); }

    protected Ghast(EntityType<?> type, Level level) { super(type, level); }
}
