package com.sylerio.client.gore;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Blood pools and splats on block faces. Each pool is a textured quad on the face it landed on, with
 * a random turn; it grows toward a target radius and fades out at the end of its lifetime. Pools on
 * the ground grow further when more blood drips onto them. The texture is one generated image of a
 * round splat with a lobed edge and a few detached drops.
 */
public final class BloodPools {

    /**
     * At most 320 pools. add drops the oldest when the list is full.
     */
    private static final int MAX = 320;
    /**
     * 1200 ticks of life, fading over the last 200.
     */
    private static final int LIFETIME = 20 * 60, FADE = 200;

    private static final class Pool {
        final double x, y, z;
        final Direction face;
        final float r, g, b, angle;
        float radius, target;
        int age;
        Pool(double x, double y, double z, Direction face, BloodType blood, float angle) {
            this.x = x; this.y = y; this.z = z; this.face = face;
            // Pools use 75% of the spray colour, so they are darker than the drops.
            this.r = blood.sprayR * 0.75f; this.g = blood.sprayG * 0.75f; this.b = blood.sprayB * 0.75f;
            this.angle = angle;
        }
    }

    private static final List<Pool> POOLS = new ArrayList<>();
    private static RenderType type;

    private BloodPools() {}

    /** Blood dripping onto the ground below: grows a pool already there, or starts a new one. */
    public static void bleed(ClientLevel level, Vec3 at, BloodType blood, float amount) {
        double ground = groundBelow(level, at);
        if (Double.isNaN(ground)) return;
        for (Pool p : POOLS) {
            if (p.face != Direction.UP) continue;
            double dx = p.x - at.f_82479_, dz = p.z - at.f_82481_;
            // Only an upward pool within 0.1 of this ground height, and horizontally within its
            // target radius, is grown.
            if (Math.abs(p.y - ground) < 0.1 && dx * dx + dz * dz < p.target * p.target) {
                // Growth caps at 1.1. Resetting age restarts the lifetime, so a pool that keeps
                // being fed never fades.
                p.target = Math.min(p.target + amount, 1.1f); p.age = 0; return;
            }
        }
        Pool p = add(at.f_82479_, ground, at.f_82481_, Direction.UP, blood, level);
        // Radius starts at 0 and grows toward 0.15 + amount.
        p.target = 0.15f + amount;
    }

    /** A drop landing on a face: a splat at its full size straight away. */
    public static void splat(ClientLevel level, Vec3 at, Direction face, BloodType blood, float size) {
        Pool p = add(at.f_82479_, at.f_82480_, at.f_82481_, face, blood, level);
        // Radius starts at its target, so splats never grow.
        p.target = size;
        p.radius = size;
    }

    private static Pool add(double x, double y, double z, Direction face, BloodType blood, ClientLevel level) {
        // Pools are appended and removeIf keeps order, so index 0 is always the oldest.
        if (POOLS.size() >= MAX) POOLS.remove(0);
        // Lift each pool slightly off its face, varied so overlapping pools don't z-fight.
        double lift = 0.002 + POOLS.size() % 64 * 0.00015;
        // Lift runs from 0.002 to 0.01145 as the list size cycles through 64. The turn is 0 to
        // about 2π.
        Pool p = new Pool(x + face.m_122429_() * lift, y + face.m_122430_() * lift,
                z + face.m_122431_() * lift, face, blood, level.f_46441_.m_188501_() * 6.283f);
        POOLS.add(p);
        return p;
    }

    public static void tick() {
        for (Pool p : POOLS) {
            // Each tick closes 4% of the gap. From 0 toward 0.5, the radius reaches about 0.33
            // after 27 ticks.
            p.radius += (p.target - p.radius) * 0.04f;
            p.age++;
        }
        POOLS.removeIf(p -> p.age > LIFETIME);
    }

    public static void clear() { POOLS.clear(); }

