// Stand-in for Minecraft's TridentItem: drawn like a spear, thrown on release after 10 ticks of charge.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;

public class TridentItem extends Item {
    public TridentItem() {
        attackDamage = 8;
        attackSpeed = 1.1;
        maxDamage = 250;
        useAnim = UseAnim.SPEAR;
    }

    @Override public int getUseDuration(ItemStack stack) { return 72000; }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        user.usingItem = false;
        if (getUseDuration(stack) - timeLeft < 10 || level.f_46443_) return;
        ThrownTrident trident = new ThrownTrident(level);
        trident.m_5602_(user);
        trident.setPos(user.m_20185_(), user.m_20188_() - 0.1, user.m_20189_());
        trident.m_20256_(user.m_20154_().m_82490_(2.5));
        level.addFreshEntity(trident);
        // Unlike Minecraft's trident: no wear, sound or riptide, and creative mode still uses it
        // up.
        stack.shrink(1);
    }
}
