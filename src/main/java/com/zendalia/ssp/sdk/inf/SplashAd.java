/*
 * Declares the public splash ad contract. It covers configuring the container, target intent,
 * timing, skip and countdown behaviour and extra parameters. It also covers registering a
 * listener, checking readiness, showing the ad, reading the ad view and slot id, and reaching the
 * underlying implementation object.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;
import android.view.View;

import com.zendalia.ssp.sdk.listener.AdListener;

import java.util.Map;

@Keep
public interface SplashAd {
    boolean isReady();

    void setContainer(Activity activity);

    void setIntent(Intent intent);

    void show();

    void setAdListener(AdListener listener);

    View getAdView();

    void setAutoClose(boolean autoClose);

    void setShowTimeout(long showTimeout);

    void setAllowSkip(boolean allow);

    void setUseCountdown(boolean useCountdown);

    void setCountdownTime(int countdown);

    void setAutoCloseTime(long autoCloseTime);

    void setExpireTime(long expireTime);

    void setParams(Map<String, Object> extra);

    void setAdSlotId( String id);

    String getSlotId();

    Object getDelegate();
}
