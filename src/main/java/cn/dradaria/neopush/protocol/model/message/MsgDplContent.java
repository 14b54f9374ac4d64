/*
 * Holds one message's deep-link data with its st and et values.
 */
package cn.dradaria.neopush.protocol.model.message;

public class MsgDplContent {
    public long messageId;
    public String packageName;
    public String json;
    public String deeplink;
    public long st;
    public long et;
    /**
     * Defaults to 1 unless reassigned.
     */
    public int skiptype = 1;

    /**
     * Prints only json.
     */
    @Override
    public String toString() {
        return "MsgDplContent:" + json;
    }
}
