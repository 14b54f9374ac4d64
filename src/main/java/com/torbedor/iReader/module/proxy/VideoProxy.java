/*
 * Forwards video-view creation to the binder bound under the "pluginwebdiff_video" module id,
 * returning null instead while the module is unbound.
 */
package com.torbedor.iReader.module.proxy;

import android.content.Context;

import com.torbedor.iReader.module.idriver.video.IVideoBinder;
import com.torbedor.iReader.module.idriver.video.IVideoView;

public class VideoProxy extends Proxy<IVideoBinder> implements IVideoBinder {
    @Override
    public String getModuleId() {
        return "pluginwebdiff_video";
    }

    public VideoProxy() {
        super();
    }

    @Override
    public IVideoView getVideoView(Context context) {
        // Callers must handle null, which is returned whenever the video module has not bound.
        return mBinder == null ? null : mBinder.getVideoView(context);
    }
}
