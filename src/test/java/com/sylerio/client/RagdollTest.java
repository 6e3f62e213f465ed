package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.ragdoll.RagdollManager;
import com.sylerio.config.SlicerConfig;
import com.sylerio.host.TestHost;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class RagdollTest {
    @Test
    void deathsFallAsRagdollsThatRestSinkAndGo() {
        Host host = TestHost.start(Dist.CLIENT);
        SlicerConfig.CLIENT.corpseSeconds.set(5);
        SlicerConfig.CLIENT.maxCorpses.set(2);
        DamageSource hit = host.player.m_269291_().m_269075_(host.player);
        // Three deaths in the air: only the newest two bodies are kept, and each is drawn whole (72 triangles, as quads).
        for (int i = 0; i < 3; i++) ClientFx.spawn(host, new Zombie(host.level), 2 * i, 3, 3).m_6469_(hit, 100);
        host.tick();
        String two = "ragdolls=2 [6b5j72t0c 6b5j72t0c ]";
        assertEquals(two, RagdollManager.debugSummary());
        assertEquals(2 * 72 * 4, ClientFx.frame(host, ClientFx.SKIN));
        // While paused nothing moves.
        Vec3 up = RagdollManager.newestCentre();
        host.mc.paused = true;
        host.tick(5);
        assertEquals(up, RagdollManager.newestCentre());
        host.mc.paused = false;
        // They fall onto the floor and stay there, still jointed, the head lying on the ground.
        host.tick(80);
        Vec3 down = RagdollManager.newestCentre();
        host.tick(10);
        assertTrue(down.f_82480_ > 0.1 && down.f_82480_ < 0.6, "head at " + down);
        assertEquals(down.f_82480_, RagdollManager.newestCentre().f_82480_, 0.02);
        assertEquals(two, RagdollManager.debugSummary());
        // Past corpseSeconds they sink into the ground, and 80 ticks later they are gone.
        host.tick(20);
        assertTrue(RagdollManager.newestCentre().f_82480_ < down.f_82480_ - 0.05);
        host.tick(80);
        assertEquals("ragdolls=0 []", RagdollManager.debugSummary());
    }
}
