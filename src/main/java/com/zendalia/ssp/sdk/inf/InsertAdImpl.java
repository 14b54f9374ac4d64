/*
 * Forwards the InsertAd calls to one normal InsertAd built from the activity and slot id, renaming
 * as it goes: show to showAd, clear to closeAd, setKeyword to setAdKey, setExtras to
 * setExtraParams and destroy to buildReportJson. The calls that touch the ad's display also write
 * a debug log line.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;

import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.sdk.listener.AdListener;

import java.util.Map;

public class InsertAdImpl implements InsertAd {
    private com.zendalia.ssp.sdk.normal.InsertAd normalInsertAd;

    @Keep
    public InsertAdImpl(Activity activity, String adSlotId) {
        this.normalInsertAd = new com.zendalia.ssp.sdk.normal.InsertAd(activity, adSlotId);
    }

    @Override
    public void show() {
        LogUtils.debug("InsertAdImpl.showAd");
        this.normalInsertAd.showAd();
    }

    @Override
    public void clear() {
        LogUtils.debug("InsertAdImpl.clearAd");
        this.normalInsertAd.closeAd();
    }

    @Override
    public View getView() {
        LogUtils.debug("InsertAdImpl.getAdView");
        return this.normalInsertAd.getAdView();
    }

    @Override
    public Object getAd() {
        return this.normalInsertAd;
    }

    /**
     * True once the wrapped ad has loaded and rendered, whether or not it is shown yet.
     */
    @Override
    public boolean isReady() {
        return this.normalInsertAd.isReady();
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.normalInsertAd.setAdListener(adListener);
    }

    /**
     * Only calls buildReportJson on the wrapped ad; the reference is kept, so getAd still returns
     * the same object afterwards.
     */
    @Override
    public void destroy() {
        this.normalInsertAd.buildReportJson();
    }

    @Override
    public void setKeyword(String keyword) {
        this.normalInsertAd.setAdKey(keyword);
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        // The map is handed over as is, and this class keeps no copy of it.
        this.normalInsertAd.setExtraParams(extras);
    }
}
