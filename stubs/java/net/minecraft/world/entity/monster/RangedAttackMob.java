// Stand-in for Minecraft's RangedAttackMob marker.
package net.minecraft.world.entity.monster;

public interface RangedAttackMob {}
