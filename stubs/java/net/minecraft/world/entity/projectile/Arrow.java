// Stand-in for Minecraft's Arrow (the plain arrow a bow shoots).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public static final EntityType<Arrow> TYPE = new EntityType<>("arrow", 0.5F, 0.5F);

    public Arrow(Level level) { super(TYPE, level); }
}
