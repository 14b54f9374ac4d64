package app.core;

import java.nio.ByteBuffer;

/** The frames the push gateway sends; PacketParser picks one by its frame byte. */
public class Frames {

    public abstract static class IncomingFrame extends ByteBufferReader {
        private final byte type;

        protected IncomingFrame(ByteBuffer buffer, int type) {
            super(buffer);
            this.type = (byte) type;
        }

        @Override
        public byte getType() {
            return type;
        }

        @Override
        public void decode() {
            parse();
        }
    }

    /** Raw data the client does not interpret. */
    public static class DataFrame extends IncomingFrame {
        private byte[] data;

        public DataFrame(ByteBuffer buffer) {
            super(buffer, 0x00);
        }

        @Override
        public void parse() {
            data = new byte[buffer.remaining()];
            buffer.get(data);
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class ErrorFrame extends IncomingFrame {
        private int code;
        private String message;

        public ErrorFrame(ByteBuffer buffer) {
            super(buffer, 0x01);
        }

        @Override
        public void parse() {
            code = readInt();
            message = buffer.hasRemaining() ? readString() : "";
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** The first frame of a connection: how often (seconds) the client must show it is alive. */
    public static class MetaFrame extends IncomingFrame {
        private long heartbeatPeriod;

        public MetaFrame(ByteBuffer buffer) {
            super(buffer, 0x02);
        }

        @Override
        public void parse() {
            heartbeatPeriod = readVarLong();
        }

        public long getHeartbeatPeriod() {
            return heartbeatPeriod;
        }
    }

    public static class MessageFrame extends IncomingFrame {
        private NocketMessage message;

        public MessageFrame(ByteBuffer buffer) {
            super(buffer, 0x03);
        }

        @Override
        public void parse() {
            long jobId = readLong();
            long id = readLong();
            String tag = readString();
            int type = readUnsignedByte();
            String title = readString();
            byte[] content = new byte[buffer.remaining() >= 4 ? readInt() : 0];
            buffer.get(content);
            message = new NocketMessage(jobId, id, tag, type, title, new String(content, Charsets.DEFAULT_CHARSET));
        }

        public NocketMessage getMessage() {
            return message;
        }
    }

    /** Ends the batch of offline messages. */
    public static class AckFrame extends IncomingFrame {
        public AckFrame(ByteBuffer buffer) {
            super(buffer, 0x04);
        }

        @Override
        public void parse() {
        }
    }

    /** The gateway asks the client to reconnect. */
    public static class ResetFrame extends IncomingFrame {
        public ResetFrame(ByteBuffer buffer) {
            super(buffer, 0x05);
        }

        @Override
        public void parse() {
        }
    }

    public static class PingFrame extends IncomingFrame {
        public PingFrame(ByteBuffer buffer) {
            super(buffer, 0x06);
        }

        @Override
        public void parse() {
        }
    }
}
