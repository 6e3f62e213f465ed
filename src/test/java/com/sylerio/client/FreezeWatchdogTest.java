/*
 * Checks the client freeze log. Five normal ticks must write nothing containing "froze" to
 * System.err. A tick after a 700 ms sleep must log the gap in milliseconds, followed by the same
 * text that RagdollManager.debugSummary() returns.
 */
package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.ragdoll.RagdollManager;
import com.sylerio.host.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class FreezeWatchdogTest {
    @Test
    void aLongGapBetweenClientTicksIsLoggedWithTheRagdollsAndAShortOneIsNot() throws InterruptedException {
        Host host = TestHost.start(Dist.CLIENT);
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 2);
        host.tick();
        zombie.m_6469_(host.player.m_269291_().m_269075_(host.player), 1000); // falls as a ragdoll
        host.tick(3);
        // System.err is swapped for an in-memory stream and restored in finally, so a failing tick
        // cannot leave the capture in place.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        String quick;
        try {
            host.tick(5);
            quick = log.toString();
            Thread.sleep(700);
            host.tick();
        } finally {
            System.setErr(err);
        }
        assertFalse(quick.contains("froze"), quick);
        // The first group must be at least the 700 ms slept. The last group must begin with
        // ragdolls=1, since the single zombie killed above is the only ragdoll.
        Matcher m = Pattern.compile("game froze for (\\d+) ms; .*; (.*)").matcher(log.toString().trim());
        assertTrue(m.find(), log.toString());
        assertTrue(Integer.parseInt(m.group(1)) >= 700);
        assertTrue(m.group(2).startsWith("ragdolls=1 ["), m.group(2));
        assertEquals(RagdollManager.debugSummary(), m.group(2));
    }
}
