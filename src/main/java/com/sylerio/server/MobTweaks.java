package com.sylerio.server;

import com.sylerio.config.SlicerConfig;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Optional "smarter mobs" tweaks, gated behind {@code smarterMobs}:
 *
 * 1. Scaled stats: every hostile mob gets its move speed, attack damage and
 *    max health raised by the config multipliers, and a longer follow range.
 * 2. Leap pounce: on the ground and chasing a target, they leap over gaps,
 *    hop up obstacles and now and then pounce forward. Mobs cut down to only
 *    a head hop around regardless of the config.
 */
@Mod.EventBusSubscriber(modid = "sylerio")
public final class MobTweaks {
    private MobTweaks() {}

    /**
     * The fixed ids let boost find a modifier that was already applied, so a reloaded mob is not
     * boosted a second time. If an id changes, mobs saved with the old modifier keep it and also
     * get the new one.
     */
    private static final UUID SPEED_ID = UUID.fromString("2b1e9d84-31f0-4a7c-8f5e-6c0a9b3d2e11");
    private static final UUID DAMAGE_ID = UUID.fromString("2b1e9d84-31f0-4a7c-8f5e-6c0a9b3d2e12");
    private static final UUID HEALTH_ID = UUID.fromString("2b1e9d84-31f0-4a7c-8f5e-6c0a9b3d2e13");
    private static final UUID RANGE_ID = UUID.fromString("2b1e9d84-31f0-4a7c-8f5e-6c0a9b3d2e14");

    /** Zombies get a flat health boost on top of the config multiplier. */
    private static final UUID ZOMBIE_HEALTH_ID = UUID.fromString("2b1e9d84-31f0-4a7c-8f5e-6c0a9b3d2e15");

