package com.sylerio.client.ragdoll;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.sylerio.client.gore.BloodType;
import com.sylerio.client.gore.FleshTextures;
import com.sylerio.client.gore.GoreEffects;
import com.sylerio.client.mesh.CapturedModel;
import com.sylerio.client.mesh.MeshSlicer;
import com.sylerio.client.mesh.Tris;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * A corpse: a set of articulated {@link Body rigid bodies} tumbling in a level. Owns its own tick
 * so corpses settle and animate.
 */
public final class Ragdoll {

    /** Sub-steps per tick on the per-vertex physics path (collisions don't tunnel). */
    static final int SUB = 2;
    /** Solver iterations per sub-step on the per-vertex physics path. */
    private static final int ITERATIONS = 4;
    private static final double GRAVITY = 0.08;
    private static final double SEPARATION = 0.06;
    /** Hard cap on live shards per ragdoll, over all layers of slicing. */
    private static final int MAX_BODIES = 140;
    /**
     * Bodies smaller than this are kept whole when sliced.
     */
    private static final double MIN_CUT_VOLUME = 0.0006;

    /**
     * Static scratch arrays are shared by every ragdoll and overwritten on each call, so they hold
     * nothing between calls.
     */
    private static final double[] SCRATCH_PTS = new double[24];
    private static final double[] SCRATCH_FRAME = new double[12];
    private static final Vector4f SCRATCH_POS = new Vector4f();
    private static final Vector3f SCRATCH_NORMAL = new Vector3f();
    private static final double[] SCRATCH_TICK = new double[12];

    final List<Body> bodies = new ArrayList<>();
    final List<Joint> joints = new ArrayList<>();

    /** Blood type for slices hitting this body; drives cut rim + inner colour. */
    public final BloodType blood;
    private final RenderType fleshType;
    /**
     * Collision cache handed to Body.collide; it is cleared at the start of every simulated tick.
     */
    private final Long2ObjectOpenHashMap<AABB[]> shapes = new Long2ObjectOpenHashMap<>();

    int age;
    /** Ticks until fresh shard halves are allowed to cascade-cut (anti-shatter). */
    int sliceCooldown;
    boolean dead;

    /**
     * Count of consecutive simulated ticks whose largest move stayed under 0.004; 20 puts the
     * ragdoll to sleep.
     */
    private int still;
    private boolean asleep;
    /** Ragdoll centre in world space, maintained for cheap distance culling. */
    double cx;
    double cy;
    double cz;

    /** Build a ragdoll from a captured model at a world position, unit physics scale. */
    public Ragdoll(CapturedModel model, Vec3 at, BloodType blood) {
        this.blood = blood;
        this.fleshType = FleshTextures.renderType(blood);
        for (CapturedModel.Part part : model.parts) {
            Body b = new Body(part.mesh);
            // Group is the index of the captured part. keepGroups filters on it, and loose chunks
            // use -1.
            b.group = bodies.size();
            b.placeAtRest(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, 0);
            bodies.add(b);
        }
        for (CapturedModel.JointSpec j : model.joints) {
            // Joint specs index parts in model order, which matches the body order built above.
            joints.add(new Joint(bodies.get(j.a()), bodies.get(j.b()), j.x(), j.y(), j.z()));
        }
        // A few ticks of cascade immunity after birth: the part boxes interpenetrate slightly at
        // the joints, and cutting those overlapping pairs would shatter the fresh body into
        // tiny shards. Cuts that start more than this many ticks later are unaffected.
        this.sliceCooldown = 8;
        updateCentre();
    }

