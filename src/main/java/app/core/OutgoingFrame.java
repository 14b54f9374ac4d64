package app.core;

import java.nio.ByteBuffer;

/** A frame the client sends: its type and flags bytes, then the body encode() writes to out. */
public abstract class OutgoingFrame {

    protected ByteBuffer out;

    public abstract byte type();

    public byte flags() {
        return 0;
    }

    public void setOut(ByteBuffer out) {
        this.out = out;
    }

    public abstract void encode();

    protected void writeString(String s) {
        byte[] bytes = (s == null ? "" : s).getBytes(Charsets.DEFAULT_CHARSET);
        out.putShort((short) bytes.length);
        out.put(bytes);
    }

    protected void writeVarLong(long value) {
        VarInt.write(out, value);
    }
}
