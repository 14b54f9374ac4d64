/*
 * Implements the splash ad contract by forwarding each call to one normal.SplashAd made in a
 * constructor. Several methods reach delegate members under other names. show calls
 * reportShowTimeout, setAutoClose calls setSaveShowTime, setShowTimeout calls setShowDuration and
 * setExpireTime calls startShowTimeout.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;
import android.view.View;

import com.zendalia.ssp.sdk.listener.AdListener;

import java.util.Map;

public class SplashAdImpl implements SplashAd {

    @Keep
    public SplashAdImpl(String adSlotId) {
        // No container or target activity class is given here; setContainer can supply the
        // activity to the delegate later.
        delegate = new com.zendalia.ssp.sdk.normal.SplashAd(null, null, adSlotId);
    }

    @Keep
    public SplashAdImpl(Activity container, Class<?> mainActivity, String adSlotId) {
        delegate = new com.zendalia.ssp.sdk.normal.SplashAd(container, mainActivity, adSlotId);
    }

    @Override
    public void setIntent(Intent intent) {
        delegate.setTargetIntent(intent);
    }

    @Override
    public void setAllowSkip(boolean allow) {
        delegate.setAllowSkip(allow);
    }

    @Override
    public void setAutoCloseTime(long autoCloseTime) {
        delegate.setAutoCloseTime(autoCloseTime);
    }

    @Override
    public void setShowTimeout(long showTimeout) {
        delegate.setShowDuration(showTimeout);
    }

    @Override
    public void setUseCountdown(boolean useCountdown) {
        delegate.setUseCountdown(useCountdown);
    }

    @Override
    public void setCountdownTime(int countdownTime) {
        delegate.setCountdownTime(countdownTime);
    }

    @Override
    public View getAdView() {
        return delegate.getAdView();
    }

    @Override
    public void setContainer(Activity activity) {
        delegate.setActivity(activity);
    }

    @Override
    public void show() {
        // Showing goes through the delegate's reportShowTimeout rather than through a method named
        // show.
        delegate.reportShowTimeout();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void setAutoClose(boolean autoClose) {
        // The boolean is passed on as the delegate's save-show-time setting.
        delegate.setSaveShowTime(autoClose);
    }

    @Override
    public void setExpireTime(long expireTime) {
        // The expiry value is handed to the delegate's startShowTimeout.
        delegate.startShowTimeout(expireTime);
    }

    @Override
    public String getSlotId() {
        return delegate.getSlotId();
    }

    @Override
    public void setAdSlotId(String id) {
        delegate.setSlotId(id);
    }

    @Override
    public void setParams(Map<String, Object> extra) {
        delegate.setExtraParams(extra);
    }

    @Override
    public Object getDelegate() {
        return delegate;
    }

    private com.zendalia.ssp.sdk.normal.SplashAd delegate;

    @Override
    public void setAdListener(AdListener listener) {
       // The listener goes straight to the delegate, so how a null listener is treated is up to
       // the delegate.
       delegate.setAdListener(listener);
    }
}
