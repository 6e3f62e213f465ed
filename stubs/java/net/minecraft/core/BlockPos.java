// Stand-in for Minecraft's BlockPos (integer block coordinates) and its mutable variant.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/**
 * Stands alone here; Minecraft's BlockPos extends Vec3i, whose equals also matches other Vec3i
 * values with equal coordinates.
 */
public class BlockPos {

    private int x;
    private int y;
    private int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block containing the point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos m_274446_(Vec3 p) {
        return m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos m_7495_() {
        return offset(0, -1, 0);
    }

    public BlockPos m_7494_() {
        return offset(0, 1, 0);
    }

    /** 26 bits of x, 26 of z and 12 of y, so y must lie in -2048..2047. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(x, y, z);
    }

    public BlockPos m_7949_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class MutableBlockPos extends BlockPos {

        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** Moves to the block containing the point. */
        public MutableBlockPos m_122169_(double x, double y, double z) {
            ((BlockPos) this).x = (int) Math.floor(x);
            ((BlockPos) this).y = (int) Math.floor(y);
            ((BlockPos) this).z = (int) Math.floor(z);
            return this;
        }

        public MutableBlockPos m_122184_(int dx, int dy, int dz) {
            ((BlockPos) this).x += dx;
            ((BlockPos) this).y += dy;
            ((BlockPos) this).z += dz;
            return this;
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(m_123341_(), m_123342_(), m_123343_());
        }
    }
}
