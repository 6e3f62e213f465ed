// Stand-in for Minecraft's BlockHitResult: a block face hit by a ray, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(location, direction, pos, false, inside);
    }

    /**
     * Pos and inside are dropped here, where Minecraft keeps both for getBlockPos() and
     * isInside().
     */
    private BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean miss, boolean inside) {
        super(location);
        this.direction = direction;
        this.miss = miss;
    }

    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(location, direction, pos, true, false);
    }

    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
    public Direction m_82434_() { return direction; }
}
