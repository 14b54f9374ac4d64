/*
 * Decodes the server's reply to a connect: an unsigned return code at payload byte 4 and, on
 * success, a signature string.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.protocol.model.ServerMessage;
import cn.dradaria.neopush.protocol.model.VariableData;
import cn.dradaria.neopush.protocol.utils.ByteUtils;

import java.nio.ByteBuffer;

/**
 * Connect Ack Message
 * 
 */
public class ConnectAck extends ServerMessage {
    
    public ConnectAck(ByteBuffer bb) {
        super(bb);
    }

    public int returnCode;

    public String returnSign;

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnSign() {
        return returnSign;
    }

    @Override
    public void parser() {
        // parser byte to the variable of properties
        returnCode = mPayload.get(4) & 0xFF;

        // Only code 0 carries a signature. Bytes 5-6 give its big-endian length, and the span from
        // 5 to 6+length, prefix included, goes to VariableData. Any other code leaves returnSign
        // null.
        if (returnCode == 0) {
            int lenth = ((mPayload.get(5) << 8) & 0xff00) + (mPayload.get(6) & 0xff);
            byte[] sign = ByteUtils.trimBytes(mPayload, 5, 5 + 2 + lenth - 1);

            VariableData signV = new VariableData(sign);
            returnSign = signV.getData();
        } else {
            returnSign = null;
        }

    }

}
