package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What is shared: the target and the text.
 */
public class MessageReq {
    public ShareEnum mEnum;
    public String mTitle = "";
    public String mContent = "";
    public String mSummary = "";
    public String mSpeaker = "";
    /** Share at once, without the page where the text can be edited. */
    public boolean isHideEdit;
    /** Where the share was started (a page position), sent with the attract log. */
    public String mPos = "";
    /** The kind of thing shared, sent with the attract log. */
    public String mType = "";

    public MessageReq() {
    }

    public MessageReq(String title, String content, String summary) {
        mTitle = title == null ? "" : title;
        mContent = content == null ? "" : content;
        mSummary = summary == null ? "" : summary;
    }

    /** The log of a finished share, posted to the server to count the shares. */
    public Map<String, String> getAttractMap(String userName, String partnerId) {
        Map<String, String> map = new HashMap<>();
        map.put("usr", userName == null ? "" : userName);
        map.put("partnerId", partnerId == null ? "" : partnerId);
        map.put("platform", mEnum == null ? "" : mEnum.name().toLowerCase(Locale.ROOT));
        map.put("pos", mPos);
        map.put("type", mType);
        map.put("title", TextUtils.isEmpty(mTitle) ? "" : mTitle);
        return map;
    }
}
