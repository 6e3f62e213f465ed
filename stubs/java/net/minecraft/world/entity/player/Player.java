// Stand-in for Minecraft's Player: swing strength, melee attack with Forge's AttackEntityEvent, cooldowns,
// inventory, dropping, chat lines.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>("player", 0.6F, 1.8F);

    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final List<ItemStack> inventory = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    /** Ticks since the last swing; the swing strength refills from it. */
    public int attackStrengthTicker = 100;

    protected Player(Level level) {
        super(TYPE, level);
        addAttribute(Attributes.f_22281_, 1);
    }

    public ItemCooldowns m_36335_() { return cooldowns; }

    /** Ticks a full swing takes with the held item. */
    public float attackDelay() { return (float) (20.0 / m_21205_().m_41720_().attackSpeed); }

    public float m_36403_(float partial) {
        return Math.max(0, Math.min(1, (attackStrengthTicker + partial) / attackDelay()));
    }

    /** A melee attack: Forge's event, then damage scaled by the swing strength, then the swing resets. */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        float damage = (float) (m_21051_(Attributes.f_22281_).getValue() + m_21205_().m_41720_().attackDamage);
        float strength = m_36403_(0.5F);
        attackStrengthTicker = 0;
        // Strength scales damage linearly here, while Minecraft uses 0.2 + 0.8 × strength², so
        // strength 0.5 gives half the damage here and 0.4 there, before crits and sweeps.
        target.m_6469_(m_269291_().m_269075_(this), damage * strength);
    }

    /**
     * randomly is ignored, and an empty stack still spawns an entity; Minecraft returns null for
     * an empty stack.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_20256_(m_20154_().m_82490_(0.3));
        item.pickupDelay = 40;
        m_9236_().addFreshEntity(item);
        return item;
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message.getString());
        m_9236_().log("chat to " + this + ": " + message.getString());
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_9236_().log("sound " + sound + " for " + this);
    }

    @Override
    public void tick() {
        attackStrengthTicker++;
        m_36335_().tick();
        super.tick();
    }
}
