// Stand-in for Minecraft's AttributeInstance: a base value and modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public void setBaseValue(double base) { this.base = base; }
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public void m_22120_(UUID id) { modifiers.remove(id); }
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on " + attribute);
        }
    }

    /** base plus additions, then each MULTIPLY_BASE adds amount x that, then MULTIPLY_TOTAL multiplies. */
    public double getValue() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADDITION) v += m.amount();
        double r = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.MULTIPLY_BASE) r += v * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.MULTIPLY_TOTAL) r *= 1 + m.amount();
        // Returns r unclamped; Minecraft passes it through the attribute's sanitizeValue, which
        // keeps a ranged attribute such as max health within its bounds.
        return r;
    }
}
