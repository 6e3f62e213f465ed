// Stand-in for Minecraft's Endermite: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Endermite extends PathfinderMob implements Enemy {
    public static final EntityType<Endermite> TYPE = new EntityType<>("endermite", 0.4F, 0.3F, 8);

    public Endermite(Level level) { this(TYPE, level); }

    protected Endermite(EntityType<?> type, Level level) { super(type, level); }

    @Override public MobType m_6336_() { return MobType.f_21642_; }
}
