package com.sylerio.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.sylerio.client.MaimedEntities;
import com.sylerio.client.mesh.MeshCapture;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@code ModelPart} drawing: parts of a maimed entity that it lost are not drawn, bruised
 * parts are tinted, and while a {@link MeshCapture} is active each part and the cubes it draws are
 * reported to it.
 */
@Mixin(ModelPart.class)
public abstract class ModelPartMixin {

    private static final String RENDER =
        "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V";
    private static final String COMPILE =
        "compile(Lcom/mojang/blaze3d/vertex/PoseStack$Pose;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V";

    /** The purple of the server's bruise particles. */
    private static final float BRUISE_R = 0.45f, BRUISE_G = 0.1f, BRUISE_B = 0.55f;

    @Inject(method = RENDER, at = @At("HEAD"), cancellable = true)
    private void sylerio$enter(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
            float r, float g, float b, float a, CallbackInfo ci) {
        ModelPart self = (ModelPart) (Object) this;
        // A hidden part is skipped with its children, and is never pushed, so nothing pops it.
        if (MaimedEntities.hiddenNow != null && MaimedEntities.hiddenNow.contains(self)) {
            ci.cancel();
            return;
        }
        if (MeshCapture.active != null) MeshCapture.active.pushPart(self);
    }

    @Inject(method = RENDER, at = @At("RETURN"))
    private void sylerio$leave(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
            float r, float g, float b, float a, CallbackInfo ci) {
        if (MeshCapture.active != null) MeshCapture.active.popPart((ModelPart) (Object) this);
    }

    @Inject(method = COMPILE, at = @At("HEAD"))
    private void sylerio$beginCubes(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
            float r, float g, float b, float a, CallbackInfo ci) {
        if (MeshCapture.active != null) MeshCapture.active.beginCubes((ModelPart) (Object) this, pose);
    }

    @Inject(method = COMPILE, at = @At("RETURN"))
    private void sylerio$endCubes(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
            float r, float g, float b, float a, CallbackInfo ci) {
        if (MeshCapture.active != null) MeshCapture.active.endCubes();
    }

    // The colour arguments of compile are the floats 0 to 2 (red, green, blue).

    @ModifyVariable(method = COMPILE, at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private float sylerio$bruiseRed(float r) {
        return bruised() ? r * BRUISE_R : r;
    }

    @ModifyVariable(method = COMPILE, at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private float sylerio$bruiseGreen(float g) {
        return bruised() ? g * BRUISE_G : g;
    }

    @ModifyVariable(method = COMPILE, at = @At("HEAD"), ordinal = 2, argsOnly = true)
    private float sylerio$bruiseBlue(float b) {
        return bruised() ? b * BRUISE_B : b;
    }

    private boolean bruised() {
        return MaimedEntities.bruisedNow != null && MaimedEntities.bruisedNow.contains((ModelPart) (Object) this);
    }
}
