// Stand-in for Minecraft's Vex: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Vex extends PathfinderMob implements Enemy {
    public static final EntityType<Vex> TYPE = new EntityType<>("vex", 0.4F, 0.8F, 14);

    public Vex(Level level) { this(TYPE, level); }

    protected Vex(EntityType<?> type, Level level) { super(type, level); }
}
