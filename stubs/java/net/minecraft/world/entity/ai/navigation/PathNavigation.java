// Stand-in for Minecraft's PathNavigation: the host plans no paths, so navigation is done unless told a path.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    /** Host: ticks of path still to walk. */
    public int pathTicks;

    public boolean m_26571_() { return pathTicks <= 0; }
}
