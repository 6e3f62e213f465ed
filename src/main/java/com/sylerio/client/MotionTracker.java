package com.sylerio.client;

import com.sylerio.SliceTools;
import com.sylerio.client.ragdoll.CutAnalysis;
import com.sylerio.client.ragdoll.RagdollManager;
import com.sylerio.config.SlicerConfig;
import com.sylerio.network.DeflectPacket;
import com.sylerio.network.PunchPacket;
import com.sylerio.network.SlicePacket;
import com.sylerio.network.SlicerNetwork;
import com.sylerio.network.ThrowPacket;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * CLIENT. Turns VR hand motion into slice, punch, deflect and throw packets.
 *
 * Runs at the end of every client tick: it reads the controllers through
 * VRCompat, turns position differences into velocities, and samples lines
 * between the previous and current blade positions against nearby entity
 * hitboxes.
 *
 * For a slice the client predicts its own outcome (legs and arms lost,
 * lethal) and sends that prediction to the server with the hit.
 */
@Mod.EventBusSubscriber(modid = "sylerio", value = Dist.CLIENT)
public final class MotionTracker {

    private MotionTracker() {}

    private static final Hand[] HANDS = {
            new Hand(InteractionHand.MAIN_HAND),
            new Hand(InteractionHand.OFF_HAND)
    };

    /** entity id -> client tick we last sent a packet for it (dedupe). */
    private static final Int2IntOpenHashMap SENT = new Int2IntOpenHashMap();

