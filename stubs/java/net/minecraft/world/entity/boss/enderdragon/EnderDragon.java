// Stand-in for Minecraft's EnderDragon: only its kind, size, health and mob type.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    public static final EntityType<EnderDragon> TYPE = new EntityType<>("ender_dragon", 16.0F, 8.0F);

    public EnderDragon(Level level) { this(TYPE, level); }

    protected EnderDragon(EntityType<?> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).setBaseValue(200);
        m_21153_(200);
    }
}
