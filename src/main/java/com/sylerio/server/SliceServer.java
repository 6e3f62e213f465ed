package com.sylerio.server;

import com.mojang.logging.LogUtils;
import com.sylerio.SliceTools;
import com.sylerio.config.SlicerConfig;
import com.sylerio.network.SliceFxPacket;
import com.sylerio.network.SlicePacket;
import com.sylerio.network.SlicerNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Server-side authority for slicing. A client's claim is validated before the
 * mob is cut: a fast enough blade, a hit point close to the target, a sliceable
 * target, and either a living mob or a corpse the player has just killed.
 */
@Mod.EventBusSubscriber(modid = "sylerio")
public final class SliceServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String SLICED_TAG = "sylerio:sliced";
    private static final String PENDING_TAG = "sylerio:slicing";
    private static final String LEGS_TAG = "sylerio:legsLost";
    private static final String ARMS_TAG = "sylerio:armsLost";
    private static final String ALL_LEGS_TAG = "sylerio:noLegs";
    private static final String HEAD_ONLY_TAG = "sylerio:headOnly";
    /**
     * A fixed id lets maim remove the old limp modifier before adding the new one.
     */
    private static final UUID LIMP_ID = UUID.fromString("6f3c1d2e-5b7a-4c1e-9a52-0d8e7b1f4a21");

    private SliceServer() {
    }

    public static void handleSlice(ServerPlayer player, SlicePacket m) {
        if (player == null || player.m_5833_() || !SlicerConfig.COMMON.enableSlicing.get()) {
            return;
        }
        Entity e = player.m_9236_().m_6815_(m.entityId);
        if (!(e instanceof LivingEntity target) || target == player || target.m_213877_()) {
            reject("no such mob", e);
            return;
        }

        if (!canBeSliced(target) || isSliced(target)) {
            reject("not sliceable here", target);
            return;
        }

        ItemStack stack = player.m_21120_(m.hand);
        if (m.speed < SlicerConfig.COMMON.minSliceSpeed.get() || !SliceTools.isSlicer(stack)) {
            reject("too slow or not a blade", target);
            return;
        }

        Vec3 normal = m.normal;
        // The player must be within 8 blocks (64 is the squared distance), and the hit point must
        // lie in the target box grown by 1.5. Summing the components catches a NaN or infinite
        // value in any of them. A squared length under 0.25 (length under 0.5) is rejected before
        // normalizing.
        if (player.m_20280_(target) > 8.0 * 8.0
                || !target.m_20191_().m_82400_(1.5).m_82390_(m.point)
                || !Double.isFinite(normal.f_82479_ + normal.f_82480_ + normal.f_82481_)
                || normal.m_82556_() < 0.25) {
            reject("out of reach", target);
            return;
        }
        normal = normal.m_82541_();
        // Blade velocity is capped at length 1.5. A non-finite vector becomes zero.
        Vec3 velocity = clampLength(m.bladeVelocity, 1.5);

        // A living mob that can't be finished yet only takes a plain hit.
        if (target.m_6084_() && !CombatServer.canBeFinished(target)) {
            // The mob takes a flat 7 damage but is not cut.
            target.m_6469_(player.m_269291_().m_269075_(player), 7.0F);
            reject("too tough until 25% health", target);
            return;
        }
        // With limb cutting off, every slice is a finisher
        boolean finisher = m.lethal || !SlicerConfig.COMMON.limbCutting.get();
        if (!finisher && target.m_6084_()) {
            maim(player, target, m, velocity);
            stack.m_41622_(1, player, p -> p.m_21190_(m.hand));
            return;
        }
        if (target.m_6084_()) {
            DamageSource source = player.m_269291_().m_269075_(player);
            // Damage is at least 1000, or 10 × max health: a max of 200 gives 2000.
            float damage = Math.max(1000.0F, target.m_21233_() * 10.0F);
            // The pending flag marks this death as a slice so onDeath leaves it alone.
            target.getPersistentData().m_128379_(PENDING_TAG, true);
            // The finally clears the pending flag even if the damage call throws, so later
            // ordinary deaths are not mistaken for slices.
            try {
                target.m_6469_(source, damage);
            } finally {
                target.getPersistentData().m_128473_(PENDING_TAG);
            }
            // If the hit was cancelled or absorbed and the mob lives, it is not sliced and the
            // blade takes no wear.
            if (!target.m_21224_()) {
                reject("survived the hit", target);
                return;
            }
            stack.m_41622_(1, player, p -> p.m_21190_(m.hand));
        } else {
            // A corpse can still be sliced, but only briefly and only by the one who hurt it last.
            if (target.f_20919_ > 6 || target.m_21188_() != player) {
                reject("already dead", target);
                return;
            }
        }
        slice(target, m.point, normal, velocity);
    }

    private static void reject(String why, Entity target) {
        LOGGER.debug("VR Slicer: not slicing {}: {}", target, why);
    }

    /** Ragdolled mobs waiting to be removed at the end of the server tick. */
    private static final List<LivingEntity> REMOVE_QUEUE = new ArrayList<>();
    /** Each player's last melee attack (attack strength bits, server tick): the desktop fallback reads this instead of trusting client packets. */
    private static final Map<UUID, long[]> LAST_ATTACK = new HashMap<>();

    public static boolean canBeSliced(LivingEntity target) {
        if (target instanceof Player && !SlicerConfig.COMMON.slicePlayers.get()) {
            return false;
        }
        // Bosses can only be sliced when the config allows it.
        return SlicerConfig.COMMON.sliceBosses.get() || !SliceTools.isBoss(target);
    }

    private static boolean isSliced(LivingEntity target) {
        return target.getPersistentData().m_128471_(SLICED_TAG);
    }

    /** Full slice (effect mode KILL). */
    private static void slice(LivingEntity target, Vec3 point, Vec3 normal, Vec3 velocity) {
        ragdoll(target, point, normal, velocity, SliceFxPacket.KILL);
    }

    /** Marks the mob sliced, sends the effect to everyone tracking it and queues non-players for removal. */
    private static void ragdoll(LivingEntity target, Vec3 point, Vec3 normal, Vec3 velocity, int mode) {
        target.getPersistentData().m_128379_(SLICED_TAG, true);

        SlicerNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new SliceFxPacket(target.m_19879_(), point, normal, velocity, mode));

        // Players respawn; mobs are removed at the end of the server tick
        if (!(target instanceof Player)) {
            // Removal waits for onServerTick so the entity is not removed during the current
            // damage or event handling.
            REMOVE_QUEUE.add(target);
        }
    }

    /** Limb cut: sends the cut effect and records the lost limbs, which slow the mob down and
     * disarm it, then wounds it without killing it. */
    private static void maim(ServerPlayer player, LivingEntity target, SlicePacket m,
            Vec3 velocity) {
        SlicerNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new SliceFxPacket(target.m_19879_(), m.point, m.normal.m_82541_(), velocity, SliceFxPacket.MAIM));
        CompoundTag tag = target.getPersistentData();
        // Limb counts add up across cuts, and the two flags only ever turn on.
        int legs = tag.m_128451_(LEGS_TAG) + m.legsLost;
        int arms = tag.m_128451_(ARMS_TAG) + m.armsLost;
        boolean allLegs = tag.m_128471_(ALL_LEGS_TAG) || m.allLegs;
        boolean headOnly = tag.m_128471_(HEAD_ONLY_TAG) || m.headOnly;
        tag.m_128405_(LEGS_TAG, legs);
        tag.m_128405_(ARMS_TAG, arms);
        tag.m_128379_(ALL_LEGS_TAG, allLegs);
        tag.m_128379_(HEAD_ONLY_TAG, headOnly);
        // Each lost leg makes it slower; with no legs at all it barely moves
        double slow = headOnly ? 0.45 : allLegs ? 0.8 : Math.min(0.7, legs * 0.3);
        AttributeInstance speed = target.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            // Removing first makes a repeat cut replace the limp instead of stacking it.
            speed.m_22120_(LIMP_ID);
            if (slow > 0) {
                speed.m_22125_(new AttributeModifier(
                        LIMP_ID, "sylerio limp", -slow,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        // The cut costs up to 30% of max health but always leaves at least one point.
        float wound = Math.min(target.m_21223_() - 1.0F, target.m_21233_() * 0.3F);
        // For example, at 15 of 20 health the wound is min(14, 6) = 6. At 1 health it is 0 and no
        // damage is dealt.
        if (wound > 0.0F) target.m_6469_(player.m_269291_().m_269075_(player), wound);
    }

    public static boolean isArmless(Entity e) {
        if (e == null) return false;
        CompoundTag tag = e.getPersistentData();
        // Head-only mobs are not treated as armless, so their attacks and projectiles are not
        // cancelled here.
        return tag.m_128451_(ARMS_TAG) > 0 && !tag.m_128471_(HEAD_ONLY_TAG);
    }

    public static boolean isHeadOnly(Entity e) {
        return e.getPersistentData().m_128471_(HEAD_ONLY_TAG);
    }

    // No arms = no weapon: attacks made directly by an armless mob are cancelled.
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getSource().m_7640_() instanceof Mob mob && isArmless(mob)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onProjectileSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof Projectile p
                && p.m_19749_() instanceof Mob owner && isArmless(owner)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // This runs once per tick, in the END phase only. The queue is cleared afterwards whether
        // or not each entry was removed.
        if (event.phase != TickEvent.Phase.END || REMOVE_QUEUE.isEmpty()) return;
        for (LivingEntity e : REMOVE_QUEUE) {
            if (!e.m_213877_() && e.m_21224_()) {
                e.m_142687_(Entity.RemovalReason.KILLED);
            }
        }
        REMOVE_QUEUE.clear();
    }

    // Desktop slicing: a blade kill only becomes a slice when the server itself
    // recorded a nearly full-strength swing by the killer in the same tick.
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        var player = event.getEntity();
        if (player.m_9236_().f_46443_ || player.m_20194_() == null) return;
        // The swing strength is stored as float bits inside a long, next to the server tick, so
        // desktopSlice can require a swing made in the same tick.
        LAST_ATTACK.put(player.m_20148_(), new long[]{
                Float.floatToIntBits(player.m_36403_(0.5F)),
                player.m_20194_().m_129921_()});
    }

    // Death hook: a non-player death that wasn't a slice becomes a desktop slice
    // if it qualifies, otherwise (when configured) a ragdoll, bosses excepted.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // Lowest priority puts this after listeners at higher priorities.
        LivingEntity target = event.getEntity();
        if (target.m_9236_().f_46443_ || target instanceof Player) return;
        // Our own slice kills fire this event too; they are handled by handleSlice.
        if (target.getPersistentData().m_128471_(PENDING_TAG) || isSliced(target)) return;
        // This is checked before the boss exclusion, because desktopSlice applies its own
        // canBeSliced check.
        if (desktopSlice(event, target)) return;
        if (SliceTools.isBoss(target)) return; // bosses keep their own death
        if (!SlicerConfig.COMMON.ragdollAllDeaths.get()) return;

        // Small upward kick, plus a push away from the killer if there is one.
        Entity killer = event.getSource().m_7639_();
        Vec3 dir = new Vec3(0, 0.08, 0);
        if (killer != null) {
            Vec3 fall = target.m_20182_().m_82546_(killer.m_20182_());
            // The length check avoids normalizing a zero vector when the killer stands at the
            // target's position. The push away from the killer has length 0.25.
            if (fall.m_82556_() > 1.0E-4) dir = dir.m_82549_(fall.m_82541_().m_82490_(0.25));
        }
        ragdoll(target, target.m_20191_().m_82399_(), new Vec3(0, 1, 0), dir, SliceFxPacket.DEATH);
    }

    private static boolean desktopSlice(LivingDeathEvent event, LivingEntity target) {
        if (!SlicerConfig.COMMON.enableSlicing.get() || !SlicerConfig.COMMON.desktopSlicing.get()) {
            return false;
        }
        DamageSource source = event.getSource();
        if (!source.m_276093_(DamageTypes.f_268464_)
                || !(source.m_7640_() instanceof ServerPlayer player)
                || !canBeSliced(target)
                || VRServerCompat.isVRPlayer(player)) {
            return false;
        }
        if (!SliceTools.isSlicer(player.m_21120_(InteractionHand.MAIN_HAND))) {
            return false;
        }
        long[] recorded = LAST_ATTACK.get(player.m_20148_());
        // The swing must come from the same server tick as the death. A stale record from an
        // earlier tick does not qualify.
        if (recorded == null || player.m_20194_() == null
                || recorded[1] != player.m_20194_().m_129921_()) {
            return false;
        }
        // Below 0.9 attack strength the kill stays an ordinary death.
        if (Float.intBitsToFloat((int) recorded[0]) < 0.9F) {
            return false;
        }
        // Cut point: the point on the look ray nearest the box center, clamped into the box.
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        AABB box = target.m_20191_();
        Vec3 center = box.m_82399_();
        // This projects the vector from the eye to the box center onto the look direction to find
        // the nearest point on the ray.
        Vec3 point = eye.m_82549_(look.m_82490_(center.m_82546_(eye).m_82526_(look)));
        point = new Vec3(Mth.m_14008_(point.f_82479_, box.f_82288_, box.f_82291_),
                Mth.m_14008_(point.f_82480_, box.f_82289_, box.f_82292_),
                Mth.m_14008_(point.f_82481_, box.f_82290_, box.f_82293_));
        Vec3[] swing = SliceTools.randomSwing(look, player.m_217043_());
        // The swing velocity is scaled to 0.35 and given a 0.15 push along the look direction.
        slice(target, point, swing[0], swing[1].m_82490_(0.35).m_82549_(look.m_82490_(0.15)));
        return true;
    }

    private static Vec3 clampLength(Vec3 v, double max) {
        // Summing the components catches a NaN or infinite value in any of them. The vector then
        // becomes zero.
        if (!Double.isFinite(v.f_82479_ + v.f_82480_ + v.f_82481_)) return Vec3.f_82478_;
        double len = v.m_82553_();
        return len > max ? v.m_82490_(max / len) : v;
    }
}
