/*
 * Requests one ad through adControl, renders the returned Ad into a single view, and shows it on
 * the UI thread. When a request, render or display step fails, it falls back to a
 * subclass-supplied default image. The outer class and the inner AbstractAdView share state
 * through adInfo, currentAd and stepTimestamps, so flags set in one are read by the other. The
 * usual order is requestAd, then onAdLoaded (render, start the visibility poll, show), and finally
 * closeView. Failure reports attach a JSON of request and download timestamps gathered from both
 * classes.
 */
package com.zendalia.ssp.base.core.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendalia.ssp.base.SDKInfo;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.frame.interfaces.IAdControl;
import com.zendalia.ssp.base.core.frame.interfaces.IAdInnerView;
import com.zendalia.ssp.base.core.frame.listeners.AdCloseListener;
import com.zendalia.ssp.base.core.frame.listeners.AdInnerViewOnDrawListener;
import com.zendalia.ssp.base.core.frame.listeners.AdStateChangListener;
import com.zendalia.ssp.base.core.report.error.ErrorInfo;
import com.zendalia.ssp.base.core.report.exception.ReportExceptionManager;
import com.zendalia.ssp.base.core.report.track.ReportTrackerManager;
import com.zendalia.ssp.base.core.request.ad.CloseAdSendProcessor;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.core.request.ad.bean.AdCloseParameter;
import com.zendalia.ssp.base.core.request.ad.bean.AdParameter;
import com.zendalia.ssp.base.hotfix.DexManager;
import com.zendalia.ssp.base.utils.DrawableUtils;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base for every ad type. It receives request callbacks from adControl, renders into one lazily
 * created AbstractAdView, and tracks progress in the adInfo flags (autoShow, isReady, isShow,
 * isDismiss, isAttached, canClose). Subclasses supply the view, the default image and the
 * lifecycle hooks.
 */
public abstract class AbstractAd implements AdStateChangListener {
    /**
     * Copied into Ad.valid for every ad before rendering, both in bindAd and in onAdLoaded.
     */
    protected boolean forceFlag = false;
    /**
     * -1 means no overlay; showAdView adds an image with this resource only when it is set and
     * currentAd.clicks is non-zero.
     */
    protected int closeIconResId = -1;
    protected long requestStartTime = 0;
    protected long adReachTime = 0;
    /**
     * Filled by onAdError; while empty, reportRequestTimeout sends nothing.
     */
    public String errorReportUrl = "";
    /**
     * Checked twice in onAdLoaded, before and after rendering; when true the ad is reported (codes
     * 8 and 9) and not shown.
     */
    protected boolean isRequestTimeout = false;
    protected boolean isPaused = false;
    /**
     * Slot i holds the time of request step i recorded by onLoadFailed; slots 0 to 3 go into
     * buildReportJson, and types of 8 or more are ignored.
     */
    long[] stepTimestamps = new long[8];
    /**
     * Held weakly so the ad does not keep the Context alive; get() can return null once it is
     * collected.
     */
    protected WeakReference<Context> contextRef;
    protected Ad currentAd;
    protected AdInfo adInfo;
    protected ErrorInfo errorInfo;
    protected AdParameter adParameter;
    protected IAdControl adControl;
    /**
     * Created once by getAdView; startCheckView and the report methods read this field directly
     * and skip their work while it is still null.
     */
    private AbstractAdView adView;

    /**
     * contextRef must be assigned before DexManager is asked for adControl, because that call
     * reads both the context and the reference. A null context falls back to Utils.getContext().
     */
    protected AbstractAd(Context context, String appKey, String widgetKey, String appPkgName, ConstantPool.AdType requestType, String searchKeyWork) {
        if (context != null) {
            this.contextRef = new WeakReference<>(context);
        } else {
            this.contextRef = new WeakReference<>(Utils.getContext());
        }

        this.adInfo = new AdInfo();
        this.errorInfo = new ErrorInfo();
        this.adParameter = new AdParameter(appKey, appPkgName, widgetKey, requestType, searchKeyWork);
        this.adControl = DexManager.getInstance(contextRef.get()).getAdControl(contextRef);
    }

    public void setCloseIconResId(int resId) {
        this.closeIconResId = resId;
    }

    protected abstract AbstractAdView createAdView(Context context);

