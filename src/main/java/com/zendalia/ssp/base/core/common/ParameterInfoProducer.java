package com.zendalia.ssp.base.core.common;

import android.os.Build;

import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The query parameters the SDK adds to its requests; each string starts with "&".
 */
public class ParameterInfoProducer {
    private static String enc(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** App, SDK and device values sent with every request. */
    public static String getCommonParams() throws UnsupportedEncodingException {
        return "&app_id=" + enc(Config.appId)
                + "&sdk_version=" + enc(Config.sdkVersion)
                + "&channel=" + enc(Config.sdkChannel)
                + "&cuid=" + enc(Config.getCuid())
                + "&os=android"
                + "&os_version=" + enc(Build.VERSION.RELEASE)
                + "&model=" + enc(Build.MODEL)
                + "&net_type=" + NetworkUtils.getNetworkType()
                + "&package=" + enc(Config.getPackageName());
    }

    /** The values naming one ad in an app-state report. */
    public static String getAdParams(Ad ad) throws UnsupportedEncodingException {
        return "&adslot_id=" + enc(ad.adSource)
                + "&campaign_id=" + enc(ad.iconUrl)
                + "&request_id=" + enc(ad.requestId)
                + "&app_id=" + enc(ad.extraField2)
                + "&channel_id=" + enc(ad.extraField4);
    }

    /** getAdParams and the device id, the part of a report that its sign covers. */
    public static String getAdRequestParams(Ad ad) throws UnsupportedEncodingException {
        return getAdParams(ad) + "&cuid=" + enc(Config.getCuid());
    }
}
