/*
 * Checks mod construction on a client host. The two TOML config files must be written with their
 * sections and comments, the network channel must hold the six packet types in a fixed id order,
 * and the Mods-menu factory must build a GoreScreen. A second test sets the sylerio.selftest
 * property and expects construction to fail.
 */
package com.sylerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import com.sylerio.client.GoreScreen;
import com.sylerio.host.TestHost;
import com.sylerio.network.DeflectPacket;
import com.sylerio.network.PickupPacket;
import com.sylerio.network.PunchPacket;
import com.sylerio.network.SliceFxPacket;
import com.sylerio.network.SlicePacket;
import com.sylerio.network.SlicerNetwork;
import com.sylerio.network.ThrowPacket;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void clientStartWritesConfigsRegistersMessagesAndTheGoreScreen() throws Exception {
        var host = TestHost.start(Dist.CLIENT);
        // Both files are read back right after start, so they must already be written during
        // construction, with section headers and the comment lines that precede entries.
        String client = Files.readString(Path.of("config", "sylerio-client.toml"));
        String common = Files.readString(Path.of("config", "sylerio-common.toml"));
        assertTrue(client.contains("[slicing]") && client.contains("[bodies]") && client.contains("haptics = true"));
        assertTrue(client.contains("#How fast the tip of the blade must move to cut"), client);
        assertTrue(common.contains("[combat]") && common.contains("#Allow mobs to be sliced in half."), common);

        List<Class<?>> types = List.of(SlicePacket.class, ThrowPacket.class, SliceFxPacket.class, DeflectPacket.class,
                PunchPacket.class, PickupPacket.class);
        // Ids follow the list above, 0 to 5. Only id 2, SliceFxPacket, goes to the client; every
        // other message is PLAY_TO_SERVER.
        for (int id = 0; id < 6; id++) {
            SimpleChannel.Message<?> m = SlicerNetwork.CHANNEL.messages.get(id);
            assertEquals(types.get(id), m.type());
            assertEquals(Optional.of(id == 2 ? NetworkDirection.PLAY_TO_CLIENT : NetworkDirection.PLAY_TO_SERVER), m.direction());
        }
        var factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        // The factory gets a null parent here and must still return a GoreScreen.
        assertInstanceOf(GoreScreen.class, factory.screenFunction().apply(host.mc, null));
    }

    @Test
    void aDevToolPropertyNamingAMissingClassAbortsConstruction() {
        // The property is cleared in finally so later tests in the same JVM start without it.
        // While it is set, TestHost.start must throw IllegalStateException.
        System.setProperty("sylerio.selftest", "true");
        try {
            assertThrows(IllegalStateException.class, () -> TestHost.start(Dist.CLIENT));
        } finally {
            System.clearProperty("sylerio.selftest");
        }
    }
}
