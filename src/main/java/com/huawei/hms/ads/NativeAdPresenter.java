/*
 * Presenter for a native ad view. It keeps a content record and the ad data taken from it, and
 * forwards show, exposure, close and click events to EventReporter with the shared context.
 * handleClick marks the record clicked and hands it to ClickHandler. Only a handled click is
 * reported and passed to the optional click listener.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.ContentRecord;
import com.huawei.openalliance.ad.processor.EventReporter;
import com.huawei.openalliance.ad.utils.AdUtils;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.openalliance.ad.views.interfaces.IPPSNativeView;

import java.util.List;
import java.util.Map;

public class NativeAdPresenter extends BasePresenter2<IPPSNativeView> implements
        NativeAdCallback<IPPSNativeView> {

    public static final String TAG = "gr";

    public Context context;

    public ContentRecord contentRecord;

    public AdContentData adContentData;

    public PPSNativeView.ClickListener clickListener;

    public NativeAdPresenter(Context context, IPPSNativeView view) {
        this.context = context;
        bindView(view);
    }

    /**
     * Click coordinates are sent as 0, 0; the URLs come from the click result, and the source tag
     * is encoded by AdUtils.
     */
    private void reportClick(ClickResult clickResult) {
        EventReporter.reportClickEvent(context, adContentData, 0, 0,
            clickResult.getClickUrls(), AdUtils.encodeSource(getSourceTag()));
    }

    @Override
    public void reportShowTime(long showTime, int showRatio) {
        EventReporter.reportShowDuration(context, adContentData, showTime, showRatio);
    }

    @Override
    public void setContentRecord(ContentRecord record) {
        this.contentRecord = record;
        // Keeps adContentData in step with the record; a null record clears both fields.
        this.adContentData = record != null ? record.getAdContentData() : null;
    }

    @Override
    public void setClickListener(PPSNativeView.ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void reportAdEvent(Long duration, Integer value, Integer extraValue) {
        // The boxed arguments are passed through unchanged and may be null.
        EventReporter.reportShow(context, adContentData, duration, value, extraValue,
            AdUtils.encodeSource(getSourceTag()));
    }

    @Override
    public void setAdExtra(String extra) {
        // Ignored while no ad data is set; setExtraInfo below follows the same rule.
        AdContentData data = this.adContentData;
        if (data == null) {
            return;
        }
        data.setAdExtra(extra);
    }

    @Override
    public void reportMonitorUrls(List<String> list) {
        // Monitor URLs are sent through reportClose with both numeric values set to 0.
        EventReporter
            .reportClose(context, adContentData, 0, 0, list);
    }

    @Override
    public boolean handleClick() {
        // Returns false at once when no record is set. Otherwise the record is marked clicked
        // before ClickHandler runs, even if the click ends up unhandled.
        boolean clicked = false;
        if (contentRecord != null) {
            contentRecord.setClicked(true);
            AdLogger.info(TAG, "deal click");
            Map<String, String> clickExtras = contentRecord.getClickExtras();
            ClickResult result = ClickHandler.handleClick(context, adContentData, clickExtras);
            if (result.isClicked()) {
                clicked = true;
            }
            // only a handled click is reported and forwarded to the listener
            if (clicked) {
                reportClick(result);
                if (clickListener != null) {
                    // onClick always comes before onClickEnd, and both run only when a listener is
                    // set.
                    clickListener.onClick();
                    clickListener.onClickEnd();
                }
            }
        }
        return clicked;
    }

    @Override
    public void reportExposure() {
        EventReporter.reportShowStartEvent(context, adContentData);
    }

    @Override
    public void setExtraInfo(String info) {
        AdContentData data = this.adContentData;
        if (data == null) {
            return;
        }
        data.setExtraInfo(info);
    }

    @Override
    public void reportClose() {
        // Closing is reported as an ad-serve event.
        EventReporter.reportAdServe(context, adContentData);
    }
}
