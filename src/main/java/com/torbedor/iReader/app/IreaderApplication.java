/*
 * Application subclass that lets a swappable Resources object stand in for the app's own. The
 * static current resources are served by getResources, getAssets and getTheme, which also write
 * them into the base context by reflection so framework code sees the same object.
 * attachBaseContext records the process name and sets up crash collection and MMKV storage before
 * anything else runs. onCreate then keeps the original resources, creates the UI-thread handler
 * and starts per-process setup. Service intents are made explicit, activity starts are announced
 * by broadcast, and shared preferences are moved into MMKV once per name when that is enabled.
 */
package com.torbedor.iReader.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.bun.miitmdid.core.JLibrary;
import com.tencent.mmkv.MMKV;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

import app.core.ReflectUtil;
import app.core.CustomResources;
import app.core.AnalyticsHelper;
import app.core.CrashLogHandler;
import app.core.BookNavigator;
import app.core.LibraryLoader;
import app.core.CrashCallback;
import app.core.AnalyticsParams;
import app.core.AppContextWrapper;
import app.core.SharedPreferencesManager;
import app.core.MMKVPreferences;
import app.core.CrashCollector;
import app.core.NoopAnalytics;
import app.core.ServiceIntentHelper;
import app.core.ContextHolder;

public class IreaderApplication extends MultiDexApplication
{
    /**
     * Name of the process this instance runs in, resolved once in attachBaseContext; onCreate
     * compares it with the main process name to decide which setup runs.
     */
    public static String mProcessName;

    /**
     * Replaces the current resources used by every override below; it is synchronized together
     * with getNowResources.
     */
    public static synchronized void setNowResources(Resources res)
    {
        if (mNowResources instanceof CustomResources)
        {
            boolean isCustom = res instanceof CustomResources;
        }
        mNowResources = res;
    }

    public static synchronized Resources getNowResources()
    {
        return mNowResources;
    }

    /**
     * Current resources, possibly different from the app's own; while it is null, the overrides
     * fall back to the base context's resources.
     */
    public static volatile Resources mNowResources;
    public Thread mUiThread;
    public Handler mHandler;

    /**
     * When set, getClassLoader returns it in place of the base loader.
     */
    public volatile ClassLoader mClassLoader = null;
    /**
     * Last resources installed by getTheme; comparing against it keeps the reflective reset from
     * running on every theme lookup.
     */
    public Resources mMyResources = null;
    /**
     * Set in onCreate; onConfigurationChanged copies its configuration to the current resources.
     */
    public volatile Resources mOrgResources;
    public AppContextWrapper mAppContext = null;
    /**
     * Set in attachBaseContext, so getInstance returns null before the application is attached.
     */
    public static IreaderApplication instance;

    public static IreaderApplication getInstance()
    {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Resolved only the first time. A lookup that finds no match stores the string "null",
        // which is not a null reference, so it is not retried.
        if (mProcessName == null)
            mProcessName = getCurProcessName(base);
        // instance and ContextHolder are set before crash handling and MMKV start, so those steps
        // can reach the application; MMKVInit signals readiness before any getSharedPreferences
        // call can import into MMKV.
        instance = this;
        ContextHolder.init(this);
        CrashHandler.getInstance().init(this, false);
        initXCrash();
        MMKVInit();
        AppContextWrapper.attach(this);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection serviceConnection, int flags) {
        // The intent is passed through ServiceIntentHelper.makeExplicit before binding;
        // startService and stopService use the same helper.
        return super.bindService(ServiceIntentHelper.makeExplicit(this,service), serviceConnection, flags);
    }

    public Context getAppContext() {
        return this.mAppContext;
    }

    @Override
    public AssetManager getAssets()
    {
        // Assets follow the current resources, so a swapped Resources object also supplies its own
        // asset manager.
        Resources res = getNowResources();

        if (res != null)
            return res.getAssets();

        return super.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        if (this.mClassLoader != null)
            return this.mClassLoader;

        return super.getClassLoader();
    }

    public Handler getHandler()
    {
        return mHandler;
    }

    public static String getCurProcessName(Context context)
    {
        // Scans the running processes for the current pid and returns the string "null" if none
        // matches, unlike getProcessName below, which returns a null reference.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses())
        {

            if (appProcess.pid == pid)
            {

                return appProcess.processName;
            }
        }
        return "null";
    }

    public Resources getRealResources()
    {
        // Bypasses the current-resources override and returns the base context's resources.
        return super.getResources();
    }

