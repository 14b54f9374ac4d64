// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.utils;

import android.util.Base64;

public class AdUtils {
    /** The source tag as it is sent in reports: Base64 of its UTF-8 text. */
    public static String encodeSource(String source) {
        if (source == null) {
            return null;
        }
        return Base64.encodeToString(source.getBytes(java.nio.charset.Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
