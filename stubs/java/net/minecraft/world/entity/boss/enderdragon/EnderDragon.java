// Stand-in for Minecraft's EnderDragon: only its kind, size, health and mob type.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    public static final EntityType<EnderDragon> TYPE = new EntityType<>("ender_dragon", 16.0F, 8.0F, 200);

    public EnderDragon(Level level) { this(TYPE, level); }

    protected EnderDragon(EntityType<?> type, Level level) { super(type, level); }
}
