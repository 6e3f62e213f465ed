// Stand-in for Minecraft's Creeper: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Creeper extends PathfinderMob implements Enemy {
    public static final EntityType<Creeper> TYPE = new EntityType<>("creeper", 0.6F, 1.7F, 20);

    public Creeper(Level level) { this(TYPE, level); }

    protected Creeper(EntityType<?> type, Level level) { super(type, level); }
}
