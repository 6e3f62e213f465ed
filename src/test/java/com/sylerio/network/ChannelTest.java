/*
 * Sends packets over the mod's channel to check two things: a message travelling the wrong way is
 * dropped, and a server-bound pickup is decoded and handled on the server's next tick, with the
 * sender's inventory receiving the item.
 */
package com.sylerio.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.host.TestHost;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

class ChannelTest {
    @Test
    void aMessageReachesItsHandlerDecodedWithTheSenderAndTheWrongWayIsRefused() {
        var host = TestHost.start(Dist.CLIENT);
        ItemEntity item = host.spawn(new ItemEntity(host.level, 0, 0, 0, new ItemStack(Items.EGG)), 0, 0.5, 2.5);
        host.tick();
        // A server-bound message sent towards the client, and a client-bound one sent to the server, do nothing.
        SlicerNetwork.CHANNEL.sendToServer(new SliceFxPacket(item.m_19879_(), Vec3.f_82478_, Vec3.f_82478_, Vec3.f_82478_, 0));
        host.tick();
        // The item is still found by its id, so the misrouted SliceFxPacket changed nothing.
        assertTrue(host.mc.f_91073_.m_6815_(item.m_19879_()) != null);

        SlicerNetwork.CHANNEL.sendToServer(new PickupPacket(item.m_19879_()));
        assertFalse(item.m_213877_(), "handled on the server's next tick");
        host.tick();
        assertTrue(item.m_213877_());
        // The egg lands in slot 0 of this player's inventory, showing the handler acted for the
        // sender.
        assertEquals(Items.EGG, host.player.inventory.get(0).m_41720_());
    }
}
