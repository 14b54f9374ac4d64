/*
 * Runs a full-screen splash ad that several posted timers can close, then hands over to a target
 * activity. onLoadStart arms closeTask for autoCloseTime. onAdPrepare marks the ad loaded and
 * cancels that timer, and onAdStartShow attaches the view and starts either the countdown or a
 * fixed close timer. The tasks share the flags adLoaded, timeoutEnded, failed, finished, closed
 * and closeRequested: closeTask closes only while adLoaded is false, and showTimeoutTask closes
 * with code 8 if the show has not started. onAdClosed then opens targetIntent from the current
 * activity and finishes that activity.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.frame.listeners.ClickAdStateChangListener;
import com.zendalia.ssp.base.core.sdk.AbstractAd;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * 通用开屏广告拉取器
 */
public class SplashAd extends AbsNormalAd implements ClickAdStateChangListener {
    /**
     * The countdown step in ms; the skip button is redrawn on each tick.
     */
    private static final long TICK_INTERVAL = 10;

    private boolean allowSkip = true;
    private boolean useCountdown = true;
    private WeakReference<Context> activityRef;
    private Intent targetIntent;
    private long startTime;

    /**
     * Defaults to 3000 ms. remainingTime starts equal to it and is reset whenever showDuration
     * changes.
     */
    private long showDuration = 3000;
    private long remainingTime = showDuration;
    private long autoCloseTime = 3000;
    private boolean closeRequested = false;
    /**
     * Each task is a single reused instance, so removeCallbacks can cancel whatever copy was
     * posted earlier.
     */
    private CloseTask closeTask = new CloseTask();
    private DownCountTask countDownTask = new DownCountTask();
    private ShowTimeOutTast showTimeoutTask = new ShowTimeOutTast();
    /**
     * A value of 0 means the countdown has not ticked yet; the first tick only records the time.
     */
    private long lastTickTime = 0;
    private boolean adLoaded = false;
    private boolean timeoutEnded = false;
    private boolean finished = false;
    private final String showTimeKey = "showtime";
    private boolean closed;
    private boolean failed = false;

    public SplashAd(Activity activity, Class targetActivity, String adSlotId) {
        super(activity, adSlotId, ConstantPool.AdType.SPLASH, "");
        if (targetActivity != null) {
            this.targetIntent = new Intent(activity, targetActivity);
        }
        adControl.setClickStateListener(this);
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Context>(activity);
    }

    public void setSaveShowTime(boolean flag) {
        // Stored in the base field isPaused, which onAdStartShow reads to decide whether to save
        // the show time under "showtime".
        isPaused = flag;
    }

