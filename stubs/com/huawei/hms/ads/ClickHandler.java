// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

import android.content.Context;
import android.content.Intent;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClickHandler {
    /** Opens the ad's landing intent, if it has one; the click counts only when something opened. */
    public static ClickResult handleClick(Context context, AdContentData data, Map<String, String> extras) {
        List<String> urls = new ArrayList<String>();
        if (data != null && data.Z() != null && data.Z().a() != null) {
            try {
                Intent intent = Intent.parseUri(data.Z().a(), 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                urls.add(data.Z().a());
                return new ClickResult(true, urls);
            } catch (Exception e) {
                AdLogger.warn("ClickHandler", "cannot open ad intent");
            }
        }
        return new ClickResult(false, urls);
    }
}
