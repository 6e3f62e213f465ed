// Stand-in for Minecraft's AbstractSkeleton: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Concrete here, though Minecraft's AbstractSkeleton is abstract with a subclass per kind.
 */
public class AbstractSkeleton extends PathfinderMob implements Enemy, RangedAttackMob {
    public static final EntityType<AbstractSkeleton> TYPE = new EntityType<>("skeleton", 0.6F, 1.99F, 20);

    public AbstractSkeleton(Level level) { this(TYPE, level); }

    protected AbstractSkeleton(EntityType<?> type, Level level) { super(type, level); }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
}
