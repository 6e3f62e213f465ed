/*
 * Sends a single entity id from client to server, where handle queues ThrowServer.handlePickup
 * with the sending player so it runs on the main thread rather than the network thread.
 */
package com.sylerio.network;

import com.sylerio.server.ThrowServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: pick up the entity with the given id. */
public final class PickupPacket {

    public final int entityId;

    public PickupPacket(int entityId) { this.entityId = entityId; }

    /**
     * The id is the whole payload, so this pair is the only wire format to keep in step.
     */
    public static void encode(PickupPacket m, FriendlyByteBuf b) { b.m_130130_(m.entityId); }

    public static PickupPacket decode(FriendlyByteBuf b) {
        return new PickupPacket(b.m_130242_());
    }

    public static void handle(PickupPacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> ThrowServer.handlePickup(c.getSender(), m));
        c.setPacketHandled(true);
    }
}
