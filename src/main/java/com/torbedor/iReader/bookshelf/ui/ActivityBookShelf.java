/*
 * Hosts the app's main tabbed screen. onCreate builds a NightAnimateMainTabFrameLayout root, sends
 * first-time users to a guide activity, fetches channel lists, sets up account state and the main
 * tab fragment, and keeps a static weak reference so that a newer shelf finishes any older one.
 * Later startup work is split across three callbacks: onPostCreate routes deep links (after a
 * delay on newer Android), onPostResume queues a task that runs when the window gains focus, and
 * onResume does per-resume work. A back press goes first to the cover fragment manager, then to a
 * chooser that may show a free-mode benefits dialog or a reward-video dialog, and finally to a
 * two-press exit. The instance flags exitPopupType, exitDialogShown, rewardDialogShown and
 * exitPressCount are shared by these paths, while the reward dialog's daily limits are stored per
 * user name in SPHelperTemp.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.vellelor.iReader.ui.activity.SelectBook.SelectBookOldActivity;
import com.vellelor.iReaderFree.R;
import com.umeng.message.PushAgent;
import com.torbedor.iReader.BroadcastReceiver.HomeKeyEventReceiver;
import com.torbedor.iReader.BroadcastReceiver.NocketBroadcastReceiver;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.SwitchFreeModeAnimFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

import app.core.AccountInitHelper;
import app.core.AnalyticsParams;
import app.core.AnalyticsSwitch;
import app.core.NotchScreenConfig;
import app.core.PushAppInfo;
import app.core.BackPressMonitor;
import app.core.QueuedBackgroundExecutor;
import app.core.ClientIdentity;
import app.core.ClonedEditManager;
import app.core.ConfirmDialogHelper;
import app.core.CrashReportSender;
import app.core.DeepLinkRouter;
import app.core.StartupGroupTracker;
import app.core.ExitDataManager;
import app.core.FirstInstallHelper;
import app.core.FreeCallbacks;
import app.core.FreeData;
import app.core.JSCallbackManager;
import app.core.LaunchInitializer;
import app.core.LaunchReporter;
import app.core.NocketClient;
import app.core.PermissionUtils;
import app.core.PopupConfigStore;
import app.core.PreferenceDialog;
import app.core.PreferenceUploader;
import app.core.PushMessageManager;
import app.core.RecordHelper;
import app.core.RootViewHost;
import app.core.SearchHistoryManager;
import app.core.SplashAdTiming;
import app.core.StringUtil;
import app.core.SysVersionHelper;
import app.core.TipStateStore;
import app.core.UiConfig;

/**
 * Implements RootViewHost by returning rootLayout, so the root view exists only after onCreate has
 * called setContentView.
 */
public class ActivityBookShelf extends ActivityBase implements RootViewHost {
    /**
     * Key prefixes for SPHelperTemp; the current user name is appended to each, so every account
     * keeps its own last-show time and reward and close flags.
     */
    public static final String LAST_SHOW_TIMESTAMP_KEY = "last_show_timestamp_format";
    public static final String REWARD_VIDEO_KEY = "show_reward_video";

    public static final String CLOSE_BY_USER_KEY = "close_by_user";

    /**
     * When true, handleStartupRoute acts on a pending clipboard route even for a user without an
     * account.
     */
    public boolean forceStartupRoute;

    /**
     * Set to true by both launch overrides and not reset anywhere in this class; being static, it
     * is shared by every shelf instance.
     */
    public static boolean startedActivity = false;
    // 标志当前bookshelf是否可以正在显示中
    public static boolean bookShelfShowing = false;
    // 当前书架Activity的引用
    public static WeakReference<ActivityBase> currentShelf = null;

    /**
     * Created in onCreate and used as the content view, as the container for the main tab fragment
     * and as the parent of the status bar spacer.
     */
    public NightAnimateMainTabFrameLayout rootLayout;
    /**
     * Stays null when a transparent status bar is not supported, which turns setStatusBarColor
     * into a no-op.
     */
    public View statusBarView;
    public MainTabFragment mainTabFragment;
    /**
     * Read here only in onDestroy, where the callbacks pending on its handler are dropped.
     */
    public PreferenceDialog subPageView;
    /**
     * Set only inside the window-focus task; each new activity instance starts again at false.
     */
    public boolean hasInitialized = false;

    /**
     * Filled in checkShouldShowExitPopup from the ad proxy's bundle. Its three strings are copied
     * to instance fields, and locations is used once for the tab check.
     */
    public static class PopExitParams {
        public String jumpUrl; // 跳转地址
        public String picUrl; // 背景图地址
        public String buttonText; // 跳转按钮文案
        public String[] locations; // 显示位置
    }

    // 弹窗退出相关
    public static final int EXIT_POPUP_TYPE_FREE = 1; // 可送福利弹窗
    /**
     * The value 0 means no dialog; resolveDialogPriority resets the type to 0 and then may set one
     * of the two constants.
     */
    public static final int EXIT_POPUP_TYPE_REWARD = 2; // 激励视频弹窗
    /**
     * Holds the dialog type chosen by the most recent resolveDialogPriority call; onBackPressed
     * and preloadExitBackground both read it right after resolving.
     */
    public int exitPopupType = 0; // 当前应弹出的对话框类型
    /**
     * Set before a dialog appears and cleared on a button click or on dismiss; while it is true,
     * onBackPressed skips the two-press exit path.
     */
    public boolean exitDialogShown = false; // 对话框是否已显示
    /**
     * Set when either exit dialog is dismissed and never cleared in this class, so after one
     * dismissal neither dialog shows again for this instance.
     */
    public boolean rewardDialogShown = false; // 退出对话框是否已显示过（只能显示一次）
    /**
     * Set only when the reward dialog is the chosen type, so a later post-resume can try the
     * preload again when it was not.
     */
    public boolean backgroundPreloaded = false; // 背景图片是否已开始预加载
    /**
     * Reset when the timeout message is queued and set once message 120000 fires, so a late image
     * callback does not open a second dialog.
     */
    public boolean backgroundLoadTimedOut = false; // 背景图片加载是否已超时
    /**
     * Press counter for exiting: a value of 1 shows a toast and starts a one-second reset, and 2
     * or more exits. Dialog buttons add one before calling handleBackPressExit, so a single tap
     * there moves the count from 0 to 2 and exits at once.
     */
    public int exitPressCount = 0; // 退出按钮点击次数计数，用于自定义两次点击退出逻辑

    /**
     * Posted for 1000 ms after the first press and removed on exit and in onPause, so a press more
     * than a second later counts as a first press again.
     */
    public Runnable resetExitCountRunnable = new Runnable() {
        @Override
        public void run() {
            exitPressCount = 0;
        }
    };

    /**
     * Overwritten on each check that receives a bundle; a later check without a bundle leaves the
     * old values in place.
     */
    public String bgImageUrl;
    public String buttonText;
    public String jumpUrl;

