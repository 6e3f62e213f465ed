// Stand-in for Minecraft's Phantom: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.level.Level;

public class Phantom extends Mob implements Enemy {
    public static final EntityType<Phantom> TYPE = new EntityType<>("phantom", 0.9F, 0.5F, 20);

    public Phantom(Level level) { this(TYPE, level); }

    protected Phantom(EntityType<?> type, Level level) { super(type, level); }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
}
