// Stand-in for Minecraft's SwordItem: sweeps, is in the swords tag, and hits hard but slowly.
package net.minecraft.world.item;

import net.minecraft.tags.ItemTags;
import net.minecraftforge.common.ToolActions;

public class SwordItem extends Item {
    public SwordItem(double attackDamage, int durability) {
        this.attackDamage = attackDamage;
        this.attackSpeed = 1.6;
        this.maxDamage = durability;
        tags.add(ItemTags.f_271388_);
        toolActions.add(ToolActions.SWORD_SWEEP);
    }
}
