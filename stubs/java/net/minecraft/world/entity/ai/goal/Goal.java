// Stand-in for Minecraft's Goal (an AI behaviour).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {}
