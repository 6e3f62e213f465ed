// Stand-in for Minecraft's EggItem: thrown at 1.5 blocks per tick.
package net.minecraft.world.item;

public class EggItem extends ThrowableItem {
    public EggItem() { super(1.5, 0); }
}
