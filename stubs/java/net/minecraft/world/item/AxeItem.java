// Stand-in for Minecraft's AxeItem: digs wood, is in the axes tag, hits hard and slowly.
package net.minecraft.world.item;

import net.minecraft.tags.ItemTags;
import net.minecraftforge.common.ToolActions;

public class AxeItem extends Item {
    public AxeItem(double attackDamage, int durability) {
        this.attackDamage = attackDamage;
        this.attackSpeed = 0.9;
        this.maxDamage = durability;
        tags.add(ItemTags.f_271207_);
        toolActions.add(ToolActions.AXE_DIG);
    }
}
