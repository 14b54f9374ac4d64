package com.torbedor.iReader.module.idriver.video;

import android.content.Context;

import com.torbedor.iReader.module.idriver.IBinder;

/**
 * The video module: makes the player views.
 */
public interface IVideoBinder extends IBinder {
    String getModuleId();

    IVideoView getVideoView(Context context);
}
