// Stand-in for Minecraft's Phantom: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Phantom extends Mob implements Enemy {
    public static final EntityType<Phantom> TYPE = new EntityType<>("phantom", 0.9F, 0.5F);

    public Phantom(Level level) { this(TYPE, level); }

    protected Phantom(EntityType<?> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).setBaseValue(20);
        m_21153_(20);
    }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
}
