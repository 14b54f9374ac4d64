package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.torbedor.iReader.View.box.NightAnimateLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.core.fee.NubiaPayHelper;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.theme.base.ThemeFragmentActivity;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ToolbarBuilder;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.core.PermissionUtils;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the app's activities: the handler that the app's messages reach (toasts, progress and
 * alert dialogs), the fragments laid over the activity, the pop-up windows, the title bar and the
 * theme.
 */
public class ActivityBase extends ThemeFragmentActivity
        implements Handler.Callback, IToolbar, IAddThemeView, OnThemeChangedListener,
        GlobalObserver.NightChangeObserver {

    /** Message codes of APP.sendMessage that every activity handles. */
    public static final int MSG_TOAST = 2;
    public static final int MSG_SHOW_PROGRESS = 3;
    public static final int MSG_HIDE_PROGRESS = 4;
    public static final int MSG_TOAST_SPANNED = 20;
    public static final int MSG_DIALOG = 3100;
    public static final int MSG_DIALOG_OK = 3101;
    public static final int MSG_DIALOG_CANCEL = 3102;
    public static final int MSG_DIALOG_TYPE = 3103;
    public static final int MSG_DIALOG_COMPAT = 3104;
    /** Answers of the pay component (NubiaPayHelper): paid, failed, kept to resume, not paid. */
    public static final int MSG_PAY_SUCCESS = 635;
    public static final int MSG_PAY_FAIL = 636;
    public static final int MSG_PAY_PENDING = 637;
    public static final int MSG_PAY_CANCEL = 638;
    public static final int MSG_PAY = 639;
    public static final int MSG_PAY_RETRY = 640;
    /** FileDownloadRestore unpacked the settings files from the cloud over the app's. */
    public static final int MSG_SETTINGS_RESTORED = 621;
    /** A chapter to buy (FeeDownloadTask): its order page, FeeManager's current fee. */
    public static final int MSG_FEE = 600;

    /** Data that pages hand to the page that is shown next, by key. */
    public static Map<String, Map<String, String>> mSyncRefreshData = new ConcurrentHashMap<String, Map<String, String>>();

    /** When the last full-screen ad ended. */
    public static long mCurrentTime;

    protected Handler mHandler;
    protected WindowControl mControl;
    protected ZYToolbar mToolbar;
    protected ListDialogHelper mListDialogHelper;
    protected boolean mHasNewIntent;
    protected boolean mIsDisableExitAnim;
    protected boolean isNeedStartBookShelf;

    /** When the book of a reading page was opened. */
    public long mStartOpenBookTime;
    /** While set, the screen stays on whatever the time-out. */
    public boolean mForceScreenOn;
    /** How long the screen stays on after the last touch, in ms; 0 for the system's own time-out. */
    public int mScreenTimeOut;
    public final Runnable mOffScreenRunnable = new Runnable() {
        @Override
        public void run() {
            offScreenOn();
        }
    };

    protected CoverFragmentManager mFragmentManager;
    private AlertDialogController mAlertDialogController;
    private ProgressDialogHelper mProgressDialogHelper;
    private IDefaultFooterListener mDialogListener;
    private Object mDialogTag;
    private boolean mDialogNoDismiss;
    private DialogInterface.OnKeyListener mDialogKeyListener;
    private boolean mGuestureEnable = true;
    private boolean mStoped;
    private WeakReference<Activity> mWelcomeActivity;
    private static boolean sSdcardAlerted;
    private final ArrayList<Object> mThemeViews = new ArrayList<Object>();

    public ActivityBase() {
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        mControl = new WindowControl(this);
        mFragmentManager = new CoverFragmentManager(this);
        Activity previous = APP.getCurrActivity();
        mWelcomeActivity = previous instanceof WelcomeActivity ? new WeakReference<Activity>(previous) : null;
        setCurrAcvitity();
        GlobalObserver.getInstance().registerNightChangeObserver(this);
        if (isTransparentStatusBarAble()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onGlobalLayoutChanged(getWindow().getDecorView());
        }
    };

    /**
     * Makes this the app's current activity, which the app's messages and dialogs go to.
     */
    protected void setCurrAcvitity() {
        APP.setCurrActivity(this);
    }

    /**
     * Runs before the activity is created; the activity's window features go here.
     */
    protected void beforeOnCreate() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        buildToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        buildToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        buildToolbar();
    }

    private void buildToolbar() {
        // The bar is known before the builder calls assembleToolbar, which uses mToolbar.
        View bar = findViewById(R.id.tool_bar);
        mToolbar = bar instanceof ZYToolbar ? (ZYToolbar) bar : null;
        ToolbarBuilder builder = new ToolbarBuilder();
        if (mToolbar != null) {
            builder.build(this, getWindow().getDecorView());
            builder.setAutoTheme(isThemeToolbar());
            addThemeView(mToolbar);
        }
        View content = findViewById(android.R.id.content);
        if (content != null && isTransparentStatusBarAble()) {
            content.setPadding(content.getPaddingLeft(), getContentPaddingTop(), content.getPaddingRight(),
                    content.getPaddingBottom());
            content.setBackgroundColor(getStatusBarBgColor());
        }
    }

    /**
     * Whether the title bar takes the colours of the theme.
     */
    protected boolean isThemeToolbar() {
        return true;
    }

    /**
     * The colour behind a transparent status bar.
     */
    public int getStatusBarBgColor() {
        return ThemeManager.getInstance().isDefaultTheme() ? 0xFFFFFFFF : 0xFF000000;
    }

    /**
     * The room kept above the content for a transparent status bar.
     */
    public int getContentPaddingTop() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStoped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrAcvitity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStoped = true;
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.release();
        }
        mHandler.removeCallbacksAndMessages(null);
        mThemeViews.clear();
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        super.onDestroy();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * The app's common messages; an activity handles its own first and hands the rest here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST:
                if (msg.obj != null) {
                    Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                }
                return true;
            case MSG_TOAST_SPANNED:
                if (msg.obj instanceof Spanned) {
                    Toast.makeText(getApplicationContext(), (Spanned) msg.obj, Toast.LENGTH_SHORT).show();
                }
                return true;
            case MSG_SHOW_PROGRESS:
                showProgressDialog(msg.obj == null ? "" : String.valueOf(msg.obj));
                return true;
            case MSG_HIDE_PROGRESS:
                hideProgressDialog();
                return true;
            case MSG_DIALOG:
            case MSG_DIALOG_OK:
            case MSG_DIALOG_CANCEL:
            case MSG_DIALOG_TYPE:
            case MSG_DIALOG_COMPAT:
                if (msg.obj instanceof String[]) {
                    String[] texts = (String[]) msg.obj;
                    showAlertDialog(texts.length > 0 ? texts[0] : "", texts.length > 1 ? texts[1] : "");
                }
                return true;
            case MSG_PAY:
                // the pay parameters a fee page sent (FeeMessageAction), or a resumed order
                if (msg.obj instanceof HashMap) {
                    NubiaPayHelper.startPay(this, (HashMap<String, Object>) msg.obj);
                }
                return true;
            case MSG_PAY_RETRY:
                NubiaPayHelper.resumePay();
                return true;
            case MSG_FEE:
                startActivity(new Intent(this, ActivityFee.class));
                return true;
            case MSG_PAY_SUCCESS:
                Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                onHandleMessage(msg);
                return true;
            case MSG_PAY_FAIL:
                Toast.makeText(getApplicationContext(), R.string.ap_pay_failed, Toast.LENGTH_SHORT).show();
                return true;
            case MSG_PAY_PENDING:
                Toast.makeText(getApplicationContext(), "支付控件未就绪，订单已保留", Toast.LENGTH_SHORT).show();
                return true;
            case MSG_PAY_CANCEL:
                Toast.makeText(getApplicationContext(), "未支付，订单已取消", Toast.LENGTH_SHORT).show();
                return true;
            case MSG_SETTINGS_RESTORED:
                // the settings held in memory are read again from the restored files
                ConfigMgr.getInstance().load(false);
                return true;
            default:
                onHandleMessage(msg);
                return false;
        }
    }

    /**
     * Sees the messages that no code above handles: they go on to the page (getMessagePage). A
     * message that the page hands back, or that this hands on, is not handed on again.
     */
    protected void onHandleMessage(Message msg) {
        Handler.Callback page = getMessagePage();
        if (page != null && !mHandingOn) {
            mHandingOn = true;
            try {
                page.handleMessage(msg);
            } finally {
                mHandingOn = false;
            }
        }
    }

    /** The page that gets the messages this leaves: the fragment on top. */
    protected Handler.Callback getMessagePage() {
        return mFragmentManager == null ? null : mFragmentManager.getTopFragment();
    }

    private boolean mHandingOn;

    /** A fragment's message that it does not handle; false while this is handing one on to it. */
    public boolean handleFragmentMessage(Message msg) {
        if (mHandingOn) {
            return false;
        }
        mHandingOn = true;
        try {
            return handleMessage(msg);
        } finally {
            mHandingOn = false;
        }
    }

    private void showAlertDialog(String title, String msg) {
        if (isFinishing()) {
            return;
        }
        final IDefaultFooterListener listener = mDialogListener;
        final Object tag = mDialogTag;
        AlertDialogController controller = getAlertDialogController();
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int code, Object arg) {
                if (listener != null) {
                    listener.onEvent(code, tag);
                }
            }
        });
        controller.showDialog(this, msg, title);
        if (!mDialogNoDismiss) {
            mDialogListener = null;
            mDialogTag = null;
        }
    }

    public AlertDialogController getAlertDialogController() {
        if (mAlertDialogController == null) {
            mAlertDialogController = new AlertDialogController();
        }
        return mAlertDialogController;
    }

    public boolean isShowDialog() {
        return mAlertDialogController != null && mAlertDialogController.isShowing();
    }

    public void setDialogEventListener(IDefaultFooterListener listener, Object tag) {
        mDialogListener = listener;
        mDialogTag = tag;
        mDialogNoDismiss = false;
        mDialogKeyListener = null;
    }

    public void setDialogEventListener(IDefaultFooterListener listener, Object tag, DialogInterface.OnKeyListener keyListener) {
        setDialogEventListener(listener, tag);
        mDialogKeyListener = keyListener;
    }

    /**
     * The listener stays for the dialogs after the next one too.
     */
    public void setDialogEventNoDismisssListener(IDefaultFooterListener listener, Object tag) {
        setDialogEventListener(listener, tag);
        mDialogNoDismiss = true;
    }

    // ---------------------------------------------------------------- progress dialog

    private ProgressDialogHelper getProgressDialogHelper() {
        if (mProgressDialogHelper == null) {
            mProgressDialogHelper = new ProgressDialogHelper(this);
        }
        return mProgressDialogHelper;
    }

    /**
     * The listener hears when the user cancels the next progress dialog; tag is handed back.
     */
    public void setDialogListener(final APP.ProgressCancelListener listener, Object tag) {
        if (listener == null) {
            getProgressDialogHelper().setDialogListener(null, tag);
            return;
        }
        getProgressDialogHelper().setDialogListener(new APP.ProgressDialogListener() {
            @Override
            public void onCancel(Object extra) {
                listener.onCancel(extra);
            }
        }, tag);
    }

    public void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        getProgressDialogHelper().show(msg);
    }

    public void showProgressDialog(String msg, APP.ProgressDialogListener listener, Object tag) {
        getProgressDialogHelper().setDialogListener(listener, tag);
        showProgressDialog(msg);
    }

    public void showProgressDialog(String msg, int type, boolean hideSysBar, DialogInterface.OnDismissListener dismissListener,
                                   APP.ProgressCancelListener listener, Object tag) {
        setDialogListener(listener, tag);
        if (isFinishing()) {
            return;
        }
        getProgressDialogHelper().showDialog(msg, dismissListener);
    }

    public void hideProgressDialog() {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.dismissDialog();
        }
    }

    public void hideProgressDialog(int hideEvent) {
        hideProgressDialog();
    }

    /**
     * Closes the progress dialog as if the user cancelled it.
     */
    public void cancelProgressDialog(int cancelEvent) {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.cancel();
        }
    }

    public boolean isDialogProgressShown() {
        return mProgressDialogHelper != null && mProgressDialogHelper.isDialogProgressShown();
    }

    // ---------------------------------------------------------------- fragments and windows

    public CoverFragmentManager getCoverFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = new CoverFragmentManager(this);
        }
        return mFragmentManager;
    }

    public WindowControl getWindowControl() {
        if (mControl == null) {
            mControl = new WindowControl(this);
        }
        return mControl;
    }

    @Override
    public void onBackPressed() {
        if (mFragmentManager != null && mFragmentManager.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Results of activities that a cover fragment started come back to that fragment. A picture
     * the camera took for the web page's "photo" command goes on to the icon editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PluginRely.MSG_INTENT_RESULT_CARAME && resultCode == RESULT_OK) {
            PluginRely.dealWithCarameResult();
        }
        if (mFragmentManager != null) {
            mFragmentManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Keys go to the top cover fragment first (the reader turns pages and searches with them). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragmentManager != null && mFragmentManager.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mFragmentManager != null && mFragmentManager.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mControl != null && mControl.dispathKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Finishes the welcome screen once this activity has taken its place.
     */
    public void closeWelcomeActivity() {
        // The current one first: the remembered welcome screen may be an earlier, finished one.
        Activity current = APP.getCurrActivity();
        if (!(current instanceof WelcomeActivity) && mWelcomeActivity != null) {
            current = mWelcomeActivity.get();
        }
        if (current instanceof WelcomeActivity && current != this && !current.isFinishing()) {
            current.finish();
        }
    }

    /**
     * The view that draws the change between day and night over the content, if the page has one.
     */
    public NightAnimateLayout getNightShadowView() {
        return findNightView(getWindow().getDecorView());
    }

    private static NightAnimateLayout findNightView(View view) {
        if (view instanceof NightAnimateLayout) {
            return (NightAnimateLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NightAnimateLayout found = findNightView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Called when the day/night mode changed; the page redraws its themed views.
     */
    public void onNightChanged() {
        onThemeChanged(true);
    }

    /**
     * Tells the user once a session when the shared storage, where books are kept, is missing.
     */
    protected void alertSdcard() {
        if (sSdcardAlerted || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        sSdcardAlerted = true;
        APP.showToast(R.string.no_sdcard);
    }

    /**
     * Closes the alert dialog of this page, if one is showing.
     */
    public void tryDismissDialog() {
        if (mAlertDialogController != null && mAlertDialogController.isShowing()) {
            mAlertDialogController.dismiss();
        }
    }

    public static final int REQUEST_CODE_PERMISSIONS = 0x100;

    /**
     * Asks the user for those of permissions the app does not hold yet.
     */
    protected void checkNessaryPermisson(String[] permissions) {
        String[] missing = PermissionUtils.getNotGrantedPermissions(permissions);
        if (missing != null && missing.length > 0 && !isFinishing()) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, missing, REQUEST_CODE_PERMISSIONS);
        }
    }

    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        try {
            return super.startActivityIfNeeded(intent, requestCode);
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- title bar and theme

    @Override
    public void assembleToolbar() {
    }

    @Override
    public void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void addThemeView(View themeView, String key, int type) {
        mThemeViews.add(themeView);
    }

    @Override
    public void addThemeView(OnThemeChangedListener themeView) {
        mThemeViews.add(themeView);
    }

    @Override
    public void onThemeChanged(boolean hasDayModeChanged) {
        for (int i = 0; i < mThemeViews.size(); i++) {
            Object themeView = mThemeViews.get(i);
            if (themeView instanceof OnThemeChangedListener) {
                ((OnThemeChangedListener) themeView).onThemeChanged(hasDayModeChanged);
            }
        }
    }

    // ---------------------------------------------------------------- window state

    /**
     * Whether the content may be laid under a transparent status bar.
     */
    public boolean isTransparentStatusBarAble() {
        return isSupportTranslucentBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    protected boolean isSupportTranslucentBar() {
        return true;
    }

    protected boolean isEnableGuesture() {
        return mGuestureEnable;
    }

    public void setGuestureEnable(boolean enable) {
        mGuestureEnable = enable;
    }

    public boolean isScreenPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isStoped() {
        return mStoped;
    }

    public boolean isInMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        onCustomMultiWindowChanged(isInMultiWindowMode);
    }

    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
    }

    public boolean phoneHasNav() {
        return DeviceInfor.hasNavigationBar(this);
    }

    protected boolean isSupportNight() {
        return true;
    }

    /**
     * Whether a shade is laid over the page at night.
     */
    public boolean isNeedShowShadow() {
        return isSupportNight();
    }

    public boolean isActivityPDF() {
        return false;
    }

    public boolean isReadingPage() {
        return false;
    }

    public ViewGroup getRootView() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    /** The views at the top and the bottom of the page that make room for the system bars. */
    public ArrayList<View> getTopView() {
        return null;
    }

    public ArrayList<View> getBottomView() {
        return null;
    }

    public void closeNavigationBarIfNeeded() {
    }

    public void onGlobalLayoutChanged(View v) {
    }

    protected boolean isSupportStartShowAd() {
        return true;
    }

    /**
     * The window follows the system brightness again.
     */
    public void setBrightnessToSystem() {
        setWindowBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /**
     * The window takes the reading brightness kept in the config (the night one in night mode), or
     * follows the system while that mode's auto brightness is on.
     */
    public void setBrightnessToConfig() {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        boolean night = config.isNightMode();
        if (night ? config.mEnableAutoBrightnessForNight : config.mEnableAutoBrightness) {
            setBrightnessToSystem();
        } else {
            setWindowBrightness(night ? config.mBrightnessForNight : config.mBrightness);
        }
    }

    /**
     * Keeps the screen on, until offScreenOn.
     */
    public void setScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Lets the screen turn off again, unless it is forced on.
     */
    public void offScreenOn() {
        if (mForceScreenOn) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Keeps the screen on from now for mScreenTimeOut (a user action restarts it).
     */
    public void restScreenOn() {
        mHandler.removeCallbacks(mOffScreenRunnable);
        if (mForceScreenOn || mScreenTimeOut > 0) {
            setScreenOn();
        } else {
            offScreenOn();
        }
        if (!mForceScreenOn && mScreenTimeOut > 0) {
            mHandler.postDelayed(mOffScreenRunnable, mScreenTimeOut);
        }
    }

    public void showSystemStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * After reading, the shelf shows the new reading time.
     */
    protected void dealWithRefreshReadTime() {
        APP.mNeedRefreshReadTime = true;
    }

    protected void setWindowBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }
}
