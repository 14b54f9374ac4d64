package com.zendalia.ssp.base.core.request.ad.bean;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The JSON body of an ad request.
 */
public class AdRequest {
    public static String toJson(AdParameter parameter) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("app_id", parameter.appId);
        json.put("package", parameter.packageName);
        json.put("adslot_id", parameter.slotId);
        if (parameter.adType != null) {
            json.put("ad_type", parameter.adType.getType());
        }
        json.put("keyword", parameter.keyword);
        json.put("ad_key", parameter.adKey);
        if (parameter.adSize != null && parameter.adSize.length == 2) {
            json.put("w", parameter.adSize[0]);
            json.put("h", parameter.adSize[1]);
        }
        json.put("ad_type_name", parameter.adTypeName);
        json.put("event_id", parameter.eventId);
        json.put("sdk_version", Config.sdkVersion);
        json.put("channel", Config.sdkChannel);
        json.put("net_type", NetworkUtils.getNetworkType());
        if (parameter.extraParams != null) {
            for (Map.Entry<String, Object> entry : parameter.extraParams.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json.toString();
    }
}
