// Stand-in for what Minecraft's thrown items share: use() throws an owned projectile along the look and uses one up.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;

public abstract class ThrowableItem extends Item {
    private final double speed;
    private final int cooldown;

    protected ThrowableItem(double speed, int cooldown) {
        this.speed = speed;
        this.cooldown = cooldown;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (cooldown > 0) player.m_36335_().addCooldown(this, cooldown);
        if (!level.f_46443_) {
            ThrowableItemProjectile projectile = new ThrowableItemProjectile(level);
            projectile.item = this;
            projectile.m_5602_(player);
            projectile.setPos(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
            projectile.m_20256_(player.m_20154_().m_82490_(speed));
            level.addFreshEntity(projectile);
        }
        // Unlike Minecraft's thrown items, this plays no sound and uses one up even in creative
        // mode, where Minecraft keeps it.
        stack.shrink(1);
        return new InteractionResultHolder<>(stack);
    }
}
