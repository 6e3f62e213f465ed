package com.sylerio.client.ragdoll;

import com.sylerio.client.mesh.MeshSlicer;
import com.sylerio.client.mesh.Tris;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One rigid piece of the ragdoll, simulated as the 8 corners of its rest-space bounding box
 * (Verlet integration plus pairwise distance constraints). The mesh is rendered through the
 * frame derived from the deformed corners.
 */
public final class Body {

    /** All 28 corner pairs; each one is a distance constraint. */
    private static final int[][] PAIRS = new int[28][];
    /** Mesh of this piece, in rest space. */
    public final Map<RenderType, Tris> mesh;
    /** Cut faces of this piece, in rest space. */
    public final List<MeshSlicer.Cap> caps = new ArrayList<>();
    /** Rest-space bounding box of the mesh, padded to at least MIN_SIZE per axis. */
    final double[] lo = new double[3], hi = new double[3];
    /** Rest-space centre of the box. */
    final double crx, cry, crz;
    /**
     * Volume of the padded box. It is floored at 0.0005, so invMass is at most 2000: a 0.05 cube
     * (0.000125) gets 2000, and a 1×1×0.5 slab gets 2.
     */
    final double invMass, volume;
    /** Rest lengths of the corner pairs in {@link #PAIRS}. */
    private final double[] restLen = new double[PAIRS.length];
    /**
     * Minimum box extent per axis. It also keeps every divisor in weights at 0.05 or more, so a
     * flat or empty mesh never divides by zero.
     */
    private static final double MIN_SIZE = 0.05;
    /**
     * Share of sideways motion removed at each contact; the tangential per-step displacement keeps
     * 65%.
     */
    private static final double FRICTION = 0.35;

    /** Verlet state: current, previous and initial corner positions, flat (x,y,z) per corner. */
    final double[] p = new double[24], o = new double[24], start = new double[24];
    /**
     * derive copies group, so fragments keep their part index, which CutAnalysis uses to look up
     * the part.
     */
    int group, bleedTicks, soundCooldown;
    double impact;
    boolean inFluid;

    /**
     * Zero-length array used both for empty shapes and as the toArray type seed. Caching it marks
     * a cell as already looked up.
     */
    private static final AABB[] NO_BOXES = new AABB[0];
    /**
     * Shared by all bodies and reset for each corner in collide.
     */
    private static final BlockPos.MutableBlockPos SCRATCH_POS = new BlockPos.MutableBlockPos();

    static { int k = 0; for (int i = 0; i < 8; i++) for (int j = i + 1; j < 8; j++) PAIRS[k++] = new int[] {i, j}; }

