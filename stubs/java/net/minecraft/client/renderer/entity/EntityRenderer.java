// Stand-in for Minecraft's EntityRenderer: draws one kind of entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityRenderer<T extends Entity> {
    public Vec3 m_7860_(T entity, float partial) { return Vec3.f_82478_; }

    /**
     * Empty; Minecraft's draws the name tag when shown.
     */
    public void m_7392_(T entity, float yaw, float partial, PoseStack poseStack, MultiBufferSource buffers, int light) {}
}
