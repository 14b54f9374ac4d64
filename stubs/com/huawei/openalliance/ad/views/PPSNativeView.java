// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.FrameLayout;
import com.huawei.openalliance.ad.views.interfaces.IPPSNativeView;

public class PPSNativeView extends FrameLayout implements IPPSNativeView {
    public interface ClickListener {
        void onClick();

        void onClickEnd();
    }

    public PPSNativeView(Context context) {
        super(context);
    }
}
