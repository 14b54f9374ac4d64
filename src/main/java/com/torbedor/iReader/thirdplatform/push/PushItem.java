package com.torbedor.iReader.thirdplatform.push;

/**
 * One push message.
 */
public class PushItem {
    public String mPushID;
    public String mPushAction;
    public String mPushTitle;
    public String mPushContent;
    public String mPushData;
    public String mPushExtralStr;
    /** When the message stops being valid, ms as text. */
    public String mPushInvaidTime;
}
