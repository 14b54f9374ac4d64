/*
 * Drives the auto-recharge page: it loads the current auto-pay settings, opens or closes auto
 * recharge, saves changed settings, and logs page events. Each action goes through the shared
 * AutoPayRequester with one of the TYPE_ strings, and the matching result callbacks update the
 * view from the cached bean. When executeJsCommand runs, waitingForData is set, so the next
 * onResume reloads the info after a short delay. bean holds the last settings that were drawn and
 * is the source for rebinding and for the sign event's extra fields.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fetcher.AutoPayBean;
import com.torbedor.iReader.ui.fragment.AutoPaymentFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.Map;

/**
 * 【自动充值】展示页
 */
public class AutoPaymentPresenter extends FragmentPresenter<AutoPaymentFragment> {
    public static final String TYPE_CLOSE = "close"; //关闭自动充值
    public static final String TYPE_INFO = "info"; //自动充值信息
    public static final String TYPE_SIGN = "sign"; //启用自动充值
    public static final String TYPE_CHANGE = "change"; //更改自动充值配置
    /**
     * Set by executeJsCommand so that returning to the page reloads the info; nothing shown here
     * clears it.
     */
    public boolean waitingForData = false;
    public boolean signRequested = false;
    public JavascriptAction jsAction;
    public AutoPayRequester requester;
    public AutoPayBean bean;
    /**
     * Recomputed on each applyAutoPayBean: true when the incoming bean was drawn, false when it
     * only produced a toast.
     */
    public boolean needsRefresh = true;

    public AutoPaymentPresenter(AutoPaymentFragment fragment) {
        super(fragment);
        requester = new AutoPayRequester(this);
    }

    public AutoPayBean getAutoPayBean() {
        return bean;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the progress dialog itself and requests with show=false, so a second loading
        // indicator is not opened.
        if (waitingForData) {
            APP.showProgressDialog("正在加载…");
            // With a live view handler the reload waits 3000 ms; with none it runs at once.
            if (isViewAttached() && getView().getHandler() != null) {
                getView().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestInfo(false);
                    }
                }, 3000);
            } else {
                requestInfo(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load shows the requester's progress indicator, unlike the silent reload in
        // onResume.
        requestInfo(true);
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "auto_recharge";
        eventMapData.page_name = "自动充值页";
        eventMapData.cli_res_type = "show";
        Util.showEvent(eventMapData);
    }

    /**
     * 设置自动充值信息
     */
    public void applyAutoPayBean(AutoPayBean bean1) {
        if (!isViewAttached() || bean1 == null) {
            return;
        }

        // Redraws only when there is no bean yet or the signed state changed. Example: the cached
        // bean is unsigned and the new one is signed, so it redraws; both unsigned gives a "fail"
        // toast and no redraw.
        needsRefresh = bean == null || bean.signStatus != bean1.signStatus;

        //重绘页面
        if (needsRefresh) {
            // On the toast path bean is not replaced, so the cached settings stay the last drawn
            // ones.
            bean = bean1;
            getView().bindAutoPayBean(bean1);
        } else {
            APP.showToast(
                    getView().getResources().getString(bean1.signStatus ? R.string.auto_payment_open_success : R.string.auto_payment_open_fail));
        }
    }

    //保存自动充值配置
    public void saveAutoPayChange(boolean showProgress) {
        requester.request(TYPE_CHANGE, showProgress);
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "auto_recharge";
        eventMapData.page_name = "自动充值页";
        eventMapData.cli_res_type = "save";
        Util.clickEvent(eventMapData);
    }

    /**
     * Handles the TYPE_CHANGE reply. A failure does nothing, and success without a cached bean
     * does nothing either.
     */
    public void onChangeResult(boolean result) {
        if (!isViewAttached()) {
            return;
        }
        if (result) {
            if (bean != null) {
                // Clearing both focus indexes before rebinding drops any pending selection so the
                // saved values are shown.
                getView().setUnderLevelFocusIndex(-1);
                getView().setAmountInfoFocusIndex(-1);
                getView().bindAutoPayBean(bean);
                APP.showToast(R.string.auto_payment_change_success);
            }
        }
    }

    public void setAutoPayBean(AutoPayBean autoPayBean) {
        this.bean = autoPayBean;
    }

    public void requestClose(boolean showProgress) {
        requester.request(TYPE_CLOSE, showProgress);
    }

    /**
     * Handles the TYPE_CLOSE reply. On success it marks the cached bean unsigned and leaves the
     * page; on failure it only shows a network toast.
     */
    public void onCloseResult(boolean result) {
        if (isViewAttached()) {
            if (result) {
                if (bean != null) {
                    bean.signStatus = false;
                }
                getView().finish();
                APP.showToast(R.string.auto_payment_close_success);
            } else {
                APP.showToast(R.string.open_book_drm_no_net);
            }
        }
    }

    public void requestInfo(boolean show) {
        requester.request(TYPE_INFO, show);
    }

    /**
     * Sends the sign request first, then logs an "open" click event. When the bean shows a valid
     * selection, the chosen prices are attached.
     */
    public void requestSign(boolean showLoading) {
        requester.request(TYPE_SIGN, showLoading);
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "auto_recharge";
        eventMapData.page_name = "自动充值页";
        eventMapData.cli_res_type = "open";

        Map<String, String> extMap = new ArrayMap<>();

        // ext is filled only when both lists exist and both focus indexes lie in them.
        if (bean != null && bean.amountInfo != null && bean.underAmountLevel != null && bean.amountInfo.list != null &&
                bean.underAmountLevel.list != null
                && bean.amountInfo.focusIndex >= 0 && bean.amountInfo.focusIndex < bean.amountInfo.list.size()
                && bean.underAmountLevel.focusIndex >= 0 && bean.underAmountLevel.focusIndex < bean.underAmountLevel.list.size()) {
            // Example: amountInfo.focusIndex 1 with three entries puts list[1].price under "gear",
            // and the underAmountLevel entry goes under "balance". An entry that is null is
            // skipped, and an empty map is still attached.
            AutoPayBean.PriceBean allowAmount = bean.amountInfo.list.get(bean.amountInfo.focusIndex);
            if (allowAmount != null) {
                extMap.put("gear", allowAmount.price);
            }
            AutoPayBean.PriceBean thresholdAmount = bean.underAmountLevel.list.get(bean.underAmountLevel.focusIndex);
            if (thresholdAmount != null) {
                extMap.put("balance", thresholdAmount.price);
            }
            eventMapData.ext = extMap;
        }
        Util.clickEvent(eventMapData);
    }

    /**
     * The JavascriptAction is created on first use and reused afterwards. Setting waitingForData
     * before running the command makes the next onResume reload the info.
     */
    public void executeJsCommand(String url) {
        if (jsAction == null) {
            jsAction = new JavascriptAction();
        }
        waitingForData = true;
        jsAction.do_command(url);
    }
}
