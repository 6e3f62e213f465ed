// Stand-in for Minecraft's SkeletonHorse: only its kind, size, health and mob type.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class SkeletonHorse extends PathfinderMob {
    public static final EntityType<SkeletonHorse> TYPE = new EntityType<>("skeleton_horse", 1.4F, 1.6F, 15);

    public SkeletonHorse(Level level) { this(TYPE, level); }

    protected SkeletonHorse(EntityType<?> type, Level level) { super(type, level); }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
}
