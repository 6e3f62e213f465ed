// Stand-in for Minecraft's AbstractSkeleton: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class AbstractSkeleton extends PathfinderMob implements Enemy, RangedAttackMob {
    public static final EntityType<AbstractSkeleton> TYPE = new EntityType<>("skeleton", 0.6F, 1.99F);

    public AbstractSkeleton(Level level) { this(TYPE, level); }

    protected AbstractSkeleton(EntityType<?> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).setBaseValue(20);
        m_21153_(20);
    }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
}
