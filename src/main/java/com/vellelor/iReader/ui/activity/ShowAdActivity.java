/*
 * Hosts a splash ad and closes itself once the ad is done. onCreate picks a splash view from the
 * ad plugin proxy or falls back to WelcomeAdView, and onAttachedToWindow starts loading it. The
 * view and the activity talk only through the shared handler: message 15 finishes the activity,
 * first starting the view's getIntent if there is one. Message 22 is turned into 15, and 24
 * retries the load. onStop drops pending closes and sets stopped, and onStart turns a return from
 * elsewhere into an immediate close.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ad.AdSplashHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.module.proxy.AccountProxy;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.WidgetHelper;

public class ShowAdActivity extends ActivityBase {

    private long startTime;
    private boolean stopped;
    /**
     * 播放广告的最小时长
     */
    private long minShowTime = 0;

    private AdProxy adProxy;
    private AccountProxy accountProxy;

    private ISplashView splashView;

    /**
     * Each message goes to onHandleMessage; the splash views post their close and retry requests
     * here.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.welcome_style_onCreate);
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        accountProxy = ProxyFactory.createProxy(AccountProxy.class);
        final boolean enableLoad3th = APP.isInThirdTime();
        final boolean enableThirdAdTire = APP.enableThirdAdNotConsideringTime();
        // The plugin ad is used only when both APP flags are true; otherwise the launch is
        // recorded together with the two flags.
        if (enableThirdAdTire && enableLoad3th) {
            PluginManager.installAdPlugin("pluginwebdiff_ad");
            adProxy = ProxyFactory.createProxy(AdProxy.class);
            splashView = adProxy.getSplashView(this, handler);
        } else {
            AdSplashHelper.recordAdLaunch(enableThirdAdTire, enableLoad3th);
        }

        // setContentView needs a real View, so a null or non-View result from the proxy falls back
        // to WelcomeAdView.
        if (splashView == null || !(splashView instanceof View)) {
            splashView = new WelcomeAdView(this, handler);
        }
        setContentView((View) splashView);
        stopped = false;
        mCurrentTime = System.currentTimeMillis();
        // Stays true until onStop clears it.
        APP.mIsShowingAd = true;
        LOG.d("ad2 welcome2 onCreate");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading starts only after the content view from onCreate is attached to the window.
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        APP.welcomeActivity = this;
        mCurrentTime = System.currentTimeMillis();
        // A splash view reporting isEnterAd closes the activity on resume. WelcomeAdView always
        // reports false, so it never triggers this.
        if (splashView != null && splashView.isEnterAd()) {
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mCurrentTime = System.currentTimeMillis();
    }

    @Override
    protected boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    protected boolean isSupportStartShowAd() {
        return false;
    }

    @Override
    public boolean isStoped() {
        return stopped;
    }

    private void loadSplashAd() {
        splashView.initAdManager();
        boolean adSuccess = splashView.loadAd();
        if (!adSuccess) { //广告加载失败 延迟后关闭
            // A load that fails synchronously closes the activity through message 15 after a 3 s
            // delay, so the background stays up briefly instead of flashing.
            handler.sendEmptyMessageDelayed(15, 3 * 1000);//延迟3s
        }
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back after a stop, for example from a screen opened by an ad click, closes the
        // activity at once instead of replaying the ad.
        if (stopped) {
            stopped = false;
            handler.sendEmptyMessage(15);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        APP.mIsShowingAd = false;
        // Dropping a pending close keeps the activity from finishing while it is hidden. case 15
        // also ignores messages while stopped is set.
        handler.removeMessages(15);
        mCurrentTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    /**
     * 内部处理
     * */
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 15:
                // After an ad click the activity must stay, so this message and any queued ones
                // are discarded.
                if (splashView.isClickedAdv()) {
                    handler.removeMessages(15);
                    return;
                }
                if (!stopped) {
                    long showTime = System.currentTimeMillis() - startTime;
                    // Remaining time of the minimum display. For example, minShowTime 2000 with
                    // 500 ms elapsed re-posts 15 after 1500 ms. Once elapsed time exceeds the
                    // minimum, the value is clamped to 0 and the activity closes.
                    showTime = minShowTime - showTime;
                    if (showTime < 0) {
                        showTime = 0;
                    }
                    if (showTime > 0) {
                        handler.sendEmptyMessageDelayed(15, showTime);
                    } else {
                        //展示最小时长后 才进行移除
                        splashView.cancelAdlistener();
                        // WelcomeAdView sets this intent for some click types, and it is started
                        // before the activity finishes.
                        if (splashView.getIntent() != null) {
                            ShowAdActivity.this.startActivity(splashView.getIntent());
                        }
                        finish();
                    }
                }
                break;
            case 2: {
                WidgetHelper.showMessage((String) msg.obj);
            }
            break;
            case 22:
                // Close requests from the splash views arrive as 22 and share the timing and click
                // checks of 15.
                handler.sendEmptyMessage(15);
                break;
            case 24:
                boolean success = splashView.loadAd();
                // Unlike the first load in loadSplashAd, a failed retry closes without the 3 s
                // delay.
                if (!success) { //广告加载失败 直接关闭
                    handler.sendEmptyMessage(15);
                }
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Intent intentTemp = new Intent();
        intentTemp.putExtras(intent);
        // The copy carries only the extras and the action, so whether the original named a
        // component is sent as a separate flag. The broadcast is sent before the real start.
        intentTemp.putExtra("hasComponent", intent.getComponent() != null);
        intentTemp.setAction("startActivity");
        ActionManager.sendBroadcast(intentTemp);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed, so the user cannot leave the splash screen this way.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 disables the exit animation.
        overridePendingTransition(0, 0);
    }
}
