/*
 * Round-trips each packet type through its encode and decode methods on a fresh buffer and
 * compares the fields, showing which travel at full precision and which are narrowed. Positions
 * come back exactly, direction and velocity vectors come back rounded to float, and small counts
 * and kinds come back as signed bytes.
 */
package com.sylerio.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PacketCodecTest {

    /**
     * A z of 1.0e7 + 0.1 cannot survive a float, so an exact match shows positions are carried as
     * doubles.
     */
    private static final Vec3 P = new Vec3(1.1, -64.25, 1.0e7 + 0.1);
    private static final Vec3 V = new Vec3(0.1, -0.2, 3.3);
    /**
     * V with each component rounded through float: what a vector carried as floats decodes to.
     */
    private static final Vec3 VF = new Vec3((float) 0.1, (float) -0.2, (float) 3.3);

    /** Encodes, decodes and checks that decode read exactly what encode wrote. */
    private static <T> T trip(T m, BiConsumer<T, FriendlyByteBuf> enc, Function<FriendlyByteBuf, T> dec) {
        ByteBuf raw = Unpooled.buffer();
        // Both wrappers share raw and its read and write positions, so decode starts at the first
        // byte encode wrote.
        enc.accept(m, new FriendlyByteBuf(raw));
        T out = dec.apply(new FriendlyByteBuf(raw));
        // Any byte left unread means decode read fewer bytes than encode wrote.
        assertEquals(0, raw.readableBytes(), "bytes left over");
        return out;
    }

    @Test
    void slicePacket() {
        // 256 and 200 are passed as the leg and arm counts. With one byte each, 256 keeps only its
        // low eight bits, giving 0, and 200 reads back signed as 200 - 256 = -56.
        SlicePacket s = trip(new SlicePacket(300, InteractionHand.OFF_HAND, P, V, V, 2.5f, false, 256, 200, true, false),
                SlicePacket::encode, SlicePacket::decode);
        assertEquals(300, s.entityId);
        assertEquals(InteractionHand.OFF_HAND, s.hand);
        assertEquals(P, s.point);
        assertEquals(VF, s.normal);
        assertEquals(VF, s.bladeVelocity);
        assertEquals(2.5f, s.speed);
        assertEquals(false, s.lethal);
        assertEquals(0, s.legsLost);
        assertEquals(-56, s.armsLost);
        assertEquals(true, s.allLegs);
        assertEquals(false, s.headOnly);
        // A second packet with the other hand and flipped flags shows that each boolean is carried
        // on its own.
        SlicePacket h = trip(new SlicePacket(0, InteractionHand.MAIN_HAND, P, V, V, 1f, true, 1, 2, false, true),
                SlicePacket::encode, SlicePacket::decode);
        assertEquals(InteractionHand.MAIN_HAND, h.hand);
        assertEquals(true, h.lethal);
        assertEquals(1, h.legsLost);
        assertEquals(2, h.armsLost);
        assertEquals(true, h.headOnly);
    }

    @Test
    void throwPacket() {
        ThrowPacket t = trip(new ThrowPacket(InteractionHand.OFF_HAND, P, V), ThrowPacket::encode, ThrowPacket::decode);
        assertEquals(InteractionHand.OFF_HAND, t.hand);
        assertEquals(P, t.origin);
        assertEquals(VF, t.velocity);
    }

    @Test
    void sliceFxPacket() {
        SliceFxPacket f = trip(new SliceFxPacket(-1, P, V, new Vec3(0.5, 0, -0.1), 200),
                SliceFxPacket::encode, SliceFxPacket::decode);
        assertEquals(-1, f.entityId);
        assertEquals(P, f.point);
        assertEquals(VF, f.normal);
        // 0.5 and 0 are exact in float, so only the -0.1 component is rounded.
        assertEquals(new Vec3(0.5, 0, (float) -0.1), f.push);
        // A mode of 200 wraps the same way to -56, while WAKE below comes back unchanged.
        assertEquals(-56, f.mode);
        assertEquals(SliceFxPacket.WAKE, trip(new SliceFxPacket(1, P, V, V, SliceFxPacket.WAKE),
                SliceFxPacket::encode, SliceFxPacket::decode).mode);
    }

    @Test
    void deflectPacket() {
        DeflectPacket d = trip(new DeflectPacket(Integer.MAX_VALUE, V), DeflectPacket::encode, DeflectPacket::decode);
        assertEquals(Integer.MAX_VALUE, d.entityId);
        // 0.1 rounded to float and widened back to double is 0.10000000149011612.
        assertEquals(0.10000000149011612, d.bladeVelocity.f_82479_);
        assertEquals(VF, d.bladeVelocity);
    }

    @Test
    void punchPacket() {
        PunchPacket p = trip(new PunchPacket(127, PunchPacket.ARROW_STAB, InteractionHand.OFF_HAND, P, 7.75f),
                PunchPacket::encode, PunchPacket::decode);
        assertEquals(127, p.entityId);
        assertEquals(PunchPacket.ARROW_STAB, p.kind);
        assertEquals(InteractionHand.OFF_HAND, p.hand);
        assertEquals(P, p.point);
        assertEquals(7.75f, p.speed);
        // 128 is one past the largest signed byte, yet the id comes back whole, unlike the kind of
        // 200, which wraps to -56.
        PunchPacket q = trip(new PunchPacket(128, 200, InteractionHand.MAIN_HAND, P, 0.1f),
                PunchPacket::encode, PunchPacket::decode);
        assertEquals(128, q.entityId);
        assertEquals(-56, q.kind);
        assertEquals(InteractionHand.MAIN_HAND, q.hand);
    }

    @Test
    void pickupPacket() {
        // Ids at the bottom of the int range and at 16384 come back unchanged.
        assertEquals(Integer.MIN_VALUE, trip(new PickupPacket(Integer.MIN_VALUE), PickupPacket::encode, PickupPacket::decode).entityId);
        assertEquals(16384, trip(new PickupPacket(16384), PickupPacket::encode, PickupPacket::decode).entityId);
    }
}
