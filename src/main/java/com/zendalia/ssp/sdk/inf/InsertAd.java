/*
 * Insert ad contract: configure with setAdListener, setExtras and setKeyword, check isReady, then
 * show; clear, getView and destroy handle the shown ad.
 */
package com.zendalia.ssp.sdk.inf;

import android.support.annotation.Keep;
import android.view.View;

import com.zendalia.ssp.sdk.listener.AdListener;

import java.util.Map;

@Keep
public interface InsertAd {
    void show();

    void setAdListener(AdListener adListener);

    void setExtras(Map<String, Object> map);

    void setKeyword(String content);

    void clear();

    View getView();

    Object getAd();

    boolean isReady();

    void destroy();
}
