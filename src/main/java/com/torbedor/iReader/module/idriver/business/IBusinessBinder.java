package com.torbedor.iReader.module.idriver.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.json.JSONObject;

/**
 * The business module: exposure and click reports of pages and the reading widget.
 */
public interface IBusinessBinder extends IBinder {
    String getModuleId();

    IReadWidget getReadWidget(Activity context, ViewGroup container);

    void init(Context o, String key);

    void miaozhenJsExpose(JSONObject jo);

    void onClick(String url);

    void onExpose(String url);

    void onExpose(String url, View v);

    void onFragmentDestroy(BaseFragment fg);

    void onFragmentPause(BaseFragment fg);

    void onFragmentRefresh(BaseFragment fg, String action);

    void onFragmentResume(BaseFragment fg);

    boolean onJSAction(JavascriptAction javascriptAction, String command, String callback);

    void onJSExpose(String url, View v);

    void onJSVideoExpose(String url, View v);

    void onPageFinish(String url);

    void onVideoExpose(String url, View v, int percent);

    boolean processUrl(String url);

    void setLogState(boolean isEnable);

    void setWebViewContainer(View webviewView, Bundle data);

    void stop(String param);

    void terminateSDK();
}
