package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.protocol.model.ServerMessage;

import java.nio.ByteBuffer;

/**
 * @Description: 服务器对 Show 消息的确认
 */
public class ShowAck extends ServerMessage {
	public int requestId;
	public int returnCode;

	public ShowAck(ByteBuffer payload) {
		super(payload);
	}

	public int getRequestId() {
		return requestId;
	}

	public int getReturnCode() {
		return returnCode;
	}

	@Override
	public void parser() {
		// Byte 4 is the return code, read as a signed byte, and byte 5 the request id, read
		// unsigned. Nothing after byte 5 is read.
		this.returnCode = mPayload.get(4);
		this.requestId = mPayload.get(5) & 0xFF;
		NeoLog.i("ClickAck returnCode=" + returnCode);
	}
}
