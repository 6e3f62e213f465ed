/*
 * Checks that leaving the world, and also joining a level again without leaving, each drop every
 * ragdoll and stop blood pools from drawing.
 */
package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.gore.BloodPools;
import com.sylerio.client.ragdoll.RagdollManager;
import com.sylerio.host.TestHost;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class LeaveWorldTest {
    /** Cuts a zombie up: a ragdoll, and blood that is drawn. */
    private static void gore(Host host) {
        Zombie zombie = ClientFx.spawn(host, new Zombie(host.level), 0, 0, 3);
        ClientFx.sliceFx(host, zombie, 0, new Vec3(0, 1.1, 3), ClientFx.UP);
        // One slice must leave exactly one ragdoll and visible blood, so the clearing below starts
        // from real gore.
        assertTrue(RagdollManager.debugSummary().startsWith("ragdolls=1 "));
        assertTrue(ClientFx.frame(host, BloodPools.type()) > 0);
    }

    @Test
    void loggingOutOrChangingLevelClearsRagdollsAndBlood() {
        Host host = TestHost.start(Dist.CLIENT);
        gore(host);
        host.mc.leaveWorld();
        // Leaving empties the ragdoll list at once. Blood is measured only after a level is joined
        // again.
        assertEquals("ragdolls=0 []", RagdollManager.debugSummary());
        host.mc.joinWorld(host.level, host.player);
        assertEquals(0, ClientFx.frame(host, BloodPools.type()));

        gore(host);
        host.mc.joinWorld(host.level, host.player); // another level
        host.tick();
        assertEquals("ragdolls=0 []", RagdollManager.debugSummary());
        // Joining another level clears blood as well as ragdolls: no blood-pool vertices may be
        // drawn.
        assertEquals(0, ClientFx.frame(host, BloodPools.type()));
    }
}
