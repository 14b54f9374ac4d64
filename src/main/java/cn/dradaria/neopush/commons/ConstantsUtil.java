package cn.dradaria.neopush.commons;

public class ConstantsUtil {
    /** Messenger request to an app's push handler for its SDK version. */
    public static final int MSG_GET_SDKVERSION = 1001;
}
