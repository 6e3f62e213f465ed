// Stand-in for Minecraft's Zombie: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Zombie extends PathfinderMob implements Enemy {
    public static final EntityType<Zombie> TYPE = new EntityType<>("zombie", 0.6F, 1.95F, 20);

    public Zombie(Level level) { this(TYPE, level); }

    protected Zombie(EntityType<?> type, Level level) { super(type, level); }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
}
