// Stand-in for Minecraft's Projectile: an owned entity that flies by its motion.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<?> type, Level level) { super(type, level); }

    /**
     * Unlike Minecraft, a removed owner is still returned here.
     */
    public Entity m_19749_() { return owner; }
    public void m_5602_(Entity owner) { this.owner = owner; }

    @Override
    public void copyFrom(Entity o) {
        super.copyFrom(o);
        Entity serverOwner = ((Projectile) o).owner;
        owner = serverOwner == null ? null : m_9236_().copyOf(serverOwner);
    }
}
