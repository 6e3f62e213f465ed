// Stand-in for Minecraft's Blaze: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Blaze extends PathfinderMob implements Enemy {
    public static final EntityType<Blaze> TYPE = new EntityType<>("blaze", 0.6F, 1.8F, 20);

    public Blaze(Level level) { this(TYPE, level); }

    protected Blaze(EntityType<?> type, Level level) { super(type, level); }
}
