package com.torbedor.iReader.Platform.Share;

/**
 * One target of the share panel: its type ("weixin", "weixin_friend", "qq", "qq_zone", "sina",
 * "other"), its label and its icon's address.
 */
public class ShareItem {
    public String type;
    public String title;
    public String iconUrl;

    public ShareItem(String type, String title, String iconUrl) {
        this.type = type;
        this.title = title;
        this.iconUrl = iconUrl;
    }
}
