// Stand-in for Minecraft's Shulker: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Shulker extends PathfinderMob implements Enemy {
    public static final EntityType<Shulker> TYPE = new EntityType<>("shulker", 1.0F, 1.0F, 30);

    public Shulker(Level level) { this(TYPE, level); }

    protected Shulker(EntityType<?> type, Level level) { super(type, level); }
}
