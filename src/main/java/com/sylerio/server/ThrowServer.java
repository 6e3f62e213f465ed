package com.sylerio.server;

import com.sylerio.SliceTools;
import com.sylerio.config.SlicerConfig;
import com.sylerio.network.PickupPacket;
import com.sylerio.network.ThrowPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server side of the swing throw. A client's throw packet is treated as untrusted: the
 * thrown item is re-judged from the current stack, the origin is kept near the player and
 * the velocity is clamped to the maximum speed. The projectile spawned by the item's own
 * use is then repositioned and re-aimed when it joins the level.
 */
@Mod.EventBusSubscriber(modid = "sylerio")
public final class ThrowServer {
    /** The player whose throw is currently being processed (set only inside the call). */
    private static ServerPlayer thrower;
    /**
     * Read by onJoin only while thrower is non-null. They are not cleared after the call, so stale
     * values stay unused until the next throw overwrites them.
     */
    private static Vec3 throwOrigin;
    private static Vec3 throwVelocity;

    /** The player currently hand-picking up items (set only inside the pickup call). */
    private static ServerPlayer grabbing;

    private ThrowServer() {}

    public static void handleThrow(ServerPlayer player, ThrowPacket packet) {
        if (player == null || player.m_5833_()) {
            return;
        }
        if (!SlicerConfig.COMMON.swingThrowing.get()) {
            return;
        }

        ItemStack stack = player.m_21120_(packet.hand);
        SliceTools.ThrowKind kind = SliceTools.throwKind(stack);
        if (kind == SliceTools.ThrowKind.NONE) {
            return; // the claimed item is not actually throwable server-side
        }
        // An item on cooldown must not throw.
        if (player.m_36335_().m_41519_(stack.m_41720_())) {
            return;
        }

        Vec3 velocity = packet.velocity;
        // Summing the components is non-finite if any one is NaN or infinite. Huge finite values
        // whose sum overflows are rejected too.
        if (!Double.isFinite(velocity.f_82479_ + velocity.f_82480_ + velocity.f_82481_)
                || !Double.isFinite(packet.origin.f_82479_ + packet.origin.f_82480_ + packet.origin.f_82481_)) {
            return; // reject non-finite directions before any vector math touches them
        }

        // Keep the projectile origin near the player.
        Vec3 eye = player.m_146892_();
        // 9.0 is a squared distance, so an origin more than 3 blocks from the eye falls back to
        // the eye.
        Vec3 origin = packet.origin.m_82557_(eye) > 9.0 ? eye : packet.origin;

        // Do not spawn a projectile inside or behind a wall: if a block lies between the eye
        // and the origin, pull the origin back to just in front of the hit point.
        BlockHitResult wall = player.m_9236_().m_45547_(new ClipContext(
                eye, origin, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (wall.m_6662_() != HitResult.Type.MISS) {
            Vec3 hit = wall.m_82450_();
            // The origin ends up 0.1 blocks from the hit point, on the eye's side.
            origin = hit.m_82549_(eye.m_82546_(hit).m_82541_().m_82490_(0.1));
        }

        // Clamp the velocity to the configured maximum speed.
        double maxSpeed = SlicerConfig.COMMON.maxThrowSpeed.get();
        if (velocity.m_82553_() > maxSpeed) {
            velocity = velocity.m_82541_().m_82490_(maxSpeed);
        }
        // Carry the player's own motion into the throw; the vertical part only while airborne.
        Vec3 self = player.m_20184_();
        // On the ground, a swing of (0, 0, 1) plus motion (0.2, -0.08, 0) gives (0.2, 0, 1).
        velocity = velocity.m_82520_(self.f_82479_, player.m_20096_() ? 0.0 : self.f_82480_, self.f_82481_);

        // The projectile joins the level during use() or releaseUsing(), which fires onJoin while
        // these fields are set. The finally block clears thrower even if the item's code throws.
        thrower = player;
        throwOrigin = origin;
        throwVelocity = velocity;
        try {
            if (kind == SliceTools.ThrowKind.CHARGED) {
                // Release a charged item; its projectile is re-aimed by onJoin below.
                stack.m_41674_(player.m_9236_(), player, stack.m_41779_() - 20);
            } else {
                // Re-run the item's own use() behavior and store the resulting stack.
                InteractionResultHolder<ItemStack> result =
                        stack.m_41682_(player.m_9236_(), player, packet.hand);
                ItemStack resultStack = result.m_19095_();
                // This is an identity check, so the hand is rewritten only when use() returned a
                // different stack or emptied it. Empty results become ItemStack.f_41583_.
                if (resultStack != stack || resultStack.m_41619_()) {
                    player.m_21008_(packet.hand,
                            resultStack.m_41619_() ? ItemStack.f_41583_ : resultStack);
                }
            }
        } finally {
            thrower = null;
        }

        player.m_21011_(packet.hand, true);
    }

    /**
     * When hand pickup is enabled, vanilla item pickup is canceled for VR players; they pick
     * up items through {@link #handlePickup} instead.
     */
    @SubscribeEvent
    public static void onPickup(EntityItemPickupEvent event) {
        // Lets through the pickup that handlePickup triggers itself via playerTouch.
        if (!SlicerConfig.COMMON.handPickup.get() || event.getEntity() == grabbing) {
            return;
        }
        if (VRServerCompat.isVRPlayer(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** Lets a player pick up an item entity within reach of their eyes by hand. */
    public static void handlePickup(ServerPlayer player, PickupPacket packet) {
        if (player == null || player.m_5833_()) {
            return;
        }
        // Reach is 3.5 blocks from the eyes, compared squared (12.25). An unknown id or a non-item
        // entity does nothing.
        if (player.m_9236_().m_6815_(packet.entityId) instanceof ItemEntity item
                && !(item.m_20238_(player.m_146892_()) > 3.5 * 3.5)) {
            grabbing = player;
            try {
                item.m_6123_(player);
            } finally {
                grabbing = null;
            }
        }
    }

    /**
     * Moves the projectile spawned during a throw to the throw origin and aims it along the
     * thrower's swing velocity.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only projectiles joining a server level during handleThrow are touched.
        if (thrower == null || event.getLevel().m_5776_()) {
            return;
        }
        if (event.getEntity() instanceof Projectile projectile && projectile.m_19749_() == thrower) {
            // Yaw and pitch are derived from the clamped velocity; for (1, 0, 1), yaw is 45
            // degrees and pitch is 0.
            float yaw = (float) (Mth.m_14136_(throwVelocity.f_82479_, throwVelocity.f_82481_) * Mth.RAD_TO_DEG);
            float pitch = (float) (Mth.m_14136_(throwVelocity.f_82480_, throwVelocity.m_165924_()) * Mth.RAD_TO_DEG);
            projectile.m_7678_(throwOrigin.f_82479_, throwOrigin.f_82480_, throwOrigin.f_82481_, yaw, pitch);
            projectile.m_20256_(throwVelocity);
            projectile.f_19812_ = true; // sync the new motion to clients
        }
    }
}
