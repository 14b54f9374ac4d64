/*
 * Holds the notification record for one message, linking local and server notify ids to a package
 * with a show time and day. toString prints every field.
 */
package cn.dradaria.neopush.protocol.model.message;

public class MsgNotifyContent {
    public int id;
    public String packageName;
    public int notifyId;
    public int serverNotifyId;
    public long showTime;
    public long showDay;

    @Override
    public String toString() {
    	return "MsgNotifyContent id:"+id+",packageName:"+packageName+",notifyId:"+notifyId+",serverNotifyId:"+serverNotifyId+",showTime:"+showTime+",showDay:"+showDay;
    }
}
