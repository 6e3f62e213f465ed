// Stand-in for Minecraft's DamageSource: the kind of damage, the direct and the causing entity, and a position.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity direct, causing;
    private final Vec3 position;

    /**
     * This stub takes the type's key, while Minecraft's constructor takes a holder of the
     * DamageType.
     */
    public DamageSource(ResourceKey<DamageType> type, Entity direct, Entity causing, Vec3 position) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
        this.position = position;
    }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.equals(key); }
    public Entity m_7640_() { return direct; }
    public Entity m_7639_() { return causing; }
    public Vec3 m_7270_() { return position != null ? position : direct != null ? direct.m_20182_() : null; }

    @Override public String toString() { return type.location() + (causing != null ? " by " + causing : ""); }
}