    @Override
    public Resources getResources()
    {
        Resources nowRes = getNowResources();

        if (nowRes != null)
        {
            // keep the base context's resources in sync with the current ones
            if (super.getResources() != nowRes)
            {
                // For example, after setNowResources(r), the first getResources call writes r into
                // the base context's mResources; later super calls then return r and this write is
                // skipped.
                ReflectUtil.setField(
                        this.getBaseContext(), "mResources", nowRes);
            }
            return nowRes;
        }
        return super.getResources();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // When MMKV is enabled, each call returns a new MMKVPreferences for the name. The system
        // file is read and imported only the first time for each name, and an empty or null name
        // skips the import.
        if (SharedPreferencesManager.getInstance().isMMKVEnabled()) {
            MMKVPreferences mmkvPreferences = new MMKVPreferences(name);
            if ((!TextUtils.isEmpty(name)) && (!SharedPreferencesManager.getInstance().isImported(name))) {
                SharedPreferences systemPreferences =
                        super.getSharedPreferences(name, mode);
                SharedPreferencesManager.getInstance().importFrom(name, systemPreferences, mmkvPreferences);
            }
            return mmkvPreferences;
        }
        return super.getSharedPreferences(name, mode);
    }

    @Override
    public Object getSystemService(String name){
        // Only the layout inflater is rebound to this application; any other service lookup that
        // throws returns null instead of propagating.
        if ("layout_inflater".equals(name)) {
            LayoutInflater inflater =
                    (LayoutInflater)super.getSystemService(name);
            inflater.cloneInContext(this);
            // bind the inflater to the application context
            ReflectUtil.setField(inflater, "mContext", this);
            return inflater;
        }
        try
        {
            return super.getSystemService(name);
        }
        catch (Throwable ignored)
        {
        }
        return null;
    }

