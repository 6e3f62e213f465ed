package com.sylerio.server;

import com.sylerio.SliceTools;
import com.sylerio.config.SlicerConfig;
import com.sylerio.network.PunchPacket;
import com.sylerio.network.SliceFxPacket;
import com.sylerio.network.SlicerNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Server-side resolution for bare-fist fighting with the VR hand.
 *
 * The client reports the living entity a fist (or held arrow) touched in a PunchPacket; the
 * server applies speed-scaled damage, slowness, a bruise mark and, for fast enough hits,
 * a timed knockout state.
 */
@Mod.EventBusSubscriber(modid = "sylerio")
public final class CombatServer {

    // Knockout state, stored on the victim.
    private static final String KO_UNTIL = "sylerio:koUntil";
    private static final String KO_SET_AI = "sylerio:koSetAi";

    private static final DustParticleOptions BRUISE =
            new DustParticleOptions(new Vector3f(0.45F, 0.1F, 0.55F), 0.9F);

    // Delayed zombie strikes: the tick a wound-up swing lands, and a flag that lets
    // that deferred hit past the attack gate.
    private static final String WINDUP = "sylerio:windup";
    private static final String STRIKING = "sylerio:striking";

    private CombatServer() {}

    /** True for mobs / bosses that take too much punishment for a one-touch fist KO. */
    public static boolean isTough(LivingEntity target) {
        return target.m_21233_() >= SlicerConfig.COMMON.toughMobHealth.get() || SliceTools.isBoss(target);
    }

    /** Whether a knockout may finish this target off (weakened tough mobs only). */
    public static boolean canBeFinished(LivingEntity target) {
        return !isTough(target) || target.m_21223_() <= target.m_21233_() * 0.25F;
    }

    public static void handlePunch(ServerPlayer player, PunchPacket packet) {
        if (player == null || player.m_5833_()) return;
        if (!SlicerConfig.COMMON.fistFighting.get()) return;
        Entity target = player.m_9236_().m_6815_(packet.entityId);
        if (!(target instanceof LivingEntity living)) return;
        if (living == player || !living.m_6084_()) return;
        if (player.m_20280_(living) > 36.0) return; // 6-block sanity bound

        // Cheap anti-hitbox abuse: the reported spot must be close to the target's box.
        if (!living.m_20191_().m_82400_(1.0).m_82390_(packet.point)) return;

        if (living instanceof Player && !SlicerConfig.COMMON.slicePlayers.get()) return;

        ItemStack held = player.m_21120_(packet.hand);
        float speed = Mth.m_14036_(packet.speed, 0.0F, 20.0F);

        ServerLevel level = player.m_284548_();
        if (packet.kind == PunchPacket.ARROW_STAB) {
            // Quiver-as-club: blunt arrow whap, no slicing logic.
            if (!(held.m_41720_() instanceof ArrowItem)) return;
            float dmg = Math.min(2.0F + speed * 0.4F, 9.0F);
            living.m_6469_(player.m_269291_().m_269075_(player), dmg);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
                    packet.point.f_82479_, packet.point.f_82480_, packet.point.f_82481_, 8, 0.05, 0.05, 0.05, 0.1);
            level.m_6263_(null, packet.point.f_82479_, packet.point.f_82480_, packet.point.f_82481_,
                    SoundEvents.f_12514_, SoundSource.PLAYERS, 0.8F, 1.4F);
            return;
        }
        // Bare hand only.
        if (!held.m_41619_()) return;

        float dmg = Math.min(1.0F + speed * 0.25F, 6.0F);
        DamageSource src = player.m_269291_().m_269075_(player);
        living.m_6469_(src, dmg);

