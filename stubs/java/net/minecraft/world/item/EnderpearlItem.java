// Stand-in for Minecraft's EnderpearlItem: thrown at 1.5 blocks per tick, then a 20-tick cooldown.
package net.minecraft.world.item;

public class EnderpearlItem extends ThrowableItem {
    public EnderpearlItem() { super(1.5, 20); }
}
