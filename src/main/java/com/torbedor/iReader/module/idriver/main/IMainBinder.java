package com.torbedor.iReader.module.idriver.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.Map;

/**
 * What the main app offers its modules.
 */
public interface IMainBinder extends IBinder {
    String getModuleId();

    void bEvent(boolean b, Map m, boolean k);

    void bEvent1(String event_id, Object obj);

    void bEventExt(boolean b, EventMapData emd);

    void changeDownloadStatus(String o);

    void downloadApk(String apkUrl, String intro, String qurl, String apkMd5, String pkgName, String icoUrl,
                     boolean nInstall, boolean mWifiDown);

    boolean enableNight();

    void event(String event_id);

    String getCacheDir();

    Handler getCurrentHandler();

    DownloadInfo getDownloadInfo(String s);

    int getDownloadStatus(String str);

    String getReadingPendantDir();

    long getServerTimeOrPhoneTime();

    boolean getSpBoolean(String sp_name, String key, boolean default_value);

    int getSpInt(String sp_name, String key, int default_value);

    long getSpLong(String sp_name, String key, long default_value);

    String getSpString(String sp_name, String key, String default_value);

    boolean isApkInstalled(String pkg);

    boolean isInMultiWindowMode();

    boolean isSdkInit();

    boolean isWelcomeStop();

    void launchMiniProgram(Context c, String k, String m, String id, String t, int distcode, Callback callback);

    void setSpBoolean(String sp_name, String key, boolean b);

    void setSpInt(String sp_name, String key, int value);

    void setSpLong(String sp_name, String key, long value);

    void setSpString(String sp_name, String key, String value);

    void showDialog(String content, String title, IDefaultFooterListener listener, Object objdata);

    void showToast(String msg);

    boolean startActivityOrFragment(Activity act, String url, Bundle bundle);
}
