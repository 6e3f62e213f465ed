// Stand-in for Minecraft's thrown item projectiles (snowball, egg, ender pearl, potion, bottle o' enchanting).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class ThrowableItemProjectile extends Projectile {
    public static final EntityType<ThrowableItemProjectile> TYPE = new EntityType<>("thrown_item", 0.25F, 0.25F);

    public Item item;

    public ThrowableItemProjectile(Level level) { super(TYPE, level); }

    @Override protected double gravity() { return 0.03; }
}