    /** Give every body a common launch velocity plus a little per-body spin. */
    public void launch(Vec3 velocity, RandomSource random) {
        for (Body b : bodies) {
            b.setVelocity(velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
            // Spin is uniform in plus or minus 0.04 per axis.
            b.addSpin(
                (random.m_188500_() - 0.5) * 0.08,
                (random.m_188500_() - 0.5) * 0.08,
                (random.m_188500_() - 0.5) * 0.08);
        }
    }

    /** Slice the listed bodies (or, for "cut everything" (null), every body) by a world-space plane. */
    public List<Body> slice(List<Body> targets, Vec3 point, Vec3 normal, Vec3 impulse, boolean bones) {
        if (targets == null) {
            // Copying lets the loop below replace entries in bodies while it walks the targets.
            targets = new ArrayList<>(bodies);
        }
        // Old body -> its pair of halves after slicing ({pos, neg}).
        Map<Body, Body[]> sides = new IdentityHashMap<>();
        Map<Body, double[]> frames = new IdentityHashMap<>();
        List<Body> pieces = new ArrayList<>();

        for (Body b : targets) {
            // The pre-cut frame is kept so joint re-seating below measures anchors in the pose
            // before the split.
            double[] f = Body.frame(b.p);
            double[] nr = Body.unrotate(f, normal.f_82479_, normal.f_82480_, normal.f_82481_);
            double[] pr = b.toRest(f, point.f_82479_, point.f_82480_, point.f_82481_);
            // The plane in rest space is nr·r = d.
            double d = nr[0] * pr[0] + nr[1] * pr[1] + nr[2] * pr[2];
            frames.put(b, f);

            // bodies.size() grows as earlier targets split, so later targets in the same call can
            // hit the cap and stay whole.
            if (b.volume < MIN_CUT_VOLUME || bodies.size() >= MAX_BODIES) {
                // Too small to survive another cut, or the body budget of this ragdoll is spent;
                // keep it whole on the side of the plane its centre lies on.
                double s = nr[0] * b.crx + nr[1] * b.cry + nr[2] * b.crz - d;
                sides.put(b, s >= 0 ? new Body[] {b, null} : new Body[] {null, b});
                continue;
            }

            MeshSlicer.Result r = MeshSlicer.slice(
                b.mesh, (float) nr[0], (float) nr[1], (float) nr[2], (float) d,
                blood, bones && blood.bony);
            boolean pe = r.posEmpty();
            boolean ne = r.negEmpty();
            // A body left out of sides is treated below as untouched, so its joints stay as they
            // are.
            if (pe && ne) {
                continue; // degenerate, skip
            }
            if (ne) {
                sides.put(b, new Body[] {b, null});
                continue;
            }
            if (pe) {
                sides.put(b, new Body[] {null, b});
                continue;
            }
            Body bp = b.derive(r.pos);
            Body bn = b.derive(r.neg);
            // Older caps follow the half on whose side their point lies; a point exactly on the
            // plane goes to the positive half.
            for (MeshSlicer.Cap c : b.caps) {
                double s = nr[0] * c.x() + nr[1] * c.y() + nr[2] * c.z() - d;
                (s >= 0 ? bp : bn).caps.add(c);
            }
            bp.caps.addAll(r.posCaps);
            bn.caps.addAll(r.negCaps);
            // Both fresh halves bleed for a while.
            bn.bleedTicks = 140;
            bp.bleedTicks = 140;
            // The positive half takes the original's place, the negative half follows it.
            int index = bodies.indexOf(b);
            bodies.set(index, bp);
            bodies.add(index + 1, bn);
            sides.put(b, new Body[] {bp, bn});
            pieces.add(bp);
            pieces.add(bn);
        }

        // Every target was degenerate, so there is no push and no wake.
        if (sides.isEmpty()) {
            return pieces;
        }

        // Re-seat joints: each survives on whichever side of the cut its anchor is.
        Iterator<Joint> it = joints.iterator();
        while (it.hasNext()) {
            Joint j = it.next();
            Body[] sa = sides.get(j.a);
            Body[] sb = sides.get(j.b);
            if (sa == null && sb == null) {
                continue;
            }
            // The anchor is turned into world space through the pre-cut frame of a body that took
            // part in the cut.
            Body ref = sa != null ? j.a : j.b;
            double[] w = ref.toWorld(frames.get(ref), j.x, j.y, j.z);
            // The >= 0 tie rule matches the one used for caps.
            boolean pos = (w[0] - point.f_82479_) * normal.f_82479_
                + (w[1] - point.f_82480_) * normal.f_82480_
                + (w[2] - point.f_82481_) * normal.f_82481_ >= 0;
            Body na = sa == null ? j.a : sa[pos ? 0 : 1];
            Body nb = sb == null ? j.b : sb[pos ? 0 : 1];
            // One body was kept whole on the other side, so the joint has nothing to hold on this
            // side and is dropped.
            if (na == null || nb == null) {
                it.remove();
            } else if (na != j.a || nb != j.b) {
                j.set(na, nb);
            }
        }

        // Whole bodies are pushed too: the positive side gets +0.06 along the normal, the negative
        // side -0.06, and both get a quarter of the impulse.
        for (Body[] s : sides.values()) {
            if (s[0] != null) {
                s[0].addVelocity(
                    normal.f_82479_ * SEPARATION + impulse.f_82479_ * 0.25,
                    normal.f_82480_ * SEPARATION + impulse.f_82480_ * 0.25,
                    normal.f_82481_ * SEPARATION + impulse.f_82481_ * 0.25);
            }
            if (s[1] != null) {
                s[1].addVelocity(
                    -normal.f_82479_ * SEPARATION + impulse.f_82479_ * 0.25,
                    -normal.f_82480_ * SEPARATION + impulse.f_82480_ * 0.25,
                    -normal.f_82481_ * SEPARATION + impulse.f_82481_ * 0.25);
            }
        }
        wake();
        return pieces;
    }

    /**
     * A small chunk of flesh (or a bone shard) built fresh at the given point, carrying the given
     * velocity. It belongs to no captured part, collides with the world like any other body and
     * dies with the ragdoll.
     */
    public void addChunk(Vec3 at, Vec3 impulse, RandomSource random, boolean bone) {
        if (bodies.size() >= MAX_BODIES) {
            return;
        }
        // Half-extents run from 0.03 to 0.07. For a bone, 0.05 becomes 0.025 wide and 0.09 tall.
        float sx = 0.03f + random.m_188501_() * 0.04f;
        float sy = 0.03f + random.m_188501_() * 0.04f;
        float sz = 0.03f + random.m_188501_() * 0.04f;
        if (bone) {
            // Bones read as long thin shards.
            sx *= 0.5f;
            sz *= 0.5f;
            sy *= 1.8f;
        }
        Tris tris = new Tris();
        cube(tris, sx, sy, sz, random.m_188501_() * 2, random.m_188501_() * 2);
        Map<RenderType, Tris> mesh = new LinkedHashMap<>();
        mesh.put(bone ? FleshTextures.renderType(BloodType.BONE) : fleshType, tris);
        Body b = new Body(mesh);
        b.group = -1; // belongs to no captured part
        b.placeAtRest(at.f_82479_, at.f_82480_, at.f_82481_, impulse.f_82479_, impulse.f_82480_, impulse.f_82481_);
        b.addSpin(random.m_188583_() * 0.3, random.m_188583_() * 0.3, random.m_188583_() * 0.3);
        bodies.add(b);
        wake();
    }

    /**
     * A torn-out guts string: a chain of jointed segments spilling from the cut point, plus
     * (except for bugs) a few organ lumps and bone shards. Everything joins the ragdoll's body
     * list, so it collides, slices on, and despawns with it.
     */
    public void spillOrgans(Vec3 at, Vec3 blast, Vec3 vel, RandomSource random, boolean rotten, boolean bug) {
        // Up to 11 segments plus 4 organs is 15 bodies added without a check. The bone chunks
        // check the cap themselves, so the total never passes MAX_BODIES.
        if (bodies.size() + 16 >= MAX_BODIES) {
            return;
        }
        float[] guts = bug ? new float[] {0.75f, 0.85f, 0.35f}
            : rotten ? new float[] {0.7f, 0.65f, 0.5f} : new float[] {1f, 0.62f, 0.64f};
        // The entrails string hanging from the wound, chained by joints.
        int segments = 7 + random.m_188503_(5);
        Vec3 dir = blast.m_82520_(random.m_188583_() * 0.3, -0.2, random.m_188583_() * 0.3).m_82541_();
        double len = 0.09; // block-scale spacing between segments
        Body prev = null;
        for (int i = 0; i < segments; i++) {
            // Every segment is placed at the same point, and its mesh is offset along dir. The
            // joint anchor at (i - 0.5) * len sits midway between neighbours.
            Vec3 c = dir.m_82490_(i * len);
            float s = 0.032f + random.m_188501_() * 0.008f;
            Body seg = box(c, s, s, s, fleshType, guts, random);
            // The outward push fades along the chain: segment 0 gets 0.12 * blast, and the last
            // gets 0.12 / segments. Every segment also gets a small upward lift.
            Vec3 v = vel.m_82549_(blast.m_82490_(0.12 * (1 - (double) i / segments))).m_82520_(0, 0.05, 0);
            seg.placeAtRest(at.f_82479_, at.f_82480_, at.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
            bodies.add(seg);
            if (prev != null) {
                Vec3 j = dir.m_82490_((i - 0.5) * len);
                joints.add(new Joint(prev, seg, j.f_82479_, j.f_82480_, j.f_82481_));
            }
            prev = seg;
        }
        if (!bug) {
            // Organ lumps plus a few bone shards; rotten bodies get duller colours.
            float[][] organs = rotten
                ? new float[][] {{0.35f, 0.25f, 0.2f}, {0.6f, 0.55f, 0.5f}, {0.6f, 0.55f, 0.5f}, {0.3f, 0.25f, 0.15f}}
                : new float[][] {{0.55f, 0.08f, 0.1f}, {0.95f, 0.65f, 0.68f}, {0.95f, 0.65f, 0.68f}, {0.45f, 0.13f, 0.1f}};
            float[][] sizes = {{0.055f, 0.065f, 0.05f}, {0.05f, 0.08f, 0.04f}, {0.05f, 0.08f, 0.04f}, {0.085f, 0.035f, 0.06f}};
            for (int i = 0; i < organs.length; i++) {
                Body organ = box(Vec3.f_82478_, sizes[i][0], sizes[i][1], sizes[i][2], fleshType, organs[i], random);
                Vec3 v = vel.m_82549_(blast.m_82490_(0.1 + random.m_188500_() * 0.12))
                    .m_82520_(random.m_188583_() * 0.05, 0.06 + random.m_188500_() * 0.08, random.m_188583_() * 0.05);
                Vec3 p = at.m_82520_(random.m_188583_() * 0.06, random.m_188583_() * 0.06, random.m_188583_() * 0.06);
                organ.placeAtRest(p.f_82479_, p.f_82480_, p.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
                organ.addSpin(random.m_188583_() * 0.2, random.m_188583_() * 0.2, random.m_188583_() * 0.2);
                organ.bleedTicks = 60;
                bodies.add(organ);
            }
            for (int i = 0; i < 3; i++) {
                Vec3 v = vel.m_82549_(blast.m_82490_(0.15)).m_82520_(random.m_188583_() * 0.08, 0.1, random.m_188583_() * 0.08);
                addChunk(at, v, random, true);
            }
        }
        wake();
    }

    /** A tinted box body centred at {@code c}, belonging to no captured part. */
    private Body box(Vec3 c, float sx, float sy, float sz, RenderType type, float[] tint, RandomSource random) {
        Tris tris = new Tris();
        cube(tris, (float) c.f_82479_, (float) c.f_82480_, (float) c.f_82481_, sx, sy, sz,
            random.m_188501_() * 2, random.m_188501_() * 2, tint);
        Map<RenderType, Tris> mesh = new LinkedHashMap<>();
        mesh.put(type, tris);
        Body b = new Body(mesh);
        b.group = -1;
        return b;
    }

    /** Default vertex tint for chunk cubes. */
    private static final float[] TORN = {0.85f, 0.8f, 0.8f};

    /**
     * A cube centred on the body origin.
     */
    private static void cube(Tris out, float sx, float sy, float sz, float u, float v) {
        cube(out, 0, 0, 0, sx, sy, sz, u, v, TORN);
    }

    /** Two triangles per face around a centre, baking {@code tint} into the vertex colour. */
    private static void cube(Tris out, float cx, float cy, float cz,
                             float sx, float sy, float sz, float u, float v, float[] tint) {
        // Bit 0 of i picks the x side, bit 1 the y side and bit 2 the z side.
        float[][] c = new float[8][];
        for (int i = 0; i < 8; i++) {
            c[i] = new float[] {
                cx + ((i & 1) == 0 ? -sx : sx),
                cy + ((i & 2) == 0 ? -sy : sy),
                cz + ((i & 4) == 0 ? -sz : sz),
            };
        }
        int[][] faces = {
            {0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1},
            {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5},
        };
        float[][] normals = {
            {-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1},
        };
        // A 0.12 UV tile, offset by the random u and v in [0, 2).
        float[][] uvs = {{0, 0}, {0.12f, 0}, {0.12f, 0.12f}, {0, 0.12f}};
        for (int f = 0; f < 6; f++) {
            float[][] q = new float[4][];
            for (int k = 0; k < 4; k++) {
                float[] pc = c[faces[f][k]];
                q[k] = new float[] {
                    pc[0], pc[1], pc[2], u + uvs[k][0], v + uvs[k][1],
                    normals[f][0], normals[f][1], normals[f][2],
                    tint[0], tint[1], tint[2], 1,
                };
            }
            // Each quad is split along its 0-2 diagonal.
            out.add(q[0], q[1], q[2], -1);
            out.add(q[0], q[2], q[3], -1);
        }
    }

    /** Drop every body whose group isn't listed, and the joints that touch a dropped body. */
    public void keepGroups(Set<Integer> groups) {
        // Chunks and organs have group -1, so they are dropped unless -1 is listed.
        bodies.removeIf(b -> !groups.contains(b.group));
        joints.removeIf(j -> !bodies.contains(j.a) || !bodies.contains(j.b));
    }

    /** Mark for removal. */
    public void remove() {
        this.dead = true;
    }

    public boolean contains(Body body) {
        return bodies.contains(body);
    }

    public boolean isEmpty() {
        return bodies.isEmpty();
    }

    void wake() {
        this.asleep = false;
        this.still = 0;
    }

    /**
     * Advance one tick: settle physics and tick blood effects. Every body's {@code start} holds
     * the previous tick's pose so rendering can interpolate by partial tick.
     */
    void tick(ClientLevel level, int despawnTicks) {
        age++;
        if (sliceCooldown > 0) {
            sliceCooldown--;
        }
        for (Body b : bodies) {
            // Snapshot taken before any movement, so render can interpolate start toward p. While
            // asleep, the two are equal.
            System.arraycopy(b.p, 0, b.start, 0, 24);
        }

        // Past the lifetime the corpse sinks into the ground, and is removed 80 ticks later.
        if (despawnTicks > 0 && age > despawnTicks) {
            for (Body b : bodies) {
                for (int i = 0; i < 8; i++) {
                    b.p[i * 3 + 1] -= 0.01; // slow sink into the earth
                }
                // Keeps o equal to p, and the return skips physics and gore effects.
                System.arraycopy(b.p, 0, b.o, 0, 24);
            }
            if (age > despawnTicks + 80) {
                dead = true;
            }
            return;
        }

        // While asleep, physics runs only on ticks divisible by 20; gore effects still tick every
        // time.
        if (!asleep || age % 20 == 0) { // slept ragdolls only recheck every 20 ticks
            shapes.clear();
            // Re-derive whether each body is in fluid: one block lookup per body.
            for (Body b : bodies) {
                double[] f = Body.frame(b.p, SCRATCH_TICK);
                // Fluid is sampled only at the block under the frame origin.
                b.inFluid = !level.m_6425_(BlockPos.m_274561_(f[0], f[1], f[2])).m_76178_();
            }
            for (int step = 0; step < SUB; step++) {
                // Sub-stepped so fast bodies don't tunnel through block collision.
                for (Body b : bodies) {
                    // Per sub-step, gravity is 0.02, cut to 15% in fluid; damping is 0.8 in fluid
                    // and 0.995 elsewhere.
                    double g = 0.02 * (b.inFluid ? 0.15 : 1);
                    b.integrate(g, b.inFluid ? 0.8 : 0.995);
                }
                // Shape and joint constraints alternate each iteration, and world collision runs
                // once after all iterations.
                for (int it = 0; it < ITERATIONS; it++) {
                    for (Body b : bodies) {
                        b.solveShape();
                    }
                    for (Joint j : joints) {
                        j.solve();
                    }
                }
                for (Body b : bodies) {
                    b.collide(level, shapes);
                }
            }

            double move = 0;
            for (Body b : bodies) {
                move = Math.max(move, b.maxMove());
            }
            if (move < 0.004) {
                still++;
            } else {
                still = 0;
                asleep = false;
            }
            // The resting pose is saved into o on every tick from the 20th still tick onward, not
            // just once.
            if (still >= 20) {
                asleep = true;
                // Save the resting pose.
                for (Body b : bodies) {
                    System.arraycopy(b.p, 0, b.o, 0, 24);
                }
            }
            updateCentre();
        }
        GoreEffects.tick(level, this, bodies);
    }

    private void updateCentre() {
        if (bodies.isEmpty()) {
            return;
        }
        // The centre is taken from the first body only.
        double[] f = Body.frame(bodies.get(0).p);
        cx = f[0];
        cy = f[1];
        cz = f[2];
    }

    double distanceSqr(Vec3 p) {
        double dx = p.f_82479_ - cx;
        double dy = p.f_82480_ - cy;
        double dz = p.f_82481_ - cz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Whether a world point sits inside a body's current shape (with small margin), for hit tests. */
    static boolean inside(Body b, double[] f, Vec3 p, double margin) {
        double[] r = b.toRest(f, p.f_82479_, p.f_82480_, p.f_82481_);
        return r[0] > b.lo[0] - margin && r[0] < b.hi[0] + margin
            && r[1] > b.lo[1] - margin && r[1] < b.hi[1] + margin
            && r[2] > b.lo[2] - margin && r[2] < b.hi[2] + margin;
    }

    /** Render every body, interpolated between {@code start} and {@code p} by tick partial. */
    void render(
        PoseStack.Pose pose,
        MultiBufferSource buffers,
        Set<RenderType> used,
        Vec3 cam,
        float partial,
        ClientLevel level
    ) {
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();
        double[] pts = SCRATCH_PTS;
        Vector4f pv = SCRATCH_POS;
        Vector3f nv = SCRATCH_NORMAL;

        for (Body b : bodies) {
            for (int i = 0; i < 24; i++) {
                pts[i] = b.start[i] + (b.p[i] - b.start[i]) * partial;
            }
            double[] f = Body.frame(pts, SCRATCH_FRAME);
            int light = light(level, f[0], f[1], f[2]);
            for (Map.Entry<RenderType, Tris> e : b.mesh.entrySet()) {
                Tris tris = e.getValue();
                if (tris.isEmpty()) {
                    continue;
                }
                RenderType type = e.getKey();
                VertexConsumer vc = buffers.m_6299_(type);
                used.add(type);
                boolean quads = type.m_173186_() == VertexFormat.Mode.QUADS;
                // 0xf000f0 is full brightness, so emissive flesh ignores level light.
                int l = (blood.emissive && type == fleshType) ? 0xf000f0 : light;
                float[] d = tris.data;
                for (int t = 0; t < tris.count; t++) {
                    // Each triangle takes 36 floats: 3 vertices of 12 (position, uv, normal,
                    // rgba).
                    int o = t * Tris.TRI;
                    for (int k = 0; k < 3; k++) {
                        emit(vc, b, f, d, o + k * Tris.STRIDE, cam, matrix, normalMatrix, pv, nv, l);
                    }
                    if (quads) {
                        // In quad mode the third vertex is repeated, giving a degenerate quad.
                        emit(vc, b, f, d, o + Tris.STRIDE * 2, cam, matrix, normalMatrix, pv, nv, l);
                    }
                }
            }
        }
    }

    private static void emit(
        VertexConsumer vc,
        Body b,
        double[] f,
        float[] d,
        int o,
        Vec3 cam,
        Matrix4f m,
        Matrix3f nm,
        Vector4f pv,
        Vector3f nv,
        int light
    ) {
        // Layout: f[0..2] is the origin and f[3..11] holds three axis columns. Vertices are
        // measured from the rest centre.
        double x = d[o] - b.crx;
        double y = d[o + 1] - b.cry;
        double z = d[o + 2] - b.crz;
        pv.set(
            (float) (f[0] + f[3] * x + f[6] * y + f[9] * z - cam.f_82479_),
            (float) (f[1] + f[4] * x + f[7] * y + f[10] * z - cam.f_82480_),
            (float) (f[2] + f[5] * x + f[8] * y + f[11] * z - cam.f_82481_),
            1
        );
        m.transform(pv);
        // Rotation-only transform of the baked normal.
        float nx = d[o + 5];
        float ny = d[o + 6];
        float nz = d[o + 7];
        nv.set(
            (float) (f[3] * nx + f[6] * ny + f[9] * nz),
            (float) (f[4] * nx + f[7] * ny + f[10] * nz),
            (float) (f[5] * nx + f[8] * ny + f[11] * nz)
        );
        nm.transform(nv);
        vc.m_5954_(pv.x(), pv.y(), pv.z(), d[o + 8], d[o + 9], d[o + 10], d[o + 11],
            d[o + 3], d[o + 4], OverlayTexture.f_118083_, light, nv.x(), nv.y(), nv.z());
    }

    /** Brightest of the block at the point and the one above, per coarse lighting sample. */
    private static int light(ClientLevel level, double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        int a = LevelRenderer.m_109541_(level, pos);
        int b = LevelRenderer.m_109541_(level, pos.m_7494_());
        // Packed light keeps block light in the low 16 bits and sky light in the high 16 bits, and
        // each channel takes its own maximum.
        int block = Math.max(a & 0xffff, b & 0xffff);
        int sky = Math.max(a >>> 16, b >>> 16);
        return block | (sky << 16);
    }
}
