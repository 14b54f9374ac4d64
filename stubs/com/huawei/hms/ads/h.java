// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class h {
    /** Width. */
    public abstract int Z();

    /** Height. */
    public abstract int B();

    public abstract Drawable Code();

    public abstract Uri V();

    /** Width to height ratio. */
    public abstract double I();
}