    /**
     * Synchronized so that concurrent first calls create only one view. The unchecked cast means
     * the caller's T must match the type that createAdView returns.
     */
    public synchronized <T extends AbstractAdView> T getAdView() {
        if (this.adView == null) {
            this.adView = this.createAdView(this.contextRef.get());
        }

        return (T) this.adView;
    }

    /**
     * Detaches the view from any earlier parent so a subclass can add it to a new container
     * without an exception.
     */
    protected void prepareAdView() {
        Utils.removeFromParent(this.getAdView());
    }

    /**
     * Locks on the class, so requests from all instances are serialized while the parameters are
     * set. adSize is read later as {width, height} and copied into the ad as reqWidth and
     * reqHeight.
     */
    protected void requestAd(int[] adSize) {
        synchronized (AbstractAd.class) {
            this.adParameter.adSize = adSize;
            this.requestStartTime = System.currentTimeMillis();
            this.adControl.requestAd(this.adParameter, this.errorInfo, this);
        }
    }

    @Override
    public void onLoadFailed(int type) {
        // Records the current time for step type. For example, type 1 is written out as
        // TYPE_REQ_CONNET_END in the report JSON.
        if (stepTimestamps.length>type) {
            LogUtils.info("type " + type);
            long now = System.currentTimeMillis();
            stepTimestamps[type] = now;
        }
    }

    @Override
    public void onAdError(String adImpReportUrl) {
        this.errorReportUrl = adImpReportUrl;
        LogUtils.error(",reportErrUrl mErrImpUrl:" + this.errorReportUrl);
    }

    @Override
    public void onLoadStart() {
        LogUtils.info("onStartRequestAd " + LogUtils.formatTime(System.currentTimeMillis()));
    }

    @Override
    public void onAdListLoaded(List<Ad> ads) {

    }

    @Override
    public void onAdEvent(String errorMsg, int eventCode) {
        LogUtils.error(errorMsg + ",error code:" + eventCode);
        this.closeView(4);
        if (eventCode == -2) {
            this.reportRequestTimeout();
        }

        if (eventCode == -5) {
            ReportTrackerManager.getInstance().reportImpError(this.errorReportUrl, 2, "展示未超过50%", "");
        }
        String defaultImgUrl = this.getDefaultImgUrl();
        LogUtils.debug("defaultImg:" + defaultImgUrl);
        if (TextUtils.isEmpty(defaultImgUrl)) {
            LogUtils.error("no default img");
        } else {
            // The image URL travels in description and the creative kind in duration, the same
            // fields renderAd and the error messages read. Value 5 avoids the splash fallback that
            // value 6 triggers.
            Ad defaultAd = new Ad();
            defaultAd.description = defaultImgUrl;
            defaultAd.duration = 5;
            defaultAd.clickMode = 3;
            defaultAd.tag = "http://ui.vendor.example/app/detail/5";
            bindAd(defaultAd);

        }
    }

