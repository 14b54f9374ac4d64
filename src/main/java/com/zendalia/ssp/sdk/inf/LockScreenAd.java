/*
 * Lock-screen ad contract: requestAd or loadAd fetches an ad and reports it to a
 * LockScreenAdListener, getResponse reads the loaded response, and bindView shows the ad and
 * routes a view's clicks to handleClick. LockScreenResponse describes the loaded creative's URLs,
 * size, duration and type.
 */
package com.zendalia.ssp.sdk.inf;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import java.util.Map;

@Keep
public interface LockScreenAd {
    /**
     * Default alias of requestAd, so an implementation only needs to supply requestAd.
     */
    default void loadAd(LockScreenAdListener lockScreenListener) {
        requestAd(lockScreenListener);
    }

    /** Shows the loaded ad in view and reports the view's clicks as the ad's. */
    default void bindView(View view) {
        // show runs before the listener is attached, and setOnClickListener replaces any click
        // listener the view already had; a null view throws NullPointerException, but only after
        // show has run.
        show();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        });
    }

    void handleClick(View view);

    void requestAd(LockScreenAdListener lockScreenListener);

    LockScreenResponse getResponse();

    void setNetType(int core);

    void setContext(Context applicationContext);

    void release();

    Object getAd();

    void onViewClicked(View view);

    void show();

    void setAdKey(String keyword);

    void setExtraParams(Map<String, Object> params);

    @Keep
    interface LockScreenResponse {

        String getImageUrl();

        String getIconUrl();

        String getAdLabel();

        String getRequestId();


        String getImageKey();

        String getCachePath();

        int getWidth();


        int getHeight();

        int getDuration();

        int getAdType();

        String getClickUrl();
    }
}
