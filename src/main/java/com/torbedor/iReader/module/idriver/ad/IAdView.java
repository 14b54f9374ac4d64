package com.torbedor.iReader.module.idriver.ad;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.IBinder;

/**
 * An ad view made by the ad module.
 */
public interface IAdView extends IBinder {
    void setExtras(Bundle extras);

    void onDestroy();
}
