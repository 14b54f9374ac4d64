/*
 * Native ad contract: the caller sets a NativeAdListener and an optional key and extras, receives
 * a list of NativeResponse objects, and binds each one to its own views by id or through
 * BindDataProxy converters.
 */
package com.zendalia.ssp.sdk.inf;

import android.support.annotation.Keep;
import android.view.View;

import java.util.Map;

@Keep
public interface NativeAd {

    void setAdListener(NativeAdListener nativeAdListener);

    void free();

    void setAdKey(String adKey);

    void setExtraParams(Map<String, Object> params);

    Object getAd();

    /**
     * Default alias of getAd, so an implementation supplies only getAd.
     */
    default Object getDelegate() {
        return getAd();
    }

    @Keep
    interface BindDataProxy<T, D> {
        T convert(D data);
    }

    @Keep
    interface NativeResponse {

        int TYPE_TITLE = 1;

        int TYPE_DESCRIPTION = 2;

        int TYPE_ICON = 3;

        String getTitle();

        void setTitleViewId(int titleViewId);

        void registerView(View view);

        void onCustomDownloadClick(View downClickViews, int downType, String pkg);

        void loadImage(View activeView, String url);

        void bindImages(BindDataProxy<View[], String[]> proxy);

        void setImageViewIds(int... viewIds);

        String getDescription();

        void setDescViewId(int descViewId);

        void onAdClicked(View view);

        void bindTitle(BindDataProxy<View, String> proxy);

        String getLabel();

        void setLabelViewId(int labelViewId);

        void onDownloadClick(View view);

        int getLayoutType();

        int getWidth();

        int getHeight();

        String getClickUrl();

        boolean isDownloadAd();
    }
}
