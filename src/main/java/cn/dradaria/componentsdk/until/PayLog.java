package cn.dradaria.componentsdk.until;

public class PayLog {
    public static void d(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }
}
