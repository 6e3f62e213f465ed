// Stand-in for Minecraft's LivingEntityRenderer: Forge's RenderLivingEvent.Pre (cancel: nothing drawn), a humanoid
// model of ModelParts (head, body, two arms, two legs; 1/16 block units) into an entity render type, then Post.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Quaternionf;

public class LivingEntityRenderer extends EntityRenderer<LivingEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/humanoid.png");

    public final ModelPart root;

    public LivingEntityRenderer() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, 0, -4, -8, -4, 8, 8, 8));
        parts.put("body", part(0, 0, 0, -4, 0, -2, 8, 12, 4));
        parts.put("right_arm", part(-5, 2, 0, -3, -2, -2, 4, 12, 4));
        parts.put("left_arm", part(5, 2, 0, -1, -2, -2, 4, 12, 4));
        parts.put("right_leg", part(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
        parts.put("left_leg", part(1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
        root = new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float px, float py, float pz, float x, float y, float z, float w, float h, float d) {
        ModelPart p = new ModelPart(List.of(new ModelPart.Cube(x, y, z, w, h, d)), Map.of());
        p.x = px;
        p.y = py;
        p.z = pz;
        return p;
    }

    @Override
    public void m_7392_(LivingEntity entity, float yaw, float partial, PoseStack poseStack, MultiBufferSource buffers,
                        int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, poseStack))) return;
        poseStack.m_85836_();
        // Uses the body yaw as is, with no interpolation by partial and none of Minecraft's death
        // tilt.
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - entity.f_20883_)));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        // Always the no-overlay value, so hurt entities get no red tint, and no layers or limb
        // animation follow as in Minecraft's.
        root.render(poseStack, buffers.m_6299_(RenderType.entityCutout(TEXTURE)), light, OverlayTexture.f_118083_,
                1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, poseStack));
    }
}
