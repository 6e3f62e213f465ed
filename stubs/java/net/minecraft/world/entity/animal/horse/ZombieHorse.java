// Stand-in for Minecraft's ZombieHorse: only its kind, size, health and mob type.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class ZombieHorse extends PathfinderMob {
    public static final EntityType<ZombieHorse> TYPE = new EntityType<>("zombie_horse", 1.4F, 1.6F, 15);

    public ZombieHorse(Level level) { this(TYPE, level); }

    protected ZombieHorse(EntityType<?> type, Level level) { super(type, level); }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
}
