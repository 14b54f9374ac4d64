/*
 * Exposes host application services to plugins as one class of static members: constants, thin
 * forwarders to host managers, and helpers with their own logic for opening books, ordering audio
 * chapters, adding books to the shelf, loading covers and making HTTP requests. Player,
 * clock-timer and audio-fee events reach plugins through static registries: playStateDispatcher,
 * the clock listener set up in the static initializer and mClubFeeCallback each loop over their
 * plugin callbacks and turn host beans into Bundles. addPlayStateCallback and addClubFeeCallback
 * install the shared dispatcher or fee callback on the host before storing the plugin listener.
 * removePlayStateCallback and removeClubFeeCallback only drop the plugin listener from the local
 * collection. HTTP helpers wrap each HttpChannel in an HttpChannelContainer so the caller can
 * cancel the request later.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.OnShareSuccessListener;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShare;
import com.torbedor.iReader.View.box.NightShadowView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.item.SimilarityBook;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.polyeye.PolyEyeTool;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.GlideLoadListener;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.cache.glide.request.target.BitmapCustomViewTarget;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.cloud3.vo.NoteBook;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.dict.TranslateWordListener;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.plugin.modules.Injection;
import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.plugin.search.ClearInvalidBookListener;
import com.torbedor.iReader.plugin.search.IHttpEvent;
import com.torbedor.iReader.plugin.search.LocalSearchBookInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.iReader.read.ui.ActivityBookBrowserNotebook;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.service.SubscribeService;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.ClubFeeBean;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.httpCache.HttpCacheResponseType;
import com.torbedor.net.httpCache.UIHttpCacheEventListener;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AccountLogin;
import app.core.ActivityLauncher;
import app.core.AesCipher;
import app.core.AlbumBrowser;
import app.core.AnalyticsHelper;
import app.core.AnalyticsSwitch;
import app.core.NotchScreenConfig;
import app.core.AppKeyProvider;
import app.core.AudioCoverManager;
import app.core.AudioDataManager;
import app.core.QueuedBackgroundExecutor;
import app.core.BitmapUtil;
import app.core.BookCoverDrawable;
import app.core.BookFormatManager;
import app.core.BookListCallback;
import app.core.BookNavigator;
import app.core.BookOpenChecker;
import app.core.BookShelfInitializer;
import app.core.BookStoreManager;
import app.core.BookUtils;
import app.core.BookshelfAddHelper;
import app.core.BookshelfController;
import app.core.BookshelfDownloadState;
import app.core.BookshelfWindowManager;
import app.core.BrowserUtil;
import app.core.ChannelConfig;
import app.core.ChapterLoader;
import app.core.ChapterParam;
import app.core.ChapterServiceApi;
import app.core.ClockTimerManager;
import app.core.ClubNotificationManager;
import app.core.DownloadCenter;
import app.core.DownloadManager;
import app.core.DownloadProgress;
import app.core.EventNames;
import app.core.ExposureTracker;
import app.core.ExternalBookOpener;
import app.core.FeeCallback;
import app.core.FeeCallbackAdapter;
import app.core.FeeManager;
import app.core.FeeResult;
import app.core.FreeCallbacks;
import app.core.FreeData;
import app.core.FreeTrackHelper;
import app.core.HttpCacheAvailableListener;
import app.core.HttpCacheManager;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.JsonCallback;
import app.core.JsonUtils;
import app.core.LocalSettingsStore;
import app.core.LoginGuard;
import app.core.NewUserGiftRepository;
import app.core.NewUserManager;
import app.core.OldUserReturnManager;
import app.core.OpenBookTracker;
import app.core.OpenFileHelper;
import app.core.OverlayState;
import app.core.PdfPluginUpdater;
import app.core.PermissionUtils;
import app.core.PhoneTimeDialogState;
import app.core.PlayManager;
import app.core.PluginLauncher;
import app.core.PushParser;
import app.core.QrCodeGenerator;
import app.core.ReadTimeStore;
import app.core.ReaderState;
import app.core.SettingNavigator;
import app.core.ShareCallback;
import app.core.ShareGuard;
import app.core.ShelfStateHelper;
import app.core.ShelfSyncManager;
import app.core.ShelfChangeNotifier;
import app.core.SkinFontLoader;
import app.core.StringUtils;
import app.core.TTAdManagerHolder;
import app.core.TeenagersModeManager;
import app.core.UiConfig;
import app.core.UrlLauncher;
import app.core.UserPrefs;
import app.core.VoicePlayerListener;
import app.core.VoteState;
import app.core.WeakTwsListener;

/**
 * Every member is static and the class holds no instance state; all shared state lives in the
 * static listener collections and a few public static fields that any caller may read or reassign.
 */
public class PluginRely {
    /**
     * 书籍类型-听书
     */
    @VersionCode(710)
    public static final int BOOKTYPE_VOICE = 26;
    /**
     * 书籍类型- 新听书
     */
    @VersionCode(640)
    public static final int BOOKTYPE_VOICE2 = 27;
    public static final int CODE_LOGIN_ACTIVITY = 0x7000;
    /**
     * Request code that startActivityFee passes to startActivityForResult, so the launching
     * activity can recognise the fee screen's result in onActivityResult.
     */
    public static final int CODE_REQUEST_START_FEE_INTENT = 0x1000;
    public static final int GET_URL_CACHE_INVALID_REQUEST = 4;
    public static final int GET_URL_REQUEST = 2;
    public static final int GET_URL_SAVE_CACHE = 8;
    public static final int GET_URL_USE_CACHE = 1;
    /**
     * Tag values from HttpChannel events that the addToBookShelf listeners check: 0 is handled as
     * a failed request, 5 as a finished string body; any other tag is ignored by those listeners.
     */
    public static final int HTTP_EVENT_ON_ERROR = 0;
    public static final int HTTP_EVENT_ON_FINISH_STRING = 5;
    public static final int HTTP_NET_TYPE_INVALID = -1;
    public static final String ID_SCAN_SD05 = "sd05";
    @VersionCode(680)
    public static final int MSG_ADD_BOOKSHELF_FAIL = 920007;
    @VersionCode(680)
    public static final int MSG_ADD_BOOKSHELF_SUCCESS = 920006;
    public static final int MSG_CLOSETOP = 910027;
    /**
     * Used as the request code when dealWithCarameResult starts ActivityUploadIconEdit in camera
     * mode.
     */
    @VersionCode(7320000)
    public static final int MSG_INTENT_RESULT_ABLUM = 187;
    @VersionCode(7320000)
    public static final int MSG_INTENT_RESULT_CARAME = 186;
    public static final int MSG_ONLINE_EBK3_DOWNLOAD_FINISH = 0x7a;
    public static final int MSG_ONLINE_EBK3_DOWNLOAD_RECV = 0x79;
    /**
     * 3G－cmnet
     */
    public static final int NET_TYPE_3G_CMNET = 5;
    /**
     * 3G－cmwap
     */
    public static final int NET_TYPE_3G_CMWAP = 4;
    /**
     * 4G－cmnet
     */
    public static final int NET_TYPE_4G_CMNET = 7;
    /**
     * 4G－cmwap
     */
    public static final int NET_TYPE_4G_CMWAP = 6;
    /**
     * 移动梦网或其他－cmnet
     */
    public static final int NET_TYPE_CMNET = 1;
    /**
     * 移动梦网或其他－cmwap
     */
    public static final int NET_TYPE_CMWAP = 0;
    public static final int NET_TYPE_CTLTE = 11;//电信wifi4G-CTLTE网络
    public static final int NET_TYPE_CTNET = 10;//电信3G-CTNET网络
    public static final int NET_TYPE_CTWAP = 9;//电信3G-CTWAP网络
    /**
     * 此时发生网络异常
     */
    public static final int NET_TYPE_INVALID = -1;
    public static final int NET_TYPE_UNINET = 8;//联通2G3G网络
    /**
     * 联通wap－uniwap
     */
    public static final int NET_TYPE_UNIWAP = 2;
    /**
     * WIFI
     */
    public static final int NET_TYPE_WIFI = 3;
    public static final int PLATFORM_JUMP_SOURCE_AUTHOR = 5;
    public static final int PLATFORM_JUMP_SOURCE_BOOK_LIBRARY = 2;
    public static final int PLATFORM_JUMP_SOURCE_BOOK_LIST = 4;
    public static final int PLATFORM_JUMP_SOURCE_BOOK_SHELF = 1;
    public static final int PLATFORM_JUMP_SOURCE_GROUP = 6;
    public static final int PLATFORM_JUMP_SOURCE_LOCAL_BOOK = 3;
    public static final int PLATFORM_JUMP_SOURCE_NORMAL = 0;
    /**
     * 播放器播放状态
     */
    @VersionCode(640)
    public static final int PLAYING = 3;
    /**
     * Flag values for startService. They are compared with ==, not tested as bits, so passing both
     * ORed together (0x03) starts neither service.
     */
    @VersionCode(720)
    public static final int SERVICE_FLAG_SUBSCRIBE = 0x01;
    @VersionCode(750)
    public static final int SERVICE_FLAG_VOICE = 0x02;
    @VersionCode(720)
    public static final String SUBSCRIBE_ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.subscribe.clearnotification";
    @VersionCode(720)
    public static final String SUBSCRIBE_ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.subscribe.shownotification";
    @VersionCode(720)
    public static final String SUBSCRIBE_ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.subscribe.updatenotification";
    /**
     * Same value as BOOKTYPE_VOICE2. Used as the format key for deleteAlbum(int), getAudioCount
     * and the two-argument getDownloadStatus.
     */
    @VersionCode(680)
    public static final int TYPE_ALBUM = 27;
    /**
     * Time in milliseconds of the last click that isRapidClick accepted. Shared by every play
     * method that calls isRapidClick, so a play call within 500 ms of another accepted play call
     * is dropped even if it targets a different book.
     */
    public static long lastClickTime;
    /**
     * getAPIVersion returns the same number as a literal, so changing this constant alone does not
     * change what that method reports.
     */
    @VersionCode(742)
    public static final int API_VERSION = 7551500;
    /**
     * getAppVersion also returns this number as its own literal; keep the two in step when
     * editing.
     */
    public static final int APP_VERSION = 206;
    @VersionCode(650)
    public static boolean mRefreshBookDetail;
    public static final String URL_BASE_PHP = URL.URL_BASE_PHP;
    @VersionCode(7290000)
    public static final String URL_BASE_PHP_WEB_ROOT = URL.URL_BASE_PHP_WEB_ROOT;
    public static final String URL_BASE_CPS = URL.URL_BASE_CPS;
    public static final String URL_CLOUD_MY_NOTEBOOK = URL.URL_CLOUD_MY_NOTEBOOK;
    /**
     * Unlike their final neighbours these two fields can be reassigned by callers; reassigning
     * them changes only the copy here and not the field in URL.
     */
    @VersionCode(730)
    public static String URL_UC_HTTPS_BASE = URL.URL_UC_HTTPS_BASE;
    @VersionCode(730)
    public static String URL_RESTORE = URL.URL_RESTORE;
    @VersionCode(663)
    public static final String URL_COVER_DOWNLOAD = URL.URL_COVER_DOWNLOAD;
    @VersionCode(620)
    public static final String URL_BOOK_ONLINE_DETAIL = URL.URL_BOOK_ONLINE_DETAIL;
    //书籍详情
    @VersionCode(720)
    public static final String URL_BOOK_DETAIL = URL.URL_BOOK_DETAIL;
    @VersionCode(640)
    public static Set<OnDownloadStateChangedListener> downloadStateListeners = new LinkedHashSet<>();
    /**
     * A copy-on-write list, so playStateDispatcher can iterate it while a listener adds or removes
     * listeners during a callback. Duplicates are kept: a listener added twice is called twice,
     * and one remove call takes out only one copy.
     */
    public static CopyOnWriteArrayList<OnPlayStateChangedListener> playStateListeners = new CopyOnWriteArrayList<>();

