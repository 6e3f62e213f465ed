/*
 * Reports a sword throw from client to server: which hand released it, the hand's world position
 * and the throw velocity, with no entity id. handle queues ThrowServer.handleThrow with the
 * sending player onto the main thread.
 */
package com.sylerio.network;

import com.sylerio.server.ThrowServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/** Client → server.  The player threw their sword. */
public final class ThrowPacket {

    public final InteractionHand hand;
    public final Vec3            origin;    // hand world position at release
    public final Vec3            velocity;  // throw velocity

    public ThrowPacket(InteractionHand hand, Vec3 origin, Vec3 velocity) {
        this.hand     = hand;
        this.origin   = origin;
        this.velocity = velocity;
    }

    public static void encode(ThrowPacket m, FriendlyByteBuf buf) {
        // The hand is one flag, true for OFF_HAND, and decode turns false into MAIN_HAND; it must
        // stay the first field for decode to read it first.
        buf.writeBoolean(m.hand == InteractionHand.OFF_HAND);
        buf.writeDouble(m.origin.f_82479_);   buf.writeDouble(m.origin.f_82480_);   buf.writeDouble(m.origin.f_82481_);
        // The origin keeps full double precision while the velocity is narrowed to floats, giving
        // 37 bytes in all: 1 for the flag, 24 for the origin and 12 for the velocity.
        buf.writeFloat((float) m.velocity.f_82479_);
        buf.writeFloat((float) m.velocity.f_82480_);
        buf.writeFloat((float) m.velocity.f_82481_);
    }

    public static ThrowPacket decode(FriendlyByteBuf buf) {
        InteractionHand hand = buf.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        Vec3 origin   = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 velocity = new Vec3(buf.readFloat(),  buf.readFloat(),  buf.readFloat());
        return new ThrowPacket(hand, origin, velocity);
    }

    public static void handle(ThrowPacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> ThrowServer.handleThrow(c.getSender(), m));
        c.setPacketHandled(true);
    }
}