    /**
     * A mob that is both an Enemy and a NeutralMob does not count as hostile here.
     */
    private static boolean isHostile(Mob mob) {
        return mob instanceof Enemy && !(mob instanceof NeutralMob);
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof Mob mob) || !isHostile(mob)) return;
        if (!SlicerConfig.COMMON.smarterMobs.get()) return;

        // Persistent flag: the health refill and the sword roll happen only on the
        // first join, not again when the mob is reloaded with its chunk.
        boolean firstSpawn = !mob.getPersistentData().m_128471_("sylerio:buffed");
        // Config values are total multipliers, and MULTIPLY_BASE adds amount × base. For example,
        // 1.5 becomes +0.5, so the result is base × 1.5. A value of 1.0 becomes 0, which boost
        // skips.
        boost(mob, Attributes.f_22279_, SPEED_ID, SlicerConfig.COMMON.mobSpeed.get() - 1.0);
        boost(mob, Attributes.f_22281_, DAMAGE_ID, SlicerConfig.COMMON.mobDamage.get() - 1.0);
        boost(mob, Attributes.f_22276_, HEALTH_ID, SlicerConfig.COMMON.mobHealth.get() - 1.0);
        boost(mob, Attributes.f_22277_, RANGE_ID, 0.75); // see you from across the room

        if (mob instanceof Zombie) {
            boost(mob, Attributes.f_22276_, ZOMBIE_HEALTH_ID, 0.75); // +75% health
            // A fresh, empty-handed zombie has a 40% chance to be handed a sword.
            if (firstSpawn && mob.m_21205_().m_41619_() && mob.m_217043_().m_188501_() < 0.4F) {
                mob.m_8061_(EquipmentSlot.MAINHAND,
                        new ItemStack(mob.m_217043_().m_188499_() ? Items.f_42383_ : Items.f_42425_));
            }
        }
        if (firstSpawn) {
            // This must run after the health boosts so the refill reaches the boosted maximum and
            // not the old one.
            mob.m_21153_(mob.m_21233_()); // full bar at the boosted max health
            mob.getPersistentData().m_128379_("sylerio:buffed", true);
        }

        // Aggro on players
        if (mob instanceof PathfinderMob pm) {
            // This is not gated by firstSpawn, so it runs on every join, reloads included.
            pm.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(pm, Player.class, 10, false, false, null));
        }
    }

    /**
     * Nothing is added when the mob lacks the attribute or when |amount| is under 0.001. Nothing
     * is added when a modifier with this id is already there, even if its amount differs, so a
     * changed config value does not reach mobs that already have it. A negative amount lowers the
     * stat.
     */
    private static void boost(Mob mob, Attribute attr, UUID id, double amount) {
        AttributeInstance inst = mob.m_21051_(attr);
        if (inst == null || Math.abs(amount) < 0.001) return;
        if (inst.m_22111_(id) != null) return; // already applied
        inst.m_22125_(new AttributeModifier(id, "sylerio smarter mobs",
                amount, AttributeModifier.Operation.MULTIPLY_BASE));
    }

    // --- Leap pounce --------------------------------------------------------

    /** Tick on which each mob may leap again. */
    private static final Map<Mob, Integer> NEXT_LEAP = new WeakHashMap<>();

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.m_9236_().f_46443_ || !mob.m_6084_() || mob.m_21525_()) return;
        // Head-only enemies keep hopping toward the player
        boolean bhop = SliceServer.isHeadOnly(mob);
        // Head-only mobs hop even with smarterMobs off and even when they are not hostile.
        if (!bhop && (!SlicerConfig.COMMON.smarterMobs.get() || !isHostile(mob))) return;
        LivingEntity target = mob.m_5448_();
        if (!mob.m_20096_() || mob.m_20069_()) return;
        if (!(mob instanceof PathfinderMob)) return; // never launch immobile mobs

        // The cooldown is stored as an absolute tick count. The WeakHashMap lets entries disappear
        // once a mob is no longer referenced.
        int tick = mob.f_19797_;
        Integer next = NEXT_LEAP.get(mob);
        if (next != null && tick < next) return;
        // This is null when there is no target or the target is not alive. The head-only branch
        // handles null; the other paths stop at the check below.
        Vec3 to = target != null && target.m_6084_() ? target.m_20182_().m_82546_(mob.m_20182_()) : null;

        if (bhop) {
            // Hop toward the target when there is one, otherwise in a random direction.
            Vec3 dir = to != null && to.m_165925_() > 0.01
                    ? new Vec3(to.f_82479_, 0, to.f_82481_).m_82541_()
                    : new Vec3(mob.m_217043_().m_188583_(), 0, mob.m_217043_().m_188583_()).m_82541_();
            leap(mob, dir, 0.28, 0.42);
            NEXT_LEAP.put(mob, tick + 12);
            return;
        }
        if (to == null) return;
        // This is the horizontal distance. Returning under 0.6 also keeps the division below away
        // from a near-zero value.
        double dist = to.m_165924_();
        if (dist < 0.6) return;
        Vec3 dir = new Vec3(to.f_82479_ / dist, 0, to.f_82481_ / dist);

        boolean gapAhead = false;
        var level = mob.m_9236_();
        // Probe 1.1 blocks ahead along dir and half a block below the mob's y. Both that block and
        // the one under it must have empty collision shapes for a gap, which means a drop of at
        // least two blocks.
        BlockPos ahead = BlockPos.m_274561_(mob.m_20185_() + dir.f_82479_ * 1.1, mob.m_20186_() - 0.5,
                mob.m_20189_() + dir.f_82481_ * 1.1);
        if (level.m_8055_(ahead).m_60812_(level, ahead).m_83281_()
                && level.m_8055_(ahead.m_7495_()).m_60812_(level, ahead.m_7495_()).m_83281_()) {
            gapAhead = true;
        }

        // Skip the leap when the target is 3 or more blocks below, so the mob does not jump down
        // after it.
        if (gapAhead && dist > 1.5 && to.f_82480_ > -3) {
            leap(mob, dir, 0.55, 0.45);   // leap over the gap
            NEXT_LEAP.put(mob, tick + 15);
        } else if (mob.f_19862_ && to.f_82480_ > -0.5) {
            leap(mob, dir, 0.15, 0.6);    // hop up the obstacle
            NEXT_LEAP.put(mob, tick + 10);
        } else if (!(mob instanceof RangedAttackMob) && dist > 2.5 && dist < 7 && Math.abs(to.f_82480_) < 2
                && mob.m_217043_().m_188503_(40) == 0 && mob.m_142582_(target)) {
            // The pounce only runs when every condition above holds; with them, the 1-in-40 roll
            // makes it fire on about one eligible tick in 40. The 40-tick cooldown then follows.
            leap(mob, dir, 0.7, 0.35);    // occasional pounce
            NEXT_LEAP.put(mob, tick + 40);
        }
        // Steer straight at the target when navigation has nothing to do
        if (mob.m_21573_().m_26571_() && dist > 1.5) {
            // target is non-null here because `to` was non-null.
            mob.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.0);
        }
    }

    /**
     * This replaces the current velocity instead of adding to it. Since dir is unit length, the
     * horizontal speed equals forward.
     */
    private static void leap(Mob mob, Vec3 dir, double forward, double up) {
        mob.m_20334_(dir.f_82479_ * forward, up, dir.f_82481_ * forward);
        mob.f_19812_ = true;
    }
}
