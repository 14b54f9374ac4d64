/*
 * Decodes the server's reply to an activation, taking a return code byte and a package name from
 * the payload that ServerMessage holds.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.protocol.model.ServerMessage;
import cn.dradaria.neopush.protocol.model.VariableData;
import cn.dradaria.neopush.protocol.utils.ByteUtils;

import java.nio.ByteBuffer;

public class ActiveAck extends ServerMessage {
    public int returnCode;
    public String packageName;

    public ActiveAck(ByteBuffer bb) {
        super(bb);
    }
    public String getPackageName() {
        return this.packageName;
    }
    public int getReturnCode() {
        return this.returnCode;
    }

    /**
     * returnCode is read as a signed byte, so 0xFF comes out as -1.
     */
    @Override
    public void parser() {
        // parser byte to the variable of properties
        returnCode = mPayload.get(4);
        // Bytes 5 and 6 hold a big-endian length. For example, 0x00 0x05 gives 5, so bytes 5
        // through 11 (prefix plus the five name bytes) go to VariableData.
        int lenth = ((mPayload.get(5) << 8) & 0xff00) + (mPayload.get(6) & 0xff);
        byte[] pg = ByteUtils.trimBytes(mPayload, 5, 5 + 2 + lenth - 1);
        VariableData pgV = new VariableData(pg);
        packageName = pgV.getData();
    }
}
