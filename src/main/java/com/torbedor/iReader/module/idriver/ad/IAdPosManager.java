package com.torbedor.iReader.module.idriver.ad;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.module.idriver.IBinder;

/**
 * The ad module's manager of one ad position of the reader.
 */
public interface IAdPosManager extends IBinder {
    void loadAd(Activity activity, Bundle data);

    /** The ads to show for the page described by data ("param_ad_id"), null for none. */
    Bundle needShowAd(Bundle data);

    void onDestroy();
}
