package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.protocol.model.ServerMessage;

import java.nio.ByteBuffer;

/**
 * Click Ack Message
 * 
 */
public class ClickAck extends ServerMessage {

    public ClickAck(ByteBuffer bb) {
        super(bb);
    }

    public int requestId;
    public int returnCode;

    public int getRequestId() {
        return requestId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * The returnCode byte is read signed; the requestId byte is read unsigned, so 200 reads as 200.
     */
    @Override
    public void parser() {
        returnCode = mPayload.get(4);
        requestId = mPayload.get(5) & 0xFF;
        NeoLog.i("ClickAck returnCode=" + returnCode);

    }

}
