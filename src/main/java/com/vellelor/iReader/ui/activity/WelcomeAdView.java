/*
 * Builds a full-screen layout holding an AdViewGroup with a hidden ad container, leaving a 112.5
 * dp strip at the bottom that shows only this view's background. ShowAdActivity calls
 * initAdManager and then loadAd. SDK events arrive through SplashAdCallback or adListener, and
 * each ends by posting 22 through closeAd, or by launching an activity for a click. clickedAdv,
 * adIntent and adListenerCancelled form state shared with the activity, which reads them through
 * isClickedAdv, getIntent and cancelAdlistener. In night mode, a translucent black rectangle can
 * be faded in over everything by startNightAnim.
 */
package com.vellelor.iReader.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.AdListener;
import com.zendalia.ssp.sdk.normal.SplashAd;
import com.torbedor.ad.AdTracker;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.AdSplashHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.WeixinInstallChecker;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import db.SplashAdCallback;
import db.SplashAdFactory;
import dc.SplashAdController;

import java.util.Map;

/**
 * Default splash view. loadAd uses loadZendaliaAd when the "ad_screen_soure" preference is
 * non-empty, and loadAdFromSdk otherwise. Results reach the activity only as handler messages: 22
 * asks it to close, and clickedAdv holds it open.
 */
public class WelcomeAdView extends RelativeLayout implements ISplashView {

    private Context context;
    /**
     * Set only by the (Activity, Handler) constructor or by setData. It stays null with the other
     * constructors until setData is called.
     */
    private Activity activity;
    private AdViewGroup adViewGroup;
    private RelativeLayout adContainer;
    /**
     * Without a handler from the activity, initViews installs a bare Handler, whose messages then
     * reach nothing.
     */
    private Handler handler = null;
    private SplashAdController splashAd;
    private SplashAdCallback splashCallback;
    private Intent adIntent;
    /**
     * 是否已经点击了广告
     */
    private boolean clickedAdv = false;
    private Paint nightPaint;
    private boolean nightMode;
    private CountDownTimer countDownTimer;
    private TextView skipView;
    /**
     * Set by cancelAdlistener and reset on each loadZendaliaAd, so adListener stops sending close
     * requests once the activity has begun closing.
     */
    private boolean adListenerCancelled = false;

