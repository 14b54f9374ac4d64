/*
 * Builds the client message with header type 26, which reports a batch of message ids under one
 * request id. The constructor computes mLength first and only then creates the header with it.
 * writeBuffer emits the header, a request id byte, a count byte, then each id.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.protocol.ByteBufferOutputStream;
import cn.dradaria.neopush.protocol.NeoPushException;
import cn.dradaria.neopush.protocol.model.ClientMessage;
import cn.dradaria.neopush.protocol.model.MessageHeader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Click Request Message
 * 
 */
public class Click extends ClientMessage {

    public int requestId;

    public long[] messageId;
    public int messageNum;

    public int mLength;

    /**
     * Single-id form: wraps the id in a one-element array and passes a count of 1.
     */
    public Click(int requestId, long messageId) {
        this(requestId, new long[] {messageId}, 1);
    }

    public Click(int requestId, long[] messageId, int messageNum) {
        this.requestId = requestId;
        this.messageId = messageId;
        NeoLog.i("Click messageId=" + messageId);
        NeoLog.i("Click requestId=" + requestId);

        this.messageNum = messageNum;

        try {
            getByteLength();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NeoPushException e) {
            e.printStackTrace();
        }

        mHeader = new MessageHeader(26, mLength);
    }

    /**
     * Size is 4 header bytes + 1 request id + 1 count + 8 per id, so three ids give 3*8+6 = 30. A
     * null array throws NullPointerException out of the constructor, since only the checked
     * exceptions are caught.
     */
    @Override
    public void getByteLength() throws UnsupportedEncodingException,
            NeoPushException {
        mLength = messageId.length * 8 + 6;
    }

    public long[] getMessageId() {
        return messageId;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public int getRequestId() {
        return requestId;
    }

    @Override
    public void writeBuffer(ByteBufferOutputStream bb) throws IOException,
            NeoPushException {
        bb.clear();
        bb.write(mHeader.getHeadBytes());

        // Only the low byte is sent, so a requestId of 300 goes out as 44; messageNum is cut the
        // same way.
        bb.write((requestId & 0xff));

        bb.write(messageNum & 0xff);

        // Every array element is written, so the number of ids on the wire follows
        // messageId.length.
        for (int i = 0; i < messageId.length; i++) {
            bb.write(messageId[i]);
        }

        bb.flip();
    }

}
