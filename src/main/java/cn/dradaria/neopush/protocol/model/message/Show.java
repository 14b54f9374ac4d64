/*
 * Reports to the server which pushed messages were shown, as header type 28. The constructor sizes
 * the body first, then builds the header from that length. writeBuffer emits requestId, messageNum
 * and the ids in that order.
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
 * @Description: 向服务器上报消息的展示
 */
public class Show extends ClientMessage {
	public int messageNum;
	public long[] messageId;
	public int requestId;
	public int mLength;

	public Show(int requestId, long messageId) {
		this(requestId, new long[] { messageId }, 1);
	}

	@Override
	public void getByteLength() throws UnsupportedEncodingException,
			NeoPushException {
		// 8 bytes per id, plus 4 header bytes and one byte each for requestId and messageNum.
		// Example: one id gives 8 + 6 = 14.
		mLength = messageId.length * 8 + 4 + 1 + 1;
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
	public void writeBuffer(ByteBufferOutputStream buf) throws IOException,
			NeoPushException {

		buf.clear();
		buf.write(mHeader.getHeadBytes());
		// Masked to the low byte, so values above 255 wrap. Every id in the array is written,
		// whatever messageNum holds.
		buf.write(requestId & 0x000000FF);
		buf.write(messageNum & 0x000000FF);
		for (int i = 0; i < messageId.length; ++i)
			buf.write(messageId[i]);
		buf.flip();
	}

	public Show(int requestId, long[] messageId, int messageNum) {
		this.requestId = requestId;
		this.messageId = messageId;
		// messageId must hold at least one element, since this log reads index 0.
		NeoLog.i("show messageId=" + messageId[0]);
		NeoLog.i("show requestId=" + requestId);
		this.messageNum = messageNum;
		try {
			getByteLength();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NeoPushException e) {
			e.printStackTrace();
		}
		// Built after getByteLength because it needs mLength.
		mHeader = new MessageHeader(28, mLength);
	}
}
