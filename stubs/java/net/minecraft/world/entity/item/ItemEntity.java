// Stand-in for Minecraft's ItemEntity: an item lying in the world, picked up through Forge's event.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    public static final EntityType<ItemEntity> TYPE = new EntityType<>("item", 0.25F, 0.25F);

    private ItemStack stack;
    /** Ticks before a player can pick this up (a dropped item waits). */
    public int pickupDelay;

    public ItemEntity(Level level) { this(level, 0, 0, 0, ItemStack.f_41583_); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(TYPE, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }

    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || m_213877_() || pickupDelay > 0) return;
        if (MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this))) return;
        // The whole stack always goes in and the entity is removed; Minecraft adds only what fits
        // and leaves the rest lying.
        player.inventory.add(stack);
        m_142687_(RemovalReason.DISCARDED);
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
    }

    @Override
    public void copyFrom(Entity o) {
        super.copyFrom(o);
        stack = ((ItemEntity) o).stack;
    }
}
