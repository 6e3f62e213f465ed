/*
 * Reports a punch landing on an entity. The client encodes the target id, the kind code, the hand,
 * the contact point and the speed. The server decodes them in the same order and queues
 * CombatServer.handlePunch with the sending player on the main thread. FIST and ARROW_STAB are the
 * only kind codes defined.
 */
package com.sylerio.network;

import com.sylerio.server.CombatServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server.  The player landed a VR punch on an entity — fist or arrow stab.
 */
public final class PunchPacket {

    public static final int FIST       = 0;
    public static final int ARROW_STAB = 1;

    public final int             entityId;
    public final int             kind;      // FIST or ARROW_STAB
    public final InteractionHand hand;
    public final Vec3            point;     // contact point
    public final float           speed;     // speed at contact

    public PunchPacket(int entityId, int kind, InteractionHand hand, Vec3 point, float speed) {
        this.entityId = entityId;
        this.kind     = kind;
        this.hand     = hand;
        this.point    = point;
        this.speed    = speed;
    }

    public static void encode(PunchPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.entityId);
        // kind goes out as one byte and readByte sign-extends it, so only codes from -128 to 127
        // survive the trip; 0 and 1 come back unchanged.
        buf.writeByte(m.kind);
        // A single flag stands for the hand: true means OFF_HAND, and decode maps false to
        // MAIN_HAND.
        buf.writeBoolean(m.hand == InteractionHand.OFF_HAND);
        buf.writeDouble(m.point.f_82479_);
        buf.writeDouble(m.point.f_82480_);
        buf.writeDouble(m.point.f_82481_);
        buf.writeFloat(m.speed);
    }

    public static PunchPacket decode(FriendlyByteBuf buf) {
        int id   = buf.m_130242_();
        int kind = buf.readByte();
        InteractionHand hand = buf.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        Vec3 pt = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        return new PunchPacket(id, kind, hand, pt, buf.readFloat());
    }

    public static void handle(PunchPacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> CombatServer.handlePunch(c.getSender(), m));
        c.setPacketHandled(true);
    }
}
