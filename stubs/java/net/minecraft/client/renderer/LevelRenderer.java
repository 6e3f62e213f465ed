// Stand-in for Minecraft's LevelRenderer light lookup: full sky light in open blocks, none inside solid ones.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public final class LevelRenderer {
    private LevelRenderer() {}

    /** Packed light: sky light in bits 20-23, block light in bits 4-7. */
    public static int m_109541_(BlockGetter level, BlockPos pos) {
        int sky = level.m_8055_(pos).getBlock().solid ? 0 : 15;
        return sky << 20;
    }
}
