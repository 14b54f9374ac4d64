// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.views.interfaces.AdViewCallback;

public abstract class BaseAdPresenter {
    protected final AdContext adContext;
    protected final AdViewCallback adViewCallback;
    protected long delayTime;
    protected int timeoutTime;
    protected boolean prepared;
    protected boolean playing;

    public BaseAdPresenter(AdContext adContext, AdViewCallback adViewCallback) {
        this.adContext = adContext;
        this.adViewCallback = adViewCallback;
    }

    public void loadTimeouts() {
    }

    public void startPlayback() {
        loadTimeouts();
        prepare();
        play();
    }

    public void prepare() {
        prepared = true;
    }

    /** There is no ad content to play here, so playback fails at once. */
    public void play() {
        playing = false;
        if (adViewCallback != null) {
            adViewCallback.onAdFailed(-1);
        }
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setTimeoutTime(int timeoutTime) {
        this.timeoutTime = timeoutTime;
    }
}
