/*
 * Hurts a zombie and renders one client frame to check two things: blood is drawn only while the
 * client blood option is on, and the squirt's mist particles land beyond the zombie.
 */
package com.sylerio.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.gore.BloodPools;
import com.sylerio.config.SlicerConfig;
import com.sylerio.host.TestHost;

import java.util.List;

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
        // Counts what the frame drew with the blood pool render type, giving 0 when it drew none.
        return host.mc.m_91269_().m_110104_().drawn.getOrDefault(BloodPools.type(), 0);
    }

    @Test
    void aServerHurtLeavesBloodDropsOnTheClientOnlyWithBloodOn() {
        Host host = TestHost.start(Dist.CLIENT);
        List<String> record = host.mc.f_91073_.record;
        assertTrue(bloodDrawnAfterHurt(host) > 0);
        // The player at the origin hits the zombie at z = 3: the squirt's mist leaves the far side, the exit wound.
        List<String> mist = record.stream().filter(l -> l.startsWith("particle")).toList();
        assertFalse(mist.isEmpty());
        // The regex keeps the last argument of each particle line, its z coordinate. Every mist
        // particle must sit past z = 3, on the far side from the player at the origin.
        for (String l : mist) assertTrue(Double.parseDouble(l.replaceAll(".*, (\\S+)\\)$", "$1")) > 3, l);
        // A new host starts on fresh config files, so blood is switched off only for this second
        // run.
        host = TestHost.start(Dist.CLIENT);
        SlicerConfig.CLIENT.blood.set(false);
        assertEquals(0, bloodDrawnAfterHurt(host));
    }
}
