// Stand-in for Minecraft's Allay: only its kind, size, health and mob type.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Allay extends PathfinderMob {
    public static final EntityType<Allay> TYPE = new EntityType<>("allay", 0.35F, 0.6F, 20);

    public Allay(Level level) { this(TYPE, level); }

    protected Allay(EntityType<?> type, Level level) { super(type, level); }
}
