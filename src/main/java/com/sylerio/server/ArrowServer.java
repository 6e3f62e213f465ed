/*
 * Handles two server-side projectile behaviours, each enabled by config and only when the player
 * holds a Slicer in either hand. At the end of each server tick, onServerTick finds arrows within
 * 12 blocks of a player that no player owns, are still moving, and are heading at that player's
 * eyes, then scales their velocity by the configured factor. handleDeflect, fed by a client
 * packet, relaunches a projectile within reach along a blend of look and blade direction. Both
 * paths set the same persistent tag, so an arrow is slowed at most once and a deflected one is
 * never slowed afterwards.
 */
package com.sylerio.server;

import com.sylerio.SliceTools;
import com.sylerio.config.SlicerConfig;
import com.sylerio.network.DeflectPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side arrow handling:
 *  - slow incoming arrows when a player has a Slicer equipped (automatic guard)
 *  - deflect projectiles near the player when a deflect packet arrives
 */
@Mod.EventBusSubscriber(modid = "sylerio")
public final class ArrowServer {

    /**
     * The arrow search skips any arrow that carries this marker.
     */
    private static final String SLOWED_TAG = "sylerio:slowed";

    private ArrowServer() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in two phases, so checking for END runs the scan once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!SlicerConfig.COMMON.arrowSlowMotion.get()) return;

        double factor = SlicerConfig.COMMON.arrowSlowFactor.get();

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (player.m_5833_()) continue;
            if (!SliceTools.isSlicer(player.m_21205_()) && !SliceTools.isSlicer(player.m_21206_())) continue;

            AABB area = player.m_20191_().m_82400_(12.0);
            Vec3 eye = player.m_146892_();
            for (AbstractArrow arrow : player.m_9236_().m_6443_(AbstractArrow.class, area,
                    a -> a.m_19749_() != player && !(a.m_19749_() instanceof Player)
                            && !a.getPersistentData().m_128471_(SLOWED_TAG))) {
                Vec3 v = arrow.m_20184_();
                if (v.m_82556_() < 0.04) continue;
                Vec3 to = eye.m_82546_(arrow.m_20182_());
                if (to.m_82553_() > 12.0) continue;
                // Both vectors are normalized, so 0.9 requires the flight path to lie within about
                // 26 degrees of the line to the eye.
                if (v.m_82541_().m_82526_(to.m_82541_()) < 0.9) continue;

                // Tagging before scaling stops later ticks from multiplying again; with factor
                // 0.2, a 3.0 arrow stays at 0.6 instead of shrinking every tick.
                arrow.getPersistentData().m_128379_(SLOWED_TAG, true);
                arrow.m_20256_(v.m_82490_(factor));
                arrow.m_20242_(true);
                arrow.f_19864_ = true;

                player.m_6330_(SoundEvents.f_11738_, SoundSource.PLAYERS, 0.7F, 1.8F);

                // slow down mobs around the player while the arrow hangs in the air
                for (Mob m : player.m_9236_().m_45976_(Mob.class, player.m_20191_().m_82400_(16.0))) {
                    // Applied again for each newly slowed arrow, to every mob within 16 of the
                    // player, lasting 30 ticks.
                    m.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 1, false, false));
                }
            }
        }
    }

    public static void handleDeflect(ServerPlayer player, DeflectPacket packet) {
        if (player == null) return;
        if (!SlicerConfig.COMMON.deflectProjectiles.get()) return;
        if (!SliceTools.isSlicer(player.m_21205_()) && !SliceTools.isSlicer(player.m_21206_())) return;

        Entity target = player.m_9236_().m_6815_(packet.entityId);
        if (!(target instanceof Projectile projectile)) return;
        if (projectile.m_19749_() == player) return;
        // The check uses squared distance, so the reach is 5 blocks.
        if (player.m_20280_(projectile) > 25.0) return;

        Vec3 dir = packet.bladeVelocity;
        Vec3 look = player.m_20154_();
        // The blade direction steers only 30% of the heading, and a near-zero blade vector falls
        // back to pure look direction.
        Vec3 effective = dir.m_82556_() > 1.0e-4 ? look.m_82490_(0.7).m_82549_(dir.m_82541_().m_82490_(0.3)).m_82541_() : look;

        double speed = projectile.m_20184_().m_82553_();
        // Dividing by the slow factor undoes the earlier slowdown: speed 0.6 with factor 0.2 gives
        // 3.0, and the result is clamped to the range 1.6 to 3.0.
        double boost = Mth.m_14008_(speed / SlicerConfig.COMMON.arrowSlowFactor.get(), 1.6, 3.0);
        // Making the player the owner takes the projectile out of the tick scan's filter.
        projectile.m_5602_(player);
        projectile.m_20256_(effective.m_82490_(boost));
        // Clears the flag that the slowdown set, so the projectile flies normally again.
        projectile.m_20242_(false);
        projectile.getPersistentData().m_128379_(SLOWED_TAG, true);
        projectile.f_19864_ = true;
        if (projectile instanceof AbstractArrow arrow) {
            arrow.m_36762_(true);
        }

        player.m_9236_().m_6263_(null, projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.35F, 1.9F);
        player.m_9236_().m_6263_(null, projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                SoundEvents.f_12346_, SoundSource.PLAYERS, 0.8F, 1.2F);
    }
}
