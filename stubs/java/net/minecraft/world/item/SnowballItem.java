// Stand-in for Minecraft's SnowballItem: thrown at 1.5 blocks per tick.
package net.minecraft.world.item;

public class SnowballItem extends ThrowableItem {
    public SnowballItem() { super(1.5, 0); }
}
