// Stand-in for Minecraft's ItemStack: an item, a count and wear.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() { return item == Items.AIR || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public int getCount() { return m_41619_() ? 0 : count; }
    /**
     * Unlike Minecraft's shrink, which changes any stack's count, this one leaves the shared
     * constant f_41583_ untouched.
     */
    public void shrink(int n) { if (this != f_41583_) count -= n; }
    public int getDamageValue() { return damage; }
    public boolean m_204117_(TagKey<Item> tag) { return m_41720_().tags.contains(tag); }
    public boolean canPerformAction(ToolAction action) { return m_41720_().toolActions.contains(action); }
    public UseAnim m_41780_() { return m_41720_().useAnim; }
    public int m_41779_() { return m_41720_().getUseDuration(this); }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return copy;
    }

    /** Wear: the stack breaks (and the callback runs) when its damage reaches the item's durability. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (item.maxDamage <= 0 || m_41619_()) return;
        damage += amount;
        if (damage >= item.maxDamage) {
            onBroken.accept(entity);
            shrink(1);
            damage = 0;
        }
    }

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().use(level, player, hand);
    }

    public void m_41674_(Level level, LivingEntity user, int timeLeft) {
        m_41720_().releaseUsing(this, level, user, timeLeft);
    }

    @Override public String toString() { return getCount() + " " + m_41720_(); }
}
