// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf wrapper with the reads and writes the packets use.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {

    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    /** Only the low 8 bits are written. */
    public FriendlyByteBuf writeByte(int value) {
        buf.writeByte(value);
        return this;
    }

    public byte readByte() {
        return buf.readByte();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public FriendlyByteBuf writeDouble(double value) {
        buf.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return buf.readDouble();
    }

    public FriendlyByteBuf writeFloat(float value) {
        buf.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return buf.readFloat();
    }

    /** Var-int: 7 bits per byte, low bits first, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    /** At most 5 bytes; a longer var-int is rejected. */
    public int m_130242_() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new RuntimeException("VarInt too big");
    }
}
