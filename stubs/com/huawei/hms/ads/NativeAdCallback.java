// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.inter.data.ContentRecord;
import com.huawei.openalliance.ad.views.PPSNativeView;
import java.util.List;

public interface NativeAdCallback<T> {
    void reportShowTime(long showTime, int showRatio);

    void setContentRecord(ContentRecord record);

    void setClickListener(PPSNativeView.ClickListener listener);

    void reportAdEvent(Long duration, Integer value, Integer extraValue);

    void setAdExtra(String extra);

    void reportMonitorUrls(List<String> urls);

    boolean handleClick();

    void reportExposure();

    void setExtraInfo(String info);

    void reportClose();
}
