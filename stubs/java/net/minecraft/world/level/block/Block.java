// Stand-in for Minecraft's Block: a named block that is solid (full cube), water, or air.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final String name;
    public final boolean solid, water;
    private final BlockState defaultState;

    public Block(String name, boolean solid, boolean water) {
        this.name = name;
        this.solid = solid;
        this.water = water;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() { return defaultState; }

    @Override public String toString() { return name; }
}
