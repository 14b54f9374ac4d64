/*
 * Builds the type 0 client message that ends a session. It has no body, so its length is the fixed
 * 4-byte header and writeBuffer emits only the header.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.protocol.ByteBufferOutputStream;
import cn.dradaria.neopush.protocol.NeoPushException;
import cn.dradaria.neopush.protocol.model.ClientMessage;
import cn.dradaria.neopush.protocol.model.MessageHeader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * DISCONNECT Message
 * 
 */
public class DisConnect extends ClientMessage {

    public int type = 0;

    public int length = 4;

    public DisConnect() {
        mHeader = new MessageHeader(type, length);
    }

    /**
     * Nothing to compute, since the field initializer fixes the length at 4.
     */
    @Override
    public void getByteLength() throws UnsupportedEncodingException {
        return;
    }

    @Override
    public void writeBuffer(ByteBufferOutputStream bb) throws IOException,
            NeoPushException {

        bb.clear();
        bb.write(mHeader.getHeadBytes());

        bb.flip();
    }

}
