/*
 * Video ad presenter whose startPlayback prepares the player and then plays; everything else comes
 * from BaseAdPresenter.
 */
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.views.interfaces.AdViewCallback;

public class VideoAdPresenter extends BaseAdPresenter {

    public VideoAdPresenter(AdContext adContext, AdViewCallback adViewCallback) {
        super(adContext, adViewCallback);
    }

    @Override
    public void startPlayback() {
        // Preparation must finish before play is called.
        prepare();
        play();
    }
}
