// Stand-in for Minecraft's LivingEntity: health, hurt and death with Forge's events, attributes, effects, hands.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public int f_20919_;
    public float f_20883_;
    private LivingEntity lastHurtByMob;
    public int swingTime;
    public InteractionHand swingingArm;
    /** Host: the item being used (drawn) and the ticks it has been used. */
    public int useTicks;
    public boolean usingItem;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        addAttribute(Attributes.f_22276_, type.maxHealth);
        addAttribute(Attributes.f_22279_, 0.1);
        health = m_21233_();
    }

    protected void addAttribute(Attribute attribute, double base) {
        attributes.put(attribute, new AttributeInstance(attribute, base));
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public float m_21233_() { return (float) attributes.get(Attributes.f_22276_).getValue(); }
    public float m_21223_() { return health; }
    public void m_21153_(float value) { health = Math.max(0, Math.min(value, m_21233_())); }
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public MobType m_6336_() { return MobType.UNDEFINED; }

    public boolean m_7292_(MobEffectInstance effect) {
        // An effect of the same kind is simply replaced; Minecraft merges it with the existing
        // one, keeping the stronger or longer.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    public boolean m_6117_() { return usingItem; }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        swingTime = 1;
        swingingArm = hand;
    }

    /** The item in this hand broke. */
    public void m_21190_(InteractionHand hand) {
        m_9236_().log("break " + m_21120_(hand).m_41720_() + " of " + this);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || !m_6084_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        // Armour, absorption and the hurt cooldown are not applied; Minecraft lowers the amount by
        // armour and absorption, and ignores a hit during the invulnerability ticks unless it is
        // stronger than the last one.
        health = Math.max(0, health - hurt.getAmount());
        m_9236_().entityHurt(this, source);
        if (health <= 0) MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        return true;
    }

    /** On the client: the server said this entity was hurt. */
    public void handleDamageEvent(DamageSource source) {
        m_9236_().log(this + " hurt by " + source);
    }

    @Override
    public void tick() {
        super.tick();
        if (swingTime > 0 && ++swingTime > 6) swingTime = 0;
        if (usingItem) useTicks++;
        effects.values().removeIf(e -> e.tickDown() <= 0);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
        if (m_21224_() && !m_213877_() && ++f_20919_ >= 20) m_142687_(RemovalReason.KILLED);
    }

    @Override
    public void copyFrom(Entity o) {
        super.copyFrom(o);
        LivingEntity l = (LivingEntity) o;
        health = l.health;
        f_20919_ = l.f_20919_;
        f_20883_ = l.f_20883_;
        equipment.clear();
        equipment.putAll(l.equipment);
        usingItem = l.usingItem;
    }
}
