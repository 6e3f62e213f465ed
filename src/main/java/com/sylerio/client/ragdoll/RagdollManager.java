package com.sylerio.client.ragdoll;

import com.mojang.blaze3d.vertex.PoseStack;
import com.sylerio.SliceTools;
import com.sylerio.client.gore.BloodDrops;
import com.sylerio.client.gore.BloodPools;
import com.sylerio.client.gore.GoreEffects;
import com.sylerio.client.mesh.Tris;
import com.sylerio.config.SlicerConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Owns the ragdolls, ticks them, and batch-renders all of them every frame.
 */
@Mod.EventBusSubscriber(modid = "sylerio", value = Dist.CLIENT)
public final class RagdollManager {

    /**
     * Ordered oldest first: add appends and eviction removes index 0. It is read and changed from
     * the tick and render handlers and the slice methods.
     */
    private static final List<Ragdoll> RAGDOLLS = new ArrayList<>();
    /** Ragdolls farther than this from the camera are not rendered. */
    private static final double RENDER_DISTANCE = 128.0;
    /**
     * The level seen on the previous client tick. Any change, including to or from null, wipes all
     * ragdolls and blood.
     */
    private static ClientLevel lastLevel;

    private RagdollManager() {}

    public static void add(Ragdoll ragdoll) {
        RAGDOLLS.add(ragdoll);
        // Read on every add. The config minimum of 1 means the ragdoll just added is never the one
        // evicted; with max 20 and 20 held, adding one drops the oldest.
        int max = SlicerConfig.CLIENT.maxCorpses.get();
        while (RAGDOLLS.size() > max) RAGDOLLS.remove(0);
    }

    public static void clear() {
        RAGDOLLS.clear();
        BloodPools.clear();
        BloodDrops.clear();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The client tick fires in both phases, so handling only END gives one step per game tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Checked before the null and pause return, so leaving a world clears the gore even though
        // nothing else runs that tick.
        if (mc.f_91073_ != lastLevel) {
            clear();
            lastLevel = mc.f_91073_;
        }
        if (mc.f_91073_ == null || mc.m_91104_()) return; // the pause menu freezes the world - and the gore with it

        // 20 ticks per second: 60 s gives 1200 ticks, and the 36000 s cap gives 720000, well
        // inside int range. A setting of 0 is passed on as 0.
        int lifetime = SlicerConfig.CLIENT.corpseSeconds.get() * 20;
        // With no player, distances are measured from the world origin.
        Vec3 eye = mc.f_91074_ != null ? mc.f_91074_.m_20182_() : Vec3.f_82478_;
        BloodPools.tick();
        BloodDrops.tick(mc.f_91073_);
        for (Ragdoll r : RAGDOLLS) {
            // 48 blocks, compared squared (2304) to avoid a square root.
            if (r.distanceSqr(eye) > 48 * 48.0) {
                r.age++; // park: it still ages so it can expire, but no physics
            } else {
                r.tick(mc.f_91073_, lifetime);
            }
        }
        // Removed after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException.
        RAGDOLLS.removeIf(r -> r.dead || r.bodies.isEmpty());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
        // Forces the next tick to treat whatever level it sees as new.
        lastLevel = null;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Vec3 cam = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        PoseStack.Pose pose = event.getPoseStack().m_85850_();

        // Pools first, then the drip particles, then the ragdolls on top.
        BloodPools.render(pose, buffers, cam, mc.f_91073_);
        // While paused, the partial tick is pinned to 1.0 so interpolated positions hold still
        // instead of jumping between frames.
        BloodDrops.render(pose, buffers, event.getCamera(),
                mc.m_91104_() ? 1.0f : event.getPartialTick(), mc.f_91073_);
        // The pool layer is flushed here, before the early return, so pools still draw when there
        // are no ragdolls.
        buffers.m_109912_(BloodPools.type());
        if (RAGDOLLS.isEmpty()) return;
        float partial = mc.m_91104_() ? 1.0f : event.getPartialTick();
        // One set is reused every frame to avoid an allocation per frame; it must be cleared first
        // because it keeps the previous frame's layers.
        Set<RenderType> used = USED_TYPES;
        used.clear();
        for (Ragdoll r : RAGDOLLS) {
            if (r.distanceSqr(cam) > RENDER_DISTANCE * RENDER_DISTANCE) continue; // render distance cull
            r.render(pose, buffers, used, cam, partial, mc.f_91073_);
        }
        // flush every layer that was drawn into, once, at the end
        for (RenderType type : used) buffers.m_109912_(type);
    }

    private static final Set<RenderType> USED_TYPES = new HashSet<>();

    /**
     * The centre of the first body of the newest ragdoll, or null if there is none.
     */
    public static Vec3 newestCentre() {
        if (RAGDOLLS.isEmpty()) return null;
        Ragdoll r = RAGDOLLS.get(RAGDOLLS.size() - 1);
        // Null both when there are no ragdolls and when the newest has no bodies.
        return r.bodies.isEmpty() ? null : r.bodies.get(0).centre();
    }

    /** Resets the slice cooldown of every ragdoll. */
    public static void clearCooldowns() {
        for (Ragdoll r : RAGDOLLS) r.sliceCooldown = 0;
    }

    /** Debug readout: body/joint/tri/cap counts of every ragdoll. */
    public static String debugSummary() {
        // Example output: "ragdolls=2 [3b2j480t4c 1b0j120t0c ]".
        StringBuilder sb = new StringBuilder("ragdolls=").append(RAGDOLLS.size()).append(" [");
        for (Ragdoll r : RAGDOLLS) {
            int tris = 0, caps = 0;
            for (Body b : r.bodies) {
                caps += b.caps.size();
                for (Tris t : b.mesh.values()) tris += t.count;
            }
            sb.append(r.bodies.size()).append('b').append(r.joints.size()).append('j')
                    .append(tris).append('t').append(caps).append("c ");
        }
        return sb.append(']').toString();
    }

