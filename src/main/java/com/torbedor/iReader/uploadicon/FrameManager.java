package com.torbedor.iReader.uploadicon;

import app.core.AvatarFrameManager;
import app.core.CachedValue;

/**
 * The avatar frame the user wears: the one the app's server gave AvatarFrameManager.
 */
public class FrameManager {

    private static final FrameManager INSTANCE = new FrameManager();

    public static FrameManager getInstance() {
        return INSTANCE;
    }

    public FrameInfo getCurrentFrame() {
        CachedValue data = AvatarFrameManager.getInstance().getData();
        return new FrameInfo(data.frameUrl, data.expireTime);
    }
}
