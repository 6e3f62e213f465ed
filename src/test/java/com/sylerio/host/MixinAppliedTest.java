package com.sylerio.host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class MixinAppliedTest {

    @Test
    void hostAgentWeavesTheHurtMixinIntoLivingEntity() {
        assertTrue(Arrays.stream(LivingEntity.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("bleed")),
                "LivingEntityHurtMixin was not applied: is the test JVM started with the host agent?");
    }
}