    /**
     * Follows the render-and-show part of onAdLoaded but skips the timeout checks and
     * startCheckView. A failed render only leaves isReady false, and nothing is shown.
     */
    private void bindAd(Ad defaultAd) {
        this.currentAd = defaultAd;
        this.currentAd.valid = this.forceFlag;
        if (this.adParameter.adSize != null && this.adParameter.adSize.length == 2) {
            this.currentAd.reqHeight = this.adParameter.adSize[1];
            this.currentAd.reqWidth = this.adParameter.adSize[0];
        }

        long start = System.currentTimeMillis();
        boolean isRender = this.getAdView().renderAd(this.currentAd);
        this.adInfo.isReady = isRender;
        if (!isRender) {
            String errorMsg2 = "广告打底渲染失败，createType:" + this.currentAd.duration + "\n ImgUrl : " + this.currentAd.description;
            return;
        }
        if (!this.adInfo.autoShow) {
            this.onAdNotReady();
        } else {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isShow is set true before showAdView runs and then replaced with its actual
                    // result.
                    adInfo.isShow = true;
                    adInfo.isDismiss = false;
                    adInfo.isShow = AbstractAd.this.getAdView().showAdView();
                    LogUtils.debug("onAdReach    isShow : " + adInfo.isShow);
                }
            });
        }
    }

    /**
     * Main arrival path. It stores the ad, lets the subclass prepare, renders, checks timeouts,
     * then shows on the UI thread, and every failure leads to onAdEvent or a splash retry.
     */
    @Override
    public void onAdLoaded(Ad ad) {// 到达逻辑
        LogUtils.info("onAdReach " + LogUtils.formatTime(System.currentTimeMillis()));
        this.currentAd = ad;
        this.adReachTime = System.currentTimeMillis();
        this.onAdPrepare();
        if (this.isRequestTimeout) {
            ReportTrackerManager.getInstance().reportImpError(this.currentAd.extraData, 8, "请求广告超时(autotime)", this.buildReportJson());
            return;
        }


        this.currentAd.valid = this.forceFlag;
        if (this.adParameter.adSize != null && this.adParameter.adSize.length == 2) {
            this.currentAd.reqHeight = this.adParameter.adSize[1];
            this.currentAd.reqWidth = this.adParameter.adSize[0];
        }

        long renderTime = System.currentTimeMillis();
        // Started before rendering so the visibility poll covers the render time as well; it does
        // nothing until adView exists.
        startCheckView();
        boolean isRender = this.getAdView().renderAd(this.currentAd);
        this.adInfo.isReady = isRender;

        if (!isRender) {
            String errorMsg = "广告渲染失败，createType:" + this.currentAd.duration + "\n ImgUrl : " + this.currentAd.description + ", mAd.creative_type" + this.currentAd.duration;
            LogUtils.debug("onAdReach    errorMsg : " + errorMsg);


            // A splash ad whose creative kind is 6 and that has a parent is retried by loading the
            // parent ad recursively instead of falling back to the default image (-4).
            if (currentAd.adType == ConstantPool.AdType.SPLASH.getType() && this.currentAd.duration == 6 && this.currentAd.parent != null) {
                onAdLoaded(this.currentAd.parent);
                return;
            }
            this.onAdEvent(errorMsg, -4);
            return;
        }

        // When autoShow is off, a successful render only notifies the subclass, and showing is
        // left to it.
        if (!this.adInfo.autoShow) {
            this.onAdNotReady();
            return;
        }

        if (this.isRequestTimeout) {
            ReportTrackerManager.getInstance().reportImpError(this.currentAd.extraData, 9, "渲染广告超时(autotime)", this.buildReportJson());
            return;
        }

        // Render time is measured in milliseconds against loadTimeout. For example, loadTimeout
        // 3000 and a 3200 ms render lead to the splash retry or to onAdEvent with -3.
        if (System.currentTimeMillis() - renderTime >= this.currentAd.loadTimeout) {
            String errorMsg = "广告渲染超时   " + "超时时间 ：" + this.currentAd.loadTimeout + "\n ImgUrl : " + this.currentAd.description + ", mAd.creative_type" + this.currentAd.duration;
            LogUtils.debug("onAdReach    errorMsg : " + errorMsg);


            if (currentAd.adType == ConstantPool.AdType.SPLASH.getType() && this.currentAd.duration == 6 && this.currentAd.parent != null) {
                onAdLoaded(this.currentAd.parent);
                return;
            }
            this.onAdEvent(errorMsg, -3);
            return;
        }
        // The flags are set before posting so the poll already sees isShow as true. The runnable
        // then stores the real result, and an exception from showAdView is reported with code 1.
        adInfo.isShow = true;
        adInfo.isDismiss = false;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adInfo.isShow = AbstractAd.this.getAdView().showAdView();
                    LogUtils.debug("onAdReach    isShow : " + adInfo.isShow);
                } catch (Exception e) {
                    String exception = ReportExceptionManager.getInstance().stackTraceToString(e);
                    ReportTrackerManager.getInstance().reportImpError(currentAd.extraData, 1, "展示广告失败", exception);
                }

            }
        });
    }

    public boolean isScreenOn() {
        PowerManager mPowerManager = (PowerManager) contextRef.get().getSystemService(Context.POWER_SERVICE);// 获取power服务
        Boolean isScreenOn = mPowerManager.isScreenOn();
        if (isScreenOn) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Polls on the UI thread every 500 ms. It reports -5 on the fourth run if isShow is still
     * false, and it stops once a shown ad is under half visible (status 0). It retries a kind-6
     * splash parent after 1000 ms, and at loadTimeout it reports a not-attached or obscured ad.
     */
    protected void startCheckView() {
        if (adView == null) {
            return;
        }

        // No poll is started while the screen is off, so the show checks and timeout reports
        // cannot fire then.
        if (!isScreenOn()) {
            return;
        }
        final long start = System.currentTimeMillis();
        Utils.runOnUiThread(new Runnable() {
            int checkCount = 0;

            @Override
            public void run() {
                LogUtils.info("checkView checktime: " + checkCount + ",mAdInfo.isShow:" + adInfo.isShow);
                // checkCount goes 0, 1, 2 over the first three runs, so a shown flag still false
                // on the fourth run (about 1.5 s in) ends in onAdEvent with -5 and no repost.
                if (checkCount > 2 && !adInfo.isShow) {
                    LogUtils.debug("checkView 广告展现失败");
                    String errorMsg = "广告展现失败 mAdInfo.isShow = " + adInfo.isShow;
                    onAdEvent(errorMsg, -5);
                } else {
                    checkCount++;
                    // After invalidating the close button and marking status 0, the poll does not
                    // repost, so it ends here.
                    if (adInfo.isShow && !isViewVisibleEnough(adView, 0.5f)) {
                        adView.invalidateCloseButton();
                        adControl.setAdStatus(currentAd, 0);

                    } else {
                        if (currentAd.adType == ConstantPool.AdType.SPLASH.getType() && System.currentTimeMillis() - start >= 1000 && currentAd.duration == 6 && currentAd.parent != null) {
                            onAdLoaded(currentAd.parent);
                        } else {
                            // A branch that neither fails nor times out reposts itself; the others
                            // end the poll.
                            if (System.currentTimeMillis() - start >= currentAd.loadTimeout) {
                                if (!adInfo.isAttached) {
                                    adInfo.isShow = false;
                                    LogUtils.debug("3秒内没有被加载到父布局中");
                                    reportShowTimeout();
                                    onAdEvent("3秒内没有被加载到父布局中", -5);
                                } else {
                                    adInfo.isShow = false;
                                    LogUtils.debug("广告被遮挡");
                                    String mErrorJsonString = buildReportJson();
                                    ReportTrackerManager.getInstance().reportImpError(currentAd.extraData, 2, "展示未超过50%", mErrorJsonString);
                                }
                            } else {
                                Utils.postDelayed(this, 500L);
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Sent only when onAdError has supplied a report URL; it is called for event code -2.
     */
    private void reportRequestTimeout() {
        if (TextUtils.isEmpty(this.errorReportUrl)) {
            return;
        }
        String build = this.buildReportJson();
        ReportTrackerManager.getInstance().reportImpError(this.errorReportUrl, 4, "请求广告超时", build);
    }

    /**
     * Picks the reason from the inner view's download timestamps. A zero in slot 5 (download
     * connect end) means the connection timed out, a zero in slot 7 (write end) means the stream
     * timed out, and otherwise it reports a plain show timeout with code 1.
     */
    private void reportShowTimeout() {
        if (this.currentAd == null || TextUtils.isEmpty(this.currentAd.extraData)) {
            return;
        }

        if (adView == null) {
            return;
        }

        long[] t = adView.getDownloadTimes();

        if (t[5] == 0) {
            ReportTrackerManager.getInstance().reportImpError(this.currentAd.extraData, 3, "下载资源超时,连接超时", this.buildReportJson());
        } else if (t[7] == 0) {
            ReportTrackerManager.getInstance().reportImpError(this.currentAd.extraData, 3, "下载资源超时,连接读写流超时", this.buildReportJson());
        } else {
            ReportTrackerManager.getInstance().reportImpError(this.currentAd.extraData, 1, "展示超时", this.buildReportJson());
        }
    }

    /**
     * Slots 0 to 3 come from stepTimestamps and slots 4 to 7 from the inner view; a zero means
     * that step never happened. An exception leaves the object with the keys already put.
     */
    private String buildReportJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("TYPE_REQ_CONNET_START", stepTimestamps[0]);
            obj.put("TYPE_REQ_CONNET_END", stepTimestamps[1]);
            obj.put("TYPE_REQ_READ_RESULT_START", stepTimestamps[2]);
            obj.put("TYPE_REQ_READ_RESULT_END", stepTimestamps[3]);

            if (this.currentAd != null) {
                obj.put("TIME_OUT_TIME", this.currentAd.loadTimeout);
            }

            if (this.adView != null) {
                long[] t = adView.getDownloadTimes();
                obj.put("TYPE_DOWN_CONNET_START", t[4]);
                obj.put("TYPE_DOWN_CONNET_END", t[5]);
                obj.put("TYPE_DOWN_WRITE_START", t[6]);
                obj.put("TYPE_DOWN_WRITE_END", t[7]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * rate is the fraction of the view that must be on screen; every caller here passes 0.5.
     */
    protected boolean isViewVisibleEnough(View adView, float rate) {
        return adControl.isViewVisible(adView, rate);
    }

    protected abstract void onAdPrepare();

    /**
     * Runs on the UI thread, and isDismiss lets only the first close take effect until a show path
     * resets it to false. onCloseView runs before onAdClosed. Types used here are 2 for the close
     * button, 3 for detach, 4 for an error event and 5 for close-on-click.
     */
    protected void closeView(final int closeType) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!adInfo.isDismiss) {
                    LogUtils.info("closeView  closeType : " + closeType);
                    onCloseView(closeType);
                    onAdClosed(closeType);
                    adInfo.isDismiss = true;
                }
            }
        });
    }

    protected abstract String getDefaultImgUrl();

    protected abstract void onAdClosed(int closeType);

    public void setAdKey(String adKey) {
        this.adParameter.adKey = adKey;
    }

    public void setExtraParams(Map<String, Object> params) {
        this.adParameter.extraParams = params;
    }

    protected abstract void onCloseView(int closeType);

    /**
     * Non-static inner class, so it reads and writes the outer adInfo and currentAd directly.
     */
    public abstract class AbstractAdView extends FrameLayout implements View.OnClickListener {
        /**
         * Screen size, used here only as the base for scaleDp; getAdSize decides the measured size
         * instead.
         */
        protected int[] adSize = Utils.getScreenSize(true);
        /**
         * Installed on the inner view by renderAd. showAdView skips onAdStartShow for creative
         * kind 6, which leaves this callback to report the start if the inner view fires it.
         */
        public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.info("onPrepared");
                onAdStartShow();
            }
        };
        /**
         * Hit area of the close control from the last draw. It is null when closing is not
         * allowed, and the touch listener then never closes.
         */
        private RectF closeBtnRect;
        public IAdInnerView innerView;

        /**
         * Reports index this array up to slot 7, so the inner view must return at least eight
         * entries.
         */
        public long[] getDownloadTimes() {
            return this.innerView.getDurations();
        }

        public boolean isAttached() {
            return adInfo.isAttached;
        }

        /**
         * Passing null to the final setters still installs this class's own click and touch
         * handling. getAdSize is called here, before subclass fields are initialised, so overrides
         * must not depend on them.
         */
        @SuppressLint({"ClickableViewAccessibility"})
        protected AbstractAdView(Context context) {
            super(context);
            this.setOnTouchListener(null);
            this.setOnClickListener(null);
            int[] size = this.getAdSize();
            this.innerView = adControl.createInnerView(context, size[0], size[1]);
            this.innerView.setOnDrawListener(new AdInnerViewOnDrawListener() {
                @Override
                public void onDraw(Canvas canvas) {
                    onDrawAd(canvas);
                }
            });
            this.addView(this.innerView.getView(), new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        protected abstract void onDrawAd(Canvas canvas);

        /**
         * Draws × when no text is given and stores the returned rect as the hit area. color is
         * cast to int, which keeps its low 32 bits as ARGB.
         */
        protected void drawCloseButton(Canvas canvas, int closeLocation, String closeText, int paddingDp, long color) {
            if (currentAd == null) {
                return;
            }

            if (!adInfo.canClose) {
                closeBtnRect = null;
                return;
            }

            closeBtnRect = innerView.drawText(canvas, TextUtils.isEmpty(closeText) ? "×" : closeText, closeLocation, paddingDp, this.scaleDp(2), Gravity.RIGHT | Gravity.TOP, (int) color);
        }

        /**
         * Same hit-area rule as drawCloseButton, with a padding of 14 scaled to the ad width.
         */
        protected void drawCloseText(Canvas canvas, int closeLocation, String closeText, int paddingTop) {
            if (currentAd == null) {
                return;
            }

            if (!adInfo.canClose) {
                closeBtnRect = null;
                return;
            }


            int padding = this.scaleDp(14);
            closeText = TextUtils.isEmpty(closeText) ? "×" : closeText;
            closeBtnRect = innerView.drawTextWrapped(canvas, closeText, closeLocation, paddingTop, padding, Gravity.RIGHT | Gravity.TOP, true);


        }

        protected void drawAdLabel(Canvas canvas, int closeLocation, int color) {
            if (currentAd == null) {
                return;
            }

            // showType 2 and 3 produce a label, and any other value, 1 included, draws nothing.
            final String labelText = currentAd.showType == 1 ? "" : (currentAd.showType == 2 ? "广告" : (currentAd.showType == 3 ? "推广" : ""));

            if (TextUtils.isEmpty(labelText)) {
                return;
            }
            innerView.drawTextAligned(canvas, labelText, closeLocation, color, Utils.dp2px(0), Gravity.LEFT | Gravity.TOP, false, true);
        }

        protected void drawText(Canvas canvas, int left, String text, int top, int gravity) {
            this.innerView.drawTextWrapped(canvas, text, left, top, this.scaleDp(14), gravity, false);
        }

        protected void drawOnCanvas(Canvas canvas, float paddingTop) {
            innerView.drawOverlay(canvas, paddingTop);
        }

        /**
         * The argument is ignored, so every click goes to this view's own onClick.
         */
        @Override
        public final void setOnClickListener(OnClickListener l) {
            super.setOnClickListener(this);
        }

        public abstract int[] getAdSize();

        /**
         * An exact spec is kept and padding is added. Otherwise
         * getAdSize plus padding is forced into an exact spec before super.onMeasure, so children
         * measure to it. Example: size {640, 100}, no padding, AT_MOST gives 640x100.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int measuredWidth = 0;
            int measuredHeight = 0;

            int[] size = this.getAdSize();
            int modW = MeasureSpec.getMode(widthMeasureSpec);
            int sizeW = MeasureSpec.getSize(widthMeasureSpec);
            if (modW == MeasureSpec.EXACTLY) {
                measuredWidth = this.getPaddingLeft() + this.getPaddingRight() + sizeW;
            } else if (size != null) {
                measuredWidth = this.getPaddingLeft() + this.getPaddingRight() + size[0];
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            }

            int modH = MeasureSpec.getMode(heightMeasureSpec);
            int sizeH = MeasureSpec.getSize(heightMeasureSpec);
            if (modH == MeasureSpec.EXACTLY) {
                measuredHeight = this.getPaddingTop() + this.getPaddingBottom() + sizeH;
            } else if (size != null) {
                measuredHeight = this.getPaddingTop() + this.getPaddingBottom() + size[1];
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            }

            this.setMeasuredDimension(measuredWidth, measuredHeight);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public final void setOnTouchListener(OnTouchListener l) {
            // The argument is ignored. The installed listener records touch points on currentAd
            // and closes only when both down and up fall inside closeBtnRect. For example, with a
            // rect of 600,0 to 640,40, a down at 610,10 and an up at 620,20 close the ad, while an
            // up at 300,300 returns false and the click proceeds.
            super.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            if (currentAd == null) {
                                return false;
                            }
                            currentAd.downX = (int) event.getX();
                            currentAd.downY = (int) event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            if (currentAd == null) {
                                return false;
                            }
                            currentAd.upX = (int) event.getX();
                            currentAd.upY = (int) event.getY();
                            if (closeBtnRect == null) {
                                return false;
                            }
                            if (closeBtnRect.contains(currentAd.downX, currentAd.downY) && closeBtnRect.contains(currentAd.upX, currentAd.upY)) {
                                LogUtils.info("点击了关闭按钮,canClose:" + adInfo.canClose);
                                if (adInfo.canClose) {
                                    // Closes locally with type 2 and also sends a close record
                                    // with reason 2; both listener callbacks are left empty.
                                    closeView(2);
                                    AdCloseParameter closeParams = new AdCloseParameter(currentAd.iconUrl, currentAd.adSource, 2, "");
                                    new CloseAdSendProcessor(closeParams, new ErrorInfo(), new AdCloseListener() {
                                        @Override
                                        public void onCloseReason(String data, int code) {

                                        }

                                        @Override
                                        public void onClose() {

                                        }
                                    }).startProcess();
                                }
                                // Returning true consumes the touch, so a tap on the close control
                                // never reaches onClick.
                                return true;
                            }
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        /**
         * Any exception from the inner view counts as a failed render, which callers store as
         * isReady false.
         */
        boolean renderAd(Ad ad) {
            try {
                this.innerView.setPrepareListen(this.preparedListener);
                return this.innerView.canPlay(ad);
            } catch (Exception e) {
                LogUtils.error(" 渲染广告失败  Exception 如下：");
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onAttachedToWindow() {
            adInfo.isAttached = true;
            LogUtils.info(this.getClass().getSimpleName() + "onAttachedToWindow");
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            LogUtils.info("AbstractAd.this.hashCode    :    " + AbstractAd.this.hashCode());
            adInfo.isAttached = false;
            // Detaching from the window always closes with type 3, but closeView ignores this if
            // the ad is already dismissed.
            closeView(3);
        }

        public boolean showAdView() {
            // All three are required: not dismissed, rendered, and the inner view playing.
            // Otherwise it logs the flags and returns false, and startCheckView eventually treats
            // that as a show failure.
            if (!adInfo.isDismiss && AbstractAd.this.adInfo.isReady && innerView.isPlaying()) {
                try {
                    this.startAnimation(DrawableUtils.getShowAnimation());
                    LogUtils.info(this.getClass().getSimpleName() + "VISIBLE");
                    if (currentAd.clicks != 0 && closeIconResId != -1) {
                        ImageView image = new ImageView(contextRef.get());
                        image.setImageResource(closeIconResId);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The image fills the whole view over the inner view because it is added
                        // after it.
                        this.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    if (currentAd.duration != 6) {
                        AbstractAd.this.onAdStartShow();
                    }
                    this.setBackgroundColor(Color.TRANSPARENT);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                LogUtils.debug("showAdView mAdInfo.isDismiss:    " + adInfo.isDismiss + ",mAdInfo.isReady:" + AbstractAd.this.adInfo.isReady + ",innerView.showView():" + this.innerView.isPlaying());
                return false;
            }
        }

        /**
         * Redraws only when closing is allowed, so the close control is redrawn after a visibility
         * drop.
         */
        private void invalidateCloseButton() {
            if (adInfo.canClose) {
                this.innerView.getView().postInvalidate();
            }

        }

        /**
         * Fast repeat clicks are dropped. The global isCloseOnClick setting turns any click into a
         * type-5 close with no click handling. An ad less than half visible gets status 0 but
         * still handles the click.
         */
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            if (SDKInfo.isCloseOnClick){
                closeView(5);
                return;
            }
            if (currentAd == null) {
                return;
            }
            if (!isViewVisibleEnough(adView, 0.5f)) {
                adControl.setAdStatus(currentAd, 0);
            }
            this.onAdInteract(currentAd.clickMode);
            adControl.handleAdClick(currentAd);
        }

        protected abstract void onAdInteract(int clickMode);

        /**
         * Does nothing when innerView is null; otherwise it delegates to innerView.play().
         */
        protected void releaseInnerView() {
            if (this.innerView != null) {
                this.innerView.play();
            }

        }

        /**
         * Scales against a 640-pixel-wide design. For example, a screen width of 1080 and a dp of
         * 14 give 1080 / 640 * 14 = 23.625, which truncates to 23.
         */
        protected int scaleDp(int dp) {
            return (int) ((double) this.adSize[0] / 640.0D * (double) dp);
        }

        /**
         * Clearing this makes the next draw set closeBtnRect to null, which turns off
         * close-by-touch.
         */
        public void setCloseBtnVisible(boolean closeBtnVisible) {
            adInfo.canClose = closeBtnVisible;
        }
    }

    /**
     * Called from showAdView, except for creative kind 6, and from preparedListener.
     */
    protected abstract void onAdStartShow();

    /**
     * Called after a successful render when autoShow is off.
     */
    protected abstract void onAdNotReady();
}