    public void setTargetIntent(Intent intent) {
        targetIntent = intent;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    /**
     * 设置自动关闭时间
     */
    public void setAutoCloseTime(long closeTime) {
        // Applies a floor of 300 ms: 100 becomes 300, while 5000 stays 5000.
        autoCloseTime = Math.max(closeTime, 300);
    }

    /**
     * 设置广告展示时长
     */
    public void setShowDuration(long duration) {
        // Only values strictly between 3000 and 100000 ms are kept; any other value leaves the
        // current duration.
        if (duration > 3000 && duration < 100000) {
            showDuration = duration;
            remainingTime = showDuration;
        }
    }

    /**
     * 是否使用倒计时控制关闭
     */
    public void setUseCountdown(boolean useCountdown) {
        this.useCountdown = useCountdown;
    }

    @Override
    public void onLoadStart() {
        closeRequested = false;
        startTime = System.currentTimeMillis();
        LogUtils.debug("onStart:");
        LogUtils.info("onStart: VER_CODE=1");

        // If the ad is still not loaded when this fires, closeTask closes the splash as a request
        // timeout.
        Utils.postDelayed(closeTask, autoCloseTime);
    }

    @Override
    public void onAdEvent(String errorMsg, int errorCode) {
        LogUtils.info("onAdError errorMsg:" + errorMsg);
        failed = true;
        // A failure cancels the load timer so the pending closeTask does not also fire.
        Utils.removeCallbacks(closeTask);
        super.onAdEvent(errorMsg, errorCode);
    }

    public String getAdId() {
        if (currentAd != null) {
            return currentAd.extraField1;
        }

        return "";
    }

    @Override
    protected void onAdStartShow() {
        try {
            // Tells showTimeoutTask that the show started in time.
            timeoutEnded = true;

            if (isPaused) {
                final SharedPreferences sp = Utils.getSharedPreferences();

                SharedPreferences.Editor editor = sp.edit();
                try {
                    LogUtils.info("onAdViewShow cache time");
                    editor.putLong(showTimeKey, System.currentTimeMillis());
                    editor.apply();
                } catch (Exception e) {
                    LogUtils.warn("无自更新开关字段返回");
                }
            }

            closeRequested = false;
            if (!closed) {
                LogUtils.debug("onAdViewShow:");
                // When the ad's duration field equals 6 and expireTime is non-zero, expireTime
                // replaces showDuration, remainingTime and autoCloseTime.
                if (6 == currentAd.duration
                        && currentAd.expireTime != 0) {
                    showDuration = currentAd.expireTime;
                    remainingTime = showDuration;
                    autoCloseTime = currentAd.expireTime;
                    LogUtils.info("customVideoView mAd.videoTime:"
                            + currentAd.expireTime);
                }

                SplashAdView adView = (SplashAdView) getAdView();
                // The view is added over the activity's content only while it has no parent and
                // the context is an Activity.
                if (adView.getParent() == null && contextRef.get() instanceof Activity) {
                    ViewGroup container = (ViewGroup) (((Activity) contextRef.get()).findViewById(android.R.id.content));
                    container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                // The load timer is no longer needed once the ad is on screen.
                Utils.removeCallbacks(closeTask);

                if (useCountdown) {
                    // The countdown starts after 800 ms and closes the splash itself; without it,
                    // a single close is scheduled after showDuration.
                    Utils.postDelayed(countDownTask, 800);
                } else {
                    Utils.postDelayed(closeTask.withCloseCode(0), showDuration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the steps above throw, because the catch only prints the trace.
        super.onAdStartShow();
    }

    public void startShowTimeout(long showTimeout) {
        LogUtils.info("setShowAdTimeOut time:" + showTimeout);
        Utils.postDelayed(showTimeoutTask, showTimeout);
    }


    /**
     * Hides the ad view 150 ms later, posting on the view itself.
     */
    private void hideViewDelayed() {
        final SplashAdView view = (SplashAdView) getAdView();
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, 150);
        }
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    public void onClickStateChanged(int state) {
        // The states fall into three groups. 1 and 32 hide the view and stop both timers. 2, 33
        // and 34 mark the ad not loaded and close after 500 ms. 35 closes at once with code 0.
        switch (state) {
            case 1:
            case 32:
                hideViewDelayed();
                Utils.removeCallbacks(closeTask);
                Utils.removeCallbacks(countDownTask);
                break;

            case 2:
            case 33:
            case 34:
                Utils.removeCallbacks(closeTask);
                // Clearing adLoaded lets the reposted closeTask actually close.
                adLoaded = false;
                Utils.postDelayed(closeTask.withCloseCode(0), 500);
                break;

            case 35:
                Utils.removeCallbacks(closeTask);
                super.closeView(0);
                Utils.removeCallbacks(countDownTask);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAdClosed(int reason) {
        try {
            // Because | binds tighter than &&, this reads ((closeRequested && allowSkip) |
            // !closeRequested) && !closed. An already closed splash is skipped, and a requested
            // close proceeds only when skipping is allowed.
            if ((closeRequested && allowSkip) | !closeRequested && !closed) {
                LogUtils.debug("onAdClose:");
                Context context = null;
                LogUtils.debug("activity.getClass().getName() activity:" +
                        activityRef);
                // An activity set through setActivity takes precedence over the context from the
                // constructor.
                if (activityRef != null) {
                    context = activityRef.get();
                } else if (contextRef != null) {
                    context = contextRef.get();
                }

                if (targetIntent != null) {
                    if (context != null && context instanceof Activity) {
                        Activity activity = (Activity) context;
                        LogUtils.debug("activity.getClass().getName() activity:" +
                                activity);
                        // The target is launched only when the current activity is not already the
                        // target class. The current activity is then finished with a fade.
                        if (!TextUtils.equals(activity.getClass().getName(),
                                targetIntent.getComponent().getClassName())) {
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                            activity.startActivity(targetIntent);
                            activity.finish();
                            activity.overridePendingTransition(
                                    android.R.anim.fade_in, android.R.anim.fade_out);
                            closed = true;
                        }
                    }
                }

                reportRequestTimeout();
                // closed is set even when no activity was launched, so later close calls skip this
                // block.
                closed = true;
            }
            closeRequested = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAdPrepare() {
        LogUtils.info("reqAdSuccess:");
        // Marks the ad loaded, so a closeTask that still fires only clears the flag.
        adLoaded = true;
        Utils.removeCallbacks(closeTask);

        // onAdReady is not sent once a timeout has already closed the splash and set finished.
        if (!finished) {
            Utils.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.info("onAdReady:" + adListener);
                    if (adListener != null) {
                        adListener.onAdReady();
                    }
                }
            });
        }
    }

    /**
     * Returns the time left until autoCloseTime since onLoadStart, falling back to 500 ms. For
     * example, autoCloseTime 3000 with 1200 ms elapsed gives 1800, and 3500 ms elapsed gives 500.
     */
    private long computeDelay() {
        long delay = 500;
        long castTime = System.currentTimeMillis() - startTime;
        LogUtils.info("castTime:" + castTime + ",autoCloseTime:"
                + autoCloseTime);
        if (castTime < autoCloseTime) {
            delay = autoCloseTime - castTime;
        }
        LogUtils.info("delay:" + delay);
        return delay;
    }

    private class DownCountTask implements Runnable {

        @Override
        public void run() {
            // While paused, the task returns without reposting, so the countdown stops until it is
            // posted again.
            if (adInfo.paused) {
                return;
            }

            long now = System.currentTimeMillis();
            long elapsedTime = 0;
            if (lastTickTime == 0) {
                lastTickTime = now;
            } else {
                elapsedTime = now - lastTickTime;
                lastTickTime = now;
            }

            // The real elapsed time is subtracted rather than TICK_INTERVAL, so late ticks still
            // count in full.
            remainingTime -= elapsedTime;
            if (remainingTime < TICK_INTERVAL) {//最后一次
                // adLoaded must be false for closeTask to close.
                adLoaded = false;
                closeTask.withCloseCode(0).run();
            } else {
                getAdView().innerView.getView().invalidate();
                Utils.postDelayed(this, TICK_INTERVAL);
            }
        }
    }

    public final class SplashAdView extends AbsNormalAd.AbsAdView {

        public SplashAdView(Context context) {
            super(context);
            adSize = Utils.getScreenSize(false);
        }

        @Override
        public int[] getAdSize() {
            // Returns a new array, so callers cannot change adSize through it.
            return new int[]{adSize[0], adSize[1]};
        }

        @Override
        protected void onDrawAd(Canvas canvas) {
            drawAdLabel(canvas, Utils.dp2px(10f), Utils.dp2px(12f));
            // The last argument is the remaining share in percent; for example, 1500 ms left of
            // 3000 gives 50.
            drawCloseButton(canvas, Utils.dp2px(12f), "跳过", Utils.dp2px(15f), remainingTime * 100 / showDuration);
            drawOnCanvas(canvas, 1.5f);
        }
    }

    private class CloseTask implements Runnable {
        private int closeCode;

        /**
         * Stores the code on the shared instance and returns it, so the latest call decides the
         * code of any pending run.
         */
        private Runnable withCloseCode(int closeCode) {
            this.closeCode = closeCode;
            return this;
        }

        @Override
        public void run() {
            LogUtils.debug("CloseTask isAutoStop:" + adLoaded);
            // Closes only while the ad is not marked loaded; in every case adLoaded is cleared
            // afterwards.
            if (!adLoaded) {
                failed = true;
                finished = true;
                isRequestTimeout = true;
                SplashAd.super.closeView(closeCode);

                Utils.removeCallbacks(countDownTask);
            }
            adLoaded = false;
        }
    }

    private class ShowTimeOutTast implements Runnable {

        @Override
        public void run() {
            LogUtils.info("ShowTimeOutTast isTimeoutEnd:" + timeoutEnded);
            // Closes with code 8 unless onAdStartShow ran first, then clears timeoutEnded for the
            // next round.
            if (!timeoutEnded) {
                failed = true;
                finished = true;
                isRequestTimeout = true;
                SplashAd.super.closeView(8);

                Utils.removeCallbacks(countDownTask);
            }
            timeoutEnded = false;
        }
    }

    protected AbsAdView createAdView5(Context context) {
        return new SplashAdView(context);
    }

    @Override
    protected String getDefaultImgUrl() {
        return null;
    }

    @Override
    protected AbstractAd.AbstractAdView createAdView(Context context) {
        return createAdView5(context);
    }

    /** The countdown of the skip button, in seconds: the ad shows that long. */
    public void setCountdownTime(int countdownTime) {
        // For example, 5 gives 5000 ms, while 3 gives 3000, which setShowDuration ignores, leaving
        // the current duration.
        setShowDuration(countdownTime * 1000L);
    }
}