    private static Vec3 lastHead; // last tick's head direction, for snap detection
    private static int tick;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null || mc.m_91104_() || player.m_5833_() || !VRCompat.isLocalVR()) {
            for (Hand h : HANDS) h.reset();
            lastHead = null;
            return;
        }

        tick++;
        Vec3 head = VRCompat.headDir();
        // No head direction, or a sharp change since last tick, marks this
        // frame as snapped.
        boolean snapped = head == null || lastHead != null && head.m_82526_(lastHead) < 0.9;
        lastHead = head;
        for (Hand h : HANDS) h.update(mc, player, head, snapped);

        SENT.int2IntEntrySet().removeIf(e -> tick - e.getIntValue() > 20);
    }

    private static boolean sliceable(Entity e, LocalPlayer player) {
        if (!(e instanceof LivingEntity living)) return false;
        if (e == player || SlicedEntities.isHidden(e.m_19879_())) return false;
        // Anyone alive, or anyone dead for fewer than 6 ticks.
        return e.m_6084_() || living.f_20919_ < 6;
    }

    private static double requiredSpeed(LivingEntity target) {
        double base = SlicerConfig.CLIENT.sliceSpeed.get();
        if (!SlicerConfig.CLIENT.toughMobsNeedHarderSwings.get()) return base;
        return base * (1.0 + Mth.m_14008_((target.m_21233_() - 20.0) / 100.0, 0.0, 0.8));
    }

    /**
     * Average position a swept blade occupied while it overlapped the box, as
     * {x, y, z, frac}; frac is the first sweep fraction (0-1) that touched,
     * which lets the caller interpolate the blade direction at contact. The
     * world point is what outcome prediction traces from. Null when the sweep
     * never touched.
     */
    private static double[] sweepHit(AABB box, Vec3 s0, Vec3 t0, Vec3 s1, Vec3 t1) {
        double x = 0, y = 0, z = 0;
        double first = -1;
        int n = 0;
        for (int i = 0; i <= 8; i++) {
            double f = i / 8.0;
            Vec3 a = s0.m_165921_(s1, f);
            Vec3 b = t0.m_165921_(t1, f);
            for (int k = 0; k <= 10; k++) {
                Vec3 p = a.m_165921_(b, k / 10.0);
                if (box.m_82390_(p)) {
                    if (first < 0) first = f;
                    x += p.f_82479_;
                    y += p.f_82480_;
                    z += p.f_82481_;
                    n++;
                }
            }
        }
        return n == 0 ? null : new double[]{x / n, y / n, z / n, first};
    }

    // -----------------------------------------------------------------------

    private static final class Hand {
        final InteractionHand hand;
        boolean valid;
        Vec3 lastRel, lastRelTip; // hand and tip for velocity, last tick
        Vec3 lastStart, lastTip;  // absolute blade, last tick
        Vec3 lastDir;
        boolean armed;
        int armedTicks;
        double peakSpeed;
        Vec3 peakVel;
        int throwCooldown;

        Hand(InteractionHand hand) {
            this.hand = hand;
        }

        void reset() {
            valid = false;
            armed = false;
        }

        void update(Minecraft mc, LocalPlayer player, Vec3 head, boolean snapped) {
            Vec3[] pose = VRCompat.hand(hand);
            if (pose == null) {
                reset();
                return;
            }
            ItemStack stack = player.m_21120_(hand);
            double length = SliceTools.bladeLength(stack);

            Vec3 pos = pose[0];
            Vec3 dir = pose[1].m_82541_();
            Vec3 start = pos.m_82549_(dir.m_82490_(0.12));
            Vec3 tip = pos.m_82549_(dir.m_82490_(length));
            // Velocities come from room-space hand positions converted with
            // the room-to-world yaw and scale when available; otherwise from
            // positions relative to the player.
            Vec3[] room = VRCompat.roomHand(hand);
            double[] toWorld = VRCompat.roomToWorld();
            boolean roomSpace = room != null && toWorld != null && toWorld[1] > 0.001;
            Vec3 rel, relTip;
            if (roomSpace) {
                rel = toWorld(room[0], toWorld);
                relTip = toWorld(room[0].m_82549_(room[1].m_82541_().m_82490_(length / toWorld[1])), toWorld);
            } else {
                rel = pos.m_82546_(player.m_20182_());
                relTip = tip.m_82546_(player.m_20182_());
            }

            if (throwCooldown > 0) throwCooldown--;

            // No previous frame, or a snapped frame without room-space data:
            // the position difference is not a swing.
            if (!valid || (!roomSpace && snapped)) {
                armed = false;
            } else {
                Vec3 handVel = rel.m_82546_(lastRel);
                Vec3 tipVel = relTip.m_82546_(lastRelTip);
                if (SlicerConfig.CLIENT.vrSlicing.get() && SliceTools.isSlicer(stack)) {
                    slice(mc, player, start, tip, dir, tipVel);
                } else if (stack.m_41619_()) {
                    punch(mc, player, pos, handVel, PunchPacket.FIST);
                } else if (stack.m_41720_() instanceof ArrowItem) {
                    // Hit with the arrowhead, a little along the hand direction.
                    punch(mc, player, pos.m_82549_(dir.m_82490_(0.30)), handVel, PunchPacket.ARROW_STAB);
                }
                updateThrow(player, stack, pos, handVel, head);
            }

            valid = true;
            lastRel = rel;
            lastRelTip = relTip;
            lastStart = start;
            lastTip = tip;
            lastDir = dir;
        }

        /** room-space -> world, via the {yaw, scale} from VRCompat.roomToWorld(). */
        private static Vec3 toWorld(Vec3 v, double[] yawScale) {
            double c = Math.cos(yawScale[0]), s = Math.sin(yawScale[0]), k = yawScale[1];
            return new Vec3((v.f_82479_ * c + v.f_82481_ * s) * k, v.f_82480_ * k, (v.f_82481_ * c - v.f_82479_ * s) * k);
        }

        private void slice(Minecraft mc, LocalPlayer player, Vec3 start, Vec3 tip, Vec3 dir, Vec3 tipVel) {
            double speed = tipVel.m_82553_() * 20.0;
            // Fast enough blade swings can deflect projectiles.
            if (speed >= 1.5) deflect(mc, player, start, tip, tipVel);
            if (speed < SlicerConfig.CLIENT.sliceSpeed.get()) return;
            // Cut plane normal from the blade direction and its motion.
            Vec3 motion = tipVel.m_82541_();
            Vec3 blade = lastDir.m_82549_(dir).m_82541_();
            Vec3 normal = blade.m_82537_(motion);
            if (normal.m_82556_() < 0.0625) return;
            normal = normal.m_82541_();

            boolean cut = false;
            AABB sweep = new AABB(lastStart, lastTip).m_82367_(new AABB(start, tip)).m_82400_(0.25);
            for (Entity e : mc.f_91073_.m_6249_(player, sweep, en -> sliceable(en, player))) {
                if (SENT.containsKey(e.m_19879_())) continue;
                if (speed < requiredSpeed((LivingEntity) e)) continue;
                double[] contact = sweepHit(e.m_20191_().m_82400_(0.05), lastStart, lastTip, start, tip);
                if (contact == null) continue;
                Vec3 hit = new Vec3(contact[0], contact[1], contact[2]);
                // Prefer the plane from the blade direction at first contact.
                Vec3 entryBlade = lastDir.m_165921_(dir, contact[3]).m_82541_();
                Vec3 exact = entryBlade.m_82537_(motion);
                if (exact.m_82556_() > 0.0625) normal = exact.m_82541_();

                // Client-side prediction of the cut outcome, sent with the slice.
                CutAnalysis.Outcome o = ClientSliceHandler.predict((LivingEntity) e, hit, normal);
                boolean lethal = (o == null) || o.lethal() || !((LivingEntity) e).m_6084_();
                SlicerNetwork.CHANNEL.sendToServer(new SlicePacket(e.m_19879_(), hand, hit, normal, tipVel,
                        (float) speed, lethal,
                        o == null ? 0 : o.legsLost(), o == null ? 0 : o.armsLost(),
                        o != null && o.allLegs(), o != null && o.headOnly()));
                SENT.put(e.m_19879_(), tick);
                cut = true;
            }
            // Also re-cut nearby client-side ragdolls with the same sweep.
            if (SlicerConfig.CLIENT.resliceCorpses.get()
                    && RagdollManager.sliceWithBlade(mc.f_91073_, lastStart, lastTip, start, tip, normal, tipVel)) {
                cut = true;
            }
            if (cut) VRCompat.haptic(hand, 0.25f, 1.0f);
        }

        /** kind: PunchPacket.FIST or PunchPacket.ARROW_STAB. */
        private void punch(Minecraft mc, LocalPlayer player, Vec3 point, Vec3 handVel, int kind) {
            double speed = handVel.m_82553_() * 20.0;
            if (speed < SlicerConfig.CLIENT.punchSpeed.get()) return;
            for (Entity e : mc.f_91073_.m_6249_(player, new AABB(point, point).m_82400_(0.4),
                    en -> sliceable(en, player))) {
                if (SENT.containsKey(e.m_19879_())) continue;
                if (e.m_20191_().m_82400_(0.15).m_82390_(point)) {
                    SlicerNetwork.CHANNEL.sendToServer(new PunchPacket(e.m_19879_(), kind, hand, point, (float) speed));
                    // Fist hits leave a cosmetic bruise.
                    if (kind == PunchPacket.FIST && e instanceof LivingEntity living) {
                        MaimedEntities.bruise(living, point);
                    }
                    SENT.put(e.m_19879_(), tick - 12); // per-entity cooldown
                    VRCompat.haptic(hand, 0.08f, (float) Math.min(1.0, speed / 8.0));
                    return;
                }
            }
        }

        /**
         * Sends a deflect packet for moving projectiles not owned by the player
         * that the blade sweep passed close to.
         */
        private void deflect(Minecraft mc, LocalPlayer player, Vec3 start, Vec3 tip, Vec3 tipVel) {
            AABB sweep = new AABB(lastStart, lastTip).m_82367_(new AABB(start, tip)).m_82400_(0.6);
            for (Entity e : mc.f_91073_.m_6249_(player, sweep,
                    en -> en instanceof Projectile p
                            && p.m_19749_() != player
                            && en.m_20184_().m_82556_() > 0.0025 // faster than 0.05 blocks per tick
                            && !SENT.containsKey(en.m_19879_()))) {
                Vec3 a = e.m_20182_(), b = a.m_82549_(e.m_20184_());
                boolean hit = false;
                // Sample points along the blade across the sweep; any point
                // within 0.45 of the projectile's current or next position hits.
                for (int i = 0; i <= 4 && !hit; i++) {
                    Vec3 s = lastStart.m_165921_(start, i / 4.0), t = lastTip.m_165921_(tip, i / 4.0);
                    for (int k = 0; k <= 6 && !hit; k++) {
                        Vec3 p = s.m_165921_(t, k / 6.0);
                        hit = p.m_82557_(a) < 0.2025 || p.m_82557_(b) < 0.2025;
                    }
                }
                if (!hit) continue;
                SlicerNetwork.CHANNEL.sendToServer(new DeflectPacket(e.m_19879_(), tipVel));
                SENT.put(e.m_19879_(), tick);
                VRCompat.haptic(hand, 0.10f, 1.0f);
            }
        }

        private void updateThrow(LocalPlayer player, ItemStack stack, Vec3 pos, Vec3 handVel, Vec3 head) {
            if (!SlicerConfig.CLIENT.vrThrowing.get() || throwCooldown > 0 || player.m_6117_()
                    || SliceTools.throwKind(stack) == SliceTools.ThrowKind.NONE) {
                armed = false;
                return;
            }
            double speed = handVel.m_82553_() * 20.0;
            if (!armed) {
                if (speed >= SlicerConfig.CLIENT.throwSpeed.get()) {
                    armed = true;
                    armedTicks = 0;
                    peakSpeed = speed;
                    peakVel = handVel;
                }
                return;
            }
            armedTicks++;
            if (speed > peakSpeed) {
                peakSpeed = speed;
                peakVel = handVel;
            }
            // Release once the hand slows below 80% of its peak, or after 4 armed ticks.
            if (speed < peakSpeed * 0.8 || armedTicks >= 4) {
                armed = false;
                release(pos, head);
            }
        }

        private void release(Vec3 pos, Vec3 head) {
            // Skip throws travelling away from where the head faces.
            Vec3 dir = peakVel.m_82541_();
            if (head != null && dir.m_82526_(head) < -0.3) return;
            // Power grows with hand speed, capped at 6.
            double handSpeed = peakVel.m_82553_() * 20.0;
            double power = Math.min(peakVel.m_82553_() * SlicerConfig.CLIENT.throwPower.get() * (0.6 + handSpeed / 10.0), 6.0);
            SlicerNetwork.CHANNEL.sendToServer(new ThrowPacket(hand, pos, dir.m_82490_(power)));
            throwCooldown = 8;
            VRCompat.haptic(hand, 0.08f, 0.8f);
        }
    }
}
