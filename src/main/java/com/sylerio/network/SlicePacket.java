/*
 * Reports a blade contact from client to server: the target id, the hand, the touch point, the
 * plane normal, the blade velocity, the speed, and flags and counts that describe what the cut
 * removes. The server decodes the same fields in the same order and queues SliceServer.handleSlice
 * with the sending player on the main thread. Points stay doubles, while the normal and velocity
 * are narrowed to floats.
 */
package com.sylerio.network;

import com.sylerio.server.SliceServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/** Client → server.  The player's blade contacted an entity. */
public final class SlicePacket {

    public final int             entityId;
    public final InteractionHand hand;
    public final Vec3            point;      // touch point, world space
    public final Vec3            normal;     // blade plane normal
    public final Vec3            bladeVelocity; // blade velocity
    public final float           speed;
    public final boolean         lethal;
    public final boolean         allLegs;    // sever every leg at once
    public final boolean         headOnly;
    public final int             legsLost;
    public final int             armsLost;

    public SlicePacket(
        int entityId, InteractionHand hand, Vec3 point, Vec3 normal,
        Vec3 bladeVelocity, float speed
    ) {
        // The short form defaults to a lethal cut with no legs or arms lost and both allLegs and
        // headOnly false.
        this(entityId, hand, point, normal, bladeVelocity, speed, true, 0, 0, false, false);
    }

    /**
     * The parameter order (lethal, legsLost, armsLost, allLegs, headOnly) differs from the field
     * declaration order. encode writes and decode reads in this parameter order, not in field
     * order.
     */
    public SlicePacket(
        int entityId, InteractionHand hand, Vec3 point, Vec3 normal,
        Vec3 bladeVelocity, float speed, boolean lethal, int legsLost, int armsLost,
        boolean allLegs, boolean headOnly
    ) {
        this.lethal         = lethal;
        this.legsLost       = legsLost;
        this.armsLost       = armsLost;
        this.allLegs        = allLegs;
        this.headOnly       = headOnly;
        this.entityId       = entityId;
        this.hand           = hand;
        this.point          = point;
        this.normal         = normal;
        this.bladeVelocity  = bladeVelocity;
        this.speed          = speed;
    }

    public static void encode(SlicePacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.entityId);
        buf.writeBoolean(m.hand == InteractionHand.OFF_HAND);
        buf.writeDouble(m.point.f_82479_); buf.writeDouble(m.point.f_82480_); buf.writeDouble(m.point.f_82481_);
        buf.writeFloat((float) m.normal.f_82479_); buf.writeFloat((float) m.normal.f_82480_); buf.writeFloat((float) m.normal.f_82481_);
        buf.writeFloat((float) m.bladeVelocity.f_82479_); buf.writeFloat((float) m.bladeVelocity.f_82480_); buf.writeFloat((float) m.bladeVelocity.f_82481_);
        buf.writeFloat(m.speed);
        buf.writeBoolean(m.lethal);
        // writeByte keeps only the low eight bits and readByte sign-extends, so legsLost and
        // armsLost round-trip only within -128 to 127; for example, 2 comes back as 2.
        buf.writeByte(m.legsLost);
        buf.writeByte(m.armsLost);
        buf.writeBoolean(m.allLegs);
        buf.writeBoolean(m.headOnly);
    }

    public static SlicePacket decode(FriendlyByteBuf buf) {
        int id   = buf.m_130242_();
        InteractionHand hand = buf.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        Vec3 pt  = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 nrm = new Vec3(buf.readFloat(),  buf.readFloat(),  buf.readFloat());
        Vec3 vel = new Vec3(buf.readFloat(),  buf.readFloat(),  buf.readFloat());
        float spd = buf.readFloat();
        // Java evaluates arguments left to right, so these reads take lethal, the two counts,
        // allLegs and headOnly in the order encode wrote them.
        return new SlicePacket(id, hand, pt, nrm, vel, spd, buf.readBoolean(),
                               buf.readByte(), buf.readByte(), buf.readBoolean(),
                               buf.readBoolean());
    }

    public static void handle(SlicePacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> SliceServer.handleSlice(c.getSender(), m));
        c.setPacketHandled(true);
    }
}