    public WelcomeAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WelcomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WelcomeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public WelcomeAdView(Activity activity, Handler handler) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.handler = handler;
        initViews();
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        adViewGroup = new AdViewGroup(context);
        adViewGroup.setBackgroundColor(getResources().getColor(R.color.transparent));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        adContainer = new RelativeLayout(context);
        // Kept hidden until an SDK load failure or loadZendaliaAd makes it visible.
        adContainer.setVisibility(View.GONE);
        adViewGroup.addView(adContainer, params);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Both children match the parent, so this margin alone decides how much background stays
        // visible below the ad.
        relParams.bottomMargin = Util.dipToPixel(context, 112.5f);
        addView(adViewGroup, relParams);
        setBackgroundDrawable(IreaderApplication.getInstance().mOrgResources.getDrawable(R.drawable.slogen_backgroud));
        if (handler == null) {
            handler = new Handler();
        }
        nightPaint = new Paint();
        nightPaint.setAntiAlias(true);
        // Transparent until startNightAnim runs, so the night overlay drawn in dispatchDraw has no
        // effect before then.
        nightPaint.setColor(Color.TRANSPARENT);
        if (PluginRely.isDebug()) {
            AdTracker.getInstance().enableDebug();
        }
        SharedPreferences preferences = APP.getAppContext().getSharedPreferences("GeneralSetting", APP.getPreferenceMode());
        // Night mode is read once at construction; later changes to the setting are not picked up.
        nightMode = preferences.getBoolean("EnableNight", false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after the children, so it darkens the ad and the skip button too.
        super.dispatchDraw(canvas);
        if (nightMode) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), nightPaint);
        }
    }

    @Override
    public void startNightAnim() {
        if (nightMode) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Alpha goes from 0 to round(255 * 0.6) = 153 over 800 ms; halfway through it
                    // is round(76.5) = 77.
                    nightPaint.setColor(Color.argb(Math.round(255 * (float) animation.getAnimatedValue() * 0.6f), 0, 0, 0));
                    postInvalidate();
                }
            });
            animator.start();

        }
    }

    @Override
    public void initAdManager() {
        APP.initAdManager();
    }

    /**
     * Replaces the handler installed by initViews, so messages posted afterwards reach the given
     * activity.
     */
    public void setData(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public Intent getIntent() {
        return adIntent;
    }

    @Override
    public boolean isClickedAdv() {
        return clickedAdv;
    }

    @Override
    public void cancelAdlistener() {
        if (splashAd != null) {
            // Removing the callback stops SDK events from posting more messages after the activity
            // has begun finishing.
            splashAd.setCallback(null);
        }
        adListenerCancelled = true;
    }

    @Override
    public void setAdTimeout(long adTimeout) {

    }

    @Override
    public boolean loadAd() {
        // The choice is made on every call, so a retry through message 24 can switch paths if the
        // preference has changed.
        String zendaliaAdid = SPHelperTemp.getInstance().getString("ad_screen_soure", "");
        if (!TextUtils.isEmpty(zendaliaAdid)) {
            return loadZendaliaAd();
        }
        return loadAdFromSdk();
    }

    public boolean loadAdFromSdk() {
        // Ratio scaling is on for this path and off for loadZendaliaAd.
        adViewGroup.setStartRatio(true);
        // The SDK renders into adContainer, which stays hidden unless the load fails. A null
        // controller makes this method return false, and ShowAdActivity then closes.
        splashAd = (SplashAdController) SplashAdFactory.createAd(activity, "6", adContainer);
        LOG.d("ad2 WelcomeAdView loadAd mAdSplash: " + splashAd);
        if (splashAd != null) {
            initSplashCallback();
            splashAd.setCallback(splashCallback);
            splashAd.load();
        }
        return splashAd != null;
    }

    private void initSplashCallback() {
        splashCallback = new SplashAdCallback() {
            @Override
            public void onLoadAdSuccess() {
                LOG.E("LOG", "-------------------onLoadAdSuccess-----------------");
                // The check avoids calling show a second time if success is reported twice.
                if (!splashAd.isShowing()) {
                    splashAd.show();
                }
            }

            @Override
            public void onLoadAdFailed() {
                LOG.E("LOG", "-------------------onLoadAdFailed-----------------");
                //加载失败时把广告的父容器显示出来
                adContainer.setVisibility(View.VISIBLE);
                splashAd.showFallback();
                // After showing the fallback, message 22 still asks the activity to close once the
                // minimum time has passed.
                handler.sendEmptyMessage(22);
            }

            @Override
            public void onCloseAd() {
                closeAd();
            }

            @Override
            public void onClickAd(int type, String data) {
                // A click with empty data is ignored entirely: nothing is reported and no close
                // message is sent.
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                // A click arriving while clickedAdv is set only clears the flag, so the next click
                // is handled again.
                if (clickedAdv) {
                    clickedAdv = false;
                    return;
                }

                try {
                    Map<String, String> stat = DeviceInfor.getBaseParams(context.getApplicationContext());
                    stat.put("p1", Account.getInstance().getUserId());
                    stat.put("user", Account.getInstance().getUserName());

                    // The same stats map goes to both reporters, with 1 here and 0 in onShowAd.
                    splashAd.report(1, stat);
                    AdTracker.getInstance().report(context, 1, stat);

                    switch (type) {
                        case 2:
                            clickedAdv = true;
                            // For type 2 the target activity starts right away. clickedAdv and
                            // removing 15 keep ShowAdActivity open, and returning early skips the
                            // close message below.
                            handler.removeMessages(15);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("action", String.valueOf(type));
                            bundle.putString("data", data);
                            // The flag is false only when the current welcome activity is this
                            // ShowAdActivity.
                            boolean needStartBookShelf = !(APP.welcomeActivity instanceof ShowAdActivity);
                            LOG.d("ad2 WelcomeAdView  onClickAd needStartBookShelf: " + needStartBookShelf);
                            bundle.putBoolean("needStartBookShelf", needStartBookShelf);
                            intent.putExtras(bundle);
                            intent.setData(Uri.parse("splash://welcome"));
                            WeixinInstallChecker.startWithIntent(activity, intent);
                            handler.removeMessages(22);
                            // The transition is chosen by searching the raw data string, not by
                            // parsing it.
                            if (data.contains("ClubPlayerActivity")) {
                                Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.push_bottom_exit);
                            } else {
                                Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                            }
                            return;
                        case 1:
                        case 100:
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                        case 105:
                            // For these types nothing starts now; ShowAdActivity reads this intent
                            // through getIntent and starts it while handling message 15.
                            adIntent = new Intent(activity, ActivityBookShelf.class);
                            Bundle xbundle = new Bundle();
                            xbundle.putString("action", String.valueOf(type));
                            xbundle.putString("data", data);
                            adIntent.putExtras(xbundle);
                            Uri parse = Uri.parse("splash://welcome");
                            adIntent.setData(parse);
                            break;
                    }
                    // Types with no case still reach this point, so any click except type 2 closes
                    // the activity. Removing first leaves only one 22 in the queue.
                    handler.removeMessages(22);
                    handler.sendEmptyMessage(22);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onShowAd(int showTime) {
                LOG.E("LOG", "-------------------onShowAd-----------------");

                // showTime is the display duration given by the SDK, in milliseconds; it sets the
                // countdown on the skip label.
                showSkipView(showTime);


                Map<String, String> stat = DeviceInfor.getBaseParams(context.getApplicationContext());
                stat.put("p1", Account.getInstance().getUserId());
                stat.put("user", Account.getInstance().getUserName());
                splashAd.report(0, stat);
                AdSplashHelper.onAdShown();
                try {
                    // Only the tracker report is guarded, so a failure there cannot interrupt the
                    // callback after the stats have been sent to the controller.
                    AdTracker.getInstance().report(context, 0, stat);
                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                }
            }
        };
    }

    private void showSkipView(int showTime) {
        String skipStr;
        boolean hasCountdown = true;
        // The countdown runs only for at least 3000 ms and not for the value 9999999; otherwise
        // the label shows no number.
        if (showTime < 3000 || showTime == 9999999) {
            hasCountdown = false;
        }

        LOG.I("LOG", "getShowTime:" + showTime);
        skipView = new TextView(context);
        skipView.setBackgroundResource(R.drawable.bg_welcome_countdown_background);
        skipView.setTextColor(getResources().getColor(R.color.colorTextDark));
        skipView.setGravity(Gravity.CENTER);
        skipView.setTextSize(12);
        // Example: showTime 5000 gives a label ending in 5.
        skipStr = hasCountdown ? "跳过 " + showTime / 1000 : "跳过";

        skipView.setText(skipStr);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.E("LOG", "mCountDownTextView clicked");
                // Skipping takes the same path as the SDK's own close, a 22 message, and then
                // stops the countdown.
                closeAd();

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                BEvent.event("splash_click_skip");
            }
        });

        skipView.setPadding(Util.dipToPixel2(IreaderApplication.getInstance(), 9), Util.dipToPixel2(IreaderApplication.getInstance(), 5)
                , Util.dipToPixel2(IreaderApplication.getInstance(), 9), Util.dipToPixel2(IreaderApplication.getInstance(), 5));


        // The label sits at the top right of this view with 15 dp margins, outside adViewGroup, so
        // ratio scaling does not move it.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 15);
        layoutParams.rightMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 15);

        addView(skipView, layoutParams);

        if (hasCountdown) {
            // Ticks every 500 ms; 4300 ms remaining shows ceil(4.3) = 5.
            countDownTimer = new CountDownTimer(showTime, 500) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    LOG.E("LOG", "CountDownTimer onTick:" + millisUntilFinished);
                    skipView.setText("跳过 " + (int) Math.ceil(millisUntilFinished / 1000F));
                }

                @Override
                public void onFinish() {
                    // Finishing only logs; closing is left to the SDK's onCloseAd or to the skip
                    // click.
                    LOG.E("LOG", "CountDownTimer onFinish");
                }
            };
            countDownTimer.start();
        }
    }

    private void closeAd() {
        // Every close request goes to the activity as message 22, which passes it on to the timing
        // and click checks of message 15.
        handler.sendEmptyMessage(22);
        LOG.E("LOG", "onCloseAd");
    }

    /**
     * 展示欢聚提供的闪屏广告
     */
    public boolean loadZendaliaAd() {
        // Scaling is turned off so this SDK's view fills the container without the widening done
        // by AdViewGroup.
        adViewGroup.setStartRatio(false);
        adListenerCancelled = false;
        SplashAd mAdSplash = new SplashAd(activity, null, "276");
        // The listener must be attached before the view is fetched and shown, so no event is
        // missed.
        mAdSplash.setAdListener(adListener);
        SplashAd.SplashAdView adView = (SplashAd.SplashAdView) mAdSplash.getAdView();
        adView.setBackgroundResource(R.color.window_background);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adContainer.addView(adView, params);
        adContainer.setBackgroundResource(R.color.window_background);
        // Unlike the SDK path, the container is shown right away, and both it and the ad view get
        // the window background behind the ad.
        adContainer.setVisibility(View.VISIBLE);
        AdManager.showSplashAd(activity, mAdSplash);
        // Always true; errors come later through adListener.onAdError(String, int), which closes.
        return true;
    }

    // 闪屏广告监听器
    public AdListener adListener = new AdListener() {
        @Override
        public void onAdDisplay() {
            AdSplashHelper.onAdShown();
            LOG.E("ad2_Log_output", "Nubia onDisplayAd: ");
        }

        @Override
        public void onAdStateChanged(int state) {
            LOG.E("ad2_Log_output", "Nubia onClickAd: " + state);
        }

        @Override
        public void onAdStatus(int event) {
            // Any status event closes, whatever its value, unless cancelAdlistener has already
            // run.
            if (!adListenerCancelled) {
                closeAd();
            }
            LOG.E("ad2_Log_output", "Nubia onCloseAd: ");
        }

        @Override
        public void onAdReady() {
            LOG.E("ad2_Log_output", "Nubia onAdReady: ");
        }

        @Override
        public void onAdError(String msg, int errorCode) {
            LOG.E("ad2_Log_output", "Nubia onAdError: " + msg + ",i: " + errorCode);
            // Errors close immediately, since this path always returned true and no 3 s fallback
            // was queued.
            if (!adListenerCancelled) {
                closeAd();
            }
        }
    };

    @Override
    public boolean isEnterAd() {
        // Always false, so ShowAdActivity.onResume never closes early for this view.
        return false;
    }
}
