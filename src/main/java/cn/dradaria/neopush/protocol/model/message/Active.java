/*
 * Builds the client message with header type 24, which carries a package name and a registration
 * id. Each constructor creates the header first. getByteLength then sizes the message and stores
 * that size in the header, so the header is complete before writeBuffer runs. writeBuffer puts the
 * header bytes into the caller's stream, then each string as a VariableData payload.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.protocol.ByteBufferOutputStream;
import cn.dradaria.neopush.protocol.NeoPushException;
import cn.dradaria.neopush.protocol.model.ClientMessage;
import cn.dradaria.neopush.protocol.model.MessageHeader;
import cn.dradaria.neopush.protocol.model.VariableData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Active extends ClientMessage {
    public String packageName;
    public String regId;
    public String AppId;
    public String Appkey;
    public int length = 8;

    public Active(String pg, String regid) {
        this.packageName = pg;
        this.regId = regid;
        // The header must exist before getByteLength runs, because that call writes the computed
        // length into it.
        mHeader = new MessageHeader(24);

        // Only the two checked exceptions are caught and printed. A null pg or regid makes
        // getBytes throw NullPointerException out of the constructor.
        try {
            getByteLength();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NeoPushException e) {
            e.printStackTrace();
        }
    }

    public Active(String pg, String regid, String mAppId, String AppKey) {
        this.packageName = pg;
        this.regId = regid;
        this.AppId = mAppId;
        this.Appkey = AppKey;
        mHeader = new MessageHeader(24);

        try {
            getByteLength();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NeoPushException e) {
            e.printStackTrace();
        }
    }

    public String getAppID() {
        return AppId;
    }

    public String getAppKey() {
        return Appkey;
    }

    /**
     * Example: packageName "com.a" (5 UTF-8 bytes) and regId "abc" (3 bytes) give 8 + 5 + 3 = 16.
     * The 8 is the 4-byte header plus the two 2-byte length prefixes.
     */
    @Override
    public void getByteLength() throws UnsupportedEncodingException,
            NeoPushException {
        // header + two length-prefixed strings (packageName, regId)

        length = 8 + packageName.getBytes("UTF-8").length
                + regId.getBytes("UTF-8").length;

        mHeader.setMsgLength(length);
        NeoLog.i("llxie", "active packageName = " + packageName);
        NeoLog.i("llxie", "active regId = " + regId);
        NeoLog.i("llxie", "active" + " length = " + length);
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getRegId() {
        return this.regId;
    }

    @Override
    public void writeBuffer(ByteBufferOutputStream bb) throws IOException,
            NeoPushException {

        bb.clear();
        // The write order must match what getByteLength counts: header, then packageName, then
        // regId.
        bb.write(mHeader.getHeadBytes());
        bb.write(new VariableData(packageName).getPayload());
        bb.write(new VariableData(regId).getPayload());
        bb.flip();
    }
}
