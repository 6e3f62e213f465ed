// Stand-in for Minecraft's VoxelShape: a set of boxes (here the empty shape or the full cube) in block space.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(List.of());
    public static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private final List<AABB> boxes;

    private VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    public boolean m_83281_() { return boxes.isEmpty(); }
    public List<AABB> m_83299_() { return boxes; }

    public VoxelShape m_83216_(double x, double y, double z) {
        return new VoxelShape(boxes.stream().map(b -> new AABB(b.f_82288_ + x, b.f_82289_ + y, b.f_82290_ + z,
                b.f_82291_ + x, b.f_82292_ + y, b.f_82293_ + z)).toList());
    }

    /** The bounds of all boxes. */
    public AABB m_83215_() {
        if (m_83281_()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.m_82367_(o);
        return b;
    }

    public double m_83297_(Direction.Axis axis) {
        if (m_83281_()) return Double.NEGATIVE_INFINITY;
        AABB b = m_83215_();
        return axis == Direction.Axis.X ? b.f_82291_ : axis == Direction.Axis.Y ? b.f_82292_ : b.f_82293_;
    }

    /** Where the segment first enters this shape placed at pos, with the face it crosses; null on a miss. */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        for (AABB box : boxes) {
            AABB b = box.m_82338_(pos);
            Optional<Vec3> hit = b.m_82371_(from, to);
            // A segment starting inside the shape yields null here, where Minecraft reports an
            // inside hit just past the start.
            if (hit.isEmpty() || best != null && best.m_82450_().m_82557_(from) <= hit.get().m_82557_(from)) continue;
            best = new BlockHitResult(hit.get(), face(b, hit.get()), pos, false);
        }
        return best;
    }

    /**
     * Chooses the face plane nearest the hit point, ties going to the earlier entry; Minecraft
     * takes the plane the ray crossed.
     */
    private static Direction face(AABB b, Vec3 p) {
        double[] d = {Math.abs(p.f_82480_ - b.f_82292_), Math.abs(p.f_82480_ - b.f_82289_), Math.abs(p.f_82481_ - b.f_82290_),
                Math.abs(p.f_82481_ - b.f_82293_), Math.abs(p.f_82479_ - b.f_82288_), Math.abs(p.f_82479_ - b.f_82291_)};
        Direction[] faces = {Direction.UP, Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
        int best = 0;
        for (int i = 1; i < 6; i++) if (d[i] < d[best]) best = i;
        return faces[best];
    }
}