    public static void render(PoseStack.Pose pose, MultiBufferSource buffers, Vec3 cam, ClientLevel level) {
        if (POOLS.isEmpty()) return;
        VertexConsumer vc = buffers.m_6299_(type());
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        for (Pool p : POOLS) {
            // Pools too small to see are skipped.
            if (p.radius < 0.01f) continue;
            // Alpha falls linearly from 0.92 to 0 over the last 200 ticks. At age 1100 it is 100 /
            // 200 * 0.92 = 0.46.
            float alpha = p.age > LIFETIME - FADE ? (LIFETIME - p.age) / (float) FADE * 0.92f : 0.92f;
            // Lit by the block just off the face: a pool in the dark is a dark red puddle.
            int light = LevelRenderer.m_109541_(level,
                    BlockPos.m_274561_(p.x + p.face.m_122429_() * 0.5, p.y + p.face.m_122430_() * 0.5,
                            p.z + p.face.m_122431_() * 0.5));
            float ux, uy, uz, vx, vy, vz;
            // Two in-plane axes for each face axis. Rotating them by the pool's angle and scaling
            // by the radius gives the quad's half-edges.
            switch (p.face.m_122434_()) {
                case Y -> { ux = 1; uy = 0; uz = 0; vx = 0; vy = 0; vz = 1; }
                case X -> { ux = 0; uy = 1; uz = 0; vx = 0; vy = 0; vz = 1; }
                default -> { ux = 1; uy = 0; uz = 0; vx = 0; vy = 1; vz = 0; } // Z
            }
            float c = (float) Math.cos(p.angle) * p.radius, s = (float) Math.sin(p.angle) * p.radius;
            float ax = ux * c + vx * s, ay = uy * c + vy * s, az = uz * c + vz * s;
            // b is a turned 90 degrees in the same plane, so the quad stays square.
            float bx = vx * c - ux * s, by = vy * c - uy * s, bz = vz * c - uz * s;
            float x = (float) (p.x - cam.f_82479_), y = (float) (p.y - cam.f_82480_), z = (float) (p.z - cam.f_82481_);
            float nx = p.face.m_122429_(), ny = p.face.m_122430_(), nz = p.face.m_122431_();
            vertex(vc, m, n, x - ax - bx, y - ay - by, z - az - bz, 0, 0, p, alpha, light, nx, ny, nz);
            vertex(vc, m, n, x - ax + bx, y - ay + by, z - az + bz, 0, 1, p, alpha, light, nx, ny, nz);
            vertex(vc, m, n, x + ax + bx, y + ay + by, z + az + bz, 1, 1, p, alpha, light, nx, ny, nz);
            vertex(vc, m, n, x + ax - bx, y + ay - by, z + az - bz, 1, 0, p, alpha, light, nx, ny, nz);
        }
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z,
                               float u, float v, Pool p, float a, int light, float nx, float ny, float nz) {
        vc.m_252986_(m, x, y, z).m_85950_(p.r, p.g, p.b, a).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
    }

    public static RenderType type() {
        // The texture is built and registered once, on first use. BloodDrops draws with this same
        // type.
        if (type == null) {
            ResourceLocation loc = new ResourceLocation("sylerio", "dynamic/blood_pool");
            Minecraft.m_91087_().m_91097_().m_118495_(loc, new DynamicTexture(splatImage()));
            type = RenderType.m_110473_(loc);
        }
        return type;
    }

    /** Per-angle radius profile: round overall, lobed along the edge -- and a few drops just outside the rim. */
    private static NativeImage splatImage() {
        int size = 64;
        NativeImage img = new NativeImage(size, size, true);
        // The fixed seed gives the same splat image every run.
        Random random = new Random(1234);
        float[] lobes = new float[7];
        for (int i = 0; i < lobes.length; i++) lobes[i] = 0.75f + random.nextFloat() * 0.25f;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float dx = (x + 0.5f) / size * 2f - 1f, dy = (y + 0.5f) / size * 2f - 1f;
                double ang = Math.atan2(dy, dx), d = Math.sqrt(dx * dx + dy * dy);
                // Maps the angle range -π..π onto 0..7 across the lobes. At π, i0 wraps back to 0.
                double t = (ang / (Math.PI * 2) + 0.5) * lobes.length;
                int i0 = (int) t % lobes.length, i1 = (i0 + 1) % lobes.length;
                // The edge radius is interpolated linearly between neighbouring lobes, each 0.75
                // to 1.0.
                double edge = lobes[i0] + (lobes[i1] - lobes[i0]) * (t - Math.floor(t));
                // Solid inside 85% of the edge, fading linearly to zero at the edge. With edge
                // 1.0, d = 0.925 gives alpha 0.5.
                double alpha = d < edge * 0.85 ? 1 : d < edge ? (edge - d) / (edge * 0.15) : 0;
                // Grey from 200 to 255 per pixel; the vertex colour supplies the hue.
                int shade = 200 + random.nextInt(56);
                int a = (int) (alpha * 255);
                img.m_84988_(x, y, a << 24 | shade << 16 | shade << 8 | shade);
            }
        }
        // A few detached drops just outside the rim.
        for (int k = 0; k < 9; k++) {
            double ang = random.nextDouble() * Math.PI * 2, d = 0.85 + random.nextDouble() * 0.1;
            // Drop centres map from -1..1 to pixels. The bounds check below clips the 3x3 drops at
            // the image edge.
            int cx = (int) ((Math.cos(ang) * d + 1) / 2 * size), cy = (int) ((Math.sin(ang) * d + 1) / 2 * size);
            for (int y = -1; y <= 1; y++) for (int x = -1; x <= 1; x++) {
                int px = cx + x, py = cy + y;
                if (px >= 0 && py >= 0 && px < size && py < size) img.m_84988_(px, py, 0xFFE0E0E0);
            }
        }
        return img;
    }

    /**
     * Top of the first collision shape found within four blocks downward from just above a point, that
     * is no higher than a little above the point; NaN when none is found.
     */
    private static double groundBelow(ClientLevel level, Vec3 at) {
        // The search starts 0.2 above the point, so ground the point sits just inside still
        // counts.
        BlockPos.MutableBlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_ + 0.2, at.f_82481_).m_122032_();
        for (int i = 0; i < 4; i++) {
            VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
            if (!shape.m_83281_()) {
                double top = pos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
                // A top more than 0.25 above the point is passed over, and the search continues
                // downward.
                if (top <= at.f_82480_ + 0.25) return top;
            }
            pos.m_122184_(0, -1, 0);
        }
        return Double.NaN;
    }
}
