// Stand-in for Minecraft's SnowGolem: only its kind, size, health and mob type.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;

public class SnowGolem extends PathfinderMob implements RangedAttackMob {
    public static final EntityType<SnowGolem> TYPE = new EntityType<>("snow_golem", 0.7F, 1.9F, 4);

    public SnowGolem(Level level) { this(TYPE, level); }

    protected SnowGolem(EntityType<?> type, Level level) { super(type, level); }
}
