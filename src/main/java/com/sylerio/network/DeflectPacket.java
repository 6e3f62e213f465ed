/*
 * Carries an arrow's entity id and the blade's velocity from client to server. On the server,
 * handle queues ArrowServer.handleDeflect with the sending player onto the main thread. The id is
 * written with m_130130_ and read back with m_130242_, followed by three floats, so decode must
 * read in exactly the order encode writes.
 */
package com.sylerio.network;

import com.sylerio.server.ArrowServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/** Client → server.  The player deflected an arrow with the blade. */
public final class DeflectPacket {

    public final int  entityId;       // arrow entity id
    public final Vec3 bladeVelocity;  // blade velocity

    public DeflectPacket(int entityId, Vec3 bladeVelocity) {
        this.entityId      = entityId;
        this.bladeVelocity = bladeVelocity;
    }

    public static void encode(DeflectPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.entityId);
        // Each component is narrowed to float, so the velocity the server decodes loses double
        // precision.
        buf.writeFloat((float) m.bladeVelocity.f_82479_);
        buf.writeFloat((float) m.bladeVelocity.f_82480_);
        buf.writeFloat((float) m.bladeVelocity.f_82481_);
    }

    public static DeflectPacket decode(FriendlyByteBuf buf) {
        return new DeflectPacket(
            buf.m_130242_(),
            new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat())
        );
    }

    public static void handle(DeflectPacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> ArrowServer.handleDeflect(c.getSender(), m));
        c.setPacketHandled(true);
    }
}
