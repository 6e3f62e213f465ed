// Stand-in for Minecraft's WitherBoss: only its kind, size, health and mob type.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;

public class WitherBoss extends PathfinderMob implements Enemy, RangedAttackMob {
    public static final EntityType<WitherBoss> TYPE = new EntityType<>("wither", 0.9F, 3.5F, 300);

    public WitherBoss(Level level) { this(TYPE, level); }

    protected WitherBoss(EntityType<?> type, Level level) { super(type, level); }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
}
