package com.torbedor.iReader.uploadicon;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The avatar frame the user wears, kept across starts.
 */
public class FrameManager {

    private static final String KEY_URL = "avatar_frame_url";
    private static final String KEY_EXPIRE = "avatar_frame_expire";
    private static final FrameManager INSTANCE = new FrameManager();

    public static FrameManager getInstance() {
        return INSTANCE;
    }

    public FrameInfo getCurrentFrame() {
        String url = SPHelper.getInstance().getString(KEY_URL, null);
        if (url == null) {
            return null;
        }
        return new FrameInfo(url, SPHelper.getInstance().getLong(KEY_EXPIRE, 0));
    }

    public void setCurrentFrame(FrameInfo frame) {
        SPHelper.getInstance().setString(KEY_URL, frame == null ? null : frame.url);
        SPHelper.getInstance().setLong(KEY_EXPIRE, frame == null ? 0 : frame.expireTime);
    }
}
