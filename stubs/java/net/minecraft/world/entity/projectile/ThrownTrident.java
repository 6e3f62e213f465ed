// Stand-in for Minecraft's ThrownTrident.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    public static final EntityType<ThrownTrident> TYPE = new EntityType<>("trident", 0.5F, 0.5F);

    public ThrownTrident(Level level) { super(TYPE, level); }
}
