/*
 * Sits between callers and one normal NativeAd built in the constructor. Loaded results travel
 * from the wrapped ad through NativeAdListenerWrapper, which turns each normal response into a
 * NativeResponseWrapper before the caller's listener sees the list. Bind calls then go the other
 * way: the caller's BindDataProxy is wrapped and handed down to the normal response. The wrappers
 * hold only references, so they always reflect the wrapped objects' current state.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;

import com.zendalia.ssp.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter over com.zendalia.ssp.sdk.normal.NativeAd that converts listeners, responses and bind
 * proxies between the two type families.
 */
public class NativeAdImpl implements com.zendalia.ssp.sdk.inf.NativeAd {

    /**
     * Created in the constructor and never reassigned; getAd returns this same object.
     */
    private com.zendalia.ssp.sdk.normal.NativeAd normalNativeAd;

    @Keep
    public NativeAdImpl(Activity activity, String adSlotId) {
        Log.d("AdModule", "NativeAdImpl " + this + " @ " + getClass().getClassLoader());
        this.normalNativeAd = new com.zendalia.ssp.sdk.normal.NativeAd(activity, adSlotId);
    }

    @Override
    public void setAdListener(NativeAdListener nativeAdListener) {
        // A null listener is allowed; the wrapper then ignores both callbacks.
        this.normalNativeAd.setAdListener(new NativeAdListenerWrapper(nativeAdListener));
    }

    @Override
    public void free() {
        LogUtils.debug("NativeAdImpl.free");
        // free maps onto resetCache and does nothing else here.
        this.normalNativeAd.resetCache();
    }

    @Override
    public void setAdKey(String adKey) {
        this.normalNativeAd.setAdKey(adKey);
    }

    @Override
    public void setExtraParams(Map<String, Object> params) {
        this.normalNativeAd.setExtraParams(params);
    }

    @Override
    public Object getAd() {
        return normalNativeAd;
    }

    /**
     * Raw-typed bridge from the inf BindDataProxy to the normal one. Because both sides are raw,
     * data passes through as Object, and a type mismatch surfaces as ClassCastException inside the
     * caller's generic convert, not here. With a null proxy every input converts to null.
     */
    private static class BindDataProxyWrapper implements com.zendalia.ssp.sdk.normal.NativeAd.BindDataProxy {
        private BindDataProxy proxy;

        private BindDataProxyWrapper(BindDataProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public Object convert(Object data) {
            if (proxy != null) {
                return proxy.convert(data);
            }
            return null;
        }
    }

    static class NativeAdListenerWrapper implements com.zendalia.ssp.sdk.listener.NativeAdListener {
        private NativeAdListener listener;

        NativeAdListenerWrapper(NativeAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onNativeAdsLoaded(List<com.zendalia.ssp.sdk.normal.NativeAd.NativeResponse> nativeResponse) {
            if (listener != null) {
                // Stays null when the incoming list is null, so the listener then receives null
                // rather than an empty list.
                List<NativeResponse> result = null;
                if (nativeResponse != null) {
                    result = new ArrayList<>(nativeResponse.size());
                    // Every element is wrapped, null ones included, so the output keeps the
                    // input's size and order. For example, three responses with the middle one
                    // null become three wrappers, and the middle one answers null, 0 or false to
                    // every call.
                    for (com.zendalia.ssp.sdk.normal.NativeAd.NativeResponse response : nativeResponse) {
                        LogUtils.debug("NativeAdListenerWrapper.onAdReach: transform " +
                                (response != null ? response.getTitle() + "/" + response.getDescription() : ""));
                        result.add(new NativeResponseWrapper(response));
                    }
                }
                listener.onNativeAdsLoaded(result);
            }
        }

        /**
         * Reason and code pass through unchanged, and nothing is logged when no listener is set.
         */
        @Override
        public void onAdError(String reason, int errorCode) {
            if (listener != null) {
                LogUtils.debug("NativeAdListenerWrapper.onAdError " + reason + ", " + errorCode);
                listener.onAdError(reason, errorCode);
            }
        }
    }

