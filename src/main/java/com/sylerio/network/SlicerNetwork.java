/*
 * Creates the mod's one channel, named sylerio:main, and registers its six message types, each
 * with its encode, decode and handle functions and a direction. Message ids come from a counter in
 * call order, 0 for SlicePacket through 5 for PickupPacket. Both sides must therefore run register
 * with the same list in the same order.
 */
package com.sylerio.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SlicerNetwork {

    private SlicerNetwork() {}

    private static final String VERSION = "2";

    /**
     * Both version checks accept any value, so a peer that reports a version other than VERSION
     * still connects.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("sylerio", "main"),
        () -> VERSION,
        v -> true, v -> true
    );

    public static void register() {
        int id = 0;
        CHANNEL.registerMessage(id++,
            SlicePacket.class, SlicePacket::encode, SlicePacket::decode, SlicePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++,
            ThrowPacket.class, ThrowPacket::encode, ThrowPacket::decode, ThrowPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // SliceFxPacket is the only message sent from server to client.
        CHANNEL.registerMessage(id++,
            SliceFxPacket.class, SliceFxPacket::encode, SliceFxPacket::decode, SliceFxPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++,
            DeflectPacket.class, DeflectPacket::encode, DeflectPacket::decode, DeflectPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++,
            PunchPacket.class, PunchPacket::encode, PunchPacket::decode, PunchPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++,
            PickupPacket.class, PickupPacket::encode, PickupPacket::decode, PickupPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }
}
