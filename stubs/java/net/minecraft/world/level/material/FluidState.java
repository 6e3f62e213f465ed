// Stand-in for Minecraft's FluidState: water or nothing.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();
    public static final FluidState WATER = new FluidState();

    private FluidState() {}

    public boolean m_76178_() { return this == EMPTY; }
}
