/*
 * Adapts the normal search ad, its listener and its response types to the public inf interfaces.
 * Every public call forwards to one normal.SearchAd built in the constructor. Setting a listener
 * wraps it and starts the load. When results arrive, the listener wrapper turns each normal
 * response into a SearcheResponseWrapper before handing the list to the caller. Response and proxy
 * calls then flow back through the wrappers to the normal objects, and a null target makes each
 * call do nothing or return null, zero or false.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;

import com.zendalia.ssp.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchAdImpl implements SearchAd {

    @Keep
    public SearchAdImpl(Activity activity, String adSlotId, String keyword) {
        // The delegate is assigned only here, so every other method uses it without a null check.
        delegate = new com.zendalia.ssp.sdk.normal.SearchAd(activity, adSlotId, keyword);
    }

    private com.zendalia.ssp.sdk.normal.SearchAd delegate;

    @Override
    public void setListener(SearchAdListener listener) {
        // Setting the listener is also what starts loading: each call wraps the listener afresh
        // and asks the delegate to load again.
        delegate.loadAd(new SearchAdListenerWrapper(listener));
    }

    @Override
    public void free() {
        LogUtils.debug("SearchAdImpl.free");
        // Releases the delegate's hold on its context, but the delegate field stays set, so later
        // calls still reach it.
        delegate.clearContextRef();
    }

    @Override
    public void setKeyword(String keyword) {
        // The keyword goes through the delegate's single extra parameter, not through the map that
        // setParams passes.
        delegate.setExtraParam(keyword);
    }

    @Override
    public void setParams(Map<String, Object> extra) {
        delegate.setExtraParams(extra);
    }

    @Override
    public Object getDelegate() {
        return delegate;
    }

    /**
     * Bridges normal search callbacks to the caller's inf listener; a null listener makes both
     * callbacks do nothing.
     */
    static class SearchAdListenerWrapper implements com.zendalia.ssp.sdk.listener.SearchAdListener {
        private SearchAdListener listener;

        SearchAdListenerWrapper(SearchAdListener l) {
            listener = l;
        }

        @Override
        public void onAdReach(List<com.zendalia.ssp.sdk.normal.SearchAd.SearcheResponse> ssps) {
            if (listener != null) {
                // A null list from the delegate is passed on as null rather than as an empty list.
                List<SearchAd.SearcheResponse> ads = null;
                if (ssps != null) {
                    ads = new ArrayList<>(ssps.size());
                    for (com.zendalia.ssp.sdk.normal.SearchAd.SearcheResponse ssp : ssps) {
                        LogUtils.debug("SearchAdListenerWrapper.onAdReach: transform " + (ssp != null ? (ssp.getTitle() + "/" + ssp.getDesc()) : ""));
                        // Null entries are wrapped too, giving wrappers whose getters return null,
                        // 0 or false and whose bind calls do nothing; three responses give a
                        // three-element list in the same order.
                        ads.add(new SearcheResponseWrapper(ssp));
                    }
                }
                listener.onAdReach(ads);
            }
        }

        @Override
        public void onAdError(String msg, int errorCode) {
            if (listener != null) {
                LogUtils.debug("SearchAdListenerWrapper.onAdError " + msg + ", " + errorCode);
                listener.onAdError(msg, errorCode);
            }
        }
    }

    /**
     * Lets a caller's inf proxy serve where the normal response expects its own proxy type; with
     * no proxy, bindData returns null.
     */
    private static class BindDataProxyWrapper implements com.zendalia.ssp.sdk.normal.SearchAd.BindDataProxy {
        private SearchAd.BindDataProxy proxy;

        private BindDataProxyWrapper(SearchAd.BindDataProxy p) {
            proxy = p;
        }

        @Override
        public Object bindData(Object meta) {
            if (proxy != null) {
                return proxy.bindData(meta);
            }
            return null;
        }
    }

    /**
     * Exposes one normal response through the inf interface; each method checks for a null
     * response and otherwise calls one delegate method, whose name often differs from the inf one.
     */
    private static class SearcheResponseWrapper implements SearchAd.SearcheResponse {
        private com.zendalia.ssp.sdk.normal.SearchAd.SearcheResponse response;

        private SearcheResponseWrapper(com.zendalia.ssp.sdk.normal.SearchAd.SearcheResponse r) {
            response = r;
        }

        @Override
        public void bindTitle(int id) {
            if (response != null) {
                LogUtils.debug("SearcheResponseWrapper.bindingTitle " + id);
                response.setTitleViewId(id);
            }
        }

        @Override
        public void bindSubTitle(int id) {
            if (response != null) {
                LogUtils.debug("SearcheResponseWrapper.bindingSub_title " + id);
                response.setDescViewId(id);
            }
        }

        @Override
        public void bindPosition(int id) {
            if (response != null) {
                response.setLabelViewId(id);
            }
        }

        @Override
        public void bindViewIds(int... ids) {
            if (response != null) {
                response.setImageViewIds(ids);
            }
        }

        @Override
        public String getTitle() {
            if (response != null) {
                return response.getTitle();
            }
            return null;
        }

        @Override
        public String getSubTitle() {
            if (response != null) {
                return response.getDesc();
            }
            return null;
        }

        @Override
        public String getImageUrl() {
            if (response != null) {
                // The image URL reported here is the delegate's label value.
                return response.getLabel();
            }
            return null;
        }

        @Override
        public int getWidth() {
            if (response != null) {
                // Width, height and duration read the delegate's template, action type and action
                // value respectively, each 0 when no response is held.
                return response.getTemplate();
            }
            return 0;
        }

        @Override
        public int getHeight() {
            if (response != null) {
                return response.getActionType();
            }
            return 0;
        }

        @Override
        public int getDuration() {
            if (response != null) {
                return response.getActionValue();
            }
            return 0;
        }

        @Override
        public String getButtonText() {
            if (response != null) {
                // The button text is the delegate's click URL.
                return response.getClickUrl();
            }
            return null;
        }

        @Override
        public void bindTitleProxy(BindDataProxy<View[], String[]> prox) {
            if (response != null) {
                // The title proxy is installed as the delegate's image binder, and the subtitle
                // proxy below as its title binder.
                response.bindImages(new BindDataProxyWrapper(prox));
            }
        }

        @Override
        public void bindSubTitleProxy(BindDataProxy<View, String> prox) {
            if (response != null) {
                response.bindTitle(new BindDataProxyWrapper(prox));
            }
        }

        @Override
        public void bindAdView(View view) {
            if (response != null) {
                response.registerView(view);
            }
        }

        @Override
        public void bindClickView(View view) {
            if (response != null) {
                // This and the two bindings after it call delegate click or download methods with
                // the given view.
                response.clickAd(view);
            }
        }

        @Override
        public void bindCloseView(View view) {
            if (response != null) {
                response.clickDownload(view);
            }
        }

        @Override
        public void bindTextView(View textView, int width, String text) {
            if (response != null) {
                response.clickDownloadAction(textView, width, text);
            }
        }

        @Override
        public boolean isVisible() {
            if (response != null) {
                // Visibility reports whether the delegate is a download ad.
                return response.isDownloadAd();
            }
            return false;
        }

        @Override
        public void bindViewText(View view, String text) {
            if (response != null) {
                // Passes the view and text to the delegate's loadImage.
                response.loadImage(view, text);
            }
        }
    }
}
