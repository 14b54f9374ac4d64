/*
 * Runs the app's launch screen: it shows a splash or ad view, holds the first real screen behind a
 * privacy dialog, runtime permissions, an optional ad, an optional account bind and background
 * setup, and then starts that screen once. Each gate is a bit in pendingFlags, and it counts as
 * passed when the same bit is set in doneFlags. Every path that passes a gate sends message 15,
 * and dispatchMessage launches only when all pending bits are done and the activity is not
 * stopped. onCreate builds the view and the flags and starts initThread, which blocks on initLatch
 * until proceedAfterPermissions releases it. Several context overrides force the application's
 * resources, theme and class loader onto this activity.
 */
package com.vellelor.iReader.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.umeng.message.PushAgent;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.polyeye.PolyEyeTool;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.nocket.service.NocketService;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import app.core.AccountBundler;
import app.core.AccountLogin;
import app.core.ActivityStateManager;
import app.core.AnalyticsHelper;
import app.core.AnalyticsParams;
import app.core.AnalyticsSwitch;
import app.core.AuthListener;
import app.core.BackgroundExecutor;
import app.core.BadgeManager;
import app.core.BookNavigator;
import app.core.ConfigLoader;
import app.core.DeepLinkRouter;
import app.core.DeferredTaskManager;
import app.core.FileHashHelper;
import app.core.FontManager;
import app.core.NewUserHelper;
import app.core.NotificationHelper;
import app.core.PermissionUtils;
import app.core.SchemeJumpHelper;
import app.core.ServiceInitializer;
import app.core.ServiceIntentHelper;
import app.core.ShortcutHelper;
import app.core.SignBookshelfHelper;
import app.core.SplashAdTiming;
import app.core.SplashCleaner;
import app.core.StartupTaskRunner;
import app.core.StringUtil;
import app.core.ToastUtil;
import app.core.UiConfig;
import app.core.WindowHelper;

