/*
 * Starts the mod on a dedicated-server host and checks three things: only the server-side
 * subscriber joins the Forge event bus, no config-screen factory is registered, and the server
 * runs three ticks.
 */
package com.sylerio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.ClientSetup;
import com.sylerio.client.ragdoll.RagdollManager;
import com.sylerio.host.TestHost;
import com.sylerio.server.SliceServer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.Test;

class DedicatedServerStartTest {
    @Test
    void dedicatedServerLoadsNoClientSubscriberAndNoScreenFactory() {
        var host = TestHost.start(Dist.DEDICATED_SERVER);
        // The dedicated-server host must build no client, so host.mc stays null.
        assertNull(host.mc);
        assertTrue(MinecraftForge.EVENT_BUS.isRegistered(SliceServer.class));
        assertFalse(MinecraftForge.EVENT_BUS.isRegistered(RagdollManager.class));
        assertFalse(MinecraftForge.EVENT_BUS.isRegistered(ClientSetup.class));
        assertTrue(ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).isEmpty());
        // After three host ticks, m_129921_ on the server must equal exactly 3.
        host.tick(3);
        assertTrue(host.server.m_129921_() == 3);
    }
}