    /**
     * the accountChangeReceiver implementation;
     */
    @Nullable
    public IAccountChangeCallback accountChangeCallback;

    /***
     * 注册广播监听HOME键
     */
    public BroadcastReceiver homeKeyReceiver = new HomeKeyEventReceiver();

    /**
     * Plain holder of popup display settings: a title, an image, show and maximum counts, and
     * location names.
     */
    public static class PopupConfig {
        public String title;
        public String imageUrl;
        public int showCount;
        public int maxCount;
        public String[] locationList;
    }

    /**
     * Delegates to Util.convertActivityFromTranslucent. It is called before every activity launch,
     * on every pause, and in onCreate when the activity is opened with fromActivityWeb.
     */
    private void clearTranslucent() {
        Util.convertActivityFromTranslucent(this);
    }

    // 新用户判断：包括没有账号或者新安装筛选出来的新用户
    private boolean handleNewUserGuide() {
        // A missing account on its own is enough; an empty stored iReader_version also marks a
        // fresh install, even for a user who has an account.
        boolean isNewUser = !Account.getInstance().hasAccount();

        boolean isNewInstall =
                StringUtil.isEmpty(SPHelper.getInstance().getString("iReader_version", ""));
        // Example: an account exists and a version string is stored, so the result is false and
        // the old-user branch records the current version and refetches the channel lists.
        boolean result = isNewUser || isNewInstall;
        LOG.D("TouFang", "isNewUser=" + isNewUser + ", newInstall=" + isNewInstall);

        if (result) {
            // The "from" extra tells the guide that it was opened from the main screen.
            Intent i = new Intent(this, SelectBookOldActivity.class);
            i.putExtra("from", "main");

            // Request code 16 is matched in onActivityResult, which consumes a pending clipboard
            // jump when the guide returns.
            startActivityForResult(i, 16);
            // Zero enter and exit animations make the switch to the guide immediate.
            Util.overridePendingTransition(this, 0, 0);

            GuideUtil.saveNewUserProp();
        } else {
            // The old user's previous version is saved first; only after that is it overwritten
            // with the current version, both in SPHelper and through SysVersionHelper.
            GuideUtil.saveOldUserProp(
                    SPHelper.getInstance().getString("iReader_version", ""));
            SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
            SysVersionHelper.saveVersion(2, Device.APP_UPDATE_VERSION);
            // Fetches the default, publish and literature channel lists, each with a null
            // callback.
            ChannelManager.getInstance().fetchChannelData(null);
            ChannelManager.getInstance("publish").fetchChannelData(null);
            ChannelManager.getInstance("literature").fetchChannelData(null);
        }
        LOG.I("TAG", "initGuidView result:" + result);

        // onCreate ignores this return value; the guide's outcome only comes back through
        // onActivityResult.
        return result;
    }

