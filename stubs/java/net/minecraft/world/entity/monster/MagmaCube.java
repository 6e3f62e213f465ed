// Stand-in for Minecraft's MagmaCube: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MagmaCube extends Slime {
    public static final EntityType<MagmaCube> TYPE = new EntityType<>("magma_cube", 1.0F, 1.0F, 16);

    public MagmaCube(Level level) { this(TYPE, level); }

    protected MagmaCube(EntityType<?> type, Level level) { super(type, level); }
}
