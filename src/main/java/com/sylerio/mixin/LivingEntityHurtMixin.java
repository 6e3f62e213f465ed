package com.sylerio.mixin;

import com.sylerio.client.gore.GoreEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects at the tail of {@code LivingEntity.handleDamageEvent(DamageSource)} and passes
 * the hurt entity on to the client gore effects.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityHurtMixin {

    @Inject(
        method = "handleDamageEvent",
        at = @At("TAIL")
    )
    private void sylerio$bleed(DamageSource source, CallbackInfo ci) {
        // The cast through Object is needed because the compiler sees this as the mixin class; at
        // runtime it is the LivingEntity that was hurt.
        LivingEntity self = (LivingEntity) (Object) this;

        // only react on the client and never for the local player,
        // and for every other loaded entity regardless of whether it's hostile.
        if (!self.m_9236_().f_46443_) return;
        // This check comes after the one above, so Minecraft is only reached once that test has
        // passed.
        if (self == Minecraft.m_91087_().f_91074_) return;

        GoreEffects.onHurt(self, source);
    }
}
