// Stand-in for Minecraft's ThrowablePotionItem: thrown at 0.5 blocks per tick.
package net.minecraft.world.item;

public class ThrowablePotionItem extends ThrowableItem {
    public ThrowablePotionItem() { super(0.5, 0); }
}
