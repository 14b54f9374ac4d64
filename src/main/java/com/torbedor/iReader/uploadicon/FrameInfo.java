package com.torbedor.iReader.uploadicon;

import android.text.TextUtils;

/** An avatar frame: its picture's url and until when it may be worn (0 for ever). */
public class FrameInfo {

    public String url;
    public long expireTime;

    public FrameInfo(String url, long expireTime) {
        this.url = url;
        this.expireTime = expireTime;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && (expireTime <= 0 || expireTime > System.currentTimeMillis());
    }
}
