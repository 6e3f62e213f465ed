// Stand-in for Minecraft's Zoglin: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Zoglin extends PathfinderMob implements Enemy {
    public static final EntityType<Zoglin> TYPE = new EntityType<>("zoglin", 1.4F, 1.4F, 40);

    public Zoglin(Level level) { this(TYPE, level); }

    protected Zoglin(EntityType<?> type, Level level) { super(type, level); }
}
