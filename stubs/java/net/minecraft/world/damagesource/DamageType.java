// Stand-in for Minecraft's DamageType (a kind of damage, named by its key).
package net.minecraft.world.damagesource;

public final class DamageType {}
