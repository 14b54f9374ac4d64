package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.ISplashView;

/**
 * The app's side of the ad module. Each call goes to the module as a coded object transaction;
 * while no ad module is bound the answers are "no ad": null, false or nothing.
 */
public class AdProxy extends Proxy<IBinder> {
    public static final int CODE_SPLASH_VIEW = 1;
    public static final int CODE_AD_VIEW = 2;
    public static final int CODE_POP_EXIT_PARAMS = 3;
    public static final int CODE_CHAP_END_REWARD_VIDEO = 4;
    public static final int CODE_REWARD_TIME_VALID = 5;
    public static final int CODE_UPDATE_REWARD_INTERVAL = 6;
    public static final int CODE_AD_SOURCE = 7;
    public static final int CODE_JS_COMMAND = 8;
    public static final int CODE_DESTROY = 9;

    @Override
    public String getModuleId() {
        return "ad";
    }

    public AdProxy() {
        super();
    }

    private Object call(int code, Object... args) {
        return transactObject(code, args, null);
    }

    public ISplashView getSplashView(Activity activity, Handler handler) {
        Object view = call(CODE_SPLASH_VIEW, activity, handler);
        return view instanceof ISplashView ? (ISplashView) view : null;
    }

    public IAdView getAdView(String position, Activity activity, Handler handler) {
        Object view = call(CODE_AD_VIEW, position, activity, handler);
        return view instanceof IAdView ? (IAdView) view : null;
    }

    public Bundle getPopExitWindowParams() {
        Object params = call(CODE_POP_EXIT_PARAMS);
        return params instanceof Bundle ? (Bundle) params : null;
    }

    public boolean hasChapterEndRewardVideo() {
        return Boolean.TRUE.equals(call(CODE_CHAP_END_REWARD_VIDEO));
    }

    public boolean isRewardTimeValid() {
        return Boolean.TRUE.equals(call(CODE_REWARD_TIME_VALID));
    }

    public void updateShowRewardVideoInterval(int type) {
        call(CODE_UPDATE_REWARD_INTERVAL, type);
    }

    /** The content ids of the ad behind url, null when unknown. */
    public String[] getAdSource(String url) {
        Object source = call(CODE_AD_SOURCE, url);
        return source instanceof String[] ? (String[]) source : null;
    }

    /** A native-ad command of a page's script, answered by the module into webView. */
    public void doCommand(Activity activity, WebView webView, String command) {
        call(CODE_JS_COMMAND, activity, webView, command);
    }

    public void onDestory() {
        call(CODE_DESTROY);
    }
}
