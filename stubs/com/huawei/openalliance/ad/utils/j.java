// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class j {
    /** Opens a URL in the browser. */
    public static void Code(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            com.huawei.hms.ads.AdLogger.warn("j", "cannot open " + url);
        }
    }
}
