/*
 * Forwards main-app services to the binder bound under the "main" module id: event reporting, APK
 * downloads, keyed preference reads and writes, dialogs, toasts, mini-program launch and
 * navigation. While unbound, void calls are dropped and getters fall back to something usable.
 * Some getters fall back to app-side sources (APP, PATH, Util), some to the caller's default
 * value, and others to "", 0, null or false. isSdkInit is the exception: it reports true when no
 * binder exists.
 */
package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.main.IMainBinder;
import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.Map;

/**
 * 跟主工程交互的
 */
public class MainProxy extends Proxy<IMainBinder> implements IMainBinder {

    @Override
    public String getModuleId() {
        return "main";
    }

    public MainProxy() {
        super();
    }

    @Override
    public void bEvent(boolean b, Map m, boolean k) {
        if (mBinder != null) {
            mBinder.bEvent(b, m, k);
        }
    }

    @Override
    public void bEvent1(String event_id, Object obj) {
        if (mBinder != null) {
            mBinder.bEvent1(event_id, obj);
        }
    }

    @Override
    public void bEventExt(boolean b, EventMapData emd) {
        if (mBinder != null) {
            mBinder.bEventExt(b, emd);
        }
    }

    @Override
    public void changeDownloadStatus(String o) {
        if (mBinder != null) {
            mBinder.changeDownloadStatus(o);
        }
    }

    @Override
    public void downloadApk(String apkUrl, String intro, String qurl, String apkMd5, String pkgName, String icoUrl, boolean nInstall, boolean mWifiDown) {
        if (mBinder != null) {
            mBinder.downloadApk(apkUrl, intro, qurl, apkMd5, pkgName, icoUrl, nInstall, mWifiDown);
        }
    }

    @Override
    public boolean enableNight() {
        return !(mBinder == null) && mBinder.enableNight();
    }

    @Override
    public void event(String event_id) {
        if (mBinder != null) {
            mBinder.event(event_id);
        }
    }

    @Override
    public String getCacheDir() {
        // An empty string, not null, is returned when unbound.
        return (mBinder == null) ? "" : mBinder.getCacheDir();
    }

    @Override
    public Handler getCurrentHandler() {
        // Falls back to the application's current handler, so callers can still post work before
        // the module binds.
        return mBinder == null ? APP.getCurrHandler() : mBinder.getCurrentHandler();
    }

    @Override
    public DownloadInfo getDownloadInfo(String s) {
        // Returns null when unbound, so callers must null-check the download info.
        return mBinder == null ? null : mBinder.getDownloadInfo(s);
    }

    @Override
    public int getDownloadStatus(String str) {
        // Returns 0 when unbound, which callers cannot tell apart from a binder that reports 0.
        return mBinder == null ? 0 : mBinder.getDownloadStatus(str);
    }

    @Override
    public String getReadingPendantDir() {
        // When unbound, the path comes from PATH directly, so callers get a directory either way.
        return mBinder == null ? PATH.getReadingPendantDir() : mBinder.getReadingPendantDir();
    }

    @Override
    public long getServerTimeOrPhoneTime() {
        // When unbound, the value comes from Util directly instead of the binder.
        return mBinder == null ? Util.getServerTimeOrPhoneTime() : mBinder.getServerTimeOrPhoneTime();
    }

    @Override
    public boolean getSpBoolean(String sp_name, String key, boolean default_value) {
        // The preference getters return the caller's default when unbound; for example,
        // getSpInt("a", "k", 5) yields 5 without a binder.
        return mBinder == null ? default_value : mBinder.getSpBoolean(sp_name, key, default_value);
    }

    @Override
    public int getSpInt(String sp_name, String key, int default_value) {
        return mBinder == null ? default_value : mBinder.getSpInt(sp_name, key, default_value);
    }

    @Override
    public long getSpLong(String sp_name, String key, long default_value) {
        return mBinder == null ? default_value : mBinder.getSpLong(sp_name, key, default_value);
    }

    @Override
    public String getSpString(String sp_name, String key, String default_value) {
        return mBinder == null ? default_value : mBinder.getSpString(sp_name, key, default_value);
    }

    @Override
    public boolean isApkInstalled(String pkg) {
        return !(mBinder == null) && mBinder.isApkInstalled(pkg);
    }

    @Override
    public boolean isInMultiWindowMode() {
        return !(mBinder == null) && mBinder.isInMultiWindowMode();
    }

    @Override
    public boolean isSdkInit() {
        // The || makes a missing binder count as initialised, the opposite of the false fallback
        // used by the other boolean getters.
        return mBinder == null || mBinder.isSdkInit();
    }

    @Override
    public boolean isWelcomeStop() {
        // Returns false when unbound.
        return !(mBinder == null) && mBinder.isWelcomeStop();
    }

    @Override
    public void launchMiniProgram(Context c, String k, String m, String id, String t, int distcode, Callback callback) {
        if (mBinder != null) {
            mBinder.launchMiniProgram(c, k, m, id, t, distcode, callback);
        }
    }

    @Override
    public void setSpBoolean(String sp_name, String key, boolean b) {
        // Writes are dropped while unbound and nothing is kept locally, so a value set before
        // binding is lost.
        if (mBinder != null) {
            mBinder.setSpBoolean(sp_name, key, b);
        }
    }

    @Override
    public void setSpInt(String sp_name, String key, int value) {
        if (mBinder != null) {
            mBinder.setSpInt(sp_name, key, value);
        }
    }

    @Override
    public void setSpLong(String sp_name, String key, long value) {
        if (mBinder != null) {
            mBinder.setSpLong(sp_name, key, value);
        }
    }

    @Override
    public void setSpString(String sp_name, String key, String value) {
        if (mBinder != null) {
            mBinder.setSpString(sp_name, key, value);
        }
    }

    @Override
    public void showDialog(String content, String title, IDefaultFooterListener listener, Object objdata) {
        if (mBinder != null) {
            mBinder.showDialog(content, title, listener, objdata);
        }
    }

    @Override
    public void showToast(String msg) {
        if (mBinder != null) {
            mBinder.showToast(msg);
        }
    }

    @Override
    public boolean startActivityOrFragment(Activity act, String url, Bundle bundle) {
        // Returns false when unbound, meaning no activity or fragment was started.
        return !(mBinder == null) && mBinder.startActivityOrFragment(act, url, bundle);
    }
}
