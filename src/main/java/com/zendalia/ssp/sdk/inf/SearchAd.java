/*
 * Search ad contract made mostly of default methods that map NativeAd-style names onto a second
 * set of abstract methods. An implementation supplies setListener, free, setKeyword, setParams and
 * getDelegate, plus the abstract bind and getter methods in SearcheResponse, and inherits the
 * rest.
 */
package com.zendalia.ssp.sdk.inf;

import android.support.annotation.Keep;
import android.view.View;

import java.util.Map;

@Keep
public interface SearchAd {

    default void setAdListener(SearchAdListener searchAdListener) {
        setListener(searchAdListener);
    }

    void setListener(SearchAdListener listener);

    void free();


    default void setAdKey(String adKey) {
        setKeyword(adKey);
    }

    void setKeyword(String keyword);

    default void setExtraParams(Map<String, Object> params) {
        setParams(params);
    }

    void setParams(Map<String, Object> extra);

    default Object getAd() {
        return getDelegate();
    }

    Object getDelegate();

    @Keep
    interface BindDataProxy<T, D> {
        T convert(D data);

        /**
         * Default alias of convert.
         */
        default T bindData(D data) {
            return convert(data);
        }
    }

    @Keep
    interface SearcheResponse {

        int TYPE_TITLE = 1;

        int TYPE_DESCRIPTION = 2;

        int TYPE_ICON = 3;

        String getTitle();

        /**
         * Resolves to the int overload bindTitle(int), not to the proxy overload below, because
         * the argument is an int.
         */
        default void setTitleViewId(int titleViewId) {
            bindTitle(titleViewId);
        }

        default void registerView(View view) {
            bindAdView(view);
        }

        /**
         * Passes downType into bindTextView's second parameter, which that method names width.
         */
        default void onCustomDownloadClick(View downClickViews, int downType, String pkg) {
            bindTextView(downClickViews, downType, pkg);
        }

        /**
         * Does nothing by default, so an implementation that doesn't override it ignores
         * image-load requests.
         */
        default void loadImage(View activeView, String url) {
        }

        /**
         * bindImages routes to bindTitleProxy, and bindTitle with a proxy routes to
         * bindSubTitleProxy; each proxy type matches the abstract method it is passed to.
         */
        default void bindImages(BindDataProxy<View[], String[]> proxy) {
            bindTitleProxy(proxy);
        }

        default void setImageViewIds(int... viewIds) {
            bindViewIds(viewIds);
        }

        default String getDescription() {
            return getSubTitle();
        }

        default void setDescViewId(int descViewId) {
            bindSubTitle(descViewId);
        }

        default void onAdClicked(View view) {
            bindClickView(view);
        }

        default void bindTitle(BindDataProxy<View, String> proxy) {
            bindSubTitleProxy(proxy);
        }

        default String getLabel() {
            // SearchAdImpl hands out the delegate's label through getImageUrl
            return getImageUrl();
        }

        /**
         * Label view ids go to bindPosition, and onDownloadClick goes to bindCloseView, so
         * implementations receive them under those names.
         */
        default void setLabelViewId(int labelViewId) {
            bindPosition(labelViewId);
        }

        default void onDownloadClick(View view) {
            bindCloseView(view);
        }

        /**
         * This and the next two defaults return fixed values (layout type 0, no click URL, not a
         * download ad) unless an implementation overrides them.
         */
        default int getLayoutType() {
            return 0;
        }

        int getWidth();

        int getHeight();

        default String getClickUrl() {
            return null;
        }

        default boolean isDownloadAd() {
            return false;
        }

        void bindTitle(int id);

        void bindSubTitle(int id);

        void bindPosition(int id);

        void bindViewIds(int... ids);

        String getSubTitle();

        String getImageUrl();

        int getDuration();

        String getButtonText();

        void bindTitleProxy(BindDataProxy<View[], String[]> prox);

        void bindSubTitleProxy(BindDataProxy<View, String> prox);

        void bindAdView(View view);

        void bindClickView(View view);

        void bindCloseView(View view);

        void bindTextView(View textView, int width, String text);

        boolean isVisible();

        void bindViewText(View view, String text);
    }
}
