/*
 * Holds the reader app's process-wide static state and routes most cross-screen work through it:
 * the current activity and its handler, the book being appended or opened, startup and shutdown
 * order, broadcast receiver registration, and dialog, toast and progress requests sent as handler
 * messages. The application calls onApplicationAttachBaseContext and then onApplicationCreated;
 * after privacy consent, initAPPData runs initAPP and then initOnThread, guarded by isInitialized
 * and isInitializing, while initAPPOnWelcome runs only initAPP. UI helpers resolve their target
 * through getCurrHandler, which follows currActivity as set by setCurrActivity, so messages land
 * on whichever screen is current at the time of the call. onAppExit unregisters receivers,
 * releases managers and resets the init flags, then either kills the process or hands the exit to
 * the bookshelf screen.
 */
package com.torbedor.iReader.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.wxapi.WxRegisterReceiver;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.ta.utdid2.device.UTDevice;
import com.taobao.accs.data.MsgDistributeService;
import com.umeng.message.UmengDownloadResourceService;
import com.umeng.message.UmengMessageCallbackHandlerService;
import com.torbedor.aac.net.AacCache;
import com.torbedor.iReader.BroadcastReceiver.NocketBroadcastReceiver;
import com.torbedor.iReader.BroadcastReceiver.PushBroadcastReceiver;
import com.torbedor.iReader.BroadcastReceiver.ScreenFitlerReceiver;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.Jni;
import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.ad.AdService;
import com.torbedor.iReader.ad.DaemonReceiver;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.core.softUpdate.HotfixInstallReceiver;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.ServiceDownloadNC;
import com.torbedor.iReader.fileDownload.apk.ApkReceiver;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.free.FreeModelReceiver;
import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.module.ModuleManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.office.OfficeCloseReceiver;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.plugin.service.BytedanceServiceProxy;
import com.torbedor.iReader.plugin.service.BytedanceServiceProxy2;
import com.torbedor.iReader.plugin.service.GdtServiceProxy;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.MediaButtonReceiver;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.service.SubscribeService;
import com.torbedor.iReader.service.SyncIntentService;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.AbsTheme;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.base.ThemeFragmentActivity;
import com.torbedor.iReader.thirdplatform.push.PushRemoveReceiver;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivity;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.utils.WelfareMsgManager;
import com.torbedor.iReader.widget.ShortCutReceiver;
import com.torbedor.net.ConnectivityChangeReceiver;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.android.agoo.accs.AgooService;
import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AccountDataManager;
import app.core.AccountExtInfoCallback;
import app.core.AccountInfoFetcher;
import app.core.ActivityEventManager;
import app.core.AdCacheManager;
import app.core.AdConfigManager;
import app.core.AdManager;
import app.core.AdPrefs;
import app.core.AdScheduleConfig;
import app.core.AnalyticsHelper;
import app.core.AnalyticsParams;
import app.core.AppContextHolder;
import app.core.AppExitHelper;
import app.core.PushAppInfo;
import app.core.AppKeyProvider;
import app.core.AppStateTracker;
import app.core.AudioPlayerManager;
import app.core.AvatarFrameManager;
import app.core.AvatarResult;
import app.core.BookBrowserPresenter;
import app.core.BookListCallback;
import app.core.BookListManager;
import app.core.BookMarkDao;
import app.core.BookNoteDao;
import app.core.BookStatusManager;
import app.core.BookStoreLocation;
import app.core.BookshelfDigestController;
import app.core.BrowserUtil;
import app.core.CacheCleaner;
import app.core.CacheFileHelper;
import app.core.ChannelHelper;
import app.core.ClientIdentity;
import app.core.CloudDataManager;
import app.core.CloudShelfManager;
import app.core.ConfigDataManager;
import app.core.ConfigFetcher;
import app.core.CrashReportSender;
import app.core.DatabaseCleaner;
import app.core.DebugSwitch;
import app.core.DnsConfigHolder;
import app.core.DnsParser;
import app.core.DownloadDbManager;
import app.core.DownloadNotificationManager;
import app.core.DrmTimeStampListener;
import app.core.FetchDataListener;
import app.core.FontManager;
import app.core.FreeCallbacks;
import app.core.FreeData;
import app.core.FreeModeHelper;
import app.core.GroupTaskManager;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.HttpHeaderHelper;
import app.core.ImagePauseScrollListener;
import app.core.InitDataManager;
import app.core.KeepAliveHelper;
import app.core.LaunchReporter;
import app.core.ListenBookUpdateManager;
import app.core.LocalDataManager;
import app.core.MapDataManager;
import app.core.MonitorConfigParser;
import app.core.MonitorQueueHandler;
import app.core.ModuleInitializer;
import app.core.MsgCenterManager;
import app.core.NativeConfig;
import app.core.NetworkTypeHelper;
import app.core.NocketServiceHelper;
import app.core.NocketStatusListener;
import app.core.PlatformPushManager;
import app.core.PluginAwareClassLoader;
import app.core.PluginBase;
import app.core.PluginClassLoader;
import app.core.PrivacyPolicy;
import app.core.PushDelegate;
import app.core.PushDispatcher;
import app.core.PushManager;
import app.core.PushMessageListener;
import app.core.ReadHistoryDb;
import app.core.ReadTimeManager;
import app.core.RecommendCacheHelper;
import app.core.ScheduleTaskInfo;
import app.core.ScreenFilterServiceProxy;
import app.core.ServerTimeHolder;
import app.core.ShelfSyncManager;
import app.core.ShelfChangeNotifier;
import app.core.InstallShortcutHelper;
import app.core.ShowAdHelper;
import app.core.SignHandler;
import app.core.SkinResources;
import app.core.SkinTheme;
import app.core.StartupTaskManager;
import app.core.StringUtil;
import app.core.SyncDataManager;
import app.core.SysVersionHelper;
import app.core.TabLiveManager;
import app.core.TaskExecutor;
import app.core.TaskHelper;
import app.core.TeenagersModeManager;
import app.core.ThemeConfigManager;
import app.core.TipStateStore;
import app.core.TtsPluginManager;
import app.core.UpgradeMigrations;
import app.core.UserAssetManager;
import app.core.UserDataInitializer;
import app.core.VideoCacheManager;
import app.core.CartoonDbManager;

public class APP {
    /**
     * Monitor used by initFont; together with the FLAG_FONT_INITED bit in fontFlags it makes font
     * setup run at most once, even when initFont is reached from several threads.
     */
    public static Object fontLock = new Object();
    public static final int FLAG_FONT_INITED = 0x00000001;
    public static SkinResources skinHelper = new SkinResources();
    /**
     * Set by onApplicationCreated through setmAppContext. Receiver registration, initAPP and the
     * PathHelper calls depend on it, and getTheme ends the process when it is still null.
     */
    public static Context mAppContext;
    /**
     * Path of the book currently being appended or opened, always read together with
     * currBookStatus. canBookAppend and canBookOpen compare incoming paths against it;
     * clearBookStatus sets it to an empty path with BOOK_STATUS_FREE.
     */
    public static String currBookPath;
    public static int currBookStatus = 0;
    public static final int BOOK_STATUS_FREE = 0; //无书打开或添加
    public static final int BOOK_STATUS_APPENDING = 1; // 正在添加动作
    public static final int BOOK_STATUS_APPENDED = 2; // 添加完成动作
    /**
     * Book is open: canBookOpen refuses a second open of the same path in this state, and
     * canBookAppend refuses an append of it.
     */
    public static final int BOOK_STATUS_OPEN = 3;
    /**
     * Created eagerly so initOnThread can register it and onAppExit can unregister the same
     * instance.
     */
    public static ConnectivityChangeReceiver connectivityReceiver = new ConnectivityChangeReceiver();
    public static HotfixInstallReceiver hotfixReceiver = new HotfixInstallReceiver();
    /**
     * These five receivers are created and registered only on Android O and above by
     * registerBroadcastReceiversIfAboveAndroidN, and set back to null by
     * unregisterBroadcastReceiversIfAboveAndroidN.
     */
    public static WxRegisterReceiver wxRegisterReceiver;
    public static PushRemoveReceiver pushRemoveReceiver;
    public static MediaButtonReceiver mediaButtonReceiver;
    public static OfficeCloseReceiver officeCloseReceiver;
    public static ShortCutReceiver shortCutReceiver;
    /**
     * 判断是否是重新下载书籍，重下不需要判断后续教材参考书书籍
     */
    public static BookItem reDownloadBookItem;
    public static final String THEME_VERSION = "3";
    /**
     * Created and registered in initOnThread only when the app-lock setting is on; onAppExit
     * unregisters it only if it is non-null.
     */
    public static ScreenFitlerReceiver screenFitlerReceiver;
    public static ScreenFitlerReceiver receiver;
    /**
     * Idle time of 60,000 ms (one minute) that addAppLockRunnable waits before appLockRunnable
     * marks the app as locked.
     */
    public static final long appLockDelayMillis = 60000L;

    public static String getAccountUserName() {
        return Account.getInstance().getUserName();
    }

    /**
     * Reads the store-side flag that accountChangeCallback raises after a switch to a different
     * logged-in account; accountStatusChange writes it, and it defaults to false when never
     * written.
     */
    public static boolean isChangeAccount() {
        return SPHelper.getInstance().getBoolean("book_store_user_account_change_status", false);
    }

    /**
     * Unlike the two preference-backed account flags, this one lives only in memory and is lost
     * when the process ends.
     */
    public static boolean isSwitchUser() {
        return switchUser;
    }

    public static void setSwitchUser(boolean switchUser) {
        APP.switchUser = switchUser;
    }

    public static void accountStatusChange(boolean change) {
        SPHelper.getInstance().setBoolean("book_store_user_account_change_status", change);
    }

    /**
     * Shelf-side counterpart of accountStatusChange; isBkShelfAccountStatusChange reads the same
     * key back.
     */
    public static void setBkSelfAccountStatusChange(boolean change) {
        SPHelper.getInstance().setBoolean("book_shelf_user_account_change_status", change);
    }

    /**
     * Binds through the current activity rather than the application context. With no current
     * activity nothing is bound and conn never receives a callback.
     */
    public static void bindService(Intent service,
                                   ServiceConnection conn, int flags) {
        if (currActivity != null) {
            currActivity.bindService(service, conn, flags);
        }
    }

    /**
     * bookpath must not be null, since equals is called on it. Example: with currBookPath "a.epub"
     * in status APPENDING, a request for "b.epub" returns true, while "a.epub" returns false until
     * the status goes back to BOOK_STATUS_FREE.
     */
    public static boolean canBookAppend(String bookpath) {
        if (!bookpath.equals(currBookPath)) {
            return true;
        } else {
            if (currBookStatus == BOOK_STATUS_FREE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Refuses only when the same path is busy. Example: for "a.epub" in APPENDING (1) or OPEN (3)
     * it returns false; in FREE (0) or APPENDED (2) it returns true; any other path always returns
     * true. bookpath must not be null.
     */
    public static boolean canBookOpen(String bookpath) {
        if (bookpath.equals(currBookPath) && (currBookStatus != BOOK_STATUS_FREE && currBookStatus != BOOK_STATUS_APPENDED)) {
            return false;
        }

        return true;
    }

    /**
     * The stored value is the last upload time in milliseconds, 0 when never set. An upload is
     * allowed only when that time is not on the same calendar day as now; accountChangeCallback
     * resets it to 0, so a new account may upload again on the same day.
     */
    public static boolean canUploadAddBookshelfTask() {
        if (!DATE.isSameDayOfMillis(System.currentTimeMillis(), SPHelper.getInstance().getLong("SP_LAST_UPLOAD_ADD_BOOKSHELF_TASK_DATE", 0L))) {//一天只上传一次
            return true;
        }
        return false;
    }

    public static void cancelProgressDialog() {
        cancelProgressDialog(0);
    }

    /**
     * Forwards only to an ActivityBase; any other current activity, or none, ignores the request
     * without error.
     */
    public static void cancelProgressDialog(int cancelEvent) {
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).cancelProgressDialog(cancelEvent);
        }
    }

    /**
     * Resets the pair that canBookAppend and canBookOpen check, so both answer true for every path
     * afterwards.
     */
    public static void clearBookStatus() {
        currBookPath = "";
        currBookStatus = BOOK_STATUS_FREE;
    }

    /**
     * Restarts the idle countdown: removing any pending appLockRunnable first keeps at most one
     * queued, so each call moves the lock time to one minute from now. Nothing happens while the
     * application handler is not yet available.
     */
    public static void addAppLockRunnable() {
        if (IreaderApplication.getInstance().getHandler() != null) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(appLockRunnable);
            IreaderApplication.getInstance().getHandler().postDelayed(appLockRunnable, appLockDelayMillis);
        }
    }

