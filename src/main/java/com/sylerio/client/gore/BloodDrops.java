package com.sylerio.client.gore;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.sylerio.config.SlicerConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Sprayed blood drops: they fall under gravity and drag, and leave a splat (see BloodPools) where
 * they land. Rendered as camera-facing quads stretched along their velocity.
 */
public final class BloodDrops {

    /**
     * Drops live in parallel arrays. Index i is one drop across all of them, and only indices
     * below count are live.
     */
    private static final int MAX = 900;
    private static final float GRAVITY = 0.045f;
    private static final float DRAG = 0.985f;

    private static final float[] X = new float[MAX], Y = new float[MAX], Z = new float[MAX];
    private static final float[] PX = new float[MAX], PY = new float[MAX], PZ = new float[MAX];
    private static final float[] VX = new float[MAX], VY = new float[MAX], VZ = new float[MAX];
    private static final float[] SIZE = new float[MAX];
    private static final BloodType[] TYPE = new BloodType[MAX];
    private static final int[] AGE = new int[MAX];
    private static int count;

    // Origin shift: positions are stored relative to the first drop so the floats keep their precision.
    private static double ox, oy, oz;
    private static final BlockPos.MutableBlockPos POS = new BlockPos.MutableBlockPos();

    private BloodDrops() {}

    /** One drop, in world space. */
    public static void spray(Vec3 at, Vec3 v, BloodType blood, float size) {
        if (!SlicerConfig.CLIENT.blood.get()) return;
        // These types never spray drops.
        if (blood == BloodType.GHOST || blood == BloodType.IRON || blood == BloodType.SNOW) return;
        // The origin is set only when the pool is empty and kept until it empties again.
        if (count == 0) { ox = at.f_82479_; oy = at.f_82480_; oz = at.f_82481_; }
        // When full, a random live slot is overwritten rather than the new drop being dropped.
        int i = count < MAX ? count++ : (int) (Math.random() * MAX);
        // The previous position equals the current one, so an overwritten slot neither streaks nor
        // segment-tests from its old drop's position.
        X[i] = PX[i] = (float) (at.f_82479_ - ox); Y[i] = PY[i] = (float) (at.f_82480_ - oy); Z[i] = PZ[i] = (float) (at.f_82481_ - oz);
        VX[i] = (float) v.f_82479_; VY[i] = (float) v.f_82480_; VZ[i] = (float) v.f_82481_;
        SIZE[i] = size; TYPE[i] = blood; AGE[i] = 0;
    }

    /** A burst of n drops along dir, plus the carry velocity and a random spread. */
    public static void burst(RandomSource random, Vec3 at, Vec3 dir, double speed, double spread, int n,
                             BloodType blood, Vec3 carry) {
        for (int k = 0; k < n; k++) {
            double s = speed * (0.5 + random.m_188500_());
            Vec3 v = dir.m_82490_(s).m_82549_(carry).m_82520_(
                    random.m_188583_() * spread,
                    random.m_188583_() * spread + 0.02,
                    random.m_188583_() * spread);
            spray(at, v, blood, 0.025f + random.m_188501_() * 0.03f);
        }
    }

    /**
     * Only the count is reset; spray rewrites every field of a slot before it is read again.
     */
    public static void clear() { count = 0; }

    public static void tick(ClientLevel level) {
        for (int i = 0; i < count; i++) {
            // The old position is saved first, for render interpolation and the segment test in
            // land.
            PX[i] = X[i]; PY[i] = Y[i]; PZ[i] = Z[i];
            // Gravity is added before drag, so it is damped too. Terminal fall speed is 0.045 *
            // 0.985 / 0.015, about 2.95 per tick.
            VY[i] -= GRAVITY;
            VX[i] *= DRAG; VY[i] *= DRAG; VZ[i] *= DRAG;
            X[i] += VX[i]; Y[i] += VY[i]; Z[i] += VZ[i];
            AGE[i]++;
            // remove moves the last drop into slot i, so i is stepped back to tick that drop as
            // well. A drop that never lands is removed on its 101st tick.
            if (land(level, i) || AGE[i] > 100) { remove(i); i--; }
        }
    }

