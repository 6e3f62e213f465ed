/*
 * Carries slice effects from server to client: an entity id, a hit point kept as doubles, a normal
 * and a push vector narrowed to floats, and a mode code from the constants below. decode mirrors
 * encode field for field. handle queues the effect onto the client main thread and passes it to
 * ClientSliceHandler.handle.
 */
package com.sylerio.network;

import com.sylerio.client.ClientSliceHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client.  Slice effects for an entity. */
public final class SliceFxPacket {

    public final int  entityId;
    public final Vec3 point;
    public final Vec3 normal;
    public final Vec3 push;
    public final int mode;  // KILL, MAIM, DEATH, KNOCKOUT or WAKE

    /**
     * Mode codes travel as one signed byte, so any new code must stay within -128 to 127 to decode
     * unchanged.
     */
    public static final int KILL = 0;
    public static final int MAIM = 1;
    public static final int DEATH = 2;
    public static final int KNOCKOUT = 3;
    public static final int WAKE = 4;

    public SliceFxPacket(int entityId, Vec3 point, Vec3 normal, Vec3 push,
                         int mode) {
        this.mode = mode;
        this.entityId = entityId;
        this.point    = point;
        this.normal   = normal;
        this.push     = push;
    }

    public static void encode(SliceFxPacket m, FriendlyByteBuf b) {
        b.m_130130_(m.entityId);
        b.writeDouble(m.point.f_82479_); b.writeDouble(m.point.f_82480_); b.writeDouble(m.point.f_82481_);
        b.writeFloat((float) m.normal.f_82479_); b.writeFloat((float) m.normal.f_82480_); b.writeFloat((float) m.normal.f_82481_);
        b.writeFloat((float) m.push.f_82479_); b.writeFloat((float) m.push.f_82480_); b.writeFloat((float) m.push.f_82481_);
        b.writeByte(m.mode);
    }

    public static SliceFxPacket decode(FriendlyByteBuf b) {
        int id = b.m_130242_();
        Vec3 pt  = new Vec3(b.readDouble(), b.readDouble(), b.readDouble());
        Vec3 nrm = new Vec3(b.readFloat(), b.readFloat(), b.readFloat());
        Vec3 push = new Vec3(b.readFloat(), b.readFloat(), b.readFloat());
        int mode  = b.readByte();
        return new SliceFxPacket(id, pt, nrm, push, mode);
    }

    /** Runs only on the client. */
    public static void handle(SliceFxPacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The nested supplier means ClientSliceHandler.handle is only reached when running on the
        // client dist; on a dedicated server nothing is called.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientSliceHandler.handle(m)));
        c.setPacketHandled(true);
    }
}