        // Slow + bruise on the struck spot.
        int slowTicks = (int) (60 + speed * 15);
        living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, slowTicks, speed > 6 ? 1 : 0, false, false));
        CompoundTag tag = living.getPersistentData();
        Vec3 point = packet.point;
        Vec3 local = rotateY(point.m_82546_(living.m_20182_()), living.f_20883_);
        tag.m_128356_(BRUISE_UNTIL, level.m_46467_() + slowTicks * 2L);
        tag.m_128347_(BRUISE_X, local.f_82479_);
        tag.m_128347_(BRUISE_Y, local.f_82480_);
        tag.m_128347_(BRUISE_Z, local.f_82481_);
        level.m_8767_(BRUISE, point.f_82479_, point.f_82480_, point.f_82481_, 6, 0.05, 0.05, 0.05, 0.0);
        level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_12316_,
                SoundSource.PLAYERS, 0.9F, 0.8F);

        // Fast enough hits knock out mobs that can be finished.
        if (speed >= SlicerConfig.COMMON.knockoutSpeed.get() && living instanceof Mob mob && canBeFinished(living)) {
            int koTicks = (int) (60 + speed * 10);
            tag.m_128356_(KO_UNTIL, level.m_46467_() + koTicks);
            if (!mob.m_21525_()) {
                mob.m_21557_(true);
                tag.m_128379_(KO_SET_AI, true);
            }
            mob.m_6710_(null);
            level.m_6263_(null, living.m_20185_(), living.m_20186_(), living.m_20189_(),
                    SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5F, 0.6F);
            // Knockout burst, pushed away from the attacker.
            Vec3 away = living.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(0.3).m_82520_(0.0, 0.1, 0.0);
            fx(living, away, SliceFxPacket.KNOCKOUT);
        }
    }

    /** Send a hit-feedback burst to everyone tracking the target. */
    private static void fx(LivingEntity target, Vec3 dir, int mode) {
        SlicerNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new SliceFxPacket(
                        target.m_19879_(), target.m_20182_(), new Vec3(0.0, 1.0, 0.0), dir, mode));
    }

    // ---- Victim-side bruise set ----
    private static final String BRUISE_UNTIL = "sylerio:bruiseUntil";
    private static final String BRUISE_X = "sylerio:bruiseX";
    private static final String BRUISE_Y = "sylerio:bruiseY";
    private static final String BRUISE_Z = "sylerio:bruiseZ";

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        Entity attacker = event.getSource().m_7639_();
        // A hit from any player cancels a pending wind-up.
        if (attacker instanceof Player && target.getPersistentData().m_128454_(WINDUP) > 0) {
            target.getPersistentData().m_128473_(WINDUP);
            level.m_6263_(null, target.m_20185_(), target.m_20188_(), target.m_20189_(),
                    SoundEvents.f_11668_, SoundSource.HOSTILE, 0.5F, 1.6F);
        }
        // Only bruise player victims (from mob hits).
        if (!(target instanceof Player player)) return;
        if (!(attacker instanceof LivingEntity) || attacker instanceof Player) return; // mob hit
        // Bruise on the side facing the attacker, at torso height.
        Vec3 hit = attacker.m_20182_().m_82546_(player.m_20182_());
        Vec3 away = hit.m_165925_() < 1.0e-4 ? new Vec3(0.0, 0.0, 1.0) : new Vec3(hit.f_82479_, 0.0, hit.f_82481_).m_82541_();
        Vec3 bruisePoint = player.m_20182_().m_82549_(away.m_82490_(0.3)).m_82520_(0.0, 1.2, 0.0);
        CompoundTag tag = player.getPersistentData();
        Vec3 local = rotateY(bruisePoint.m_82546_(player.m_20182_()), player.f_20883_);
        tag.m_128356_(BRUISE_UNTIL, level.m_46467_() + 400L);
        tag.m_128347_(BRUISE_X, local.f_82479_);
        tag.m_128347_(BRUISE_Y, local.f_82480_);
        tag.m_128347_(BRUISE_Z, local.f_82481_);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0, false, false));
        // A hard hit sometimes knocks the player out briefly.
        if (event.getAmount() >= 6.0F && player.m_217043_().m_188501_() < 0.35F) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 6, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 50, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 50, 2, false, false));
            player.m_5661_(Component.m_237113_("You got knocked out!")
                    .m_130940_(ChatFormatting.RED), true);
        }
    }

    // ---- Zombie sword wind-ups ----

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // The action begins here (swing), but the hit must wait for a timed wind-up — so
        // dodging in the warning window whiffs the strike.
        if (!(event.getSource().m_7640_() instanceof Zombie zombie)) return;
        if (!(event.getEntity() instanceof Player)) return;
        if (!SliceTools.isSlicer(zombie.m_21205_())) return;
        if (zombie.m_9236_().f_46443_) return;
        CompoundTag tag = zombie.getPersistentData();
        if (tag.m_128471_(STRIKING)) return; // letting our own deferred hit through
        event.setCanceled(true);
        if (tag.m_128454_(WINDUP) > 0) return; // already winding up; don't stack wind-ups
        // ~0.7s wind-up before the real hit.
        tag.m_128356_(WINDUP, zombie.m_9236_().m_46467_() + 14L);
        zombie.m_21011_(InteractionHand.MAIN_HAND, true);
        // Audible telegraph for the wind-up.
        zombie.m_5496_(SoundEvents.f_12315_, 1.0F, 0.6F);
    }

    /** Land a due wind-up strike if the target is still in reach and in front of the zombie. */
    private static void tickWindup(Zombie zombie, ServerLevel level, long now) {
        CompoundTag tag = zombie.getPersistentData();
        long at = tag.m_128454_(WINDUP);
        if (at <= 0 || now < at) return;
        tag.m_128473_(WINDUP);
        if (!(zombie.m_5448_() instanceof Player player) || !player.m_6084_()) return;
        Vec3 to = player.m_20182_().m_82546_(zombie.m_20182_());
        Vec3 facing = zombie.m_20154_();
        if (to.m_82553_() > 3.0
                || to.m_82541_().m_82526_(new Vec3(facing.f_82479_, 0.0, facing.f_82481_).m_82541_()) < 0.2) {
            // Out of reach/wrong way — it eats the wasted swing.
            level.m_6263_(null, zombie.m_20185_(), zombie.m_20188_(), zombie.m_20189_(),
                    SoundEvents.f_12317_,
                    SoundSource.HOSTILE, 0.8F, 0.7F);
            return;
        }
        zombie.m_21011_(InteractionHand.MAIN_HAND, true);
        // Let the real hit past the gate in onAttack.
        tag.m_128379_(STRIKING, true);
        try {
            zombie.m_7327_(player);
        } finally {
            tag.m_128473_(STRIKING);
        }
        // The strike sometimes cuts the player's arm: drop the held item and weaken.
        if (player.m_217043_().m_188501_() < 0.2F) {
            ItemStack held = player.m_21205_();
            if (!held.m_41619_()) {
                player.m_36176_(held.m_41777_(), true);
                player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            }
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 300, 2, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 300, 2, false, true));
            level.m_8767_(new BlockParticleOption(
                            ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
                    player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 30, 0.2, 0.2, 0.2, 0.2);
            player.m_5661_(Component.m_237113_("The zombie cut your arm!")
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
    }

    // ---- State ticking ----

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity e = event.getEntity();
        if (!(e.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag tag = e.getPersistentData();
        long now = level.m_46467_();

        // Resolve any wind-up even while the zombie is far from its target.
        if (e instanceof Zombie zombie) tickWindup(zombie, level, now);

        // Bruise particles (server-spawned, visible to all), every fourth tick.
        if ((e.f_19797_ & 3) != 0) return;
        long until = tag.m_128454_(BRUISE_UNTIL);
        if (until > 0) {
            if (now > until) {
                tag.m_128473_(BRUISE_UNTIL);
            } else {
                Vec3 local = new Vec3(tag.m_128459_(BRUISE_X), tag.m_128459_(BRUISE_Y), tag.m_128459_(BRUISE_Z));
                Vec3 p = e.m_20182_().m_82549_(rotateY(local, -e.f_20883_));
                level.m_8767_(BRUISE, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.03, 0.03, 0.03, 0.0);
            }
        }

        // Knockout: particles circle above the head; the mob's AI is restored when the timer ends.
        long ko = tag.m_128454_(KO_UNTIL);
        if (ko > 0) {
            if (now > ko || !e.m_6084_()) {
                tag.m_128473_(KO_UNTIL);
                if (tag.m_128471_(KO_SET_AI) && e instanceof Mob m) {
                    m.m_21557_(false);
                }
                tag.m_128473_(KO_SET_AI);
                if (e.m_6084_()) {
                    // Wake-up effect.
                    fx(e, Vec3.f_82478_, SliceFxPacket.WAKE);
                }
            } else if (e.m_6084_()) {
                double angle = now * 0.4;
                level.m_8767_(ParticleTypes.f_123797_,
                        e.m_20185_() + Math.cos(angle) * 0.4, e.m_20188_() + 0.4, e.m_20189_() + Math.sin(angle) * 0.4,
                        1, 0, 0, 0, 0);
            }
        }
    }

    // ---- Piercing arrows ----

    @SubscribeEvent
    public static void onArrow(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !SlicerConfig.COMMON.piercingArrows.get()) return;
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (!(arrow.m_19749_() instanceof Player)) return;
        // Only apply once per arrow.
        CompoundTag tag = arrow.getPersistentData();
        if (tag.m_128471_("sylerio:spear")) return;
        tag.m_128379_("sylerio:spear", true);
        arrow.m_36767_((byte) Math.max(arrow.m_36796_(), 3));
        arrow.m_36781_(arrow.m_36789_() * 1.5);
    }

    private static Vec3 rotateY(Vec3 v, float degrees) {
        double r = Math.toRadians(degrees);
        double c = Math.cos(r), s = Math.sin(r);
        return new Vec3(v.f_82479_ * c + v.f_82481_ * s, v.f_82480_, v.f_82481_ * c - v.f_82479_ * s);
    }
}
