/*
 * Adapts the normal LockScreenAd to the inf.LockScreenAd interface. The wrapped ad is built from
 * the slot id with null as its first argument, and setContext is the only Context hand-off shown
 * here. requestAd wraps the caller's listener so that results arrive as inf responses, and
 * getResponse wraps whatever the wrapped ad currently holds. Each wrap creates a new object, and
 * getAd returns null rather than the wrapped ad.
 */
package com.zendalia.ssp.sdk.inf;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;

import com.zendalia.ssp.base.utils.LogUtils;

import java.util.Map;

public class LockScreenAdImpl implements LockScreenAd {
    private com.zendalia.ssp.sdk.normal.LockScreenAd normalLockScreenAd;

    @Keep
    public LockScreenAdImpl(String adSlotId) {
        Log.i("AdModule", "NativeAdImpl " + this + " @ " + getClass().getClassLoader());
        this.normalLockScreenAd = new com.zendalia.ssp.sdk.normal.LockScreenAd(null, adSlotId);
    }

    @Override
    public void requestAd(LockScreenAdListener lockScreenListener) {
        // A fresh LockScreenAdListenerWrapper is made per request; a null listener is accepted,
        // and the wrapper then drops the loaded callback.
        this.normalLockScreenAd.requestAd(new LockScreenAdListenerWrapper(lockScreenListener));
    }

    @Override
    public void handleClick(View view) {
        this.normalLockScreenAd.handleClick(view);
    }

    @Override
    public void onViewClicked(View view) {
        this.normalLockScreenAd.onViewClicked(view);
    }

    @Override
    public void show() {
        this.normalLockScreenAd.show();
    }

    @Override
    public LockScreenResponse getResponse() {

        // The wrapped ad's getAd supplies the response; when it is null this method returns null
        // rather than an empty wrapper.
        com.zendalia.ssp.sdk.normal.LockScreenAd.LockScreenResponse response = this.normalLockScreenAd.getAd();
        if (response != null) {
            return new LockScreenResponseWrapper(response);
        } else {
            return null;
        }
    }

    @Override
    public void setNetType(int netType) {
        LogUtils.info("setNetType:" + netType);
        this.normalLockScreenAd.setNetType(netType);
    }

    @Override
    public void setContext(Context context) {
        this.normalLockScreenAd.setContext(context);
    }

    @Override
    public void setAdKey(String adKey) {
        this.normalLockScreenAd.setAdKey(adKey);
    }

    @Override
    public void setExtraParams(Map<String, Object> params) {
        this.normalLockScreenAd.setExtraParams(params);
    }

    @Override
    public void release() {
    }

    @Override
    public Object getAd() {
        return null;
    }

    /**
     * Bridges the normal lock-screen callback to the inf listener, converting only the response
     * type.
     */
    static class LockScreenAdListenerWrapper implements com.zendalia.ssp.sdk.listener.LockScreenAdListener {
        private LockScreenAdListener listener;

        LockScreenAdListenerWrapper(LockScreenAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLockScreenAdLoaded(com.zendalia.ssp.sdk.normal.LockScreenAd.LockScreenResponse base, Bitmap bitmap, boolean show) {
            // The wrapper is built before the null-listener check and even for a null base
            // response; such a wrapper throws NullPointerException from any getter, because
            // LockScreenResponseWrapper forwards without checking.
            LockScreenResponseWrapper response = new LockScreenResponseWrapper(base);
            if (this.listener != null) {
                // The bitmap and the show flag pass through unchanged; the flag arrives in the
                // parameter the inf listener names isSDKParse.
                this.listener.onLockScreenAdLoaded(response, bitmap, show);
            }
        }
    }

    /**
     * Read-only view over a normal response: every getter forwards with no caching and no null
     * check, so a value changed on the wrapped response shows up on the next call.
     */
    private static class LockScreenResponseWrapper implements LockScreenAd.LockScreenResponse {
        private com.zendalia.ssp.sdk.normal.LockScreenAd.LockScreenResponse response;

        private LockScreenResponseWrapper(com.zendalia.ssp.sdk.normal.LockScreenAd.LockScreenResponse response) {
            this.response = response;
        }

        @Override
        public String getImageUrl() {
            return this.response.getImageUrl();
        }

        @Override
        public String getIconUrl() {
            return this.response.getIconUrl();
        }

        @Override
        public String getAdLabel() {
            return this.response.getAdLabel();
        }

        @Override
        public String getRequestId() {
            return this.response.getRequestId();
        }

        @Override
        public String getImageKey() {
            return this.response.getImageKey();
        }

        @Override
        public String getCachePath() {
            return this.response.getCachePath();
        }

        @Override
        public int getWidth() {
            return this.response.getWidth();
        }

        @Override
        public int getHeight() {
            return this.response.getHeight();
        }

        @Override
        public int getDuration() {
            return this.response.getDuration();
        }

        @Override
        public int getAdType() {
            return this.response.getAdType();
        }

        @Override
        public String getClickUrl() {
            return this.response.getClickUrl();
        }
    }
}
