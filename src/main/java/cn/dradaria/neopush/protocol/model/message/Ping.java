/*
 * Builds the type 3 client keep-alive, which carries one byte of network type, normally one of the
 * NETWORK_* values. Its length is fixed at 5: the 4-byte header plus that byte. writeBuffer emits
 * the header, then the network value.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.protocol.ByteBufferOutputStream;
import cn.dradaria.neopush.protocol.NeoPushException;
import cn.dradaria.neopush.protocol.model.ClientMessage;
import cn.dradaria.neopush.protocol.model.MessageHeader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * PING Message
 * 
 */
public class Ping extends ClientMessage {
    public int network = 0;

    public static final int NETWORK_DEFAULT = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    
    public Ping(int network) {
        // The header is created before getByteLength, because that call writes the length into it.
        mHeader = new MessageHeader(3);
        this.network = network;
        try {
            getByteLength();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 5 = 4 header bytes + 1 network byte, whatever the network value.
     */
    @Override
    public void getByteLength() throws UnsupportedEncodingException {
        mHeader.setMsgLength(5);
    }

    @Override
    public void writeBuffer(ByteBufferOutputStream bb) throws IOException,
            NeoPushException {

        bb.clear();
        bb.write(mHeader.getHeadBytes());
        bb.write(network);
        bb.flip();
    }
}