    /**
     * Hull test: does the blade segment (top/bottom edge swept from the previous frame to now) pass through any
     * ragdoll body? The movement volume is sampled as a grid of segments between the start and end edges. Returns
     * true on a cut.
     */
    public static boolean sliceWithBlade(ClientLevel level,
                                         Vec3 s0, Vec3 t0, Vec3 s1, Vec3 t1, Vec3 normal, Vec3 tipVelocity) {
        boolean any = false;
        boolean bones = SlicerConfig.CLIENT.bonesInCuts.get();
        // Iterates a copy so the live list may change during slicing without breaking the loop.
        for (Ragdoll r : new ArrayList<>(RAGDOLLS)) {
            // Ragdolls cut in the last few ticks are skipped, as are those more than 8 blocks (64
            // squared) from the blade's current top.
            if (r.sliceCooldown > 0 || r.distanceSqr(t1) > 8 * 8.0) continue; // only ragdolls near the blade
            // A swing can reach two bodies at once: collect every overlap and slice them all so both come off as
            // separate pieces. The cut point is their combined centroid.
            List<Body> hit = new ArrayList<>();
            // The sums run across all bodies of this ragdoll, giving one centroid for every sample
            // that landed inside any body.
            double sx = 0, sy = 0, sz = 0;
            int n = 0;
            for (Body b : r.bodies) {
                double[] f = Body.frame(b.p);
                // A body joins the hit list only if it added at least one sample of its own.
                int before = n;
                // 5 steps along the swing times 9 points along the blade gives 45 samples per
                // body.
                for (int i = 0; i <= 4; i++) {
                    Vec3 a = s0.m_165921_(s1, i / 4.0);
                    Vec3 c = t0.m_165921_(t1, i / 4.0);
                    for (int k = 0; k <= 8; k++) {
                        Vec3 p = a.m_165921_(c, k / 8.0); // grid point across the bar, at this fraction of the swing
                        if (!Ragdoll.inside(b, f, p, .02)) continue;
                        sx += p.f_82479_;
                        sy += p.f_82480_;
                        sz += p.f_82481_;
                        n++;
                    }
                }
                if (n > before) hit.add(b);
            }
            if (hit.isEmpty()) continue;
            // n is above 0 here, because a non-empty hit list means at least one sample counted.
            Vec3 point = new Vec3(sx / n, sy / n, sz / n);
            // apply only part of the blade's velocity to the pieces
            List<Body> pieces = r.slice(hit, point, normal, tipVelocity.m_82490_(0.6), bones);
            if (pieces.isEmpty()) continue; // nothing was cut - treat as a miss
            // Six ticks against blade cuts, against four for ray cuts.
            r.sliceCooldown = 6;
            GoreEffects.onSlice(level, r, pieces, point, false);
            any = true;
        }
        return any;
    }

    /** Cuts the ragdoll body nearest along the look ray, within reach, with a random swing. */
    public static boolean sliceWithRay(ClientLevel level, Vec3 eye, Vec3 look, double reach,
                                       RandomSource random) {
        Ragdoll bestRagdoll = null;
        Body bestBody = null;
        double best = reach;
        for (Ragdoll r : RAGDOLLS) {
            // Coarse prefilter with 4 blocks of slack; for example, reach 3 allows squared
            // distance up to 49.
            if (r.distanceSqr(eye) > (reach + 4) * (reach + 4)) continue;
            for (Body b : r.bodies) {
                double[] f = Body.frame(b.p);
                // The eye is moved into the body's rest frame; the look direction below is only
                // rotated, not translated.
                double[] from = b.toRest(f, eye.f_82479_, eye.f_82480_, eye.f_82481_);
                // Clip a segment of length reach, in the body's rest frame, against the body's bounds.
                double[] dir = Body.unrotate(f, look.f_82479_, look.f_82480_, look.f_82481_);
                Vec3 start = new Vec3(from[0], from[1], from[2]);
                Vec3 end = start.m_82520_(dir[0] * reach, dir[1] * reach, dir[2] * reach);
                Optional<Vec3> hit = new AABB(b.lo[0], b.lo[1], b.lo[2], b.hi[0], b.hi[1], b.hi[2])
                        .m_82371_(start, end);
                // best starts at reach, so hits beyond reach never count, and the nearest hit over
                // all ragdolls wins.
                if (hit.isPresent() && hit.get().m_82554_(start) < best) {
                    best = hit.get().m_82554_(start);
                    bestRagdoll = r;
                    bestBody = b;
                }
            }
        }
        // Cooldown is checked only on the winner, so a cooling nearest body also blocks bodies
        // behind it.
        if (bestBody == null || bestRagdoll.sliceCooldown > 0) return false;
        // The extra 0.05 places the cut point just past the hit surface.
        Vec3 point = eye.m_82549_(look.m_82490_(best + 0.05));
        Vec3[] swing = SliceTools.randomSwing(look, random);
        List<Body> pieces = bestRagdoll.slice(List.of(bestBody), point, swing[0], swing[1].m_82490_(0.3),
                SlicerConfig.CLIENT.bonesInCuts.get());
        if (pieces.isEmpty()) return false;
        bestRagdoll.sliceCooldown = 4;
        GoreEffects.onSlice(level, bestRagdoll, pieces, point, false);
        return true;
    }
}
