// Stand-in for Minecraft's ExperienceBottleItem: thrown at 0.7 blocks per tick.
package net.minecraft.world.item;

public class ExperienceBottleItem extends ThrowableItem {
    public ExperienceBottleItem() { super(0.7, 0); }
}
