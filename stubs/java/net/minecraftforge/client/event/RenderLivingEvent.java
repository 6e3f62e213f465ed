// Stand-in for Forge's RenderLivingEvent: posted before (cancel: not drawn) and after a living entity is drawn.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderLivingEvent<T extends LivingEntity, M> extends Event {
    private final LivingEntity entity;
    private final PoseStack poseStack;

    protected RenderLivingEvent(LivingEntity entity, PoseStack poseStack) {
        this.entity = entity;
        this.poseStack = poseStack;
    }

    /**
     * Returns plain LivingEntity here, where Forge's returns T; Forge's event also carries the
     * renderer, buffers and packed light.
     */
    public LivingEntity getEntity() { return entity; }
    public PoseStack getPoseStack() { return poseStack; }

    public static class Pre<T extends LivingEntity, M> extends RenderLivingEvent<T, M> {
        public Pre(LivingEntity entity, PoseStack poseStack) { super(entity, poseStack); }
    }

    public static class Post<T extends LivingEntity, M> extends RenderLivingEvent<T, M> {
        public Post(LivingEntity entity, PoseStack poseStack) { super(entity, poseStack); }
    }
}
