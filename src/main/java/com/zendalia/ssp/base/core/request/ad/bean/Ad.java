package com.zendalia.ssp.base.core.request.ad.bean;

import android.util.SparseArray;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One ad of the server's answer as the SDK keeps it. trackingUrls holds the tracker urls by
 * event: 0 impression, 1 click, 2 download list, 3 download, 4 install, 5 activate, 6 deeplink
 * wake-up, 7 exposure.
 */
public class Ad {
    public static final int DEFAULT_DISPLAY_TIMEOUT = 3000;
    public static final int DEFAULT_LOAD_TIMEOUT = 3000;

    public static class Mix {
        public String id;
        public String name;
        public String url;
        public String md5;
        public String path;
        public String type;
        public byte[] dataBytes;
        public byte[] signBytes;
    }

    public static class Native {
        public int type;
        public String title;
        public String desc;
        public String[] imageUrls;
        public String url;
    }

    public static class Search {
        public int type;
        public String keyword;
        public String url;
        public String[] tags;
        public String title;
        public String desc;
        public String[] imageUrls;
        public int template;
    }

    public static class NativeData {
        public String title;
        public String description;
        public String[] imageUrls;
        public int layoutType;
    }

    public static class LockScreenData {
        public String imageUrl;
        public String iconUrl;
        public String imageKey;
    }

    public Ad ad;
    public Ad parent;
    public String adId;
    public String adSlotId;
    public String adSource;
    public int adType;
    public int adStyle;
    public int actionType;
    public String adContent;
    public int appStoreFirst;
    public String bodyText;
    public String bundle;
    public long cacheTime;
    public String campaignId;
    public String clickId;
    public int clickMode;
    public int clickReportType;
    public boolean clickReported;
    public String clickUrl;
    public boolean clickUrlResolved;
    public int clicks;
    public int count;
    public int creativeType;
    public String dataURL;
    public String dataUrl;
    public String deepLink;
    public String deeplink;
    public String description;
    public int displayTimeout = DEFAULT_DISPLAY_TIMEOUT;
    public int loadTimeout = DEFAULT_LOAD_TIMEOUT;
    public int retryCount;
    public int dlType;
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public String downloadUrl;
    public boolean dstLinkFetched;
    public int duration;
    public long startTime;
    public long endTime;
    public long lastTime;
    public long expireTime;
    public int exposures;
    public Object extra;
    public String extraData;
    public String extraInfo;
    public String extraField1;
    public String extraField2;
    public String extraField3;
    public String extraField4;
    public String extraField5;
    public String extraField6;
    public String extraField7;
    public String extraField8;
    public String fileName;
    public int flagCheck;
    public int width;
    public int height;
    public int reqWidth;
    public int reqHeight;
    public String iconUrl;
    public byte[] imageData;
    public boolean impressionReported;
    public boolean showReported;
    public String landingUrl;
    public LockScreenData lockScreenData;
    public NativeData nativeData;
    public Mix mix;
    public Native nativeInfo;
    public Search search;
    public int orientation;
    public String payload;
    public String requestId;
    public String showRequestId;
    public String resultJson;
    public int showType;
    public int styleType;
    public String subtitle;
    public String tag;
    public String title;
    public SparseArray<String[]> trackingUrls = new SparseArray<>();
    public String uuid;
    public boolean valid;

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setClickMode(int clickMode) {
        this.clickMode = clickMode;
    }

    public void setDisplayTimeout(int displayTimeout) {
        this.displayTimeout = displayTimeout;
    }

    public void setLoadTimeout(int loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * The tracker urls of one event, without empty entries; empty when the ad has none.
     */
    public Set<String> getTrackers(int event) {
        Set<String> urls = new LinkedHashSet<>();
        String[] array = trackingUrls == null ? null : trackingUrls.get(event);
        if (array != null) {
            for (String url : array) {
                if (url != null && url.trim().length() > 0) {
                    urls.add(url.trim());
                }
            }
        }
        return urls;
    }

    /**
     * The tracker urls of one event with the touch coordinates and the click id put in for their
     * macros.
     */
    public Set<String> getReplacedUrls(int event) {
        Set<String> urls = new LinkedHashSet<>();
        for (String url : getTrackers(event)) {
            urls.add(url.replace("__DOWN_X__", String.valueOf(downX))
                    .replace("__DOWN_Y__", String.valueOf(downY))
                    .replace("__UP_X__", String.valueOf(upX))
                    .replace("__UP_Y__", String.valueOf(upY))
                    .replace("__CLICK_ID__", clickId == null ? "" : clickId));
        }
        return urls;
    }
}
