// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

import java.util.List;

public class ClickResult {
    private final boolean mClicked;
    private final List<String> mClickUrls;

    public ClickResult(boolean clicked, List<String> clickUrls) {
        mClicked = clicked;
        mClickUrls = clickUrls;
    }

    public boolean isClicked() {
        return mClicked;
    }

    public List<String> getClickUrls() {
        return mClickUrls;
    }
}
