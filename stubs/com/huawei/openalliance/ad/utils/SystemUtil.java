// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.utils;

import java.util.Locale;

public class SystemUtil {
    /** Whether this is a China-region ROM (no "why this ad" page there). */
    public static boolean I() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
