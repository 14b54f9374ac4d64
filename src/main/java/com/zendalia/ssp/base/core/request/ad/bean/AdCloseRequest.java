package com.zendalia.ssp.base.core.request.ad.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of a close-ad report.
 */
public class AdCloseRequest {
    public static String toJson(AdCloseParameter parameter) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("app_id", parameter.appId);
        json.put("ad_id", parameter.adId);
        json.put("adslot_id", parameter.adSlotId);
        json.put("close_type", parameter.closeType);
        json.put("reason", parameter.reason);
        return json.toString();
    }
}