    /**
     * 初始化主Tab控件
     */
    private void initMainTabView() {
        // Needs rootLayout, so onCreate must call this after setContentView; the tab fragment is
        // started into rootLayout through the cover fragment manager.
        LOG.time("ActivityBookshelf initView");
        mainTabFragment = new MainTabFragment();

        getCoverFragmentManager().startFragment(mainTabFragment, rootLayout, true);

        // Clears the cloned edit state and puts the shelf back into Normal mode for the new
        // screen.
        ClonedEditManager.getInstance().reset();
        ClonedEditManager.getInstance().setShelfMode(BookShelfFragment.ShelfMode.Normal);

        // The run counter stops at 2: 0 becomes 1 on the first start, 1 becomes 2 on the second,
        // and any other stored value is left alone.
        int times = SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0);
        if (times == 1) {
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 2);
        } else if (times == 0) {
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 1);
        }

        // By the time onCreate reaches this call it has already stored the current
        // iReader_version, so versionSame inside showStartupPopup is true on that path.
        showStartupPopup();

        TipStateStore.getInstance().load();
        PreferenceUploader.resendCachedPreferences();

    }

    public void selectBookStoreTab(Bundle bundle) {
        // Index 1 is selected only when more than one store tab is configured, keeping the index
        // in range; nothing happens before mainTabFragment exists.
        if (MainTabConfig.getBookStoreTabs().size() > 1) {
            if (null != mainTabFragment) {
                mainTabFragment.selectTab(1, bundle);
            }
        }
    }

    public void selectSecondaryTab(Bundle bundle) {
        // Requires at least three tabs for index 2. A null bundle only moves the position, while a
        // non-null bundle is passed on to selectTab.
        if (MainTabConfig.getBookStoreTabs().size() > 2) {
            if (null != mainTabFragment) {
                //刷新是点击底bar时就直接更新
                if (bundle == null) {
                    mainTabFragment.setPosition(2);
                } else {
                    mainTabFragment.selectTab(2, bundle);
                }
            }
        }
    }

    public void initStatusBarView() {
        // Returns without a spacer when transparent status bars are not supported, leaving
        // statusBarView null.
        if (!isTransparentStatusBarAble()) {
            return;
        }

        // Any earlier spacer is removed first, so repeated calls do not stack several views in
        // rootLayout.
        if (statusBarView != null) {
            rootLayout.removeView(statusBarView);
        }

        // A TextView is used here only as a plain view; just its layout parameters and background
        // are ever set.
        statusBarView = new TextView(this);
        // The spacer spans the full width and takes its height from Util.getStatusBarHeight.
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getStatusBarHeight());
        statusBarView.setLayoutParams(params);

        // The background is chosen from the current tab before the view is attached.
        setStatusBarColor(MainTabConfig.currentTab);

        // rootLayout both keeps a reference to the spacer and holds it as a child view.
        rootLayout.setStatusView(statusBarView);
        rootLayout.addView(statusBarView);
    }

    /***
     * 有活动界面时先交给窗口控制处理按键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mControl gets each key first; when its dispathKey returns true, the activity's normal
        // key dispatch never sees the event.
        if (mControl != null && mControl.dispathKey(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public CoverFragmentManager getCoverFragmentManager() {
        // Returns the inherited mFragmentManager; callers in this class use it to open, clear and
        // pop cover fragments.
        return mFragmentManager;
    }

    @Override
    public Handler getHandler() {
        // When a fragment is on top, getHandler returns that fragment's handler, so delayed
        // messages and runnables posted through it in this class go to that handler instead of the
        // activity's.
        if (getCoverFragmentManager() != null && getCoverFragmentManager().getTopFragment() != null) {
            return getCoverFragmentManager().getTopFragment().getHandler();

        }
        return super.getHandler();
    }

    @Override
    public ViewGroup getRootView() {
        return rootLayout;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true only for the cases that leave handled set. The timeout and tab-selection
        // cases do their work and then still pass the message on to the base class.
        int what = msg.what;
        boolean handled = true;
        switch (what) {
            case 120000: // 背景图片加载超时，显示默认对话框
                LOG.D("backPress", "背景图片加载超时，显示默认");
                // showRewardDialog runs first, then the flag is set, so the image callbacks in
                // alertRewardVideoDialog skip opening their own dialog.
                showRewardDialog(null);
                backgroundLoadTimedOut = true;
                handled = false;
                break;
            case 910029:
                // obj must be a Boolean; the cast unboxes it and would throw on a null obj.
                boolean isNight = (boolean) msg.obj;
                getNightShadowView().startNightAnim(isNight);
                break;
            // 上报通知开关状态
            case 1694001:
                AnalyticsParams.setMainEvent(getStaticEventData());
                break;
            // A null obj only moves the tab position, while a Bundle selects the tab and passes
            // the bundle along.
            case 8000001:
                if (msg.obj != null) {
                    selectSecondaryTab((Bundle) msg.obj);
                } else {
                    selectSecondaryTab(null);
                }
                handled = false;
                break;
            default:
                handled = false;
        }

        if (handled) {
            return handled;
        }

        return super.handleMessage(msg);
    }

    public void setBottomNavi(int index) {
        // Indexes outside the configured tab count are ignored; for example, 5 with four tabs does
        // nothing.
        if (index >= 0 && index < MainTabConfig.getBookStoreTabs().size() && null != mainTabFragment) {
            mainTabFragment.setPosition(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理从引导页调回
        if (requestCode == 16) {
            // Code 16 is the guide started in handleNewUserGuide; its result code and data are not
            // read here.
            DeepLinkRouter.consumeClipboardJump(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // The monitor is told about every back press, including those that a cover fragment
        // consumes below.
        BackPressMonitor.getInstance().onBackPressed();

        // An open cover fragment takes the press first; the exit logic below runs only when
        // nothing was left to close.
        if (getCoverFragmentManager() != null && getCoverFragmentManager().onBackPress()) {
            return;
        }

        // 优先判断当前应该弹哪个对话框
        resolveDialogPriority();

        // Each show method does nothing while a dialog is up or once one has been dismissed; in
        // the dismissed case exitDialogShown stays false and the press falls through to the exit
        // counter.
        if (exitPopupType == EXIT_POPUP_TYPE_FREE) {
            // 弹可免福利对话框
            showVipBenefitsDialog();
        } else if (exitPopupType == EXIT_POPUP_TYPE_REWARD) {
            // 弹激励视频对话框
            showRewardVideoDialog(bgImageUrl);
        }

        // A press that opens a dialog, or arrives while one is open, does not count toward
        // exiting.
        if (!exitDialogShown) {
            handleBackPressExit();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        LOG.E("LOG", "onActivityCreate " + this);
        LOG.time("ActivityBookshelf onCreate");

        super.onCreate(bundle);

        // 兼容透明
        boolean fromWeb = getIntent().getBooleanExtra("fromActivityWeb", false);
        // Only an intent from ActivityWeb makes the window non-translucent here; onPause and the
        // launch overrides do it in all other cases.
        if (fromWeb) {
            clearTranslucent();
        }

        // Cleared again in onDestroy; being static, it reflects the most recently created or
        // destroyed instance.
        bookShelfShowing = true;

        LOG.time("ActivityBookshelf NightAnimateMainTabFrameLayout1");
        // The root is built in code rather than inflated, and it must exist before initMainTabView
        // and initStatusBarView, which both add views to it.
        rootLayout = new NightAnimateMainTabFrameLayout(this);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        LOG.time("ActivityBookshelf NightAnimateMainTabFrameLayout2");
        setContentView(rootLayout);
        LOG.time("ActivityBookshelf setContentView");
        // After the first complete draw, the welcome screen is closed 20 ms later, so it stays up
        // until the shelf has drawn something.
        rootLayout.setOnCompleteDrawListener(new NightAnimateMainTabFrameLayout.OnCompleteDrawListener() {

            @Override
            public void onCompleteDraw() {
                rootLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        closeWelcomeActivity();
                    }
                }, 20);
            }
        });
        APP.isStartBookShelf = true;
        Intent intent = getIntent();
        // The open event is logged before the isExit check, so it is sent even when the activity
        // finishes at once.
        BEvent.event("open", Account.getInstance().getUrlParam() + "&" + Device.getUrlParam());

        // With the isExit extra the activity finishes and APP.killProcessWhenExit runs on the next
        // handler turn; the return skips all remaining setup.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("isExit")) {
            finish();
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    APP.killProcessWhenExit();
                }
            });

            return;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Reported once per creation unless AnalyticsParams asked to skip the next exposure.
        reportMainPageExpose();

        LOG.time("ActivityBookshelf sp_version");

        // The first start sorts the user into new (the guide is shown) or old; it reads the version
        // before it is recorded below.
        if (!GuideUtil.hasShowGuide()) {
            handleNewUserGuide();
        }

        // From here on, showStartupPopup and every later start see the current version.
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);

        // 获取对应渠道的图书列表
        ChannelManager.getInstance().fetchChannelData(null);
        // The same three channel lists are fetched on every creation, whatever the guide outcome.
        ChannelManager.getInstance("publish").fetchChannelData(null);
        ChannelManager.getInstance("literature").fetchChannelData(null);

        initAccountState();
        initMainTabView();

        initStatusBarView();

        // Finishes any other shelf that is still alive, so a new instance replaces the old one
        // instead of stacking on it.
        if (currentShelf != null && currentShelf.get() != null && currentShelf.get() != this) {
            currentShelf.get().finish();
        }

        // The WeakReference keeps the static field from holding a destroyed activity; onDestroy
        // clears it only while it still points to this instance.
        currentShelf = new WeakReference<>(this);
        NocketBroadcastReceiver.register();

        // 注册home键监听广播
        registerHomeKeyReceiver();

        LOG.time("ActivityBookshelf onCreate end");

        ActivityWeb.reset();


        NotchScreenConfig.applyWindow(getWindow(), rootLayout);

        // The permission request is made at most once per calendar day. The first start with
        // missing permissions only records the day, and a start on a later day asks after one
        // second. Example: day 40 stores 40 without asking, day 41 asks and stores 41, and a
        // second start on day 41 does nothing.
        final String[] permissions = PermissionUtils.getNecessaryPermissions();
        String[] notGrantedPermissions = PermissionUtils.getNotGrantedPermissions(permissions);
        if (notGrantedPermissions != null && notGrantedPermissions.length > 0) {
            // DAY_OF_YEAR wraps at the new year; day 5 after day 365 still counts as a different
            // day.
            int day_time = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int lastSavedDay = SPHelper.getInstance().getInt("custom_permission_day_time", -1);
            if (lastSavedDay == -1) {
                SPHelper.getInstance().setInt("custom_permission_day_time", day_time);
            } else if (lastSavedDay != day_time) {

                // When a rationale would be shown, the stored day is left unchanged, so the same
                // check repeats on the next start.
                if (!PermissionUtils.shouldShowRationale(this, permissions)) {
                    SPHelper.getInstance().setInt("custom_permission_day_time", day_time);
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkNessaryPermisson(permissions);
                        }
                    }, 1000);
                }

            }
        }

        // Message 1694001 fires ten seconds after creation; onDestroy removes it so that it cannot
        // fire after the activity is gone.
        if (getHandler() != null) {
            getHandler().sendEmptyMessageDelayed(1694001, 10 * 1000);
        }

        // The push start call runs on the background executor, and only while analytics are
        // enabled.
        if (AnalyticsSwitch.isEnabled()) {
            QueuedBackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    //set push status
                    PushAgent.getInstance(ActivityBookShelf.this).onAppStart();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate set up: the home-key receiver, the exit data, the pending status
        // message and the account callback.
        unregisterHomeKeyReceiver();
        ExitDataManager.getInstance().release();
        if (getHandler() != null) {
            getHandler().removeMessages(1694001);
        }
        bookShelfShowing = false;

        unregisterAccountCallback();

        // Drops anything still queued on the sub-page's handler before the activity goes away.
        if (subPageView != null && subPageView.getHandler() != null) {
            subPageView.getHandler().removeCallbacksAndMessages(null);
        }

        super.onDestroy();

        // Checked after super.onDestroy; the reference is cleared only if no newer shelf has
        // already replaced it.
        if (currentShelf != null && currentShelf.get() == this) {
            currentShelf = null;
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so that later getIntent calls see the new extras.
        setIntent(intent);
        mHasNewIntent = true;
        // 不销毁，处理新页面

        if (intent != null && intent.getExtras() != null) {
            Bundle bd = intent.getExtras();
            // isOnline opens a WebFragment built from the extras on top of the current screen.
            if (bd.getBoolean("isOnline", false)) {
                getCoverFragmentManager().startFragment(WebFragment.newInstance(bd));
            }
            // Unlike in onCreate, nothing returns after isExit, so the rest of this method still
            // runs on the finishing activity.
            if (bd.getBoolean("isExit")) {
                finish();
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        APP.killProcessWhenExit();
                    }
                });
            }
        }

        UiConfig.apply(this, true);

        closeWelcomeActivity(); // 关闭欢迎界面等

        APP.setCurrActivity(this);

        // The new intent's deep link is routed here directly, without the clipboard and account
        // rules of handleStartupRoute.
        DeepLinkRouter.handleIntent(this, intent);

        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // navPosition is -1 when absent, which leaves the tabs alone. Otherwise the cover
            // fragments are cleared; 1 and 2 go through the store and secondary selectors, which
            // take the bundle, and any other value only sets the bottom position.
            int nav = bundle.getInt("navPosition", -1);
            if (nav > -1) {
                // The tab id is looked up only when the fragment exists; otherwise null is passed.
                MainTabConfig.switchTab(nav, mainTabFragment != null ? mainTabFragment.getTabId(nav) : null);
                getCoverFragmentManager().clearTop();
                if (nav == 1) {
                    selectBookStoreTab(bundle);
                } else if (nav == 2) {
                    selectSecondaryTab(bundle);
                } else {
                    setBottomNavi(nav);
                }
            }

        }
    }

    @Override
    public void onNightChanged() {
        super.onNightChanged();

        // The UI config is applied again so that the screen follows the new night setting.
        UiConfig.apply(this, true);

        // 处理内页特殊部分夜间模式
        try {
            // getNightShadowView is cast to View; any failure, including the cast, is swallowed so
            // a night change cannot crash here.
            View v = (View) getNightShadowView();
            if (v != null) {
                v.invalidate();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs on every pause, not only before this class launches another activity.
        clearTranslucent();

        // 清除当前计数
        exitPressCount = 0;
        // With the count zeroed and the reset removed, a press after returning starts a new
        // two-press sequence.
        getHandler().removeCallbacks(resetExitCountRunnable);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Routing runs only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {

            // Above Android P the route waits 500 ms, posted on rootLayout when it exists and on
            // getHandler otherwise, and the isFinishing check skips it if the activity is closing
            // by then; on P and below it runs at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (null != rootLayout) {

                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            handleStartupRoute();
                        }
                    }, 500);
                } else {
                    if (getHandler() != null) {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                handleStartupRoute();
                            }
                        }, 500);
                    }
                }
            } else {
                handleStartupRoute();
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // First-install work runs once, because the flag is cleared right after it.
        if (PermissionUtils.getFirstInstall()) {
            FirstInstallHelper.onFirstInstall(IreaderApplication.getInstance());
            PermissionUtils.markNotFirstInstall();
        }

        // 窗口获得焦点后执行
        StartupGroupTracker.getInstance().addTask("group_id_activitybookshelf_onwindowfocuschanged", new Runnable() {
            @Override
            public void run() {
                // The task is queued on every post-resume. hasInitialized keeps the PushAppInfo setup
                // to once per instance.
                if (!hasInitialized) {
                    PushAppInfo.getInstance().init(ActivityBookShelf.this);
                    PushAppInfo.getInstance().initChannel(ActivityBookShelf.this, Device.channel);
                    hasInitialized = true;
                }

                // App push starts only while no earlier start has succeeded, the nocket switch is
                // on (true by default), and both a device id and a user name exist.
                if (!APP.mIsNocketStartAppPushSuccess) {
                    if (SPHelperTemp.getInstance().getBoolean("nocket_switch",
                            true) && !TextUtils.isEmpty(NocketClient.getInstance().getDeviceId()) &&
                            !TextUtils.isEmpty(Account.getInstance().getUserName())) {
                        PushMessageManager.getInstance().startAppPush(ClientIdentity.getInstance().getAppKey(),
                                NocketClient.getInstance().getDeviceId(), 8,
                                Account.getInstance().getUserName());
                    }
                }

                // These steps, and the five-second preload posted below on the application's
                // handler, are not guarded by hasInitialized, so they repeat each time the queued
                // task runs.
                LaunchInitializer.getInstance().init(APP.getAppContext());

                LaunchReporter.report(URL.URL_SYS_INIT);
                RecordHelper.record();

                // 延迟预加载退出弹窗背景图
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preloadExitBackground();
                    }
                }, 5000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A failure of the ad trigger is logged and ignored, so the rest of resume still runs.
            SplashAdTiming.startAdTaskTrigger(getApplicationContext());
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        // The screen filter service is started on each resume while eye protection is on in the
        // read config.
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            ScreenFilterService.startService(this);
        }

        alertSdcard();
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        super.onThemeChanged(isNight);
        // Recolors the spacer for the current tab after the base class has applied the theme.
        int index = MainTabConfig.currentTab;
        setStatusBarColor(index);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The tab fragment learns of the focus change before the base class handles it.
        if (mainTabFragment != null) {
            mainTabFragment.onWindowFocusChange(hasFocus);
        }

        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Runs the tasks queued under this group id, including the one added in onPostResume.
            StartupGroupTracker.getInstance().runTasks("group_id_activitybookshelf_onwindowfocuschanged");
        }
    }

    /**
     * 设置状态栏背景色
     *
     * @param index
     */
    public void setStatusBarColor(int index) {
        if (statusBarView == null) {
            return;
        }

        // The default theme gets no background. Otherwise Java precedence makes the second test
        // true unless a wood theme is on tab 3: allowed tabs get no background, and tabs 3 and 4
        // get the theme's status bar. A wood theme on tab 3 gets the bookshelf drawable. Example:
        // a wood theme on tab 4 takes the second branch and gets ThemeUtil's background.
        if (ThemeManager.getInstance().isDefaultTheme()) {
            statusBarView.setBackgroundDrawable(null);
        } else if (!ThemeManager.getInstance().isDefaultTheme() &&
                !ThemeManager.getInstance().getBoolean(R.bool.is_wood) || index != 3) {
            if (isStatusBarTabAllowed(index)) {
                statusBarView.setBackgroundDrawable(null);
            } else {
                statusBarView.setBackgroundDrawable(ThemeUtil.getStatusBarBackground());
            }
        } else {
            statusBarView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.theme_statusbar_background_bookshelf));
        }
    }

    // 第3、4个Tab不使用透明状态栏背景
    private boolean isStatusBarTabAllowed(int index) {
        // For every mode the result is false for indexes 3 and 4 and true for all others; for
        // example, 0 gives true.
        int currentMode = PluginRely.getCurrentMode();
        boolean allowed = true;
        if (currentMode == 5) {
            return index == 3 || index == 4 ? false : allowed;
        }
        return index == 3 || index == 4 ? false : allowed;
    }

    @Override
    public void startActivity(Intent intent) {
        // Both launch overrides clear translucency before launching and set startedActivity
        // afterwards.
        clearTranslucent();
        super.startActivity(intent);
        startedActivity = true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        clearTranslucent();
        super.startActivityForResult(intent, requestCode);
        startedActivity = true;
    }

    @Override
    public boolean isActivityPDF() {
        return false;
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    /**
     * 初始化账号状态，未注册则需要添加回调
     */
    private void initAccountState() {

        // With the helper disabled, any waiting callback is dropped. With it enabled, an empty
        // user name registers a callback to wait for an account, and an existing name drops the
        // callback and starts the helper on getHandler.
        if (AccountInitHelper.isEnabled()) {
            if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                if (null == accountChangeCallback) {
                    // The callback is registered only once. Account passes the previous user name
                    // first: it re-checks once the account leaves the empty name, and it returns
                    // false for both events.
                    accountChangeCallback = new IAccountChangeCallback() {
                        @Override
                        public boolean onAfterAccountChange(String prevUserName, String currUserName) {
                            if (TextUtils.isEmpty(prevUserName)) {
                                initAccountState();
                            }
                            return false;
                        }

                        @Override
                        public boolean onBeforeAccountChange(String currUserName, String nextUserName) {
                            return false;
                        }

                    };
                    Account.getInstance().addAccountChangeCallback(accountChangeCallback);
                }
            } else {
                unregisterAccountCallback();
                AccountInitHelper.start(getHandler());
            }
        } else {
            unregisterAccountCallback();
        }
    }

    // 检查当前是否需要显示弹窗，以及是否满足展示频率
    private boolean checkShouldShowExitPopup() {
        // Returns true only when the ad proxy exists, returns a bundle, a location matches the
        // current tab and the frequency check passes; each missing piece gives false.
        boolean isExitReward = false;
        AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            Bundle bundle = adProxy.getPopExitWindowParams();
            if (bundle != null) {
                PopExitParams params = new PopExitParams();
                params.picUrl = bundle.getString("picUrl");
                params.jumpUrl = bundle.getString("jumpUrl");
                params.buttonText = bundle.getString("buttonText");
                params.locations = bundle.getStringArray("locations");
                // These fields are written even when the checks below fail, so the dialog and
                // preload always use the latest bundle's values.
                bgImageUrl = params.picUrl;
                buttonText = params.buttonText;
                jumpUrl = params.jumpUrl;

                if (params.locations != null) {
                    LOG.D("backPress", "checkShowLocationAllowed " + params.locations.toString());
                } else {
                    LOG.D("backPress", "locations is null");
                }
                boolean isLocationAllowed = isLocationAllowed(params.locations);

                // Limit 1 is compared against Util.dateDiff of the current time and this user's
                // last show time.
                boolean isFrequencyAllowed = isFrequencyAllowed(1);
                if (!isFrequencyAllowed) {
                    LOG.D("backPress", "checkShowFrequencyAllowed 今天已经弹完了！");
                }
                LOG.D("backPress", "location allowed= " + isLocationAllowed + ", frequencyAllowed= " + isFrequencyAllowed);

                if (isLocationAllowed && isFrequencyAllowed) {
                    isExitReward = true;
                }
            } else {
                LOG.D("backPress", "bundle is null");
            }
        }

        return isExitReward;
    }

    // 处理返回键退出逻辑
    private void handleBackPressExit() {
        // Example: the first press gives a count of 1, a toast and a reset after 1000 ms; a second
        // press within that second gives 2 and exits; after the reset, the next press is a first
        // press again.
        ++exitPressCount;

        if (exitPressCount == 1) {
            // 第一次显示提示
            if (!exitDialogShown) {
                // The toast is skipped while an exit dialog is marked shown, but the count and the
                // reset timer still advance.
                APP.showToast(R.string.app_exist);
            }
            getHandler().postDelayed(resetExitCountRunnable, 1000);
            return;
        }

        // 真正退出
        getHandler().removeCallbacks(resetExitCountRunnable);
        // APP.onAppExit does the exit work; the two JS callbacks are cleared afterwards.
        APP.onAppExit();
        JSCallbackManager.getInstance().setIJSBkctCallBack(null);
        JSCallbackManager.getInstance().setIJSReOrderCallbk(null);
    }

    private void handleStartupRoute() {
        // A pending clipboard route is held back for a user without an account unless
        // forceStartupRoute is set; for a user shown the guide, onActivityResult consumes it
        // later. With no pending route, the launch intent is routed instead.
        boolean hasPendingRoute = DeepLinkRouter.shouldJumpFromClipboard(this);
        // Example: a pending route, no account and the flag false route nothing, yet
        // HAS_STARTED_APP is still stored below.
        if (!hasPendingRoute || forceStartupRoute || Account.getInstance().hasAccount()) {
            if (hasPendingRoute) {
                DeepLinkRouter.consumeClipboardJump(this);
            } else {
                DeepLinkRouter.handleIntent(this, getIntent());
            }
        }
        SPHelper.getInstance().setBoolean("HAS_STARTED_APP", true);
    }


    // 判断是否在展示规则范围内
    private boolean isLocationAllowed(String[] locations) {
        // A null or empty list and free mode both deny. An "all" entry allows every tab; otherwise
        // tab 1 needs "bookStore", 2 "vip", 3 "bookShelf" and 4 "mine", and any other tab is
        // denied. Example: {"vip"} gives true on tab 2 and false on tab 3.
        if (locations == null || locations.length == 0) {
            return false;
        }

        if (FreeControl.getInstance().isCurrentFreeMode()) {
            return false;
        }

        if (!containsAllLocation(locations)) {
            switch (MainTabConfig.currentTab) {
                case 1:

                    return containsLocation(locations, "bookStore");
                case 2:

                    return containsLocation(locations, "vip");
                case 3:

                    return containsLocation(locations, "bookShelf");

                case 4:

                    return containsLocation(locations, "mine");
                default:
                    return false;
            }
        } else {
            LOG.D("backPress", "checkAllShowLocationAllowedInner true");
            return true;
        }
    }

    private boolean containsLocation(String[] locations, String location) {
        // The match is exact and case-sensitive; empty entries are skipped, so they never match.
        if (locations == null || locations.length == 0 || StringUtil.isEmpty(location)) {
            return false;
        }
        for (String str : locations) {
            if (StringUtil.isEmpty(str)) {
                continue;
            }

            if (location.equals(str)) {
                return true;
            }
        }

        return false;
    }

    private boolean containsAllLocation(String[] locations) {
        // True only when some non-empty entry is exactly "all".
        if (locations == null || locations.length == 0) {
            return false;
        }
        for (String str : locations) {
            if (StringUtil.isEmpty(str)) {
                continue;
            }

            if ("all".equals(str)) {
                return true;
            }
        }

        return false;
    }

    // 判断是否在展示频率范围内
    private boolean isFrequencyAllowed(int limit) {
        // Inside the limit the dialog is allowed unless this user already opened it or closed it;
        // past the limit both flags are cleared and it is allowed again.
        long timeMillis = getTodayTimeStamp();
        String userName = Account.getInstance().getUserName();
        long lastShowTime = SPHelperTemp.getInstance().getLong(LAST_SHOW_TIMESTAMP_KEY + userName, 0);
        boolean rewardVideo = SPHelperTemp.getInstance().getBoolean(REWARD_VIDEO_KEY + userName, false);
        boolean closeByUser = SPHelperTemp.getInstance().getBoolean(CLOSE_BY_USER_KEY + userName, false);
        long dateDiff = Util.dateDiff(timeMillis, lastShowTime);

        // By && and || precedence this test is true whenever dateDiff is below the limit. With
        // limit 1, a difference of 0 lets the two flags decide, while 1 or more resets them.
        if (lastShowTime != 0 && dateDiff < limit || dateDiff < limit) {
            // 没到时间，仍然显示兑换激励视频
            return !rewardVideo && !closeByUser;
        }

        resetRewardVideoState();
        return true;
    }

    /**
     * Clears both per-user flags but keeps the last-show timestamp.
     */
    private void resetRewardVideoState() {
        SPHelperTemp.getInstance().setBoolean(CLOSE_BY_USER_KEY + Account.getInstance().getUserName(), false);
        SPHelperTemp.getInstance().setBoolean(REWARD_VIDEO_KEY + Account.getInstance().getUserName(), false);
    }

    private void unregisterAccountCallback() {
        // Does nothing when no callback is held, so onDestroy and initAccountState can both call
        // it at any time.
        if (accountChangeCallback != null) {
            Account.getInstance().removeAccountChangeCallback(accountChangeCallback);
            accountChangeCallback = null;
        }
    }

    private void showStartupPopup() {
        // Popup config 9 is cleared once per app version; the version is tracked under its own
        // iReader_version_task_use key.
        String localVersion = SPHelper.getInstance().getString("iReader_version_task_use", "");
        if (!localVersion.equals(Device.APP_UPDATE_VERSION)) {
            PopupConfigStore.getInstance().clear(String.valueOf(9));
            SPHelper.getInstance().setString("iReader_version_task_use", Device.APP_UPDATE_VERSION);
        }
        boolean versionSame =
                SPHelper.getInstance().getString("iReader_version", "").equals(Device.APP_UPDATE_VERSION);
        // The stored value is read as bits; SearchHistoryManager is then started with "Y" or "N",
        // chosen from the version match, the account and these bits.
        int oldUsrAndFristShowInfo = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);

        // With both low bits set (value 3), the manager starts with "N" right away.
        if ((oldUsrAndFristShowInfo & 3) == 3) {
            SearchHistoryManager.getInstance().init(getApplicationContext(), new CrashReportSender(), "N");
            SearchHistoryManager.getInstance().start();
            return;
        }
        // On a version change, a user with an account sets the value to 1 and gets "Y"; without an
        // account the answer is "N".
        if (!versionSame) {
            if (Account.getInstance().hasAccount()) {
                SPHelperTemp.getInstance().setInt("oldUsrAndFirstShow", 1);
                SearchHistoryManager.getInstance().init(getApplicationContext(), new CrashReportSender(), "Y");
            } else {
                SearchHistoryManager.getInstance().init(getApplicationContext(), new CrashReportSender(), "N");
            }
        } else {
            // Same version: 0 gives "N". A value with bit 1 set gives "N" when config "10oduf" is
            // non-empty and "Y" when it is empty. A value of 2 matches no branch, so start runs
            // without an init here.
            if (oldUsrAndFristShowInfo == 0) {
                SearchHistoryManager.getInstance().init(getApplicationContext(), new CrashReportSender(), "N");
            } else {
                if ((oldUsrAndFristShowInfo & 3) == 3) {
                    SearchHistoryManager.getInstance().init(getApplicationContext(), new CrashReportSender(), "N");
                } else {
                    if ((oldUsrAndFristShowInfo & 1) == 1) {
                        if (!TextUtils.isEmpty(PopupConfigStore.getInstance().get("10oduf"))) {
                            SearchHistoryManager.getInstance().init(getApplicationContext(), new CrashReportSender(), "N");
                        } else {
                            SearchHistoryManager.getInstance().init(getApplicationContext(), new CrashReportSender(), "Y");
                        }
                    }
                }
            }
        }
        SearchHistoryManager.getInstance().start();
    }


    /**
     * push_status mirrors the system notification switch and app_notice the EnablePush setting
     * (default on), each as "1" or "0"; on any failure the map is returned as filled so far,
     * possibly empty.
     */
    private HashMap<String, String> getStaticEventData() {
        HashMap<String, String> param = new HashMap<>();
        try {
            SharedPreferences sp = APP.getAppContext()
                    .getSharedPreferences("GeneralSetting", APP.getPreferenceMode());
            boolean isConfigOpen = sp.getBoolean("EnablePush", true);
            boolean isPush = Util.isNotificationEnabled(this); // 该参数为系统通知开关

            param.put("push_status", isPush ? "1" : "0");
            param.put("app_notice", !isConfigOpen ? "0" : "1");
        } catch (Throwable e) {

        }

        return param;

    }

    private void preloadExitBackground() {
        // Once a preload has started, later calls return at once.
        if (backgroundPreloaded) {
            return;
        }
        // 优先判断当前应该弹哪个对话框
        resolveDialogPriority();
        // resolveDialogPriority may overwrite bgImageUrl and the other ad fields; the image is
        // loaded only when the reward dialog would be chosen, and both callbacks only log.
        if (exitPopupType == EXIT_POPUP_TYPE_REWARD) {
            // Set even when the URL is empty, so that this instance makes no later attempt.
            backgroundPreloaded = true;
            if (!StringUtil.isEmpty(bgImageUrl)) {
                LOG.D("backPress", "预加载配置的背景图片 " + bgImageUrl);
                ZyImageLoader.getInstance().get(bgImageUrl, new ZyImageLoaderListener() {
                    @Override
                    public void onError(Exception e, String url, Drawable m) {
                        LOG.D("backPress", "预加载配置的背景图片失败");
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, String url, boolean boo) {
                        LOG.D("backPress", "预加载配置的背景图片成功");
                    }
                }, 0, 0);
            }
        }
    }

    // 判断应该显示哪个对话框（可免福利 vs 激励视频）
    private void resolveDialogPriority() {
        resetExitPopupType();
        // Mode 2 checks only the reward dialog, and mode 0 checks both with the free dialog
        // winning; any other mode leaves the type at 0, so no dialog shows. Example: mode 0 with
        // the free dialog needed and the reward allowed gives type 1.
        int currentMode = FreeControl.getInstance().getCurrentMode();
        if (currentMode == 2) {
            // 只检查是否需要显示激励视频对话框
            if (checkShouldShowExitPopup()) {
                LOG.D("backPress", "resolveDialogPriority -> show");
                exitPopupType = EXIT_POPUP_TYPE_REWARD;
            }
        } else if (currentMode == 0) {
            // 同时检查所有条件
            boolean shouldShowFreeDialog = FreeControl.getInstance().needShowExitDialog(); // 检查可免福利弹窗
            // Runs even when the free dialog wins, so the ad fields are refreshed on every mode-0
            // press.
            boolean shouldShowRewardDialog = checkShouldShowExitPopup(); // 检查激励弹窗

            // 优先级：可免福利弹窗优先 > 激励弹窗
            if (shouldShowFreeDialog) {
                exitPopupType = EXIT_POPUP_TYPE_FREE;
            } else if (shouldShowRewardDialog) {
                exitPopupType = EXIT_POPUP_TYPE_REWARD;
            }
        }
    }

    private void resetExitPopupType() {
        exitPopupType = 0;
    }

    private void showVipBenefitsDialog() {
        // Same guard as the reward dialog: nothing is shown while a dialog is up or after one has
        // been dismissed.
        if (!exitDialogShown && !rewardDialogShown) {
            exitDialogShown = true; // 记录弹窗已显示
            // The show time is saved before the dialog appears, whatever the user then taps.
            FreeControl.getInstance().saveExitDialogShowTime();
            ConfirmDialogHelper.showFreeModeExitDialog(ActivityBookShelf.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogShown = false;
                    if (v.getId() == R.id.open_free_bt) {
                        // Requests free mode 5; on success the switch animation shows after 200 ms
                        // and the mode changes 5 s later, both posted on getHandler. A failure
                        // does nothing.
                        FreeControl.getInstance()
                                .requestSetFree(5, new FreeCallbacks.OnRequestListener() {
                                    @Override
                                    public void onSuccess(final FreeData freeData) {
                                        getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                SwitchFreeModeAnimFragment.show();
                                                getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        FreeControl.getInstance()
                                                                .changeMode(freeData);
                                                    }
                                                }, 5000);
                                            }
                                        }, 200);
                                    }

                                    @Override
                                    public void onFail(String msg) {

                                    }
                                });
                    } else {
                        // Any other button counts as an exit press; together with the increment in
                        // handleBackPressExit, it exits at once.
                        ++exitPressCount;
                        handleBackPressExit();
                    }
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal marks the dialogs as used, so neither exit dialog returns for this
                    // activity instance.
                    exitDialogShown = false;
                    rewardDialogShown = true;

                }
            });

        }
    }

    /**
     * The guide-popup and second-popup reports differ only in page_name and cli_res_type; each one
     * builds a fresh map with an empty page_key.
     */
    private void reportGuidePopupClose() {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("page_type", "window");
        data.put("page_name", "激励视频引导弹窗");
        data.put("page_key", "");
        data.put("cli_res_type", "close");

        BEvent.clickEvent(data, true, null);
    }

    private void reportGuidePopupDraw() {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("page_type", "window");
        data.put("page_name", "激励视频引导弹窗");
        data.put("page_key", "");
        data.put("cli_res_type", "draw");

        BEvent.clickEvent(data, true, null);
    }

    private void reportGuidePopupQuit() {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("page_type", "window");
        data.put("page_name", "激励视频引导弹窗");
        data.put("page_key", "");
        data.put("cli_res_type", "quit");

        BEvent.clickEvent(data, true, null);
    }

    private void reportSecondPopupClose() {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("page_type", "window");
        data.put("page_name", "激励视频二次弹窗");
        data.put("page_key", "");
        data.put("cli_res_type", "close");

        BEvent.clickEvent(data, true, null);
    }

    private void reportSecondPopupBookstoreClick() {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("page_type", "window");
        data.put("page_name", "激励视频二次弹窗");
        data.put("page_key", "");
        data.put("cli_res_type", "bookstore");

        BEvent.clickEvent(data, true, null);
    }

    private void reportSecondPopupQuitClick() {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("page_type", "window");
        data.put("page_name", "激励视频二次弹窗");
        data.put("page_key", "");
        data.put("cli_res_type", "quit");

        BEvent.clickEvent(data, true, null);
    }

    /**
     * Exposure reports go through BEvent.showEvent, while the others use clickEvent.
     */
    private void reportSecondPopupExpose() {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("page_type", "window");
        data.put("page_name", "激励视频二次弹窗");
        data.put("page_key", "");
        data.put("cli_res_type", "expose");

        BEvent.showEvent(data, true, null);
    }

    private void reportGuidePopupExpose() {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("page_type", "window");
        data.put("page_name", "激励视频引导弹窗");
        data.put("page_key", "");
        data.put("cli_res_type", "expose");

        BEvent.showEvent(data, true, null);
    }

    private void reportMainPageExpose() {

        // The skip flag is consumed, so only the next exposure is skipped.
        if (AnalyticsParams.skipNextMainExpose) {
            AnalyticsParams.skipNextMainExpose = false;
            return;
        }

        final EventMapData data = new EventMapData();
        data.page_type = "main";
        data.page_name = "主页面";
        data.cli_res_type = "expose";
        data.source = "start_time";
        // Each start time is consumed: the elapsed time is added only when positive, and the field
        // is zeroed either way so it is reported once. Example: a welcome start at 1000 and now at
        // 1600 give wel_to_main_time 600.
        long now = System.currentTimeMillis();
        HashMap extData = new HashMap<>();
        if (AnalyticsParams.welcomeStartTime != 0) {
            long time = now - AnalyticsParams.welcomeStartTime;
            if (time > 0) {
                extData.put("wel_to_main_time", time);
            }
            AnalyticsParams.welcomeStartTime = 0;
        }

        if (AnalyticsParams.authStartTime != 0) {
            long time = now - AnalyticsParams.authStartTime;
            if (time > 0) {
                extData.put("aut_to_main_time", time);
            }
            AnalyticsParams.authStartTime = 0;
        }
        if (AnalyticsParams.adStartTime != 0) {
            long time = now - AnalyticsParams.adStartTime;
            if (time > 0) {
                extData.put("ad_to_main_time", time);
            }
            AnalyticsParams.adStartTime = 0;
        }

        // secondAdStartTime writes the same ad_to_main_time key, so when both times are set, the
        // second value replaces the first.
        if (AnalyticsParams.secondAdStartTime != 0) {
            long time = now - AnalyticsParams.secondAdStartTime;
            if (time > 0) {
                extData.put("ad_to_main_time", time);
            }
            AnalyticsParams.secondAdStartTime = 0;
        }
        // Shared extra data is merged after the timings and wins on equal keys.
        extData.putAll(AnalyticsParams.getExtData());
        data.ext = extData;

        // The event is sent on the background executor; data is not changed after this point.
        QueuedBackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                Util.showEvent(data);
            }
        });

    }


    private long getTodayTimeStamp() {
        // Returns Util's server or phone time in milliseconds unchanged; it is not cut to the
        // start of the day, and a 0 is only logged.
        long millis = Util.getServerTimeOrPhoneTime();
        if (millis == 0) {
            LOG.D("backPress", "getTodayTimeStamp timestamp -> " + 0);
        }
        return millis;
    }

    // 显示激励视频对话框
    private void showRewardVideoDialog(String bgImageUrl) {
        // The parameter shadows the field of the same name; the flag is set before the image load,
        // so a second press cannot start another load.
        if (!exitDialogShown && !rewardDialogShown) {
            LOG.D("backPress", "showRewardVideoDialog " + bgImageUrl);
            exitDialogShown = true;
            alertRewardVideoDialog(bgImageUrl);
        }
    }

    private void showRewardDialog(Bitmap bitmap) {
        // A null bitmap shows the default background. This method has no guard of its own, so its
        // callers decide whether it shows.
        ZYDialog dialog = ConfirmDialogHelper.showRewardVideoExitDialog(this, bitmap, buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialogShown = false;
                handleRewardDialogView(v);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exitDialogShown = false;
                rewardDialogShown = true;
            }
        });
        // Cancelling with back counts as an exit press; together with the increment in
        // handleBackPressExit, it exits at once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                ++exitPressCount;
                handleBackPressExit();
            }
        });
        reportGuidePopupExpose();
    }

    // 激励视频对话框提醒
    private void alertRewardVideoDialog(String bgImageUrl) {
        // With a URL, the dialog waits up to one second for the image. A load that ends first
        // removes the timeout and shows the image or the default, while a timeout shows the
        // default and sets backgroundLoadTimedOut so the late callback does nothing. Without a URL
        // the default shows at once.
        if (!StringUtil.isEmpty(bgImageUrl)) {
            // 使用Handler实现超时逻辑
            final Handler timeoutHandler = getHandler();
            if (timeoutHandler != null) {
                final Message message = Message.obtain();
                message.what = 120000; // 超时消息标识

                // 延迟一秒
                timeoutHandler.sendMessageDelayed(message, 1000);

                // Reset before the load starts, so the callbacks below see false unless the
                // timeout has fired.
                backgroundLoadTimedOut = false;
            }

            ZyImageLoaderListener listener = new ZyImageLoaderListener() {
                @Override
                public void onResponse(Bitmap bitmap, String requestUrl, boolean immediate) {
                    // 取消超时
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(120000);
                    }

                    // 只有当没有发生超时时，才处理回调
                    if (!backgroundLoadTimedOut) {
                        LOG.D("backPress", "alertRewardVideoDialog 显示配置的背景图片");
                        showRewardDialog(bitmap);
                    }
                }

                @Override
                public void onError(Exception e, String requestUrl, Drawable curDrawable) {
                    // 取消超时
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(120000);
                    }

                    // 只有当没有发生超时时，才处理回调
                    if (!backgroundLoadTimedOut) {
                        LOG.D("backPress", "alertRewardVideoDialog 使用默认的背景图片");
                        // 显示默认背景的对话框
                        showRewardDialog(null);
                    }
                }
            };

            ZyImageLoader.getInstance().get(bgImageUrl, listener, 0, 0);
        } else {
            LOG.D("backPress", "alertRewardVideoDialog 使用默认的背景图片");
            showRewardDialog(null);
        }
    }

    private void handleRewardDialogView(View v) {
        int id = v.getId();

        // The background image and the open button both open jumpUrl when it is set. They then
        // store the current time as the last show and set both per-user flags, which keeps
        // isFrequencyAllowed false until the limit passes.
        if (id == R.id.iv_video_default_bg || id == R.id.open_video_bt) {
            if (!StringUtil.isEmpty(jumpUrl)) {
                PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), jumpUrl, null);
            }

            long timestamp = getTodayTimeStamp();
            String userName = Account.getInstance().getUserName();
            SPHelperTemp.getInstance().setLong(LAST_SHOW_TIMESTAMP_KEY + userName, timestamp);
            SPHelperTemp.getInstance().setBoolean(REWARD_VIDEO_KEY + userName, true);
            SPHelperTemp.getInstance().setBoolean(CLOSE_BY_USER_KEY + userName, true);

            reportGuidePopupClose();
        } else if (id == R.id.exit_video_bt) {
            // The exit button counts as an exit press and also reports a quit; any other view only
            // counts as a press.
            ++exitPressCount;
            handleBackPressExit();
            reportGuidePopupQuit();
        } else {
            ++exitPressCount;
            handleBackPressExit();
        }
    }

    private void registerHomeKeyReceiver() {
        try {
            // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast sent when Home is pressed; a
            // registration failure is logged and otherwise ignored.
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, homeFilter);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    private void unregisterHomeKeyReceiver() {
        try {
            // Unregistering a receiver that was never registered throws; that exception is caught
            // and logged.
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /** The shelf's head changed (theme or status bar): the status bar behind it follows. */
    public void refreshShelfHeader() {
        setStatusBarColor(MainTabConfig.currentTab);
    }
}