    /**
     * Null-tolerant adapter: each method checks the wrapped response first. When it is null,
     * strings come back as null, ints as 0 and isDownloadAd as false, and void calls do nothing,
     * so a list entry built from a null response can be used without exceptions.
     */
    private static class NativeResponseWrapper implements NativeResponse {
        private com.zendalia.ssp.sdk.normal.NativeAd.NativeResponse response;

        private NativeResponseWrapper(com.zendalia.ssp.sdk.normal.NativeAd.NativeResponse response) {
            this.response = response;
        }

        @Override
        public void setTitleViewId(int titleViewId) {
            if (response != null) {
                LogUtils.debug("NativeResponseWrapper.bindingTitle " + titleViewId);
                this.response.setTitleViewId(titleViewId);
            }
        }

        @Override
        public void setDescViewId(int descViewId) {
            if (response != null) {
                LogUtils.debug("NativeResponseWrapper.bindingSub_title " + descViewId);
                this.response.setDescViewId(descViewId);
            }
        }

        @Override
        public void setLabelViewId(int labelViewId) {
            if (response != null) {
                this.response.setLabelViewId(labelViewId);
            }
        }

        @Override
        public void setImageViewIds(int... viewIds) {
            if (response != null) {
                this.response.setImageViewIds(viewIds);
            }
        }

        @Override
        public String getTitle() {
            if (response != null) {
                LogUtils.debug("NativeResponseWrapper.getTitle");
                return response.getTitle();
            } else {
                return null;
            }
        }

        @Override
        public String getDescription() {
            if (response != null) {
                LogUtils.debug("NativeResponseWrapper.getSubTitle");
                return response.getDescription();
            } else {
                return null;
            }
        }

        @Override
        public String getLabel() {
            if (response != null) {
                return response.getLabel();
            } else {
                return null;
            }
        }

        @Override
        public int getLayoutType() {
            if (response != null) {
                return response.getLayoutType();
            } else {
                return 0;
            }
        }

        @Override
        public int getWidth() {
            if (response != null) {
                return response.getWidth();
            } else {
                return 0;
            }
        }

        @Override
        public int getHeight() {
            if (response != null) {
                return response.getHeight();
            } else {
                return 0;
            }
        }

        @Override
        public String getClickUrl() {
            if (response != null) {
                return response.getClickUrl();
            } else {
                return null;
            }
        }

        /**
         * The caller's proxy, which may be null, is wrapped before being handed down; with null,
         * the wrapper converts every value to null.
         */
        @Override
        public void bindImages(BindDataProxy<View[], String[]> proxy) {
            if (response != null) {
                response.bindImages(new BindDataProxyWrapper(proxy));
            }
        }

        /**
         * Same wrapping as bindImages, applied to the title's proxy.
         */
        @Override
        public void bindTitle(BindDataProxy<View, String> proxy) {
            if (response != null) {
                response.bindTitle(new BindDataProxyWrapper(proxy));
            }
        }

        @Override
        public void registerView(View parentView) {
            if (response != null) {
                response.registerView(parentView);
            }
        }

        @Override
        public void onAdClicked(View view) {
            if (response != null) {
                response.onAdClicked(view);
            }
        }

        @Override
        public void onDownloadClick(View root) {
            if (response != null) {
                response.onDownloadClick(root);
            }
        }


        @Override
        public void onCustomDownloadClick(View downClickViews, int downType, String pkg) {
            if (response != null) {
                response.onCustomDownloadClick(downClickViews, downType, pkg);
            }
        }

        @Override
        public boolean isDownloadAd() {
            if (response != null) {
                return response.isDownloadAd();
            } else {
                return false;
            }
        }

        @Override
        public void loadImage(View activeView, String url) {
            if (response != null) {
                response.loadImage(activeView, url);
            }
        }
    }
}
