// Stand-in for Forge's ToolActions: the sword sweep and axe dig actions.
package net.minecraftforge.common;

public final class ToolActions {
    public static final ToolAction SWORD_SWEEP = new ToolAction("sword_sweep");
    public static final ToolAction AXE_DIG = new ToolAction("axe_dig");

    private ToolActions() {}
}