public class WelcomeActivity extends Activity implements
        GlobalObserver.NightChangeObserver {

    public static final String NEEDS_START_BOOKSHELF_KEY = "needStartBookShelf";

    /**
     * Chosen in onCreate: a view from the ad proxy, a WelcomeAdView or a WelcomeAdViewDummy.
     * onCreate casts it to View for setContentView, so whatever is stored here must also be a
     * View.
     */
    public ISplashView splashView;

    /**
     * Only one of these two is used per privacy check, depending on AnalyticsSwitch.dialogType: 0
     * uses dialog and 1 uses the controller. Each is tested before showing, so a repeated check
     * while one is open does not stack a second dialog.
     */
    public Dialog dialog;
    public AlertDialogController privacyDialogController;

    /**
     * Set in onStop and cleared in onCreate and onStart; message 15 never launches while it is
     * true.
     */
    public boolean isStoppedFlag;

    /**
     * True when the stored version code was not above zero at launch. It turns off the splash ad,
     * enables the loading indicator and triggers plugin loading in initThread.
     */
    public boolean isFirstRun;
    public boolean hasStartedApp;
    public boolean enableSplash;

    /**
     * Decided once in onCreate by shouldJumpToScheme, and cleared in onDestroy; message 15 uses it
     * to pick the scheme route.
     */
    public boolean jumpToScheme = false;
    /**
     * Gate bits for pendingFlags and doneFlags. Each value is a distinct power of two, so they
     * combine with | and are tested with &.
     */
    public static final int FLAG_LOGIN = 1;
    public static final int FLAG_AD = 2;
    public static final int FLAG_BOOKSHELF = 4;
    public static final int FLAG_PRIVACY = 8;

    /**
     * Example: with PRIVACY and BOOKSHELF pending (8|4 = 12) and only BOOKSHELF done (4), 4 & 12 =
     * 4, not 12, so the launch waits. Once privacy is answered, doneFlags becomes 12 and the next
     * message 15 launches. Both fields are written from the UI thread and from initThread.
     */
    public int doneFlags = 0;
    public int pendingFlags = 0;

    /**
     * Starts as the incoming intent. initThread replaces it with a bookshelf intent carrying the
     * same data and extras, and message 15 falls back to it when the splash view supplies no
     * intent.
     */
    public Intent launchIntent;
    /**
     * Ensures a single launch, even though message 15 can arrive again from login callbacks, ad
     * messages or onStart.
     */
    public boolean hasLaunched;

    /**
     * Count of one, released in proceedAfterPermissions; initThread waits on it so background
     * setup starts only after privacy and permissions are settled.
     */
    public CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Set when an ad request is reported and reset to 0 by the expose and fail reports, so each
     * request yields at most one of those two reports.
     */
    public long adRequestTime;
    public static boolean paused = false;

    /**
     * Created while the activity is constructed on the UI thread, so messages run on the main
     * looper; every code is handled in dispatchMessage.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity.this.dispatchMessage(msg);
        }
    };

    /**
     * Measures the bar heights only while IMenu.MENU_HEAD_HEI is still 0, so later pauses reuse
     * the first values; an exception is logged and leaves them unchanged.
     */
    private void initStatusBarHeights() {
        try {
            if (IMenu.MENU_HEAD_HEI == 0) {
                IMenu.MENU_HEAD_HEI = Util.getStatusBarHeight();
                IMenu.MENU_FOOT_HEI = Util.getBottomStatusHeight(this);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Returns true only when the bookshelf is not already showing, Device.getNetType() is not -1
     * and SchemeJumpHelper accepts the launch URI; any exception counts as false.
     */
    private boolean shouldJumpToScheme() {
        try {
            if (ActivityBookShelf.bookShelfShowing) {
                return false;
            }
            if(Device.getNetType() == -1){
                return false;
            }

            return SchemeJumpHelper.canJump(getIntent().getData());
        } catch (Exception e) {
            LOG.E("WelcomeActivity", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Uses the same bookshelf and network checks as shouldJumpToScheme, then requires the intent
     * to carry both data and extras. It returns true when "needSkipMain" is set, or when the URI
     * has the push prefix and the "action" extra equals 2. An empty action gives false, and a
     * non-numeric one throws NumberFormatException, which is caught and also gives false.
     */
    private boolean shouldSkipMainForPush() {
        try {
            if (ActivityBookShelf.bookShelfShowing) {
                return false;
            }
            if(Device.getNetType() == -1){
                return false;
            }
            Intent intent = getIntent();
            if (intent != null && intent.getData() != null && intent.getExtras() != null) {
                if (getIntent().getBooleanExtra("needSkipMain", false)) {
                    return true;
                }
                //个推，离线推送，需要在启动时判断是否需要跳入主界面
                if (intent.getData().toString().toLowerCase().startsWith("three://push/getui")) {
                    String action = intent.getExtras().getString("action");
                    if (TextUtils.isEmpty(action)) {
                        return false;
                    }
                    int actionInt = Integer.parseInt(action);
                    return 2 == actionInt;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    /**
     * Passes jumpToScheme on to the helper; a failed jump is only logged, so the launch path does
     * not crash.
     */
    private void handleSchemeIntent() {
        try {
            SchemeJumpHelper.jump(getIntent().getData(), jumpToScheme);
        } catch (Exception e) {
            LOG.E("WelcomeActivity", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getNavigationBarColor exists only from API 21, so older devices skip storing the default
        // colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (hasFocus) {
                SystemBarUtil.setDefaultNavigationBarColor(getWindow().getNavigationBarColor());
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the privacy and permission chain once the window is attached, after onCreate has
        // already filled pendingFlags.
        checkPrivacyAndPermissions();
    }

    /**
     * Has two phases. While PRIVACY is pending and not done, it shows the privacy UI; each answer
     * sets PRIVACY in doneFlags and calls this method again, so the second call falls through to
     * the permission phase. For a dialogType other than 0 or 1, the privacy phase does nothing.
     */
    private void checkPrivacyAndPermissions() {
        if ((pendingFlags & FLAG_PRIVACY) == FLAG_PRIVACY && (doneFlags & FLAG_PRIVACY) != FLAG_PRIVACY) {
            if (AnalyticsSwitch.dialogType == 0) {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                // With no dialog needed, the gate is marked done at once, and the recursive call
                // goes straight to the permission check.
                if (!AnalyticsSwitch.needShowDialog()) {
                    AnalyticsSwitch.handled = true;
                    doneFlags |= FLAG_PRIVACY;
                    checkPrivacyAndPermissions();
                } else {
                    dialog = AnalyticsSwitch.showPrivacyDialog(this, new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int what, Object msg) {
                            // The what value 11 takes the agree path. Both branches mark the gate
                            // done and continue, so declining still lets the app start, with the
                            // choice recorded. Only agreeing initialises the sensors, posted to
                            // the app handler.
                            if (what == 11) {
                                AnalyticsSwitch.setAgreed(true);
                                AnalyticsSwitch.agree();
                                AnalyticsSwitch.handled = true;
                                doneFlags |= FLAG_PRIVACY;
                                checkPrivacyAndPermissions();
                                showSplashLoading();
                                SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_ACTION", true);
                                APP.getCurrHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsHelper.initSensors(IreaderApplication.getInstance());
                                    }
                                });
                            } else {
                                AnalyticsSwitch.setAgreed(false);
                                SPHelperTemp.getInstance().setBoolean("net_warn_disagree_key", true);
                                AnalyticsSwitch.disagree();
                                AnalyticsSwitch.handled = true;
                                doneFlags |= FLAG_PRIVACY;
                                checkPrivacyAndPermissions();
                                showSplashLoading();
                                SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_ACTION", true);
                            }
                        }
                    });
                    // The loading indicator is hidden while the dialog is up; each answer shows it
                    // again.
                    hideSplashLoading();
                    AnalyticsSwitch.onDialogShown();
                }
            } else if (AnalyticsSwitch.dialogType == 1) {
                if (privacyDialogController != null && privacyDialogController.isShowing()) {
                    return;
                }
                privacyDialogController = AnalyticsSwitch.showTipDialog(this, APP.getString(R.string.tanks_tip), APP.getString(R.string.do_not_prompt), "退出", APP.getString(R.string.btn_ok), new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int what, Object msg) {
                        // msg carries the "do not prompt" choice; a null counts as false, and only
                        // a true value records agreement on confirm. The other button exits the
                        // app, so the gate is never passed that way.
                        boolean autoNoTip = msg == null ? false : (Boolean) msg;
                        if (what == 11) {
                            if (autoNoTip) {
                                AnalyticsSwitch.agree();
                            }
                            AnalyticsSwitch.handled = true;
                            doneFlags |= FLAG_PRIVACY;
                            checkPrivacyAndPermissions();
                        } else {
                            APP.onAppExit();
                        }
                    }
                });
            }

        } else {
            // Requests only the necessary permissions that are still denied, posted 100 ms later,
            // and only when PermissionUtils.canRequest(). Otherwise it proceeds directly, so every
            // branch ends in proceedAfterPermissions.
            String[] permissions = PermissionUtils.getNecessaryPermissions();
            final String[] undefinedPermissions = PermissionUtils.getDeniedPermissions(permissions);
            if (undefinedPermissions != null && undefinedPermissions.length > 0 && PermissionUtils.canRequest()) {
                handler.postDelayed(new RequestPermissionTask(this, permissions, undefinedPermissions), 100L);
            } else {
                proceedAfterPermissions();
            }
        }

    }

    /**
     * When cancel is true, both permissions are recorded as granted. Otherwise the real grant
     * state of storage and phone state is recorded and the denial handler runs. Either way the
     * permission time is stamped and startup proceeds.
     */
    public PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onRequested(boolean cancel) {
            WelcomeActivity.this.showSplashLoading();
            if(!cancel) {
                AnalyticsSwitch.setPermissionState(PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE));
                PermissionUtils.onPermissionDenied();
            }else {
                AnalyticsSwitch.setPermissionState(true, true);
            }
            AnalyticsParams.permissionTime = System.currentTimeMillis() ;
            proceedAfterPermissions();
        }
    };

    /**
     * Runs on the UI thread once privacy and permissions are settled: it starts services, device,
     * account, config and analytics setup, and sets the login id only when a user name exists.
     */
    private void proceedAfterPermissions() {
        ServiceInitializer.getInstance().init(getApplicationContext());
        ServiceInitializer.getInstance().start(getApplicationContext());
        Device.init();
        DeviceInfor.initOAID(WelcomeActivity.this);
        Account.getInstance().init(APP.getAppContext(), null);
        ConfigLoader.load();
        AnalyticsHelper.initSensors(IreaderApplication.getInstance());
        if(!TextUtils.isEmpty(Account.getInstance().getUserName())){
            AnalyticsHelper.setLoginId(Account.getInstance().getUserName());
        }
        if (enableSplash) {
            APP.initAdManager();
            // FLAG_AD must be pending before initLatch is released below. Once released,
            // initThread marks the bookshelf done and sends message 15; without the ad bit the
            // launch could skip the ad. If loadAd returns false, no ad will report back, so the
            // gate is passed at once.
            pendingFlags |= FLAG_AD;

            if (!splashView.loadAd()) {
                doneFlags |= FLAG_AD;
            }
        } else {
            // Without a splash, ad manager setup waits for the named deferred group instead of
            // delaying startup.
            DeferredTaskManager.getInstance().post("group_id_activitybookshelf_onwindowfocuschanged", new Runnable() {
                @Override
                public void run() {
                    APP.initAdManager();
                }
            });
        }
        initLatch.countDown();
        PolyEyeTool.resetShowPolyEyes();
    }

    private void setCurrentActivity() {
        APP.setCurrActivity(this);
        APP.welcomeActivity = this;
    }

    private void clearCurrentActivity() {
        // Clears the global only when it still points here, so an activity registered later is not
        // unset.
        if (APP.getCurrActivity() == this) {
            APP.setCurrActivity(null);
        }
    }

    private void showSplashLoading() {
        // The indicator is used only on a first run, and only once a splash view exists.
        if (isFirstRun && splashView != null) splashView.showLoading();
    }

    private void hideSplashLoading() {
        if (isFirstRun && splashView != null) splashView.hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before setCurrentActivity registers this activity, so a null current activity here
        // means no other activity was live.
        APP.isColdLaunch = (APP.getCurrActivity() == null);
        setTheme(R.style.welcome_style_onCreate);
        super.onCreate(savedInstanceState);
        // A launcher tap that only brought an existing task to the front finishes this instance at
        // once. Nothing else in onCreate runs, including initThread.start.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (isLauncherIntent(getIntent())) {
                finish();
                return;
            }
        }
        reportWelcomeExpose();
        if (getIntent() != null && getIntent().getBooleanExtra("fromPush", false)
                && !TextUtils.isEmpty(getIntent().getStringExtra("pushId"))) {
            BEvent.repostColdLaunch("push", getIntent().getStringExtra("pushId"));
        }
        setCurrentActivity();

        jumpToScheme = shouldJumpToScheme();
        launchIntent = getIntent();

        SPHelper spHelper = SPHelper.getInstance();
        String tempVersion = spHelper.getString("iReader_version", "");
        // A fresh install has no stored version string, so hasStartedApp is false. Any mismatch
        // with Device.APP_UPDATE_VERSION, the empty string included, marks a first launch after
        // install.
        hasStartedApp = !TextUtils.isEmpty(tempVersion);
        String version = Device.APP_UPDATE_VERSION;
        if (!tempVersion.equals(version)) {
            APP.isFirstLaunchAfterInstall = true;
        } else {
            APP.isFirstLaunchAfterInstall = false;
        }
        spHelper.setBoolean("HAS_STARTED_APP", hasStartedApp);

        final boolean isCustomLucher = isLauncherIntent(launchIntent);

        int currentVerCode = spHelper.getInt("iReader_version_code", 0);
        // Example: on a fresh install the read returns the default 0, so isFirstRun is true, and
        // the actual version code is stored further down; the next launch reads a positive code
        // and isFirstRun is false.
        isFirstRun = (0 >= currentVerCode);
        // Started only after isFirstRun is set, because the thread reads it first; the rest of its
        // body still waits on initLatch.
        initThread.start();
        // The splash is enabled only for launcher intents after the first run, and then only if
        // SplashAdTiming allows a cold-launch ad.
        enableSplash = isCustomLucher && !isFirstRun;
        LOG.I("LOG", "enableSplash:" + enableSplash);
        boolean isEnable = SplashAdTiming.shouldShowColdLaunchAd();
        enableSplash = enableSplash && isEnable;
        LOG.d("ad2 welcome init enableSplash: " + enableSplash +
                "_isJumpToSchemePageDirect_" + jumpToScheme);
        if (currentVerCode <= 0) {
            spHelper.setInt("iReader_version_code", DeviceInfor.getAppVersionCode(this));
        }
        // 2. 是否开启闪屏,根据Scheme,是否为安装首次启动来开启闪屏
        if (!jumpToScheme && enableSplash) {
            PluginManager.installAssetPlugin("pluginwebdiff_ad");
            boolean  enableThirdAd = APP.enableThirdAdNotConsideringTime();
            boolean isInThirdTime = APP.isInThirdTime();
            LOG.d("ad2enableThirdAd : "+enableThirdAd + " isInThirdTime : "+isInThirdTime);
            if (enableThirdAd && isInThirdTime) {
                AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
                if (adProxy != null) {
                    splashView = adProxy.getSplashView(this, handler);
                }
                if (splashView != null) {
                    splashView.setAdTimeout(SPHelper.getInstance().getInt("thirdAdTimeOut", 1000));
                } else {
                    SplashAdTiming.reportAdFail("11", "11-开屏广告View初始化失败");
                }
            }else{
                SplashAdTiming.reportAdSkipReason(enableThirdAd,isInThirdTime);
            }
            // Falls back to the built-in view when the proxy gave nothing or a non-View, because
            // setContentView below needs a View.
            if (splashView == null || !(splashView instanceof View)) {
                splashView = new WelcomeAdView(this, handler);
            }
        } else {
            // Without a splash, the dummy view is used. The reason is reported in priority order:
            // a scheme launch first, then, when the timing allowed an ad, a non-launcher start or
            // a first run.
            splashView = new WelcomeAdViewDummy(this);
            // 统计未展示开屏广告的原因
            if(jumpToScheme) {
                SplashAdTiming.reportAdFail("7", "7-scheme协议触发导致冷启动");
            }else if(isEnable){
                if (!isCustomLucher) {
                    SplashAdTiming.reportAdFail("14", "14-应用启动并非从桌面启动");
                } else if(isFirstRun){
                    SplashAdTiming.reportAdFail("8", "8-新用户第一次启动、或覆盖升级安装");
                }
            }
        }

        splashView.startNightAnim();
        setContentView((View) splashView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        isStoppedFlag = false;
        UiConfig.apply(this, true);
        GlobalObserver.getInstance().registerNightChangeObserver(this);

        // 3. 是否同意Agreement
        if (Account.getInstance().isLoggedIn() && !SPHelperTemp.getInstance().getBoolean("net_warn_disagree_key", false)) {
            AnalyticsSwitch.agree();
            SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_ACTION", true);
        } else if(!AnalyticsSwitch.isAgreed()){
            pendingFlags |= FLAG_PRIVACY;
        }else{
            SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_ACTION", true);
        }

        // The bookshelf gate is always pending; initThread passes it after building the launch
        // intent.
        pendingFlags |= FLAG_BOOKSHELF;
        WindowHelper.setup(getWindow(), (View) splashView);

        // Push start runs on a background executor, and only when push is allowed.
        if(AnalyticsSwitch.isPushAllowed()){
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    PushAgent.getInstance(WelcomeActivity.this).onAppStart();
                }
            });
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Background startup. First-run plugin loading happens before the wait, so it overlaps with
     * the privacy dialog and permission requests.
     */
    public Thread initThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // 异步加载插件
            if (isFirstRun) {
                APP.initPlugin();
                PluginManager.loadDiffPlugin("pluginwebdiff_config");
            }
            try {
                // An interrupt is only printed, and the thread continues as if released.
                initLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            APP.initAPPOnWelcome();
            Uri uri = null;

            Bundle extras = null;
            String alipayUserId = "";
            String authCode = "";
            if (launchIntent != null) {
                uri = launchIntent.getData();
                extras = launchIntent.getExtras();
                alipayUserId = launchIntent.getStringExtra("alipay_user_id");
                authCode = launchIntent.getStringExtra("auth_code");
            }
            // Replaces the incoming intent with a bookshelf intent that keeps its URI and extras.
            // SINGLE_TOP|CLEAR_TOP reuses an existing bookshelf instead of stacking a new one.
            launchIntent = new Intent(WelcomeActivity.this, ActivityBookShelf.class);
            if (uri != null) {
                launchIntent.setData(uri);
            }

            if (extras != null) {
                launchIntent.putExtras(extras);
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A shortcut launch keeps its action, so the bookshelf can tell which shortcut was
            // used.
            if (getIntent() != null && !(getIntent().getAction() == null) && ShortcutHelper.isShortcutIntent(getIntent())) {
                launchIntent.setAction(getIntent().getAction());
            }

            boolean isAlipayLogin = (!StringUtil.isEmpty(alipayUserId))
                    && (!StringUtil.isEmpty(authCode));

            // The login gate is added before the bookshelf gate is passed and message 15 is sent,
            // so the launch waits for the account bind.
            if (isAlipayLogin) {
                pendingFlags |= FLAG_LOGIN;
            }

            doneFlags |= FLAG_BOOKSHELF;
            Message msg = Message.obtain();
            msg.what = 15;
            // Placed at the front of the queue so the launch check runs ahead of messages already
            // waiting.
            handler.sendMessageAtFrontOfQueue(msg);
            LOG.time("welcome start Bookshelf");
            // The remaining startup work on this thread yields to the UI thread once the launch
            // has been signalled.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
            try {
                Thread.yield();
            } catch (Throwable e) {
            }

            // The service starts unless "nocket_switch" is stored as false; the default is on.
            if (SPHelperTemp.getInstance().getBoolean("nocket_switch", true)) {
                Intent nocketService = new Intent(getApplicationContext(), NocketService.class);
                nocketService.putExtra("do_command", 1);
                nocketService.putExtra("username", Account.getInstance().getUserName());
                nocketService.putExtra("nocket_switch", true);
                try {
                    startService(nocketService);
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                }
            }

            // pushId doubles as the notification id. That notification is cancelled and the
            // notification and badge state updated; a non-numeric id is logged and skipped.
            if (extras != null && extras.containsKey("pushId")) {
                try {
                    String pushId = extras.getString("pushId");
                    int notificationId = Integer.parseInt(pushId);
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                    NotificationHelper.update(IreaderApplication.getInstance());
                    BadgeManager.getInstance().onPushOpened(String.valueOf(notificationId));
                } catch (NumberFormatException e) {
                    LOG.e(e);
                }
            }

            // Either binds the account from the login extras or checks the existing account state,
            // never both.
            if (isAlipayLogin)
                bindAlipayAccount(alipayUserId, authCode);

            if (!isAlipayLogin) {
                AccountLogin.checkAccountState();
            }

            // Each font flag is stored only when the copy succeeds, so a failed copy is retried on
            // the next launch.
            if (!SPHelperTemp.getInstance().getBoolean("KEY_UZIP_FZYH", false)) {
                if (copyFontFromAssets("FZYouH.ttf", "FZYouH", "FZYouH.ttf", 0)) {
                    SPHelperTemp.getInstance().setBoolean("KEY_UZIP_FZYH", true);
                }
            }
            if (!SPHelperTemp.getInstance().getBoolean("KEY_UZIP_NotoSerif", false)) {
                if (copyFontFromAssets("Noto Serif.ttf", "Noto Serif", "Noto Serif.ftf", 1)) {
                    SPHelperTemp.getInstance().setBoolean("KEY_UZIP_NotoSerif", true);
                }
            }

            APP.initOnThread();
            cleanupDownloadRecords();
            SignBookshelfHelper.update();
            SignBookshelfHelper.refresh();
            Util.isMIUI();
            Util.isFlyme();
            NewUserHelper.setNewUserFlag(!Account.getInstance().hasLoginRecord());

            ServiceInitializer.getInstance().init(getApplicationContext());
            ServiceInitializer.getInstance().start(getApplicationContext());

            // 6. 初始化广播
            APP.registerBroadcastReceiversIfAboveAndroidN(APP.getAppContext());

        }
    });

    /**
     * Checks both values again, so an empty id or code never starts a bind.
     */
    private void bindAlipayAccount(String alipayUserId, String authCode) {
        if (!StringUtil.isEmpty(alipayUserId) && !StringUtil.isEmpty(authCode)) {
            AccountBundler accountBundler = new AccountBundler();
            // Set first: bindAccount calls onAuthStart at once, which marks the pending login done.
            accountBundler.setBundingCallback(alipayCallback);
            accountBundler.bindAccount("alipay", 1, alipayUserId,
                    authCode, "0", "");
        }
    }

    /**
     * onAuthStart passes the login gate and re-checks the launch, so startup does not wait for the
     * result. onLoginResult does the same after a toast, and hasLaunched stops a second launch.
     * Cancelling only shows a toast and leaves the flags alone.
     */
    public AuthListener alipayCallback = new AuthListener() {
        @Override
        public void onAuthStart() {
            doneFlags |= FLAG_LOGIN;
            handler.sendEmptyMessage(15);

        }

        @Override
        public void onLoginResult(final boolean success, int statusCode, @Nullable String msg) {
            final String message;
            if (success) {
                message = APP.getString(R.string.alipay_login_success);
            } else {
                message = APP.getString(R.string.alipay_login_failed);
            }
            doneFlags |= FLAG_LOGIN;
            APP.showToast(message);
            handler.sendEmptyMessage(15);
        }

        @Override
        public void onLoginCancelled() {
            APP.showToast(APP.getString(R.string.use_alipay));
        }
    };

    public boolean isStopped() {
        return isStoppedFlag;
    }

    /**
     * Runs on the UI thread. Code 15 is the launch check; 22 and 24 end or retry the ad gate; 27,
     * 28 and 29 send ad reports; 110 opens a book; 2 shows a toast.
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 2:
                ToastUtil.show((String) msg.obj);
                break;
            case 15:
                // After an ad click, every queued launch check is dropped, and this call stops
                // here.
                if (splashView.isClickedAdv()) {
                    handler.removeMessages(15);
                    return;
                }
                if ((doneFlags & pendingFlags) == pendingFlags && !isStopped()) {
                    splashView.cancelAdlistener();
                    if (!hasLaunched) {
                        hasLaunched = true;
                        // The splash view's own intent wins; otherwise the bookshelf intent built
                        // by initThread is used.
                        Intent splashIntent = splashView.getIntent();
                        Intent intent = splashIntent;
                        if (intent == null) {
                            intent = launchIntent;
                        }
                        //从桌面启动且开启角标时，直接进入书架
                        if (isLauncherIntent(getIntent())) {
                            if (BadgeManager.getInstance().isBadgeEnabled()) {
                                intent.putExtra("badge_jump", true);
                                intent.setClass(this, ActivityBookShelf.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                        }
                        // There are three routes: a scheme jump, a push deep link that also
                        // records the main-page exposure, or a normal launch through
                        // ActivityStateManager.
                        if (jumpToScheme) {
                            ActivityStateManager.setCurrentState(1);
                            handleSchemeIntent();
                        } else if (shouldSkipMainForPush()) {
                            ActivityStateManager.setCurrentState(1);
                            reportMainExpose();
                            DeepLinkRouter.handleIntent(this, intent);
                        } else {
                            ActivityStateManager.launch(this, intent);
                        }
                        // Transitions are turned off only when falling back to the bookshelf
                        // intent.
                        if (splashIntent == null) {
                            overridePendingTransition(0, 0);
                        }
                        hideSplashLoading();
                    }
                }
                break;
            case 110:
                // The read-book landing report is sent once, because the pending flag is cleared.
                // The book is then opened with every parameter taken from the message bundle, and
                // the stored book status is cleared afterwards.
                if (AnalyticsParams.pendingReadBookReport && AnalyticsParams.welcomeShowTime > 0) {
                    AnalyticsHelper.trackJumpToLandingPage(AnalyticsParams.startType, "readBook", System.currentTimeMillis() - AnalyticsParams.welcomeShowTime);
                    AnalyticsParams.pendingReadBookReport = false;
                }
                Activity_BookBrowser_TXT.sSkipCover = true;
                BookNavigator.openBook(msg.getData().getString("BookPathName"), msg
                        .getData().getInt("BookId"), msg.getData().getInt(
                        "ChapID"), msg.getData().getBoolean("OnlineRead"), false,
                        msg.getData().getBoolean("FromWeb"), msg.getData()
                                .getBoolean("startShelef"), msg.getData().getBoolean(
                                Activity_BookBrowser_TXT.extraFlagKey), msg.getData()
                                .getInt(Activity_BookBrowser_TXT.audioIdKey), msg.getData()
                                .getInt(Activity_BookBrowser_TXT.audioChapterIdKey), msg.getData()
                                .getString(Activity_BookBrowser_TXT.audioRelationBookIdKey), msg
                                .getData().getInt(Activity_BookBrowser_TXT.audioTypeKey), msg
                                .getData().getString(Activity_BookBrowser_TXT.extJsonKey));
                //启动阅读器以后清除状态值
                APP.clearBookStatus();
                break;
            case 22:
                // The ad has finished, so the ad gate is passed and the launch re-checked.
                doneFlags |= FLAG_AD;
                handler.sendEmptyMessage(15);
                break;
            case 24:
                // This is a retry of the ad load; if nothing loads, the gate is passed so startup
                // cannot stall.
                if (!splashView.loadAd()) {
                    doneFlags |= FLAG_AD;
                    handler.sendEmptyMessage(15);
                }
                break;
            case 28:
                reportAdRequest(msg);
                break;
            case 27:
                reportAdExpose(msg);
                break;
            case 29:
                reportScreenFail(msg);
                break;
        }
    }

    /**
     * Skipped when finishing. ad_strategy is added only for the "business" ad type. The request
     * time comes from the bundle's "time", or from now when that is 0 or absent. Example:
     * welcomeStartTime 1000 and now 1800 give wel_to_req 800.
     */
    private void reportAdRequest(Message msg) {
        if (isFinishing()) {
            return;
        }
        final EventMapData data = new EventMapData();
        data.page_type = "ad";
        data.page_name = "广告开屏";
        data.cli_res_type = "request";
        data.source = "start_time";

        Map<String, Object> extData = new HashMap();
        extData.putAll(AnalyticsParams.getExtData());
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String adType = bundle.getString("ad_type", "");
            if (!TextUtils.isEmpty(adType)) {
                String strategy = bundle.getString("ad_strategy", "");
                if ("business".equals(adType) && !TextUtils.isEmpty(strategy)) {
                    extData.put("ad_strategy", strategy);
                }
                extData.put("ad_type", adType);
            }

            adRequestTime = bundle.getLong("time");
        }
        if (AnalyticsParams.welcomeStartTime != 0) {
            long currentTime = System.currentTimeMillis();
            extData.put("wel_to_req", currentTime - AnalyticsParams.welcomeStartTime);
        }
        // data.ext holds this same map, so the operate_time added below still reaches the event.
        data.ext = extData;
        if (adRequestTime == 0) {
            adRequestTime = System.currentTimeMillis();
        }
        extData.put("operate_time", adRequestTime);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Util.showEvent(data);
            }
        });
    }

    /**
     * Needs a recorded request; otherwise nothing is sent. Example: request at 5000 and bundle
     * time 5350 give req_to_ad 350. With no bundle time, now is used. adRequestTime is then reset
     * to 0.
     */
    private void reportAdExpose(Message msg) {
        if (isFinishing() || adRequestTime == 0) {
            return;
        }
        final EventMapData data = new EventMapData();
        data.page_type = "ad";
        data.page_name = "广告开屏";
        data.cli_res_type = "expose";
        data.source = "start_time";
        Map<String, Object> extData = new HashMap();
        extData.putAll(AnalyticsParams.getExtData());
        Bundle bundle = msg.getData();
        if (bundle != null && bundle.getLong("time") != 0) {
            long exposeTime = bundle.getLong("time");
            extData.put("operate_time", exposeTime);
            extData.put("req_to_ad", exposeTime - adRequestTime);
            AnalyticsParams.adExposeTime = exposeTime;
        } else {
            extData.put("req_to_ad", System.currentTimeMillis() - adRequestTime);
            AnalyticsParams.adExposeTime = System.currentTimeMillis();
        }
        adRequestTime = 0l;
        data.ext = extData;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Util.showEvent(data);
            }
        });
    }

    /**
     * Built like the expose report, but wel_to_screenfail_time is measured from adRequestTime, and
     * resetting that time to 0 blocks a later expose report for the same request.
     */
    private void reportScreenFail(Message msg) {
        if (isFinishing() || adRequestTime == 0) {
            return;
        }
        final EventMapData data = new EventMapData();
        data.page_type = "screen_fail";
        data.page_name = "商业化开屏失败";
        data.cli_res_type = "expose";
        data.source = "start_time";
        Map<String, Object> extData = new HashMap();
        extData.putAll(AnalyticsParams.getExtData());
        Bundle bundle = msg.getData();
        if (bundle != null && bundle.getLong("time") != 0) {
            long exposeTime = bundle.getLong("time");
            extData.put("operate_time", exposeTime);
            extData.put("wel_to_screenfail_time", exposeTime - adRequestTime);
            AnalyticsParams.screenFailTime = exposeTime;
        } else {
            extData.put("wel_to_screenfail_time", System.currentTimeMillis() - adRequestTime);
            AnalyticsParams.screenFailTime = System.currentTimeMillis();
        }
        adRequestTime = 0l;
        data.ext = extData;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Util.showEvent(data);
            }
        });
    }

    /**
     * Called from onCreate before setCurrentActivity. If the bookshelf is already showing,
     * appStartTime is zeroed and app_to_wel reports -1. The two timestamps set here feed
     * reportAdRequest, reportMainExpose and the read-book report in message 110.
     */
    private void reportWelcomeExpose() {
        if (ActivityBookShelf.bookShelfShowing) {
            AnalyticsParams.appStartTime = 0;
        }

        AnalyticsParams.parseIntent(getIntent());

        final EventMapData data = new EventMapData();
        data.page_type = "welcome";
        data.page_name = "欢迎页";
        data.cli_res_type = "expose";
        data.source = "start_time";
        Map<String, Object> extData = new HashMap();
        extData.putAll(AnalyticsParams.getExtData());
        if (AnalyticsParams.appStartTime != 0) {
            long currentTime = System.currentTimeMillis();
            extData.put("app_to_wel", currentTime - AnalyticsParams.appStartTime);
        } else {
            extData.put("app_to_wel", -1);
        }
        data.ext = extData;
        AnalyticsParams.welcomeShowTime = System.currentTimeMillis();
        AnalyticsParams.welcomeStartTime = System.currentTimeMillis();

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Util.showEvent(data, "0".equals(AnalyticsParams.startMode));
            }
        });

    }

    /**
     * The timing key is added before the shared ext data, so a shared value with the same key
     * overrides it. welcomeStartTime is zeroed so the interval is reported once, and only a
     * positive interval is kept.
     */
    private void reportMainExpose() {
        AnalyticsParams.mainExposed = true;
        final EventMapData data = new EventMapData();
        data.page_type = "main";
        data.page_name = "主页面";
        data.cli_res_type = "expose";
        data.source = "start_time";
        Map<String, Object> extData = new HashMap();
        final long current = System.currentTimeMillis();
        long welcomeTime = AnalyticsParams.welcomeStartTime;
        if (welcomeTime != 0) {
            long time = current - welcomeTime;
            if (time > 0) {
                extData.put("wel_to_main_time", time);
            }
            AnalyticsParams.welcomeStartTime = 0; // 清零
        }

        extData.putAll(AnalyticsParams.getExtData());
        data.ext = extData;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Util.showEvent(data);
            }
        });
    }

    public void cleanupDownloadRecords() {
        FileDownloadManager.getInstance().checkBookAndDeleteRecord();
    }

    /**
     * Returns true without copying when the target already exists. The asset is copied into the
     * cache file first and then renamed to the target, so a partial copy never sits at the target
     * path. The font is registered only when its hash is new. A copy state of -1 or any exception
     * returns false.
     */
    private boolean copyFontFromAssets(String oldAssetName, String copyToCacheName, String resultName, int flag) {
        String target = PATH.getFontDir() + resultName;
        String cache = PATH.getCacheDir() + copyToCacheName;
        if (!FILE.isExist(target)) {
            try {
                FILE.delete(cache);
                InputStream fontStream = getResources().getAssets().open(oldAssetName);
                int state = FILE.copy(fontStream, cache);
                if (state == -1) return false;
                FILE.rename(cache, target);
                FileHashHelper hashHelper = new FileHashHelper();
                String md5 = hashHelper.getHash(target);
                FontManager fontManager = FontManager.getInstance();
                if (!fontManager.contains(md5)) {
                    TypefaceManager.getInstance().addNewFont(target);
                    fontManager.addFont(md5, target, flag);
                }
            } catch (Exception e) {
                return false;
            }


        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-registers as current and, after a stop, resumes the flow. With all gates passed, only
        // the launch is re-checked. With no denied permissions, an empty pendingFlags re-checks
        // the launch, and otherwise the privacy and permission chain runs again.
        setCurrentActivity();
        showSplashLoading();
        if (isStoppedFlag) {
            isStoppedFlag = false;
            if ((doneFlags & pendingFlags) == pendingFlags) {
                handler.sendEmptyMessage(15);
                return;
            }
            String[] permissions = PermissionUtils.getNecessaryPermissions();
            final String[] undefinedPermissions = PermissionUtils.getDeniedPermissions(permissions);
            if (undefinedPermissions == null || undefinedPermissions.length == 0) {
                if (pendingFlags == 0) {
                    handler.sendEmptyMessage(15);
                } else {
                    checkPrivacyAndPermissions();
                }
            } else if (undefinedPermissions.length > 0) {
                int privacyFlag = pendingFlags & FLAG_PRIVACY;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        setCurrentActivity();
        // When the splash view reports an entered ad and no bookshelf is showing, the bookshelf is
        // started with "fromActivityWeb" behind it.
        if (splashView.isEnterAd() && !ActivityBookShelf.bookShelfShowing) {
            Intent intent = new Intent(WelcomeActivity.this, ActivityBookShelf.class);
            intent.putExtra("fromActivityWeb", true);
            startActivity(intent);
            Util.overridePendingTransition(this, R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Queued startup tasks run only after the activity has fully resumed.
        StartupTaskRunner.runPending();
    }

    @Override
    public void onPause() {
        LOG.E("splash", "welcome onPause");
        // The static paused flag is set before the status bar heights are captured.
        paused = true;
        initStatusBarHeights();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The night observer is unregistered here; it was registered in onCreate.
        clearCurrentActivity();
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        jumpToScheme = false;
        SplashCleaner.release();
    }

    @Override
    public void onNightChanged() {
        // Restarts the splash view's night animation so it matches the new mode.
        splashView.startNightAnim();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The privacy dialog is dismissed and shown again so it is drawn under the new
        // configuration.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStoppedFlag = true;
        // Queued launch checks are dropped so nothing launches while stopped; onStart sends a new
        // one once the gates are passed.
        handler.removeMessages(15);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        setCurrentActivity();
    }

    /**
     * Caches the reflective mClassLoader lookup; wasFetched stops a repeat even when the field was
     * not found.
     */
    public boolean wasFetched = false;
    public Field field = null;

    /**
     * The three service calls here all pass their intent through ServiceIntentHelper.wrap first,
     * including the service start in initThread.
     */
    @Override
    public ComponentName startService(Intent service) {
        return super.startService(ServiceIntentHelper.wrap(this,
                service));
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(ServiceIntentHelper.wrap(this,
                name));
    }


    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(ServiceIntentHelper.wrap(this,
                service), conn, flags);
    }

    @Override
    public ClassLoader getClassLoader() {
        // Whenever the base context's stored loader differs from the application's loader, it is
        // swapped for it; reflection errors are ignored. The application's loader is returned
        // either way.
        if (!wasFetched) {
            field = Util.getFieldInClass(getBaseContext().getClass(), "mClassLoader");
            wasFetched = true;
        }
        if (field != null) {
            try {
                Object ref = field.get(getBaseContext());
                if (ref != null && ref != IreaderApplication.getInstance().getClassLoader()) {
                    field.set(getBaseContext(), IreaderApplication.getInstance().getClassLoader());
                }
            } catch (Throwable e) {

            }
        }
        return IreaderApplication.getInstance().getClassLoader();
    }

    @Override
    public Resources getResources() {
        // Always returns the application's resources, and writes them into the mResources fields
        // of the base context and of this activity whenever super returns a different object.
        Resources res = IreaderApplication.getInstance().getResources();

        if (super.getResources() != res) {
            Util.setFieldAllClass(getBaseContext(), "mResources", res);
            Util.setFieldAllClass(this, "mResources", res);
        }
        return res;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed, so the launch screen cannot be left with back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Object getSystemService(String name) {
        // For the layout inflater, its mContext is pointed at this activity before the service is
        // returned.
        Object object = super.getSystemService(name);
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            ((LayoutInflater) object).cloneInContext(this);
            Util.setField(object, "mContext", this);
        }
        return object;
    }

    private boolean isLauncherIntent(Intent intent) {
        // A null intent counts as not from the launcher; otherwise it needs both the MAIN action
        // and the LAUNCHER category.
        String action = intent == null ? "" : intent.getAction();
        Set<String> category = intent == null ? null : intent.getCategories();
        return !StringUtil.isEmpty(action) && action
                .equals("android.intent.action.MAIN") && category != null && category
                .contains("android.intent.category.LAUNCHER");
    }

    @Override
    public Resources.Theme getTheme() {
        // Synchronised so concurrent callers do not both rewrite the fields. When the
        // application's resources differ from cachedResources, the mResources fields are replaced
        // and the mTheme fields set to null, so super.getTheme rebuilds the theme from the new
        // resources.
        synchronized (this) {
            Resources res = IreaderApplication.getInstance().getResources();

            if (res != null && res != cachedResources) {
                cachedResources = res;
                Util.setFieldAllClass(getBaseContext(), "mResources", res);
                Util.setFieldAllClass(getBaseContext(), "mTheme", null);
                Util.setFieldAllClass(this, "mResources", res);
                Util.setField(this, "mTheme", null);
            }

            return super.getTheme();
        }
    }

    @Override
    public Context getApplicationContext() {
        // Always the application instance, whatever the base context holds.
        return IreaderApplication.getInstance();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Before starting, a copy of the extras goes out through ActionManager as a
        // "startActivity" broadcast, with "hasComponent" telling whether the intent named a
        // component.
        Intent intent1 = new Intent();
        intent1.putExtras(intent);
        intent1.putExtra("hasComponent", intent.getComponent() != null);
        intent1.setAction("startActivity");
        ActionManager.sendBroadcast(intent1);
        super.startActivityForResult(intent, requestCode);
    }

    public Resources cachedResources = null;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void attachBaseContext(Context context) {
        // Runs before super.attachBaseContext, so the context already points back to this activity
        // and holds the application's resources. Seeding cachedResources here keeps the first
        // getTheme call from rewriting the fields again.
        APP.initBEvent();
        Util.setField(context, "mOuterContext", this);
        Util.setFieldAllClass(context, "mResources", IreaderApplication.getInstance().getResources());
        Util.setFieldAllClass(this, "mResources", IreaderApplication.getInstance().getResources());
        cachedResources = IreaderApplication.getInstance().getResources();
        super.attachBaseContext(context);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

}