    @Override
    public Resources.Theme getTheme()
    {
        // Locks the application so mMyResources is compared and updated together with the
        // reflective resets.
        synchronized (this)
        {
            Resources resources = getResources();
            if ((resources != null) && (this.mMyResources != resources)) {
                this.mMyResources = resources;
                AppContextWrapper.setField(
                        getBaseContext(), "mResources", resources);
                // Clearing the cached mTheme fields lets the next super.getTheme create a theme
                // from the new resources instead of returning one tied to the old ones.
                AppContextWrapper.setField(getBaseContext(), "mTheme", null);

                AppContextWrapper.setField(this, "mResources", resources);
                ReflectUtil.setField(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    private void initXCrash()
    {
        // Java and native crashes both hand their log path to CrashLogHandler with the application
        // context; the emergency text is not used.
        CrashCollector.Options parameters = new CrashCollector.Options();
        parameters
                .setJavaCrashCallback(new CrashCallback() {
                    @Override
                    public void onCrash(String logPath, String emergency) throws Exception {
                        CrashLogHandler.handleJavaCrash(APP.getAppContext(), logPath);
                    }
                })
                .setNativeCrashCallback(new CrashCallback() {
                    @Override
                    public void onCrash(String logPath, String emergency) throws Exception {
                        CrashLogHandler.handleNativeCrash(APP.getAppContext(), logPath);
                    }
                })
                .apply();
        CrashCollector.init(this, parameters);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Acts only while a different Resources object is active. The system updates the app's own
        // resources, and this copies their configuration and display metrics to the current ones
        // so both agree.
        if ((getNowResources() != null) && (this.mOrgResources != null)
                && (getNowResources() != this.mOrgResources))
            getNowResources().updateConfiguration(this.mOrgResources
                    .getConfiguration(), this.mOrgResources.getDisplayMetrics());
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate()
    {
        super.onCreate();
        // the app's own resources, kept for views that must not follow a skin's replacement
        mOrgResources = getRealResources();

        APP.mCalledOnCreate = true;

        mAppContext = new AppContextWrapper(this);

        // The thread running onCreate is the main thread; runOnUiThread compares against it, and
        // the handler created here binds to this thread's looper.
        mUiThread = Thread.currentThread();
        mHandler = new MessageHandler();

        // Launch time is recorded only in the main process and only once, while it is still zero.
        if ("com.vellelor.iReaderNubia".equals(mProcessName) && AnalyticsParams.launchTime == 0L)
        {
            AnalyticsParams.launchTime = System.currentTimeMillis();
        }
        APP.initBEvent();
        AppContextWrapper.init(this);
        APP.initWebViewThread();

        // The entry call is skipped on devices whose manufacturer string contains a fixed brand
        // name, matched case-insensitively.
        if (!Build.MANUFACTURER.toLowerCase().contains("samsung")) {

            JLibrary.InitEntry(this);
        }


        if ("com.vellelor.iReaderNubia".equals(mProcessName)) {

            // Asset plugins are installed only in the main process.
            PluginManager.installAssetPluginOnThread();
        }
        NoopAnalytics.init(this);

    }

    @Override
    public ComponentName startService(Intent service) {
        // A null intent yields null. If the start throws, the exception is swallowed and null is
        // returned, as for a service that could not be started.
        if (service == null) {
            return null;
        }
        try {
            return super.startService(ServiceIntentHelper.makeExplicit(this,service));
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(ServiceIntentHelper.makeExplicit(this,name));
    }

    /**
     * Runs the action at once on the UI thread. From any other thread it is queued on mHandler and
     * runs later, so callers cannot expect it to have finished on return.
     */
    public final void runOnUiThread(Runnable action){
        if (Thread.currentThread() != this.mUiThread) {
            this.mHandler.post(action);
            return;
        }
        action.run();
    }

    @Override
    public void startActivity(Intent launchIntent) {
        // A copy carrying the original extras, plus whether an explicit component was set, is
        // broadcast through ActionManager before the real start; the component itself and the
        // original action are not copied.
        Intent intent = new Intent();
        intent.putExtras(launchIntent);
        intent.putExtra("hasComponent", launchIntent.getComponent() != null);
        intent.setAction("startActivity");
        ActionManager.sendBroadcast(intent);
        super.startActivity(launchIntent);
    }


    /**
     * Unlike getCurProcessName, returns null both when the process list is unavailable and when no
     * process has the pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Sends the same broadcast as the one-argument startActivity, then starts the activity
        // with the options.
        Intent newintent = new Intent();
        newintent.putExtras(intent);
        newintent.putExtra("hasComponent", intent.getComponent() != null);
        newintent.setAction("startActivity");
        ActionManager.sendBroadcast(newintent);
        super.startActivity(intent, options);
    }

    private void MMKVInit() {
        LOG.I("ZYSharedPreferences", "mmkv start init -> " + System.currentTimeMillis());
        // MMKV loads its native library through LibraryLoader rather than the default loader and
        // stores data under PATH.getMMKVDir(); onMMKVReady is signalled only after initialization
        // returns.
        final String rootDir = MMKV.initialize(this, PATH.getMMKVDir(), new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String s) {
                LibraryLoader.load(IreaderApplication.this, s);
            }
        });
        SharedPreferencesManager.getInstance().onMMKVReady();
        LOG.I("ZYSharedPreferences", rootDir + " mmkv end init -> " + System.currentTimeMillis());
    }


    public class MessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {

                // Message code 110 carries a book to open in its data bundle.
                case 110:

                    // Any progress dialog on the current activity is hidden first, even when no
                    // book is opened.
                    if (APP.getCurrActivity() instanceof ActivityBase)
                    {
                        ((ActivityBase) APP.getCurrActivity()).hideProgressDialog();
                    }

                    // When the text reader activity is current, nothing is opened.
                    if (!(APP.getCurrActivity() instanceof Activity_BookBrowser_TXT))
                    {
                        if (AnalyticsParams.readBookPending && AnalyticsParams.startTime > 0L)
                        {
                            // Elapsed milliseconds are reported once, for example startTime 1000
                            // and now 4500 give 3500; clearing readBookPending stops a second
                            // report.
                            AnalyticsHelper.trackJumpToLandingPage(AnalyticsParams.pageName, "readBook", System.currentTimeMillis() - AnalyticsParams.startTime);
                            AnalyticsParams.readBookPending = false;
                        }
                        Activity_BookBrowser_TXT.sSkipCover = true;
                        BookNavigator.openBook(msg.getData().getString("BookPathName"), msg.getData().getInt("BookId"), msg.getData().getInt("ChapID"), msg.getData().getBoolean("OnlineRead"), false, msg.getData().getBoolean("FromWeb"), msg.getData().getBoolean("startShelef"), msg.getData().getBoolean(Activity_BookBrowser_TXT.audioFlagKey), msg.getData().getInt(Activity_BookBrowser_TXT.audioIdKey), msg.getData().getInt(Activity_BookBrowser_TXT.audioChapterIdKey), msg.getData().getString(Activity_BookBrowser_TXT.audioRelationBookIdKey), msg.getData().getInt(Activity_BookBrowser_TXT.audioTypeKey), msg.getData().getString(Activity_BookBrowser_TXT.extJsonKey));
                        // Book status is cleared only after the open call, and only on this
                        // branch.
                        APP.clearBookStatus();
                    }
                    break;
            }
        }
    }
}