    /** Lands on whatever solid shape the segment passes from last frame's position; returns true when spent. */
    private static boolean land(ClientLevel level, int i) {
        double px = X[i] + ox, py = Y[i] + oy, pz = Z[i] + oz;
        POS.m_122169_(Math.floor(px), Math.floor(py), Math.floor(pz));
        // A drop reaching a fluid is spent without a splat.
        if (!level.m_6425_(POS).m_76178_()) return true;
        VoxelShape shape = level.m_8055_(POS).m_60812_(level, POS);
        // An empty shape in the current block means the drop is still in flight.
        if (shape.m_83281_()) return false;
        // Test the segment from last tick's position to this one, so fast drops don't pass through
        // thin shapes. A drop that starts inside a solid is spent without a splat.
        Vec3 from = new Vec3(PX[i] + ox, PY[i] + oy, PZ[i] + oz), to = new Vec3(px, py, pz);
        if (!shape.m_83215_().m_82338_(POS).m_82390_(from) && !insideSolid(level, from)) {
            BlockHitResult hit = shape.m_83220_(from, to, POS);
            if (hit == null || hit.m_6662_() == HitResult.Type.MISS) {
                // If the segment misses but the end lies within the shape's bounds, the drop still
                // lands. The splat goes at the start point, facing up.
                if (!shape.m_83215_().m_82338_(POS).m_82390_(to)) return false;
                hit = new BlockHitResult(from, Direction.UP, POS.m_7949_(), false);
            }
            float speed = (float) Math.sqrt(VX[i] * VX[i] + VY[i] * VY[i] + VZ[i] * VZ[i]);
            // Faster drops splat larger. Size 0.04 at speed 0.5 gives 0.04 * (2.5 + 3) = 0.22.
            BloodPools.splat(level, hit.m_82450_(), hit.m_82434_(), TYPE[i],
                    SIZE[i] * (2.5f + speed * 6f));
        }
        // Any non-empty shape spends the drop, whether or not it splatted.
        return true;
    }

    /** Whether p lies within the bounds of the collision shape of the block containing it. */
    private static boolean insideSolid(ClientLevel level, Vec3 p) {
        BlockPos at = BlockPos.m_274446_(p);
        VoxelShape shape = level.m_8055_(at).m_60812_(level, at);
        return !shape.m_83281_() && shape.m_83215_().m_82338_(at).m_82390_(p);
    }

    private static void remove(int i) {
        // The last drop fills the gap, so order is not kept. Nulling the vacated TYPE slot
        // releases its reference.
        int last = --count;
        X[i] = X[last]; Y[i] = Y[last]; Z[i] = Z[last];
        PX[i] = PX[last]; PY[i] = PY[last]; PZ[i] = PZ[last];
        VX[i] = VX[last]; VY[i] = VY[last]; VZ[i] = VZ[last];
        SIZE[i] = SIZE[last];
        TYPE[i] = TYPE[last];
        AGE[i] = AGE[last];
        TYPE[last] = null;
    }

    public static void render(PoseStack.Pose pose, MultiBufferSource buffers, Camera camera,
                              float partial, ClientLevel level) {
        if (count == 0) return;
        VertexConsumer vc = buffers.m_6299_(BloodPools.type());
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        Vec3 cam = camera.m_90583_();
        Vector3f left = camera.m_252775_(), up = camera.m_253028_();
        int light = LevelRenderer.m_109541_(level, BlockPos.m_274446_(cam));

        for (int i = 0; i < count; i++) {
            BloodType t = TYPE[i];
            float s = SIZE[i];
            // Interpolate between the last and current tick, then subtract the camera before
            // narrowing to float.
            float x = (float) (PX[i] + (X[i] - PX[i]) * partial + ox - cam.f_82479_);
            float y = (float) (PY[i] + (Y[i] - PY[i]) * partial + oy - cam.f_82480_);
            float z = (float) (PZ[i] + (Z[i] - PZ[i]) * partial + oz - cam.f_82481_);
            // Stretch along the velocity so fast drops read as streaks.
            float lx = left.x() * s, ly = left.y() * s, lz = left.z() * s;
            // The velocity, in blocks per tick, is added to the up half-edge at 0.6. A drop moving
            // 1 per tick streaks about 1.2 blocks end to end.
            float ux = up.x() * s + VX[i] * 0.6f, uy = up.y() * s + VY[i] * 0.6f, uz = up.z() * s + VZ[i] * 0.6f;
            float r = t.sprayR, g = t.sprayG, b = t.sprayB;
            put(vc, m, n, x - lx - ux, y - ly - uy, z - lz - uz, 0, 0, r, g, b, light);
            put(vc, m, n, x - lx + ux, y - ly + uy, z - lz + uz, 0, 1, r, g, b, light);
            put(vc, m, n, x + lx + ux, y + ly + uy, z + lz + uz, 1, 1, r, g, b, light);
            put(vc, m, n, x + lx - ux, y + ly - uy, z + lz - uz, 1, 0, r, g, b, light);
        }
    }

    private static void put(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z,
                            float u, float v, float r, float g, float b, int light) {
        vc.m_252986_(m, x, y, z).m_85950_(r, g, b, 1f).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light).m_252939_(n, 0, 1, 0).m_5752_();
    }
}