    /**
     * Queues the lock with no idle delay, after cancelling a pending delayed one so the runnable
     * is not queued twice.
     */
    public static void addAppLockScreenRunnable() {
        if (IreaderApplication.getInstance().getHandler() != null) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(appLockRunnable);
            IreaderApplication.getInstance().getHandler().post(appLockRunnable);
        }
    }

    /**
     * Cancels only a pending countdown; an appIsLock flag that is already true stays true.
     */
    public static void removeAppLockRunnable() {
        if (IreaderApplication.getInstance().getHandler() != null) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(appLockRunnable);
        }
    }

    /**
     * Sets appIsLock on every run, but starts AppLockActivity only when the app is in the
     * foreground and the current activity is an ActivityBase; otherwise only the flag is left set
     * for later checks.
     */
    public static Runnable appLockRunnable = new Runnable() {
        @Override
        public void run() {
            APP.appIsLock = true;
            if (Util.isAppOnForeground() && APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
                Intent intent = new Intent(APP.getCurrActivity(), AppLockActivity.class);
                APP.getCurrActivity().startActivity(intent);
            }
        }
    };

    /**
     * Listener that Account calls around a login change. onBeforeAccountChange uploads pending
     * tasks for the old account; onAfterAccountChange resets per-user caches, re-requests
     * free-mode data and, only for a real switch to a logged-in user, fetches fresh account data.
     * Both methods always return true.
     */
    public static IAccountChangeCallback accountChangeCallback = new IAccountChangeCallback() {
        @Override
        public boolean onBeforeAccountChange(String oldAccount, String newAccount) {
            // An empty old account has no tasks to upload, so the upload is skipped for a first
            // login.
            if (!TextUtils.isEmpty(oldAccount)) {
                TaskMgr.getInstance().uploadTasks(oldAccount);
            }
            return true;
        }

        @Override
        public boolean onAfterAccountChange(String oldAccount, String newAccount) {
            // For a non-empty new account, tokenless AAC cache entries are cleared and the
            // analytics login id is set; a cache error is only logged so the rest of the switch
            // still runs.
            if (!TextUtils.isEmpty(newAccount)) {
                try {
                    AacCache.instance().clearNoToken();
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                }
                AnalyticsHelper.setLoginId(newAccount);
            }
            // The editor asset update and the network-warning reset run only when the new account
            // is non-empty and Account reports a login.
            if (!StringUtil.isEmptyNull(newAccount) && Account.getInstance().hasLogin()) {
                ZyEditorHelper.updateCurUsrAsset();
                SPHelperTemp.getInstance().setBoolean("net_warn_disagree_key", false);//清除流量缓存
            }
            VideoCacheManager.onAccountChanged();
            if (BookBrowserPresenter.orderCache != null) {// 清除 online 书籍自动购买设置
                BookBrowserPresenter.orderCache.clear();
                BookBrowserPresenter.activityReturn = true;
            }
            if (APP.mSearchKeys != null) {
                APP.mSearchKeys = null;
            }
            // Avatar frames are cleared on every change but requested again only when the new
            // account name is non-empty.
            AvatarFrameManager.getInstance().clearData();
            if (!TextUtils.isEmpty(newAccount)) {
                AvatarFrameManager.getInstance().requestFrames();
            }
            // Re-arms freeModeReady before the request so freeLoadCallback applies this result;
            // the callback clears the flag again after one use.
            APP.setFreeModeReady(true);
            FreeControl.getInstance().requestGetFree(APP.getFreeLoadCallback());
            TaskHelper.onUserChanged(oldAccount, newAccount);
            // Re-login of the same account stops here: task records, message center, read time,
            // cloud shelf and cached files below are kept, and only the task refresh flag is set
            // in free mode.
            if (TextUtils.equals(oldAccount, newAccount)) {
                if (PluginRely.isCurrentFreeMode()) {
                    TaskHelper.setNeedRefresh(true);
                }
                return true;
            }
            // From here on the account really changed, so per-user state is cleared before any new
            // data is loaded.
            ActivityBase.mSyncRefreshData.clear();
            MsgCenterManager.getInstance().reset();
            BEvent.event("login");
            BEvent.postClientData();
            WelfareMsgManager.clearWelfareMsg();
            // Resetting the upload date to 0 lets canUploadAddBookshelfTask allow one upload for
            // the new account on the same day.
            SPHelper.getInstance().setLong("SP_LAST_UPLOAD_ADD_BOOKSHELF_TASK_DATE", 0L);
            TaskHelper.clearTasks();
            TaskHelper.clearRecords();
            LOG.I("clear_task", "111111");
            if (PluginRely.isCurrentFreeMode()) {
                TaskHelper.setNeedRefresh(true);
            }
            ReadTimeManager.getInstance().reset();
            ReadTimeManager.getInstance().requestReadTimeData();
            // A logged-out result ends after the resets; only a logged-in new account goes on to
            // fetch account info, refresh assets, cloud shelf and user data, and raise both
            // account-change flags.
            if (!Account.getInstance().hasLogin()) {
                return true;
            }
            new AccountInfoFetcher().getAccountInfo();
            UserAssetManager.getInstance().refresh();
            BookshelfDigestController.getInstance().resetSign();
            CloudShelfManager.getInstance().refresh(true);
            UserDataInitializer.getInstance().refresh();
            SPHelperTemp.getInstance().setBoolean("is_show_notebook", false);
            CacheFileHelper.deleteCachedFile("10oduf");
            CacheFileHelper.deleteCachedFile("10");
            FreeModeHelper.reset();
            // After these two calls isChangeAccount and isBkShelfAccountStatusChange both report
            // true until something writes false back.
            APP.accountStatusChange(true);
            APP.setBkSelfAccountStatusChange(true);
            SPHelperTemp.getInstance().setInt("SP_KEY_LOCALBOOK_BUSINESSTYPE", 0);
            TipStateStore.reset();
            AccountDataManager.getInstance().clear();
            AccountDataManager.getInstance().reload();
            return true;
        }
    };
    /**
     * Receives free-mode data from FreeControl.requestGetFree. A failure is ignored; a success may
     * set the book store landing location and, when freeModeReady is armed, switches the mode once
     * on the application handler.
     */
    public static FreeCallbacks.LoadListener freeLoadCallback = new FreeCallbacks.LoadListener() {
        @Override
        public void onLoadFail() {
        }

        @Override
        public void onLoadSuccess(final FreeData data) {
            // Location is chosen only when the preference page is not due. On the first result in
            // new free mode a non-empty popChannel wins: it is stored and location "2" is set;
            // otherwise, and on every later result, the tab location from the data is used.
            if (data != null && !APP.isShouldShowPreference()) {
                if (data.isNewFreeMode() && PluginRely.getSPBoolean("sp_key_is_first_in_new_free_mode", true)) {
                    PluginRely.setSPBoolean("sp_key_is_first_in_new_free_mode", false);
                    if (!TextUtils.isEmpty(data.getPopChannel())) {// 优先跳转到popChannel；channel无效时再跳转到tablocation
                        PluginRely.setSPString("sp_key_url_book_store_new_free_mode_dialog", data.getPopChannel());
                        BookStoreLocation.getInstance().setLocation("2");
                    } else {
                        BookStoreLocation.getInstance().setLocation(data.getTabLocation());
                    }
                } else {
                    BookStoreLocation.getInstance().setLocation(data.getTabLocation());
                }
            }

            // Guarded by freeModeReady so a single arming applies the mode change once; later
            // results only update the location above.
            if (APP.isFreeModeReady()) {
                PluginAwareClassLoader paClassLoader = null;
                PluginClassLoader pluginClassLoader = null;
                // Waits for the bookstore plugin loader: up to 50 tries 200 ms apart, about 10
                // seconds in total, blocking the thread that delivered the result. It stops early
                // once the loader exists and reports isLoaded; after the last try it continues
                // anyway.
                for (int i = 0; i < 50; ++i) {
                    if (paClassLoader == null && (IreaderApplication.getInstance().mClassLoader != null && (IreaderApplication.getInstance().mClassLoader instanceof PluginAwareClassLoader))) {
                        paClassLoader = (PluginAwareClassLoader) IreaderApplication.getInstance().mClassLoader;
                    }
                    if (paClassLoader != null && pluginClassLoader == null) {
                        pluginClassLoader = paClassLoader.findPluginLoader("pluginwebdiff_bookstore");
                    }
                    if (pluginClassLoader != null && pluginClassLoader.isLoaded()) {
                        break;
                    }
                    try {
                        Thread.sleep(200L);
                    } catch (Throwable e) {
                    }
                }
                // Mode change and the free-ad broadcast are posted to the application handler, so
                // they run on its looper whatever thread delivered the result.
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FreeControl.getInstance().setAssignPosition(false);
                        FreeControl.getInstance().changeMode(data);
                        if (FreeControl.getInstance().isFreeAd()) {
                            Intent intent = new Intent();
                            intent.setAction("com.torbedor.iReader.free.FreeAdBroadCast");
                            LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
                        }
                    }
                });
                // Cleared right after posting, so repeated results do not switch again until
                // accountChangeCallback or initOnThread set the flag.
                APP.setFreeModeReady(false);
            }
        }
    };
    /**
     * Keeps the local copy of the user's head picture in step with the URL Account reports: it
     * downloads to a temp file, then swaps it in and remembers the server's last-modified value
     * for the next request.
     */
    public static AccountExtInfoCallback accountExtInfoCallback = new AccountExtInfoCallback() {
        @Override
        public void onExtInfoChange(final String accountExtInfo, final String userHeadPicture) {
            try {
                // The temp file sits next to the final one, and the preference key includes the
                // MD5 of the final path, so each avatar path keeps its own last-modified value.
                final String filePath = PATH.getUsrHeadPicPath(userHeadPicture);
                final String tmpFilePath = filePath + ".tmp";
                final String SP_KEY = "KEY_AVATAR_MODIFIED" + MD5.getMD5(filePath);
                final String MODIFIED = SPHelper.getInstance().getString(SP_KEY, null);

                HttpChannel ch = new HttpChannel();
                ch.setOnHttpEventListener(new HttpEventListener() {
                    @Override
                    public void onHttpEvent(HttpEvent event, int msgType, Object msg) {
                        switch (msgType) {
                            // Event 7 carries an AvatarResult: the temp file replaces the final
                            // one, its lastModified is saved, and message 220 goes to the current
                            // screen's handler if there is one.
                            case 7:
                                try {
                                    final AvatarResult result = (AvatarResult) msg;
                                    FILE.rename(tmpFilePath, filePath);
                                    SPHelper.getInstance().setString(SP_KEY, result.lastModified);

                                    Handler handler = APP.getCurrHandler();
                                    if (handler != null) {
                                        handler.sendEmptyMessage(220);
                                    }
                                } catch (Exception e) {
                                    LOG.E("log", e.getMessage());
                                }
                                break;

                            // Event 0 removes the partial temp file and leaves any existing avatar
                            // untouched.
                            case 0:
                                FILE.delete(tmpFilePath);
                                break;
                        }
                    }
                });

                // The saved last-modified value is passed only when the final file exists, so a
                // missing file is requested without it.
                ch.download(userHeadPicture, tmpFilePath, FILE.isExist(filePath) ? MODIFIED : null);
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
        }
    };
    /**
     * On success both native modules get the same timestamp string; on error both fall back to the
     * device clock in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
     */
    public static DrmTimeStampListener drmTimeStampListener = new DrmTimeStampListener() {
        @Override
        public void onComplete(String timeStamp) {
            core.setMemTime(timeStamp);
            aac.setMemTime(timeStamp);
        }

        @Override
        public void onError(String errorMsg) {
            core.setPhoneCurtTime(System.currentTimeMillis() / 1000L);
            aac.setPhoneCurtTime(System.currentTimeMillis() / 1000L);
        }
    };

    /**
     * Posts "ids=" plus the given ids, unsigned, to the book extra-info endpoint and stores every
     * returned record in one batch. Null or empty ids return without a request.
     */
    public static void getBooksExtraInfo(String ids) {
        if (StringUtil.isEmptyNull(ids)) return;
        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int msgType, Object msg) {
                // Only event 5 with response code 0 is handled. Missing fields fall back to 0 or
                // an empty string through optInt and optString; a missing data array or any parse
                // error is logged and nothing is written.
                switch (msgType) {
                    case 5:
                        try {
                            String jsonStr = (String) msg;
                            if (!StringUtil.isEmptyNull(jsonStr)) {
                                JSONObject jsonRoot = new JSONObject(jsonStr);
                                int code = jsonRoot.optInt("code");
                                if (code == 0) {
                                    ArrayList<BookExtraInfo> list = new ArrayList<>();
                                    JSONArray jsonData = jsonRoot.getJSONArray("data");
                                    int dataCount = jsonData.length();
                                    for (int i = 0; i < dataCount; i++) {
                                        JSONObject json = jsonData.getJSONObject(i);
                                        int bookId = json.optInt("bookId");
                                        String bookName = json.optString("bookName");
                                        int publisherId = json.optInt("publisherId");
                                        String publisher = json.optString("publisher");
                                        int cateId = json.optInt("categoryId");
                                        String cateName = json.optString("categoryName");
                                        String author = json.optString("author");
                                        BookExtraInfo info = new BookExtraInfo(bookId, bookName, publisherId,
                                                publisher, cateId, cateName, author);
                                        list.add(info);
                                    }

                                    DBAdapter.getInstance().batchExtraTable(list);
                                }
                            }
                        } catch (Exception e) {
                            LOG.E("log", e.getMessage());
                        }
                        break;
                }
            }
        });

        String content = "ids=" + ids;
        // Encoded with the platform default charset, which is UTF-8 on Android; ids go into the
        // body as passed, without URL encoding.
        byte[] contentData = content.getBytes();
        ch.post(URL.appendURLParamNoSign(URL.URL_BOOKRESOURCE_EXTRA), contentData);
    }

    public static Activity getCurrActivity() {
        return currActivity;
    }

    /**
     * Chooses the handler of the current activity when it is an ActivityBase or WelcomeActivity,
     * and the application handler for any other activity or none. It is synchronized on APP.class
     * like setCurrActivity, so the two do not interleave.
     */
    public static synchronized Handler getCurrHandler() {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                return ((ActivityBase) currActivity).getHandler();
            } else if (currActivity instanceof WelcomeActivity) {
                return ((WelcomeActivity) currActivity).getHandler();
            } else {
                return IreaderApplication.getInstance().getHandler();
            }
        }

        return IreaderApplication.getInstance().getHandler();
    }

    public static boolean getEnableScrollToLeft() {
        return enableScrollToLeft;
    }

    public static boolean getEnableScrollToRigh() {
        return enableScrollToRight;
    }

    /**
     * A ThemeFragmentActivity supplies its own inflater; other non-null contexts use
     * LayoutInflater.from, and null falls back to the application.
     */
    public static LayoutInflater getLayoutInflater(Context context) {
        if (context instanceof ThemeFragmentActivity) {
            return ((ThemeFragmentActivity) context).getLayoutInflater();
        }
        if (context != null) {
            return LayoutInflater.from(context);
        }
        return LayoutInflater.from(IreaderApplication.getInstance());
    }

    /**
     * dm is left unchanged when no activity is current.
     */
    public static void getMetrics(DisplayMetrics dm) {
        if (currActivity != null) {
            currActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
    }

    public static MonitorQueueHandler getMonitorQueueHandler() {
        return monitorQueueHandler;
    }

    /**
     * Counts entries named cpu0 to cpu9 under the system CPU directory; the pattern allows a
     * single digit, so at most ten are counted. If listing fails or returns null, the exception is
     * caught and 1 is returned.
     */
    public static int getNumCores() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit
                    // number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Default to return 1 core
            return 1;
        }
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }


    /**
     * Caches its answer in preferenceMode, with -100 marking "not yet resolved".
     * MODE_MULTI_PROCESS is read by reflection, and a missing or unreadable field falls back to
     * MODE_PRIVATE, so the lookup happens once per process.
     */
    public static int getPreferenceMode() {

        if (preferenceMode != -100)
            return preferenceMode;

        try {

            preferenceMode =
                    Context.class.getField("MODE_MULTI_PROCESS").getInt(null);

        } catch (IllegalArgumentException e) {

            preferenceMode = Context.MODE_PRIVATE;

        } catch (IllegalAccessException e) {

            preferenceMode = Context.MODE_PRIVATE;

        } catch (NoSuchFieldException e) {

            preferenceMode = Context.MODE_PRIVATE;

        }


        return preferenceMode;
    }

    /**
     * Scans the running app processes for this pid and returns the matching name; when none
     * matches or anything throws, the empty starting value is returned.
     */
    public static String getProcessName() {

        String processName = "";
        try {
            int pid = android.os.Process.myPid();
            Context context = IreaderApplication.getInstance();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService("activity");
            if (mActivityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> pidList = mActivityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : pidList) {
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                    }
                }
            }
        } catch (Throwable e) {
        }

        return processName;
    }

    public static BookItem getReDownloadBookItem() {
        return reDownloadBookItem;
    }

    /**
     * Resources come from the application, not the current activity, so no activity theme or
     * configuration applies.
     */
    public static Resources getResources() {
        return IreaderApplication.getInstance().getResources();
    }

    public static SkinResources getSkinHelper() {
        return skinHelper;
    }


    public static String getString(int nIDResource) {
        return getResources().getString(nIDResource);
    }

    public static String getString(String name, String defaultValue) {
        String ret = defaultValue;

        if (name != null && name.startsWith("@string/")) {
            Resources r = getResources();

            int nID = r.getIdentifier(name.substring(1), "string", getAppContext().getPackageName());

            if (nID != 0) {
                try {

                    ret = r.getString(nID);

                } catch (IndexOutOfBoundsException e) {
                }
            }
        }

        return ret;
    }

    /**
     * Ends the current process when mAppContext is still null, meaning onApplicationCreated has
     * not run; otherwise returns mITheme, which stays null until initTheme has built it.
     */
    public static ITheme getTheme() {
        if (mAppContext == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return mITheme;
    }

    /**
     * Returns null unless the current activity is an ActivityBase.
     */
    public static WindowControl getWindowControl() {
        if (currActivity != null && currActivity instanceof ActivityBase) {
            return ((ActivityBase) currActivity).getWindowControl();
        }

        return null;
    }

    public static FreeCallbacks.LoadListener getFreeLoadCallback() {
        return freeLoadCallback;
    }

    public static void hideProgressDialog() {
        hideProgressDialog(0);
    }

    /**
     * Sends message 4 with the event code boxed as obj; nothing is sent when no activity is
     * current.
     */
    public static void hideProgressDialog(int hideEvent) {
        if (currActivity != null) {
            sendMessage(4, Integer.valueOf(hideEvent));
        }
    }

    public static MediaButtonReceiver getMediaButtonReceiver() {
        return mediaButtonReceiver;
    }

    /**
     * Returns the receiver it stores, so a caller can store and use it in one expression.
     */
    public static MediaButtonReceiver setMediaButtonReceiver(MediaButtonReceiver receiver) {
        mediaButtonReceiver = receiver;
        return receiver;
    }

    /**
     * First startup stage, run from initAPPData or initAPPOnWelcome. Receivers are registered
     * first, then caches, paths, preferences, databases and the account module in an order where
     * each step reads what the earlier ones set up; upgrade migrations and native config follow
     * once the account and config are loaded.
     */
    public static void initAPP() {
        registerAdScheduleBroadcast();
        registerNocketReceivers();
        try {
            // Any error from ViewConfiguration.get is logged and startup continues.
            ViewConfiguration.get(IreaderApplication.getInstance());
        } catch (Throwable e) {
            LOG.e(e);
        }

        // AacCache is configured here, before the account module below; accountChangeCallback
        // later calls clearNoToken on this same instance.
        AacCache.instance().init(new AacCache.Config.Builder()
                .setCacheDir(PATH.getWorkDir())
                .setCacheSize(5)
                .setCacheMode(1)
                .setPackageName(getPackageName())
                .build());
        // On the main thread initCoreServices (DNS config, monitor, ad schedule, push info, SDK
        // setup) is handed to TaskExecutor; on any other thread it runs inline before the rest of
        // initAPP.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    APP.initCoreServicesAsync();
                }
            });
        } else {
            initCoreServices();
        }

        VideoCacheManager.restoreCachedVideo();
        TabLiveManager.getInstance().loadLiveSwitch();
        RecommendCacheHelper.clear(false);
        LOG.I("LOG", "-------initAPPData---------" + android.os.Process.myPid());
        /*缓存图片初始化*/
        VolleyLoader.getInstance().init(PATH.getCacheDir(), "lru");
        Device.refreshChannel();
        DeviceInfor.initOAID(mAppContext);
        PATH.init();
        // Teenager mode applies its own mode settings; only outside it does FreeControl set its
        // URLs.
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            TeenagersModeManager.getInstance().applyMode();
        } else {
            FreeControl.getInstance().initURL();
        }
        // The shared-prefs path is set only when the reflective method can be found; the database
        // path is always tried.
        if (PathHelper.initSharedPrefsMethod()) {
            PathHelper.initSharedPrefsPath(mAppContext);
        }
        PathHelper.initDatabasePath(mAppContext);
        initSignature();
        // Both preference helpers are initialized here as well as by the thread started in
        // onApplicationAttachBaseContext; every step below that reads preferences comes after this
        // point.
        SPHelper.getInstance().init();
        SPHelperTemp.getInstance().init();
        AdConfigManager.getInstance().init();
        ThemeConfigManager.getInstance().init(mAppContext);

        // Needs SPHelperTemp, so it runs only after the preference helpers above.
        updateSevenDayMode();

        /*初始化DB模块*/
        DBAdapter.getInstance().init();
        DownloadDbManager.getInstance().init();
        ReadHistoryDb.getInstance().init();
        CartoonDbManager.getInstance().init();
        // One-time update guarded by UPDATE_TABLE_HIGHLIGHT: the flag is written before
        // updateHighLightTable runs, so the update is attempted once per set of app data.
        if (!SPHelperTemp.getInstance().getBoolean("UPDATE_TABLE_HIGHLIGHT", false)) {
            SPHelperTemp.getInstance().setBoolean("UPDATE_TABLE_HIGHLIGHT", true);
            DBAdapter.getInstance().updateHighLightTable();
        }
        /*初始化用户账号模块*/
        Account.getInstance().addAccountChangeCallback(accountChangeCallback);
        Account.getInstance().setAccountExtInfoChangeCallback(accountExtInfoCallback);
        Account.getInstance().init(getAppContext(), null);
        DBAdapter.getInstance().createMagazineTable();
        DBAdapter.getInstance().addOtherMagazine();
        LocalDataManager.getInstance().init();
        SyncDataManager.getInstance().init();
        CloudDataManager.getInstance().initialize();
        MapDataManager.getInstance().initMaps();
        ConfigDataManager.getInstance().init();
        initTheme();
        initTempDir();
        StartupTaskManager.getInstance().initConfig();
        StartupTaskManager.getInstance().loadConfig();
        // Upgrade migrations run in this fixed order on each initAPP call, after the databases,
        // account and config managers above are ready.
        UpgradeMigrations.migrateBooks();
        UpgradeMigrations.migrateShelf();
        UpgradeMigrations.migrateNotes();
        UpgradeMigrations.migrateMarks();
        UpgradeMigrations.migrateConfig();
        UpgradeMigrations.migrateFonts();
        UpgradeMigrations.migrateThemes();
        UpgradeMigrations.migrateDownloads();
        UpgradeMigrations.migratePlugins();
        UpgradeMigrations.migrateCache();
        ActivityEventManager.getInstance().init();
        DownloadDbManager.getInstance().restore();

        // Uses the user ID, so it must come after Account.init.
        NativeConfig.init(Account.getInstance().getUserID(),
                PATH.getDataDataRoot(),
                Device.APP_UPDATE_VERSION);

        // Server time offset saved by an earlier run, 0 when never stored; initOnThread reads the
        // same value again.
        ServerTimeHolder.serverDateLen = SPHelperTemp.getInstance().getLong("ServerDateLen", 0L);
        // With app lock enabled, the app starts in the locked state.
        appIsLock = ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;
        is2Web = true;
        // 初始化免费模式广播
        FreeModelReceiver.registerReceiver();
    }

    public static boolean isBkShelfAccountStatusChange() {
        return SPHelper.getInstance().getBoolean("book_shelf_user_account_change_status", false);
    }

    /**
     * Full startup entry. It returns at once when startup is done, already running, or privacy
     * consent is missing; otherwise it runs initAPP and then initOnThread on the calling thread.
     */
    public static void initAPPData() {

        if (isInitialized || isInitializing || !PrivacyPolicy.isAgreed()) {
            return;
        }

        // isInitializing blocks a nested or repeated call while the two stages run; isInitialized
        // then keeps later calls out until resetInitFlags or setIsInit(false).
        isInitializing = true;
        initAPP();
        initOnThread();


        isInitializing = false;
        isInitialized = true;
    }

    /**
     * Runs only the first stage yet marks startup as done, so a later initAPPData returns at its
     * guard; initOnThread then has to be called separately to finish startup.
     */
    public static void initAPPOnWelcome() {
        if (isInitialized || isInitializing || !PrivacyPolicy.isAgreed()) {
            return;
        }

        isInitializing = true;
        initAPP();

        isInitializing = false;
        isInitialized = true;
    }


    /**
     * Sets up AdManager with a signing hook, app parameters (channel, version, model, user) and
     * the supported platforms, positions and types, then loads the saved schedule and starts
     * resource downloads. Any exception during setup is printed and ignored.
     */
    public static void initAdManager() {
        AdPrefs.init(mAppContext);
        Map<String, String> extParams = new HashMap<String, String>();
        extParams.put("adcmd", "1001");
        extParams.put("channel_id", Device.channel);
        extParams.put("version_id", Device.APP_UPDATE_VERSION);
        extParams.put("phone_model", DeviceInfor.mModelNumber);
        extParams.put("usrid", Account.getInstance().getUserName());
        // admanager_first_init reads true only before the first call and is cleared at once, so
        // requestScheduleUpdate below runs on the first setup only; a preference error leaves
        // init_ad false.
        boolean init_ad = false;
        try {
            init_ad = SPHelper.getInstance().getBoolean("admanager_first_init", true);
            if (init_ad) {
                SPHelper.getInstance().setBoolean("admanager_first_init", false);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        try {
            // Ad request signatures are produced by Security.hash over the string AdManager
            // supplies.
            AdManager.getInstance().setISignHandler(new SignHandler() {
                @Override
                public String sign(String s) {
                    return Security.hash(s);
                }
            });
            AdManager.getInstance().setBaseAppParams("4");
            AdManager.getInstance().setExtAppParams(extParams);
            AdManager.getInstance().setSupportPlatform(AdScheduleConfig.MODES);
            AdManager.getInstance().setSupportPosition(AdScheduleConfig.TAGS);
            AdManager.getInstance().setSupportAdType(AdScheduleConfig.PHASES);
            AdManager.getInstance().loadAdSchedule(getAppContext());
            if (init_ad) {
                LOG.D("schedule2", "initAdManager updateSchedule------");
                AdManager.getInstance().requestScheduleUpdate(getAppContext());
            }
            AdManager.getInstance().startResourceDownloads(getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once until onAppExit clears isBEventInit, so a restart within the same process sets
     * analytics up again.
     */
    public static void initBEvent() {
        if (isBEventInit) {
            return;
        }
        BEvent.setDebugEnabled(false);
        BEvent.init(IreaderApplication.getInstance());
        isBEventInit = true;
    }

    /**
     * Wrapper that initAPP submits to TaskExecutor; it calls initCoreServices directly on the
     * executor thread.
     */
    public static void initCoreServicesAsync() {
        initCoreServices();
    }

    /**
     * Wrapper that initOnThread submits to TaskExecutor; it calls startLaunchTasks directly.
     */
    public static void startLaunchTasksAsync() {
        startLaunchTasks();
    }

    /**
     * Background-capable part of startup. The ad schedule is set up only in the main process, as
     * recorded in isMainProcessFlag by onApplicationCreated.
     */
    public static void initCoreServices() {
        initDnsConfig();
        initMonitor();
        if (isMainProcessFlag) {
            initAdSchedule((Application) mAppContext);
        }
        ChannelHelper.init(null, mAppContext.getApplicationContext());
        LOG.setDebuggable(false);
        // When the stored apk_version differs from the running version, or nothing is stored, the
        // new version is saved and EnablePlatformPush is cleared, so each upgrade starts without
        // the saved push choice.
        String appVersion = SPHelper.getInstance().getString(APP.VERSION_2, null);
        if (!Device.APP_UPDATE_VERSION.equalsIgnoreCase(appVersion)) {
            SPHelper.getInstance().setString(APP.VERSION_2, Device.APP_UPDATE_VERSION);
            SPHelper.getInstance().setString("EnablePlatformPush", null);
        }
        PushAppInfo.getInstance().init(mAppContext);
        PushAppInfo.getInstance().load(mAppContext);
        ShowAdHelper.setEnabled(true);
        VideoCacheManager.init();
        initWeiboSdk();
        HttpHeaderHelper.init(IreaderApplication.getInstance());
    }

    public static boolean enableThirdAdNotConsideringTime() {
        return AdUtil.isShowAd("SCREEN");
    }

    /**
     * dir_temp_version ：1，删除dir_temp
     */
    public static void initTempDir() {
        // Clears the cache directory once: dir_temp_version moves to 1 after the delete, so the
        // calls from both initAPP and initOnThread skip it from then on. Errors are logged and the
        // version stays unchanged.
        try {
            int version = SPHelper.getInstance().getInt("dir_temp_version", 0);
            if (version != 1) {
                CacheCleaner handler = new CacheCleaner();
                handler.deleteDir(PATH.getCacheDir(), false);
                SPHelper.getInstance().setInt("dir_temp_version", 1);
            }
        } catch (Throwable e) {
            LOG.e(e);
        }

    }

    /**
     * Turns the dns_config JSON saved in SPHelper into host-to-address lists via DnsParser and
     * installs them in DnsConfigHolder. An empty map is still installed but logged; a null result
     * or any parse error is only logged and the holder keeps its previous content.
     */
    public static void initDnsConfig() {
        try {
            String configDns = SPHelper.getInstance().getString("dns_config", "");
            JSONObject dnsConfig = new JSONObject(configDns);
            ConcurrentHashMap<String, List<InetAddress>> configMap = DnsParser.parse(dnsConfig, false);
            if (configMap != null) {
                if (configMap.isEmpty()) {
                    LOG.I("http", "dns config empty:" + configDns);
                }
                DnsConfigHolder.setConfigDNS(configMap);
            } else {
                LOG.I("http", "dns config is null:" + configDns);
            }
        } catch (Throwable e) {
            LOG.I("http", "set dns Config fail:" + e.getMessage());
        }
    }

    /**
     * Launch-time requests that need no UI. The DRM timestamp is fetched only with privacy
     * consent, and its result reaches the native modules through drmTimeStampListener.
     */
    public static void startLaunchTasks() {
        if (PrivacyPolicy.isAgreed()) {
            DRMHelper drmHelper = new DRMHelper();
            drmHelper.setDRMTimeStampListener(drmTimeStampListener);
            drmHelper.getTimeStamp();
        }

        LaunchReporter.report(URL.URL_LAUNCH_REPORT);

        GlobalDialogMgr.getInstance().fetchDialogData();
        InstallShortcutHelper.getInstance().init(getAppContext());
        // The push removal marker and counter are reset on every launch.
        SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", "");
        SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", 0);
        MsgCenterManager.getInstance().refresh(-1000);
        ListenBookUpdateManager.getInstance().setCanRequestListenBookUpdate(true);
        ListenBookUpdateManager.getInstance().requestUpdate();
        ListenBookUpdateManager.getInstance().checkUpdate();
        TtsPluginManager.getInstance().check();
        PluginUtil.movePluginDir("plugin_tts");

        // startService can throw, for example when background starts are not allowed, so a failure
        // is only logged.
        try {
            Intent intent = new Intent(getAppContext(), SyncIntentService.class);
            getAppContext().startService(intent);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Copies the bundled zy.skin asset into the white skin's folder once; an existing file is kept
     * as is. Data is copied in 2048-byte chunks until read reports no more bytes, and both streams
     * are closed in finally even after a failure.
     */
    public static void initInnerSkin() {
        InputStream in = null;
        FileOutputStream fout = null;
        try {
            String pathDir = PATH.getSkinDir() + ITheme.WHITE_SKIN_NAME + "/";
            File file = FILE.createDirWithFile(pathDir);
            String path = file.getAbsolutePath() + "/zy.skin";
            File fileName = new File(path);
            if (fileName.exists()) {
                return;
            }
            in = IreaderApplication.getInstance().getAssets().open("zy.skin");
            fout = new FileOutputStream(fileName, false);
            byte[] buf = new byte[2048];
            int len = 0;
            while ((len = in.read(buf)) > 0) {
                fout.write(buf, 0, len);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            Util.close(in);
            Util.close(fout);
        }
    }

    /**
     * The queue handler is always started; the error monitor is enabled only when the optional
     * config file exists, is non-empty and the parser accepts it.
     */
    public static void initMonitor() {
        boolean mNeedMonitor = false;
        String monitorString = null;
        if (FILE.isExist("/sdcard/monitor.conf")) {
            monitorString = FILE.read("/sdcard/monitor.conf");
            if (!TextUtils.isEmpty(monitorString)) {
                MonitorConfigParser mParser = new MonitorConfigParser();
                mNeedMonitor = mParser.parse(monitorString);
            }
        }
        // Replaced on every call, so getMonitorQueueHandler returns the most recent instance.
        monitorQueueHandler = new MonitorQueueHandler();
        monitorQueueHandler.start();
        if (mNeedMonitor) {
            LOG.enableErrMonitor();
        }
    }

    public static boolean isInitThreadFinish() {
        return isInitThreadFinished;
    }

    /**
     * Second startup stage: data managers, receivers, push, plugins, fonts, database cleanup,
     * pending crash upload and launch tasks. isInitOnThreadRunning stays true until
     * resetInitFlags, so this runs at most once per init cycle.
     */
    public static void initOnThread() {
        if (isInitOnThreadRunning) {
            return;
        }

        isInitOnThreadRunning = true;

        InitDataManager.getInstance().init();
        CloudShelfManager.getInstance();
        UserDataInitializer.getInstance();
        PlatformPushManager.getInstance().init();
        BEvent.postClientData();

        initSkinSync();
        FileDownloadManager.getInstance();
        // Armed before the request so freeLoadCallback applies the first free-mode result and
        // switches the mode.
        freeModeReady = true;
        FreeControl.getInstance().requestGetFree(freeLoadCallback);
        ApkReceiver.registerReceiver(getAppContext());
        // 注册屏幕关闭和解锁广播接收器
        if (getAppContext() != null && ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock) {
            screenFitlerReceiver = new ScreenFitlerReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
            mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            getAppContext().registerReceiver(screenFitlerReceiver, mIntentFilter);
        }

        VolleyLoader.getInstance().switchSkinName(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);

        // Both receivers are the static instances, so onAppExit can unregister exactly what was
        // registered here.
        APP.registerNetworkChangeReceiver(connectivityReceiver);
        APP.registerHotfixInstallReceiver(hotfixReceiver);
        NocketServiceHelper.sync(getAppContext());

        PushDispatcher.getInstance().init();
        PushDispatcher.getInstance().start();
        PushDispatcher.getInstance().addListener(new PushDelegate());


        // Called with false here, while accountChangeCallback uses true after a real account
        // switch.
        CloudShelfManager.getInstance().refresh(false);

        /*启动 Plugin 安装*/
        APP.initPlugin();
        /*初始化字体*/
        APP.initFont();

        StartupTaskManager.getInstance().startTasks();
        StartupTaskManager.getInstance().checkTasks();
        ModuleInitializer.getInstance().init();
        APP.initSkinSync();
        ServerTimeHolder.serverDateLen = SPHelperTemp.getInstance().getLong("ServerDateLen", 0L);
        DBAdapter.getInstance().execSQL("drop table if exists " + BookMarkDao.getInstance().getTableName());
        DBAdapter.getInstance().execSQL("drop table if exists " + BookNoteDao.getInstance().getTableName());
        DBAdapter.getInstance().execSQL("drop table if exists chapVote");
        DatabaseCleaner.clean();
        //删除低版本留下的数据库文件
        if (FILE.isExist(PATH.getDumpChapFootDBPath())) FILE.delete(PATH.getDumpChapFootDBPath());
        //未上传的崩溃日志上传
        try {
            // A crash report saved under key_upload_crashlog is sent at startup; an empty value
            // skips it, and a parse or send error is only logged. The stored value is not cleared
            // in this method.
            String crashLog = SPHelperTemp.getInstance().getString("key_upload_crashlog", "");
            if (!StringUtil.isEmpty(crashLog)) {
                JSONObject jsonObject = new JSONObject(crashLog);
                new CrashReportSender().send(jsonObject);
            }
        } catch (Throwable throwable) {
            LOG.e("onCrashCollection:", throwable);
        }
        new ConfigFetcher().fetchConfig();
        //通知各个module插件安装完毕
        notifyInstalledPlugins();
        BookStatusManager.getInstance().loadCache();

        ((PluginBase) PluginFactory.createPlugin("plugin_dict2")).getPluginMeta();
        ShelfSyncManager.getInstance().loadCloudCache();
        //初始化章节批量下载
        BatchDownloaderManager.instance().init();
        initTempDir();
        // Same split as in initAPP: on the main thread the launch tasks go to TaskExecutor,
        // otherwise they run inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    APP.startLaunchTasksAsync();
                }
            });
        } else {
            startLaunchTasks();
        }
        ReadTimeManager.getInstance().requestReadTimeData();
    }

    /**
     * Runs FontManager setup and the typeface scan of the font folder once; the bit in fontFlags
     * is set only after both succeed, inside the lock, so a concurrent caller waits and then
     * returns.
     */
    public static void initFont() {
        synchronized (fontLock) {
            if ((fontFlags & FLAG_FONT_INITED) == FLAG_FONT_INITED) {
                return;
            }
            FontManager.getInstance().init();
            TypefaceManager.getInstance().refreshFonts(new File(PATH.getFontDir()));
            fontFlags |= FLAG_FONT_INITED;
        }
    }

    /**
     * Installs the startup plugins once per process; resetInitFlags does not clear
     * isPluginInitialized.
     */
    public static void initPlugin() {
        if (isPluginInitialized) {
            return;
        }
        PluginManager.installInitPlugins();
        isPluginInitialized = true;
    }

    /**
     * Stores the first signing certificate of this package in Jni.ac; any lookup error, including
     * an empty signature array, is logged and Jni.ac is left unchanged.
     */
    public static void initSignature() {
        PackageManager pm = mAppContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(mAppContext.getApplicationInfo().packageName, PackageManager.GET_SIGNATURES);
            Jni.ac = info.signatures[0];
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }

    }

    /**
     * Chooses the shelf sync from the last stored result code: 16 syncs local only, 1 syncs cloud
     * only, 0 (no sync done yet) syncs both, and 17 or any other value does nothing. A read error
     * leaves the code at 0.
     */
    public static void initSkinSync() {
        int lastCode = 0;
        try {
            lastCode = SPHelperTemp.getInstance().getInt(BookSHUtil.UPDATE_RESULT_KEY, 0);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        if (lastCode == 17) {
        } else if (lastCode == 16) {
            ShelfChangeNotifier.getInstance().syncLocal();
        } else if (lastCode == 1) {
            ShelfChangeNotifier.getInstance().syncCloud(true);
        } else if (lastCode == 0) {//未做过书架同步
            ShelfChangeNotifier.getInstance().syncLocal();
            ShelfChangeNotifier.getInstance().syncCloud(true);
        }
    }

    /**
     * Falls back to the default reader skin when the configured skin's folder is missing, and also
     * for installs whose stored version is below 6800; then builds mITheme and sets its version
     * from the configured skin. Any error is logged, leaving mITheme as it was.
     */
    public static void initTheme() {
        try {
            final String skinName = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;

            if (!FILE.isDirExist(PATH.getSkinDir() + skinName) && !skinName.equals(ITheme.DEFAULT_SKIN_NAME)) {
                ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(ITheme.DEFAULT_SKIN_NAME);
            }

            // Same key that isShouldShowPreference reads to decide whether the channel page is
            // due.
            String VERSION_1 = "iReader_version";
            String lastVersion = SPHelper.getInstance().getString(VERSION_1, "0");
            // An empty stored version is replaced by the system version store's entry 2, if
            // present, and saved back.
            if (StringUtil.isEmptyNull(lastVersion) && SysVersionHelper.hasVersion(2)) {
                lastVersion = SysVersionHelper.getVersion(2);
                if (!StringUtil.isEmptyNull(lastVersion)) {
                    SPHelper.getInstance().setString(VERSION_1, lastVersion);
                }
            }
            // Example: with nothing stored the default "0" parses to 0, which is below 6800, so
            // the default skin is set; "7100" keeps the configured skin, and a non-numeric value
            // skips the check.
            try {
                int currentVersion = Integer.parseInt(lastVersion);// 当前版本
                if (currentVersion < 6800) {
                    ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(ITheme.DEFAULT_SKIN_NAME);
                }
            } catch (Exception e) {
            }

            // The theme is always created with the default skin name; the configured skin is
            // applied afterwards through initVersion.
            mITheme = new SkinTheme(ITheme.DEFAULT_SKIN_NAME, mAppContext);

            mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Builds the uninstall query (p1 = URL-encoded device id, p2, p3, usr) for the default browser
     * and stores the resulting command under UninstallInfo; nothing is run here.
     */
    public static void initUninstallInfo() {
        final String prefix = "p1=" + Util.urlEncode(UTDevice.getUtdid(getAppContext()));
        final String suffix = "&p2=" + Device.getP2() + "&p3=" + Device.getP3() + "&usr=" + Account.getInstance().getUserName();
        final String cmd = Util.getUninstallCmd(BrowserUtil.getDefaultBrowser(mAppContext), prefix + suffix);
        SPHelper.getInstance().setString("UninstallInfo", cmd);
    }

    /**
     * In the named process a single shared WebView is created once for pauseWebViewTimers and
     * resumeWebViewTimers. Other processes on Android P and above set a per-process WebView data
     * directory suffix, since the platform does not allow processes to share one. Errors are
     * swallowed.
     */
    public static void initWebViewThread() {
        try {
            String processName = getProcessName();
            if ("com.vellelor.iReaderNubia".equals(processName)) {
                if (webView == null) {
                    webView = new WebView(getAppContext());
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(processName);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * WebView timers are process-wide, so pausing through the one shared view affects every
     * WebView in the process; the flag keeps pause and resume paired.
     */
    public static void pauseWebViewTimers() {
        WebView view = webView;
        if (view != null && !isWebViewPaused) {
            view.pauseTimers();
            isWebViewPaused = true;
        }
    }

    public static void resumeWebViewTimers() {
        WebView view = webView;
        if (view != null && isWebViewPaused) {
            view.resumeTimers();
            isWebViewPaused = false;
        }
    }

    public static boolean isAppColdStart() {
        return isColdLaunch;
    }

    /**
     * The decision rests on DATE.inThirdAdTime applied to the stored last show time.
     */
    public static boolean isInThirdTime() {
        String lastTime = SPHelperTemp.getInstance().getString("7.7thirdAdShowTime", "");
        return DATE.inThirdAdTime(lastTime);
    }

    public static boolean isInited() {
        return isInitialized;
    }


    /**
     * Compares this pid's process name with the package name; true is returned when no entry
     * matches or an error occurs.
     */
    public static boolean isMainProcess() {
        boolean isMainProcess = true;
        try {
            int pid = android.os.Process.myPid();
            Context context = IreaderApplication.getInstance();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService("activity");
            if (mActivityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> pids = mActivityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : pids) {
                    if (appProcess.pid == pid) {
                        if (appProcess.processName.equals(IreaderApplication.getInstance().getPackageName())) {
                            isMainProcess = true;
                        } else {
                            isMainProcess = false;
                        }
                        break;
                    }
                }
            }
        } catch (Throwable e) {
        }

        return isMainProcess;
    }

    public static boolean isShouldShowPreference() {
        // True only when the guide has not been shown and either there is no account or the stored
        // iReader_version is empty.
        boolean isShowGuide = GuideUtil.hasShowGuide();
        // 1. 如果显示过引导页,则不显示
        // 2. 已经登录的用户,不显示渠道页
        // 3. 游客从未登录过,显示渠道页;
        // 4. 游客登陆过后退出,显示渠道页.
        final boolean ret = !isShowGuide &&
                (!Account.getInstance().hasAccount() ||
                        StringUtil.isEmptyNull(
                                SPHelper.getInstance().getString("iReader_version", "")));
        return ret;
    }

    public static boolean isSupportStartShowAd() {
        return isSupportStartShowAd("SCREEN");
    }

    public static boolean isSupportStartShowAd(String position) {
        return AdUtil.isSupportStartShowAd(position);
    }

    public static Context getAppContext() {
        return IreaderApplication.getInstance();
    }

    /**
     * Makes sure the ad schedule update task exists: when no saved task info has it, or its
     * interval is 0, the interval is set to 60, saved under ScheduleTaskInfo and passed to
     * PushManager. An AdPrefs init error is only logged.
     */
    public static void initAdSchedule(Application application) {
        try {
            AdPrefs.init(application);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        String taskContent = SPHelper.getInstance().getString("ScheduleTaskInfo", null);
        ScheduleTaskInfo taskInfo = null;
        if (!TextUtils.isEmpty(taskContent)) {
            taskInfo = ScheduleTaskInfo.parse(taskContent);
        }
        if (taskInfo == null) {
            taskInfo = new ScheduleTaskInfo();
        }
        LOG.D("schedule2", "app init initAdScheduleUpdate");
        if (!taskInfo.contains("com.torbedor.ad.schedule.update") || taskInfo.getInterval("com.torbedor.ad.schedule.update") == 0) {
            LOG.D("schedule2", "app init initAdScheduleUpdate updateTaskTime");
            taskInfo.setInterval("com.torbedor.ad.schedule.update", 60);
            String taskInfoStr = taskInfo.toString();
            SPHelper.getInstance().setString("ScheduleTaskInfo", taskInfoStr);
            PushManager.updateTaskTime(application, "com.torbedor.ad.schedule.update", 60);
        }

    }

    /**
     * Posts strContent as UTF-8 to the signed URL. Event 5 counts as success when the reply
     * contains "ok" in any case, e.g. "OK:1"; any other reply or event 0 shows the failure toast.
     * Empty content sends nothing.
     */
    public static void onFeedBackAndAskBook(String strUrls, String strContent) {
        if (TextUtils.isEmpty(strContent))
            return;

        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int msgType, Object msg) {
                String strContent = null;
                switch (msgType) {
                    case 5:
                        strContent = (String) msg;
                        if (strContent != null && strContent.toLowerCase().indexOf("ok") >= 0) {
                            APP.showToast(R.string.feedback_ok);
                        } else {
                            APP.showToast(R.string.feedback_false);
                        }

                        break;
                    case 0:
                        APP.showToast(R.string.feedback_false);
                        break;
                }
            }
        });

        try {
            ch.post(URL.appendURLParam(strUrls), strContent.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    public static boolean openURLByBrowser(String url) {
        try {

            if (url.startsWith("HTTPS://")) {
                url = url.replaceFirst("HTTPS://", "https://");
            } else if (url.startsWith("HTTP://")) {
                url = url.replaceFirst("HTTP://", "http://");
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (currActivity != null) {
                currActivity.startActivity(intent);
            }

            return true;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }

        return false;
    }

    /**
     * Must run before anything that reads mAppContext; onApplicationCreated calls it first.
     */
    public static void setmAppContext(Context appContext) {
        APP.mAppContext = appContext;
    }

    /**
     * Starts preference loading on a separate thread at priority 8 so the helpers are being read
     * while the application finishes attaching; only the named process also initializes
     * PluginManager here.
     */
    public static void onApplicationAttachBaseContext(final Application application) {
        Thread initSP = new Thread("thread_init.sp") {

            @Override
            public void run() {
                super.run();
                SPHelper.getInstance().init();
                SPHelperTemp.getInstance().init();
            }
        };
        initSP.setPriority(8);
        initSP.start();

        if ("com.vellelor.iReaderNubia".equals(IreaderApplication.mProcessName)) {
            PluginManager.init(application);
        }
    }

    /**
     * Early application setup that runs in every process: context, main-process flag, teenager or
     * free URL setup, state tracking, and the push listeners wired into AppContextHolder.
     */
    public static void onApplicationCreated(Application application) {

        setmAppContext(application);
        isMainProcessFlag = isMainProcess();
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            TeenagersModeManager.getInstance().applyPlatform();
        } else {
            FreeControl.getInstance().initURLAbovePermissions();
        }
        if (isMainProcessFlag)
            HttpHeaderHelper.init(IreaderApplication.getInstance());

        SPHelper.getInstance().setLong("sp_key_timestamp_show_audio_cover", -1L);
        AppStateTracker.getInstance().init(IreaderApplication.getInstance());
        AppContextHolder.getInstance().setContext(mAppContext);
        DebugSwitch.setDebugable(false);
        fetchDataListener = new FetchDataListener();
        nocketListener = new PushMessageListener();
        AppContextHolder.getInstance().setFetchDataListener(fetchDataListener);
        AppContextHolder.getInstance().setNocketListener(nocketListener);
        // Status 1 attaches the fetch and push listeners to AppContextHolder, and status 2
        // detaches both; other values change nothing.
        nocketStatusListener = new NocketStatusListener() {
            @Override
            public void onStatusChange(int status) {
                LOG.E("IreaderApplication", "onNocketStatusChange status " + status +
                        " mMockNocketListener:" + APP.getNocketListener());
                if (status == 1) {
                    AppContextHolder.getInstance().setFetchDataListener(APP.getFetchDataListener());
                    AppContextHolder.getInstance().setNocketListener(APP.getNocketListener());
                } else if (status == 2) {
                    AppContextHolder.getInstance().setFetchDataListener(null);
                    AppContextHolder.getInstance().setNocketListener(null);
                }
            }
        };

        AppContextHolder.getInstance().addStatusListener(nocketStatusListener);
        AnalyticsHelper.initSensors(application);
    }

    /**
     * Tells each installed plugin that is a PluginBase that installation has finished; a null
     * plugin map ends the call.
     */
    public static void notifyInstalledPlugins() {
        ConcurrentHashMap<String, Plug_Manifest> pluginMap = PluginManager.getInstalledPlugin();
        if (pluginMap == null) {
            return;
        }
        for (String key : pluginMap.keySet()) {
            AbsPlugin absPlugin = PluginFactory.createPlugin(key);
            if (absPlugin instanceof PluginBase) {
                ((PluginBase) absPlugin).onInstalled();
            }
        }
    }

    /**
     * Clears currActivity, then kills the process 100 ms later on the application handler, or at
     * once when no handler is available.
     */
    public static void killProcess() {
        currActivity = null;
        IreaderApplication appContext = IreaderApplication.getInstance();
        if (appContext != null && appContext.getHandler() != null) {
            appContext.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 100L);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Cancels every notification, then kills the process after 100 ms when the killProcessSwitch
     * preference is true (default) or isNeedKillProcess is set; isNeedKillProcess is cleared when
     * used. With no handler the process is killed at once without cancelling notifications.
     */
    public static final void killProcessWhenExit() {
        currActivity = null;
        final IreaderApplication appContext = IreaderApplication.getInstance();
        if (appContext != null && appContext.getHandler() != null) {

            NotificationManager mgr = null;
            mgr = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancelAll();


            boolean killSwitch = SPHelper.getInstance().getBoolean("killProcessSwitch", true)
                    || isNeedKillProcess;

            if (killSwitch) {

                isNeedKillProcess = false;
                appContext.getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                }, 100L);


            }
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static final void onAppExit() {
        APP.onAppExit(false);
    }

    /**
     * Shuts the app down in one pass: releases managers, unregisters receivers, stops push and
     * clears notification 777. It then either ends the process directly or routes through the
     * bookshelf, depending on the current activity and bQuitAppDirectly.
     */
    public static final void onAppExit(boolean bQuitAppDirectly) {
        AnalyticsParams.clear();
        AppExitHelper.getInstance().onExit();
        HttpHeaderHelper.release();
        GroupTaskManager.getInstance().shutdown();
        SPHelperTemp.getInstance().setLong("sp_home_key", System.currentTimeMillis());
        FreeModelReceiver.unregisterReceiver();
        APP.unregisterReceiver(connectivityReceiver);
        APP.unregisterReceiver(hotfixReceiver);
        APP.unregisterReceiver(daemonReceiver);
        unregisterNocketReceivers();
        unregisterBroadcastReceiversIfAboveAndroidN(getAppContext());
        PushDispatcher.getInstance().stop();
        PushDispatcher.getInstance().release();
        NotificationManager notificationMgr = (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(777);
        DownloadNotificationManager.getInstance().clear();
        VolleyLoader.getInstance().onAppExit();
        LocalDataManager.getInstance().release();
        Account.getInstance().release();
        AdCacheManager.getInstance().release();

        FreeControl.getInstance().clearObservers();
        ActivityEventManager.getInstance().release();

        ApkReceiver.unregisterReceiver(getAppContext());

        BEvent.exit(0);
        isBEventInit = false;
        DeviceInfor.isOAIDReport = false;
        AudioPlayerManager.getInstance().release();
        AdManager.getInstance().release();
        APP.setOnlineCurrIndex(0);
        KeepAliveHelper.stop();
        TabLiveManager.getInstance().reset();
        ListenBookUpdateManager.getInstance().release();
        isStartBookShelf = false;
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            proxy.onDestory();
        }
        try {
            if (getAppContext() != null) {
                /*取消屏幕监听广播*/
                if (screenFitlerReceiver != null) {
                    getAppContext().unregisterReceiver(screenFitlerReceiver);
                }
            }
        } catch (Exception e) {
        }
        // With no current activity, or when quitting directly, downloads stop, flags reset,
        // services stop, proxies and modules clear and the process is killed.
        if (APP.getCurrActivity() == null || bQuitAppDirectly) {
            FileDownloadManager.getInstance().onQuit(mAppContext);
            resetInitFlags();
            stopAllServiceAndPush();
            ProxyFactory.clearProxy();
            ModuleManager.instance().clearModule();
            PluginManager.onAppExit();
            killProcessWhenExit();
        } else {
            // On the bookshelf the activity is finished and services are stopped here; the kill is
            // posted to the application handler so it runs after the current message.
            if (APP.getCurrActivity() instanceof ActivityBookShelf) {
                BatchDownloaderManager.instance().exit();
                /*关闭下载模块*/
                FileDownloadManager.getInstance().onQuit(mAppContext);
                try {
                    APP.getCurrActivity().finish();
                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                }
                stopAllServiceAndPush();
                ProxyFactory.clearProxy();
                ModuleManager.instance().clearModule();
                PluginManager.onAppExit();
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        APP.killProcessWhenExit();
                    }
                });

            } else {
                // Other screens hand off to the shelf: ActivityBookShelf is started with isExit
                // true and FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above an existing
                // shelf instead of creating a second one.
                Intent intent = new Intent(getCurrActivity(), ActivityBookShelf.class);
                // 思路是 不产生2个书架
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isExit", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            if (MainTabConfig.isBookshelfTab()) {
                BookshelfDigestController.getInstance().advanceDigestIndex();
            }
            // Both activity paths reset the init flags so a later initAPPData runs startup again.
            resetInitFlags();
        }
    }

    /**
     * Plugin and font flags are left set, so a restart inside the same process does not reinstall
     * plugins or reload fonts.
     */
    public static void resetInitFlags() {
        isInitialized = false;
        isInitializing = false;
        isInitThreadFinished = false;
        mIsShowingAd = false;
        isInitOnThreadRunning = false;
    }

    /**
     * Stops the app's own services and the bundled push and ad SDK services by explicit intent;
     * stopping a service that is not running has no effect.
     */
    public static void stopAllServiceAndPush() {
        NocketServiceHelper.sync(mAppContext);

        ScreenFilterService.stopService(mAppContext);
        getAppContext().stopService(new Intent(getAppContext(), ScreenFilterServiceProxy.class));
        getAppContext().stopService(new Intent(getAppContext(), SyncIntentService.class));
        getAppContext().stopService(new Intent(getAppContext(), ServiceDownloadNC.class));
        getAppContext().stopService(new Intent(getAppContext(), MsgDistributeService.class));
        getAppContext().stopService(new Intent(getAppContext(), AgooService.class));
        getAppContext().stopService(new Intent(getAppContext(), UmengMessageCallbackHandlerService.class));
        getAppContext().stopService(new Intent(getAppContext(), UmengDownloadResourceService.class));
        getAppContext().stopService(new Intent(getAppContext(), AdService.class));
        getAppContext().stopService(new Intent(getAppContext(), SubscribeService.class));
        getAppContext().stopService(new Intent(getAppContext(), GdtServiceProxy.class));
        getAppContext().stopService(new Intent(getAppContext(), BytedanceServiceProxy.class));
        getAppContext().stopService(new Intent(getAppContext(), BytedanceServiceProxy2.class));

        LOG.E("killProcessWhenExit", "killProcessWhenExit:" + PlatformPushManager.getInstance().getPlatformPush());
        // The client identity is stopped only when PlatformPushManager reports the literal name
        // checked here.
        if ("youmeng".equals(PlatformPushManager.getInstance().getPlatformPush())) {
            ClientIdentity.getInstance().stop();
        }
    }

    public static void showAdd2BookListDialog(String[] strings, BookListCallback callback) {
        showAdd2BookListDialog("", strings, callback);
    }

    public static void showAdd2BookListDialog(String keyword, String[] strings, BookListCallback callback) {
        showAdd2BookListDialog(getCurrActivity(), false, keyword, strings, callback);
    }

    /**
     * Shows a progress dialog, then requests book lists with the given keyword; the result goes to
     * BookListFetchCallback together with the context, strings, useDialog flag and callback.
     */
    public static void showAdd2BookListDialog(Context context, boolean useDialog, String key, String[] strings, BookListCallback callback) {
        showProgressDialog(getResources().getString(R.string.bksh_dialog_processing));
        BookListManager.getInstance().requestBookLists(3, 1, 10, key, new BookListFetchCallback(context, strings, useDialog, callback));
    }


    /**
     * Runs SDK setup on a task group keyed group_id_weibo_sdk_init; the key comes from
     * AppKeyProvider and any failure is only logged.
     */
    public static void initWeiboSdk() {
        GroupTaskManager.getInstance().submit("group_id_weibo_sdk_init", new Runnable() {
            @Override
            public void run() {
                try {
                    String key = AppKeyProvider.getKey(IreaderApplication.getInstance(), "weibo");
                    AuthInfo authInfo = new AuthInfo(IreaderApplication.getInstance(), key,
                            "https://www.reader.example", "follow_app_official_microblog");
                    WbSdk.install(IreaderApplication.getInstance(), authInfo);
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
        });
    }

    /**
     * Clears the progress listener on the current ActivityBase; other screens are left alone.
     */
    public static void removeOnDialogEventListener() {
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogListener(null, null);
        }
    }

    /**
     * Same as showDialog but registers the listener through setDialogEventNoDismisssListener;
     * message 3100 is sent even when no ActivityBase is current.
     */
    public static void showDialogWithNoDismiesListener(String content, String msg, IDefaultFooterListener listener, Object ob) {
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogEventNoDismisssListener(listener, ob);
        }

        sendMessage(3100, new String[]{content, msg});
    }

    /**
     * The listener is set only on an ActivityBase, while message 3100 with an empty title is sent
     * whatever the current screen is, so on other screens the request reaches the fallback handler
     * with no listener attached.
     */
    public static void showDialog(String msg, IDefaultFooterListener listener, Object ob) {
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogEventListener(listener, ob);
        }

        sendMessage(3100, new String[]{"", msg});
    }

    public static void showDialog(String title, String msg, IDefaultFooterListener listener, Object ob) {
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogEventListener(listener, ob);
        }

        sendMessage(3100, new String[]{title, msg});
    }

    /**
     * Message 3103 carries the type in arg1 and title and message in obj. A new Message is made
     * when no handler exists, but sendMessage then drops it.
     */
    public static void showDialog(String title, String msg, int type, IDefaultFooterListener listener, Object ob) {
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogEventListener(listener, ob);
        }

        String mes[] = new String[]{title, msg};

        Message message = null;
        if (getCurrHandler() != null) {
            message = getCurrHandler().obtainMessage();
        } else {
            message = new Message();
        }
        message.what = 3103;

        message.arg1 = type;

        message.obj = mes;
        sendMessage(message);
    }

    /**
     * Adapts the legacy listener through wrapDialogListener before showing.
     */
    public static void showDialog(String title, String msg, int type, ListenerDialogEvent listenerDialogEvent, Object ob) {
        showDialog(title, msg, type, wrapDialogListener(listenerDialogEvent), ob);
    }

    public static void showDialog(String msg, int type, IDefaultFooterListener listener, Object ob) {
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogEventListener(listener, ob);
        }

        String mes[] = new String[]{"", msg};

        Message message = null;
        if (getCurrHandler() != null) {
            message = getCurrHandler().obtainMessage();
        } else {
            message = new Message();
        }
        message.what = 3103;

        message.arg1 = type;

        message.obj = mes;
        sendMessage(message);
    }

    /**
     * Maps footer codes to the legacy arguments (type, checked, position): code 11 gives (1, true,
     * 0), code 12 gives (1, false, 1), and code 1 or any other code gives (2, false, 1). A null
     * event swallows every callback.
     */
    public static IDefaultFooterListener wrapDialogListener(final ListenerDialogEvent event) {
        return new IDefaultFooterListener() {
            @Override
            public void onEvent(int code, Object arg) {
                if (event == null) {
                    return;
                }
                // Map the footer event to the legacy dialog event arguments
                int type = 2;
                boolean checked = false;
                int position = 1;
                if (code != 1) {
                    if (code == 11) {
                        type = 1;
                        checked = true;
                        position = 0;
                    } else if (code == 12) {
                        type = 1;
                    }
                }
                event.onEvent(type, checked, arg, position);
            }
        };
    }

    /**
     * Shows message 3101 through the wrapped listener.
     */
    public static void showDialog_OK(String strContent, String msg, ListenerDialogEvent listener, Object ob) {
        IDefaultFooterListener listener_preprocess = wrapDialogListener(listener);
        showDialog_OK_new(strContent, msg, listener_preprocess, ob);
    }

    public static void showDialog_OK_new(String strContent, String msg, IDefaultFooterListener listener, Object ob) {
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogEventListener(listener, ob);
        }

        sendMessage(3101, new String[]{strContent, msg});
    }

    /**
     * @param strTitle
     * @param strContent
     * @param listener
     */
    public static void showDialog_Cancel(String strTitle, String strContent, IDefaultFooterListener listener, Object ob) {
        // Message 3102 with title and content; the listener is attached only on an ActivityBase.
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogEventListener(listener, ob);
        }

        sendMessage(3102, new String[]{strTitle, strContent});
    }

    public static void showDialog_custom(String strTitle, String strContent, int type, ListenerDialogEvent listenerDialogEvent, boolean needCloseBtn, Object obj) {
        IDefaultFooterListener listener = wrapDialogListener(listenerDialogEvent);
        showDialog_custom(strTitle, strContent, type, listener, needCloseBtn, obj);
    }


    /**
     * @param strTitle
     * @param strContent
     * @param needCloseBtn true --- 显示关闭按钮, false --- 不显示
     * @param listener
     * @param ob
     */
    public static void showDialog_custom(String strTitle, String strContent, int type, IDefaultFooterListener listener, boolean needCloseBtn, Object ob) {
        // arg2 encodes needCloseBtn inverted: true sends 0 and false sends 1. Example: type 2 with
        // a close button gives what 3103, arg1 2, arg2 0.
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogEventListener(listener, ob);
        }

        String mes[] = new String[]{strTitle, strContent};

        // Unlike the other showDialog variants, the handler here is used without a null check.
        Message message = getCurrHandler().obtainMessage();
        message.what = 3103;

        message.arg1 = type;

        message.arg2 = needCloseBtn ? 0 : 1;

        message.obj = mes;

        sendMessage(message);
    }


    public static void showDialog_custom(String strTitle, String strContent, int type, ListenerDialogEvent listenerDialogEvent, boolean needCloseBtn, Object obj, DialogInterface.OnKeyListener onKeyListener) {
        IDefaultFooterListener listener = wrapDialogListener(listenerDialogEvent);
        showDialog_custom(strTitle, strContent, type, listener, needCloseBtn, obj, onKeyListener);
    }

    /**
     * @param strTitle
     * @param strContent
     * @param needCloseBtn true --- 显示关闭按钮, false --- 不显示
     * @param listener
     * @param ob
     */
    public static void showDialog_custom(String strTitle, String strContent, int type, IDefaultFooterListener listener, boolean needCloseBtn, Object ob, DialogInterface.OnKeyListener onKeyListener) {
        // Same as the other showDialog_custom, with onKeyListener passed to the activity together
        // with the event listener.
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogEventListener(listener, ob, onKeyListener);
        }

        String mes[] = new String[]{strTitle, strContent};

        Message message = getCurrHandler().obtainMessage();
        message.what = 3103;

        message.arg1 = type;

        message.arg2 = needCloseBtn ? 0 : 1;

        message.obj = mes;

        sendMessage(message);
    }


    @VersionCode(7270000)
    public static void showDialogCompat(String title, String msg, int type, IDefaultFooterListener listener, Object ob) {
        if (currActivity != null && currActivity instanceof ActivityBase) {
            ((ActivityBase) currActivity).setDialogEventListener(listener, ob);
        }

        String mes[] = new String[]{title, msg};

        Message message = null;
        if (getCurrHandler() != null) {
            message = getCurrHandler().obtainMessage();
        } else {
            message = new Message();
        }
        message.what = 3104;

        message.arg1 = type;

        message.obj = mes;
        sendMessage(message);
    }

    @VersionCode(7270000)
    public static void showDialogCompat(ActivityBase context, String title, String msg, int type, IDefaultFooterListener listener, Object extra) {
        if (context == null) {
            if (currActivity instanceof ActivityBase) {
                context = (ActivityBase) currActivity;
            }
        }
        if (context == null) {
            return;
        }
        Handler handler = context.getHandler();
        if (handler == null) {
            return;
        }
        context.setDialogEventListener(listener, extra);

        String mes[] = new String[]{title, msg};

        Message message = null;
        message = handler.obtainMessage();
        message.what = 3104;

        message.arg1 = type;

        message.obj = mes;
        handler.sendMessage(message);
    }

    /**
     * Targets the given activity rather than the current one; message 3 carries the text and the
     * listener is attached only on an ActivityBase. A null activity sends nothing.
     */
    public static void showProgressDialog(Activity activity, String msg, ProgressCancelListener listener, Object ob) {
        if (activity != null) {
            if (activity instanceof ActivityBase) {
                ((ActivityBase) activity).setDialogListener(listener, ob);
            }
            sendMessage(activity, 3, msg);
        }
    }

    public static void showProgressDialog(Activity activity, String msg, ProgressCancelListener listener) {
        if (activity != null) {
            if (activity instanceof ActivityBase) {
                ((ActivityBase) activity).setDialogListener(listener, null);
            }

            sendMessage(activity, 3, msg);
        }
    }

    /**
     * Sends message 3 only while some activity is current; no listener is changed.
     */
    public static void showProgressDialog(String msg) {
        if (currActivity != null) {
            sendMessage(3, msg);
        }
    }

    public static void showProgressDialog(String msg, ProgressCancelListener listener) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, null);
            }
            sendMessage(3, msg);
        }
    }

    public static void showProgressDialog(String msg, ProgressCancelListener listener, Object ob) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, ob);
            }
            sendMessage(3, msg);
        }
    }

    /**
     * Toasts are requested as message 2 on the current handler, so they are shown by whichever
     * screen receives it.
     */
    public static void showToast(String msg) {
        sendMessage(2, msg);
    }

    public static void showToast(int msg) {
        showToast(getString(msg));
    }

    /**
     * time is the delay before the message is sent, not the toast length: showToast("x", 500)
     * sends message 2 after 500 ms.
     */
    public static void showToast(String msg, long time) {
        sendMessage(2, msg, time);
    }

    /**
     * Styled text uses message 20 instead of 2.
     */
    public static void showToast(Spanned msg) {
        sendMessage(20, msg);
    }

    public static void showToast(int msg, long time) {
        showToast(getString(msg), time);
    }

    public static void showDebugToast(String msg) {
    }

    public static void watch(Object obj) {
    }

    /**
     * Every send helper resolves the handler through getCurrHandler at call time, so the message
     * goes to whichever screen is current then; with no handler it is dropped.
     */
    public static void sendMessage(Message msg) {
        if (getCurrHandler() != null) {
            getCurrHandler().sendMessage(msg);
        }
    }

    public static void sendMessageDelay(Message msg, long time) {
        if (getCurrHandler() != null) {
            getCurrHandler().sendMessageDelayed(msg, time);
        }
    }

    public static void sendMessageDelay(int what, Object param, long time) {
        if (getCurrHandler() != null) {
            Message msg = getCurrHandler().obtainMessage();
            msg.what = what;
            msg.obj = param;
            getCurrHandler().sendMessageDelayed(msg, time);
        }
    }

    /**
     * Sends with a delay of 0 ms through the delayed variant.
     */
    public static void sendMessage(int what, Object param) {
        sendMessage(what, param, 0L);
    }

    public static void sendMessage(int what, Object param, Bundle data) {
        if (getCurrHandler() != null) {
            Message msg = getCurrHandler().obtainMessage();
            msg.what = what;
            msg.obj = param;
            msg.setData(data);
            getCurrHandler().sendMessage(msg);
        }
    }

    public static void sendMessage(int what, Object param, long time) {
        if (getCurrHandler() != null) {
            Message msg = getCurrHandler().obtainMessage();
            msg.what = what;
            msg.obj = param;
            getCurrHandler().sendMessageDelayed(msg, time);
        }
    }

    public static void sendMessage(int what, int arg1, int arg2) {
        if (getCurrHandler() != null) {
            Message msg = getCurrHandler().obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            getCurrHandler().sendMessage(msg);
        }
    }

    public static void sendEmptyMessage(int what) {
        if (getCurrHandler() != null) {
            getCurrHandler().sendEmptyMessage(what);
        }
    }

    public static void sendEmptyMessage(int what, long delayMillis) {
        if (getCurrHandler() != null) {
            getCurrHandler().sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    public static void removeMessage(int what) {
        if (getCurrHandler() != null) {
            getCurrHandler().removeMessages(what);
        }
    }

    /**
     * Same choice as getCurrHandler, but for the given activity and without synchronization.
     */
    public static Handler getCurrHandler(Activity activity) {
        if (activity != null) {
            if (activity instanceof ActivityBase) {
                return ((ActivityBase) activity).getHandler();
            } else if (activity instanceof WelcomeActivity) {
                return ((WelcomeActivity) activity).getHandler();
            } else {
                return IreaderApplication.getInstance().getHandler();
            }
        }

        return IreaderApplication.getInstance().getHandler();
    }

    public static void sendMessage(Activity act, int what, Object param) {

        if (getCurrHandler(act) != null) {
            Message msg = getCurrHandler(act).obtainMessage();
            msg.what = what;
            msg.obj = param;
            getCurrHandler(act).sendMessage(msg);
        }
    }

    /**
     * On Android Q and above an activity is accepted only if isTopActivity confirms it or it is a
     * WelcomeActivity; a null activity is then ignored, so clearing must go through killProcess or
     * a direct field write. Below Q every value, null included, is stored.
     */
    public static synchronized void setCurrActivity(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isTopActivity(activity) || activity != null && activity instanceof WelcomeActivity) {
                currActivity = activity;
            }
        } else {
            currActivity = activity;
        }
    }

    /**
     * Compares the top task's activity class name with this activity's simple name by substring;
     * any error counts as top so the activity is still recorded.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean isTopActivity(Activity activity) {
        if (activity == null) return false;
        boolean isTop = false;
        try {
            List<ActivityManager.RunningTaskInfo> tasks = null;
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                tasks = am.getRunningTasks(1);
            }
            String topActivityname;
            if (tasks != null && tasks.size() > 0) {
                ComponentName cn = tasks.get(0).topActivity;
                if (cn != null) {
                    topActivityname = cn.getClassName();
                    if (topActivityname.contains(activity.getClass().getSimpleName())) {
                        isTop = true;
                    }
                }
            }
        } catch (Exception e) {
            isTop = true;
            LOG.E("ActivityManager", "isTopActivity error " + e.getMessage());
        }
        return isTop;

    }

    /**
     * Pair read by canBookAppend and canBookOpen; status should be one of the BOOK_STATUS
     * constants.
     */
    public static void setCurrBook(String bookPath, int status) {
        APP.currBookPath = bookPath;
        APP.currBookStatus = status;
    }

    /**
     * Sets both gesture directions to the same value.
     */
    public static void setEnableGestrueScroll(boolean enable) {
        setEnableScrollToLeft(enable);
        setEnableScrollToRight(enable);
    }

    public static void setEnableScrollToLeft(boolean enable) {
        enableScrollToLeft = enable;
    }

    public static void setEnableScrollToRight(boolean enable) {
        enableScrollToRight = enable;
    }

    public static void setIsInit(boolean is) {
        isInitialized = is;
    }

    public static int getOnlineCurrIndex() {
        return mOnlineCurrURLIndex;
    }

    /**
     * onAppExit resets this index to 0.
     */
    public static void setOnlineCurrIndex(int mOnlineCurrIndex) {
        APP.mOnlineCurrURLIndex = mOnlineCurrIndex;
    }

    public static void setPauseOnScrollListener(AbsListView view) {
        APP.setPauseOnScrollListener(view, null);
    }

    /**
     * Chooses the image pause behavior from the network type: 3, 2 and 1 each pass different flags
     * to ImagePauseScrollListener; any other type leaves the listener null, which removes any
     * existing scroll listener from the view. A null view throws IllegalArgumentException.
     */
    public static void setPauseOnScrollListener(AbsListView view, AbsListView.OnScrollListener externalListener) {
        if (view == null) {
            throw new IllegalArgumentException("view 不能为空");
        }

        ImagePauseScrollListener listener = null;

        int type = NetworkTypeHelper.getType(getAppContext());

        if (type == 3) {
            listener = new ImagePauseScrollListener(VolleyLoader.getInstance().getImageLoader(), false, false, externalListener);
        } else if (type == 2) {
            listener = new ImagePauseScrollListener(VolleyLoader.getInstance().getImageLoader(), false, true, externalListener);
        } else if (type == 1) {
            listener = new ImagePauseScrollListener(VolleyLoader.getInstance().getImageLoader(), true, true, externalListener);
        }

        view.setOnScrollListener(listener);
    }

    public static void setReDownloadBookItem(BookItem book) {
        reDownloadBookItem = book;
    }

    /**
     * Starts through the current activity; with none the intent is dropped without error.
     */
    public static void startActivity(Intent intent) {
        if (currActivity != null) {
            currActivity.startActivity(intent);
        }
    }

    public static void startActivityForResult(Intent intent, int requestCode) {
        if (currActivity != null) {
            currActivity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Unbinds through the current activity, so it pairs with bindService only while the same
     * activity is current.
     */
    public static void unbindService(ServiceConnection conn) {
        if (currActivity != null) {
            currActivity.unbindService(conn);
        }
    }

    /**
     * Unregisters the five receivers registered on Android O and above. A single try covers all
     * five, so when one unregister throws, the later ones keep their registration and their fields
     * keep their values.
     */
    public static void unregisterBroadcastReceiversIfAboveAndroidN(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                context.unregisterReceiver(mediaButtonReceiver);
                mediaButtonReceiver = null;

                context.unregisterReceiver(wxRegisterReceiver);
                wxRegisterReceiver = null;

                context.unregisterReceiver(pushRemoveReceiver);
                pushRemoveReceiver = null;

                context.unregisterReceiver(officeCloseReceiver);
                officeCloseReceiver = null;

                context.unregisterReceiver(shortCutReceiver);
                shortCutReceiver = null;
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

    /**
     * Example: on the first call nothing is stored, so temp equals now; now is saved and
     * mIsInSevenDay becomes true. Three days later the difference of 259,200,000 ms is within
     * 604,800,000 (seven days), so it stays true; after eight days, or if the stored time lies in
     * the future, it is false.
     */
    public static void updateSevenDayMode() {
        long now = System.currentTimeMillis();//获取当前时间
        long temp = SPHelperTemp.getInstance().getLong("SLIDE_TIME_LIMIT", now);
        if (now - temp <= 1000 * 60 * 60 * 24 * 7 && now >= temp) {
            if (temp == now) {
                SPHelperTemp.getInstance().setLong("SLIDE_TIME_LIMIT", now);
                mIsInSevenDay = true;
            } else {
                mIsInSevenDay = true;
            }

        } else {
            mIsInSevenDay = false;
        }
    }

    /**
     * Listens for HotfixInstallReceiver.INSTALL_RESULT_ACTION on the application context;
     * registration errors are printed and ignored.
     */
    public static void registerHotfixInstallReceiver(BroadcastReceiver Receiver) {
        try {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(HotfixInstallReceiver.INSTALL_RESULT_ACTION);
            mAppContext.registerReceiver(Receiver, mIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Listens for the platform connectivity-change broadcast on the application context; errors
     * are printed and ignored.
     */
    public static void registerNetworkChangeReceiver(BroadcastReceiver Receiver) {
        try {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mAppContext.registerReceiver(Receiver, mIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new DaemonReceiver on each call and registers it for the two ad schedule actions;
     * onAppExit unregisters whichever instance is stored last.
     */
    public static void registerAdScheduleBroadcast() {
        LOG.D("schedule2", "registerAdScheduleBroadcast");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.ad.schedule.update");
        filter.addAction("com.torbedor.ad.schedule.updated");
        daemonReceiver = new DaemonReceiver();
        try {
            mAppContext.registerReceiver(daemonReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("schedule2", "registerAdScheduleBroadcast error------");
        }
    }

    /**
     * The media button receiver is created and registered on the UI thread through
     * PluginRely.runOnUiThread; the others are registered at once on the calling thread.
     */
    public static void registerBroadcastReceiversIfAboveAndroidN(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                PluginRely.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        APP.setMediaButtonReceiver(new MediaButtonReceiver());
                        IntentFilter mediaFilter = new IntentFilter();
                        mediaFilter.addAction("android.intent.action.MEDIA_BUTTON");
                        mediaFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
                        context.registerReceiver(APP.getMediaButtonReceiver(), mediaFilter);
                    }
                });
                wxRegisterReceiver = new WxRegisterReceiver();
                IntentFilter wxFilter = new IntentFilter();
                wxFilter.addAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
                // Only senders holding the given permission can deliver this broadcast to the
                // receiver.
                context.registerReceiver(wxRegisterReceiver, wxFilter, "com.tencent.mm.plugin.permission.SEND", null);
                pushRemoveReceiver = new PushRemoveReceiver();
                IntentFilter pushFilter = new IntentFilter();
                pushFilter.addAction("com.torbedor.iReader.push.remove");
                context.registerReceiver(pushRemoveReceiver, pushFilter);
                officeCloseReceiver = new OfficeCloseReceiver();
                IntentFilter filter4official = new IntentFilter();
                filter4official.addAction("cn.wps.moffice.file.close");
                // An intent must carry this category as well as the action to match the filter.
                filter4official.addCategory("com.vellelor.iReaderNubia");
                context.registerReceiver(officeCloseReceiver, filter4official);

                shortCutReceiver = new ShortCutReceiver();
                IntentFilter shortCutFilter = new IntentFilter();
                shortCutFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
                context.registerReceiver(shortCutReceiver, shortCutFilter);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * printed and ignored here.
     */
    public static void unregisterReceiver(BroadcastReceiver Receiver) {
        try {
            mAppContext.unregisterReceiver(Receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both actions are prefixed with the package name, so only broadcasts built with the same
     * prefix match. A failure on the first registration skips the second.
     */
    public static void registerNocketReceivers() {
        try {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(getPackageName() + "nocket_notify");
            mAppContext.registerReceiver(nocketReceiver, mIntentFilter);
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(getPackageName() + "pull_msgcenter_num");
            mAppContext.registerReceiver(pushReceiver, mIntentFilter);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * One try covers both calls, so when the first throws the second receiver stays registered.
     */
    public static void unregisterNocketReceivers() {
        try {
            mAppContext.unregisterReceiver(nocketReceiver);
            mAppContext.unregisterReceiver(pushReceiver);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Created eagerly so registerNocketReceivers and unregisterNocketReceivers always work on the
     * same instances.
     */
    public static BroadcastReceiver nocketReceiver = new NocketBroadcastReceiver();
    public static BroadcastReceiver pushReceiver = new PushBroadcastReceiver();
    public static BroadcastReceiver daemonReceiver;

    public static boolean is2Web = true;

    public static PushMessageListener getNocketListener() {
        return nocketListener;
    }

    public static FetchDataListener getFetchDataListener() {
        return fetchDataListener;
    }

    /**
     * Resolves the real shared-preferences and database directories into PATH, each ending with
     * "/".
     */
    public static class PathHelper {

        public static Method sharedPrefsFileMethod;

        /**
         * Looks up ContextWrapper.getSharedPrefsFile(String) by reflection once and caches it;
         * false means the method is unavailable and initSharedPrefsPath will do nothing.
         */
        public static boolean initSharedPrefsMethod() {

            if (sharedPrefsFileMethod != null) {
                return true;
            }

            try {
                String className = "android.content.ContextWrapper";
                String fun = "getSharedPrefsFile";
                Class<?>[] params = {String.class};
                Class<?> cls = Class.forName(className);

                sharedPrefsFileMethod = cls.getMethod(fun, params);
                return true;
            } catch (SecurityException e) {
                LOG.E("log", e.getMessage());
            } catch (NoSuchMethodException e) {
                LOG.E("log", e.getMessage());
            } catch (ClassNotFoundException e) {
                LOG.E("log", e.getMessage());
            }

            return false;
        }


        /**
         * Takes the parent directory of iReader.db and stores it only when it exists as a writable
         * directory, e.g. ".../databases" becomes ".../databases/".
         */
        public static void initDatabasePath(Context context) {

            File f = context.getDatabasePath("iReader.db");

            if (f == null) return;

            f = f.getParentFile();

            if (f != null && f.isDirectory() && f.canWrite()) {
                PATH.databse_path = f.getAbsolutePath();

                if (!PATH.databse_path.endsWith("/")) {
                    PATH.databse_path += "/";
                }
            }
        }

        /**
         * Asks for the file of a preference named "A" only to learn its parent folder; the path is
         * stored only when that folder exists and is writable, with a trailing "/" added.
         */
        public static void initSharedPrefsPath(Context context) {

            File f = null;

            if (sharedPrefsFileMethod == null) return;

            try {
                f = (File) sharedPrefsFileMethod.invoke(context, "A");
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }

            if (f != null) {
                f = f.getParentFile();

                if (f != null && f.isDirectory() && f.canWrite()) {
                    PATH.shared_Prefs = f.getAbsolutePath();

                    if (!PATH.shared_Prefs.endsWith("/")) {
                        PATH.shared_Prefs += "/";
                    }
                }
            }
        }


    }

    /**
     * Receives the extra object that the showProgressDialog variants pass with the listener, or
     * null for the variants without one.
     */
    public interface ProgressCancelListener {
        void onCancel(Object extra);
    }

    /**
     * Hears the cancel of a progress dialog; tag is what was given with the listener.
     */
    public interface ProgressDialogListener {
        void onCancel(Object tag);

        /** Back released on the dialog; the cancel that follows arrives through onCancel. */
        default void OnKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
        }
    }

    /**
     * Both parents declare onCancel(Object), so one implementation serves both interfaces.
     */
    public interface OnDialogCancelListener extends ProgressDialogListener, ProgressCancelListener {
    }


    /**
     * Key for the stored app version compared in initCoreServices.
     */
    public static final String VERSION_2 = "apk_version";

    /**
     * 是否在七天内 slide
     */
    public static final String slideTimeLimitKey = "SLIDE_TIME_LIMIT";

    /**
     * 当前Activity
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity currActivity = null;
    /**
     * Set once in onApplicationCreated; gates the HTTP header setup there and the ad schedule in
     * initCoreServices.
     */
    public static boolean isMainProcessFlag;

    public static boolean isStartBookShelf;

    public static Handler mBookShelfHandler = null;

    @SuppressLint("StaticFieldLeak")
    public static AbsTheme mITheme;

    public static int mOnlineCurrURLIndex = 0;

    public static int mSplash = 1000;

    public static boolean isInitPush = true;
    /**
     * sharepreference 保存的模式 如果不兼容错误的处理为 MODE_PRIVATE
     *
     */
    public static int preferenceMode = -100;

    public static PushMessageListener nocketListener;

    public static FetchDataListener fetchDataListener;

    @SuppressLint("StaticFieldLeak")
    public static WebView webView;
    @SuppressLint("StaticFieldLeak")
    public static Activity welcomeActivity = null;
    /**
     * Replaced on each initMonitor call; getMonitorQueueHandler returns it.
     */
    public static MonitorQueueHandler monitorQueueHandler;

    /**
     * Set from the app-lock config in initAPP and to true by appLockRunnable.
     */
    public static boolean appIsLock = false;

    public static boolean isWeixinOpen = false;

    public static boolean isOnlineBack = false;

    public static boolean mIsWifiDownload = false;

    public static boolean mIsWifiPlay = false;

    public static String mSlideHorLinePosition = "";
    /**
     * Computed by updateSevenDayMode from the stored SLIDE_TIME_LIMIT start time.
     */
    public static boolean mIsInSevenDay = false;
    /**
     * Bit set holding FLAG_FONT_INITED; written only under fontLock.
     */
    public static int fontFlags = 0;
    public static boolean enableScrollToLeft = true;
    public static boolean enableScrollToRight = true;
    public static boolean switchUser = false;
    public static boolean mIsNocketStartAppPushSuccess = false;
    public static NocketStatusListener nocketStatusListener;

    public static boolean isWebViewPaused = false;
    /**
     * 是不是分屏模式初始化
     */
    public static boolean isMultiWindowModeInit = false;
    /**
     * 是不是分屏模式
     */
    public static boolean isInMultiWindowMode = false;
    /**
     * 是不是分屏模式
     */
    public static boolean isInMultiWindowBottom = false;
    /**
     * 是不是竖屏
     */
    public static boolean isScreenPortrait = true;

    /**
     * Armed by initOnThread and accountChangeCallback, cleared by freeLoadCallback after it
     * applies one result.
     */
    public static boolean freeModeReady = false;

    public static boolean isFreeModeReady() {
        return freeModeReady;
    }

    /**
     * Returns the value it stores.
     */
    public static boolean setFreeModeReady(boolean freeModeReady) {
        APP.freeModeReady = freeModeReady;
        return freeModeReady;
    }

    /**
     * Set to null by accountChangeCallback on each account change.
     */
    public static ArrayList<String> mSearchKeys = null;

    public static boolean mNubiaAccountLogined = false;
    public static boolean isColdLaunch;

    public static boolean isFirstLaunchAfterInstall;

    /**
     * Forces the kill in killProcessWhenExit even when the killProcessSwitch preference is off;
     * cleared once used.
     */
    public static boolean isNeedKillProcess;

    public static boolean isBEventInit;

    /**
     * Reset to false by resetInitFlags.
     */
    public static boolean mIsShowingAd;

    public static boolean mIsSeeVideo = false;
    public static boolean isLoadTTS = false;

    public static boolean isTTSReInstall = false;

    public static boolean mNeedRefreshReadTime;

    public static volatile boolean sIsFontground = false;
    public static volatile boolean mCalledOnCreate = false;

    /**
     * Init cycle flags: initAPPData and initAPPOnWelcome set isInitialized and isInitializing,
     * initOnThread sets isInitOnThreadRunning, and resetInitFlags clears them all except
     * isPluginInitialized.
     */
    public static boolean isInitialized = false;
    public static boolean isPluginInitialized = false;
    public static boolean isInitializing = false;
    public static boolean isInitOnThreadRunning = false;
    public static boolean isInitThreadFinished = false;
    public static boolean mIsPending = false;

    @VersionCode(7220000)
    public static boolean isSelectBookActivityTop;


    /**
     * needUploadAddBookshelf   是否上传加书到书架标识
     */
    @VersionCode(7410000)
    public static boolean needUploadAddBookshelf;
}
