// Stand-in for Minecraft's ZombieHorse: only its kind, size, health and mob type.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class ZombieHorse extends PathfinderMob {
    public static final EntityType<ZombieHorse> TYPE = new EntityType<>("zombie_horse", 1.4F, 1.6F);

    public ZombieHorse(Level level) { this(TYPE, level); }

    protected ZombieHorse(EntityType<?> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).setBaseValue(15);
        m_21153_(15);
    }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
}
