/*
 * Picks a frame object from a buffer whose first byte is the protocol major version and whose
 * second byte is the frame type. Only major version 1 is recognised; the remaining bytes are
 * handed to the chosen frame's constructor.
 */
package app.core;

import java.nio.ByteBuffer;

public class PacketParser {
    public static ByteBufferReader parsePacket(ByteBuffer buffer) {
        // Both header bytes are consumed before matching, so the buffer position moves by two even
        // when the result is null.
        byte protoVersionMaj = buffer.get();
        byte frame = buffer.get();
        switch (protoVersionMaj) {
            case 1:
                switch (frame) {
                    case 0x00:
                        return new Frames.DataFrame(buffer);
                    case 0x06:
                        return new Frames.PingFrame(buffer);
                    case 0x04:
                        return new Frames.AckFrame(buffer);
                    case 0x02:
                        return new Frames.MetaFrame(buffer);
                    case 0x03:
                        return new Frames.MessageFrame(buffer);
                    case 0x05:
                        return new Frames.ResetFrame(buffer);
                    case 0x01:
                        return new Frames.ErrorFrame(buffer);
                }
                break;
        }
        // Any other version or frame type yields null, so callers must check for it.
        return null;
    }

}