    /**
     * 将播放器回调分发给插件注册的监听
     */
    @VersionCode(640)
    public static VoicePlayerListener playStateDispatcher = new VoicePlayerListener() {

        // Each override below converts the host ChapterBean with bean2Bundle inside the loop, once
        // per listener, so every listener gets its own Bundle. With no listeners registered
        // nothing is converted. Extra host arguments such as processResult are not passed on.
        @Override
        public void cancel(int arg1, int arg2) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.cancel(arg1, arg2);
            }
        }

        // Forwards the fee task to each listener as a Bundle.
        @Override
        public void loadFeeTasker(ChapterBean bookHistory) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.loadFeeTasker(bookHistory.bean2Bundle());
            }
        }

        @Override
        public void loadPlayTasker(int bookId, int resId) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.loadPlayTasker(bookId, resId);
            }
        }

        // The processResult string from the host is dropped; listeners only receive the chapter
        // Bundle.
        @Override
        public void loadPlayTaskerFinish(ChapterBean bookHistory, String processResult) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.loadPlayTaskerFinish(bookHistory.bean2Bundle());
            }
        }

        // percent is passed through unchanged.
        @Override
        public void onBufferingProgressChanged(ChapterBean bookHistory, int percent) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.onBufferingProgressChanged(bookHistory.bean2Bundle(), percent);
            }
        }

        // Media errors are forwarded without a chapter, since the host call carries none.
        @Override
        public void onMediaError(int what, int extra, Exception e) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.onMediaError(what, extra, e);
            }
        }

        // duration is forwarded as the host gives it.
        @Override
        public void onMediaParepared(ChapterBean bookHistory, int duration) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.onMediaParepared(bookHistory.bean2Bundle(), duration);
            }
        }

        // voicePosition is forwarded unchanged for each listener.
        @Override
        public void onPlayPositionChanged(ChapterBean bookHistory, int voicePosition) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.onPlayPositionChanged(bookHistory.bean2Bundle(), voicePosition);
            }
        }

        // processResult is dropped here as well; listeners get the Bundle and the numeric
        // voiceState only.
        @Override
        public void onPlayerStateChanged(ChapterBean bookHistory, String processResult, int voiceState) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.onPlayerStateChanged(bookHistory.bean2Bundle(), voiceState);
            }
        }

        // Forwards in the same way as the overridden three-argument variant above.
        public void loadPlayTaskerFinish(ChapterBean bookHistory) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.loadPlayTaskerFinish(bookHistory.bean2Bundle());
            }
        }

        // Forwards in the same way as the overridden variant with processResult.
        public void onPlayerStateChanged(ChapterBean bookHistory, int voiceState) {
            for (OnPlayStateChangedListener listener : playStateListeners) {
                listener.onPlayerStateChanged(bookHistory.bean2Bundle(), voiceState);
            }
        }
    };
    /**
     * Plain ArrayList iterated by the clock listener in the static initializer with a for-each
     * loop, so adding or removing a callback from inside clockTimer or clockTimerFinish would
     * throw ConcurrentModificationException. Duplicates are allowed.
     */
    @VersionCode(640)
    public static ArrayList<ProxyAlarmClockCallback> clockTimerCallbacks = new ArrayList<>();
    /**
     * HashSet created in the static initializer: adding the same callback twice keeps one entry,
     * and callbacks are called in no fixed order.
     */
    @VersionCode(640)
    public static Set<ProxyVoiceActionCallback> clubFeeCallbacks;
    /**
     * The single fee callback handed to ChapterServiceApi by addClubFeeCallback; it fans every
     * result out to clubFeeCallbacks.
     */
    @VersionCode(640)
    public static FeeCallback<FeeResult> mClubFeeCallback;

    static {
        // Registered once, when the class is initialised; nothing here removes it. It forwards
        // leftSeconds and the finish event to every entry of clockTimerCallbacks, so plugins only
        // need addClockTimerCallback.
        ClockTimerManager.getInstance().addListener(new ClockTimerManager.ClockTimerListener() {
            @Override
            public void clockTimer(long leftSeconds) {
                for (ProxyAlarmClockCallback alarmClockCallback : clockTimerCallbacks) {
                    alarmClockCallback.clockTimer(leftSeconds);
                }
            }

            @Override
            public void clockTimerFinish() {
                for (ProxyAlarmClockCallback alarmClockCallback : clockTimerCallbacks) {
                    alarmClockCallback.clockTimerFinish();
                }
            }
        });
        // Assigned in the static initializer, which runs before any static method, so
        // addClubFeeCallback never sees a null set.
        clubFeeCallbacks = new HashSet<>();
        // Each result is converted with FeeResult.toBundle once per registered callback before it
        // is delivered.
        mClubFeeCallback = new FeeCallback<FeeResult>() {

            @Override
            public void onActionCancel(FeeResult result) {
                for (ProxyVoiceActionCallback callback : clubFeeCallbacks) {
                    callback.onActionCancel(FeeResult.toBundle(result));
                }
            }

            @Override
            public void onActionFailed(FeeResult result) {
                for (ProxyVoiceActionCallback callback : clubFeeCallbacks) {
                    callback.onActionFailed(FeeResult.toBundle(result));
                }
            }

            @Override
            public void onActionSuccess(FeeResult result) {
                for (ProxyVoiceActionCallback callback : clubFeeCallbacks) {
                    callback.onActionSuccess(FeeResult.toBundle(result));
                }
            }
        };
    }

    /**
     * Returns the live registry as a raw type, not a copy; changes made through it affect dispatch
     * directly.
     */
    public static CopyOnWriteArrayList getPlayStateListeners() {
        return playStateListeners;
    }

    /**
     * 后台发送书籍到前台书架
     *
     * @param args : 包含书籍基本信息 的HashMap
     * @return true 加入成功，false 加入失败
     */
    @VersionCode(640)
    public static boolean add2Bookshelf(HashMap<String, String> args) {
        // A null map returns false without touching the shelf.
        if (args != null) {
            try {
                // A missing or non-numeric "type" makes parseInt throw; the catch below logs it
                // and the method returns false.
                int bookType = Integer.parseInt(args.get("type"));
                // Only the two voice book types are added; any other parsed type falls through to
                // false.
                if (bookType == BOOKTYPE_VOICE || bookType == BOOKTYPE_VOICE2) {
                    AudioDataManager.addToBookshelf(bookType, args);
                    // Shelf state is refreshed only after AudioDataManager.addToBookshelf returns
                    // without throwing.
                    ShelfStateHelper.getInstance().refreshShelfState(1);
                    return true;
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
        }
        return false;
    }

    /**
     * The listener is handed to PlayManager; this class keeps no copy of it.
     */
    @VersionCode(7470000)
    public static void addChangeChapterAutoListener(OnChangeChapterAudoListener listener) {
        PlayManager.getInstance().addChapterChangeListener(listener);
    }

    /**
     * 添加定时停止回调
     */
    @VersionCode(640)
    public static void addClockTimerCallback(ProxyAlarmClockCallback proxyAlarmClockCallback) {
        // No duplicate check, so registering the same callback twice makes it fire twice per tick.
        clockTimerCallbacks.add(proxyAlarmClockCallback);
    }

    /**
     * Hands the shared mClubFeeCallback to ChapterServiceApi on every call, then stores the plugin
     * callback in clubFeeCallbacks, where a second add of the same callback is ignored.
     */
    @VersionCode(640)
    public static void addClubFeeCallback(ProxyVoiceActionCallback callback) {
        ChapterServiceApi.getInstance().addFeeCallback(mClubFeeCallback);
        clubFeeCallbacks.add(callback);
    }

    /**
     * Goes straight to BatchDownloaderManager; the local downloadStateListeners set is not
     * involved.
     */
    @VersionCode(640)
    public static void addDownloadStateCallback(OnDownloadStateChangedListener callbackListener) {
        BatchDownloaderManager.instance().addDownloadObserver(callbackListener);
    }

    @VersionCode(742)
    public static void addLimitFree(String bookId, long time) {
        BookStoreManager.getInstance().addLimitFree(bookId, time);
    }

    /**
     * 设置播放状态回调
     *
     * @param callbackListener 回调
     */
    @VersionCode(640)
    public static void addPlayStateCallback(OnPlayStateChangedListener callbackListener) {
        // The dispatcher is set on PlayManager before the listener joins the list, so once a
        // listener is registered the dispatcher is already installed. removePlayStateCallback
        // never unsets it; with zero listeners the dispatcher still runs and loops over an empty
        // list.
        PlayManager.getInstance().setPlayerCallback(playStateDispatcher);
        playStateListeners.add(callbackListener);
    }

    @VersionCode(7100000)
    public static void addShelfLongClickListener(IPluginShelfLongClickListener l) {
        BookShelfFragment.addShelfLongClickListener(l);
    }

    /**
     * 设置签名
     */
    @VersionCode(720)
    public static void addSignParam(Map<String, String> params) {
        AccountLogin.signWithHash(params);
    }

    /**
     * 添加一本书到本地书架
     */
    @VersionCode(680)
    public static void addToBookShelf(final int bookId) {
        // Shared download state is reset to 0 before the request starts.
        BookshelfDownloadState.status = 0;
        // A new HttpChannel per call; it is not returned, so the caller cannot cancel this
        // request.
        HttpChannel http = new HttpChannel();
        String url = URL.URL_BOOKSHELF_DOWNLOAD_BOOK + String.valueOf(bookId);
        // The listener reports failure through BookshelfAddHelper.notifyAddResult(bookId, false);
        // success is left to BookshelfController.
        http.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int tag, Object msg) {
                // Error events report failure at once; tags other than error and finished-string
                // do nothing.
                if (tag != HTTP_EVENT_ON_ERROR) {
                    if (tag == HTTP_EVENT_ON_FINISH_STRING && msg != null) {
                        try {
                            String json = (String) msg;
                            JSONObject object = new JSONObject(json);
                            // A status of 937264 shows the out-of-stock toast and returns without
                            // reporting an add result. A body without "status" or "command" throws
                            // here or below, and the catch reports failure.
                            if (object.getInt("status") == 937264) {
                                APP.showToast(R.string.book_out_of_stock);
                                return;
                            }
                            // The "command" object is what BookshelfController parses; the outer
                            // wrapper is not passed on.
                            JSONObject jsonObject = object.getJSONObject("command");
                            // Marks the command so the controller only adds to the shelf and does
                            // not start a download.
                            jsonObject.put("jsonClientAddToBookshelfOnly", true);
                            /**仅添加到书架，不进行下载**/
                            BookshelfController.controller.addBookFromJson(jsonObject, false, false, false);
                        } catch (Exception e) {
                            // Any parse or controller exception is treated as a failed add for
                            // this bookId.
                            BookshelfAddHelper.notifyAddResult(bookId, false);
                        }
                    }
                } else {
                    BookshelfAddHelper.notifyAddResult(bookId, false);
                }
            }
        });
        // Common URL parameters are appended before the GET is sent.
        http.getUrlString(URL.appendURLParam(url));
    }

    /**
     * 设置签名： 用户 Id tag
     */
    @VersionCode(650)
    public static void addUserSignParam(Map<String, String> params) {
        AccountLogin.signWithAccount(params);
    }

    @VersionCode(680)
    public static void addViewAudioPlayEntry(PlayTrendsView v) {
        ExposureTracker.addEntry(v);
    }

    /**
     * Same result as URL.appendURLParam; openWebView2Url and openWebView2UrlInNewWeb use it to
     * build their target URLs.
     */
    public static String appendURLParam(String url) {
        return URL.appendURLParam(url);
    }

    /**
     * Returns the live clock callback list as a raw type; getAlarmClockCallbacks returns the same
     * list with a generic type.
     */
    public static ArrayList getClockTimerCallbacks() {
        return clockTimerCallbacks;
    }

    /**
     * Returns the live set, not a copy.
     */
    public static Set getClubFeeCallbacks() {
        return clubFeeCallbacks;
    }

    @VersionCode(640)
    public static void cancelAlarmClock() {
        ClockTimerManager.getInstance().cancelAlarm();
    }

    @VersionCode(640)
    public static void cancelNotificationClub() {
        ClubNotificationManager.getInstance().cancel();
    }

    @VersionCode(710)
    public static boolean checkAccountBindPhone() {
        return Account.getInstance().hasBindPhone();
    }

    @VersionCode(7320000)
    public static boolean checkCameraPermissionIfNotRequest(Runnable runnable) {
        return PermissionUtils.checkCameraPermission(runnable);
    }

    /**
     * Any exception, including one from an unknown bookType, is logged and reported as not
     * downloaded.
     */
    @VersionCode(710)
    public static boolean checkIsDownloaded(int itemID, int itemType, int bookType) {
        try {
            return BookFormatManager.getInstance().getFormatHandler(bookType).isDownloaded(itemID, itemType);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        }
    }

    /**
     * The handler is picked by bookFormat, and bookType is passed to it as the first argument.
     * There is no catch here, so handler exceptions reach the caller.
     */
    @VersionCode(710)
    public static List<Integer> checkListDownloaded(int bookType, List<Integer> relativeChapterIds, int bookFormat) {
        return BookFormatManager.getInstance().getFormatHandler(bookFormat).listDownloaded(bookType, relativeChapterIds);
    }

    @VersionCode(7241000)
    public static boolean checkPermission(String permission) {
        return PermissionUtils.checkPermission(permission);
    }

    @VersionCode(7250000)
    public static boolean checkPermissionIfNotRequest(String permission, String strDialogText, Runnable onGetPermission) {
        return PermissionUtils.checkPermissionIfNotRequest(permission, strDialogText, onGetPermission);
    }

    /**
     * Returns false when there is no current activity, without checking the permission.
     */
    @VersionCode(7241000)
    public static boolean checkSDCardPermission() {
        return APP.getCurrActivity() != null && PermissionUtils.checkSDCardPermission(APP.getCurrActivity());
    }

    @VersionCode(710)
    public static boolean checkTaskExist(int type, int bookId, int chapterId) {
        return BatchDownloaderManager.instance().isTaskExist(type, bookId, chapterId);
    }

    @VersionCode(7100000)
    public static void clearOnlineSearchKeys() {
        if (APP.mSearchKeys != null) {
            APP.mSearchKeys = null;
        }
    }

    @VersionCode(640)
    public static void clickEvent(ArrayMap<String, String> args, boolean isRealTime, EventConfig config) {
        BEvent.clickEvent(args, isRealTime, config);
    }

    /**
     * Builds a non-realtime config with its own log file under the ".analysis" external files
     * directory and scene 7; showEventNoRealtime builds the same shape with scene 6 and a
     * different file.
     */
    @VersionCode(7190000)
    public static void clickEventNoRealtime(String params) {
        EventConfig config = new EventConfig.Builder()
                .setLogPath(getAppContext().getExternalFilesDir(".analysis") + File.separator
                        + ".mob_analysis_no_realtime_click")
                .setScene(7)
                .setTopic(EventNames.USER_CLICK_NRT_EVENT)
                .build();
        // Sent through event(String, String, EventConfig), which passes the topic, params and
        // config to BEvent.event.
        event(EventNames.USER_CLICK_NRT_EVENT, params, config);
    }

    /**
     * 500ms 内的重复点击返回 true
     */
    public static boolean isRapidClick() {
        // A click is rapid only when it comes more than 0 and less than 500 ms after the last
        // accepted click. Rapid clicks do not move lastClickTime, so the window is measured from
        // the last accepted click. For example, clicks at 1000, 1300 and 1600 ms: 1300 is rapid
        // (300 ms) and stays unrecorded, 1600 is 600 ms after 1000 and is accepted.
        long curClickTime = System.currentTimeMillis();
        long lastTime = lastClickTime;
        // A zero or negative gap, for example when the clock moves backwards, counts as not rapid
        // and is recorded.
        boolean isClickFast = (curClickTime - lastTime > 0L) && (curClickTime - lastTime < 500L);
        if (!isClickFast) {
            lastClickTime = curClickTime;
        }
        return isClickFast;
    }

    @VersionCode(7290000)
    public static void dealWithCarameResult() {
        // In camera mode the captured image is sent to ActivityUploadIconEdit with the icon Uri
        // under "Album". Both branches need a current activity, and the else branch casts it to
        // ActivityBase, so any other activity type throws ClassCastException.
        if (AlbumBrowser.cameraMode) {
            Intent intent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
            intent.putExtra("Album", AlbumBrowser.getIconUri());
            APP.getCurrActivity().startActivityForResult(intent, MSG_INTENT_RESULT_ABLUM);
        } else {
            // Outside camera mode the icon Uri is turned into a path and opened in the album
            // editor with its last argument set to true.
            String path = AlbumBrowser.convertUri(AlbumBrowser.getIconUri().toString());
            AlbumBrowser.startEdit((ActivityBase) APP.getCurrActivity(), path, true);
        }
    }

    @VersionCode(7290000)
    public static String decryptCbc(String content, String key) throws Exception {
        return AesCipher.decryptCbc(content, key);
    }

    @VersionCode(660)
    public static void deleteAlbum(int itemBookId) {
        // Always uses the TYPE_ALBUM handler; deleteAlbum(int, int) lets the caller choose the
        // type.
        BookFormatManager.getInstance().getFormatHandler(TYPE_ALBUM).deleteBook(String.valueOf(itemBookId));
    }

    @VersionCode(7120000)
    public static void dismissPopupView() {
        Util.dismissPopupView();
    }

    public static void doAfterLogin(Activity act, Runnable runnable) {
        LoginGuard.requireLoginThen(act, runnable);
    }

    public static void downloadEbk3(int fileType, String filePath, int type, String category, boolean needTask, HashMap<String, Object> map) {
        DownloadManager.getInstance().startEbk3Download(fileType, filePath, type, category, needTask, map);
    }

    @VersionCode(79000)
    public static void downloadImage(String imageUrl, String name, int width, int height, Bitmap.Config config) {
        ZyImageLoader.getInstance().downloadImage(imageUrl, name, width, height, config);
    }

    /**
     * Sets both scroll gestures to the same value; use setEnableScrollToLeft or
     * setEnableScrollToRight to change only one.
     */
    public static void enableGesture(boolean enable) {
        APP.setEnableScrollToLeft(enable);
        APP.setEnableScrollToRight(enable);
    }

    @VersionCode(7290000)
    public static String encryptCbc(String content, String key) throws Exception {
        return AesCipher.encryptCbc(content, key);
    }

    public static void event(String topic, HashMap<String, String> args) {
        BEvent.event(topic, args);
    }

    @VersionCode(710)
    public static void eventUc(ArrayMap<String, String> args) {
        BEvent.eventUc(args);
    }

    @VersionCode(7290000)
    public static void executeNewUserGiftRepositoryAction(@NonNull Bundle bundle, @Nullable Observer observer) {
        NewUserGiftRepository.getInstance().execute(bundle, observer);
    }

    @VersionCode(710)
    public static void feeAsync(int bookType, int bookId, ArrayList<Integer> relativeChapterIds, String referFrom, int bid_source,
                                boolean batchDownload, int downloadPrice, FeeCallback<FeeResult> callback) {
        ChapterServiceApi.getInstance().submitFee(bookType, bookId, relativeChapterIds, referFrom, bid_source,
                batchDownload, downloadPrice, callback);
    }

    @VersionCode(7120000)
    public static void fetchSameAudioInfo(String key) {
        new ChapterLoader().loadChapter(key, null);
    }

    @VersionCode(7470000)
    public static void finishFeeAndPlay(int bookId, int chapterId) {
        // Posted to the UI thread, so it may be called from any thread; the activity is read when
        // the Runnable runs, not when the method is called.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currActivity = APP.getCurrActivity();
                // Only an ActivityFee on top is finished; otherwise nothing happens and no
                // broadcast is sent.
                if (currActivity instanceof ActivityFee) {
                    currActivity.finish();
                    // The unlock broadcast is local to the app and is sent only after the fee
                    // screen has been finished.
                    Intent intent = new Intent("ACTION_UNLOCK_AUDIO_REWARD_VIDEO");
                    LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
                }
            }
        });
    }

    @VersionCode(7440000)
    public static void fixVideoViewAnim(boolean fix) {
        ExposureTracker.fixVideoViewAnim(fix);
    }

    @VersionCode(730)
    public static Spanned fromHtml(String html, int type) {
        return ZyEditorHelper.fromHtml(html, type);
    }

    /**
     * 只是取出带表情的文本
     */
    @VersionCode(730)
    public static String fromHtmlOnlyHandleEmot(String html) {
        // Uses fromHtml type 3 and then flattens the Spanned to plain text, so any spans are lost.
        return ZyEditorHelper.fromHtml(html, 3).toString();
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int width, int height) {
        // The overloads chain: black is the default colour here, the next adds a null logo, and
        // the one after that picks a path in the cache directory and a -1 background before
        // QrCodeGenerator writes the file.
        return generateQRImage(content, width, height, Color.BLACK);
    }

    @VersionCode(7470000)
    public static Stack<Activity> getActivityStack() {
        // Returns AudioCoverManager's stack of live activities as given, not a copy.
        return AudioCoverManager.getInstance().getAliveActivityStack();
    }

    @VersionCode(7430000)
    public static boolean getAddShelfButtonIsShow(Activity activity) {
        // False for any activity other than Activity_BookBrowser_TXT, and for one whose browser
        // fragment is not yet created.
        if (activity instanceof Activity_BookBrowser_TXT) {
            Activity_BookBrowser_TXT act = (Activity_BookBrowser_TXT) activity;
            if (act.getBookBrowserFragment() != null) {
                return act.getBookBrowserFragment().getIsAddShelf();
            }
        }
        return false;
    }

    @VersionCode(7270000)
    public static List<ProxyAlarmClockCallback> getAlarmClockCallbacks() {
        return clockTimerCallbacks;
    }

    public static Context getAppContext() {
        return APP.getAppContext();
    }

    @VersionCode(7410000)
    public static String getAppId() {
        return Device.appKey;
    }

    @VersionCode(640)
    public static int getAudioCount(int bookId) {
        return AudioDataManager.countPrograms(TYPE_ALBUM, bookId);
    }

    /**
     * 自动订书
     */
    @VersionCode(670)
    public static int getAutoOrderSign(int bookId) {
        // Converts the boolean to the 1 or 0 sign that plugins expect.
        return FeeManager.isAutoOrderBook(bookId) ? 1 : 0;
    }

    public static Bitmap getBlurBitmap(Bitmap bitmap, int width, int height) {
        return ImageBlur.blur(bitmap, width, height);
    }

    /**
     * bookId 为空时从 url 的参数中取
     */
    public static String getBookId(String bookId, String url) {
        // Looks for an id only when bookId is empty and url starts with "http", trying query keys
        // bid, then bookId, then bookid. For a url whose query has bookId=12 and no bid the result
        // is "12". If none of the keys is present getQueryParameter returns null, so an empty
        // bookId comes back as null.
        if (TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                bookId = uri.getQueryParameter("bid");
            }
            if (TextUtils.isEmpty(bookId)) {
                bookId = uri.getQueryParameter("bookId");
            }
            if (TextUtils.isEmpty(bookId)) {
                bookId = uri.getQueryParameter("bookid");
            }
        }
        return bookId;
    }

    public static String getBookItemFile(int bookId) {
        // An empty string, not null, means the book is not in the database.
        BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
        return bookItem == null ? "" : bookItem.mFile;
    }

    @VersionCode(620)
    public static String getBookstoreConfigPath() {
        return PluginUtil.getPlugDir("pluginwebdiff_config") + "BookstoreConfig";
    }

    public static String getCacheDir() {
        return PATH.getCacheDir();
    }

    public static Bitmap getCachedBitmap(String key) {
        return VolleyLoader.getInstance().getCachedBitmap(key);
    }

    @VersionCode(620)
    public static String getChannelId() {
        return Device.channel;
    }

    /**
     * 取出带表情中的图片
     */
    @VersionCode(730)
    public static String getClipTextFromSpanned(CharSequence t) {
        return ZyEditorHelper.getClipTextFromSpanned(t);
    }

    @VersionCode(640)
    public static long getClockingTime() {
        return ClockTimerManager.getInstance().getClockingTime();
    }

    @VersionCode(630)
    public static int getColor(int id) {
        return ThemeManager.getInstance().getColor(id);
    }

    @VersionCode(7170000)
    public static long getCoreTimeStamp() {
        return core.getTimeStamp();
    }

    public static String getCoverDir() {
        return PATH.getCoverDir();
    }

    /**
     * bgTag is not read. When oldCoverPath is empty, the cover cache path becomes the cover
     * directory plus the MD5 of coverUrl plus ".jpg".
     */
    public static Drawable getCoverDrawable(Context context, int resetDefaultResId, String bgTag, String oldCoverPath, String coverUrl) {
        if (TextUtils.isEmpty(oldCoverPath)) {
            String name = MD5.getMD5(coverUrl);
            oldCoverPath = PATH.getCoverDir() + name + ".jpg";
        }
        final String coverCachePath = oldCoverPath;
        // The default bitmap's size fixes the size used for the cache lookup and the network
        // request, so the default resource must decode to a bitmap.
        Bitmap reset = VolleyLoader.getInstance().get(context, resetDefaultResId, "pluginweb_search");
        int width = reset.getWidth();
        int height = reset.getHeight();
        // Looks the cover up in the memory cache at the default bitmap's size.
        Bitmap cache = VolleyLoader.getInstance().getCachedBitmap(coverCachePath, width, height);
        // The drawable shows the cached cover if there is one, otherwise the default bitmap until
        // the network load below sets a cover.
        final DrawableCover cover = new DrawableCover(context, null, reset, cache, -1);
        // Only a missing or invalid cached bitmap starts a network load; the drawable is returned
        // at once either way.
        if (BitmapUtil.isInvalid(cache)) {
            VolleyLoader.getInstance().get(coverUrl, coverCachePath, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // The cache key check makes sure a response is applied only when it belongs to
                    // this cover path.
                    if (!BitmapUtil.isInvalid(response.mBitmap) && response.mCacheKey.equals(coverCachePath)) {
                        cover.setCover(response.mBitmap);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            }, width, height);
        }
        return cover;
    }

    @VersionCode(640)
    public static Bundle getCurPlayTaskerClub() {
        // Returns null when PlayManager has no current task.
        ChapterBean curPlayTasker = PlayManager.getInstance().getCurPlayTasker();
        if (curPlayTasker != null) {
            return curPlayTasker.bean2Bundle();
        }
        return null;
    }

    /**
     * 当前是否显示有弹窗
     */
    @VersionCode(7120000)
    public static int getCurPopupViewCount() {
        return Util.getCurPopupViewCount();
    }

    @VersionCode(7280000)
    public static int getCurTabIndex() {
        return MainTabConfig.currentTab;
    }

    @VersionCode(720)
    public static Activity getCurrActivity() {
        return APP.getCurrActivity();
    }

    @VersionCode(7131000)
    public static int getCurrentMode() {
        return FreeControl.getInstance().getCurrentMode();
    }

    /**
     * @return 0:bookId / 1:resId / 2:bookFormat
     */
    @VersionCode(640)
    public static int[] getCurrentPlayBookClub() {
        // Indexes of the returned array are listed in the javadoc above.
        PlayManager playManager = PlayManager.getInstance();
        // Any state other than PLAYING (3) returns zeros.
        if (playManager.getPlayState() != PLAYING) {
            return new int[]{0, 0};
        }
        // While playing with a live audio player the values come from PlayManager.curChapter.
        if (playManager.audioPlayer != null) {
            ChapterBean curChapter = playManager.curChapter;
            return new int[]{curChapter.mBookId, curChapter.mChapterId, curChapter.mType};
        }
        return new int[]{0, 0, 0};
    }

    @VersionCode(7470000)
    public static String getCurrentTabText() {
        // Reads MainTabConfig.previousTab, not currentTab, which getCurTabIndex returns. Indexes 0
        // to 4 map to fixed tab labels; any other value gives "unknown".
        int tab = MainTabConfig.previousTab;
        if (tab == 0) {
            return "首页";
        }
        if (tab == 1) {
            return "出版";
        }
        if (tab == 2) {
            return "小说";
        }
        if (tab == 3) {
            return "书架";
        }
        if (tab == 4) {
            return "我的";
        }
        return "unknown";
    }

    @VersionCode(620)
    public static long getCustomEventDelay(int eventType) {
        long customEventDelay;
        // Only event type 2 reads the stored "uploadBookstoreDelay"; every other type starts from
        // 0.
        if (eventType != 2) {
            customEventDelay = 0L;
        } else {
            customEventDelay = SPHelper.getInstance().getLong("uploadBookstoreDelay", 0L);
        }
        // Any value of 0 or less becomes 300000. For example, type 2 with a stored 60000 returns
        // 60000, type 2 with nothing stored returns 300000, and type 5 always returns 300000.
        return customEventDelay <= 0L ? 300000L : customEventDelay;
    }

    @VersionCode(7310000)
    public static int getDgValue() {
        return ChannelConfig.dgValue;
    }

    @VersionCode(7200000)
    public static int getDiffShapeScreenLeftPadding() {
        return NotchScreenConfig.getLeftPadding();
    }

    @VersionCode(7170000)
    public static int getDiffShapeScreenTopPadding() {
        return NotchScreenConfig.getTopPadding();
    }

    public static int getDimen(int id) {
        return ThemeManager.getInstance().getDimensionPixelSize(id);
    }

    public static int getDisplayHeight() {
        return DeviceInfor.DisplayHeight();
    }

    public static int getDisplayWidth() {
        return DeviceInfor.DisplayWidth();
    }

    public static String getDownloadFullIconPathHashCode(String url) {
        return FileDownloadConfig.getDownloadFullIconPathHashCode(url);
    }

    public static Object[] getDownloadInfo(Serializable serializable) {
        // Anything other than a DOWNLOAD_INFO, including null, returns null. Otherwise the array
        // holds the file path, a canDownload Boolean and the percentage, in that order.
        if (DOWNLOAD_INFO.class.isInstance(serializable)) {
            DOWNLOAD_INFO downloadInfo = (DOWNLOAD_INFO) serializable;
            int downloadStatus = downloadInfo.downloadStatus;
            // Statuses -1, 0 and 4 count as downloadable; every other status gives false.
            boolean canDownload = downloadStatus == -1 || downloadStatus == 4 || downloadStatus == 0;
            return new Object[]{
                    downloadInfo.filePathName,
                    canDownload,
                    downloadInfo.mPercentage
            };
        }
        return null;
    }

    @VersionCode(640)
    public static float getDownloadPercent(int type, int bookId) {
        return BatchDownloaderManager.instance().getDownloadPercent(type, bookId);
    }

    @VersionCode(640)
    public static DownloadStatus getDownloadStatus(int type, int bookId) {
        // Uses TYPE_ALBUM as the book format; the three-argument overload takes it explicitly.
        return getDownloadStatus(type, bookId, TYPE_ALBUM);
    }

    @VersionCode(630)
    public static Drawable getDrawable(int id) {
        return ThemeManager.getInstance().getDrawable(id);
    }

    @VersionCode(7270000)
    public static DriftBottleConn getDriftBottleConn() {
        return Injection.provideDriftBottle();
    }

    /**
     * 是否夜间模式
     */
    public static boolean getEnableNight() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    /**
     * 取得向后滚动手势开关状态，true为打开状态，false为关闭状态
     */
    @VersionCode(742)
    public static boolean getEnableScrollToLeft() {
        return APP.getEnableScrollToLeft();
    }

    /**
     * 取得向前滚动手势开关状态，true为打开状态，false为关闭状态
     */
    @VersionCode(742)
    public static boolean getEnableScrollToRigh() {
        return APP.getEnableScrollToRigh();
    }

    @VersionCode(7280000)
    public static int getFirstEnterTabIndext() {
        // Returns 0 when "first_enter_index" was never stored.
        return SPHelper.getInstance().getInt("first_enter_index", 0);
    }

    @VersionCode(750)
    public static BaseFragment getFragment(String fragmentName, Bundle arg) {
        return ActivityLauncher.createFragment(fragmentName, arg);
    }

    @VersionCode(7140000)
    public static String getFreeAdDialogUrl() {
        return FreeControl.getInstance().getFreeAdDialogUrl();
    }

    @VersionCode(7140000)
    public static String getFreeAdUrl() {
        return FreeControl.getInstance().getFreeAdUrl();
    }

    @VersionCode(7131000)
    public static String getFreeModeMineUrl() {
        // An empty string, not null, means free data has not been loaded.
        if (FreeControl.getInstance().getFreeData() != null) {
            return FreeControl.getInstance().getFreeData().getMineUrl();
        }
        return "";
    }

    public static String getHostVersion() {
        return Device.getP3();
    }

    @VersionCode(640)
    public static Bundle getLastPlayTasker(int bookId) {
        ChapterBean bookHistory = PlayManager.getInstance().loadLastChapter(bookId);
        if (bookHistory != null) {
            return bookHistory.bean2Bundle();
        }
        return null;
    }

    @VersionCode(7160000)
    public static long getLocalAllListenTime() {
        return Util.getLocalAllListenTime();
    }

    public static long getLocalAllReadingTime() {
        return Util.getLocalAllReadingTime();
    }

    public static LocalSearchBookInfo getLocalBook(int bookId, String bookPath) {
        LocalSearchBookInfo localSearchBookInfo = new LocalSearchBookInfo();
        BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
        // A book missing from the database is still returned when bookPath names an existing file
        // under the book directory; only the path and status 4 are set then, and other fields keep
        // their defaults.
        if (bookItem == null) {
            if (!TextUtils.isEmpty(bookPath)) {
                String fullPath = PATH.getBookDir() + bookPath;
                if (FILE.isExist(fullPath)) {
                    localSearchBookInfo.mBookPath = fullPath;
                    localSearchBookInfo.mDownloadStatus = 4;
                    return localSearchBookInfo;
                }
            }
            return null;
        }
        localSearchBookInfo.mBookName = bookItem.mName;
        localSearchBookInfo.mBookPath = bookItem.mFile;
        localSearchBookInfo.mCoverPath = bookItem.mCoverPath;
        localSearchBookInfo.mID = bookItem.mID;
        localSearchBookInfo.mType = bookItem.mType;
        localSearchBookInfo.mBookId = bookItem.mBookID;
        // Cartoon books report status 4 without looking up download state.
        if (BookUtils.isCartoon(bookItem.mDownTotalSize)) {
            localSearchBookInfo.mDownloadStatus = 4;
            return localSearchBookInfo;
        }
        // 下载信息
        DOWNLOAD_INFO info = DownloadManager.getInstance().getDownloadInfo(bookItem.mFile);
        // A known download entry supplies percent and status; without one, an existing file counts
        // as status 4 and a missing file returns null.
        if (info != null) {
            localSearchBookInfo.mDownloadPercent = (float) info.mPercentage;
            localSearchBookInfo.mDownloadStatus = info.downloadStatus;
        } else {
            if (!FILE.isExist(bookItem.mFile)) {
                return null;
            }
            localSearchBookInfo.mDownloadStatus = 4;
        }
        return localSearchBookInfo;
    }

    public static Drawable getLocalBookCover(LocalSearchBookInfo localbook) {
        // Builds a cover from the name, path and type with zero download progress, and passes
        // mBookId == 0 as the final flag.
        BookCoverDrawable drawable = new BookCoverDrawable(APP.getAppContext(), localbook.mBookName, localbook.mBookPath,
                BitmapUtil.getCoverType(localbook.mType), new DownloadProgress(0), false, false, (byte) 3, localbook.mType,
                localbook.mBookId == 0);
        drawable.setmIsFolderBook(false);
        return drawable;
    }

    public static ArrayList<BookExtraInfo> getLocalBookInfo(String fuzzyKey, String lastName, String sortinfo) {
        return DBAdapter.getInstance().getBookExtraInfos(fuzzyKey, lastName, sortinfo);
    }

    public static String getLocalBookSortInfosByFuzzyKey(String key) {
        return DBAdapter.getInstance().getBookExtraSortInfosByFuzzyKey(key);
    }

    public static String getMD5(String message) {
        return MD5.getMD5(message);
    }

    /**
     * 获取网络类型
     */
    public static int getNetType() {
        return Device.getNetType();
    }

    public static int getNetTypeImmediately() {
        return DeviceInfor.getNetTypeImmediately(APP.getAppContext());
    }

    /**
     * @return 返回新用户的活动ID
     */
    @VersionCode(7260000)
    public static String getNewUserActId() {
        return NewUserManager.getInstance().getNewUserActId();
    }

    /**
     * @return 返回新用户落地页URL
     */
    @VersionCode(7260000)
    public static String getNewUserUrl() {
        return NewUserManager.getInstance().getNewUserUrl();
    }

    @VersionCode(7320000)
    public static String getNickName() {
        return Account.getInstance().getNickName();
    }

    @VersionCode(610)
    public static View[] getNightShadowView(Activity activity) {
        // Only the decor view's direct children are searched, so a NightShadowView nested deeper
        // is not found. The second array slot is always null, and the first is null when the
        // activity is null or nothing matches.
        View childAt;
        if (activity != null) {
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            int len = viewGroup.getChildCount();
            for (int i = 0; i < len; i++) {
                childAt = viewGroup.getChildAt(i);
                if (childAt instanceof NightShadowView) {
                    return new View[]{childAt, null};
                }
            }
        }
        childAt = null;
        return new View[]{childAt, null};
    }

    @VersionCode(7250000)
    public static String getOldUserReturnActId() {
        return OldUserReturnManager.getInstance().getActId();
    }

    @VersionCode(7250000)
    public static String getOldUserReturnUrl() {
        return OldUserReturnManager.getInstance().getOldUserUrl();
    }

    @VersionCode(750)
    public static String getOppoToken() {
        // Calls a static getToken(Context, String) found by class name through reflection. Any
        // Throwable, such as a missing class or method, gives an empty string, so callers cannot
        // tell "no SDK" from "no token".
        try {
            return (String) Class.forName("com.oppo.usercenter.sdk.AccountAgent")
                    .getDeclaredMethod("getToken", Context.class, String.class).invoke(null, getAppContext(), "20");
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getP3() {
        return Device.getP3();
    }

    @VersionCode(730)
    public static String getPackageName() {
        return APP.getPackageName();
    }

    @VersionCode(7320000)
    public static Intent getPhotoIntent() {
        return AlbumBrowser.getPhotoIntent();
    }

    @VersionCode(7140000)
    public static List<ChapterBean> getPlayList() {
        return PlayManager.getInstance().getPlaylist();
    }

    @VersionCode(640)
    public static int getPlayState(int bookId) {
        return PlayManager.getInstance().getPlayStateForBook(bookId);
    }

    @VersionCode(640)
    public static int getPlayStateClub() {
        return PlayManager.getInstance().getPlayState();
    }

    public static String getPlugDir(String pluginName) {
        return PluginUtil.getPlugDir(pluginName);
    }

    public static String getPlugLibsDir(String pluginName) {
        return PATH.getInsidePluginPath();
    }

    @VersionCode(720)
    public static BaseFragment getPluginFragment(String fragmentName, Bundle arg) {
        return ActivityLauncher.createPluginFragment(fragmentName, arg);
    }

    @VersionCode(620)
    public static String getPluginId() {
        return Device.channel;
    }

    @VersionCode(710)
    public static int getProgramCounts(int bookFormat, int bookId) {
        return AudioDataManager.countPrograms(bookFormat, bookId);
    }

    @VersionCode(7170000)
    public static String getQuitFreeModeQuestionnaireUrl() {
        return FreeControl.getInstance().getQuestionnaireUrl();
    }

    @VersionCode(7430000)
    public static int getReadConfigBookEffectMode() {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        // -1 stands for no read configuration; the same holds for getReadConfigScreenDirection
        // below.
        return config != null ? config.mBookEffectMode : -1;
    }

    @VersionCode(7430000)
    public static int getReadConfigScreenDirection() {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        return config != null ? config.mScreenDirection : -1;
    }

    @VersionCode(7430000)
    public static ReadTimeBean getReadTimeData() {
        return ReadTimeStore.getInstance().getReadTimeData();
    }

    @VersionCode(7180000)
    public static RenderConfig getRenderConfig() {
        return ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
    }

    @VersionCode(7241000)
    public static String getSDCardDir() {
        return SkinFontLoader.getStorageDir();
    }

    @VersionCode(730)
    public static boolean getSPBoolean(String key, boolean defValue) {
        return SPHelperTemp.getInstance().getBoolean(key, defValue);
    }

    public static String getSPHelpServerString(String key, String value) {
        return LocalSettingsStore.getInstance().getString(key, value);
    }

    @VersionCode(730)
    public static String getSPString(String key, String value) {
        return SPHelperTemp.getInstance().getString(key, value);
    }

    @VersionCode(7220000)
    public static boolean getSelectBookActivityExit() {
        return APP.isSelectBookActivityTop;
    }

    @VersionCode(7240000)
    public static List<SimilarityBook> getSelectOneSimilarityBooks(int bookId, int bookType) {
        return ShelfSyncManager.getInstance().getSimilarBooksAround(bookId, bookType);
    }

    @VersionCode(742)
    public static long getServerTimeOrPhoneTime() {
        return Util.getServerTimeOrPhoneTime();
    }

    @VersionCode(660)
    public static String getShareClubUrl(String bookId) {
        return URL.appendURLParam(URL.URL_SHARE_CLUB_DETAIL + bookId);
    }

    @VersionCode(660)
    public static int getSharedStatus() {
        return Share.getInstance().getSharedStatus();
    }

    @VersionCode(7500000)
    public static List<BookHolder> getShelfBooksByReadingTime() {
        return ShelfSyncManager.getInstance().getShelfData();
    }

    @VersionCode(7240000)
    public static List<SimilarityBook> getShelfSelectBooks() {
        return ShelfSyncManager.getInstance().getSelectSimilarityBooks();
    }

    /**
     * 获取书架书籍，默认为 100 条
     */
    @VersionCode(7240000)
    public static List<SimilarityBook> getShelfTotalBooks() {
        // Caps the list at 100 entries; use getShelfTotalBooks(int) for another limit.
        return getShelfTotalBooks(100);
    }

    @VersionCode(710)
    public static float getSpeed() {
        return PlayManager.getInstance().getSpeed();
    }

    @VersionCode(630)
    public static Drawable getStatusBarBackground() {
        return ThemeUtil.getStatusBarBackground();
    }

    /**
     * Returns the same value as getStatusBarCoverColor; both call UiConfig.getStatusBarCoverColor.
     */
    public static int getStatusBarColor() {
        return UiConfig.getStatusBarCoverColor();
    }

    @VersionCode(630)
    public static int getStatusBarCoverColor() {
        return UiConfig.getStatusBarCoverColor();
    }

    public static int getStatusBarHeight() {
        return Util.getStatusBarHeight();
    }

    @VersionCode(7160000)
    public static Map<String, String> getSyncRefreshData(String key) {
        // The shared map lives in ActivityBase; null there, or a missing key, returns null.
        Map<String, Map<String, String>> mSyncRefreshData = ActivityBase.mSyncRefreshData;
        if (mSyncRefreshData == null) {
            return null;
        }
        // The inner map is returned live, so changes to it are seen by every later reader of that
        // key.
        return mSyncRefreshData.get(key);
    }

    @VersionCode(630)
    public static Drawable getThemeBackground() {
        return ThemeUtil.getThemeBackground();
    }

    public static long getTodayReadingTime() {
        return Util.getTodayReadingTime();
    }

    public static BaseFragment getTopFragment(BaseFragment fragment) {
        // A null fragment returns null instead of reaching the fragment manager.
        if (fragment == null) {
            return null;
        }
        return fragment.getCoverFragmentManager().getTopFragment();
    }

    @VersionCode(7140000)
    public static TTAdManager getTtAdManager() {
        return TTAdManagerHolder.get();
    }

    @VersionCode(7160000)
    public static long getUnsavedListenTime() {
        return PlayManager.getInstance().getUnsavedListenTime();
    }

    public static HttpChannelContainer getUrlByteArray(final boolean useCache, String url, final IPluginHttpListener loader,
                                                       final IPluginHttpCacheListener listener, final Object... objects) {
        // Without a loader no request is made and null is returned, so callers must check the
        // result before calling cancel.
        if (loader == null) {
            return null;
        }
        // preparePluginRequest is called before the listeners are set and before the request
        // starts.
        HttpChannel http = new HttpChannel();
        http.preparePluginRequest();
        // Every event is forwarded with its tag and message plus the caller's objects; the
        // HttpEvent itself is not passed on.
        http.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int tag, Object msg) {
                loader.onHttpEvent(tag, msg, objects);
            }
        });
        http.setOnHttpCacheAvailableListener(new HttpCacheAvailableListener() {
            @Override
            public boolean isCacheAvailable(String cacheUrl) {
                // The cache is offered only when useCache is true and a cache listener was given;
                // the listener then decides on the cached answer.
                return listener != null && useCache && listener.isCacheAvailable(cacheUrl, objects);
            }
        });
        // The same useCache flag picks the request type here and, above, whether a cached answer
        // is ever offered.
        int requestType = useCache ? 11 : 10;
        // Parameters are appended with appendURLParamNoSign, so the URL carries no signature.
        http.getUrlByteArrayWithCache(URL.appendURLParamNoSign(url), requestType, 1);
        // The container holds the channel so the caller can cancel; it is returned right after the
        // request is started.
        return new HttpChannelContainer(http);
    }

    public static HttpChannelContainer getUrlString(final boolean useCache, String url, final IPluginHttpListener loader,
                                                    final IPluginHttpCacheListener listener, final Object... objects) {
        // Same flow as getUrlByteArray, but the response arrives as a string.
        if (loader == null) {
            return null;
        }
        HttpChannel http = new HttpChannel();
        http.preparePluginRequest();
        http.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int tag, Object msg) {
                loader.onHttpEvent(tag, msg, objects);
            }
        });
        http.setOnHttpCacheAvailableListener(new HttpCacheAvailableListener() {
            @Override
            public boolean isCacheAvailable(String cacheUrl) {
                return listener != null && useCache && listener.isCacheAvailable(cacheUrl, objects);
            }
        });
        // Same request type rule as the byte-array variant.
        int requestType = useCache ? 11 : 10;
        http.getUrlStringWithCache(URL.appendURLParamNoSign(url), requestType, 1);
        return new HttpChannelContainer(http);
    }

    @VersionCode(7320000)
    public static String getUserAvatar() {
        return Account.getInstance().getUserAvatar();
    }

    public static String getUserName() {
        return Account.getInstance().getUserName();
    }

    @VersionCode(7320000)
    public static String getUserPhone() {
        return Account.getInstance().getUserPhone();
    }

    public static String[] getUserPrefs() {
        return UserPrefs.prefs;
    }

    public static String getUserSSID() {
        return Account.getInstance().getUserSSID();
    }

    @VersionCode(730)
    public static String getUserType() {
        return Account.getInstance().getUserType();
    }

    @VersionCode(7190000)
    public static BaseFragment getWebFragment(Bundle bundle) {
        return WebFragment.newInstance(bundle);
    }

    @VersionCode(750)
    public static String getWorkDir() {
        return PATH.getWorkDir();
    }

    @VersionCode(7320000)
    public static boolean hasAccount() {
        return Account.getInstance().hasAccount();
    }

    @VersionCode(7220000)
    public static boolean hasAccountFirstLoad() {
        return Account.getInstance().hasFirstLoad();
    }

    @VersionCode(750)
    public static boolean hasBookshelfWindowShow() {
        return BookshelfWindowManager.getInstance().hasWindow();
    }

    @VersionCode(7150000)
    public static boolean hasChapterEndRewardVideo() {
        // Returns false whenever ProxyFactory cannot create the ad proxy; isRewardTimeValid below
        // works the same way.
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            return proxy.hasChapterEndRewardVideo();
        }
        return false;
    }

    @VersionCode(7280000)
    public static void hasShowPolyEyes(int type) {
        PolyEyeTool.hasShowPolyEyes(type);
    }

    @VersionCode(670)
    public static boolean hasVoteAction() {
        return VoteState.hasVoteAction;
    }

    /**
     * 隐藏进度框
     */
    public static void hideProgressDialog() {
        APP.hideProgressDialog();
    }

    public static boolean inQuickClick() {
        return Util.inQuickClick();
    }

    public static int indexOfFragment(BaseFragment fragment) {
        if (fragment == null) {
            return -1;
        }
        return fragment.getCoverFragmentManager().indexOfFragment(fragment);
    }

    /**
     * 初始化表情图片的回调
     *
     * @param s        SpannableString.valueOf(CharSequence )
     * @param textView 控件
     */
    @VersionCode(730)
    public static void initEmotDrawableCallback(CharSequence s, View textView) {
        ZyEditorHelper.initEmotDrawableCallback(s, textView);
    }

    /**
     * Always returns true, whatever BrowserUtil.installApk does.
     */
    public static boolean installPackage(String appName) {
        BrowserUtil.installApk(APP.getAppContext(), appName);
        return true;
    }

    public static void invokeJavascriptActionDoCommend(String commend) {
        new JavascriptAction().do_command(commend);
    }

    @VersionCode(640)
    public static boolean isAlarmContinue() {
        return ClockTimerManager.getInstance().isContinue();
    }

    @VersionCode(7320000)
    public static boolean isAppOnForeground() {
        return Util.isAppOnForeground();
    }

    /**
     * Returns true, after showing toastMsg, when either download manager knows bookPath,
     * cancelling the task first if it is running. An empty path, or one that neither manager has,
     * returns false without a toast.
     */
    public static boolean isBookItemDownloading(String bookPath, String toastMsg) {
        if (!StringUtils.isEmpty(bookPath)) {
            // DownloadCenter's manager is asked first; DownloadManager is consulted only when
            // DownloadCenter does not have the path.
            if (DownloadCenter.getInstance().getDownloadManager().exists(bookPath)) {
                if (DownloadCenter.getInstance().getDownloadManager().isDownloading(bookPath)) {
                    DownloadCenter.getInstance().getDownloadManager().cancelTask(bookPath);
                }
            } else {
                // Unknown to both managers: nothing is cancelled and no toast is shown.
                if (!DownloadManager.getInstance().exists(bookPath)) {
                    return false;
                }
                if (DownloadManager.getInstance().isDownloading(bookPath)) {
                    DownloadManager.getInstance().cancelTask(bookPath);
                }
            }
            // Shown for a task that exists even when it was not running and nothing was cancelled.
            APP.showToast(toastMsg);
            return true;
        }
        return false;
    }

    public static Boolean isBooklistAdded(String bid) {
        return PluginUtil.isBooklistAdded(bid);
    }

    @VersionCode(7170000)
    public static boolean isCurrentFreeMode() {
        return FreeControl.getInstance().isCurrentFreeMode();
    }

    @VersionCode(7460000)
    public static boolean isCurrentTeenagersMode() {
        return TeenagersModeManager.getInstance().isTeenagersMode();
    }

    @VersionCode(7170000)
    public static boolean isDiffScreen() {
        return NotchScreenConfig.isDiffShape();
    }

    @VersionCode(7320000)
    public static boolean isExist(String path) {
        return FILE.isExist(path);
    }

    @VersionCode(640)
    public static boolean isExistInBookshelf(int bookId, int bookType) {
        return DBAdapter.getInstance().queryBookIDIsExist(bookType, bookId);
    }

    @VersionCode(7140000)
    public static boolean isFreeAd() {
        return FreeControl.getInstance().isFreeAd();
    }

    @VersionCode(750)
    public static boolean isInBookShelf() {
        return MainTabConfig.isBookshelfTab();
    }

    @VersionCode(7280000)
    public static boolean isInBookStore() {
        return MainTabConfig.isNovelOrPublishTab();
    }

    @VersionCode(710)
    public static boolean isInMultiWindowMode() {
        return APP.isInMultiWindowMode;
    }

    /**
     * True only when an account exists and its token is valid, returned boxed.
     */
    public static Boolean isLoginSuccess() {
        return Account.getInstance().hasAccount() && Account.getInstance().isTokenValid();
    }

    @VersionCode(7260000)
    public static boolean isNewUser() {
        return NewUserManager.getInstance().isNewUser();
    }

    @VersionCode(7250000)
    public static boolean isOldReturn() {
        return OldUserReturnManager.getInstance().isOldUser();
    }

    public static boolean isPackageInstalled(String packageName) {
        return BrowserUtil.isPackageInstalled(APP.getAppContext(), packageName);
    }

    @VersionCode(7150000)
    public static boolean isRewardTimeValid() {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            return proxy.isRewardTimeValid();
        }
        return false;
    }

    @VersionCode(7280000)
    public static int isShowPolyEyes() {
        return PolyEyeTool.isShowPolyEyes();
    }

    @VersionCode(750)
    public static boolean isShowingBookshelfWindow() {
        return BookshelfWindowManager.getInstance().isShowing();
    }

    @VersionCode(750)
    public static boolean isShowingPhoneTimeDialog() {
        return PhoneTimeDialogState.showing;
    }

    @VersionCode(730)
    public static boolean isSilentTime() {
        return PushParser.isSilentNow();
    }

    @VersionCode(7550000)
    public static boolean isSupportAbi64() {
        // True only when getCpuArchitecture returns 4.
        return PluginUtil.getCpuArchitecture() == 4;
    }

    @VersionCode(730)
    public static boolean isTransparentStatusBarAble(Activity activity) {
        // Activities that do not extend ActivityBase are reported as not supporting a transparent
        // status bar.
        if (activity instanceof ActivityBase) {
            return ((ActivityBase) activity).isTransparentStatusBarAble();
        }
        return false;
    }

    public static final <T> List<T> jsonToArray(String jsonArray, Class<T> cls) throws JSONCodeException, JSONException {
        return JsonUtils.fromJsonArray(jsonArray, cls);
    }

    public static final <T> T jsonToObject(String jsonStr, Class<T> cls) throws JSONCodeException, JSONException {
        return JsonUtils.fromJson(jsonStr, cls);
    }

    public static void jumpIdea(ArrayMap<String, String> map) {
        // mUnique is copied even when absent (then null); every other field is set only when its
        // key is present, otherwise it keeps the NoteBook default.
        NoteBook noteBook = new NoteBook();
        noteBook.mUnique = map.get("mUnique");
        if (map.get("mBookName") != null) {
            noteBook.mBookName = map.get("mBookName");
        }
        if (map.get("mNotenums") != null) {
            // Numeric fields are parsed directly, so a non-numeric value throws
            // NumberFormatException out of this method before any screen opens.
            noteBook.mNotenums = Integer.parseInt(map.get("mNotenums"));
        }
        if (map.get("mMarknums") != null) {
            noteBook.mMarknums = Integer.parseInt(map.get("mMarknums"));
        }
        if (map.get("mScaleNotenums") != null) {
            noteBook.mScaleNotenums = Integer.parseInt(map.get("mScaleNotenums"));
        }
        if (map.get("mTotalNoteNum") != null) {
            noteBook.mTotalNoteNum = Integer.parseInt(map.get("mTotalNoteNum"));
        }
        if (map.get("mLastUpdateTime") != null) {
            noteBook.mLastUpdateTime = Long.parseLong(map.get("mLastUpdateTime"));
        }
        if (map.get("mBookType") != null) {
            noteBook.mBookType = Integer.parseInt(map.get("mBookType"));
        }
        if (map.get("mReadpostion") != null) {
            noteBook.mReadpostion = map.get("mReadpostion");
        }
        if (map.get("mReadpercent") != null) {
            noteBook.mReadpercent = Float.parseFloat(map.get("mReadpercent"));
        }
        if (map.get("mEdit") != null) {
            noteBook.mEdit = Boolean.parseBoolean(map.get("mEdit"));
        }
        // The NoteBook travels to the next screen as a Serializable under "NoteBook".
        Bundle bundle = new Bundle();
        bundle.putSerializable("NoteBook", noteBook);
        // Opens BookNoteListFragment from the current activity with request code 5 and no built-in
        // animation; the slide-left transition is applied on the next line.
        startActivityOrFragmentForResult(APP.getCurrActivity(), ActivityLauncher.getFragmentPath("BookNoteListFragment"), bundle, 5, false);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    @Deprecated
    @VersionCode(7120000)
    public static void jumpToBookStore(Activity activity, String tabKey) {
        // Fixed to tab position 1; the overloads taking a position let the caller pick the tab.
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", 1);
        intent.putExtra("navBookStoreTabKey", tabKey);
        activity.startActivity(intent);
    }

    @VersionCode(770)
    public static void jumpToMainPage(Activity activity, int position) {
        // Positions outside 0 to tabCount - 1 are ignored silently. For example, with 5 tabs a
        // position of 5 starts nothing.
        if (position >= 0 && position < MainTabConfig.tabCount) {
            Intent intent = new Intent(activity, ActivityBookShelf.class);
            intent.putExtra("navPosition", position);
            activity.startActivity(intent);
        }
    }

    @VersionCode(7260000)
    public static void jumpToMine(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        // A non-null bundle is modified: "navPosition" 4 is written into the caller's own object
        // before it is copied into the intent.
        if (bundle != null) {
            bundle.putInt("navPosition", 4);
            intent.putExtras(bundle);
        } else {
            intent.putExtra("navPosition", 4);
        }
        activity.startActivity(intent);
    }

    @VersionCode(7500000)
    public static void jumpToPostFlow(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ActivityBookShelf.class);
        // As in jumpToMine, a non-null bundle gets "navPosition" 0 written into it.
        if (bundle != null) {
            bundle.putInt("navPosition", 0);
            intent.putExtras(bundle);
        } else {
            intent.putExtra("navPosition", 0);
        }
        context.startActivity(intent);
    }

    @Deprecated
    @VersionCode(7260000)
    public static void jumpToVipChannel(Activity activity, String tabKey) {
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", 2);
        intent.putExtra("vipChannelTabKey", tabKey);
        activity.startActivity(intent);
    }

    /**
     * 仅获取收费结果，由插件自行处理登录/支付页面
     */
    @VersionCode(7270000)
    public static void justGetFeeResult(Bundle chapterParamBundle, final OnOrderListener listener) {
        // A null bundle returns without any callback.
        if (chapterParamBundle == null) {
            return;
        }
        // Missing keys take Bundle defaults: 0 for ints, false for booleans, null for the list and
        // string.
        final ChapterParam param = new ChapterParam(
                chapterParamBundle.getInt("type"),
                chapterParamBundle.getBoolean("isBatch"),
                chapterParamBundle.getInt("bookId"),
                chapterParamBundle.getIntegerArrayList("chapterIds"),
                chapterParamBundle.getString("fromPage"),
                chapterParamBundle.getInt("action"), null);
        // feeMode -1 is set on every request built here.
        param.feeMode = -1;
        // Defaults to 0 when the bundle has no "nextChapterId".
        int nextChapterId = chapterParamBundle.getInt("nextChapterId");
        // Every callback forwards only when the listener is an OnJustGetFeeResultListener; a plain
        // OnOrderListener gets nothing. Each uses the bookId from the bundle and the first chapter
        // id of the param.
        param.callback = new JustGetFeeResultCallback() {
            @Override
            public void onNeedShowLogin(String errorMsg) {
                // The login case is passed on for the plugin to handle; the errorMsg is not
                // forwarded.
                if (listener instanceof OnJustGetFeeResultListener) {
                    ((OnJustGetFeeResultListener) listener).onNeedShowLogin(param.bookId, param.getFirstChapterId());
                }
            }

            @Override
            public void onNeedShowOrder(String errorMsg) {
                if (listener instanceof OnJustGetFeeResultListener) {
                    ((OnJustGetFeeResultListener) listener).onNeedShowOrder(param.bookId, param.getFirstChapterId());
                }
            }

            @Override
            public void onActionCancel(FeeResult result) {
                if (listener instanceof OnJustGetFeeResultListener) {
                    ((OnJustGetFeeResultListener) listener).onCancel(param.bookId, param.getFirstChapterId());
                }
            }

            @Override
            public void onActionFailed(FeeResult result) {
                if (listener instanceof OnJustGetFeeResultListener) {
                    ((OnJustGetFeeResultListener) listener).onFailed(param.bookId, param.getFirstChapterId(), result.exception);
                }
            }

            @Override
            public void onActionSuccess(FeeResult result) {
                // Success uses the inherited OnOrderListener.onSuccess.
                if (listener instanceof OnJustGetFeeResultListener) {
                    listener.onSuccess(param.bookId, param.getFirstChapterId());
                }
            }
        };
        // order keeps this callback because it is already set, and submits only for the two voice
        // book types; for any other type nothing is sent and no callback fires.
        order(param, nextChapterId, listener);
    }

    @VersionCode(650)
    public static void launchSearchPlugin(Context context) {
        PluginFactory.launchSearchPlugin(context, 6);
    }

    @VersionCode(710)
    public static void launchVoiceDownloadPage(BaseFragment fragment, int bookId) {
        if (fragment == null) {
            return;
        }
        // Opens SelectionsFragment on the caller's cover fragment manager with the book id and
        // hasCompleted false.
        SelectionsFragment eFragment = new SelectionsFragment<>();
        Bundle args = new Bundle();
        args.putInt("id", bookId);
        args.putString("title", "测试");
        args.putBoolean("hasCompleted", false);
        fragment.getCoverFragmentManager().startFragment(eFragment, args);
    }

    @VersionCode(7320000)
    public static void liveFeedEvent(Map<String, String> args, boolean isRealTime, EventConfig config) {
        BEvent.liveFeedEvent(args, isRealTime, config);
    }

    @VersionCode(7320000)
    public static void liveWatchEvent(Map<String, String> args, boolean isRealTime, EventConfig config) {
        BEvent.liveWatchEvent(args, isRealTime, config);
    }

    @VersionCode(710)
    public static void loadBookInfo(int bookFormat, int bookId, int chapterId, OnLoadBookInfoListener listener) {
        AudioDataManager.loadBookInfo(bookFormat, bookId, chapterId, listener);
    }

    @VersionCode(710)
    public static void loadChapterList(int bookFormat, int bookId, int page, int pageSize, OnChapterLoadListener listener, int order) {
        // Other formats return without calling the listener, so a caller waiting on it for a
        // non-voice book never hears back.
        if (bookFormat == BOOKTYPE_VOICE || bookFormat == BOOKTYPE_VOICE2) {
            AudioDataManager.loadChapterList(bookFormat, bookId, page, pageSize, listener, order);
        }
    }

    @VersionCode(79000)
    public static void loadImage(ZyImageTargetView imageView, String imageUrl, int width, int height, Bitmap.Config config) {
        // A null target is ignored; every loadImage overload checks its target first.
        if (imageView == null) {
            return;
        }
        ZyImageLoader.getInstance().get(imageView, imageUrl, width, height, config);
    }

    public static void login(Activity act) {
        LoginGuard.showLogin(act);
    }

    @VersionCode(660)
    public static boolean needDrawStatusBarCover() {
        return UiConfig.needStatusBarCover();
    }

    @Deprecated
    @VersionCode(640)
    public static void netEvent(String eventId, ArrayMap<String, Object> args) {
        BEvent.eventObject(eventId, args);
    }

    @VersionCode(650)
    public static void oldEvent(String eventID, HashMap<String, String> map, boolean enable) {
        BEvent.event(eventID, map, enable);
    }

    public static void onBackPress(BaseFragment fragment) {
        if (fragment != null) {
            fragment.finish();
        }
    }

    /**
     * 列表滚动时隐藏选择框，停止后恢复
     */
    @VersionCode(730)
    public static void onScrollStateChanged(View view, int scrollState) {
        // The idle state sends one message; every scrolling state sends the other.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            APP.sendEmptyMessage(920011);
        } else {
            APP.sendEmptyMessage(920012);
        }
    }

    @VersionCode(7520000)
    public static boolean openBook(BookHolder bookHolder, Activity activity, boolean fullScreen, boolean needSameChapters) {
        // Returns false when the holder is null, BookOpenChecker blocks the book, the PDF activity
        // class cannot be loaded, or the launch throws; otherwise true.
        if (bookHolder == null) {
            return false;
        }
        // Cartoon status is worked out from mDownTotalSize and passed to the checker with id, path
        // and type.
        if (BookOpenChecker.shouldBlock(activity, bookHolder.mBookId, bookHolder.mBookPath, bookHolder.mBookType,
                BookUtils.isCartoon(bookHolder.mDownTotalSize))) {
            return false;
        }
        // Reader state and the two recovery keys, the holder's mID and the current time, are
        // written before any branch launches.
        ReaderState.setCurrentState(2);
        SPHelperTemp.getInstance().setLong("state_recover_key_id", bookHolder.mID);
        SPHelperTemp.getInstance().setLong("state_recover_time", System.currentTimeMillis());
        int actRequestCode;
        // Request code 4 is used only for full screen outside multi-window mode; otherwise 6.
        if (!APP.isInMultiWindowMode && fullScreen) {
            actRequestCode = 4;
        } else {
            actRequestCode = 6;
        }
        // Cartoons open through BookUtils at the position parsed from mReadPosition and log
        // "bkCartoon"; the type switch below is skipped.
        if (BookUtils.isCartoon(bookHolder.mDownTotalSize)) {
            int[] positions = BookUtils.parseReadPosition(bookHolder.mReadPosition);
            BookUtils.openCartoonBook(bookHolder.mBookId, positions[0], positions[1], actRequestCode);
            Util.overridePendingTransition(activity, 0, 0);
            // The return value of tryAddToShelf is ignored on this path; the normal path below
            // falls back to BookShelfInitializer when it returns false.
            if (needSameChapters) {
                BookStoreManager.getInstance().tryAddToShelf(String.valueOf(bookHolder.mBookId));
            }
            // The cartoon event always uses mBookId, unlike the normal path, which may use
            // mResourceId.
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("bid", String.valueOf(bookHolder.mBookId));
            map.put("src", String.valueOf(bookHolder.mBookSrc));
            map.put("bookname", bookHolder.mBookName);
            BEvent.event("bkCartoon", map);
            return true;
        }
        // Only types that put a "tg" entry, plus BOOKTYPE_VOICE, produce an open event below.
        ArrayMap<String, String> event = new ArrayMap<>();
        boolean isListen;
        Intent intent;
        // Each case picks the target screen and event tag; external types 14 to 22 return early.
        switch (bookHolder.mBookType) {
            case 3:
                intent = new Intent(activity, Activity_BookBrowser_HTML.class);
                event.put("tg", "chm");
                isListen = false;
                break;
            case 4:
                intent = new Intent(activity, Activity_BookBrowser_HTML.class);
                event.put("tg", "htm");
                isListen = false;
                break;
            case 12:
                event.put("tg", "pdf");
                try {
                    // The PDF plugin is loaded before its activity class is looked up through the
                    // application class loader.
                    PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                    Class targetClass = IreaderApplication.getInstance().getClassLoader()
                            .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                    intent = new Intent(activity, targetClass);
                } catch (Throwable error) {
                    LOG.E("log", error.getMessage());
                    // On failure the error is logged and handed to CrashHandler.throwCustomCrash;
                    // if that returns, the method returns false.
                    CrashHandler.throwCustomCrash(error);
                    return false;
                }
                isListen = false;
                break;
            case 29:
                intent = new Intent(activity, ActivityBookBrowserNotebook.class);
                event.put("tg", "hwn");
                isListen = false;
                break;
            // Both voice types open ClubPlayerActivity's extras, but only BOOKTYPE_VOICE counts as
            // a listen event, so BOOKTYPE_VOICE2 opens without an event.
            case BOOKTYPE_VOICE:
            case BOOKTYPE_VOICE2:
                isListen = bookHolder.mBookType == BOOKTYPE_VOICE;
                intent = new Intent(activity, ClubPlayerActivity.class);
                intent.putExtra("reqType", bookHolder.mBookType);
                intent.putExtra("albumId", bookHolder.mBookId);
                intent.putExtra("isPlay", true);
                intent.putExtra("plugin_version", 0);
                break;
            // Types 14 to 22 are handed to ExternalBookOpener with the path and source; reader
            // state becomes 1, no event is logged and true is returned.
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                ReaderState.setCurrentState(1);
                ExternalBookOpener.open(bookHolder.mBookPath, bookHolder.mBookSrc);
                return true;
            default:
                // Any other type opens the TXT browser and, with no "tg" tag, logs no event.
                intent = new Intent(activity, Activity_BookBrowser_TXT.class);
                isListen = false;
                break;
        }
        // The event goes to "openTing" for a listen book and to "bk" otherwise.
        if (event.size() > 0 || isListen) {
            // Resource type 1 reports mResourceId as the book id; any other resource type reports
            // mBookId.
            if (bookHolder.mResourceType == 1) {
                event.put("bid", String.valueOf(bookHolder.mResourceId));
            } else {
                event.put("bid", String.valueOf(bookHolder.mBookId));
            }
            event.put("src", String.valueOf(bookHolder.mBookSrc));
            event.put("bookname", bookHolder.mBookName);
            BEvent.event(isListen ? "openTing" : "bk", event);
        }
        // FilePath is added to every intent, including the voice intent whose extras are passed on
        // as a Bundle.
        intent.putExtra("FilePath", bookHolder.mBookPath);
        try {
            // Non-voice books start the activity with the request code chosen above; voice books
            // open a plugin fragment instead.
            if (bookHolder.mBookType != BOOKTYPE_VOICE && bookHolder.mBookType != BOOKTYPE_VOICE2) {
                if (bookHolder.mResourceType == 0) {
                    // Audio info for the same book is fetched only for resource type 0, before the
                    // reader opens.
                    fetchSameAudioInfo(String.valueOf(bookHolder.mBookId));
                }
                OpenBookTracker.setOpenInfo(System.currentTimeMillis(), "bookshelf");
                activity.startActivityForResult(intent, actRequestCode);
                Util.overridePendingTransition(activity, 0, 0);
                // When tryAddToShelf returns false the book id is queued with BookShelfInitializer
                // instead.
                if (needSameChapters && !BookStoreManager.getInstance().tryAddToShelf(String.valueOf(bookHolder.mBookId))) {
                    BookShelfInitializer.getInstance().requestAddBook(String.valueOf(bookHolder.mBookId));
                }
            } else {
                // The voice intent only carries extras: its start time and source are added, then
                // its Bundle is passed to ActivityLauncher with request code 24, not the code
                // computed above.
                intent.putExtra("data_album_start_time", System.currentTimeMillis());
                intent.putExtra("data_album_start_source", "bookshelf");
                ActivityLauncher.startForResult(activity, ActivityLauncher.getPluginPrefix("pluginwebdiff_bookstore") + "/ClubPlayerFragment",
                        intent.getExtras(), 24);
            }
            return true;
        } catch (Throwable error) {
            LOG.E("log", error.getMessage());
            return false;
        }
    }

    @VersionCode(7520000)
    public static void openBookJumpToPosition(String cId, String chapterTitle, String bookPos, String rewardType, String bookType) {
        BookNavigator.openBookJumpPage(cId, chapterTitle, bookPos, rewardType, bookType);
    }

    public static void openHardwareAccelerated(View view) {
        Util.OpenHardwareAccelerated(view);
    }

    @VersionCode(7500000)
    public static void openListenBook(Activity activity, int reqId, int reqType) {
        // Opens the player fragment with play-on-open set and plugin_version 0, then applies the
        // centre transition.
        Bundle bundle = new Bundle();
        bundle.putInt("albumId", reqId);
        bundle.putInt("reqType", reqType);
        bundle.putBoolean("isPlay", true);                        //打开书籍即播放
        bundle.putInt("plugin_version", 0);
        ActivityLauncher.startActivityOrFragment(activity, ActivityLauncher.getPluginPrefix("pluginwebdiff_bookstore") + "/ClubPlayerFragment", bundle);
        Util.overridePendingTransition(activity, R.anim.push_center_in, R.anim.push_center_out);
    }

    public static void openLocalBook(LocalSearchBookInfo info, ClearInvalidBookListener listener) {
        // Nothing happens without info or without a current activity; every dialog and open below
        // uses that activity.
        if (info == null) {
            return;
        }
        if (APP.getCurrActivity() == null) {
            return;
        }
        // An empty path is refetched by book id with an empty bookPath, so only books found in the
        // database can still be opened.
        if (TextUtils.isEmpty(info.mBookPath)) {
            info = getLocalBook(info.mBookId, "");
            if (info == null) {
                return;
            }
        }
        // A blocked book with a positive id has its path cleared on the info object in use, which
        // is the caller's own object unless it was refetched above.
        if (BookOpenChecker.shouldBlockLocalBook(APP.getCurrActivity(), info.mBookId, info.mBookPath, info.mType)) {
            if (info.mBookId > 0) {
                info.mBookPath = null;
            }
            return;
        }
        Class targetClass;
        // CHM and HTML go to the HTML browser; PDF, office and all other types are handled in the
        // branch below.
        if (!FileItem.isCHM(info.mType) && !FileItem.isHTML(info.mType)) {
            if (FileItem.isPDF(info.mType)) {
                // Without the PDF plugin an install dialog is shown and the file is not opened.
                if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                    OpenFileHelper.getInstance().showPdfInstallDialog(APP.getCurrActivity());
                    return;
                }
                // When an update is due, the file opens from the dialog callback instead; this
                // method returns right after showing the dialog.
                if (PdfPluginUpdater.getInstance().needUpdate()) {
                    String content = APP.getString(R.string.tip_confirm_update_pdf);
                    // Captured as final because the dialog callback runs after this method
                    // returns.
                    final LocalSearchBookInfo bookInfo = info;
                    APP.showDialog(APP.getString(R.string.update_tip), content, R.array.alert_btn_d,
                            new IDefaultFooterListener() {
                                @Override
                                public void onEvent(int which, Object msg) {
                                    // Cancel does nothing, yes starts the plugin update, and any
                                    // other button opens the file with the plugin version already
                                    // installed.
                                    if (which == IPluginDefaultFooterListener.EVENT_CANCEL) {
                                        return;
                                    }
                                    if (which == IPluginDefaultFooterListener.BUTTON_YES) {
                                        Plugin.startPluginPDF(APP.getCurrActivity());
                                    } else {
                                        try {
                                            PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                                            Class pdfClass = IreaderApplication.getInstance().getClassLoader()
                                                    .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                                            OpenFileHelper.getInstance().openFile(APP.getCurrActivity(), bookInfo.mType, bookInfo.mBookPath, pdfClass);
                                        } catch (Throwable error) {
                                            LOG.E("log", error.getMessage());
                                            return;
                                        }
                                    }
                                }
                            }, null);
                    return;
                }
                // No update is pending: the installed PDF plugin is loaded and its activity class
                // resolved; a failure is logged and the file stays closed.
                try {
                    PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                    targetClass = IreaderApplication.getInstance().getClassLoader()
                            .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                } catch (Throwable error) {
                    LOG.E("log", error.getMessage());
                    return;
                }
            } else {
                // Office files never reach openFile: they open externally when the office plugin
                // is installed, otherwise an install dialog is shown.
                if (FileItem.isOffice(info.mType)) {
                    if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
                        PluginLauncher.showOfficeInstallDialog();
                    } else {
                        ExternalBookOpener.open(info.mBookPath, 4);
                    }
                    return;
                }
                targetClass = Activity_BookBrowser_TXT.class;
            }
        } else {
            // The HTML browser handles both CHM and HTML types.
            targetClass = Activity_BookBrowser_HTML.class;
        }
        try {
            // Hiding the keyboard is best effort: any failure is logged and the file still opens.
            InputMethodManager inputMethodManager = (InputMethodManager) APP.getCurrActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(APP.getCurrActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        // The file opens with the resolved class, the type and the path; an update dialog, an
        // install dialog or a block has already returned before this point.
        OpenFileHelper.getInstance().openFile(APP.getCurrActivity(), info.mType, info.mBookPath, targetClass);
    }

    public static void openWebView2Url(String url, int naviIndex, String rightStr) {
        // Only url and rightStr are passed on; naviIndex is not read.
        UrlLauncher.openWebView(appendURLParam(url), rightStr);
    }

    public static void openWebView2UrlInNewWeb(String url, final int naviIndex, final String rightStr) {
        // The full URL and the activity are captured now; the Runnable uses these values even if
        // the current activity changes later.
        final String fullUrl = appendURLParam(url);
        final Activity activity = APP.getCurrActivity();
        // Without a current activity nothing is posted.
        if (activity == null) {
            return;
        }
        // Book status is cleared and ActivityWeb started with request code 4099 on the UI thread,
        // followed by the slide-left transition.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APP.clearBookStatus();
                Intent intent = new Intent(activity, ActivityWeb.class);
                intent.putExtra("url", fullUrl);
                intent.putExtra("naviIndex", naviIndex);
                intent.putExtra("rightStr", rightStr);
                activity.startActivityForResult(intent, 4099);
                Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @VersionCode(640)
    public static void order(int bookType, int bookId, int chapterId, boolean isFromTws, OnOrderListener listener) {
        // Wraps the single chapter id in a list.
        ArrayList<Integer> relativeChapterIds = new ArrayList<>();
        relativeChapterIds.add(Integer.valueOf(chapterId));
        // The call passes fromPage "detail" and batchDownload false to the full order overload,
        // which submits only for the voice book types.
        order(bookType, bookId, "detail", relativeChapterIds, false, isFromTws, listener);
    }

    @VersionCode(730)
    public static void overridePendingTransition() {
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    @VersionCode(7480000)
    public static void overridePendingTransitionAlpha(Activity activity) {
        Util.overridePendingTransition(activity, R.anim.push_center_in, R.anim.push_center_out);
    }

    public static void overridePendingTransitionNoAnim(Activity activity) {
        Util.overridePendingTransition(activity, 0, 0);
    }

    public static void overridePendingTransitionWithAnim(Activity activity) {
        Util.overridePendingTransition(activity, R.anim.left_out_none, R.anim.push_right_out);
    }

    @Deprecated
    public static final <T> List<T> parseArray(String jsonArray, Class<T> cls) throws JSONCodeException, JSONException {
        return JSON.parseArray(jsonArray, cls);
    }

    @Deprecated
    public static final <T> T parseObject(String jsonStr, Class<T> cls) throws JSONCodeException, JSONException {
        return JSON.parseObject(jsonStr, cls);
    }

    @VersionCode(640)
    public static void pause() {
        IreaderApplication application = IreaderApplication.getInstance();
        Intent intent = new Intent(application, VoiceService.class);
        intent.setAction("com.torbedor.ireader.voice.pause");
        application.startService(intent);
    }

    @VersionCode(640)
    public static void pauseBookClub() {
        ChapterServiceApi.getInstance().pause();
    }

    @VersionCode(750)
    public static String platformKey(String key) {
        return AppKeyProvider.getPlatformKey(APP.getAppContext(), key);
    }

    @VersionCode(710)
    public static void play(int bookId, String bookName, int chapterId, String chapterName, int subType) {
        // A call within 500 ms of the last accepted play call is dropped silently; see
        // isRapidClick.
        if (isRapidClick()) {
            return;
        }
        ChapterBean bookVoice = new ChapterBean();
        bookVoice.mBookId = bookId;
        bookVoice.mBookName = bookName;
        bookVoice.mChapterId = chapterId;
        bookVoice.mChapterName = chapterName;
        bookVoice.mType = subType;
        // Percent is set to -1.0 here, whereas the other play methods take it from the caller.
        bookVoice.percent = -1.0F;
        IreaderApplication application = IreaderApplication.getInstance();
        Intent intent = new Intent(application, VoiceService.class);
        intent.putExtra("task", bookVoice);
        intent.putExtra("showDialog", false);
        intent.setAction("com.torbedor.ireader.voice.play");
        application.startService(intent);
    }

    @VersionCode(7300000)
    public static void playAudioLocal(String path, boolean loop) {
        PlayManager.getInstance().playAudioLocal(path, loop);
    }

    @VersionCode(7380000)
    public static void playByListenType(int bookId, String bookName, int chapterId, String chapterName, int subType, int listenType) {
        if (isRapidClick()) {
            return;
        }
        ChapterBean bookVoice = new ChapterBean();
        bookVoice.mBookId = bookId;
        bookVoice.mBookName = bookName;
        bookVoice.mChapterId = chapterId;
        bookVoice.mChapterName = chapterName;
        bookVoice.mType = subType;
        bookVoice.percent = -1.0F;
        bookVoice.listenType = listenType;
        IreaderApplication application = IreaderApplication.getInstance();
        Intent intent = new Intent(application, VoiceService.class);
        intent.putExtra("task", bookVoice);
        intent.putExtra("showDialog", false);
        intent.setAction("com.torbedor.ireader.voice.play");
        application.startService(intent);
    }

    /**
     * Unlike play, there is no isRapidClick check, so repeated calls all reach VoiceService.
     */
    @VersionCode(7270000)
    public static void playCanQuickClick(int bookId, int resId, boolean checkNet, float chapPercent, int bookFormat, boolean playFree) {
        ChapterBean bookVoice = new ChapterBean();
        bookVoice.mBookId = bookId;
        bookVoice.mChapterId = resId;
        bookVoice.checkNet = checkNet;
        bookVoice.percent = chapPercent;
        bookVoice.mType = bookFormat;
        bookVoice.playFree = playFree;
        IreaderApplication application = IreaderApplication.getInstance();
        Intent intent = new Intent(application, VoiceService.class);
        intent.putExtra("task", bookVoice);
        intent.putExtra("showDialog", false);
        intent.setAction("com.torbedor.ireader.voice.play");
        application.startService(intent);
    }

    @VersionCode(660)
    public static void playFree(int bookId, int resId, boolean checkNet, float chapPercent) {
        play(bookId, resId, checkNet, chapPercent, BOOKTYPE_VOICE2, false);
    }

    @VersionCode(7140000)
    public static int playNext() {
        return PlayManager.getInstance().playNext();
    }

    @VersionCode(7140000)
    public static int playPre() {
        return PlayManager.getInstance().playPrev();
    }

    /**
     * Same flow as getUrlString, but posts body as UTF-8 bytes; the declared exception comes from
     * String.getBytes(String).
     */
    public static HttpChannelContainer postUrlString(final boolean useCache, String url, final IPluginHttpListener loader,
                                                     final IPluginHttpCacheListener listener, String body, final Object... objects)
            throws UnsupportedEncodingException {
        if (loader == null) {
            return null;
        }
        HttpChannel http = new HttpChannel();
        http.preparePluginRequest();
        http.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int tag, Object msg) {
                loader.onHttpEvent(tag, msg, objects);
            }
        });
        http.setOnHttpCacheAvailableListener(new HttpCacheAvailableListener() {
            @Override
            public boolean isCacheAvailable(String cacheUrl) {
                return listener != null && useCache && listener.isCacheAvailable(cacheUrl, objects);
            }
        });
        // Without caching the POST uses request type 2, not the 10 used by the GET helpers.
        int requestType = useCache ? 11 : 2;
        // As with the GET helpers, parameters are appended without a signature.
        http.postUrlStringWithCache(URL.appendURLParamNoSign(url), body.getBytes("UTF-8"), requestType, 1);
        return new HttpChannelContainer(http);
    }

    @VersionCode(7160000)
    public static void putSyncRefreshData(String key, Map<String, String> data) {
        // Nothing is stored when ActivityBase has no shared map.
        Map<String, Map<String, String>> mSyncRefreshData = ActivityBase.mSyncRefreshData;
        if (mSyncRefreshData == null) {
            return;
        }
        // A new key stores the caller's map itself, not a copy, so a later putAll for that key
        // writes into the caller's map.
        if (!mSyncRefreshData.containsKey(key)) {
            ActivityBase.mSyncRefreshData.put(key, data);
        } else {
            // An existing key has the new entries merged in, overwriting values for keys that are
            // already there.
            ActivityBase.mSyncRefreshData.get(key).putAll(data);
        }
    }

    /**
     * 获取所有书籍，过滤进度不大于 0 的数据
     */
    @VersionCode(7240000)
    public static Map<String, Float> queryAllBooks() {
        // Null is returned only for a null or empty book list; when books exist but none has
        // progress above 0 the result is an empty map.
        List books = DBAdapter.getInstance().queryALLBook();
        if (books != null && !books.isEmpty()) {
            Map<String, Float> map = new HashMap<>();
            for (BookItem item : (List<BookItem>) books) {
                // Books with zero or negative progress are left out, keyed by their book id as a
                // string.
                if (item.mReadPercent > 0.0F) {
                    map.put(String.valueOf(item.mBookID), item.mReadPercent);
                }
            }
            return map;
        }
        return null;
    }

    @VersionCode(640)
    public static String queryBookID(int bookId) {
        // The book is returned as its toJson string, or null when the id is unknown.
        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
        if (book != null) {
            return book.toJson();
        }
        return null;
    }

    /**
     * 查询书籍阅读进度
     */
    @VersionCode(7240000)
    public static Map<String, Float> queryBooksPercent(List<Integer> bookIds) {
        // Same filtering and return rules as queryAllBooks, limited to the given ids.
        List<BookItem> books = DBAdapter.getInstance().queryBooksPercent(bookIds);
        if (books != null && !books.isEmpty()) {
            Map<String, Float> map = new HashMap<>();
            for (BookItem item : books) {
                if (item.mReadPercent > 0.0F) {
                    map.put(String.valueOf(item.mBookID), item.mReadPercent);
                }
            }
            return map;
        }
        return null;
    }

    @VersionCode(7320000)
    public static String read(@NonNull File file) {
        return FILE.read(file);
    }

    @VersionCode(7131000)
    public static void registerReceiverLocalBroadCast(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(APP.getAppContext()).registerReceiver(receiver, filter);
    }

    @VersionCode(7140000)
    public static void removeAD() {
        FreeControl.getInstance().jump2Order();
    }

    @VersionCode(7470000)
    public static void removeChangeChapterAutoListener(OnChangeChapterAudoListener listener) {
        PlayManager.getInstance().removeChapterChangeListener(listener);
    }

    @VersionCode(640)
    public static void removeClockTimerCallback(ProxyAlarmClockCallback proxyAlarmClockCallback) {
        // Removes one occurrence; a callback added twice needs two removes.
        clockTimerCallbacks.remove(proxyAlarmClockCallback);
    }

    @VersionCode(640)
    public static void removeClubFeeCallback(ProxyVoiceActionCallback callback) {
        // Only the plugin callback is removed; the shared mClubFeeCallback stays with
        // ChapterServiceApi and keeps fanning out to whatever remains.
        clubFeeCallbacks.remove(callback);
    }

    @VersionCode(640)
    public static void removeDownloadStateCallback(OnDownloadStateChangedListener callbackListener) {
        BatchDownloaderManager.instance().removeDownloadObserver(callbackListener);
    }

    @VersionCode(640)
    public static void removePlayStateCallback(OnPlayStateChangedListener callbackListener) {
        // The dispatcher stays installed on PlayManager after the last listener is removed.
        playStateListeners.remove(callbackListener);
    }

    @VersionCode(7380000)
    public static void removeShareBookListener(Context context) {
        Share.getInstance().removeShareBookListener(context);
    }

    @VersionCode(680)
    public static void removeViewAudioPlayEntry(PlayTrendsView v) {
        ExposureTracker.removeEntry(v);
    }

    @VersionCode(7320000)
    public static boolean rename(String from, String to) {
        return FILE.rename(from, to);
    }

    public static void replaceWebFragment(BaseFragment fragment, String url) {
        if (fragment == null) {
            return;
        }
        fragment.getCoverFragmentManager().replaceFragment(fragment, WebFragment.newInstance(url));
    }

    @VersionCode(7320000)
    public static synchronized void requestPermissionAsync(String[] permissions, int requestCode, final PluginPermissonListener listener) {
        PermissionUtils.requestPermissionsWithCallback(permissions, requestCode, new PermissionUtils.PermissionCallback() {
            @Override
            public void onRequested(boolean isGranted) {
                // A null listener makes the result be dropped quietly.
                if (listener != null) {
                    listener.onRequested(isGranted);
                }
            }
        });
    }

    @VersionCode(670)
    public static void resetVoteAction() {
        VoteState.hasVoteAction = false;
    }

    @VersionCode(640)
    public static void resumeBookClub(int bookId) {
        // Resumes with resId -1, BOOKTYPE_VOICE2 and autoResume true.
        resumeBookClub(bookId, -1, BOOKTYPE_VOICE2, true);
    }

    @VersionCode(650)
    public static void runOnUiThread(Runnable runnable) {
        IreaderApplication.getInstance().runOnUiThread(runnable);
    }

    @VersionCode(7160000)
    public static void saveFreeAd(int type, String adId, int time) {
        FreeControl.getInstance().saveFreeAd(type, adId, time);
    }

    @VersionCode(7160000)
    public static void saveListenTime() {
        PlayManager.getInstance().saveListenTime();
    }

    /**
     * 书架 - 本地搜索
     *
     * @param keyword 关键字
     * @return 命中的书籍数组
     */
    public static LocalSearchBookInfo[] searchLocalBook(String keyword) {
        // prepareSearch runs with the keyword before queryBooks.
        ShelfChangeNotifier.getInstance().prepareSearch(keyword);
        // A null or empty result returns null rather than an empty array.
        ArrayList<BookHolder> bookAry = ShelfChangeNotifier.getInstance().queryBooks(keyword);
        if (bookAry != null && bookAry.size() > 0) {
            // The array has one slot per holder; a null holder leaves its slot null, so callers
            // must check each entry.
            LocalSearchBookInfo[] rets = new LocalSearchBookInfo[bookAry.size()];
            for (int i = 0; i < bookAry.size(); i++) {
                BookHolder bookInfo = bookAry.get(i);
                // Each holder is copied field by field into a new LocalSearchBookInfo.
                if (bookInfo != null) {
                    LocalSearchBookInfo ret = new LocalSearchBookInfo();
                    ret.mID = bookInfo.mID;
                    ret.mBookName = bookInfo.mBookName;
                    ret.mBookPath = bookInfo.mBookPath;
                    ret.mCoverPath = bookInfo.mCoverPath;
                    ret.mType = bookInfo.mBookType;
                    // Cartoon books are reported with type 28 instead of their stored type.
                    if (BookUtils.isCartoon(bookInfo.mDownTotalSize)) {
                        ret.mType = 28;
                    }
                    ret.mBookId = bookInfo.mBookId;
                    ret.mBookAuth = bookInfo.mAuthor;
                    int bookStatus = bookInfo.bookStatus.status;
                    // Shelf status 0 and any unknown status become download status 4; statuses 1,
                    // 2 and 3 are kept as they are.
                    switch (bookStatus) {
                        case 0:
                            ret.mDownloadStatus = 4;
                            break;
                        case 1:
                            ret.mDownloadStatus = 1;
                            break;
                        case 2:
                            ret.mDownloadStatus = 2;
                            break;
                        case 3:
                            ret.mDownloadStatus = 3;
                            break;
                        default:
                            ret.mDownloadStatus = 4;
                            break;
                    }
                    // Progress comes from the holder's bookStatus whatever the status value.
                    ret.mDownloadPercent = bookInfo.bookStatus.progress;
                    rets[i] = ret;
                }
            }
            return rets;
        }
        // Returned when the search finds nothing.
        return null;
    }

    @VersionCode(710)
    public static void seekBy(int bookId, int resId, int bookFormat, int seekBy) {
        // Seeks through VoiceService with percent -1.0 and the seekby action; there is no
        // rapid-click check.
        ChapterBean bookVoice = new ChapterBean();
        bookVoice.mBookId = bookId;
        bookVoice.mChapterId = resId;
        bookVoice.mType = bookFormat;
        bookVoice.seekBy = seekBy;
        bookVoice.percent = -1.0F;
        IreaderApplication application = IreaderApplication.getInstance();
        Intent intent = new Intent(application, VoiceService.class);
        intent.putExtra("task", bookVoice);
        intent.setAction("com.torbedor.ireader.voice.seekby");
        application.startService(intent);
    }

    @VersionCode(7131000)
    public static boolean sendLocalBroadCast(Intent intent) {
        return LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
    }

    @VersionCode(7100300)
    public static void sendLocalBroadCastSync(Intent intent) {
        // Receivers run before this call returns, on the calling thread.
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcastSync(intent);
    }

    public static void sendMessage(int what, String msg) {
        APP.sendMessage(what, msg);
    }

    /**
     * 神策立即上报数据
     */
    @VersionCode(7470000)
    public static void sendSensorDataNow() {
        AnalyticsHelper.sendDataNow();
    }

    @VersionCode(7470000)
    public static void sendSensorDataNowSync() {
        AnalyticsHelper.sendDataNowSync();
    }

    public static void setBookDetailWindowAnim(Window window) {
        PluginUtil.setBookDetailWindowAnim(window);
    }

    public static void setBookDownloadStatusChangedListener(JsonCallback callback) {
        DownloadReceiver.getIntance().setIBookDownloadStatusCallback(callback);
    }

    @VersionCode(740)
    public static void setBottomInWindowAnim(Window window) {
        PluginUtil.setBottomInWindowAnim(window);
    }

    @VersionCode(640)
    public static void setClockingTime(long second) {
        ClockTimerManager.getInstance().setClockingTime(second);
    }

    @VersionCode(7500000)
    public static void setCover(final ImageView imageView, final BookHolder holder) {
        if (TextUtils.isEmpty(holder.mCoverPath)) {
            // An empty cover path on the holder is filled in from the built cover URL, so this
            // call changes the holder.
            holder.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(ShelfSyncManager.buildCoverUrl(holder.mBookType, holder.mBookId));
        }
        // A valid cached bitmap is shown at once; otherwise the cover URL is loaded into the cache
        // path.
        Bitmap bmp = VolleyLoader.getInstance().getCachedBitmap(holder.mCoverPath);
        if (!BitmapUtil.isInvalid(bmp)) {
            imageView.setImageBitmap(bmp);
            ViewCompat.postInvalidateOnAnimation(imageView);
        } else {
            // The view is passed to VolleyLoader along with the URL and cache path.
            VolleyLoader.getInstance().get(imageView, ShelfSyncManager.buildCoverUrl(holder.mBookType, holder.mBookId), holder.mCoverPath, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (BitmapUtil.isInvalid(response.mBitmap)) {
                        return;
                    }
                    if (response != null) {
                        String cacheKey = response.mCacheKey;
                        if (cacheKey != null) {
                            // The bitmap is applied only while the response key still equals
                            // holder.mCoverPath.
                            if (holder != null && cacheKey.equals(holder.mCoverPath) && !BitmapUtil.isInvalid(response.mBitmap)) {
                                imageView.setImageBitmap(response.mBitmap);
                                ViewCompat.postInvalidateOnAnimation(imageView);
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        }
    }

    @VersionCode(7170000)
    public static void setDisplayCutoutShortEdges(Window window) {
        NotchScreenConfig.setDisplayCutoutShortEdges(window);
    }

    /**
     * 设置书籍向后滚动手势开关状态，true为打开状态，false为关闭状态
     *
     * @param enable 向后滚动手势开关状态
     */
    @VersionCode(650)
    public static void setEnableScrollToLeft(boolean enable) {
        APP.setEnableScrollToLeft(enable);
    }

    /**
     * 设置书籍向前滚动手势开关状态，true为打开状态，false为关闭状态
     *
     * @param enable 向前滚动手势开关状态
     */
    @VersionCode(650)
    public static void setEnableScrollToRight(boolean enable) {
        APP.setEnableScrollToRight(enable);
    }

    /**
     * A null fragment is ignored; otherwise the host activity must be an ActivityBase, or the cast
     * throws.
     */
    public static void setGuestureEnable(BaseFragment fragment, boolean enable) {
        if (fragment == null) {
            return;
        }
        ((ActivityBase) fragment.getActivity()).setGuestureEnable(enable);
        // The flag is applied to both the activity and the cover fragment manager.
        fragment.getCoverFragmentManager().setGuestEnable(enable);
    }

    @VersionCode(7550000)
    public static void setPageInfo(Bundle bundle) {
        AnalyticsHelper.setPageInfo(bundle);
    }

    public static void setPauseOnScrollListener(AbsListView listView) {
        APP.setPauseOnScrollListener(listView, null);
    }

    @VersionCode(720)
    public static void setPlayerPauseDelay(int maxTime) {
        PlayManager.getInstance().setPlayerPauseDelay(maxTime);
    }

    @VersionCode(710)
    public static void setPlaylist(List list, String fromPage) {
        try {
            // The service start is tried first; if it throws, the error is logged and the playlist
            // is still set below.
            IreaderApplication application = IreaderApplication.getInstance();
            Intent intent = new Intent(application, VoiceService.class);
            intent.setAction("com.torbedor.ireader.voice.setplaylist");
            application.startService(intent);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        // PlayManager receives the playlist whether or not the service intent was sent.
        PlayManager.getInstance().setPlaylist(list, fromPage);
    }

    @VersionCode(730)
    public static void setSPBoolean(String key, boolean value) {
        SPHelperTemp.getInstance().setBoolean(key, value);
    }

    @VersionCode(7380000)
    public static void setSPHelpServerString(String key, String value) {
        LocalSettingsStore.getInstance().putString(key, value);
    }

    @VersionCode(730)
    public static void setSPString(String key, String value) {
        SPHelperTemp.getInstance().setString(key, value);
    }

    @VersionCode(660)
    public static void setSharedStatus(int status) {
        Share.getInstance().setSharedStatus(status);
    }

    @VersionCode(710)
    public static void setSpeed(float speed) {
        IreaderApplication application = IreaderApplication.getInstance();
        Intent intent = new Intent(application, VoiceService.class);
        intent.putExtra("speed", speed);
        intent.setAction("com.torbedor.ireader.voice.speed");
        application.startService(intent);
    }

    @VersionCode(640)
    public static void setStartClockStatus(boolean isStart) {
        // Writes the shared flag directly; no timer is started or stopped here.
        ClockTimerManager.getInstance().clockStarted = isStart;
    }

    @VersionCode(7270000)
    public static void setTimingByPlayChapter(int bid, int cid) {
        // Only stores the pending book and chapter on PlayManager; nothing starts playing.
        PlayManager.getInstance().pendingBookId = bid;
        PlayManager.getInstance().pendingChapterId = cid;
    }

    public static void setTitleIconToBookShelf(ImageView view, Context context, final BaseFragment fragment) {
        // Fragment count decides visibility: 0 hides the icon; 1 hides it only inside
        // ActivityBookShelf; 2 or more shows it.
        int fragmentCount = fragment.getCoverFragmentManager().getFragmentCount();
        // Traced: count 1 in another activity gives (1 <= 1) && (false || false) = false, so the
        // icon is shown.
        if (fragmentCount <= 1 && (fragmentCount != 1 || fragment.getActivity() instanceof ActivityBookShelf)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.online_home_selector);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside ActivityBookShelf the click clears the fragment stack; in any other
                    // activity it finishes that activity.
                    if (fragment.getActivity() instanceof ActivityBookShelf) {
                        fragment.getCoverFragmentManager().clearTop();
                    } else {
                        fragment.getActivity().finish();
                    }
                }
            });
        }
    }

    public static void share(String shareType, String url, String imageUrl, String message) {
        // The share object is built with "exp" for both trailing arguments.
        JSONObject shareMsg = ShareGuard.buildWebShareObject(shareType, url, imageUrl, message, "exp", "exp");
        ShareStatus callback = new ShareCallback();
        // The callback is marked with setIsWxFriendSpecial(true) before the web share starts.
        callback.setIsWxFriendSpecial(true);
        Share.getInstance().shareWeb(APP.getCurrActivity(), shareMsg, callback);
    }

    @VersionCode(660)
    public static void shareBook(Context act, String url, String bookId, OnShareSuccessListener listener) {
        // The book id may come from the url's query; see getBookId.
        Share.getInstance().shareBook(act, getBookId(bookId, url), url, listener);
    }

    @VersionCode(660)
    public static void shareBookPic(String bookId, String coverUrl, String bookName, String authorName, String message, int bookType) {
        ShareUtil.shareBookCommentPic(bookId, coverUrl, bookName, authorName, "", message, bookType);
    }

    @VersionCode(700)
    public static void shareDigestCard(Activity act, final DigestData bookHighLight, View message) {
        // Nothing happens when either argument is null.
        if (act != null && bookHighLight != null) {
            UIShare shareView = new UIShare(act);
            shareView.setShareData(message, ShareUtil.getDigstShareData(bookHighLight, message));
            shareView.setOnShareListener(new UIShare.OnShareListener() {
                @Override
                public void onCancel() {
                    // Cancel and share log the same page fields, differing in cli_res_type; the
                    // share event adds share_type from the chosen type.
                    EventMapData map = new EventMapData();
                    map.page_type = "digest_card";
                    map.page_key = bookHighLight.mID;
                    map.cli_res_type = "cancel_share";
                    map.block_type = "window";
                    map.block_name = "分享弹窗";
                    Util.clickEvent(map);
                }

                @Override
                public void onShare(int type) {
                    EventMapData map = new EventMapData();
                    map.page_type = "digest_card";
                    map.page_key = bookHighLight.mID;
                    map.cli_res_type = "share";
                    map.block_type = "window";
                    map.block_name = "分享弹窗";
                    SimpleArrayMap eventExt = new ArrayMap<>();
                    eventExt.put("share_type", ShareUtil.getShareType(type));
                    map.ext = eventExt;
                    Util.clickEvent(map);
                }
            });
            shareView.show();
        }
    }

    @VersionCode(720)
    public static void shareSubscribeDetail(Activity act, JSONObject subscribeInfo) {
        if (act != null && subscribeInfo != null) {
            UIShare shareView = new UIShare(act);
            shareView.setShareData(ShareUtil.getSubscribeShareData(subscribeInfo));
            shareView.show();
        }
    }

    @VersionCode(610)
    public static void showAdd2BookListDialog(Context context, String bid, String[] args, final IPluginAddBook2BookListListener listener) {
        // An empty bid shows no dialog and calls no listener.
        if (StringUtils.isEmpty(bid)) {
            return;
        }
        APP.showAdd2BookListDialog(context, false, bid, args, new BookListCallback() {
            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onSuccess(int id) {
                if (listener != null) {
                    listener.onSuccess(id);
                }
            }
        });
    }

    @VersionCode(610)
    public static void showAlertDialog(final IPluginDefaultFooterListener listener, View view, String title, Context context,
                                       final Object... objects) {
        // The listener receives the varargs objects passed to this method, not the dialog's msg.
        AlertDialogController controller = new AlertDialogController();
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                if (listener != null) {
                    // A null listener makes dialog events be ignored.
                    listener.onEvent(which, objects);
                }
            }
        });
        controller.showDialog(context, view, title);
    }

    @VersionCode(7320000)
    public static void showAlertDialogCancleable(final IPluginDefaultFooterListener listener, String content, String title, Context context,
                                                String leftBtn, String rightBtn, boolean cancelable, boolean canceledOnTouchOutside) {
        // Unlike showAlertDialog, this variant forwards the dialog's own msg to the listener.
        AlertDialogController controller = new AlertDialogController();
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                if (listener != null) {
                    listener.onEvent(which, msg);
                }
            }
        });
        controller.showDialog(context, content, title, leftBtn, rightBtn, cancelable, canceledOnTouchOutside);
    }

    @VersionCode(640)
    public static void showDialog(String title, String content, IDefaultFooterListener listener, Object object) {
        APP.showDialog(title, content, listener, object);
    }

    @VersionCode(730)
    public static void showEvent(EventMapData map) {
        Util.showEvent(map);
    }

    @VersionCode(7190000)
    public static void showEventNoRealtime(String params) {
        // Non-realtime shown events use scene 6 and their own log file; clickEventNoRealtime is
        // the click counterpart.
        EventConfig config = new EventConfig.Builder()
                .setLogPath(getAppContext().getExternalFilesDir(".analysis") + File.separator
                        + ".mob_analysis_no_realtime_shown")
                .setScene(6)
                .setTopic(EventNames.USER_SHOWN_NRT_EVENT)
                .build();
        event(EventNames.USER_SHOWN_NRT_EVENT, params, config);
    }

    /**
     * 显示半屏H5
     */
    @VersionCode(7410000)
    public static void showHalfH5Dialog(Context context, View view, DialogInterface.OnDismissListener onDismissListener) {
        OverlayState.showHalfSheet(context, view, onDismissListener);
    }

    @VersionCode(7120000)
    public static void showPopupView() {
        Util.showPopupView();
    }

    @VersionCode(7340200)
    public static void showPrivacyDialog() {
        // Posted to the UI thread so it may be called from any thread.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsSwitch.showPrivacy();
            }
        });
    }

    public static void showProgressDialog(String message) {
        APP.showProgressDialog(message);
    }

    public static void showToast(int msg) {
        APP.showToast(msg);
    }

    @VersionCode(730)
    public static void startActivity(Context context, String className) {
        // The target is resolved only by class name inside the given context's package.
        try {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            context.startActivity(intent);
        } catch (Throwable e) {
            // Any Throwable, such as a missing activity, is logged and nothing is started.
            LOG.e(e);
        }
    }

    @VersionCode(7290000)
    public static void startActivityFee(Activity activity, String feeUrl, int startFrom) {
        // The fee screen gets the URL and start source, and its result returns with
        // CODE_REQUEST_START_FEE_INTENT.
        Intent intent = new Intent(activity, ActivityFee.class);
        intent.putExtra("feeUrl", feeUrl);
        intent.putExtra("start_from", startFrom);
        activity.startActivityForResult(intent, CODE_REQUEST_START_FEE_INTENT);
        Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
    }

    public static void startActivityOrFragment(Activity activity, String path, Bundle bundle) {
        ActivityLauncher.startActivityOrFragment(activity, path, bundle);
    }

    @VersionCode(650)
    public static boolean startActivityOrFragmentForResult(Activity activity, String path, Bundle bundle, int requestCode,
                                                           boolean withAnim) {
        return ActivityLauncher.startActivityOrFragmentForResult(activity, path, bundle, requestCode, withAnim);
    }

    @VersionCode(640)
    public static void startAlarmClock(long seconds) {
        ClockTimerManager.getInstance().start(seconds);
    }

    public static void startBookListDetailFragment(BaseFragment fragment, String bid) {
        if (fragment == null) {
            return;
        }
        // Opens the book list detail on the caller's cover fragment manager.
        fragment.getCoverFragmentManager().startFragment(BookListDetailFragment.newInstance(bid));
    }

    public static void startCaptureActivity(Fragment fragment) {
        PluginLauncher.startCaptureForFragment(fragment);
    }

    public static void startCurrDownloadTask() {
        FeeManager.getInstance().resetPending();
    }

    @VersionCode(710)
    public static void startDownload(int type, String filePath, int bookId, String category, int format) {
        BatchDownloaderManager.instance().startDownloadWithCheckNetwork(type, filePath, bookId, category, format);
    }

    public static void startFragment(BaseFragment fragment, BaseFragment target) {
        if (fragment != null && target != null) {
            fragment.getCoverFragmentManager().startFragment(target);
        }
    }

    public static void startFragmentForResult(BaseFragment fragment, BaseFragment target, int requestCode) {
        if (fragment != null && target != null) {
            fragment.getCoverFragmentManager().startFragmentForResult(target, requestCode);
        }
    }

    public static void startHttpGet(String url, boolean useCache, final IHttpEvent listener) {
        // Every response whose type is not Strings is reported as error 0 with "error"; string
        // responses go to onHttpEventSuccess. The listener is not null-checked.
        HttpCacheManager.getInstance().requestWithCacheDir(url, PATH.getCacheDir(), useCache, true, HttpCacheResponseType.Strings,
                new UIHttpCacheEventListener() {
                    @Override
                    public void onUIHttpEvent(String requestUrl, String tag, HttpCacheResponseType type, Object msg,
                                              UIHttpCacheEventListener.From from) {
                        if (type != HttpCacheResponseType.Strings) {
                            listener.onHttpEventError(0, "error");
                        } else {
                            listener.onHttpEventSuccess(msg);
                        }
                    }
                });
    }

    @VersionCode(720)
    public static void startService(int flag, Context con, Bundle bundle, String action) {
        try {
            // A null context falls back to the current activity; if there is none either, nothing
            // starts.
            if (con == null) {
                con = APP.getCurrActivity();
                if (con == null) {
                    return;
                }
            }
            // The flag is compared for exact equality; unknown flags start nothing.
            if (flag != SERVICE_FLAG_SUBSCRIBE) {
                if (flag == SERVICE_FLAG_VOICE) {
                    Intent it = new Intent(con, VoiceService.class);
                    it.setAction(action);
                    if (bundle != null) {
                        it.putExtras(bundle);
                    }
                    con.startService(it);
                }
            } else {
                // The subscribe service gets the action and, if given, the bundle extras.
                Intent it = new Intent(con, SubscribeService.class);
                it.setAction(action);
                if (bundle != null) {
                    it.putExtras(bundle);
                }
                con.startService(it);
            }
        } catch (Throwable throwable) {
        }
    }

    @VersionCode(730)
    public static void startSetting(Activity activity) {
        SettingNavigator.openMySetting(activity);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void startWebFragment(BaseFragment fragment, String url) {
        if (fragment == null) {
            return;
        }
        // The url is used as the launch path, with no bundle.
        startActivityOrFragment(fragment.getActivity(), url, null);
    }

    @VersionCode(640)
    public static void stop() {
        IreaderApplication application = IreaderApplication.getInstance();
        Intent intent = new Intent(application, VoiceService.class);
        intent.setAction("com.torbedor.ireader.voice.stop");
        application.startService(intent);
    }

    @VersionCode(7300000)
    public static void stopAudioLocal() {
        PlayManager.getInstance().stopAudioLocal();
    }

    @VersionCode(7270000)
    public static void submitTaskOnWorkThread(Runnable runnable) {
        QueuedBackgroundExecutor.submit(runnable);
    }

    public static boolean supportSetStatusBarMode() {
        return UiConfig.supportStatusBarMode();
    }

    @VersionCode(7100300)
    public static void switchFreeMode() {
        // Asks FreeControl for the free-mode data; a failed load does nothing.
        FreeControl.getInstance().requestGetFree(new FreeCallbacks.LoadCallback() {
            @Override
            public void onLoadSuccess(final FreeData freeData) {
                // Null data is ignored; valid data offers to restore, invalid data shows a wait
                // notice.
                if (freeData != null) {
                    if (freeData.isValid()) {
                        // Both dialogs are posted to the application handler and cast the current
                        // activity to ActivityBase.
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Days are rounded up: a wait time of 90000 gives 90000 / 3600 /
                                // 24 = 1.04, shown as 2.
                                int restoreTime = (int) Math.ceil(freeData.getWaitTime() / 3600.0F / 24.0F);
                                String msg = String.format(APP.getString(R.string.free_restore_fee_prompt),
                                        Integer.valueOf(restoreTime));
                                AlertDialogController dController = ((ActivityBase) PluginRely.getCurrActivity())
                                        .getAlertDialogController();
                                dController.setListenerResult(new IDefaultFooterListener() {
                                    @Override
                                    public void onEvent(int which, Object object) {
                                        // Button 11, the same value as
                                        // IPluginDefaultFooterListener.BUTTON_YES, confirms; any
                                        // other button is tracked as cancel.
                                        if (which == 11) {
                                            FreeTrackHelper.trackRestoreConfirm();
                                            // Requests the switch with mode 2; a failure shows the
                                            // server message as a toast.
                                            FreeControl.getInstance().requestSetFree(2, new FreeCallbacks.SetCallback() {
                                                @Override
                                                public void onFail(String errMsg) {
                                                    APP.showToast(errMsg);
                                                }

                                                @Override
                                                public void onSuccess(final FreeData result) {
                                                    // The mode change runs 500 ms after success, and
                                                    // only for result status 2 or 0.
                                                    IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (result != null
                                                                    && (result.getStatus() == 2 || result.getStatus() == 0)) {
                                                                FreeControl.getInstance().changeMode(result);
                                                            }
                                                        }
                                                    }, 500L);
                                                }
                                            });
                                        } else {
                                            FreeTrackHelper.trackRestoreCancel();
                                        }
                                    }
                                });
                                dController.showDialog(PluginRely.getCurrActivity(), msg, "",
                                        APP.getString(R.string.btn_cancel), "",
                                        APP.getString(R.string.free_btn_restore), true, true);
                            }
                        });
                    } else {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The wait notice uses the waitSeconds field with the same
                                // round-up to days.
                                int restoreTime = (int) Math.ceil(freeData.waitSeconds / 3600.0F / 24.0F);
                                ((ActivityBase) PluginRely.getCurrActivity()).getAlertDialogController()
                                        .showDialog(PluginRely.getCurrActivity(),
                                                String.format(APP.getString(R.string.free_wait_prompt), Integer.valueOf(restoreTime)),
                                                "", "", "", APP.getString(R.string.dialog_i_know), true, true);
                            }
                        });
                    }
                }
            }

            @Override
            public void onLoadFail() {
            }
        });
    }

    @VersionCode(7530100)
    public static void throwCustomCrash(Throwable e) {
        CrashHandler.throwCustomCrash(e);
    }

    @VersionCode(7470000)
    public static void trackSensorEvent(String eventName, JSONObject props) {
        AnalyticsHelper.track2(eventName, props);
    }

    public static void tryFixAccount() {
        AccountLogin.tryFixAccount();
    }

    @VersionCode(7270000)
    public static void twsManagerAddListener(OnEnterTwsListener listener) {
        TWSManager.addOnEnterTwsListener(listener);
    }

    @VersionCode(7131000)
    public static void unregisterReceiverLocalBroadCast(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(APP.getAppContext()).unregisterReceiver(receiver);
    }

    @VersionCode(680)
    public static void updateAudioPlayEntry(int bookId, int chapterId) {
        ExposureTracker.updateEntry(bookId, chapterId);
    }

    /**
     * 更新书籍并在按时间排序时移到第一位
     */
    @VersionCode(640)
    public static void updateBook2First(String json) {
        // Any parse or database error is logged and the book is not updated.
        try {
            BookItem book = JsonUtils.fromJson(json, BookItem.class);
            // An existing record for the same id and type supplies mClass, so the update keeps the
            // book's class.
            BookItem cacheBook = DBAdapter.getInstance().queryBookID(book.mBookID, book.mType);
            if (cacheBook != null) {
                book.mClass = cacheBook.mClass;
            }
            DBAdapter.getInstance().updateBook(book);
            // The book moves to the front only when the shelf is sorted by time.
            if (BookSHUtil.isTimeSort()) {
                DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    @VersionCode(650)
    public static void uploadIcon(ActivityBase activity) {
        AlbumBrowser.startEdit(activity, AlbumBrowser.convertUri(AlbumBrowser.getIconUri().toString()), true);
    }

    public static void volleyGet(IPluginVolleyLoaderListener loader, String url, String cacheKey, Object... objects) {
        // Width and height 0 are passed on to VolleyLoader.
        volleyGetWh(loader, url, cacheKey, 0, 0, objects);
    }

    public static void volleyGetWh(final IPluginVolleyLoaderListener loader, String url, final String cacheKey, int w, int h,
                                   final Object... objects) {
        // Without a loader no request is made.
        if (loader == null) {
            return;
        }
        VolleyLoader.getInstance().get(url, cacheKey, new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
                // Failure is reported only for errors whose cache key matches this request.
                if (error != null && error.mCacheKey.equals(cacheKey)) {
                    loader.onFail(objects);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.mBitmap;
                // Success needs a bitmap that is not recycled and a matching cache key; other
                // responses are ignored.
                if (bitmap != null && !bitmap.isRecycled() && response.mCacheKey.equals(cacheKey)) {
                    loader.onSuccess(response.mBitmap, objects);
                }
            }
        }, w, h);
    }

    /**
     * 列出传入权限中尚未授予的权限
     */
    @VersionCode(7320000)
    public static String[] checkPermission(String[] permissions) {
        return PermissionUtils.getNotGrantedPermissions(permissions);
    }

    @VersionCode(730)
    public static void clickEvent(EventMapData map) {
        Util.clickEvent(map);
    }

    @VersionCode(79000)
    public static void downloadImage(String imageUrl, String name, ZyImageLoaderListener zyImageLoaderListener, int width, int height,
                                     Bitmap.Config config) {
        ZyImageLoader.getInstance().downloadImage(imageUrl, name, zyImageLoaderListener, width, height, config);
    }

    public static void event(String topic) {
        BEvent.event(topic);
    }

    public static Spanned fromHtml(String html, int vs, int type) {
        return ZyEditorHelper.fromHtml(html, vs, type);
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int width, int height, int color) {
        // A null logo is passed on.
        return generateQRImage(content, width, height, color, null);
    }

    public static Bitmap getCachedBitmap(String key, int w, int h) {
        return VolleyLoader.getInstance().getCachedBitmap(key, w, h);
    }

    @VersionCode(710)
    public static DownloadStatus getDownloadStatus(int type, int bookId, int bookFormat) {
        return BatchDownloaderManager.instance().getDownloadStatus(type, bookId, bookFormat);
    }

    public static String getMD5(byte[] b) {
        return MD5.getMD5(b);
    }

    @VersionCode(710)
    public static int getPlayState(int bookId, int resId) {
        return PlayManager.getInstance().getPlayStateForChapter(bookId, resId);
    }

    public static String getPlugDir() {
        // An empty plugin name is passed to PluginUtil.getPlugDir.
        return PluginUtil.getPlugDir("");
    }

    @VersionCode(7240000)
    public static List<SimilarityBook> getShelfTotalBooks(int maxCount) {
        return ShelfSyncManager.getInstance().getSimilarBooks(maxCount);
    }

    public static int getStatusBarColor(int color) {
        return UiConfig.getStatusBarColor(color);
    }

    @VersionCode(7190000)
    public static BaseFragment getWebFragment(String url) {
        return WebFragment.newInstance(url);
    }

    @VersionCode(640)
    public static void hideProgressDialog(Activity activity) {
        // An ActivityBase hides its own dialog; any other activity, or null, falls back to the
        // application dialog.
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).hideProgressDialog();
        } else {
            APP.hideProgressDialog();
        }
    }

    public static boolean inQuickClick(long delayTime) {
        return Util.inQuickClick(delayTime);
    }

    @VersionCode(650)
    public static boolean isExistInBookshelf(String name) {
        return DBAdapter.getInstance().queryBook(name) != null;
    }

    /**
     * 启动插件的搜索，扫描本地的书籍
     */
    @VersionCode(650)
    public static void launchSearchPlugin(Context context, String path, int tab) {
        PluginFactory.launchSearchPlugin(context, path, tab);
    }

    @VersionCode(79000)
    public static void loadImage(ZyImageTargetView imageView, String imageUrl, int width, int height, int defaultResId,
                                 Drawable failureDrawable, Bitmap.Config config) {
        if (imageView == null) {
            return;
        }
        ZyImageLoader.getInstance().get(imageView, imageUrl, width, height, defaultResId, failureDrawable, config);
    }

    public static void login(Activity act, Runnable runnable) {
        LoginGuard.requireLoginWithCallback(act, runnable);
    }

    @VersionCode(720)
    public static void netEvent(HashMap<String, Object> args, boolean isClickEvent) {
        // The flag picks between the click and the realtime shown event names.
        if (isClickEvent) {
            BEvent.eventObjectNew(EventNames.USER_CLICK_EVENT, args);
        } else {
            BEvent.eventObjectNew(EventNames.USER_SHOWN_RT_EVENT, args);
        }
    }

    @VersionCode(760)
    public static void overridePendingTransition(int enterAnim, int exitAnim) {
        Util.overridePendingTransition(APP.getCurrActivity(), enterAnim, exitAnim);
    }

    @VersionCode(720)
    public static void resumeBookClub(int bookId, int resId, int actionType, boolean autoResume) {
        ChapterServiceApi.getInstance().resume(bookId, resId, actionType, autoResume);
    }

    public static void setPauseOnScrollListener(AbsListView listView, AbsListView.OnScrollListener listener) {
        APP.setPauseOnScrollListener(listView, listener);
    }

    @VersionCode(660)
    public static void shareBook(String url, String bookId, OnShareSuccessListener listener) {
        Activity act = APP.getCurrActivity();
        if (act == null) {
            return;
        }
        shareBook(act, url, bookId, listener);
    }

    @VersionCode(730)
    public static void showDialog(String title, String content, int leftBt, IDefaultFooterListener listener, Object object) {
        APP.showDialog(title, content, leftBt, listener, object);
    }

    @VersionCode(640)
    public static void showEvent(ArrayMap<String, String> args, boolean isRealTime, EventConfig config) {
        BEvent.showEvent(args, isRealTime, config);
    }

    /***
     * 显示进度对话框
     *
     * @param message
     * @param onDialogEventListener 对话框取消回调
     */
    @VersionCode(650)
    public static void showProgressDialog(String message, final IPluginOnDialogEventListener onDialogEventListener) {
        // Without a listener this is the plain progress dialog; with one, cancelling the dialog
        // calls the listener's onCancel.
        if (onDialogEventListener == null) {
            showProgressDialog(message);
        } else {
            APP.showProgressDialog(message, new APP.ProgressCancelListener() {
                @Override
                public void onCancel(Object object) {
                    onDialogEventListener.onCancel(object);
                }
            });
        }
    }

    public static void showToast(String msg) {
        APP.showToast(msg);
    }

    public static void startCaptureActivity(Activity activity) {
        PluginLauncher.startCapture(activity);
    }

    @VersionCode(680)
    public static void updateAudioPlayEntry() {
        ExposureTracker.refreshEntries();
    }

    public static Bitmap volleyGet(Context context, int resId) {
        return VolleyLoader.getInstance().get(context, resId);
    }

    public static void volleyGetWh(ImageListener listener, String url, String cacheKey, int w, int h) {
        // Defaults the bitmap config to ARGB_8888.
        volleyGetWh(listener, url, cacheKey, w, h, Bitmap.Config.ARGB_8888);
    }

    @VersionCode(740000)
    public static void downloadImage(String imageUrl, String name, GlideLoadListener<File> listener, int width, int height,
                                     Bitmap.Config config) {
        ZyImageLoader.getInstance().downloadImage(imageUrl, name, listener, width, height, config);
    }

    @VersionCode(620)
    public static void event(String path, ArrayMap<String, String> args, boolean isRealTime, EventConfig config) {
        // Passes null and false as the first two arguments of BEvent.event.
        BEvent.event(null, false, path, args, isRealTime, config);
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int width, int height, int color, Bitmap logo) {
        // The file name is the content's hashCode, so the same content always reuses one file;
        // empty content gets the current time instead.
        String qrImagePath = PATH.getCacheDir()
                + (!TextUtils.isEmpty(content) ? content.hashCode() : System.currentTimeMillis());
        // A -1 background is 0xFFFFFFFF, the same int as Color.WHITE.
        return generateQRImage(content, width, height, -1, color, logo, qrImagePath);
    }

    @VersionCode(650)
    public static boolean isExistInBookshelf(String name, String author) {
        return DBAdapter.getInstance().queryBook(name, author) != null;
    }

    @VersionCode(7400000)
    public static <T extends View> void loadImage(BitmapCustomViewTarget<T> target, String imageUrl, int width, int height,
                                                  Bitmap.Config config) {
        if (target == null) {
            return;
        }
        ZyImageLoader.getInstance().get(target, imageUrl, width, height, config);
    }

    public static void login(Fragment fragment, int requestCode) {
        // Nothing happens without a current activity, even when a fragment is given.
        if (APP.getCurrActivity() == null) {
            return;
        }
        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        // The login screen is told it was launched from search.
        intent.putExtra("LauncherBy", LauncherByType.SEARCH);
        // A given fragment receives the result; otherwise the current activity does.
        if (fragment == null) {
            APP.getCurrActivity().startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    @VersionCode(720)
    public static void updateAudioPlayEntry(boolean show, Bundle bundle) {
        ExposureTracker.updateEntryState(show, bundle);
    }

    /**
     * 获取图片
     *
     * @param config 图片格式
     */
    @VersionCode(660)
    public static void volleyGetWh(ImageListener listener, String url, String cacheKey, int w, int h, Bitmap.Config config) {
        // A null listener skips the request.
        if (listener == null) {
            return;
        }
        VolleyLoader.getInstance().get(url, cacheKey, listener, w, h, config);
    }

    @VersionCode(710)
    public static void deleteAlbum(int bookId, int bookType) {
        BookFormatManager.getInstance().getFormatHandler(bookType).deleteBook(String.valueOf(bookId));
    }

    @VersionCode(7150000)
    public static void downloadImage(String imageUrl, String name, ZyImageLoaderListener zyImageLoaderListener, int width, int height,
                                     Bitmap.Config config, boolean isHaveAnim) {
        ZyImageLoader.getInstance().downloadImage(imageUrl, name, zyImageLoaderListener, width, height, config, isHaveAnim);
    }

    @VersionCode(620)
    public static void event(String topic, String params, EventConfig config) {
        BEvent.event(topic, params, config);
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int width, int height, int backgroundColor, int color, Bitmap logo, String path) {
        // The file is decoded only when generation reports success; otherwise null.
        if (QrCodeGenerator.generate(content, width, height, backgroundColor, color, logo, path)) {
            return BitmapFactory.decodeFile(path);
        }
        return null;
    }

    @VersionCode(680)
    public static boolean isExistInBookshelf(int bookId) {
        return DBAdapter.getInstance().queryBookIDIsExist(bookId);
    }

    @VersionCode(7400000)
    public static <T extends View> void loadImage(BitmapCustomViewTarget<T> target, String imageUrl, int width, int height,
                                                  int defaultResId, Drawable failureDrawable, Bitmap.Config config) {
        if (target == null) {
            return;
        }
        ZyImageLoader.getInstance().get(target, imageUrl, width, height, defaultResId, failureDrawable, config);
    }

    @VersionCode(710)
    public static void order(int bookType, final int bookId, String fromPage, ArrayList<Integer> relativeChapterIds, boolean batchDownload,
                             boolean isFromTws, final OnOrderListener listener) {
        // Only the two voice book types submit a fee; any other type returns without calling the
        // listener.
        if (bookType == BOOKTYPE_VOICE || bookType == BOOKTYPE_VOICE2) {
            FeeCallback<FeeResult> callback = new FeeCallback<FeeResult>() {

                @Override
                public void onActionCancel(FeeResult result) {
                    // WeakTwsListener is checked first and only on cancel. OnBatchOrderListener
                    // extends OnOrderListener, so the batch check has to come before the plain
                    // one, or batch listeners would get the int-based calls.
                    if (listener instanceof WeakTwsListener) {
                        ((WeakTwsListener) listener).onCancel(bookId, result.getFirstChapterId());
                    } else if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onFail(bookId, FeeResult.toBundle(result));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onFail(bookId, result.getFirstChapterId());
                    }
                }

                @Override
                public void onActionFailed(FeeResult result) {
                    // A failure whose exception message contains "网络" also shows a connection
                    // toast before the listener is told.
                    if (result != null) {
                        Exception e = result.exception;
                        if (e != null) {
                            String detailMsg = e.getLocalizedMessage();
                            if (detailMsg != null && detailMsg.contains("网络")) {
                                PluginRely.showToast("请检查网络连接是否正常");
                            }
                        }
                    }
                    // Batch listeners get the whole result as a Bundle; plain listeners only get
                    // the first chapter id.
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onFail(bookId, FeeResult.toBundle(result));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onFail(bookId, result.getFirstChapterId());
                    }
                }

                @Override
                public void onActionSuccess(FeeResult result) {
                    // Same listener order for success.
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onSuccess(bookId, FeeResult.toBundle(result));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onSuccess(bookId, result.getFirstChapterId());
                    }
                }
            };
            // Submitted with source 0 and download price 0.
            ChapterServiceApi.getInstance().submitFee(bookType, bookId, relativeChapterIds, fromPage, 0, batchDownload, 0, callback);
        }
    }

    @VersionCode(770)
    public static void shareBook(Context act, String bookId, String bookName, String bookUrl, String bookIcon,
                                 OnShareSuccessListener listener) {
        Share.getInstance().shareBook(act, bookId, bookName, bookUrl, bookIcon, listener);
    }

    @VersionCode(610)
    public static void showAlertDialog(final IPluginDefaultFooterListener listener, String content, String title, Context context,
                                       final Object... objects) {
        // Same as the View variant, but the dialog shows text content; the listener receives the
        // varargs objects.
        AlertDialogController controller = new AlertDialogController();
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                if (listener != null) {
                    listener.onEvent(which, objects);
                }
            }
        });
        controller.showDialog(context, content, title);
    }

    @VersionCode(640)
    public static void showProgressDialog(Activity activity, String message) {
        // An ActivityBase shows its own dialog; anything else, or null, uses the application
        // dialog.
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).showProgressDialog(message);
        } else {
            APP.showProgressDialog(message);
        }
    }

    @VersionCode(620)
    public static void volleyGetWh(ImageListener listener, String url, String cacheKey) {
        // Width and height 0.
        volleyGetWh(listener, url, cacheKey, 0, 0);
    }

    public static void event(String topic, int value) {
        BEvent.event(topic, value);
    }

    @Deprecated
    @VersionCode(7120000)
    public static void jumpToBookStore(Activity activity, boolean fNeedUpdateChannel, int fSelectedPosition) {
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", 1);
        intent.putExtra("bookStoreNeedUpdateChannel", fNeedUpdateChannel);
        intent.putExtra("bookStoreSelectedPosition", fSelectedPosition);
        activity.startActivity(intent);
    }

    @VersionCode(79000)
    public static void loadImage(ImageView imageView, String imageUrl, int width, int height, int defaultResId, Drawable failureDrawable,
                                 Bitmap.Config config) {
        if (imageView == null) {
            return;
        }
        ZyImageLoader.getInstance().get(imageView, imageUrl, width, height, defaultResId, failureDrawable, config);
    }

    @VersionCode(7160000)
    public static void putSyncRefreshData(String key, String dataKey, String dataValue) {
        // No-op when ActivityBase has no shared map.
        Map<String, Map<String, String>> mSyncRefreshData = ActivityBase.mSyncRefreshData;
        if (mSyncRefreshData == null) {
            return;
        }
        // A new key gets a fresh map holding this one entry.
        if (!mSyncRefreshData.containsKey(key)) {
            HashMap<String, String> map = new HashMap<>();
            map.put(dataKey, dataValue);
            ActivityBase.mSyncRefreshData.put(key, map);
        } else {
            // An existing key's map gets the entry written in place.
            ActivityBase.mSyncRefreshData.get(key).put(dataKey, dataValue);
        }
    }

    @VersionCode(770)
    public static void share(Activity act, View view, MessageReq req, OnShareSuccessListener listener) {
        UIShare uiShare = new UIShare(act);
        uiShare.setShareData(view, req, listener);
        uiShare.show();
    }

    @VersionCode(7140000)
    public static void addToBookShelf(final int fileId, final boolean hideToast) {
        // Unlike addToBookShelf(int), this variant has no out-of-stock status check.
        BookshelfDownloadState.status = 0;
        HttpChannel http = new HttpChannel();
        String url = URL.URL_BOOKSHELF_DOWNLOAD_BOOK + String.valueOf(fileId);
        http.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int tag, Object msg) {
                if (tag != HTTP_EVENT_ON_ERROR) {
                    if (tag == HTTP_EVENT_ON_FINISH_STRING && msg != null) {
                        try {
                            String json = (String) msg;
                            // The "command" object is taken straight from the response.
                            JSONObject jsonObject = new JSONObject(json).getJSONObject("command");
                            // With hideToast a "Data" object is required: getJSONObject throws
                            // when it is missing, and the catch reports a failed add.
                            if (hideToast) {
                                // NoToast 1 is written only when "DownloadInfo" exists inside
                                // "Data".
                                JSONObject downloadObject = jsonObject.getJSONObject("Data");
                                if (downloadObject != null) {
                                    JSONObject downloadInfoObject = downloadObject.optJSONObject("DownloadInfo");
                                    if (downloadInfoObject != null) {
                                        downloadInfoObject.put("NoToast", 1);
                                    }
                                }
                            }
                            // Marked as shelf-only so no download starts.
                            jsonObject.put("jsonClientAddToBookshelfOnly", true);
                            /**仅添加到书架，不进行下载**/
                            BookshelfController.controller.addBookFromJson(jsonObject, false, false, false);
                        } catch (Exception e) {
                            // Any exception reports a failed add for fileId.
                            BookshelfAddHelper.notifyAddResult(fileId, false);
                        }
                    }
                } else {
                    BookshelfAddHelper.notifyAddResult(fileId, false);
                }
            }
        });
        http.getUrlString(URL.appendURLParam(url));
    }

    public static void event(String topic, String config) {
        BEvent.event(topic, config);
    }

    @VersionCode(79000)
    public static void loadImage(ImageView imageView, String imageUrl, int width, int height, Bitmap.Config config) {
        if (imageView == null) {
            return;
        }
        ZyImageLoader.getInstance().get(imageView, imageUrl, width, height, config);
    }

    @VersionCode(7270000)
    public static void order(final ChapterParam chapterParam, int nextChapterId, final OnOrderListener listener) {
        int bookType = chapterParam.bookType;
        // Only voice book types are submitted; others return silently.
        if (bookType == BOOKTYPE_VOICE || bookType == BOOKTYPE_VOICE2) {
            // A callback already set, such as the one from justGetFeeResult, is kept; a default
            // adapter is installed only when none exists.
            if (chapterParam.callback == null) {
                chapterParam.callback = new FeeCallbackAdapter() {

                    @Override
                    public void onLoginFinish(ChapterParam param) {
                        // After the base handling, a WeakTwsListener is told the chapter finished,
                        // with a null second argument.
                        super.onLoginFinish(param);
                        if (listener instanceof WeakTwsListener) {
                            ((WeakTwsListener) listener).onChapterFinished(param, null);
                        }
                    }

                    @Override
                    public void onActionCancel(FeeResult result) {
                        if (listener instanceof WeakTwsListener) {
                            ((WeakTwsListener) listener).onCancel(chapterParam.bookId, result.getFirstChapterId());
                        } else if (listener instanceof OnBatchOrderListener) {
                            ((OnBatchOrderListener) listener).onFail(chapterParam.bookId, FeeResult.toBundle(result));
                        } else if (listener instanceof OnOrderListener) {
                            listener.onFail(chapterParam.bookId, result.getFirstChapterId());
                        }
                    }

                    @Override
                    public void onActionFailed(FeeResult result) {
                        if (result != null) {
                            Exception e = result.exception;
                            if (e != null) {
                                String detailMsg = e.getLocalizedMessage();
                                if (detailMsg != null && detailMsg.contains("网络")) {
                                    PluginRely.showToast("请检查网络连接是否正常");
                                }
                            }
                        }
                        if (listener instanceof OnBatchOrderListener) {
                            ((OnBatchOrderListener) listener).onFail(chapterParam.bookId, FeeResult.toBundle(result));
                        } else if (listener instanceof OnOrderListener) {
                            listener.onFail(chapterParam.bookId, result.getFirstChapterId());
                        }
                    }

                    @Override
                    public void onActionSuccess(FeeResult result) {
                        if (listener instanceof OnBatchOrderListener) {
                            ((OnBatchOrderListener) listener).onSuccess(chapterParam.bookId, FeeResult.toBundle(result));
                        } else if (listener instanceof OnOrderListener) {
                            listener.onSuccess(chapterParam.bookId, result.getFirstChapterId());
                        }
                    }

                    // Returns false for every fee body.
                    @Override
                    public boolean processResult(ClubFeeBean body) {
                        return false;
                    }
                };
            }
            // Submits the param with nextChapterId.
            ChapterServiceApi.getInstance().submitFeeParam(chapterParam, nextChapterId);
        }
    }

    public static void event(String topic, HashMap<String, String> args, boolean isClickEvent) {
        // Both branches send realtime events with a null config.
        if (isClickEvent) {
            BEvent.clickEvent(args, true, null);
        } else {
            BEvent.showEvent(args, true, null);
        }
    }

    @VersionCode(620)
    public static HttpChannelContainer getUrlString(int requestType, String url, final IPluginHttpListener loader,
                                                    final IPluginHttpCacheListener listener, final Object... objects) {
        // A null loader gives null and no request.
        if (loader == null) {
            return null;
        }
        // The full URL is built once, logged, and reused for the request and for every listener
        // call.
        final String fullUrl = URL.appendURLParamNoSign(url);
        LOG.I("REQUEST_URL", fullUrl);
        HttpChannel http = new HttpChannel();
        http.preparePluginRequest();
        http.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int tag, Object msg) {
                // This variant passes the full URL as the objects argument instead of the caller's
                // objects.
                loader.onHttpEvent(tag, msg, fullUrl);
            }
        });
        http.setOnHttpCacheAvailableListener(new HttpCacheAvailableListener() {
            @Override
            public boolean isCacheAvailable(String cacheUrl) {
                // With no useCache flag here, the cache listener alone decides, called with the
                // caller's objects.
                return listener != null && listener.isCacheAvailable(cacheUrl, objects);
            }
        });
        // The caller's requestType is used unchanged.
        http.getUrlStringWithCache(fullUrl, requestType, 1);
        return new HttpChannelContainer(http);
    }

    @VersionCode(79000)
    public static void loadImage(String imageUrl, ZyImageLoaderListener zyImageLoaderListener, int width, int height, Bitmap.Config config) {
        ZyImageLoader.getInstance().get(imageUrl, zyImageLoaderListener, width, height, config);
    }

    @VersionCode(78000)
    public static UIShare share(Activity act, View view, MessageReq req, OnShareSuccessListener listener, UIShare.OnShareListener listen) {
        // Like share(Activity, View, MessageReq, OnShareSuccessListener), but also sets the share
        // listener and returns the UIShare.
        UIShare uiShare = new UIShare(act);
        uiShare.setShareData(view, req, listener);
        uiShare.setOnShareListener(listen);
        uiShare.show();
        return uiShare;
    }

    @Deprecated
    @VersionCode(7260000)
    public static void jumpToBookStore(Activity activity, String tabKey, boolean fScrollToTop) {
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", 1);
        intent.putExtra("navBookStoreTabKey", tabKey);
        intent.putExtra("isScrollToTop", fScrollToTop);
        activity.startActivity(intent);
    }

    /**
     * 根据下发的书籍 json 添加到书架，解析失败时按 fileId 请求
     */
    @VersionCode(680)
    public static void addToBookShelf(int fileId, String json) {
        // Shared download state is reset before the json is looked at.
        BookshelfDownloadState.status = 0;
        try {
            // An empty json falls back to adding by fileId.
            if (StringUtils.isEmpty(json)) {
                addToBookShelf(fileId);
                return;
            }
            // Missing "Data" or "DownloadInfo", or a missing "Type", throws JSONException, which
            // falls back to adding by fileId.
            JSONObject object = new JSONObject(json);
            JSONObject data = object.getJSONObject("Data");
            JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
            // The no-toast choice is read from DownloadInfo before the branch.
            boolean noToast = BookshelfAddHelper.isNoToast(downloadInfo);
            JSONObject bookCatalog = data.optJSONObject("bookCatalog");
            int type = downloadInfo.getInt("Type");
            // Types 2 and 5 go by file id unless a bookCatalog exists with a bookType other than
            // 1.
            boolean addByFileId = (type == 2 || type == 5) && (bookCatalog == null || bookCatalog.optInt("bookType") == 1);
            if (addByFileId) {
                // A fileId of -1 is replaced by DownloadInfo's FileId, or by 0 when that is
                // missing.
                if (-1 == fileId) {
                    fileId = downloadInfo.optInt("FileId");
                }
                // For example, Type 5, no bookCatalog, fileId -1 and FileId 88 with no-toast set
                // gives addToBookShelf(88, true).
                if (noToast) {
                    addToBookShelf(fileId, true);
                } else {
                    addToBookShelf(fileId);
                }
            } else {
                // Other types are added from the full json object, marked shelf-only.
                object.put("jsonClientAddToBookshelfOnly", true);
                BookshelfController.controller.addBookFromJson(object, false, false, false);
            }
        } catch (JSONException e) {
            // The fallback uses fileId as it was passed in, before any FileId replacement.
            LOG.E("log", e.getMessage());
            addToBookShelf(fileId);
        }
    }

    public static Drawable getCoverDrawable(Context context, int resetDefaultResId, String bgTag, String oldCoverPath,
                                            String coverUrl, Drawable oldDrawable, final View view) {
        // An empty path becomes the cover directory, the MD5 of the URL and ".jpg".
        if (TextUtils.isEmpty(oldCoverPath)) {
            String name = MD5.getMD5(coverUrl);
            oldCoverPath = PATH.getCoverDir() + name + ".jpg";
        }
        // The default bitmap is loaded from the resource with the "pluginweb_search" tag.
        Bitmap reset = VolleyLoader.getInstance().get(context, resetDefaultResId, "pluginweb_search");
        // Unlike the five-argument variant, the cache lookup has no size.
        Bitmap cache = VolleyLoader.getInstance().getCachedBitmap(oldCoverPath);
        DrawableCover cover;
        // A DrawableCover passed in is reused with its default bitmap reset; anything else gets a
        // new DrawableCover.
        if (oldDrawable != null && oldDrawable instanceof DrawableCover) {
            cover = (DrawableCover) oldDrawable;
            cover.resetDefaultBitmap(reset);
        } else {
            cover = new DrawableCover(context, null, reset, null, -1);
        }
        // The path is stored on the drawable so the response check below compares with its current
        // value.
        cover.mCoverPath = oldCoverPath;
        // A missing cached bitmap resets the animation on view and starts a load.
        if (BitmapUtil.isInvalid(cache)) {
            cover.resetAnim(view);
            final DrawableCover holder = cover;
            VolleyLoader.getInstance().get(coverUrl, cover.mCoverPath, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // The path check matters because a reused drawable may have been given another
                    // path by a later call; a stale response is then dropped.
                    if (!BitmapUtil.isInvalid(response.mBitmap) && response.mCacheKey.equals(holder.mCoverPath)) {
                        // Network results animate in; cache hits are set without animation.
                        if (!response.isCache) {
                            holder.setCoverAnim(response.mBitmap, view);
                        } else {
                            holder.setCover(response.mBitmap);
                        }
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        } else {
            // A valid cached bitmap is set at once and no request is made.
            cover.setCover(cache);
        }
        return cover;
    }

    @VersionCode(7160000)
    public static void order(int bookType, final int bookId, String fromPage, ArrayList<Integer> relativeChapterIds, boolean batchDownload,
                             int downloadPrice, boolean isFromTws, final OnOrderListener listener) {
        // Only voice types are submitted.
        if (bookType == BOOKTYPE_VOICE || bookType == BOOKTYPE_VOICE2) {
            FeeCallback<FeeResult> callback = new FeeCallback<FeeResult>() {

                @Override
                public void onActionCancel(FeeResult result) {
                    // Same dispatch as the seven-argument order, but without the WeakTwsListener
                    // branch on cancel.
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onFail(bookId, FeeResult.toBundle(result));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onFail(bookId, result.getFirstChapterId());
                    }
                }

                @Override
                public void onActionFailed(FeeResult result) {
                    if (result != null) {
                        Exception e = result.exception;
                        if (e != null) {
                            String detailMsg = e.getLocalizedMessage();
                            if (detailMsg != null && detailMsg.contains("网络")) {
                                PluginRely.showToast("请检查网络连接是否正常");
                            }
                        }
                    }
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onFail(bookId, FeeResult.toBundle(result));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onFail(bookId, result.getFirstChapterId());
                    }
                }

                @Override
                public void onActionSuccess(FeeResult result) {
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onSuccess(bookId, FeeResult.toBundle(result));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onSuccess(bookId, result.getFirstChapterId());
                    }
                }
            };
            // Uses submitFeeFull with the caller's download price and 0, null and false for the
            // extra arguments.
            ChapterServiceApi.getInstance().submitFeeFull(bookType, bookId, relativeChapterIds, fromPage, 0, batchDownload, downloadPrice,
                    0, null, callback, false);
        }
    }

    @VersionCode(7380000)
    public static void playCanQuickClick(int bookId, int resId, boolean checkNet, float chapPercent, int bookFormat, boolean playFree,
                                         int listenType) {
        // Same as the six-argument playCanQuickClick, plus listenType; there is no rapid-click
        // check.
        ChapterBean bookVoice = new ChapterBean();
        bookVoice.mBookId = bookId;
        bookVoice.mChapterId = resId;
        bookVoice.checkNet = checkNet;
        bookVoice.percent = chapPercent;
        bookVoice.mType = bookFormat;
        bookVoice.playFree = playFree;
        bookVoice.listenType = listenType;
        IreaderApplication application = IreaderApplication.getInstance();
        Intent intent = new Intent(application, VoiceService.class);
        intent.putExtra("task", bookVoice);
        intent.putExtra("showDialog", false);
        intent.setAction("com.torbedor.ireader.voice.play");
        application.startService(intent);
    }

    @VersionCode(7500000)
    public static void jumpToBookStore(Activity activity, int position, String tabKey) {
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", position);
        intent.putExtra("navBookStoreTabKey", tabKey);
        activity.startActivity(intent);
    }

    @VersionCode(710)
    public static void play(int bookId, int resId, boolean checkNet, float chapPercent, int bookFormat, boolean playFree) {
        // Guarded by isRapidClick like the other play methods.
        if (isRapidClick()) {
            return;
        }
        ChapterBean bookVoice = new ChapterBean();
        bookVoice.mBookId = bookId;
        bookVoice.mChapterId = resId;
        bookVoice.checkNet = checkNet;
        bookVoice.percent = chapPercent;
        bookVoice.mType = bookFormat;
        bookVoice.playFree = playFree;
        IreaderApplication application = IreaderApplication.getInstance();
        Intent intent = new Intent(application, VoiceService.class);
        intent.putExtra("task", bookVoice);
        intent.putExtra("showDialog", false);
        intent.setAction("com.torbedor.ireader.voice.play");
        application.startService(intent);
    }

    @VersionCode(7500000)
    public static void jumpToBookStore(Activity activity, int position, boolean fNeedUpdateChannel, int fSelectedPosition) {
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", position);
        intent.putExtra("bookStoreNeedUpdateChannel", fNeedUpdateChannel);
        intent.putExtra("bookStoreSelectedPosition", fSelectedPosition);
        activity.startActivity(intent);
    }

    @VersionCode(7500000)
    public static void jumpToBookStore(Activity activity, int position, String tabKey, boolean fScrollToTop) {
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", position);
        intent.putExtra("navBookStoreTabKey", tabKey);
        intent.putExtra("isScrollToTop", fScrollToTop);
        activity.startActivity(intent);
    }

    @VersionCode(640)
    public static void play(int bookId, int resId, boolean checkNet, float chapPercent) {
        // Uses BOOKTYPE_VOICE2 and passes false for playFree.
        play(bookId, resId, checkNet, chapPercent, BOOKTYPE_VOICE2, false);
    }

    @VersionCode(7150000)
    public static void clearRewardVideoParams(int type) {
    }

    @VersionCode(640)
    public static void deleteDownloadClub(int actionType, int resId) {
    }

    @VersionCode(640)
    public static void feeAsync(int bookId, int resId, int source, ProxyVoiceActionCallback callback) {
    }

    /**
     * Same literal as API_VERSION.
     */
    @VersionCode(742)
    public static int getAPIVersion() {
        return 7551500;
    }

    /**
     * Same literal as APP_VERSION.
     */
    public static int getAppVersion() {
        return 206;
    }

    /**
     * 夜间模式下使用此值，而不是 setAlpha
     */
    public static float getNightPercentDim() {
        return 0.6F;
    }

    @VersionCode(750)
    public static String getPlatformOppoAPPCode() {
        return "20";
    }

    public static boolean isDebug() {
        return false;
    }

    @VersionCode(7350000)
    public static boolean isDebugPackage() {
        return false;
    }

    @VersionCode(680)
    public static void loadBookStoreWindow(BaseFragment fragment, String url) {
    }

    @VersionCode(7150000)
    public static void saveRewardVideoParams(int type, String adId, String adSource, int bookId, int chapterId, int rewardType,
                                             int rewardValue, int showTime, int videoTime) {
    }

    @VersionCode(7150001)
    public static void saveRewardVideoParams(int type, String adId, String adSource, int bookId, int chapterId, int rewardType,
                                             int rewardValue, int showTime, int videoTime, int from) {
    }

    @Deprecated
    @VersionCode(7150000)
    public static boolean showAdInWarmLaunch() {
        return false;
    }

    public static void showAdd2BookListDialog(String tag, String[] args, IPluginAddBook2BookListListener listener) {
    }

    public static void showRemindDialog(IPluginCompoundChangeListener listener, String title, View view, Context context,
                                        Object... objects) {
    }

    @VersionCode(640)
    public static void startDownloadWithCheckNetworkClub(int actionType, int resId) {
    }

    @Deprecated
    public static void startHttpPost(String url, IHttpEvent listener) {
    }

    @VersionCode(640)
    public static void stopDownloadClub(int actionType, int resId) {
    }

    /**
     * Registered and removed through PlayManager by addChangeChapterAutoListener and
     * removeChangeChapterAutoListener.
     */
    @VersionCode(7470000)
    public interface OnChangeChapterAudoListener {
        void changeAuto(ChapterBean chapterBean);
    }

    /**
     * Receives the isGranted result from requestPermissionAsync.
     */
    @VersionCode(7320000)
    public interface PluginPermissonListener {
        void onRequested(boolean isGranted);
    }

    /**
     * Registered with TWSManager by twsManagerAddListener.
     */
    @VersionCode(7270000)
    public interface OnEnterTwsListener {
        void onEnterTws();
    }

    /**
     * Registered on BookShelfFragment by addShelfLongClickListener.
     */
    @VersionCode(7100000)
    public interface IPluginShelfLongClickListener {
        void onLongClick(int position);

        void onLongClickStart(int position);
    }

    /**
     * Passed to AudioDataManager.loadBookInfo.
     */
    @VersionCode(710)
    public interface OnLoadBookInfoListener {
        void onError(Exception e);

        void onFinish(int bookFormat, int bookId, String result);
    }

    /**
     * Used only for voice book formats by loadChapterList; other formats never call it.
     */
    @VersionCode(710)
    public interface OnChapterLoadListener {
        void onError(Exception e);

        void onFinish(int bookFormat, int bookId, String result, List chapters);
    }

    @VersionCode(660)
    public interface IDict {
        String generateBaikeSearchUrl(String word);

        void initDict(Context context, String path);

        String translateSupportBy();

        void translateWord(String word, TranslateWordListener listener);
    }

    /**
     * Receives fee results from mClubFeeCallback as Bundles built by FeeResult.toBundle.
     */
    @VersionCode(640)
    public interface ProxyVoiceActionCallback {
        void onActionCancel(Bundle bundle);

        void onActionFailed(Bundle bundle);

        void onActionSuccess(Bundle bundle);
    }

    /**
     * Fed by the clock listener in the static initializer.
     */
    @VersionCode(640)
    public interface ProxyAlarmClockCallback {
        void clockTimer(long leftSeconds);

        void clockTimerFinish();
    }

    /**
     * Registered on BatchDownloaderManager by addDownloadStateCallback.
     */
    @VersionCode(640)
    public interface OnDownloadStateChangedListener {
        void onCancelFee(int fileFormat, int fileId);

        void onCompleted(int fileFormat, int fileId);

        void onError(int fileFormat, int fileId, Exception e);

        void onLoadTasker(int fileFormat, int fileId);

        void onProgressChanged(int fileFormat, int fileId, int progress);

        void onStart(int fileFormat, int fileId);

        void onStop(int fileFormat, int fileId);

        void onWait(int fileFormat, int fileId);
    }

    /**
     * Called by playStateDispatcher with Bundles built by bean2Bundle.
     */
    @VersionCode(640)
    public interface OnPlayStateChangedListener {
        void cancel(int arg1, int arg2);

        void loadFeeTasker(Bundle bh);

        void loadPlayTasker(int bookId, int resId);

        void loadPlayTaskerFinish(Bundle bh);

        void onBufferingProgressChanged(Bundle bh, int percent);

        void onMediaError(int what, int extra, Exception e);

        void onMediaParepared(Bundle bh, int duration);

        void onPlayPositionChanged(Bundle bh, int voicePosition);

        void onPlayerStateChanged(Bundle bh, int voiceState);
    }

    /**
     * In the order methods the Bundle versions are chosen over the inherited int versions, which
     * those methods never call for a batch listener.
     */
    @VersionCode(710)
    public interface OnBatchOrderListener extends OnOrderListener {
        void onFail(int bookId, Bundle bundle);

        void onSuccess(int bookId, Bundle bundle);
    }

    /**
     * Success still uses the inherited onSuccess; the other methods here are called only from
     * justGetFeeResult.
     */
    @VersionCode(7270000)
    public interface OnJustGetFeeResultListener extends OnOrderListener {
        void onCancel(int bookId, int chapterId);

        void onFailed(int bookId, int chapterId, Exception e);

        void onNeedShowLogin(int bookId, int chapterId);

        void onNeedShowOrder(int bookId, int chapterId);
    }

    /**
     * The plain order listener, receiving the first chapter id of the result.
     */
    @VersionCode(640)
    public interface OnOrderListener {
        void onFail(int bookId, int resId);

        void onSuccess(int bookId, int resId);
    }

    /**
     * Returned by the HTTP helpers so the caller can cancel a running request.
     */
    public static class HttpChannelContainer {
        public HttpChannel channel;

        /**
         * Safe to call more than once: the channel is cleared after the first cancel, so later
         * calls do nothing.
         */
        public void cancel() {
            // HttpChannel is used through its HttpEvent type here.
            HttpEvent httpEvent = channel;
            if (httpEvent != null) {
                httpEvent.cancel();
                // Cleared so the container no longer holds the channel after cancelling.
                channel = null;
            }
        }

        /**
         * Private, so only PluginRely's helpers create containers.
         */
        private HttpChannelContainer(HttpChannel channel) {
            this.channel = channel;
        }
    }

    /**
     * Returning true lets the channel use its cached answer for the URL.
     */
    public interface IPluginHttpCacheListener {
        <T> boolean isCacheAvailable(String url, Object... objects);
    }

    /**
     * Receives every channel event's tag and message plus the caller's objects, or the full URL in
     * the requestType variant of getUrlString.
     */
    public interface IPluginHttpListener {
        <T> void onHttpEvent(int tag, Object msg, Object... objects);
    }

    /**
     * Called by volleyGetWh only for responses whose cache key matches the request.
     */
    public interface IPluginVolleyLoaderListener {
        void onFail(Object... objects);

        void onSuccess(Bitmap bitmap, Object... objects);
    }

    /**
     * 仅获取收费结果，由调用方跳转登录/支付页面
     */
    public interface JustGetFeeResultCallback extends FeeCallback<FeeResult> {
        /**
         * Called for the login case in justGetFeeResult, which forwards it to
         * OnJustGetFeeResultListener without the message.
         */
        void onNeedShowLogin(String errorMsg);

        void onNeedShowOrder(String errorMsg);
    }

    /**
     * Wrapped by showAdd2BookListDialog; either callback may be skipped when the listener is null.
     */
    public interface IPluginAddBook2BookListListener {
        void onError();

        void onSuccess(int id);
    }

    /**
     * openLocalBook compares dialog events with these values, and switchFreeMode uses 11 as the
     * confirm button.
     */
    @VersionCode(610)
    public interface IPluginDefaultFooterListener {
        /**
         * BUTTON_YES is 11, which switchFreeMode also uses as its literal confirm value.
         */
        int BUTTON_CANCEL = 12;
        int BUTTON_YES = 11;
        int EVENT_CANCEL = 1;

        void onEvent(int which, Object msg);
    }

    /**
     * Taken by showRemindDialog.
     */
    public interface IPluginCompoundChangeListener {
        void onCompoundChangeListener(View view, CharSequence text, int state, Object tag, Object... objects);
    }

    /**
     * Called when a progress dialog shown by showProgressDialog(String,
     * IPluginOnDialogEventListener) is cancelled.
     */
    @VersionCode(650)
    public interface IPluginOnDialogEventListener {
        // 取消
        void onCancel(Object object);
    }
}