    Body(Map<RenderType, Tris> mesh) {
        this.mesh = mesh;
        // Bounding box over all vertex positions (12 floats per vertex, position first).
        double[] min = new double[] {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        // -MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double and would give
        // wrong maxima for all-negative meshes.
        double[] max = new double[] {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        // Each triangle has 3 vertices of 12 floats; only the first 3 floats (the position) are
        // read.
        for (Tris t : mesh.values())
            for (int i = 0, n2 = t.count * 3; i < n2; i++)
                for (int ax = 0, off = i * Tris.STRIDE; ax < 3; ax++) {
                    min[ax] = Math.min(min[ax], t.data[off + ax]);
                    max[ax] = Math.max(max[ax], t.data[off + ax]);
                }
        for (int ax = 0; ax < 3; ax++) {
            // An empty mesh leaves an inverted box; collapse it to the origin, then pad every
            // axis to at least MIN_SIZE.
            if (min[ax] > max[ax]) min[ax] = max[ax] = 0;
            // Example: a flat quad at y=0.3 gives mid 0.3 and half 0.025, so lo 0.275 and hi
            // 0.325.
            double mid = (min[ax] + max[ax]) * 0.5, half = Math.max((max[ax] - min[ax]) * 0.5, MIN_SIZE * 0.5);
            lo[ax] = mid - half; hi[ax] = mid + half;
        }
        crx = (lo[0] + hi[0]) * 0.5; cry = (lo[1] + hi[1]) * 0.5; crz = (lo[2] + hi[2]) * 0.5;
        volume = (hi[0] - lo[0]) * (hi[1] - lo[1]) * (hi[2] - lo[2]);
        invMass = 1 / Math.max(volume, 0.0005);

        // The 28 pairs are 12 edges, 12 face diagonals and 4 body diagonals. The diagonals keep
        // the box from shearing.
        for (int k = 0; k < PAIRS.length; k++) {
            int i = PAIRS[k][0], j = PAIRS[k][1];
            double dx = corner(j, 0) - corner(i, 0), dy = corner(j, 1) - corner(i, 1), dz = corner(j, 2) - corner(i, 2);
            restLen[k] = Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
    }

    /** Rest-frame corner coordinate along {@code axis} (bit set → hi). */
    double corner(int i, int axis) { return ((i >> axis) & 1) == 0 ? lo[axis] : hi[axis]; }

    /** Place the body with its rest shape at world offset, moving with {@code (vx,vy,vz)}. */
    void placeAtRest(double ox, double oy, double oz, double vx, double vy, double vz) {
        for (int i = 0; i < 8; i++) {
            p[i * 3] = ox + corner(i, 0); p[i * 3 + 1] = oy + corner(i, 1); p[i * 3 + 2] = oz + corner(i, 2);
        }
        setVelocity(vx, vy, vz);
        System.arraycopy(p, 0, start, 0, 24);
    }

    /**
     * Velocity is stored as p − o, which holds half the given vector. vx = 0.4 moves each corner
     * 0.2 on the next integrate, before damping. velocity() doubles it back.
     */
    void setVelocity(double vx, double vy, double vz) {
        for (int i = 0; i < 8; i++) {
            o[i * 3] = p[i * 3] - vx / 2; o[i * 3 + 1] = p[i * 3 + 1] - vy / 2; o[i * 3 + 2] = p[i * 3 + 2] - vz / 2;
        }
    }

    /**
     * Same halving as setVelocity, added to every corner's current motion.
     */
    void addVelocity(double vx, double vy, double vz) {
        for (int i = 0; i < 8; i++) {
            o[i * 3] -= vx / 2; o[i * 3 + 1] -= vy / 2; o[i * 3 + 2] -= vz / 2;
        }
    }

    /** Adds a spin about the centroid by nudging each corner's velocity. */
    void addSpin(double wx, double wy, double wz) {
        double[] f = frame(p);
        for (int i = 0; i < 8; i++) {
            double rx = p[i * 3] - f[0], ry = p[i * 3 + 1] - f[1], rz = p[i * 3 + 2] - f[2];
            // ω × r, the linear velocity of a corner rotating about the centroid.
            addVelocityTo(i, wy * rz - wz * ry, wz * rx - wx * rz, wx * ry - wy * rx);
        }
    }

    private void addVelocityTo(int i, double vx, double vy, double vz) {
        o[i * 3] -= vx / 2; o[i * 3 + 1] -= vy / 2; o[i * 3 + 2] -= vz / 2;
    }

    /** The body frame from its deformed corner set: centroid followed by orthonormal x, y and z axes. */
    static double[] frame(double[] pts) { return frame(pts, new double[12]); }

    /**
     * The +side corners minus the −side corners give the box's x and y directions; on a rest box
     * the x sum is 4·(hi−lo) along x. Removing y's x component makes y orthogonal to x. The out
     * layout is 0–2 centroid, 3–5 x, 6–8 y, 9–11 z, as read by toWorld, toRest, rotate and
     * unrotate.
     */
    static double[] frame(double[] pts, double[] out) {
        double cx = 0, cy = 0, cz = 0, ax0 = 0, ax1 = 0, ax2 = 0, ay0 = 0, ay1 = 0, ay2 = 0;
        for (int i = 0; i < 8; i++) {
            double x = pts[i * 3], y = pts[i * 3 + 1], z = pts[i * 3 + 2];
            cx += x; cy += y; cz += z;
            // bit 0 set → +x side, bit 1 set → +y side
            double sx = (i & 1) == 0 ? -1 : 1, sy = (i & 2) == 0 ? -1 : 1;
            ax0 += sx * x; ax1 += sx * y; ax2 += sx * z;
            ay0 += sy * x; ay1 += sy * y; ay2 += sy * z;
        }
        double l = Math.sqrt(ax0 * ax0 + ax1 * ax1 + ax2 * ax2);
        // A collapsed x direction falls back to world +x, so the frame never holds NaN.
        if (l < 1e-12) { ax0 = 1; ax1 = ax2 = 0; } else { ax0 /= l; ax1 /= l; ax2 /= l; }
        double dot = ax0 * ay0 + ax1 * ay1 + ax2 * ay2;
        ay0 -= ax0 * dot; ay1 -= ax1 * dot; ay2 -= ax2 * dot;
        l = Math.sqrt(ay0 * ay0 + ay1 * ay1 + ay2 * ay2);
        // If the y axis is degenerate, use a stable y axis instead of returning a NaN frame.
        if (l < 1e-12) { ay0 = 0; ay1 = 1; ay2 = 0; } else { ay0 /= l; ay1 /= l; ay2 /= l; }
        out[0] = cx / 8; out[1] = cy / 8; out[2] = cz / 8;
        out[3] = ax0; out[4] = ax1; out[5] = ax2;
        out[6] = ay0; out[7] = ay1; out[8] = ay2;
        // right-handed basis: +z = x × y
        out[9] = ax1 * ay2 - ax2 * ay1;
        out[10] = ax2 * ay0 - ax0 * ay2;
        out[11] = ax0 * ay1 - ax1 * ay0;
        return out;
    }

    /** Rest-space point → world point under frame {@code f}. */
    double[] toWorld(double[] f, double x, double y, double z) {
        // The frame origin is the corner centroid, which on the rest box is (crx,cry,crz), so
        // points are taken relative to it first.
        x -= crx; y -= cry; z -= crz;
        return new double[] {f[0] + f[3] * x + f[6] * y + f[9] * z,
                             f[1] + f[4] * x + f[7] * y + f[10] * z,
                             f[2] + f[5] * x + f[8] * y + f[11] * z};
    }

    /** Inverse of {@link #toWorld}: world point → rest-space point. */
    double[] toRest(double[] f, double x, double y, double z) {
        // Applies the transpose of the axes, which is the inverse only because they are
        // orthonormal.
        x -= f[0]; y -= f[1]; z -= f[2];
        return new double[] {f[3] * x + f[4] * y + f[5] * z + crx,
                             f[6] * x + f[7] * y + f[8] * z + cry,
                             f[9] * x + f[10] * y + f[11] * z + crz};
    }

    /** Rest-space direction → world direction under frame {@code f}. */
    static double[] rotate(double[] f, double x, double y, double z) {
        return new double[] {f[3] * x + f[6] * y + f[9] * z,
                             f[4] * x + f[7] * y + f[10] * z,
                             f[5] * x + f[8] * y + f[11] * z};
    }

    /** Inverse of {@link #rotate}: world direction → rest-space direction. */
    static double[] unrotate(double[] f, double x, double y, double z) {
        return new double[] {f[3] * x + f[4] * y + f[5] * z,
                             f[6] * x + f[7] * y + f[8] * z,
                             f[9] * x + f[10] * y + f[11] * z};
    }

    /** Trilinear weights of a rest point over the 8 box corners. */
    double[] weights(double x, double y, double z) {
        // Divisors are at least MIN_SIZE. Points inside the box give weights in 0..1 that sum to
        // 1; points outside extrapolate but still sum to 1. Corner index bits match corner().
        double u = (x - lo[0]) / (hi[0] - lo[0]), v = (y - lo[1]) / (hi[1] - lo[1]), w = (z - lo[2]) / (hi[2] - lo[2]);
        double[] out = new double[8];
        for (int i = 0; i < 8; i++)
            out[i] = ((i & 1) == 0 ? 1 - u : u) * ((i & 2) == 0 ? 1 - v : v) * ((i & 4) == 0 ? 1 - w : w);
        return out;
    }

    /**
     * A new body for a mesh cut from this one, placed where that region of this body currently is
     * and moving with its interpolated corner velocities.
     */
    Body derive(Map<RenderType, Tris> newMesh) {
        Body b = new Body(newMesh);
        b.group = group;
        double[] f = frame(p);
        for (int i = 0; i < 8; i++) {
            double rx = b.corner(i, 0), ry = b.corner(i, 1), rz = b.corner(i, 2);
            // Where this child corner sits under the parent's current frame.
            double[] w = toWorld(f, rx, ry, rz);
            double[] wt = weights(rx, ry, rz);
            double vx = 0, vy = 0, vz = 0;
            for (int k = 0; k < 8; k++) {
                // Per-step displacement p − o, blended from the parent's corners.
                vx += wt[k] * (p[k * 3] - o[k * 3]);
                vy += wt[k] * (p[k * 3 + 1] - o[k * 3 + 1]);
                vz += wt[k] * (p[k * 3 + 2] - o[k * 3 + 2]);
            }
            b.p[i * 3] = w[0]; b.p[i * 3 + 1] = w[1]; b.p[i * 3 + 2] = w[2];
            // No halving here, because vx is already a per-step displacement, unlike the arguments
            // of setVelocity.
            b.o[i * 3] = w[0] - vx; b.o[i * 3 + 1] = w[1] - vy; b.o[i * 3 + 2] = w[2] - vz;
        }
        // start is reset so maxMove measures from the split, not from the parent's placement.
        System.arraycopy(b.p, 0, b.start, 0, 24);
        return b;
    }

    /** Verlet step: damped inertia plus gravity. */
    void integrate(double gravity, double damping) {
        for (int i = 0; i < 24; i++) {
            // o must take the old p before p advances. damping scales the carried displacement;
            // 0.98 keeps 98%.
            double v = (p[i] - o[i]) * damping;
            o[i] = p[i];
            p[i] += v;
        }
        // Gravity is a per-step displacement added after inertia, so it becomes part of the next
        // step's velocity.
        for (int i = 0; i < 8; i++) p[i * 3 + 1] -= gravity;
    }

    /** One relaxation pass of the pairwise distance constraints. */
    void solveShape() {
        for (int k = 0; k < restLen.length; k++) {
            int i = PAIRS[k][0] * 3, j = PAIRS[k][1] * 3;
            double dx = p[j] - p[i], dy = p[j + 1] - p[i + 1], dz = p[j + 2] - p[i + 2];
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Coincident corners give no direction to push along.
            if (len < 1e-9) continue;
            // Each end moves half the error: rest 1.0 and length 1.2 give diff 0.0833, moving each
            // end 0.1 toward the other. Pairs are corrected in order, so one pass leaves some
            // error.
            double diff = (len - restLen[k]) / len * 0.5;
            dx *= diff; dy *= diff; dz *= diff;
            p[i] += dx; p[i + 1] += dy; p[i + 2] += dz;
            p[j] -= dx; p[j + 1] -= dy; p[j + 2] -= dz;
        }
    }

    /** Voxel collision: pushes each corner out through the face it entered by (or the shallowest one),
     *  with friction on the other axes, and records the impact. */
    void collide(Level level, Long2ObjectOpenHashMap<AABB[]> shapes) {
        BlockPos.MutableBlockPos pos = SCRATCH_POS;
        for (int i = 0; i < 8; i++) {
            int xi = i * 3, yi = xi + 1, zi = xi + 2;
            pos.m_122169_(Math.floor(p[xi]), Math.floor(p[yi]), Math.floor(p[zi]));
            long key = pos.m_121878_();
            // Boxes are cached per cell in the caller's map. An empty shape is stored as NO_BOXES,
            // so null only means the cell is not yet looked up.
            AABB[] boxes = shapes.get(key);
            if (boxes == null) {
                VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
                boxes = shape.m_83281_() ? NO_BOXES : shape.m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_83299_().toArray(NO_BOXES);
                shapes.put(key, boxes);
            }
            for (AABB box : boxes) {
                // Strict tests mean a corner lying exactly on a face counts as outside.
                if (p[xi] <= box.f_82288_ || p[xi] >= box.f_82291_ || p[yi] <= box.f_82289_ || p[yi] >= box.f_82292_
                        || p[zi] <= box.f_82290_ || p[zi] >= box.f_82293_) continue;
                int axis;
                double target;
                // The entry face is chosen from the previous position: top first, then bottom, x
                // and z, so a corner landing on an edge is pushed up. Targets sit 1e-4 outside, so
                // the strict test does not catch the corner again next tick.
                if (o[yi] >= box.f_82292_ - 1e-4) { axis = yi; target = box.f_82292_ + 1e-4; }
                else if (o[yi] <= box.f_82289_ + 1e-4) { axis = yi; target = box.f_82289_ - 1e-4; }
                else if (o[xi] <= box.f_82288_ + 1e-4) { axis = xi; target = box.f_82288_ - 1e-4; }
                else if (o[xi] >= box.f_82291_ - 1e-4) { axis = xi; target = box.f_82291_ + 1e-4; }
                else if (o[zi] <= box.f_82290_ + 1e-4) { axis = zi; target = box.f_82290_ - 1e-4; }
                else if (o[zi] >= box.f_82293_ - 1e-4) { axis = zi; target = box.f_82293_ + 1e-4; }
                else {
                    // The previous position was already inside, so push out through the face of
                    // least penetration.
                    double[] pen = {box.f_82292_ - p[yi], p[yi] - box.f_82289_, p[xi] - box.f_82288_,
                                    box.f_82291_ - p[xi], p[zi] - box.f_82290_, box.f_82293_ - p[zi]};
                    int best = 0;
                    for (int k = 1; k < 6; k++) if (pen[k] < pen[best]) best = k;
                    axis = best < 2 ? yi : best < 4 ? xi : zi;
                    switch (best) {
                        case 0 -> target = box.f_82292_ + 1e-4;
                        case 1 -> target = box.f_82289_ - 1e-4;
                        case 2 -> target = box.f_82288_ - 1e-4;
                        case 3 -> target = box.f_82291_ + 1e-4;
                        case 4 -> target = box.f_82290_ - 1e-4;
                        default -> target = box.f_82293_ + 1e-4;
                    }
                }
                // Impact is the per-step speed along the push axis, measured before the
                // correction.
                impact = Math.max(impact, Math.abs(p[axis] - o[axis]));
                p[axis] = target;
                // Setting both p and o to the target removes all motion along that axis, so
                // contacts never bounce.
                o[axis] = target;
                for (int c = xi; c <= zi; c++)
                    if (c != axis) o[c] = p[c] - (p[c] - o[c]) * (1 - FRICTION);
            }
        }
    }

    /** A cut face in world space: a disc with centre, normal and radius. */
    public record WorldCap(Vec3 centre, Vec3 normal, double radius) {
        /** A uniformly random point on the disc, lifted slightly off it along the normal. */
        public Vec3 randomPoint(RandomSource random) {
            // Orthonormal basis across the disc; the seed vector switches when the normal is near the y axis.
            Vec3 tan = normal.m_82537_(Math.abs(normal.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0)).m_82541_();
            Vec3 bit = normal.m_82537_(tan);
            // √u keeps the points even across the area.
            double r = radius * Math.sqrt(random.m_188500_());
            double a = random.m_188500_() * Math.PI * 2;
            return centre.m_82549_(tan.m_82490_(Math.cos(a) * r)).m_82549_(bit.m_82490_(Math.sin(a) * r)).m_82549_(normal.m_82490_(0.02));
        }
    }

    /** This body's cut faces in world space. */
    public List<WorldCap> worldCaps() {
        // With no caps, the frame is not computed; the returned list is immutable.
        if (caps.isEmpty()) return List.of();
        double[] f = frame(p);
        List<WorldCap> out = new ArrayList<>(caps.size());
        for (MeshSlicer.Cap cap : caps) {
            double[] c = toWorld(f, cap.x(), cap.y(), cap.z()), n = rotate(f, cap.nx(), cap.ny(), cap.nz());
            out.add(new WorldCap(new Vec3(c[0], c[1], c[2]), new Vec3(n[0], n[1], n[2]), cap.radius()));
        }
        return out;
    }

    public Vec3 velocity() {
        double vx = 0, vy = 0, vz = 0;
        for (int i = 0; i < 8; i++) {
            vx += p[i * 3] - o[i * 3]; vy += p[i * 3 + 1] - o[i * 3 + 1]; vz += p[i * 3 + 2] - o[i * 3 + 2];
        }
        // Mean corner displacement, doubled to undo the halving in setVelocity; a displacement of
        // 0.2 reads as 0.4.
        return new Vec3(vx / 8 * 2, vy / 8 * 2, vz / 8 * 2);
    }

    public Vec3 centre() {
        double[] f = frame(p);
        return new Vec3(f[0], f[1], f[2]);
    }

    public double takeImpact() {
        // Doubled to match velocity()'s scale; reading it clears it.
        double i = impact * 2;
        impact = 0;
        return i;
    }

    /** Soft cooldown so a body sliding along the floor doesn't machine-gun impact sounds. */
    public boolean soundReady() {
        if (soundCooldown > 0) return false;
        // 8 ticks, counted down only by tickBleed.
        soundCooldown = 8;
        return true;
    }

    /** Ticks the sound cooldown and returns the bleed ticks left before this tick's decrement. */
    public int tickBleed() {
        if (soundCooldown > 0) soundCooldown--;
        // Postfix decrement: bleedTicks 3 returns 3, 2, 1, then 0 on every later tick.
        return bleedTicks > 0 ? bleedTicks-- : 0;
    }

    double maxMove() {
        double m = 0;
        // Largest single-coordinate offset from start, not a Euclidean distance.
        for (int i = 0; i < 24; i++) m = Math.max(m, Math.abs(p[i] - start[i]));
        return m;
    }
}
