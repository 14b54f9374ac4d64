// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads.nativead;

import android.graphics.drawable.Drawable;

public interface d {
    Drawable V();

    float Code();
}
