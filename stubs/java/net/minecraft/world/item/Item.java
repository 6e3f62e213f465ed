// Stand-in for Minecraft's Item: its registry id, tags, tool actions, combat stats and use hooks.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;

public class Item {
    /** Registry id, set when registered in Items; null for an unregistered item. */
    public ResourceLocation id;
    public final Set<TagKey<Item>> tags = new HashSet<>();
    public final Set<ToolAction> toolActions = new HashSet<>();
    public double attackDamage;
    public double attackSpeed = 4.0;
    public int maxDamage;
    public UseAnim useAnim = UseAnim.NONE;

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(player.m_21120_(hand));
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {}

    public int getUseDuration(ItemStack stack) { return 0; }

    @Override public String toString() { return id == null ? "item" : id.toString(); }
}
