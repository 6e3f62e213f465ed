// Stand-in for Minecraft's Blocks: the blocks the mod names (for particles) and the host builds with.
package net.minecraft.world.level.block;

public final class Blocks {
    /**
     * Unlike Minecraft's blocks, each here has only a name, solid and water flags, and a single
     * state.
     */
    public static final Block AIR = new Block("air", false, false);
    public static final Block STONE = new Block("stone", true, false);
    public static final Block WATER = new Block("water", false, true);
    public static final Block f_50330_ = new Block("redstone_block", true, false);
    public static final Block f_50451_ = new Block("nether_wart_block", true, false);
    public static final Block f_50453_ = new Block("bone_block", true, false);
    public static final Block f_152544_ = new Block("moss_block", true, false);
    public static final Block f_50374_ = new Block("slime_block", true, false);
    public static final Block f_50450_ = new Block("magma_block", true, false);
    public static final Block f_50075_ = new Block("iron_block", true, false);
    public static final Block f_50127_ = new Block("snow_block", true, false);
    public static final Block f_50701_ = new Block("shroomlight", true, false);
    public static final Block f_50723_ = new Block("purpur_block", true, false);
    public static final Block f_50506_ = new Block("white_wool", true, false);

    private Blocks() {}
}
