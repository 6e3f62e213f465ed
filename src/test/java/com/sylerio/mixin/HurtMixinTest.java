package com.sylerio.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.gore.BloodPools;
import com.sylerio.config.SlicerConfig;
import com.sylerio.host.TestHost;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class HurtMixinTest {
    private static int bloodDrawnAfterHurt(Host host) {
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 3);
        host.tick();
        zombie.m_6469_(host.player.m_269291_().m_269075_(host.player), 2);
        host.mc.renderFrame(0.5F);
        return host.mc.m_91269_().m_110104_().drawn.getOrDefault(BloodPools.type(), 0);
    }

    @Test
    void aServerHurtLeavesBloodDropsOnTheClientOnlyWithBloodOn() {
        Host host = TestHost.start(Dist.CLIENT);
        assertTrue(bloodDrawnAfterHurt(host) > 0);
        host = TestHost.start(Dist.CLIENT);
        SlicerConfig.CLIENT.blood.set(false);
        assertEquals(0, bloodDrawnAfterHurt(host));
    }
}
