package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import app.core.ActivityLauncher;
import app.core.ActivityStateManager;
import app.core.AdController;
import app.core.AdManager;
import app.core.AdPageHelper;
import app.core.AdPageListener;
import app.core.AddShelfStats;
import app.core.AnalyticsHelper;
import app.core.AnalyticsParams;
import app.core.NotchScreenConfig;
import app.core.AppStateUtil;
import app.core.AudioReadTimeoutListener;
import app.core.AudioView;
import app.core.AutoFlipStats;
import app.core.AvatarFrameManager;
import app.core.BackConfirmStats;
import app.core.QueuedBackgroundExecutor;
import app.core.BakDbManager;
import app.core.BaseReadPage;
import app.core.BehaviorStats;
import app.core.BitmapUtil;
import app.core.BookBrowserAudioBean;
import app.core.BookBrowserPresenter;
import app.core.BookCloseNotifier;
import app.core.BookContext;
import app.core.BookDownloadInfo;
import app.core.BookDownloadManager;
import app.core.BookDownloader;
import app.core.BookFileValidator;
import app.core.BookInfo;
import app.core.BookInfoLoader;
import app.core.BookInfoReporter;
import app.core.BookManager;
import app.core.BookMarkAdapter;
import app.core.BookMarkDao;
import app.core.BookMarkManager;
import app.core.BookNameManager;
import app.core.BookNavigator;
import app.core.BookNoteDao;
import app.core.BookNotes;
import app.core.BookPathChecker;
import app.core.BookPathUtil;
import app.core.BookReadHelper;
import app.core.BookRecord;
import app.core.BookRelationStore;
import app.core.BookShelfItems;
import app.core.BookShelfMessage;
import app.core.BookShelfTracker;
import app.core.BookViewController;
import app.core.BookViewState;
import app.core.BookmarkHelper;
import app.core.BooleanCache;
import app.core.ChannelConstants;
import app.core.ChapPackDownload;
import app.core.ChapPackObserver;
import app.core.ChapPageAdvInserter;
import app.core.ChapterAdLoader;
import app.core.ChapterAdManager;
import app.core.ChapterItemBean;
import app.core.ChapterCache;
import app.core.ChapterController;
import app.core.ChapterDecor;
import app.core.ChapterDownloadManager;
import app.core.ChapterEndAdBase;
import app.core.ChapterFeeHelper;
import app.core.ChapterFeeRequest;
import app.core.ChapterItemAdapter;
import app.core.ChapterListAdapter;
import app.core.ChapterListCallback;
import app.core.AutoScrollHelper;
import app.core.ChapterLoader;
import app.core.ChapterManager;
import app.core.ChapterNotePanel;
import app.core.ChapterPaidChecker;
import app.core.ChapterPatchInfo;
import app.core.ChapterPayManager;
import app.core.ChapterPrefetchConfig;
import app.core.ChapterRightChecker;
import app.core.ChapterVoteManager;
import app.core.CloseIconListener;
import app.core.CustomSummary;
import app.core.DefaultPluginInfo;
import app.core.DeviceUtils;
import app.core.DictHelper;
import app.core.DictPlugin;
import app.core.DownloadCenter;
import app.core.DownloadManager;
import app.core.DownloadUtil;
import app.core.DriftBottleHelper;
import app.core.Ebk3DownloadManager;
import app.core.EpubOrderManager;
import app.core.EpubOrderTask;
import app.core.FeeManager;
import app.core.FontHelper;
import app.core.FreeAdHelper;
import app.core.GraphKeywordConfig;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.IdeaAdapter;
import app.core.IdeaDao;
import app.core.IdeaDialog;
import app.core.IdeaItem;
import app.core.IdeaKeyUtil;
import app.core.IdeaManager;
import app.core.IdeaSyncManager;
import app.core.ImageViewer;
import app.core.JSCallbackManager;
import app.core.JsCallListener;
import app.core.KnowledgeHelper;
import app.core.LayoutConfig;
import app.core.LayoutConfigLoader;
import app.core.LayoutConfigMonitor;
import app.core.LayoutInflateHelper;
import app.core.ListenBookLauncher;
import app.core.LocalBookHelper;
import app.core.LocalSettingsStore;
import app.core.LogManager;
import app.core.MoreMenuHelper;
import app.core.NetworkUtil;
import app.core.NoteBubbleWindow;
import app.core.NoteItemClickListener;
import app.core.Notifier;
import app.core.ObservedSource;
import app.core.OpenBookTrace;
import app.core.OtherPagesController;
import app.core.OverlayState;
import app.core.PageCacheConfig;
import app.core.PageTurnHelper;
import app.core.PatchPageHelper;
import app.core.PlayManager;
import app.core.PluginInfo;
import app.core.PluginVersionChecker;
import app.core.ProgressDialogHelper;
import app.core.PubResRequest;
import app.core.PushParser;
import app.core.ReadAdConfig;
import app.core.ReadAdManager;
import app.core.ReadAssistant;
import app.core.ReadController;
import app.core.ReadDialogHelper;
import app.core.ReadMenuHelper;
import app.core.ReadPageHelper;
import app.core.ReadPageManager;
import app.core.ReadPanel;
import app.core.ReadPanelHelper;
import app.core.ReadPositionInfo;
import app.core.ReadProgressHelper;
import app.core.ReadSession;
import app.core.ReadSettingHelper;
import app.core.ReadStateRecorder;
import app.core.ReadStateReporter;
import app.core.ReadStatusHelper;
import app.core.ReadTask;
import app.core.ReadTaskHelper;
import app.core.ReadTimeTracker;
import app.core.ReadToolHelper;
import app.core.ReadToolPermission;
import app.core.ReadTracker;
import app.core.ReadViewEnv;
import app.core.ReaderCleaner;
import app.core.ReaderDialogHelper;
import app.core.ReaderExtension;
import app.core.ReaderListener;
import app.core.ReaderModule;
import app.core.ReaderState;
import app.core.ReaderStyle;
import app.core.ReaderSupport;
import app.core.ReaderUtils;
import app.core.ReportHelper;
import app.core.ReportManager;
import app.core.SeekChangeListener;
import app.core.SerialBookManager;
import app.core.ShelfStateManager;
import app.core.ShelfSyncManager;
import app.core.ShortcutHelper;
import app.core.SlidePanel;
import app.core.SourceObserver;
import app.core.StateListener;
import app.core.StringResources;
import app.core.StringUtil;
import app.core.StyleListener;
import app.core.TeenagersModeManager;
import app.core.ThemeColors;
import app.core.ThemeInfo;
import app.core.ThemeSettings;
import app.core.TitleBarListener;
import app.core.ToastHelper;
import app.core.ToastUtil;
import app.core.TtsController;
import app.core.TtsListener;
import app.core.TwsListener;
import app.core.UPlusBridge;
import app.core.UrlCallback;
import app.core.UrlLauncher;
import app.core.ViewMeasureUtil;
import app.core.VipUrlConfig;
import app.core.VipUtil;
import app.core.VoiceRelationManager;
import app.core.WebViewStateListener;
import com.alibaba.fastjson.JSON;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.controler.MyGestureDetector;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShareCard;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.chapFooterAd.ChapFooterCPSAdData;
import com.torbedor.iReader.chapFooterAd.ChapterFooterTextLinkView;
import com.torbedor.iReader.coolcontent.ChapterFooterView;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ChargingInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.core.serializedEpub.bean.FeePreInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.knowledge.ui.ActivityKnowledge;
import com.torbedor.iReader.knowledge.widget.KnowledgeFloatView;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.LifecycleAdItem;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.BookBrowserProxy;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.modules.Injection;
import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;
import com.torbedor.iReader.plugin.modules.driftbottle.Utils;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.VIPBookToastView;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.IdeaListView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerAutoScroll;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerFont;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ListenerWindowStatusCompat;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowBackConfirm;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowIdea;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.iReader.ui.window.WindowReadFlipMode;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowReadFontList;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowReadMenu;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.iReader.ui.window.WindowReadType;
import com.torbedor.iReader.ui.window.WindowSite;
import com.torbedor.iReader.ui.window.WindowTTSVoice;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.iReader.ui.window.WindowUtil;
import com.torbedor.iReader.voice.entity.Relation;
import com.torbedor.net.HttpChannel;
import com.torbedor.report.report.ReportField;
import com.vellelor.iReaderFree.R;
import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading fragment that takes engine events, token loading, ad page events, chapter graph keyword
 * callbacks and EPUB font switch notices. Most state sits in public fields that the static helpers
 * of this class read and write.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    /**
     * Applies a layout config change when the changed ids contain the fragment's pending chapter.
     */
    public static class ConfigChangeListener implements ChapterCache.ConfigChangeListener {
        /**
         * Held weakly so that a registered listener does not keep a closed fragment alive.
         */
        public WeakReference<BookBrowserFragment> fragmentRef;

        public ConfigChangeListener(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onConfigChanged(boolean changed, ArrayList<Integer> chapterIds) {
            WeakReference<BookBrowserFragment> ref = fragmentRef;
            // chapterIds must not be null. The change is applied only when the list holds the
            // fragment's pending chapter, so edits to other chapters leave the current layout as
            // it is.
            if (ref != null && ref.get() != null && fragmentRef.get().layoutCore != null
                    && chapterIds.contains(BookBrowserFragment.getCurrentChapter(fragmentRef.get()))) {
                fragmentRef.get().layoutCore.applyConfigChange();
            }
        }
    }

    /**
     * Inner class, so each instance holds its fragment. Running it marks the book as paid.
     */
    public class DeferredRunnable implements Runnable {
        @Override
        public void run() {
            BookBrowserFragment.setBookPaid(BookBrowserFragment.this, true);
        }
    }

    public static boolean sBookOpening;
    public static final double DEFAULT_FONT_SIZE = 28.0;
    public static final String DICT_DIR = "dict";
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    /**
     * 90000 ms is 90 seconds.
     */
    public static final long LONG_DELAY_MS = 90000L;
    /**
     * Stays -1 until a load time is stored.
     */
    public static long sLastLoadTime = -1L;
    public ConfigChanger configChanger;
    public SystemBarTintManager systemBarTintManager;
    public HighLighter highLighter;
    public GalleryManager galleryManager;
    public ReadDuration chapterReadDuration;
    public boolean isMenuAnimating;
    public Searcher searcher;
    public boolean isSearchMode;
    public ReadDuration bookReadDuration;
    public boolean isPageTurning;
    public String pendingChapterName;
    public long lastClickTime;
    public TtsController ttsController;
    public BookBrowserAudioLayout bookBrowserAudioLayout;
    public TWSManager twsManager;
    public AdProxy adProxy;
    public boolean isInitialized;
    public IAdView adView;
    public ChapterAdLoader chapterAdLoader;
    public ChapterManager chapterManager;
    public IAdPosManager adPosManager;
    public ChapterAdLoader pageAdLoader;
    public ReadAdManager readAdManager;
    public IAdPosManager chapterAdPosManager;
    public boolean isReturningFromPay;
    public boolean isLoading;
    public int openPosition;
    public IAdPosManager pageAdPosManager;
    public CountDownTimer countDownTimer;
    public String bookPath;
    public LinearLayout adContainer;
    public CommonWindow commonWindow;
    public View.OnKeyListener keyListener;
    public ReadMenu_Bar readMenuBar;
    public VIPBookToastView vipBookToastView;
    public WindowWebView webWindow;
    public JNIDividePageCallback dividePageCallback;
    public AbsWindow menuWindow;
    public ReadTaskHelper readTaskHelper;
    public JNINavigationCallback navigationCallback;
    public boolean isOrientationChanged;
    public boolean isAdDisplayed;
    public BroadcastReceiver receiver;
    public int orientation;
    public KnowledgeFloatView knowledgeFloatView;
    public GestureDetector gestureDetector;
    public LayoutConfigMonitor layoutConfigMonitor;
    public DriftBottleConn driftBottleConn;
    public BookView bookView;
    public boolean isAutoReading;
    public Bundle savedState;
    public BookmarkHelper bookmarkHelper;
    public LayoutConfigLoader layoutConfigLoader;
    public boolean isListenRead;
    public AdPageHelper adPageHelper;
    public Relation relation;
    public boolean isTtsShowing;
    public PatchPageHelper patchPageHelper;
    public ConfigChangeListener configChangeListener;
    public int chapterIndex;
    public FrameLayout frameLayout;
    public long resumeTime;
    public boolean isResumed;
    public ReadDialogHelper readDialogHelper;
    public ReadProgressHelper readProgressHelper;
    public boolean isChapterLoaded;
    public boolean isFirstLoad;
    public int pageCount;
    public boolean hasMoved;
    public JNIAdItem adItem;
    public boolean isNightMode;
    public boolean isPaused;
    public boolean isBookClosed;
    public boolean isTouchDown;
    public boolean isLongPress;
    public Paint paint;
    public int touchSlop;
    public boolean isScrolling;
    public VideoDrawingCacheEntity videoCache;
    public float density;
    public boolean isWindowShowing;
    public String adId;
    public RectF activeAdImageRect;
    public boolean isSelecting;
    public boolean isHighlighting;
    public IAdView pageAdView;
    public Rect touchRect;
    public boolean isEditing;
    public boolean isAdClicked;
    public BookHighLight bookHighLight;
    public ReadStateRecorder readStateRecorder;
    public Toast toast;
    public long openTime;
    public ReadStateReporter readStateReporter;
    public IAdView extraAdView;
    public boolean isOnline;
    public LayoutInflater layoutInflater;
    public float touchX;
    public KnowledgeHelper knowledgeHelper;
    public float touchY;
    public ChapterFooterView chapterFooterView;
    public boolean isMenuShown;
    public int chapterCount;
    public ChapterFooterTextLinkView chapterFooterTextLinkView;
    public boolean isBookLoaded;
    public String bookName;
    public boolean isPageChanged;
    public Bundle extras;
    public String bookId;
    public String chapterName;
    public boolean isNeedRefresh;
    public String filePath;
    public AbsWindow currentWindow;
    public DeferredRunnable deferredRunnable;
    public boolean isAdShowing;
    public String openFrom;
    public WindowCustomBackgroundTheme customThemeWindow;
    public boolean isFontSwitching;
    public boolean isAdWaiting;
    public boolean isExiting;
    public int windowBottomGap;
    public boolean hasPendingLoad;
    public boolean isFromShelf;
    public WindowReadFontList fontListWindow;
    public Activity_BookBrowser_TXT activity;
    public boolean isTtsMode;
    public WindowBase settingWindow;
    public View rootView;
    public boolean isVoiceMode;
    public FontHelper fontHelper;
    public boolean isFullScreen;
    public boolean isAutoScroll;
    public BookContext bookProvider;
    public IReadWidget readWidget;
    public WindowListenType listenWindow;
    public boolean isHorizontal;
    public GuideUI guideUi;
    public AbsWindow catalogWindow;
    public String lastChapterId;
    public AbsWindow searchWindow;
    public boolean openErrorReported;
    public AbsWindow autoScrollWindow;
    public LayoutCore layoutCore;
    public ReadSettingHelper readSettingHelper;
    /**
     * -1 means no page or chapter has been recorded yet.
     */
    public int lastPageIndex = -1;
    public int lastChapIndex = -1;
    public Time time = new Time();
    public boolean isChapterChanged = false;
    public MotionEvent downEvent = null;
    public MotionEvent moveEvent = null;
    public MotionEvent upEvent = null;
    public boolean isFirstShow = true;
    public boolean isRestored = false;
    public ReadPositionInfo readPosition = new ReadPositionInfo();
    public boolean canTurnPage = true;
    public boolean isAdLoaded = false;
    public String lastAdId = "";
    public ArrayMap<String, String> eventParams = new ArrayMap<>();
    public boolean buyInProgress = false;
    public int scrollStep = 1;
    public int startChapterIndex = -1;
    public int endChapterIndex = -1;
    public boolean isTtsRunning = false;
    public boolean isPendingExit = false;
    public int adPageIndex = -1;
    /**
     * Four values, all zero until set.
     */
    public int[] padding = {0, 0, 0, 0};
    /**
     * Six dip converted to pixels once, when the fragment is constructed.
     */
    public int cornerRadiusPx = Util.dipToPixel2(6);
    public boolean isAdRequested = false;
    public boolean autoSaveEnabled = true;
    public int selectedIndex = -1;
    public boolean isChapPageAdvInserted = false;
    public boolean isAutoShowAd = false;
    /**
     * Clears no flags and sets 3, which is Paint.ANTI_ALIAS_FLAG plus Paint.FILTER_BITMAP_FLAG.
     */
    public final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
    public boolean canAdShow = true;
    public List<Integer> adPosList = new ArrayList<>();
    public BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && intent.getAction() != null) {
				String action = intent.getAction();

				// For this action the current patch page is always removed. The delayed reload
				// runs only when the broadcast came from an ad word link.
				if ("com.torbedor.iReader.free.FreeAdBroadCast".equals(action)) {
					String from = intent.getStringExtra("com.torbedor.iReader.free.AdBroadCast.from");
					if ("FROM_AD_WORD_LINK".equals(from)) {
						IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Runs 200 ms later, when the fragment may already be detached. It
								// reads layoutCore at that point rather than the copy checked
								// below, and any exception is dropped so a failed reload cannot
								// crash the handler.
								if (getActivity() != null) {
									try {
										layoutCore.reloadChapterPatchItem(false);
										refreshChapterPatch();
									} catch (Exception e) {
									}
								}
							}
						}, 200L);
					}
					// Copied to a local so the null check and the call see the same object.
					core layout = layoutCore;
					if (layout != null) {
						layout.removeCurtPatchPage();
					}

				} else if ("action_no_ad_gift".equals(action)) {
					core layout = layoutCore;
					if (layout != null) {
						layout.removeCurtPatchPage();
					}
					IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								try {
									layoutCore.reloadChapterPatchItem(false);
									refreshChapterPatch();
								} catch (Exception e) {
								}
							}
						}
					}, 200L);
				}
			}
		}
	};
	/**
	 * layoutCore must be set before this is posted. Clearing the flag after the refresh lets the
	 * next refresh be scheduled.
	 */
	public Runnable refreshPageRunnable = new Runnable() {
		@Override
		public void run() {
			layoutCore.onRefreshPage(true);
			isHandlerScheduled = false;
			if (getReadMenuBar(BookBrowserFragment.this) != null) {
				getReadMenuBar(BookBrowserFragment.this).setReadTheme();
			}
		}
	};
	/**
	 * True while refreshPageRunnable is queued and has not yet run.
	 */
	public boolean isHandlerScheduled = false;
	public boolean hasPendingTts2 = false;
	public WindowListenType.OnListenTypeListener listenCallback = new WindowListenType.OnListenTypeListener() {
		@Override
		public void onListenAction(int type) {
			switch (type) {
				// Types 1 and 3 only update chapter info, passing the TTS test config and plugin
				// version. Other unlisted types are ignored.
				case 1:
				case 3:
					updateChapterInfo(BookBrowserFragment.this, type, TtsController.getTestConfig(), TtsController.getTtsPluginVersion());
					break;
				case 2:
					// Already in listen-read mode, so this scrolls within the current chapter
					// instead of starting a new listen session.
					if (isListenRead) {
						scrollAfterAd(getCurChapterItemId(), 1);
					}
					else if (ListenBookLauncher.getInstance().startListen(getRelation(BookBrowserFragment.this), 1, layoutCore.getPageMaxChapterIndex() + 1)) {
						ttsController.stopAndRecord(BID.TTSStopBy.notRecord, true);
					}
					// Tracking failures are swallowed so that setPageIndex below still runs.
					try {
						ArrayMap<String, String> map = new ArrayMap<String, String>();
						map.put("page_type", "reading");
						map.put("page_name", bookProvider.getBookItem().mName);
						map.put("page_key", getBookIdField(BookBrowserFragment.this));
						map.put("cli_res_type", "treader");
						map.put("cli_res_name", "\u771f\u4eba\u6717\u8bfb");
						map.put("block_type", "window");
						map.put("block_name", "\u9605\u8bfb\u65b9\u5f0f\u5f39\u7a97");
						BEvent.clickEvent(map, true, null);
					} catch (Throwable e) {
					}
					setPageIndex(BookBrowserFragment.this, 1);
					break;
				default:
					break;
			}
		}
	};

	public StyleListener themeCallback = new StyleListener() {
		@Override
		public void onStyleSelected(final CustomSummary mEBook, int type) {
			// A null selection is ignored for every type.
			if (null == mEBook) {
				return;
			}
			switch (type) {
				// Type 2 is a style pick. The value "theme_user" opens the custom style editor
				// instead of applying a style.
				case 2:
					if (mEBook.value.equalsIgnoreCase("theme_user")) {
						showCustomDistanceWindow(mEBook);
						EventMapData event = new EventMapData();
						event.page_type = "reading";
						event.page_name = "\u4e66\u7c4d\u9605\u8bfb\u9875";
						event.page_key = getBookId();
						event.cli_res_type = "distance";
						Util.clickEvent(event);
					} else {
						configChanger.styleTo(mEBook.value);
						// The style is applied first and then its matching layout. The lookup
						// result is used without a null check, so every style value reaching here
						// needs a layout.
						CustomSummary layout = findLayoutByName(mEBook.value);
						configChanger.layoutTo(layout.value, 0, hasLoadedBook());
						ArrayMap<String, String> map = new ArrayMap<>();
						map.put("val", mEBook.value);
						BEvent.event("bkmu0604", map);
						onLayoutEvent(-2);
					}
					break;
				// Type 1 is a background theme, applied inside callFadeOutOverlay. Other types do
				// nothing.
				case 1:
					callFadeOutOverlay(BookBrowserFragment.this, new Runnable() {
						@Override
						public void run() {
							if (mEBook.value.equalsIgnoreCase("theme_user")) {
								showBackgroundThemeWindow();
								EventMapData event = new EventMapData();
								event.page_type = "reading";
								event.page_name = "\u4e66\u7c4d\u9605\u8bfb\u9875";
								event.page_key = getBookId();
								event.cli_res_type = "background";
								Util.clickEvent(event);
							} else {
								configChanger.themeTo(mEBook.value);
								// Night themes switch the reader into night mode
								if (mEBook.value.startsWith("theme_bg_yejian")) {
									ConfigMgr.getInstance().getReadConfig().changeReadNight(mEBook.value);
									ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
								} else {
									// Leaving night mode stores the current theme before turning
									// night off.
									ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
									ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
								}
								if (getReadMenuBar(BookBrowserFragment.this) != null) {
									// The menu's night check follows the stored night setting, not
									// the theme value directly.
									setNightModeOf(BookBrowserFragment.this, ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
									getReadMenuBar(BookBrowserFragment.this).setNightCheck(isNightModeOf(BookBrowserFragment.this));
									getReadMenuBar(BookBrowserFragment.this).refreshWhenNightChanged();
									getReadMenuBar(BookBrowserFragment.this).setReadTheme();
								}
								// Runs after the menu bar update, whether or not a menu bar
								// exists.
								updateSystemBar();
								runDeferredRefresh(BookBrowserFragment.this);
								ArrayMap<String, String> map = new ArrayMap<>();
								map.put("val", mEBook.value);
								BEvent.event("bkmu0601", map);
								onLayoutEvent(-2);
								// Patch items are reloaded before the layout refresh that follows.
								layoutCore.reloadChapterPatchItem(false);
								refreshLayout(BookBrowserFragment.this);
							}
						}
					});
					break;
			}
		}
	};

    public static final long DEFAULT_DURATION = 30 * 3000;
    public boolean hasDetailPage;
    public boolean isAdShowing2;
    public ChapterNotePanel chapterNotePanel;

    public boolean isChapterLoaded2;
    public String bookPath2;
    public boolean isBookMarkShown;

    public boolean isBookmarked;
    public int lastChapterIndex2 = -1, lastChapterIndex = Integer.MIN_VALUE, lastChapterMark = Integer.MIN_VALUE;
    public long highlightKeyId;
    public boolean isDragging;
    public float scale;
    public MotionEvent lastMotionEvent = null;
    public MotionEvent lastMotionEvent2 = null;
    public boolean isTouchEnabled = true;
    public boolean isClickLocked = false;
    public boolean isNotifyOnScroll = true;
    public boolean isStarted;
    public boolean isReady;
    public int turnCount = 0;
    public IAdView secondAdView;
    public ArrayMap<String, RectF> highlightRects = new ArrayMap<String, RectF>();

    public ListenerFont fontListener = new ListenerFont() {
        @Override
        public boolean changeHVLayout(boolean pIsVertical) {

            if (bookProvider != null && !bookProvider.canChangeLayout() && pIsVertical) {
                APP.showToast(getResources().getString(R.string.book_forbiden_layout_type_change));
                return false;
            }
            if (bookProvider != null && bookProvider.getLayoutType() == 1 && isFreeModeShowAd()) {// 自由模式
                if (bookProvider != null && bookProvider.getBookItem() != null && (bookProvider.getBookItem().mBookID > 0 || ChapterPayManager.shouldShowRewardVideo(false))) { // 在线书籍 / 本地书籍
                    if (bookProvider.getBookItem().mBookID > 0)
                        APP.showToast(getResources().getString(isUpgradeMode() ? R.string.alert_need_opening_of_the_member : R.string.alert_need_opening_of_the_freeAd));
                    else
                        AdUtil.showLocalBookRewardVideoDialog();// 显示激励视频广告
                    return false;
                }
            }

            boolean modifyLayoutMode = BookBrowserFragment.getReadToolPermission(BookBrowserFragment.this) != null
                    && BookBrowserFragment.getReadToolPermission(BookBrowserFragment.this).isLocked();
            if (modifyLayoutMode) {
                return false;
            } else if (bookProvider != null && bookProvider.getLayoutType() != 0) {
                APP.showToast(R.string.book_forbiden_layout_type_change);
                return false;
            }

            ArrayMap<String, String> param = new ArrayMap<String, String>();
            param.put("tg", String.valueOf(pIsVertical ? 0 : 1));
            BEvent.event("verTyp", param);

            configChanger.changeHVLayout(pIsVertical);
            BookBrowserFragment.setVerticalLayout(BookBrowserFragment.this, pIsVertical);
            if (BookBrowserFragment.getHighLighter(BookBrowserFragment.this) != null) {
                BookBrowserFragment.getHighLighter(BookBrowserFragment.this)
                        .setIsVertical(BookBrowserFragment.isVerticalLayout(BookBrowserFragment.this));
            }

            if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                layoutCore.setConfigEffectMode(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
                layoutCore.reloadTurnEffect();
            }

            if (BookBrowserFragment.getSearcher(BookBrowserFragment.this) != null) {
                BookBrowserFragment.getSearcher(BookBrowserFragment.this).reset();
            }
            return true;
        }

        @Override
        public boolean changeLanguage(boolean pIsCT2CS) {
            if (bookProvider != null && !bookProvider.canChangeLanguage())
                return false;

            ArrayMap<String, String> param = new ArrayMap<String, String>();
            param.put("bid", String.valueOf(bookProvider.getBookItem().mBookID));
            param.put("tg", String.valueOf(pIsCT2CS ? 0 : 1));
            BEvent.event("bkmu060302", param);

            configChanger.changeLauguage(pIsCT2CS);
            if (BookBrowserFragment.getSearcher(BookBrowserFragment.this) != null) {
                BookBrowserFragment.getSearcher(BookBrowserFragment.this).reset();
            }
            return true;
        }

        @Override
        public void tryLoadFont() {
            mControl.dissmiss(900000001);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BEvent.event("more_fonts", 2);
                    BookBrowserFragment.setFontListWindow(BookBrowserFragment.this, new WindowReadFontList(getContext()));
                    BookBrowserFragment.accessGetFontListWindow(BookBrowserFragment.this).setOnFontFamilyChangedListener(new WindowReadFontList.OnFontFamilyChangedListener() {
                        @Override
                        public void onFontFamilyChanged(String fontFamily, int locationDirect) {
                            configChanger.fontFamilyTo(fontFamily, locationDirect);
                            if (BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this) != null)
                                BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).onFontFamilyChanged();
                        }
                    });
                    BookBrowserFragment.accessGetFontListWindow(BookBrowserFragment.this).setListenerWindowStatus(new ListenerWindowStatus() {
                        @Override
                        public void onOpened(int windowId) {

                        }

                        @Override
                        public void onClosed(int windowId) {

                        }
                    });

                    BookBrowserFragment.accessGetFontListWindow(BookBrowserFragment.this).setListenerWindowStatusCompat(new ListenerWindowStatusCompat() {
                        @Override
                        public void onStartClose(int windowId) {
                            if (BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this) != null)
                                BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).showBottomLayout(View.VISIBLE);
                        }
                    });
                    mControl.show(900000001, BookBrowserFragment.accessGetFontListWindow(BookBrowserFragment.this));
                    if (BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this) != null)
                        BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).showBottomLayout(View.GONE);
                    AutoFlipStats.reportFontListShow(getBookId(), getBookName());
                }
            }, 300);

        }

        @Override
        public void onChangeFont(String name) {
            configChanger.fontFamilyTo(name, 0);
            BEvent.event("bkmu0502", name);
        }

        @Override
        public void onChangeFontSize(int size) {
            configChanger.sizeTo(size);
            ArrayMap<String, String> param = new ArrayMap<String, String>();
            param.put("val", String.valueOf(size));
            BEvent.event("bkmu0501", param);
            if (ttsController == null || !ttsController.isPlaying()) {
                if (BookBrowserFragment.getReadingTracker(BookBrowserFragment.this) != null) {
                    int sectID = bookProvider.getSectionIndex(layoutCore.getChapIndexCur());
                    BookBrowserFragment.getReadingTracker(BookBrowserFragment.this).updateChapterProgress(sectID, 0, !layoutCore.hasNextChap(), layoutCore.getPageMinPercentInChapter(), layoutCore.getPageMaxPercentInChapter());

                }
            }
        }


        @Override
        public void gotoSettings() {
            mControl.dissmiss(900000001);
            openReaderSetting();
        }
    };

    public boolean chapterLocked = false;


    public Runnable openLocalImageTask = new Runnable() {
        @Override
        public void run() {
            restoreSystemStatusBar();
            Intent intent = new Intent(getActivity(), ActivityLocalImage.class);
            intent.putExtra("BookPath", "");
            startActivityForResult(intent, 9);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    };
    public boolean hasChapterJumped = false;
    public UrlCallback urlChangeListener = new UrlCallback() {
        @Override
        public void onUrlChanged(String customURLString) {
            try {
                JSONObject json = new JSONObject(customURLString);
                BookBrowserFragment.setCurUrl(BookBrowserFragment.this, json.optString("url", ""));
                if (TextUtils.isEmpty(BookBrowserFragment.getCurUrl(BookBrowserFragment.this))) {
                    BookBrowserFragment.accessSetAutoBackEnabled(BookBrowserFragment.this, false);
                    BookBrowserFragment.setRefreshing(BookBrowserFragment.this, false);
                } else
                    BookBrowserFragment.setRefreshing(BookBrowserFragment.this, true);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    };
    public WebViewStateListener webTitleListener = new WebViewStateListener() {
        @Override
        public void onWebTitle(final WindowWebView ww, final int state, final Object data) {
            if (state == 2) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this) != null) {
                            BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this).setShowTitle(true, (String) data);
                        }
                    }
                });

            }

        }
    };

    public TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onTitleBarAction(int state) {
            if (BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this) == null) {
                return;
            }

            switch (state) {

                case 1:
                    BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this).setVisibility(View.VISIBLE);
                    BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this).setShowTitleBar(true);
                    BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this).setMaskArea(BookBrowserFragment.getWebWindow(BookBrowserFragment.this).getTop());
                    break;
                case 2:
                    if (BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this).getIsShowMask()) {
                        BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this).setBackgroundColor(APP.getResources().getColor(
                                R.color.search_harf_transparent_bg));
                    }
                    break;
                case 3:
                    if (BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this) != null
                            && BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this).getIsShowMask()) {
                        BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this).setBackgroundColor(APP.getResources().getColor(R.color.transparent));
                    }
                    break;
                case 4:
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            BookBrowserFragment.refreshIdeaView(BookBrowserFragment.this);
                        }
                    });

                    break;
                default:
                    break;
            }

        }
    };

    public JsCallListener jsCallListener = new JsCallListener() {

        @Override
        public void onJsCall(String customURLString) {
            if (APP.getCurrActivity() == null) {
                return;
            }
            APP.getCurrActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this) == null
                            || BookBrowserFragment.getWebWindow(BookBrowserFragment.this) == null) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(customURLString);
                        String funCall = json.optString("callback", null);
                        String dataStr = json.optString("data", "");
                        String beforeClose = json.optString("before_close", "");
                        String location = json.optString("location", "");
                        if (!StringUtil.isEmpty(beforeClose) && !StringUtil.isEmpty(dataStr)) {// 存在beforeClose
                            BookBrowserFragment.getWebWindow(BookBrowserFragment.this).loadUrl("javascript:" + beforeClose + "(" + dataStr + ")");
                        } else if (!StringUtil.isEmpty(beforeClose)) {
                            BookBrowserFragment.getWebWindow(BookBrowserFragment.this).loadUrl("javascript:" + beforeClose + "()");
                        }
                        JSCallbackManager.getInstance().dispatchAction(4, BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this));

                        if (!StringUtil.isEmpty(location)) {//location不需要判断funCall的值
                            BookBrowserFragment.getWebWindow(BookBrowserFragment.this).loadUrl(location);
                        } else {
                            if (!StringUtil.isEmpty(funCall) && !StringUtil.isEmpty(dataStr)) {
                                BookBrowserFragment.getWebWindow(BookBrowserFragment.this).loadUrl("javascript:" + funCall + "(" + dataStr + ")");
                            } else if (!StringUtil.isEmpty(funCall)) {
                                BookBrowserFragment.getWebWindow(BookBrowserFragment.this).loadUrl("javascript:" + funCall + "()");
                            }
                        }
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }
            });

        }
    };


    public ChapterRightChecker.RelationCallback relationListener = new ChapterRightChecker.RelationCallback() {
        @Override
        public void onRelation(Relation relation) {
            BookBrowserFragment.setRelation(BookBrowserFragment.this, relation);
            isBookMarkShown = true;
        }
    };

    public ActionObservable.ActionReceiver ideaDeleteReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("action_delete_idea".equals(intent.getAction())) {

                Bundle bundle = intent == null ? null : intent.getExtras();
                if (bundle == null) {
                    return;
                }
                final int bookId = bundle.getInt("bookid");
                if (bookId == bookProvider.getBookItem().mBookID) {
                    BookBrowserFragment.getActionReceiver(BookBrowserFragment.this).abortBroadcastImp();
                    final String uniqueCheck = bundle.getString("uniquechek");
                    final boolean isHighLight = bundle.getBoolean("type");

                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LocalIdeaBean book = isHighLight ? DBAdapter.getInstance()
                                    .queryHighLightByUnique(bookId, uniqueCheck) : IdeaDao
                                    .getInstance().query(uniqueCheck);
                            bookProvider.deleteIdea(book);
                            BookBrowserFragment.refreshLayout(BookBrowserFragment.this);
                        }
                    });
                }
            }
        }
    };

    public JNIAdItemCallback adItemCallback = new JNIAdItemCallback() {
        @Override
        public void onHide(final JNIAdItem adItem) {
            if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                if (AdIdSpec.getAdType(adItem.adId) == 67108864) {
                    AdUtil.notifyAdHide(BookBrowserFragment.getAdPosManager(BookBrowserFragment.this), getActivity(), adItem.adId);
                }
            }
        }

        @Override
        public void onDestory(final JNIAdItem adItem) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                        if (AdIdSpec.getAdType(adItem.adId) == 50331648) {
                            AdUtil.notifyAdDestroy(BookBrowserFragment.getAdPosManager2(BookBrowserFragment.this), getActivity(), adItem.adId);
                        } else if (AdIdSpec.getAdType(adItem.adId) == 67108864) {
                            AdUtil.notifyAdDestroy(BookBrowserFragment.getAdPosManager(BookBrowserFragment.this), getActivity(), adItem.adId);
                        } else {
                            AdUtil.notifyAdDestroy(BookBrowserFragment.getAdPosManager3(BookBrowserFragment.this), getActivity(), adItem.adId);
                        }
                    }
                }
            });
        }

        @Override
        public void onShow(JNIAdItem adItem) {
            if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                if (AdIdSpec.getAdType(adItem.adId) == 50331648) {
                    AdUtil.notifyAdShow(BookBrowserFragment.getAdPosManager2(BookBrowserFragment.this), getActivity(), adItem.adId);
                    LOG.E("JTY", "onShow");
                } else if (AdIdSpec.getAdType(adItem.adId) == 67108864) {
                    AdUtil.notifyAdShow(BookBrowserFragment.getAdPosManager(BookBrowserFragment.this), getActivity(), adItem.adId);
                    LOG.E("JTY", "onShow");
                } else {
                    AdUtil.notifyAdShow(BookBrowserFragment.getAdPosManager3(BookBrowserFragment.this), getActivity(), adItem.adId);
                    if (AdIdSpec.getAdType(adItem.adId) == 33554432) {
                        int currChapterIndex = bookProvider.getChapterCatalogIndex();
                        String name = getChapterTitle(currChapterIndex + 1);
                        LOG.E("JTY", "章节名称：" + name);
                        AdUtil.notifyNextChapName2Ad(BookBrowserFragment.getAdPosManager3(BookBrowserFragment.this), adItem.adId, name);
                    }
                }
            }
        }

        @Override
        public void onManageDetailPage() {
            // 没有广告资源的时候，不用处理
            if (hasAdItem()) {
                if (ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0
                        && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3
                        ) {
                    if (!BookBrowserFragment.isLoadFinishedOf(BookBrowserFragment.this)) {
                        BookBrowserFragment.this.layoutCore.insertDetailPage(-1, BookBrowserFragment.getAdItem(BookBrowserFragment.this));
                        BookBrowserFragment.setAdDisplayed(BookBrowserFragment.this, true);
                    }
                } else if (BookBrowserFragment.isLoadFinishedOf(BookBrowserFragment.this)) {
                    BookBrowserFragment.this.layoutCore.removeDetailPage();
                    BookBrowserFragment.setAdDisplayed(BookBrowserFragment.this, false);
                }
            }
        }

    };

    public boolean isLoadFinished = false;

    public ReadDuration readDuration;

    public boolean needRefreshLayout;

    public BookDownloader bookBrowseHelper;

    public ReadTimeTracker bookRecord;

    public SerialBookManager serialBookManager;

    public ChapterCache ideaManager;

    public IdeaDialog ideaDialog;

    public ChapterVoteManager chapterFeeHelper;

    public boolean pageScrolling;

    public boolean ideaChanged;

    public float touchDownY;

    public String bookType = "";

    public boolean isCancelled = false;

    /**
     * Lets the page view ask whether a between-page video ad is due and then paint it. The check
     * fills the drawing cache that the draw consumes.
     */
    public final PageView.AdPageVideoBitmapCallback videoBitmapCallback = new PageView.AdPageVideoBitmapCallback() {
        @Override
        public boolean drawVideoBitmap(Canvas canvas, int chapIndex) {
            if (getVideoDrawingCache(BookBrowserFragment.this) != null
                    && (getVideoDrawingCache(BookBrowserFragment.this).isDrawDefaultRect()
                    || getVideoDrawingCache(BookBrowserFragment.this).getVideoBitmap() != null)) {
                return drawChapterEndAd(BookBrowserFragment.this, canvas, getVideoDrawingCache(BookBrowserFragment.this));
            }
            return false;
        }

        @Override
        public boolean isNeedDrawVideoBitmap(int chapIndex) {
            int mode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;

            // 仅翻页模式下绘制页间视频广告
            if (mode == 1 && layoutCore != null) {
                JNIAdItem[] vidoList = layoutCore.getPageAdList(chapIndex);
                if (vidoList != null && vidoList.length > 0) {
                    for (JNIAdItem adItem : vidoList) {
                        if (adItem == null) {
                            continue;
                        }
                        // Only the first between-page item is used. The method returns on it, and
                        // later items in the list are never looked at.
                        if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                            // Ads of this type get their drawing cache from the video position
                            // manager; all other ads use the general one.
                            if (AdIdSpec.getAdType(adItem.adId) == 50331648) {
                                setVideoDrawingCache(BookBrowserFragment.this, AdUtil.getAdVideoDrawingCache(
                                        getAdPosManager2(BookBrowserFragment.this), getActivity(), adItem.adId));
                            } else {
                                setVideoDrawingCache(BookBrowserFragment.this, AdUtil.getAdVideoDrawingCache(
                                        getAdPosManager(BookBrowserFragment.this), getActivity(), adItem.adId));
                            }
                            // The test matches the one in drawVideoBitmap, so reporting that a
                            // draw is needed means the draw call will take its drawing branch.
                            return getVideoDrawingCache(BookBrowserFragment.this) != null
                                    && (getVideoDrawingCache(BookBrowserFragment.this).isDrawDefaultRect()
                                    || getVideoDrawingCache(BookBrowserFragment.this).getVideoBitmap() != null);
                        }
                    }
                }
            }
            return false;
        }
    };

    public boolean isFirstLayout = false;

    public ArrayMap<String, String> extraParams = new ArrayMap<>();

    /**
     * The presenter is bound at construction, so it exists before any lifecycle callback.
     */
    public BookBrowserFragment() {
        setPresenter(new BookBrowserPresenter(this));
    }

    public static void reopenReadFont(BookBrowserFragment site) {
        site.showReadFontWindow();
    }

    public static void callDeleteBookData(BookBrowserFragment site) {
        site.deleteBookData();
    }

    public static long setHighlightKeyId(BookBrowserFragment site, long s) {
        site.highlightKeyId = s;
        return s;
    }

    public static boolean isPageScrolling(BookBrowserFragment site) {
        return site.pageScrolling;
    }

    /**
     * Returns its argument so the assignment can be used inline. Its callers read the saved
     * press back with getLastMotionEvent2.
     */
    public static MotionEvent setLastMotionEvent(BookBrowserFragment site, MotionEvent motionEvent) {
        site.lastMotionEvent2 = motionEvent;
        return motionEvent;
    }

    public static void callOpenBookBbs(BookBrowserFragment site) {
        site.openBookBbs();
    }

    private boolean drawVideoAd(Canvas canvas, VideoDrawingCacheEntity adVideoDrawingCache) {
        // Path.addRoundRect reads eight radii as x/y pairs, so each corner gets the same radius on
        // both axes and stays circular.
        float[] adVideoConers = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        adVideoConers[0] = adVideoDrawingCache.getLeftTopCorner();
        adVideoConers[1] = adVideoDrawingCache.getLeftTopCorner();
        adVideoConers[2] = adVideoDrawingCache.getRightTopCorner();
        adVideoConers[3] = adVideoDrawingCache.getRightTopCorner();
        adVideoConers[4] = adVideoDrawingCache.getLeftBottomCorner();
        adVideoConers[5] = adVideoDrawingCache.getLeftBottomCorner();
        adVideoConers[6] = adVideoDrawingCache.getRightBottomCorner();
        adVideoConers[7] = adVideoDrawingCache.getRightBottomCorner();
        // Anti-alias and bitmap filtering smooth the rounded clip edge and the scaled bitmap.
        canvas.setDrawFilter(drawFilter);
        Path path = new Path();
        RectF rectF = getVideoRect(adVideoDrawingCache);
        path.addRoundRect(rectF, adVideoConers, Path.Direction.CW);
        Bitmap b = adVideoDrawingCache.getVideoBitmap();
        // The default rect takes precedence over the bitmap, and a recycled bitmap is skipped
        // rather than drawn.
        if (adVideoDrawingCache.isDrawDefaultRect()) {
            initPaint();
            canvas.drawPath(path, paint);
        } else if (b != null && !b.isRecycled()) {
            // The clip is wrapped in save/restore so the rounded clip does not carry over into
            // later drawing on this canvas.
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(b, null, rectF, null);
            canvas.restore();
        }
        Bitmap videoPlayBtnBitmap = adVideoDrawingCache.getPlayBtnBitmap();
        if (videoPlayBtnBitmap != null && !videoPlayBtnBitmap.isRecycled()) {
            // The play button is centred in the video rect. With leftX 100, rightX 500 and a
            // button 80 wide, x = 100 + 200 - 40 = 260; y is worked out the same way.
            canvas.drawBitmap(videoPlayBtnBitmap, (int) (adVideoDrawingCache.getLeftX() + (adVideoDrawingCache.getRightX() - adVideoDrawingCache.getLeftX()) * 1.0f / 2.0f - videoPlayBtnBitmap.getWidth() * 1.0f / 2.0f), (int) (adVideoDrawingCache.getLeftY() + (adVideoDrawingCache.getRightY() - adVideoDrawingCache.getLeftY()) * 1.0f / 2.0f - videoPlayBtnBitmap.getHeight() * 1.0f / 2.0f), null);
        }
        // The cache is cleared after every draw, so isNeedDrawVideoBitmap must refill it before
        // the next frame. This still returns true when a recycled bitmap meant nothing was
        // painted.
        videoCache = null;
        return true;
    }

    private void ensurePagePosition() {
        // 初始化bookRecord
        if (bookRecord == null && layoutCore != null) {
            int chapIndex = bookProvider.convertChapterIndex(layoutCore.getChapIndexCur());
            // The page's min and max percent give its span within the current chapter.
            bookRecord = new ReadTimeTracker(9999, getBookID(),
                    chapIndex, 0,
                    layoutCore.getPageMinPercentInChapter(),
                    layoutCore.getPageMaxPercentInChapter());
        }
    }

    private void showIdeaDialog(ArrayList<IdeaItem> idea, final boolean isHighlight, String text, int selection, final int originHeightType) {
        final int p;
        String selectText;
        String chapterTile = "";
        boolean isEmpty = false;
        boolean enableSendIdeaOnlyForSelf = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
        if (isHighlight) {
            // Type 1 looks up the highlight by key id and falls back to the first idea's group id,
            // then -1. Type -3 uses the selection as the paragraph id directly. Anything else
            // gives -1.
            if (originHeightType == 1) {
                BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(selection);
                if (bookHighLight != null)
                    p = (int) bookHighLight.getGroupId();
                else {
                    if (idea != null && idea.size() > 0)
                        p = (int) idea.get(0).getGroupId();
                    else
                        p = -1;
                }
            } else if (originHeightType == -3) {
                p = selection;
            } else {
                p = -1;
            }

            layoutCore.highlightParagraph(p);
            selectText = layoutCore.getHighlightContent(-1, 0);
            // The chapter index is passed one higher than the core reports, the same shift used
            // for the footer vote lookup and the chapter-end report.
            chapterTile = this.ideaManager.getChapterTitle(layoutCore.getHighlightParagraphChapterIndex() + 1, p);
            isEmpty = TextUtils.isEmpty(chapterTile);
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("way", "1");
            BEvent.event("ps_note", map);

        } else {
            // Ideas on a whole page have no paragraph and no chapter title, and they take the full
            // page text.
            p = -1;
            isEmpty = true;
            selectText = layoutCore.getPageContent();
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("way", "1");
            BEvent.event("bkmu_idea", map);
        }
        // The checkbox is offered only for books with a positive book id.
        boolean showCheckBox = bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0;
        Bundle bundle = IdeaDialog.buildArgsWithHint(selectText, text, chapterTile, enableSendIdeaOnlyForSelf, showCheckBox);
        saveBookInfo(bundle);
        // These are copied into finals so the listener can capture them; isEmpty is reassigned
        // above.
        final boolean enable = enableSendIdeaOnlyForSelf;
        final boolean titleEmpty = isEmpty;
        IdeaDialog.IdeaDoneListener doneListener = new IdeaDialog.IdeaDoneListener() {
            @Override
            public void onSubmit(String text, String remark, boolean self) {
                updateNoteState(BookBrowserFragment.this, text, remark, self);
                boolean isRemark = false;
                if (isHighlight) {
                    int iColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    long index;
                    if (bookProvider instanceof BaseReadPage) {
                        // Paragraph p is selected in the core again before the highlight is
                        // created from it.
                        layoutCore.highlightParagraph(p);
                        setHighLight(BookBrowserFragment.this, ((BaseReadPage) bookProvider).createHighlight(null, iColor, false));
                        if (getHighLight(BookBrowserFragment.this) != null && getHighLight(BookBrowserFragment.this).hasRemark) {
                            isRemark = true;
                        }
                        // The highlight id is stored in highlightKeyId and used as the index;
                        // setHighlightKeyId returns its argument so it can be chained.
                        index = setHighlightKeyId(BookBrowserFragment.this, getHighLight(BookBrowserFragment.this).id);

                        // 未取到高亮id时按唯一标识从库中查找
                        if (index == -1) {
                            // The unique key is book id, "_", then start and end positions joined
                            // with no separator. Book 42 with positions "a" and "b" gives "42_ab".
                            LocalIdeaBean bookHighLight = DBAdapter.getInstance().queryHighLightByUnique(bookProvider.getBookItem().mBookID, bookProvider.getBookItem().mBookID + "_" + layoutCore.getHighlightPosition(true) + layoutCore.getHighlightPosition(false));
                            if (bookHighLight != null) {
                                // The found id goes into both the highlight and index. Its remark
                                // is copied, and the row is written back.
                                index = getHighLight(BookBrowserFragment.this).id = bookHighLight.id;
                                if (getHighLight(BookBrowserFragment.this) != null) {
                                    getHighLight(BookBrowserFragment.this).remark = bookHighLight.remark;
                                }
                                DBAdapter.getInstance().updateHighLight(getHighLight(BookBrowserFragment.this));
                            }
                        }
                    } else {
                        index = setHighlightKeyId(BookBrowserFragment.this, bookProvider.addHighlight(text, iColor));
                    }
                    // The idea is flagged as changed and the feature task is added even when no
                    // highlight id was obtained.
                    setIdeaChanged(BookBrowserFragment.this, true);
                    TaskMgr.getInstance().addFeatureTask(16);
                    // The note is saved only when a highlight id exists; with -1 the text is
                    // dropped.
                    if (index != -1) {
                        setHighLight(BookBrowserFragment.this, DBAdapter.getInstance().queryHighLightByKeyID(index));
                        // When the created highlight had a remark, the reloaded copy gets a
                        // non-empty remark string.
                        if (isRemark && getHighLight(BookBrowserFragment.this) != null) {
                            getHighLight(BookBrowserFragment.this).remark = "remark";
                        }
                        saveIdea(BookBrowserFragment.this, text, self, remark, enable, titleEmpty);
                    }
                } else {
                    // Page ideas with empty text are discarded without saving.
                    if (TextUtils.isEmpty(text)) {
                        return;
                    } else {
                        forwardSaveRemark(BookBrowserFragment.this, text, remark, self);
                    }
                }
            }
        };
        ideaDialog = new IdeaDialog(getActivity(), doneListener, bundle);
        ideaDialog.show();
        mControl.dissmiss(900000002);
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("page_type", "reading");
        map.put("page_name", "书籍阅读页");
        map.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
        map.put("cli_res_type", "take_note");
        map.put("cli_res_name", "写想法");
        map.put("block_type", "window");
        map.put("block_name", "想法弹窗");
        BEvent.clickEvent(map, true, null);
    }

    /**
     * layoutCore must be non-null; stopping is requested only while auto-scroll is running.
     */
    private void stopAutoScroll() {
        LayoutCore layout = layoutCore;
        if (layout.mIsAutoScrolling) {
            layout.onStopAutoScroll();
        }
    }

    private void showReadFontWindow() {
        // The window opens only when layouts, themes and styles are all non-empty; otherwise the
        // call does nothing.
        if (ConfigMgr.getInstance().getLayouts().size() != 0 && ConfigMgr.getInstance().getThemes().size() != 0
                && ConfigMgr.getInstance().getStyles().size() != 0) {
            // 0 means not serial, 1 means serial and ongoing, and 2 means serial and finished.
            int fontType = bookProvider.isSerialBook() ? bookProvider.isSerialFinished() ? 2 : 1 : 0;
            WindowReadFont font = new WindowReadFont(getActivity(), bookProvider, layoutCore.getLanguageMode(), fontType, isLocalBook());
            font.setSerialBookManager(serialBookManager);
            currentWindow = font;
            String fontFamily = configChanger.getRenderConfig().getFontFamily();
            if (fontFamily != null) {
                fontFamily.equals("");
            }
            font.isImmersive = isImmersiveMode();
            font.setListener(configChanger.getRenderConfig().getFontSize(), fontListener);
            font.setUserSet(ConfigMgr.getInstance().getReadConfig().mUseTheme,
                    ConfigMgr.getInstance().getReadConfig().mUseLayout,
                    ConfigMgr.getInstance().getReadConfig().mUseStyle);
            font.setSummaryMap(ConfigMgr.getInstance().getThemes(), ConfigMgr.getInstance().getStyles(),
                    ConfigMgr.getInstance().getLayouts());
            font.setListenerStyleItem(themeCallback);
            setupReadTypeWindow(font);
            font.setListenerWindowStatus(new ListenerWindowStatus() {
                @Override
                public void onClosed(int status) {
                    // 亮度调整过时，关闭窗口后上报
                    if (isBrightnessChanged(BookBrowserFragment.this)) {
                        setBrightnessChanged(BookBrowserFragment.this, false);
                        Map<String, String> map = new ArrayMap<>();
                        map.put("bar", "mutil");
                        map.put("page_type", "reading");
                        map.put("cli_res_type", "change_brightness");
                        map.put("mode",
                                ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                        map.put("book_type", BookBrowserFragment.this.bookType);
                        BEvent.clickEvent(map, true, null);
                    }
                    SystemBarUtil.closeNavigationBar(BookBrowserFragment.this.getActivity());
                    if (getGuideUI(BookBrowserFragment.this) != null
                            && getGuideUI(BookBrowserFragment.this).getGuideSN() == 19) {
                        getGuideUI(BookBrowserFragment.this).dismiss();
                    }
                    // Clearing the current window on close lets later code see that no read-font
                    // window is open.
                    setCurrentWindow(BookBrowserFragment.this, null);
                }

                @Override
                public void onOpened(int status) {}
            });
            mControl.show(900000001, font);
            setAdjustStatusAfterBuild(font.getWindowReadType());
            showOldGuide("guideOld19");
        }
    }

    public static void requestResetReadState(BookBrowserFragment site) {
        site.resetReadState();
    }

    public static FragmentPresenter getFragmentPresenter(BookBrowserFragment site) {
        return site.mPresenter;
    }

    public static void saveIdea(BookBrowserFragment site, String text, boolean self, String remark, boolean sendIdeaOnlyForSelf, boolean titleEmpty) {
        site.saveNote(text, self, remark, sendIdeaOnlyForSelf, titleEmpty);
    }

    /**
     * Returns its argument so the assignment can be used inline.
     */
    public static boolean setCancelled(BookBrowserFragment site, boolean cancelled) {
        site.isCancelled = cancelled;
        return cancelled;
    }

    public static boolean checkTouchLocked(BookBrowserFragment site) {
        return site.isLocked;
    }

    public static void requestRefreshChapterState(BookBrowserFragment site) {
        site.refreshChapterState();
    }

    private void layoutChapterFooterAd(PageView pageView, JNIAdItem adItem) {
        // The vote manager is created lazily on the first footer.
        if (chapterFeeHelper == null) {
            chapterFeeHelper = new ChapterVoteManager(getBookId());
        }
        // bookProvider must be a ChapterEndAdBase or this cast throws. Views that are not chapter
        // footers are ignored.
        View view = ((ChapterEndAdBase) bookProvider).getChapterFooterView(adItem.adId);
        if (!(view instanceof ChapterFooterView)) {
            return;
        }
        ChapterFooterView footerView = (ChapterFooterView) view;
        // Outside the simple layout the footer is hidden and never added to the page.
        if (!isNotSpecialLayout()) {
            footerView.setVisibility(View.GONE);
            return;
        }
        int chapIndex = footerView.getChapterIndex();
        // A view can have only one parent, and addView throws if the footer is still attached
        // elsewhere, so it is detached first.
        ViewGroup viewParent = (ViewGroup) footerView.getParent();
        if (viewParent != null) {
            viewParent.removeView(footerView);
        }
        ChapterVoteManager.VoteInfo info = chapterFeeHelper.getVoteInfo(chapIndex + 1, false);
        setChapterFooterData(footerView, info, chapIndex);
        footerView.updateTheme();

        // The ad rect supplies the size, and its top becomes the margin that places the footer on
        // the page.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) adItem.adRect.width(), (int) adItem.adRect.height());
        params.topMargin = (int) adItem.adRect.top;

        // 测量， 布局
        RenderConfig config = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        view.setPadding(config.getPaddingLeft(), 0, config.getPaddingRight(), 0);
        // Width is exactly the book view's width rather than the ad rect's, and height is exactly
        // the rect's. Measuring and laying out here gives the footer bounds before the page view's
        // own pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(bookView.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) adItem.adRect.height(), View.MeasureSpec.EXACTLY));
        view.layout(0, params.topMargin, view.getMeasuredWidth(), params.topMargin + view.getMeasuredHeight());

        pageView.addView(footerView, params);

        // 阅读器内的章末打点
        int count = 0;
        // Chapters with no vote info report a count of 0.
        if (info != null) {
            count = info.count;
        }
        AnalyticsParams.reportChapterEnd(getBookId(), getBookName(), chapIndex + 1, count);
    }

	public boolean needRefresh;

	public AudioView audioView;

	public boolean isAIRead;

	public SlidePanel slidePanel;

	public FrameLayout contentLayout;

	public BookShelfTracker bookShelfTracker;

	public boolean isLongPressPopMask;

	public int pageIndex;

	public Rect visibleRect;

	public boolean isBackgroundFlag;

	public String bookId2;

	public Time lastTime2 = new Time();

	public boolean isAutoBackEnabled = true;

	private void initTwsListener() {
		TWSManager manager = twsManager;
		if (manager != null) {
			manager.setTWSListener(new TwsListener() {
				@Override
				public void onDiscountChanged(String discountDesc, boolean showBuyButton) {
					// Window updates are posted to the UI thread; they apply only while the TTS
					// window, id 900000004, is showing.
					IreaderApplication.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (BookBrowserFragment.this.mControl.isShowing(900000004)) {
								AbsWindow window = BookBrowserFragment.this.mControl.getWindow(900000004);
								if (window != null && window instanceof WindowReadTTS) {
									WindowReadTTS windowReadTTS = (WindowReadTTS) window;
									windowReadTTS.setDiscountDesc(discountDesc);
									windowReadTTS.isShowBuyButton(showBuyButton);
								}
							}
						}
					});
				}

				@Override
				public void onDismissWindow() {
					if (BookBrowserFragment.this.mControl.isShowing(900000004)) {
						BookBrowserFragment.this.mControl.dissmiss(900000004);
					}
				}

				@Override
				public void onPlayStart() {
					AppStateUtil.setAudioReadType(1);
					BookBrowserFragment.getReadDuration(BookBrowserFragment.this).pause();
				}

				@Override
				public void onExit(TWSManager.ExitCode exitCode) {
					String bookId = String.valueOf(BookBrowserFragment.this.bookProvider.getBookItem().mBookID);
					String chapter = String.valueOf(BookBrowserFragment.this.bookProvider.getChapterCatalogIndex());
					BookBrowserFragment.getReadDuration(BookBrowserFragment.this).setBookId(bookId)
							.setBookType(BookBrowserFragment.this.bookType).appendChapter(chapter);
					BookBrowserFragment.getReadDuration(BookBrowserFragment.this).start();
					AppStateUtil.setAudioReadType(-1);
					// The audio timeout is kept only when leaving to change mode; any other exit
					// clears it.
					if (exitCode != TWSManager.ExitCode.CHANGE_MODE) {
						AppStateUtil.setTimeout(-1);
					}
				}

				@Override
				public String onJumpChapter(int chapterIndex, int paraIndex, long offset) {
					LOG.E("TWS", "jump chapter");
					core currentCore = BookBrowserFragment.this.layoutCore;
					if (currentCore != null) {
						// The callback's chapter index is passed one lower to the core lookup.
						String twsParaPosition = currentCore.getTwsParaPosition(chapterIndex - 1, offset, paraIndex);
						if (!StringUtil.isEmpty(twsParaPosition)) {
							BookBrowserFragment fragment = BookBrowserFragment.this;
							fragment.layoutCore.openPosition(twsParaPosition, BookBrowserFragment.isBookReady(fragment));
						} else {
							// 找不到段落位置时交给 Handler 处理章节跳转
							if (BookBrowserFragment.this.getHandler() != null) {
								Message message = new Message();
								message.what = 920039;
								message.arg1 = chapterIndex;
								BookBrowserFragment.this.getHandler().sendMessage(message);
							}
							PluginRely.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Hiding the toolbar is posted to the UI thread because it
									// touches views.
									BookBrowserFragment.setToolbarVisible(BookBrowserFragment.this, false);
								}
							});
						}
						// Returns the found position, or the empty result after handing the jump
						// to the Handler; null only when there is no layout core.
						return twsParaPosition;
					}
					return null;
				}

				@Override
				public void onPrepared() {
					// Shows the TTS window only if it is not already up; the progress dialog is
					// hidden either way.
					if (!BookBrowserFragment.this.mControl.isShowing(900000004)) {
						showTtsWindow(1);
					}
					APP.hideProgressDialog();
				}

				@Override
				public void onFinished() {
					BookBrowserFragment.handleTwsComplete(BookBrowserFragment.this);
				}

				@Override
				public void onError() {
					APP.hideProgressDialog();
				}

				@Override
				public void onPaused() {
				}

				@Override
				public void onProgressChanged(int progress) {
				}
			});
		}
	}

	private void openGiftFragment() {
		Bundle b = new Bundle();
		// The bundle is filled only when a book item exists; otherwise the gift page opens with an
		// empty bundle.
		if (bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem() != null) {
			b.putString("id", String.valueOf(bookProvider.getBookItem().mBookID));
			b.putInt("chapterId", bookProvider.getCurrChapIndex());
			b.putInt("fromType", 2);
			b.putString("name", bookProvider.getBookItem().mName);

			BookInfoReporter.saveGiftBookInfo(String.valueOf(bookProvider.getBookItem().mBookID), bookProvider.getBookItem().mName);
		}
		if (getActivity() != null) {
			// Opens the gift page with request code 8457 only while the fragment is attached to an
			// activity.
			ActivityLauncher.startPluginFragment(true, getActivity(), ActivityLauncher.getPluginPath("pluginwebdiff_bookstore2")
					+ "/SendGiftFragment", b, 8457, true);
		}
	}

	private void showReadProgress() {
		final boolean byPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
		final WindowReadProgress windowReadProgress = new WindowReadProgress(getActivity().getApplicationContext());
        // Two-page layout passes 2 here, single-page passes 1. byPage is read once, so a config
        // change applies only on the next opening.
        windowReadProgress.init(layoutCore, byPage, 0, layoutCore.isTwoPage() ? 2 : 1);

		// Position captured when the window opens; every jump below saves it first, so Reset
		// returns here. Reset does nothing until some jump has stored a position.
		final  String position = layoutCore.getPosition();
		windowReadProgress.setListenerChangeSeek(new SeekChangeListener() {

			@Override
			public void onSeekChanged(View v, float ratio) {
				setKnowledgeFloatVisiable(false);
				bookProvider.setLastGotoPosition(position);
				if(byPage)
					bookProvider.gotoPageIndex((int)ratio);
				else
					bookProvider.gotoProgressRatio(ratio / 10000);

				BEvent.event("bkmu1002", (int)ratio);
			}
		});

		windowReadProgress.setListenerSeekBtnClick(new ListenerSeekBtnClick() {

			@Override
			public void onClick(int offsetPercent, int total, boolean isFirst, boolean isLast) {
				setKnowledgeFloatVisiable(false);
				bookProvider.setLastGotoPosition(position);

                if(bookProvider.getBookItem().mType != 10)
                {
                    // Here isLast moves back a page and isFirst moves forward; only the middle
                    // cases use offset and total.
                    if (isLast) {
                        bookProvider.gotoPrevPage(0, 0);
                    } else if (isFirst) {
                        bookProvider.gotoNextPage(0, 0);
                    } else if (byPage) {
                        // Page mode jumps to offsetPercent plus total, e.g. 40 and 3 give page 43.
                        bookProvider.gotoPageIndex(offsetPercent + total);
                    } else if(total > 0) {
                        bookProvider.gotoNextPage(0, 0);
                    } else if (total < 0) {
                        bookProvider.gotoPrevPage(0, 0);
                    }
                }else
                {
                    // For book type 10 the isFirst case moves to the next chapter instead of the
                    // next page.
                    if (isFirst) {
                        bookProvider.gotoNextChapter();
                    } else if (isLast) {
                        bookProvider.gotoPrevPage(0, 0);
                    } else if(byPage) {
                        bookProvider.gotoPageIndex(offsetPercent + total);
                    } else if(total > 0) {
                        bookProvider.gotoNextPage(0, 0);
                    } else if (total < 0) {
                        bookProvider.gotoPrevPage(0, 0);
                    }
				}

			}
		});

		windowReadProgress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setKnowledgeFloatVisiable(false);
				// The tag must be a non-null String; it is matched case-insensitively against
				// Reset, Pre and Next.
				String tag = (String) v.getTag();
				if (tag.equalsIgnoreCase("Reset")) {
					String lastPosition = bookProvider.getLastGotoPosition();
					if(lastPosition != null)
					{
						bookProvider.gotoPosition(lastPosition);
					}
				} else if (tag.equalsIgnoreCase("Pre")) {
					BEvent.event("bkmu1001", String.valueOf(0));
					bookProvider.setLastGotoPosition(position);

					if (!bookProvider.hasPrevChapter()) {
						APP.showToast(com.vellelor.iReaderFree.R.string.read_pre_Chap_frist);
					} else {
						bookProvider.gotoPrevChapter();
					}
				} else if (tag.equalsIgnoreCase("Next")) {
					bookProvider.setLastGotoPosition(position);
					BEvent.event("bkmu1001", String.valueOf(1));
					if (!bookProvider.hasNextChapter()) {
						APP.showToast(com.vellelor.iReaderFree.R.string.read_next_Chap_last);
					} else {
						bookProvider.gotoNextChapter();
					}
				}
			}
		});

		// The divide-page callback exists only in page mode and is cleared otherwise; both
		// callbacks are replaced each time the window opens.
		if (byPage){
			dividePageCallback = new JNIDividePageCallback() {

				@Override
				public void onStart() {
				}

				@Override
				public void onChange(int aChapterIndex) {
					windowReadProgress.onChangeDivideStatus(aChapterIndex);
				}

				@Override
				public void onEnd() {
					windowReadProgress.onChangeDivideStatus(99);
				}
			};
		}else
		{
			dividePageCallback = null;
		}
		navigationCallback = new JNINavigationCallback() {

			@Override
			public void onNavigationSuccess() {
				windowReadProgress.onChangeDivideStatus(99);
			}
		};

		mControl.show(900000001, windowReadProgress);

	}

	public static void invokeStartAutoScroll(BookBrowserFragment fragment, WindowBase windowBase) {
		fragment.startAutoScroll(windowBase);
	}

	public static void updateListView(BookBrowserFragment fragment, ListView listView, boolean isScrollToTop) {
		fragment.adjustIdeaDialogHeight(listView, isScrollToTop);
	}

	public static Time getLastTime2(BookBrowserFragment fragment) {
		return fragment.lastTime2;
	}

	public static void invokeDismissWindowAndDock(BookBrowserFragment fragment, int aWindow) {
		fragment.dismissWindow(aWindow);
	}

	private void clearHighLight() {
		bookHighLight = null;
		exitHighlightMode(true);
	}

	private final void setClipRect(int left, int top, int right, int bottom) {
		// One Rect is created on first use and reused on later calls.
		if (visibleRect == null) {
			visibleRect = new Rect();
		}
		visibleRect.left = left;
		visibleRect.top = top;
		visibleRect.right = right;
		visibleRect.bottom = bottom;
	}

	/**
	 * Animates each view's top margin and height from the old to the new arrays over duration
	 * milliseconds, all views in step.
	 */
	private void animateViews(final View[] view, final int[] oldHeights,
			final int[] newHeights, final int[] oldTops, final int[] newTops,
			int duration) {
		if (view == null) {
			return;
		}

		Class viewClass = View.class;
		Class[] parameterTypes = { int.class, int.class, int.class, int.class };
		// 通过反射调用 View.setFrame，使新位置立即生效
		final Method setFrameMethod = Util.getMethod(viewClass, "setFrame",
				parameterTypes);
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = ((Float) animation.getAnimatedValue()).floatValue();
				for (int i = 0; i < view.length; i++) {
					View myNewView = view[i];
					float myCurDelta;
					int top;
					int bottom;
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myNewView
							.getLayoutParams();
					// Both values zero means this dimension is left as it is; arrays must be at
					// least as long as view, and each view's layout params must be RelativeLayout
					// params or the cast fails.
					if ((oldTops[i] != 0) || (newTops[i] != 0)) {
						myCurDelta = (newTops[i] - oldTops[i]) * percent;
						// A positive fractional step is bumped by one before the int cast, so
						// growth rounds up: old top 10, new 20, percent 0.33 gives 3.3, then 4.3,
						// so top 14. At percent 1 the step is whole, so it ends exactly on 20.
						if ((myCurDelta > 0) && (myCurDelta % 1 != 0)) {
							myCurDelta = myCurDelta + 1;
						}
						lp.topMargin = (int) (oldTops[i] + myCurDelta);
					}
					if ((oldHeights[i] != 0) || (newHeights[i] != 0)) {
						// Same rounding as the top margin: only positive fractional steps are
						// pushed up, while negative ones are truncated by the cast.
						myCurDelta = (newHeights[i] - oldHeights[i]) * percent;
						if ((myCurDelta > 0) && (myCurDelta % 1 != 0)) {
							myCurDelta = myCurDelta + 1;
						}
						lp.height = (int) (oldHeights[i] + myCurDelta);
					}

					try {
						// When setFrame cannot be found, only the layout params change here.
						if (setFrameMethod != null) {
							top = lp.topMargin;
							bottom = top + lp.height;
							int left = myNewView.getLeft();
							int right = myNewView.getRight();
							setFrameMethod.invoke(myNewView, new Object[] {
									Integer.valueOf(left), Integer.valueOf(top),
									Integer.valueOf(right),
									Integer.valueOf(bottom) });
						}
					} catch (IllegalAccessException e) {
						LOG.e(e);
					} catch (InvocationTargetException e) {
						LOG.e(e);
					}
				}
			}
		});
		valueAnimator.setDuration(duration).start();
	}

	private void showTtsWindow(final int fromType)
    {
		if (layoutCore != null && layoutCore.isBookOpened())
        {
			// In online mode without a usable network the window is not opened at all.
			if ( ttsController != null && ((ttsController.isOnlineModeNow() && NetworkUtil.isNetworkInvalid())))
            {
				return;
			}

			// 打开之后加载服务器音色
			if (ttsController != null) {
				ttsController.loadVoices();
			}

			activity.setProgressDialogNeedHideNavBar(true);
			SystemBarUtil.closeNavigationBar(getActivity());

			// 上报弹窗展示
			ArrayMap<String, String> valuesMap = new ArrayMap<>();
			valuesMap.put("tg", String.valueOf(fromType));
			BEvent.event("bkmu1302", valuesMap);

			if (AppStateUtil.isTtsMode())
            {
				if (ttsController.isStatus(TTSStatus.Play))
                {
					// Playback is paused with the TTS menu flag switched off, then switched back
					// on once the pause is done.
					ttsController.setShowTTSMenu(false);
					ttsController.pausePlayback();

                    if (mPresenter != null) {
                        mPresenter.notifyCoinCountDown(3, null);
                    }

					ttsController.setShowTTSMenu(true);
				}
			} else if (AppStateUtil.isTwsMode())
            {
				twsManager.pausePlayback(false);
			}

			Config_Read config_Read = ConfigMgr.getInstance().getReadConfig();
			// index is 0 for TTS mode 0 and 1 for any other mode; the last setCheckText argument
			// is 3 for TTS, 2 for AI read and 1 otherwise.
			int index = config_Read.mTTSMode == 0 ? 0 : 1;
			final WindowReadTTS windowReadTTS = new WindowReadTTS(getActivity().getApplicationContext());

			// The TTS window becomes the current window here; onClosed sets it back to null.
			currentWindow = windowReadTTS;
			windowReadTTS.isImmersive = isImmersiveMode();
			// The status bar is forced on only when the reader hides system bars and TWS mode is
			// active; padding follows multi-window mode.
			if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && AppStateUtil.isTwsMode())
            {
				SystemBarUtil.setSystemBarEnabled(systemBarTintManager, true);
				activity.showSystemStatusBar();

				if (!APP.isInMultiWindowMode)
                {
					windowReadTTS.setBarPadding(IMenu.MENU_HEAD_HEI);
				} else
                {
					windowReadTTS.setBarPadding(getStatusBarHeight(getActivity()));
				}
			}
			windowReadTTS.setTwsListener(new TwsWindowListener(this, config_Read, windowReadTTS));
			windowReadTTS.setListenerWindowStatus(new ListenerWindowStatus() {
				@Override
				public void onOpened(int windowId) {

				}

				@Override
				public void onClosed(int windowId) {
					// Playback resumes only when the closed window is this TTS window, but the nav
					// bar and status bar are reset on any close.
					if (windowReadTTS.getId() == windowId) {
						if (AppStateUtil.isTtsMode()) {
							ttsController.resumeTts();
						} else if (AppStateUtil.isTwsMode()) {
							twsManager.playByListenType();
						}
						if (isTtsPlaying() && getFragmentPresenter(BookBrowserFragment.this) != null) {
                            ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).notifyCoinCountDown(2, null);
                        }
					}

					getBrowserActivity(BookBrowserFragment.this).setProgressDialogNeedHideNavBar(false);

					// 关闭导航栏
					SystemBarUtil.closeNavigationBar(getActivity());

					BookBrowserFragment.setCurrentWindow(BookBrowserFragment.this, null);

					// Status bar is hidden again only when the reader config does not show system
					// bars.
					if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
						SystemBarUtil.setSystemBarEnabled(BookBrowserFragment.accessGetSystemBarTintManager(BookBrowserFragment.this), false);
						getBrowserActivity(BookBrowserFragment.this).hideSystemStatusBar();
					}
				}
			});
			windowReadTTS.setIsListenRead(isListenRead);
			windowReadTTS.setIsAIRead(isAIRead);
			windowReadTTS.setIsRelation(isBookMarkShown);

			int speed = AppStateUtil.isTwsMode() ? twsManager.getIntSpeed() : config_Read.mTTSSpeed;

			windowReadTTS.init(speed, ttsController.getTTSTimeout(), ttsController.getLocalVoiceIds(), ttsController.getLocalVoiceNames(),
							ttsController.getOnlineVoiceIds(), ttsController.getOnlineVoiceNames(), ttsController.getSupplier());

			windowReadTTS.noPaddingBottom = true;

			mControl.show(900000004, windowReadTTS);

			boolean isShowTitleBar = AppStateUtil.isTwsMode() && (twsManager.initialEnterMode || isListenRead);
			windowReadTTS.setTitleBarVisible(isShowTitleBar);
			windowReadTTS.setCheckText(index, config_Read.mTTSVoiceL, config_Read.mTTSVoiceO, AppStateUtil.isTtsMode() ? 3
                    : isAIRead ? 2 : 1);
			windowReadTTS.setDiscountDesc(twsManager.getDiscountDesc());
			windowReadTTS.isShowBuyButton(twsManager.isPurchased());

			// The timeout is refreshed before it is passed to the window so the window shows the
			// current value.
			AppStateUtil.refreshTimeout();
			windowReadTTS.setTimeout(AppStateUtil.timeout, true);

			windowReadTTS.setBackButtonVisible(twsManager.pendingResume);
			if (AppStateUtil.isTwsMode())
            {
				windowReadTTS.showTipPopWindow();
			}

			AppStateUtil.setAudioReadTimeoutListener(new AudioReadTimeoutListener(this));
			// Reporting is wrapped so any failure, including a missing book item, never stops the
			// window from opening.
			try {
				EventMapData data = new EventMapData();
				data.page_type = "reading";
				data.page_name = bookProvider.getBookItem().mName;
				data.page_key = bookId2;
				data.cli_res_type = "expose";
				data.block_type = "window";
				data.block_name = "tts弹窗";
				Map ext = new ArrayMap<>();
				String readListen = "0";
				if (AppStateUtil.isTwsMode()) {
					// read_listen is 0 outside TWS mode, 2 for AI read and 1 for other TWS
					// reading.
					readListen = isAIRead ? "2" : "1";
				}
				ext.put("read_listen", readListen);
				String enterFrom = "0";
				if (isListenRead || isBookMarkShown) {
					enterFrom = "1";
				}
				ext.put("live_read", enterFrom);
				String voiceStatus = "0";
				if (!ttsController.isPluginInstalled()) {
					voiceStatus = "1";
				}
				ext.put("down_voice", voiceStatus);
				String voiceTone = AppStateUtil.isTwsMode() ? "1" : ttsController.getVoiceForEvent();
				ext.put("voice", voiceTone);
				data.ext = ext;
				Util.showEvent(data);
			} catch (Throwable e) {}

		}
	}

	public static void invokeShowReadProgress(BookBrowserFragment fragment) {
		fragment.showReadProgress();
	}

	/**
	 * Returns the passed window so the call can be used inline; passing null clears the current
	 * window.
	 */
	public static AbsWindow setCurrentWindow(BookBrowserFragment fragment, AbsWindow window) {
		fragment.currentWindow = window;
		return window;
	}

	public static void showHighlightMenuFor(BookBrowserFragment fragment, boolean aOnlyShowMenu, int aCurrXInDoc, int aCurrYInDoc,
			int aType, String aTextForMenu, LoadResultCallback aCallback) {
		fragment.showHighlightMenu(aOnlyShowMenu, aCurrXInDoc, aCurrYInDoc, aType, aTextForMenu, aCallback);
	}

	/**
	 * Returns the value it stored.
	 */
	public static boolean setHasPendingLoad(BookBrowserFragment fragment, boolean pending) {
		fragment.hasPendingLoad = pending;
		return pending;
	}

	public static BookShelfTracker getBookShelfTracker(BookBrowserFragment fragment) {
		return fragment.bookShelfTracker;
	}

	public static void invokeShowBottomStoredToolbar(BookBrowserFragment fragment) {
		fragment.showBottomStoredToolbar();
	}
    public boolean needExitCheck;
    public long lastBackPressTime;
    public ReadTimeTracker readingTracker;
    public boolean skipResult;
    public boolean skipOverResult;
    public String bookIdText;
    public boolean isShowAdByBookStatus;
    public boolean hasScrolled = false;
    public int currentChapter = -1;
    public int pendingChapterIndex = -1;
    public boolean isReadEnd = false;

    private void exitReader() {
        ReaderCleaner.clear();
        BookShelfItems.getInstance().setItems(null);
        if (mPresenter != null) {
            mPresenter.notifyEvent(4, null);
        }
        APP.clearBookStatus();
        // Everything up to the catch is best effort. Any exception skips the remaining steps
        // inside the block, but the session end, ad stop, close notice and finish below still run.
        try {
            ArrayMap<String, String> eventMap = new ArrayMap<>();
            String bookId = String.valueOf(bookProvider.getBookItem().mBookID);
            // For resource type 1 the ids swap roles. mResourceId is reported as bid and the book
            // id as cid. Otherwise cid is the chapter index of the current layout position.
            if (bookProvider.getBookItem().mResourceType == 1) {
                eventMap.put("bid", String.valueOf(bookProvider.getBookItem().mResourceId));
                eventMap.put("cid", bookId);
            } else {
                eventMap.put("bid", bookId);
                eventMap.put("cid", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition())));
            }
            BEvent.event("bk01", eventMap);
            isChapterLoaded = false;
            isLoading = false;
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            // exitChecked stays true unless a requested recommendation check returns false. Only
            // false asks the caller to show the similarity float.
            boolean exitChecked;
            if (bookProvider != null) {
                if (needExitCheck) {
                    exitChecked = bookProvider.checkExitRecommend();
                } else {
                    exitChecked = true;
                }
                bookProvider.resetOffset(0.0F, 0.0F);
                // Any open still in progress is cancelled before the position is read for saving.
                layoutCore.cancelOpen();
                // 连载书退出时保存阅读进度
                if (bookProvider.getBookItem() != null && ShelfSyncManager.getInstance().isSerialFile(bookProvider.getBookItem().mFile)
                        && ShelfSyncManager.getInstance().isSerialType(bookProvider.getBookItem().mType)) {
                    // Full serial progress must be enabled before getPositionPercent is read in
                    // the save call below.
                    if (ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode != 0) {
                        layoutCore.setEnableSerialFullProgress(true);
                    }
                    ShelfSyncManager.getInstance()
                            .saveSerialProgress(bookProvider.getBookItem().mBookID, bookProvider.getBookItem().mFile, bookProvider.getChapterCount(),
                            bookProvider.getChapterId(layoutCore.getChapIndexCur()), layoutCore.getPositionPercent(),
                            layoutCore.isChapTailPageCur() && isLastChapter() && layoutCore.getPositionPercent() > 0.0F || isReadEnd, isSerialUpdated(),
                            bookProvider.getBookItem().isEnd());
                } else if (bookProvider.getBookItem() != null) {
                    // the status under the book's name on the shelf, which reloads its list on return
                    ShelfSyncManager.getInstance().saveReadStatus(bookProvider.getBookItem().mBookID, bookProvider.getBookItem().mFile,
                            layoutCore.getChapIndexCur(), layoutCore.getPageIndexCur(), layoutCore.getPositionPercent(),
                            layoutCore.isChapTailPageCur() && isLastChapter(), false, false);
                    ShelfSyncManager.getInstance().markDirty();
                }
            } else {
                exitChecked = true;
            }
            if (highLighter != null) {
                highLighter.recycle();
            }
            // The core is closed only after the serial progress has been read from it. Moving
            // close above the save would read positions from a closed core.
            if (layoutCore != null) {
                layoutCore.close();
            }
            // With neither skip flag set, the result code is always 4. With a flag set, a result
            // is sent only when the float is needed, and then with code 20.
            if (!skipResult && !skipOverResult) {
                Intent intent = new Intent();
                intent.putExtra("isOverStatus", isOverStatus());
                if (getBookID() > 0 && isOverStatus()) {
                    intent.putExtra("isShowSimilarityFloat", !exitChecked);
                    intent.putExtra("bookId", getBookID());
                    intent.putExtra("bookName", getBookName());
                }
                setResult(4, intent);
                getActivity().setResult(4, intent);
                skipResult = false;
            } else if (getBookID() > 0 && !exitChecked && isOverStatus()) {
                Intent intent = new Intent();
                intent.putExtra("isShowSimilarityFloat", true);
                intent.putExtra("bookId", getBookID());
                intent.putExtra("bookName", getBookName());
                setResult(20, intent);
                getActivity().setResult(20, intent);
            }
            BookItem bookItem = bookProvider.getBookItem();
            ReadTracker.getInstance().recordDevice(bookItem.mID, DeviceInfor.mBrand + DeviceInfor.mModelNumber);
            Ebk3DownloadManager.getInstance().cancel(bookItem.mFile);
            if (bookBrowseHelper != null) {
                bookBrowseHelper.release();
            }
            // 通知书架刷新当前书籍
            if (APP.mBookShelfHandler != null) {
                BookShelfMessage shelfMessage = new BookShelfMessage();
                shelfMessage.resourceType = bookItem.mResourceType;
                shelfMessage.path = bookItem.mFile;
                shelfMessage.coverPath = bookItem.mCoverPath;
                shelfMessage.type = bookItem.mType;
                shelfMessage.name = bookItem.mName;
                shelfMessage.bookId = bookItem.mBookID;
                shelfMessage.isFolder = DBAdapter.isFolderTypeBookShelf(bookItem.mClass);
                // Message.obtain reuses pooled messages. The shelf handler owns it once sent.
                Message message = Message.obtain();
                message.what = 1111115;
                message.obj = shelfMessage;
                APP.mBookShelfHandler.sendMessage(message);
            }
            if (readWidget != null) {
                readWidget.finish();
            }
        } catch (Exception e) {
            LOG.I("LOG", "===iReader Browser exitReader sava book===");
        }
        ReadSession.end();
        ReadTimeTracker adController = readingTracker;
        if (adController != null) {
            adController.stop(true, false);
        }
        BookCloseNotifier.notifyClosed(getBookID());
        ChapterAdManager.reset();
        // overridePendingTransition must follow finish directly to replace the exit animation.
        getActivity().finish();
        Util.overridePendingTransition(getActivity(), 0,
                useNoAlphaAnimation() ? com.vellelor.iReaderFree.R.anim.anim_book_read_out_noalpha
                : com.vellelor.iReaderFree.R.anim.anim_book_read_out);
    }

    private void addVipToast() {
        vipBookToastView = new VIPBookToastView(getActivity());
        // The toast is 226 x 40 dp, centred horizontally and hidden until shown. rootView must be
        // a ViewGroup.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.dipToPixel(getActivity(), 226), Util.dipToPixel(getActivity(), 40));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        vipBookToastView.setLayoutParams(params);
        vipBookToastView.setVisibility(View.GONE);
        ((ViewGroup) rootView).addView(vipBookToastView);
    }

    /**
     * The rect is not used. The view shows str1 of the message.
     */
    private final void showAudioView(JNIMessageStrs jniMessageStrs, Rect rect) {
        if (audioView != null) {
            audioView.close();
        }
        audioView = new AudioView(getActivity(), frameLayout, bookProvider);
        audioView.setonAudioViewStateChangeListener(new AudioView.AudioStateListener() {

            @Override
            public void onClosed() {
                // Closing the audio view passes null to setAudioView.
                BookBrowserFragment.setAudioView(BookBrowserFragment.this, null);
            }

            @Override
            public void onOpened() {
            }
        });
        audioView.show(jniMessageStrs.str1);

    }

    private void postCheckShowAudio() {
        LOG.D("READING_postCheckShowAudio", "postCheckShowAudio");
    }

    /**
     * 显示一个划线的标注
     *
     * @param noteStr      标注内容
     * @param instanceRect 划线元素的坐标
     */
    private final void showTaggingWindow(String noteStr, final Rect instanceRect, View.OnClickListener clickListener) {
        int bookw = bookView.getMeasuredWidth();
        int booke = bookView.getMeasuredHeight();
        int padding15 = getResources().getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.padding_margin_15);
        int padding10 = getResources().getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.padding_margin_10);
        // Text width is the display width less four 15-margins. For example, 1080 - 4*45 = 900.
        int ww = DeviceInfor.DisplayWidth(getActivity()) - (padding15 << 2);
        // 气泡的容器
        TaggingLayout popView = new TaggingLayout(getActivity());
        // 气泡中的界面
        TaggingView taggingView = new TaggingView(getActivity().getApplicationContext(), noteStr, ww);
        // The bubble adds one 15-margin on each side and one 10-margin above and below, plus the
        // triangle height.
        int swidth = taggingView.mWidth + (padding15 << 1);
        int sheight = taggingView.mHeight + (padding10 << 1) + popView.getTriangleHeight();
        // 显示窗口的左上角
        int spx = instanceRect.left + (instanceRect.right - instanceRect.left) / 2 - swidth / 2;
        int spy = instanceRect.top - sheight - 5;
        float pivotY = 1;
        int tw = popView.getTriangleWidth();
        // A left overflow snaps to a 15-margin. A right overflow shifts the bubble so its right
        // edge sits one 15-margin inside the book view.
        if (spx < 0) {
            spx = padding15;
        } else {
            spx = spx + swidth > bookw ? bookw - swidth - padding15 : spx;
        }
        // The triangle offset is measured from the bubble's left edge, so the tip stays over the
        // rect midpoint even after clamping.
        int pivotX = instanceRect.left + (instanceRect.right - instanceRect.left) / 2 - (tw / 2 + spx);
        popView.setTriangle(pivotX, true);
        ////////检查上方是否有空间容纳气泡，没有则显示到底部///////////
        if (spy < 0) {
            int sppy = instanceRect.top - 5;
            spy = instanceRect.bottom;
            if (booke - spy - 5 > sppy) {
                if (booke - spy - 5 <= sheight)
                    sheight = booke - spy - 5;
                pivotY = 0;
                popView.setTriangle(pivotX, false);
            } else {
                if (instanceRect.top - 5 <= sheight)
                    sheight = instanceRect.top - 5;
                spy = instanceRect.top - sheight;
            }
        }
        // The height may have been cut above, so the text sits in a ScrollView and the overflow
        // scrolls.
        ScrollView sc = new ScrollView(getActivity());
        sc.setLayoutParams(new WindowManager.LayoutParams(ww, WindowManager.LayoutParams.WRAP_CONTENT));
        sc.addView(taggingView);
        sc.setVerticalScrollBarEnabled(false);
        popView.addView(sc);
        popView.setBackgroundColor(0x0);
        popView.setPadding(padding15, padding10, padding15, padding10);
        if (clickListener != null) {
            taggingView.setOnClickListener(clickListener);
        }
        WindowSite wSite = new WindowSite(getActivity().getApplicationContext(), spx, spy, swidth, sheight);
        // The horizontal pivot is the rect midpoint as a fraction of the bubble width. Midpoint
        // 200, spx 45 and swidth 400 give 0.3875.
        wSite.setWindowPivotY(pivotY, 1.0f * (instanceRect.left + (instanceRect.right - instanceRect.left) / 2 - spx) / swidth);
        wSite.setBodyView(popView);
        mControl.show(900000002, wSite);
    }

    public static void accessRefreshState(BookBrowserFragment fragment, boolean state) {
        fragment.refreshState(state);
    }

    public static CatalogAdapter accessCreateCatalogAdapter(BookBrowserFragment fragment, ListView listView, boolean flag) {
        return fragment.getBookAdapter(listView, flag);
    }

    /**
     * Forwards str to sendClickEvent.
     */
    public static void callSendClickEvent(BookBrowserFragment fragment, String resType) {
        fragment.sendClickEvent(resType);
    }

    public static ReadTimeTracker getBookRecord(BookBrowserFragment fragment) {
        return fragment.bookRecord;
    }

    /**
     * Returns currentChapter. pendingChapterIndex is not read here.
     */
    public static int getCurrentChapter(BookBrowserFragment fragment) {
        return fragment.currentChapter;
    }

    private void saveBookInfo(Bundle saveState) {
        BookContext provider = bookProvider;
        // Nothing is stored when there is no provider or book item.
        if (provider != null && provider.getBookItem() != null) {
            IdeaDialog.putBookInfo(saveState, String.valueOf(bookProvider.getBookItem().mBookID), bookProvider.getBookItem().mName);
        }
    }

    private void initPaint() {
        // Created once. Later calls keep the existing paint.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.parseColor("#000000"));
            paint.setAntiAlias(true);
        }

    }

    private final void keepScreenOn() {

        // The force flag is set and any pending off-screen runnable removed first, so a queued
        // runnable cannot turn the screen off after setScreenOn.
        activity.mForceScreenOn = true;
        if (getHandler() != null) {
            getHandler().removeCallbacks(activity.mOffScreenRunnable);
        }
        activity.setScreenOn();
    }

    /***
     * 释放WebView及所有调用过的JS类对象
     */
    private void releaseWebView() {
        // The window is detached from its parent before both references are cleared. A window with
        // no parent is simply dropped.
        RelativeLayout window = commonWindow;
        if (window != null) {
            ViewGroup parent = (ViewGroup) window.getParent();
            if (parent != null) {
                parent.removeView(commonWindow);
            }
        }
        commonWindow = null;
        webWindow = null;
        // The magazine JS callback is cleared together with the web window.
        JSCallbackManager.getInstance().setIJSBkrdMazineCallBack(null);
    }

    private final void showLinkTaggingWindow(final String noteStr, final Rect instanceRect) {

        final int padding15 = getResources().getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.padding_margin_15);
        final int padding10 = getResources().getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.padding_margin_10);

        final int tempww = DeviceInfor.DisplayWidth(getActivity()) - (padding15 << 2);
        final TaggingViewExtended taggingView = new TaggingViewExtended(getActivity(), noteStr, tempww, padding15, padding10);

        taggingView.setOnClickLinkListener(new TaggingViewExtended.OnClickLinkListener() {

            @Override
            public void onClickLink(String link) {
                // The bubble is dismissed before the link opens.
                mControl.dissmiss(900000002);
                BookBrowserFragment.getPageTurnHelper(BookBrowserFragment.this).handleUrl(getActivity(), bookProvider, link);
            }
        });

        // 先以不可见方式加载内容，测得尺寸后再以气泡窗口显示
        taggingView.setOnLoadListener(new TaggingViewExtended.OnLoadListener() {

            @Override
            public void onLoad(int width, int height) {
                ((ViewGroup) taggingView.getParent()).removeView(taggingView);
                taggingView.setVisibility(View.VISIBLE);
                // The measured width is capped at the text width used to build the view.
                int ww = width > tempww ? tempww : width;
                int bookw = bookView.getMeasuredWidth();
                int booke = bookView.getMeasuredHeight();
                // 气泡的容器
                TaggingLayout popView = new TaggingLayout(getActivity());
                int swidth = ww + (padding15 << 1);
                int sheight = height + (padding10 << 1) + popView.getTriangleHeight();
                // 显示窗口的左上角
                int spx = instanceRect.left + (instanceRect.right - instanceRect.left) / 2 - swidth / 2;
                int spy = instanceRect.top - sheight - 5;
                float pivotY = 1;
                int tw = popView.getTriangleWidth();
                if (spx < 0) {
                    spx = padding15;
                } else if (spx + swidth > bookw) {
                    spx = bookw - swidth - padding15;
                }
                int pivotX = instanceRect.left + (instanceRect.right - instanceRect.left) / 2 - (tw / 2 + spx);
                popView.setTriangle(pivotX, true);
                ////////检查上方是否有空间容纳气泡，没有则显示到底部///////////
                if (spy < 0) {
                    int sppy = instanceRect.top - 5;
                    spy = instanceRect.bottom;
                    if (booke - spy - 5 > sppy) {
                        if (booke - spy - 5 <= sheight)
                            sheight = booke - spy - 5;
                        pivotY = 0;
                        popView.setTriangle(pivotX, false);
                    } else {
                        if (instanceRect.top - 5 <= sheight)
                            sheight = instanceRect.top - 5;
                        spy = instanceRect.top - sheight;
                    }
                }
                ScrollView sc = new ScrollView(getActivity());
                sc.setLayoutParams(new WindowManager.LayoutParams(ww, WindowManager.LayoutParams.WRAP_CONTENT));
                sc.addView(taggingView);
                sc.setVerticalScrollBarEnabled(false);
                popView.addView(sc);
                popView.setBackgroundColor(0x0);
                popView.setPadding(padding15, padding10, padding15, padding10);
                WindowSite wSite = new WindowSite(getActivity().getApplicationContext(), spx, spy, swidth, sheight);
                wSite.setWindowPivotY(pivotY, 1.0f * (instanceRect.left + (instanceRect.right - instanceRect.left) / 2 - spx) / swidth);
                wSite.setBodyView(popView);
                mControl.show(900000002, wSite);
            }
        });
        // The measuring pass only happens once the view is attached to the activity content.
        if (getActivity().getWindow() != null) {
            getActivity().addContentView(taggingView, new LinearLayout.LayoutParams(tempww, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // INVISIBLE rather than GONE, so the view is still laid out and load can report a measured
        // size before the bubble is built.
        taggingView.setVisibility(View.INVISIBLE);
        taggingView.load();
    }

    public static boolean setBookPaid(BookBrowserFragment fragment, boolean paid) {
        // Returns the value just stored.
        fragment.isChapterLoaded2 = paid;
        return paid;
    }

    public static Runnable getOpenLocalImageTask(BookBrowserFragment fragment) {
        return fragment.openLocalImageTask;
    }

    public static void accessBindListView(BookBrowserFragment fragment, ListView listView, View view) {
        fragment.updateListFooter(listView, view);
    }

    public static ReadDuration getChapterReadDuration(BookBrowserFragment fragment) {
        return fragment.chapterReadDuration;
    }

    private void adjustMenuBarPadding(ReadMenu_Bar bar) {
        // A null bar is ignored.
        if (bar == null) {
            return;
        }
        // In full screen mode the system bar tint is turned off and the bar gets no top padding.
        // Otherwise it is padded by the status bar height.
        if (DeviceUtils.isFullScreenMode()) {
            SystemBarUtil.setSystemBarEnabled(systemBarTintManager, false);
            bar.setBarPadding(0);
        } else {
            bar.setBarPadding(getStatusBarHeight(getActivity()));
        }
    }

    private void checkAdShowState() {
        // An order-required chapter always counts as needing an ad. Otherwise the chapter of the
        // opening position decides, and a negative index leaves it false.
        boolean chapterNeedAd = isOrderRequired();
        if (!chapterNeedAd) {
            BookContext provider = bookProvider;
            if (provider != null) {
                int chapIndex = core.getPositionChapIndex(provider.getOpenBookPosition());
                if (chapIndex >= 0) {
                    // The fee-book free-chapter check is skipped while isFreeAd is set.
                    if (!FreeControl.getInstance().isFreeAd()) {
                        chapterNeedAd = AdUtil.isFeeBookAndFreeChapter(getCurBookId(), chapIndex);
                    }
                    if (!chapterNeedAd) {
                        // Chapter info is requested with a 1-based number, so chapter index 0 is
                        // passed as 1, before the DRM check.
                        ChapterAdManager.loadChapterInfo(getBookID(), chapIndex + 1, null);
                        chapterNeedAd = AdUtil.isChapterShowADByDrm(getCurBookId(), chapIndex);
                    }
                }
            }
        }
        // 是否需要展示广告，看广告书籍都展示广告
        boolean needAdShow = chapterNeedAd && (FreeControl.getInstance().isCurrentFreeMode() || isNeedAdShow());
        if (adView != null && mPresenter != null && needAdShow) {
            int chapIndex = 0;
            String curBookId = getCurBookId();
            String openBookPosition = bookProvider.getOpenBookPosition();
            // An empty opening position falls back to chapter index 0.
            if (!StringUtil.isEmpty(openBookPosition)) {
                chapIndex = core.getPositionChapIndex(openBookPosition);
            }
            // Ads load only for a non-empty book id other than "0" whose status for this chapter
            // has been fetched.
            if (!TextUtils.isEmpty(curBookId) && !"0".equals(curBookId) && AdUtil.hasGetBookStatus(curBookId, chapIndex)) {
                isShowAdByBookStatus = true;
                loadChapterAd(chapIndex);
            }
        }
    }
    public ReaderModule readerModule;
    public ReaderState readerState;
    public ReaderListener readerListener;
    public ReaderSupport readerSupport;
    public float downX;
    public String bookDetailData;
    public float downY;
    public ChapterPatchInfo bookStyleConfig = new ChapterPatchInfo();
    public ArrayMap<String, String> paramMap = new ArrayMap<>();
    public boolean isFirstOpen = false;

    private void bindReadMenuBar(final ReadMenu_Bar window) {

        final boolean enablePageProgress = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;

        // Pages shown per view are passed as 2 in two-page layout and 1 otherwise.
        window.initWindowReadProgress(layoutCore, enablePageProgress, 0, layoutCore.isTwoPage() ? 2 : 1);
        // Captured once when the bar is bound. Every seek and chapter jump below records this same
        // position as the last goto point, so Reset returns to where the menu was opened, not to
        // an intermediate jump.
        final String lastPosition = layoutCore.getPosition();

        window.setListenerChangeSeek(new SeekChangeListener() {

            @Override
            public void onSeekChange(final View seekBar, final float progress) {

                setKnowledgeFloatVisiable(false);
                bookProvider.setLastGotoPosition(lastPosition);
                if (enablePageProgress) {
                    // The cast truncates, so progress 12.7 goes to page 12.
                    bookProvider.gotoPage((int) progress);
                } else {
                    // Seek progress runs 0 to 10000 here and gotoPercent takes a fraction. For
                    // example, 2500 becomes 0.25 (float division, since progress is a float).
                    bookProvider.gotoPercent(progress / 10000);
                }

                onBookStateChanged(BookBrowserFragment.this);
                BEvent.event("bkmu1002");

            }

        });
        window.setListenerSeekBtnClick(new ListenerSeekBtnClick() {

            @Override
            public void onClick(int progress, int offsetProgress, boolean next, boolean pre) {
                bookProvider.setLastGotoPosition(lastPosition);
                // For book type 10, next and pre return early, so only the offset branch sets
                // hasChapterJumped. Next goes through nextChapter while pre goes through
                // seekPrevChapter.
                if (bookProvider.getBookItem().mType == 10) {
                    if (next) {
                        bookProvider.nextChapter();
                        return;
                    } else if (pre) {
                        bookProvider.seekPrevChapter(0, 0);
                        return;
                    } else {
                        if (enablePageProgress)
                            bookProvider.gotoPage(progress + offsetProgress);
                        else {
                            // Without page progress, only the sign of the offset matters. An
                            // offset of 0 moves nowhere, yet hasChapterJumped is still set below.
                            if (offsetProgress > 0)
                                bookProvider.seekNextChapter(0, 0);
                            else if (offsetProgress < 0)
                                bookProvider.seekPrevChapter(0, 0);
                        }
                        hasChapterJumped = true;
                    }
                } else {
                    if (pre) {
                        bookProvider.seekPrevChapter(0, 0);
                    } else if (next) {
                        bookProvider.seekNextChapter(0, 0);
                    } else {
                        if (enablePageProgress)
                            bookProvider.gotoPage(progress + offsetProgress);
                        else {
                            if (offsetProgress > 0)
                                bookProvider.seekNextChapter(0, 0);
                            else if (offsetProgress < 0)
                                bookProvider.seekPrevChapter(0, 0);
                        }
                    }
                }
            }
        });

        window.setPreNextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag must be a non-null String ("Reset", "Pre" or "Next", case ignored). Any
                // other tag does nothing, and a null or non-String tag throws here.
                String tag = (String) v.getTag();
                if (tag.equalsIgnoreCase("Reset")) {
                    String lastPoint = bookProvider.getLastGotoPosition();
                    // With no recorded goto point nothing moves, but the idea entrance is still
                    // refreshed.
                    if (lastPoint != null) {
                        bookProvider.gotoPosition(lastPoint);
                        onBookStateChanged(BookBrowserFragment.this);
                    }
                    refreshIdeaEntrance(BookBrowserFragment.this, window);
                } else if (tag.equalsIgnoreCase("Pre")) {
                    setKnowledgeFloatVisiable(false);
                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                    map.put("tg", String.valueOf(0));
                    map.put("cid", String.valueOf(bookProvider.getBookItem().mBookID));
                    BEvent.event("bkmu1001", map);

                    bookProvider.setLastGotoPosition(lastPosition);

                    if (!bookProvider.hasPrevChapter()) {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    } else {
                        // When an ad item is present, chapter index 0 is treated as the first
                        // chapter. The move is refused with the same toast even though
                        // hasPrevChapter was true.
                        if (hasAdItem() && layoutCore != null && layoutCore.getChapIndexCur() == 0) {
                            APP.showToast(R.string.read_pre_Chap_frist);
                        } else {
                            bookProvider.prevChapter();
                            onBookStateChanged(BookBrowserFragment.this);
                        }
                    }
                    refreshIdeaEntrance(BookBrowserFragment.this, window);
                } else if (tag.equalsIgnoreCase("Next")) {
                    setKnowledgeFloatVisiable(false);
                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                    map.put("tg", String.valueOf(1));
                    map.put("cid", String.valueOf(bookProvider.getBookItem().mBookID));
                    BEvent.event("bkmu1001", map);
                    bookProvider.setLastGotoPosition(lastPosition);
                    // The fee source is set before the move, and also when there is no next
                    // chapter.
                    FeeManager.getInstance().setPk("CLI_bkmu1001", "ReadMenu");
                    if (!bookProvider.hasNextChapter()) {
                        APP.showToast(R.string.read_next_Chap_last);
                    } else {
                        bookProvider.nextChapter();
                    }
                    refreshIdeaEntrance(BookBrowserFragment.this, window);
                }

            }
        });

        // page-based progress follows the page division status
        if (enablePageProgress) {
            dividePageCallback = new JNIDividePageCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                    // Both the end of page division and a successful navigation push status 99 to
                    // the bar.
                    window.onChangeDivideStatus(99);
                }

                @Override
                public void onChange(int status) {
                    window.onChangeDivideStatus(status);
                }
            };
        } else {
            // Clears any previous callback when the bar shows percent progress instead of pages.
            dividePageCallback = null;
        }
        navigationCallback = new JNINavigationCallback() {

            @Override
            public void onNavigationSuccess() {
                window.onChangeDivideStatus(99);
            }
        };
    }

    private final void quitAutoRead() {
        // Undoes the disabling done when auto read started, so the float view takes touches again.
        if (knowledgeFloatView != null) {
            knowledgeFloatView.setEnabled(true);
            knowledgeFloatView.touchArea.setEnabled(true);
        }
        layoutCore.mIsAutoScrolling = false;
        // The force flag is cleared before restScreenOn so the screen-on state is recomputed
        // without it.
        activity.mForceScreenOn = false;
        activity.restScreenOn();
        APP.showToast(R.string.quit_auto_read_toast);
        mControl.dissmiss(900000001);
        activity.offScreenOn();
        try {
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", String.valueOf(0));
            // The reported value is 101 minus the speed, so speed 30 is sent as 71. A failure here
            // is swallowed so quitting still completes.
            map.put("val", String.valueOf(101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
            BEvent.event("bkmu08", map);
        } catch (Exception e) {

        }
        // The navigation bar is closed 300 ms later rather than at once.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        }, 300);

        onRefreshNight(true);
    }

    private void showOpenError(String msg) {
        boolean needShowOpenErrorDlg = false;

        // A missing config or code 0 means no error: no toast and no event.
        if (bookStyleConfig == null || bookStyleConfig.code == 0) {
            return;
        }
        int errorCode = bookStyleConfig.code;
        String sTipMsg = bookStyleConfig.msg;
        switch (errorCode) {
            case 1:
            case 9: {
                // When the network type is -1, the refresh tip replaces the generic failure text.
                if (Device.getNetType() == -1) {
                    sTipMsg = getString(R.string.refresh_tip_error);
                } else {
                    sTipMsg = getString(R.string.tip_openbook_fail);
                }
                // only these failures are reported
                needShowOpenErrorDlg = true;
                break;
            }
            case 2:
            case 3: {
                sTipMsg = getString(R.string.tip_openbook_fail);
                break;
            }
            case 4: {
                sTipMsg = getString(R.string.tip_openbook_fail_nosupport);
                break;
            }
            // A message already carried in the config is kept; the expired text is only a
            // fallback.
            case 20704: {
                if (TextUtils.isEmpty(sTipMsg)) {
                    sTipMsg = getString(R.string.tip_openbook_fail_drm_expired);
                }
                break;
            }
            // Keeps the config message as is. If it is empty, no toast is shown below.
            case 20706:
                break;
            case 20707: {
                sTipMsg = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                break;
            }
            case 6: {
                sTipMsg = getString(R.string.tip_openbook_fail_drm_net_invalid);
                break;
            }
            case 7: {
                sTipMsg = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                break;
            }
            case 8: {
                sTipMsg = getString(R.string.tip_openbook_fail_drm_invalid);
                break;
            }
            case 10: {
                sTipMsg = getString(R.string.tip_net_error);
                break;
            }
            default: {
                // A serialized book that is already open gets the chapter failure text instead of
                // the open failure text.
                if (isSerializedBook() && bookOpened) {
                    sTipMsg = getString(R.string.chapter_accept_fail);
                } else {
                    sTipMsg = getString(R.string.tip_openbook_fail);
                }
            }
        }
        // Reporting also needs no purchase in progress and a path that BookPathChecker accepts.
        if (needShowOpenErrorDlg && !buyInProgress && BookPathChecker.isReportable(bookPath)) {
            ArrayMap<String, String> mMap = new ArrayMap<String, String>();
            mMap.put("book_id", getBookId());
            mMap.put("bookPath", bookPath);

            ZLError zh = null;
            if (isSerializedBook()) {
                // Serialized books report the last error with a 1-based chapter id, so chapter
                // index 0 is sent as "1".
                zh = layoutCore.getLastError();
                mMap.put("serialized_epub_mark", String.valueOf(1));
                mMap.put("chapter_id", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition()) + 1));
            } else {
                zh = layoutCore.getOpenError();
            }
            if (zh != null) {
                int code = zh.code;
                // Error codes of 0 or below are never reported. Code 408 only marks the book item
                // for re-download and sends no report.
                if (code > 0) {
                    if (code == 408) {
                        APP.setReDownloadBookItem(bookProvider.getBookItem());
                    } else {
                        mMap.put("scene_reason_code", String.valueOf(code));
                        String codeStr = zh.toString();
                        if (isSerializedBook()) {
                            codeStr = "getLastError=" + codeStr + " ; getOpenError=" + ((layoutCore.getOpenError() == null) ? "" : layoutCore.getOpenError().toString());
                        }
                        // The caller's message, or "" when null, is prefixed to the error text.
                        mMap.put("error_msg", (msg == null ? "" : msg) + codeStr);

                        // Code 1 maps to reason "6" and code 9 to "7". The bookOpened field is
                        // sent as "0" when true and "1" when false.
                        mMap.put("scene_reason", errorCode == 1 ? "6" : "7");
                        mMap.put("bookOpened", bookOpened ? "0" : "1");
                        if (bookOpened) {
                            LogManager.getInstance().reportChapterError(mMap);
                        } else {
                            ReportManager.report(ReportField.OPEN_BOOK, mMap);
                        }
                    }
                }
            }
        }
        // This event is sent for every nonzero code, whether or not the failure was reported
        // above.
        ArrayMap<String, String> addPoint = new ArrayMap<String, String>();
        addPoint.put("reason", String.valueOf(errorCode));
        addPoint.put("bookid", bookId2);
        addPoint.put("bookname", bookPath);
        BEvent.event("open_error", addPoint);

        if (!TextUtils.isEmpty(sTipMsg)) {
            APP.showToast(sTipMsg);
        }
    }

    public static void startAutoReadOf(BookBrowserFragment fragment) {
        fragment.startAutoScroll();
    }

    public static void showFooterErrorOf(BookBrowserFragment fragment, ListView lv, View v, String msg) {
        fragment.showFooterError(lv, v, msg);
    }

    public static BookBrowserAudioLayout audioLayoutOf(BookBrowserFragment fragment) {
        return fragment.bookBrowserAudioLayout;
    }

    public static void refreshReaderOf(BookBrowserFragment fragment) {
        fragment.refreshBookView();
    }

    /**
     * Returns null when the switch for this position is off. Only a READ_END view is attached to
     * the bottom view; views for other positions come back unattached.
     */
    private IAdView addAdView(AdProxy adProxy, String adPostion, ViewGroup bookBottomView) {
        if (!AdUtil.isSwitchAd(adProxy, adPostion)) {
            return null;
        }
        IAdView adView = adProxy.getAdView(adPostion, getActivity(), getHandler());
        if (adView != null && "READ_END".equals(adPostion)) {
            View view = (View) adView;
            // The fixed id lets the bottom ad view be found again inside the bottom view.
            view.setId(R.id.id_ad_type_read_bottom);
            bookBottomView.addView(view);
        }
        return adView;
    }

    private Runnable createAutoReadTask(final WindowBase windowBase) {
        return new Runnable() {
            @Override
            public void run() {
                // The window closes before the checks, so a refused start still leaves it closed.
                windowBase.closeWithoutAnimation();
                // Auto read is refused in two-page and vertical modes, with only a toast.
                if (layoutCore.isTwoPage()) {
                    APP.showToast(APP.getString(R.string.double_flip_not_import_autoreading));
                } else if (bookProvider.isVerticalMode()) {
                    APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
                } else {
                    try {
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                        BEvent.event("auto_flip", map);
                    } catch (Exception e) {
                    }
                    TaskMgr.getInstance().addFeatureTask(11);
                    WindowUtil.remindAutoScroll();

                    // The float view is disabled while scrolling; quitAutoRead enables it again.
                    if (getKnowledgeFloatView(BookBrowserFragment.this) != null) {
                        getKnowledgeFloatView(BookBrowserFragment.this).setEnabled(false);
                        getKnowledgeFloatView(BookBrowserFragment.this).touchArea.setEnabled(false);

                    }

                    layoutCore.onTryStartAutoScroll();


                    ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).removePendantView();
                }
            }
        };
    }

    private void insertChapPageAdv() {
        LOG.D("chapad2", "insertChapPageAdv mIsChapPageAdvInserted: " + isChapPageAdvInserted);
        // Inserts at most once per fragment, and only after the book item is available.
        if (!isChapPageAdvInserted && bookProvider != null && bookProvider.getBookItem() != null) {
            // The flag is set before insert, so a repeat call stays a no-op even if insert throws.
            isChapPageAdvInserted = true;
            new ChapPageAdvInserter(layoutCore, bookProvider.getBookItem().mBookID).insert();
            return;
        }
        LOG.D("chapad2", "insertChapPageAdv not valid, so return");
    }

    /**
     * Open failed: marks the failure and leaves the reader.
     */
    private final void exitWithOpenFail(boolean formatNotSupported) {
        // Code 4 and code 1 match the unsupported-format and generic cases in showOpenError.
        setOpenFail(formatNotSupported ? 4 : 1);
        finish();
    }

    public static void updateReadStateOf(BookBrowserFragment fragment) {
        fragment.updateReadState();
    }

    public static boolean isBuyInProgress(BookBrowserFragment fragment) {
        return fragment.buyInProgress;
    }

    public static void handleWindowActionOf(BookBrowserFragment fragment, int action) {
        fragment.dismissWindow(action);
    }

    private Bundle buildBookDetailBundle(int chapterIndex, int catalogIndex, int curPage, int pageCount, boolean isHeadBackward, boolean isBackWard) {
        // Returns null when there is no detail data, the book is not open, or the activity is gone
        // or finishing.
        if (bookDetailData == null || layoutCore == null || !layoutCore.isBookOpened() || getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("catalog_index", catalogIndex);
        bundle.putInt("chapter_index", chapterIndex);
        if (layoutCore != null) {
            // Takes a catalog index of -1, unlike the calls below, which pass the current catalog
            // index.
            bundle.putInt("catalog_first_chapter_num", layoutCore.getChapterCountByCatalogIndexThreadSafety(-1));
            bundle.putBoolean("is_catalog_tail", layoutCore.isCatalogTailThreadSafety(catalogIndex, chapterIndex));
            bundle.putBoolean("is_catalog_first", layoutCore.isCatalogFirstThreadSafety(catalogIndex, chapterIndex));
            bundle.putInt("is_chapter_sub_index", layoutCore.getChapterSubIndexThreadSafety(catalogIndex, chapterIndex));
        }
        bundle.putInt("page_index", curPage);
        // isHeadBackward is stored under "is_chapter_last_page" and isBackWard under
        // "is_next_flip".
        bundle.putBoolean("is_chapter_last_page", isHeadBackward);
        bundle.putBoolean("is_next_flip", isBackWard);
        bundle.putInt("page_count", pageCount);
        bundle.putString("book_detail_data", bookDetailData);
        // Measured size, system bar and edge width are added only when a book view exists. The
        // edge width also needs real-book mode and a changer.
        if (bookView != null) {
            bundle.putInt("book_measure_width", bookView.getMeasuredWidth());
            bundle.putInt("book_measure_height", bookView.getMeasuredHeight());
            bundle.putBoolean("book_enable_show_system_bar", ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
            if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && configChanger != null) {
                bundle.putInt("book_edge_width", configChanger.getBookSideWidth());
            }
        }
        bundle.putBoolean("isPatch", true);
        int mode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        // The screen direction setting is stored under the key "screen_duration".
        int duration = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
        bundle.putBoolean("is_auto_scrolling", layoutCore.mIsAutoScrolling);
        bundle.putInt("book_effect_mode", mode);
        bundle.putInt("screen_duration", duration);
        bundle.putBoolean("is_playing_tts", ttsController != null && ttsController.isPlaying());
        bundle.putBoolean("is_vlayout", isVerticalLayout());
        return bundle;
    }

    private final void closeTxtReader() {
        activity.finishReader();
    }

    private void sendGoldSentenceRefresh() {
        Intent intent = new Intent("ACTION_REFRESH_GOLD_SENTENCE_CARD");
        // Reads the static BookNavigator fields as they are at send time. source is sent as
        // chapterStart and extraD as chapterEnd.
        intent.putExtra("bookId", BookNavigator.bookId);
        intent.putExtra("chapterId", BookNavigator.chapterId);
        intent.putExtra("chapterStart", BookNavigator.source);
        intent.putExtra("chapterEnd", BookNavigator.extraD);
        ActionManager.sendBroadcast(intent);
    }

    /**
     * 对阅读界面弹出窗口进行初始化
     */
    private void setupReadTypeWindow(final WindowReadFont readfont) {
        final WindowReadType readType = readfont.getWindowReadType();
        // The immersive flag is copied before the listeners are attached.
        readType.isImmersive = isImmersiveMode();
        readType.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int type) {
            }

            @Override
            public void onClosed(int type) {
                // Each close of the window hides the navigation bar again.
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
        readType.setOnReadTypeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tag must be an Integer; any other tag throws on the cast, and a null tag
                // throws on unboxing.
                final int type = (Integer) v.getTag();

                boolean isTwoPageView = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                Configuration configuration = getResources().getConfiguration();
                // A null configuration counts as not landscape, so the two-page check is skipped.
                boolean isPE = configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

                // In landscape with two-page view on, only type 1 is allowed; every other effect
                // is refused here, before the scroll checks.
                if (type != 1 && isPE && isTwoPageView) {
                    APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
                    return;
                }

                // Type 3 selects scroll reading, so the next three checks refuse it for vertical
                // layout, the current fee page and books that cannot scroll.
                if (type == 3 && bookProvider.isVerticalLayout()) {
                    APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                    return;
                }

                if (type == 3 && layoutCore.isHtmlFeePageCur()) {
                    APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
                    return;
                }

                if (type == 3 && bookProvider.isScrollNotSupported()) {
                    APP.showToast(APP.getString(R.string.book_not_scroll_page));
                    return;
                }

                // The switch is posted as a runnable, so the selector, event and config change
                // happen only after all the refusals above have passed.
                Runnable toPerform = new Runnable() {

                    @Override
                    public void run() {

                        readType.setPageItemSelector(v);
                        ArrayMap<String, String> lMap = new ArrayMap<String, String>();
                        lMap.put("set", String.valueOf(type));
                        BEvent.event("mu050804", lMap);


                        // The stored config is changed before layoutCore, so the effect mode and
                        // reload below match what is saved; type 3 maps to Scroll and all others
                        // to Read.
                        configChanger.turnBookEffectTo(type);
                        if (type == 3) {
                            configChanger.readModeTo(Config_Read.ReadMode.Scroll);
                        } else {
                            configChanger.readModeTo(Config_Read.ReadMode.Read);
                        }

                        layoutCore.setConfigEffectMode(type);
                        layoutCore.reloadTurnEffect();

                        refreshLayout(BookBrowserFragment.this);
                        setToolbarVisible(BookBrowserFragment.this, false);
                    }
                };

                // In free ad mode scroll is never applied: a toast when isNoBook() is false,
                // otherwise the reward video dialog, and toPerform is dropped.
                if (type == 3
                        && isFreeModeShowAd()) {
                    if (!isNoBook()) {
                        APP.showToast(getResources().getString(R.string.free_mode_not_support, "滑动翻页"));
                    } else {
                        AdUtil.showLocalBookRewardVideoDialog();
                    }
                } else {
                    postRunnable2(BookBrowserFragment.this, toPerform);
                }
            }
        });

        readType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A null or unknown tag matches no branch and the click does nothing.
                String tag = (String) v.getTag();
                if ("TTS".equals(tag)) {
                    callShowListenWindow(BookBrowserFragment.this);
                } else if ("AUTO".equals(tag)) {
                } else if ("SCREEN".equals(tag)) {
                    // The window is closed without animation before the screen mode changes.
                    readfont.closeWithoutAnimation();
                    toggleScreenOrientation();
                } else if ("PROTECT_EYES".equals(tag)) {
                    ArrayMap<String, String> ars = new ArrayMap<>();
                    // "tg" records the state being switched to, so "1" is sent when protection is
                    // currently off.
                    ars.put("tg", ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "0" : "1");
                    BEvent.event("ep_cartoon", ars);
                    Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
                    // The icon and description follow the config as read after the toggle call,
                    // not the value captured for the event.
                    if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                        readType.setEyeProctectBg(R.drawable.menu_eyes_icon2);
                        Util.setContentDesc(v, "eye_protect/on");
                    } else {
                        readType.setEyeProctectBg(R.drawable.menu_eyes_icon1);
                        Util.setContentDesc(v, "eye_protect/off");
                    }
                } else if ("FULL_SCREEN_FLIP".equals(tag)) {
                    // The new value is the negation of the current one; icon, description and
                    // event use it before configChanger stores it.
                    boolean isEnableFullScreenNextPage = !ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
                    if (isEnableFullScreenNextPage) {
                        readType.setFullScreenNextPage(R.drawable.menu_fullscreen_flip_y);
                        Util.setContentDesc(v, "full_screen_paging/on");
                    } else {
                        readType.setFullScreenNextPage(R.drawable.menu_fullscreen_flip);
                        Util.setContentDesc(v, "full_screen_paging/off");
                    }

                    // 埋点 全屏看
                    ArrayMap<String, String> ars = new ArrayMap<>();
                    ars.put("tg", isEnableFullScreenNextPage ? "1" : "0");
                    BEvent.event("mu050813", ars);
                    configChanger.enableFullScreenNextPage(isEnableFullScreenNextPage);
                } else if ("SETTING".equals(tag)) {
                    BEvent.event("moreSetup");
                    // The window is closed before the reading settings open.
                    readfont.close();
                    openReaderSetting();
                }
            }
        });

        readType.setOnViewLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String tag = (String) v.getTag();
                if ("PROTECT_EYES".equals(tag)) {
                    // Long-press on the eye protection button dismisses this window first, then
                    // opens the eye protection settings with a slide-in transition.
                    mControl.dissmiss(readfont.getId());
                    BEvent.event("mu050801");
                    Intent intent = new Intent(getActivity(), ActivitySettingProtectEyes.class);
                    getActivity().startActivity(intent);
                    Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    // Returning true consumes the long-press; other tags return false so normal
                    // click handling still applies.
                    return true;
                }
                return false;
            }
        });
    }

    public static void callShowFlipModeWindow(BookBrowserFragment brb) {
        brb.showFlipModeWindow();
    }

    public static boolean setDictInstalled(BookBrowserFragment brb, boolean dictInstalled) {
        // Stores the flag in buyInProgress and returns the value just stored.
        return brb.buyInProgress = dictInstalled;
    }

    // 打开查字典插件
    private void openDictPlugin() {

        // 插件正在下载中时直接启动字典插件
        String down = FileDownloadConfig.getDownloadFullPath("plugin_dict2");
        // A task for the dict plugin path means a download is already running, so the plugin is
        // started at once and no install dialog is shown.
        boolean isDownloading = FileDownloadManager.getInstance().getTask(down) != null;
        if (isDownloading) {
            Plugin.startPluginDICT(getActivity());
            return;
        }

        APP.showDialog_custom(getString(R.string.dict_dlg_restmind_title), getString(R.string.dict_dlg_notinstall_message),
                R.array.alert_btn_tip_install_dict, new IDefaultFooterListener() {
                    public void onEvent(int which, Object msg) {
                        // Button code 1 returns at once; only code 11 logs the event and starts
                        // the plugin, and any other code does nothing.
                        if (which == 1)
                            return;
                        boolean deleteFile = (which == 11);
                        if (deleteFile) {
                            BEvent.event("instal_dict");
                            Plugin.startPluginDICT(getActivity());
                        }
                    }
                }, true, null);
    }

    private boolean isSpeakerActive() {
        // False when no chapterController is set.
        return chapterController != null && chapterController.isActive();
    }

    public static void callScheduleRestReminder(BookBrowserFragment brb) {
        brb.scheduleRestReminder();
    }

    public boolean changeModePending;
    public float brightnessLevel;

    public boolean isChapterReady;
    public PageTurnHelper pageTurnHelper;
    public boolean updateNotifyOn;

    public ChapterDecor bookInfoProvider;

    public int chapterStep = 1;
    public IAdPosManager adPosManager3;

    public interface IdeaListCallback {
        void onItemsLoaded(ListView listView, ArrayList<IdeaItem> itemList);

        void onCancel3();
    }

    private void showErrorReportDialog() {

        // Keys 0 to 5 are the list positions, and the clicked position is passed unchanged to
        // updateFontInfo.
        Map<Integer, String> mapUrl = new ArrayMap<>();

        mapUrl.put(0, APP.getString(R.string.book_error_font));
        mapUrl.put(1, APP.getString(R.string.book_error_content));
        mapUrl.put(2, APP.getString(R.string.book_error_chapSort));
        mapUrl.put(3, APP.getString(R.string.book_error_ad));

        mapUrl.put(4, APP.getString(R.string.book_error_contentTitle));
        mapUrl.put(5, APP.getString(R.string.book_error_other));

        mListDialogHelper = new ListDialogHelper(getActivity(), mapUrl);

        OnZYItemClickListener l = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view,
                                    int position, long id) {
                getListDialogHelper(BookBrowserFragment.this).updateView(position);
                // A current highlight supplies its summary; otherwise text is taken from
                // layoutCore with the fixed arguments -1 and 0.
                if (getHighLight(BookBrowserFragment.this) != null) {
                    updateFontInfo(BookBrowserFragment.this, position, getHighLight(BookBrowserFragment.this).summary);
                } else {
                    int pos[] = {-1, 0};
                    updateFontInfo(BookBrowserFragment.this, position, layoutCore.getHighlightContent(pos[0], pos[1]));
                }
            }
        };

        mListDialogHelper.buildDialogSys(getActivity(),
                l, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The report dismissal callback runs before the navigation bar is closed.
                        onReportDialogDismissed(BookBrowserFragment.this);
                        closeNavigationBarIfNeeded();
                    }

                }).show();
    }

    public static boolean isPageTurning(BookBrowserFragment brb) {
        return brb.isBackgroundFlag;
    }

    public static boolean callBuildSerialCatalog(BookBrowserFragment brb) {
        return brb.buildSerialCatalog();
    }

    public static void bindListView(BookBrowserFragment brb, ListView listView, View emptyView, IdeaListCallback cb) {
        brb.setupFooterRetry(listView, emptyView, cb);
    }

    private final void resetPageIndex() {
        handleBookOpened(-9527);
    }

    public static ReadTimeTracker getReadingTracker(BookBrowserFragment brb) {
        return brb.readingTracker;
    }

    /**
     * Returns null when nothing is left after the prefix is stripped or when Base64 decoding gives
     * null. A null content throws on replace. Every "JsonParam:" is removed and the rest trimmed,
     * so " JsonParam: X " becomes "X". The bytes are turned into text with the platform default
     * charset.
     */
    private com.alibaba.fastjson.JSONObject parseJsonParam(String content) {
        com.alibaba.fastjson.JSONObject table = null;
        content = content.replace("JsonParam:", "").trim();
        if (!TextUtils.isEmpty(content)) {
            byte[] bytes = BASE64.decode(content);
            if (bytes != null) {
                table = JSON.parseObject(new String(bytes));
            }
        }
        return table;
    }

    /*
     * 检查插件是否安装
     */
    private boolean isDictPluginInstalled() {
        // True only when all three hold; short-circuit evaluation means isInstall is never called
        // when the provider is null or plugin.meta is missing.
        return bookInfoProvider != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict") + "plugin.meta")
                && bookInfoProvider.isInstall(0.0, false);
    }
    public BookNotes mBookNotes;
    public int mStartChapter;
    public String mFileName;
    public boolean isAdReady;
    public boolean adOpened;
    public boolean mIsCurrFee;
    public int mPagePosition;
    public boolean mIsRecoverOnline;
    public boolean isAudioShowing;
    public long mLastTouchDown;
    public boolean mFeeStatus;
    public boolean mIsTouchAction;
    public String mPreFile;
    public boolean adShown;
    public boolean mRelationLoaded;
    public AutoScrollHelper mAutoScrollHelper;
    public int mJumpIndex = -1;
    public int mJumpOffset = -1;
    public boolean mShieldBackKey = true;
    public int mReadMode = 1;
    public boolean hasRequestedOrientation = false;
    public ChapterRightChecker.OnRelationListener mRelationListener = new ChapterRightChecker.OnRelationListener() {
        @Override
        public void onRelation(Relation relation) {
            BookBrowserFragment.onRelationLoaded(BookBrowserFragment.this, relation);
            BookBrowserFragment.this.mRelationLoaded = true;
        }
    };

    /**
     * Runs once the engine reports the book opened. The order matters: catalog and ads are set up
     * before open(), failure is handled before any reading state, and orientation and state
     * recovery come last.
     */
    private final void handleBookOpened(int event) {
        activity.removeReadPreView();
        hasOpenError = false;
        buyInProgress = false;
        if (isSerializedBook()) {
            if (bookProvider.isWholeBook() && buildSerialCatalog()) {
                insertChapPageAdv();
                layoutCore.setCatalogStatus(((ChapterPaidChecker) bookProvider).getIsCompleted());
                if (bookProvider.getBookItem() != null) {
                    bookProvider.getBookItem().mBookOverStatus = ((ChapterPaidChecker) bookProvider).getIsCompleted() ? 1 : 0;
                }
            }
        } else {
            if (bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookOverStatus == 1) {
                layoutCore.setCatalogStatus(true);
            }
        }
        if (!isSerializedBook() && bookProvider.isWholeBook()) {
            insertChapPageAdv();
        }
        if (bookProvider instanceof ChapterEndAdBase) {
            ((ChapterEndAdBase) bookProvider).setFragment(BookBrowserFragment.this);
        }
        layoutCore.setAdItemCallback(adItemCallback);
        loadPrefaceAd();
        // The jump position must be set before open() so the book opens there. The highlight needs
        // an opened book, and isJumping is cleared so it is applied only once.
        if (BookNavigator.isJumping && !TextUtils.isEmpty(BookNavigator.source) && !TextUtils.isEmpty(BookNavigator.extraD)) {
            bookProvider.setOpenBookPosition(BookNavigator.source);
        }
        boolean isOpenSuccess = bookProvider.open();
        if (isOpenSuccess) {
            if (BookNavigator.isJumping) {
                layoutCore.highlightSelectBetween(BookNavigator.source, BookNavigator.extraD);
                BookNavigator.isJumping = false;
            }
        }

        // This is read after the open attempt, so it is refreshed even when the open fails below.
        autoSaveEnabled = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);

        if (!isOpenSuccess) {
            if (isSerializedBook()) {
                ZLError error = layoutCore.getOpenError();
                // 这些错误不退出阅读，等待重新加载
                if (error != null && (error.code == 601
                        || error.code == 603
                        || error.code == 607
                        || error.code == 608
                        || error.code == 609
                        || error.code == 610
                        || error.code == 613)) {
                    // Only 601 and 603 advance mChapterOffset. The other kept codes leave it
                    // unchanged.
                    if (error.code == 601 || error.code == 603) {
                        chapterOffset++;
                    }

                    // The opening dialog is only shown when no detail data came with the book.
                    // Cancelling closes the reader only when it is not yet readable, and cancels
                    // downloads first.
                    if (TextUtils.isEmpty(bookDetailData)) {
                        showProgressDialog(getResources().getString(com.vellelor.iReaderFree.R.string.opening_tip),
                                new APP.OnDialogCancelListener() {
                            @Override
                            public void onCancel(Object obj) {
                                if (!BookBrowserFragment.isReadableState(BookBrowserFragment.this)) {
                                    BookBrowserFragment.setDictInstalled(BookBrowserFragment.this, true);
                                    DownloadCenter.getInstance().cancel();
                                    BookBrowserFragment.this.finish();
                                }
                            }
                        }, null);
                    }
                    if (error.code == 613) {
                        hasOpenError = true;
                    }
                    // Returning here keeps the fragment alive without any of the reading setup
                    // below. That setup only runs after a later successful open.
                    return;
                }
            }
            // The logged code is -1 when layoutCore or its open error is null, so the message
            // never throws.
            finishWithFailure(9, null, "on onJNIEventBookOpenSuccess -- getOpenError=" + (layoutCore != null ? ((layoutCore.getOpenError() != null) ? layoutCore.getOpenError().code : -1) : -1) + "::");
            finish();
            return;
        }
        // startTime is reset to 0 after reporting, so the open timing is tracked once per trace.
        if (bookProvider != null && bookProvider.getBookItem() != null && OpenBookTrace.startTime > 0L) {
            AnalyticsHelper.trackJumpToReadPage(String.valueOf(bookProvider.getBookItem().mBookID),
                    String.valueOf(bookProvider.getBookItem().mType),
                    System.currentTimeMillis() - OpenBookTrace.startTime, OpenBookTrace.source, false);
            OpenBookTrace.startTime = 0L;
        }

        // Serialized books that are not whole get their catalog status set later, on the handler.
        // The runnable returns early if the fragment has lost its activity by then.
        if (isSerializedBook() && !bookProvider.isWholeBook()) {
            if (getHandler() != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (BookBrowserFragment.callBuildSerialCatalog(BookBrowserFragment.this)) {
                            BookBrowserFragment.callInsertChapPageAdv(BookBrowserFragment.this);
                            layoutCore.setCatalogStatus(((ChapterPaidChecker) bookProvider).getIsCompleted());
                            if (bookProvider.getBookItem() != null) {
                                bookProvider.getBookItem().mBookOverStatus = ((ChapterPaidChecker) bookProvider).getIsCompleted() ? 1 : 0;
                            }
                        }
                    }
                });
            }
        }
        if (!adOpened) {
            AdUtil.openBook(getCurBookId(), hasLoadedBook(), new Callback() {

                @Override
                public void onReply(Bundle reply, Object... obj) {
                    // A null reply is ignored. The config is only updated while the presenter's
                    // view is still attached.
                    if (reply == null) {
                        return;
                    }
                    String command = reply.getString("transact_command");
                    if ("checkUserAndBookStatus_Success".equals(command)) {
                        if (BookBrowserFragment.getFragmentPresenter(BookBrowserFragment.this) != null
                                && ((BookBrowserPresenter) BookBrowserFragment.getFragmentPresenter(BookBrowserFragment.this)).isViewAttached()) {
                            BookBrowserFragment.this.updateReadConfig();
                        }
                    }

                }

            });
        }

        setAdExtras();

        // adShown makes the ad chapter notice happen once. A negative chapter index is clamped, so
        // -1 becomes 0.
        if (!adShown) {
            adShown = true;
            int chapter = core.getPositionChapIndex(bookProvider.getOpenBookPosition());
            notifyAdChapter(chapter < 0 ? 0 : chapter);
        }
        insertReadPageAds();

        loadBookAd();

        // Serialized books that are not whole cache 8 pages back and 8 forward, and prefetch up to
        // 20 chapters. All other books keep 1 page each way and at most 4 chapters.
        if (isSerializedBook() && !bookProvider.isWholeBook()) {
            PageCacheConfig.backCount = 8;
            PageCacheConfig.forwardCount = 8;
            ChapterPrefetchConfig.backCount = 8;
            ChapterPrefetchConfig.forwardCount = 8;
            ChapterPrefetchConfig.maxCount = 20;
        } else {
            PageCacheConfig.backCount = 1;
            PageCacheConfig.forwardCount = 1;
            ChapterPrefetchConfig.backCount = 1;
            ChapterPrefetchConfig.forwardCount = 1;
            ChapterPrefetchConfig.maxCount = 4;
        }

        // This holds one more than the engine's index, so engine chapter 0 is stored as 1.
        currentChapterIndex = layoutCore.getChapIndexCur() + 1;
        ideaManager.loadChapter(currentChapterIndex, configChangeListener);
        setBookIndex(bookProvider.getCurrChapIndex());
        loadBookMarks();
        initTouchHandling();
        initKeyListener();

        // A new helper is built on every successful open, so it always holds the current
        // layoutCore and bookProvider.
        mAutoScrollHelper = new AutoScrollHelper(activity, bookView, highLighter, layoutCore, bookProvider);
        if (bookProvider instanceof ChapterEndAdBase) {
            ChapterEndAdBase provider = (ChapterEndAdBase) bookProvider;
            provider.loadChapCpsAd();
            provider.initChapCpsData();
            provider.loadChapterVoteInfo();
            provider.setFragment(BookBrowserFragment.this);
            LOG.D("reader_ad", "加载章尾异形广告");
            provider.requestChapterEndAdHeight(false);

        }

        // The widget is created only once. It stays null if the proxy returns none, and the setup
        // calls are skipped.
        if (readWidget == null) {
            readWidget = ProxyFactory.createProxy(BusinessProxy.class).getReadWidget(getActivity(),
                    frameLayout);
            if (readWidget != null) {
                readWidget.initDataManager(String.valueOf(bookProvider.getBookItem().mBookID),
                        getCurrentChapIndex());
                readWidget.setBookName(bookProvider.getBookItem().mName);
                readWidget.setFileName(mFileName);
            }
        }
        final BookItem item = bookProvider.getBookItem();
        // With no book item the id becomes "0", and that value is used for the read-duration and
        // event ids below.
        String bookID = item == null ? "0" : String.valueOf(item.mBookID);

        bookId2 = bookID;

        // A cover is fetched only for books with a nonzero id whose cover file is missing.
        if (item != null && item.mBookID != 0 && !FILE.isExist(item.mCoverPath)) {
            String coverUrl = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookID);
            String coverPathName = PATH.getCoverPathName(item.mFile);
            VolleyLoader.getInstance().get(coverUrl, coverPathName, null);
        }
        // For resource type 1, new chapters are detected first from the stored int keyed by
        // resource id (nonzero means new), then from the download manager's count. A download
        // starts only if either one finds new chapters.
        if (bookProvider.getBookItem().mResourceType == 1) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("bid", String.valueOf(bookProvider.getBookItem().mBookID));
            map.put("magazingID", String.valueOf(bookProvider.getBookItem().mResourceId));
            map.put("src", String.valueOf(bookProvider.getBookItem().mBookSrc));
            map.put("bookname", (bookProvider.getBookItem().mName));
            BEvent.event("bk_magazine", map);
            bookBrowseHelper = new BookDownloader(activity, layoutCore, bookProvider);
            if (!hasNewChapter) {
                int notification_boolean = SPHelper.getInstance().getInt(String.valueOf(bookProvider.getBookItem().mResourceId), 0);
                hasNewChapter = notification_boolean != 0;
            }
            if (!hasNewChapter) {
                hasNewChapter = DownloadManager.getInstance().getNewChapterCount(bookProvider.getBookItem().mResourceId) > 0;
            }
            if (hasNewChapter) {
                bookBrowseHelper.download();
            }
        }

        // The reader guide appears only when no detail data came in, TWS is inactive, and at least
        // one of the two guide flags is unset.
        if (TextUtils.isEmpty(bookDetailData) && (!SPHelperTemp.getInstance().getBoolean("guideNew12", false)
                || !SPHelperTemp.getInstance().getBoolean("guideNew12Ting", false)) && isTwsInactive()) {
            if (guideUi == null) {
                guideUi = new GuideUI();
            }
            // The menu or TTS window is skipped only when the first guide was seen and teenagers
            // mode is on.
            if (!SPHelperTemp.getInstance().getBoolean("guideNew12", false) || !TeenagersModeManager.getInstance().isTeenagersMode()) {
                if (AppStateUtil.isTtsMode()) {
                    showTtsWindow(1);
                } else {
                    showMenu();
                }
            }
            // The first guide takes priority. The listening guide only shows once the first was
            // seen, outside teenagers mode, after a 1.5 s delay.
            if (!SPHelperTemp.getInstance().getBoolean("guideNew12", false)) {
                guideUi.showGuideReaderCenter(getActivity(), "guideNew12");
            } else if (!TeenagersModeManager.getInstance().isTeenagersMode()) {
                frameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View layout_teen = LayoutInflateHelper.inflate(BookBrowserFragment.this.getActivity(),
                                com.vellelor.iReaderFree.R.layout.guide_read_center_remind);
                        BookBrowserFragment.getGuideUI(BookBrowserFragment.this)
                                .showTingGuideView(BookBrowserFragment.this.getActivity(), layout_teen, false);
                    }
                }, 1500L);
            }
            this.isAudioShowing = true;
            guideUi.setmIDismissListener(new GuideUI.OnGuideDismissListener() {

                @Override
                public void onGuideDismiss(String guideSign) {
                }
            });
        } else if (TextUtils.isEmpty(bookDetailData) && !SPHelperTemp.getInstance().getBoolean("guidelocalread", false) && isTwsInactive()
                && isLocalBook() && ChapterPayManager.canShowLocalGuide()) {
            if (guideUi == null) {
                guideUi = new GuideUI();
            }
            guideUi.showGuideLocalRead(getActivity(), "guideNew12");
            this.isAudioShowing = true;
        }

        galleryManager = new GalleryManager(activity, layoutCore);
        updateCircleInfo();

        // mStartChapter counts from 1 and 0 means no start chapter. For example, 3 goes to engine
        // chapter 2 at offset 0.
        if (mStartChapter != 0) {
            layoutCore.onGotoPosition(core.createPosition(mStartChapter - 1, 0, false));
        }

        if (bookProvider.getBookItem().mBookID != 0) {
            // Relations are only loaded for books with a nonzero id. The listener marks
            // mRelationLoaded after handling the result.
            ChapterRightChecker.getInstance().loadRelation(bookProvider.getBookItem().mBookID, 3, 1, mRelationListener);
        }

        bookOpened = true;
        if (bookView != null) {
            bookView.setCallOnJNIEventBookOpenSuccess(true);
        }

        // 初始化阅读时长相关东西
        chapterReadDuration.setBookId(bookId2);
        readDuration.setBookId(bookId2);
        String id = String.valueOf(getCurChapterItemId());
        // While TTS plays, time is counted per chapter item id on the chapter timer. Otherwise it
        // is counted per catalog index on the book timer.
        if (ttsController != null && ttsController.isPlaying()) {
            chapterReadDuration.appendChapter(id);
        } else {
            id = String.valueOf(bookProvider.getChapterCatalogIndex());
            readDuration.appendChapter(id);
        }

        final EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_key = bookId2;
        eventMapData.page_name = bookProvider.getBookItem().mName; // 书籍名
        eventMapData.cli_res_type = "show";
        SimpleArrayMap map = new ArrayMap<>();
        map.put("cid", String.valueOf(bookProvider.getCurrChapIndex()));
        map.put("tg", String.valueOf(bookProvider.getBookItem().mType));
        eventMapData.ext = map;
        Util.showEvent(eventMapData);

        // The network chapter limit is only set when new chapters exist, so a count of 0 leaves
        // the engine value alone.
        if (bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mNewChapCount > 0) {
            layoutCore.setNetMaxChapterIndex(bookProvider.getBookItem().mNewChapCount);
        }
        // Push state is only fetched for online books that are not whole and not completed
        // (mBookOverStatus 0).
        if (bookProvider != null && bookProvider.getBookItem() != null && !bookProvider.isWholeBook() && bookProvider.getBookItem().mBookID != 0 && bookProvider.getBookItem().mBookOverStatus == 0) {
            getPushState();
        }

        updateReadState();
        onRefreshNight(false);

        showVipBookToast(getBookId());
        requestChapter(getBookId());

        // Lite mode skips the extra pages controller. For other modes it is created once and
        // re-initialised on each open.
        if (!FreeControl.getInstance().isCurrentLiteMode()) {
            if (bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID != 0) {
                if (chapterLoader == null) {
                    chapterLoader = new OtherPagesController();
                }
                chapterLoader.setRenderConfig(configChanger.getRenderConfig());
                chapterLoader.init(this, bookProvider, layoutCore, bookProvider.getBookItem().mBookID);
                chapterLoader.request(bookProvider.getBookItem().mBookID);
            }
        }
        if (twsManager.initialEnterMode) {
            startTwsPlay(twsManager.getAudioChapterId(), 0);
        }
        loadPageWithBottle(event, 1, false, null);
        isAdReady = true;
        // Landscape and portrait are both applied 200 ms later.
        // Only the portrait branch sets hasRequestedOrientation and asks the dialog controller for
        // its view.
        if (getScreenOrigin() == 1 && !isFreeModeShowAd()) {
            rootView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    BookBrowserFragment.getBrowserActivity(BookBrowserFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }, 200L);
        } else {
            hasRequestedOrientation = true;
            rootView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    BookBrowserFragment.getBrowserActivity(BookBrowserFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    BookBrowserFragment.getBrowserActivity(BookBrowserFragment.this).getAlertDialogController().requestView();
                }
            }, 200L);
        }
        initPageProgress();
        if (mPresenter != null) {
            mPresenter.showCoinCountDown(getCurBookId(), getBookName());
            mPresenter.loadChapterInfo(getBookId(), false);
        }

        // In free mode, a local book opened with no network (type -1) may show the reward-video
        // dialog when one is needed.
        if (PluginRely.isCurrentFreeMode()) {
            if (isLocalBook() && Device.getNetType() == -1
                    && ChapterPayManager.needRewardVideo(isTtsActive())) {
                AdUtil.showLocalBookRewardVideoWithNetDialog();
            }
        }

        // The paid-book marker is cleared after matching, so only the first open after payment
        // sets mIsCurrFee.
        if (getCurBookId().equals(BookDownloadManager.getInstance().getCurrFeeSuccessBookId())) {
            LOG.I("reader_mIsCurrFee", "555");
            mIsCurrFee = true;
            BookDownloadManager.getInstance().setCurrFeeSuccess("");
        }
        // Unless the state is 2, state 13 is recorded with the book's row id and the time, so the
        // reading session can be recovered. The id is skipped when there is no book item.
        if (ActivityStateManager.getCurrentState() != 2) {
            ActivityStateManager.setCurrentState(13);
            if (bookProvider != null && bookProvider.getBookItem() != null)
                SPHelperTemp.getInstance().setLong("state_recover_key_id", bookProvider.getBookItem().mID);
            SPHelperTemp.getInstance().setLong("state_recover_time", System.currentTimeMillis());
        }
    }

    /**
     * Opens the quick search bar over the page. Closing it clears the search highlight and
     * redraws.
     */
    private void showQuickSearch() {
        final WindowReadQuick quickWindow = new WindowReadQuick(getActivity().getApplicationContext());
        quickWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                // Other windows report closes through the same listener. Only this window's id
                // clears the highlight.
                if (quickWindow.getId() == id) {
                    layoutCore.exitSearchHighlight();
                    layoutCore.onRefreshPage(false);
                }
            }
        });
        quickWindow.setSearchRectListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null view is treated as a request to close.
                if (v == null) {
                    quickWindow.close();
                    return;
                }
                int id = v.getId();
                if (com.vellelor.iReaderFree.R.id.search_quick == id) {
                    quickWindow.close();
                    BookBrowserFragment.callShowSearchWindow(BookBrowserFragment.this);

                } else if (com.vellelor.iReaderFree.R.id.search_next == id) {

                    // The searcher may not exist yet, so paging is skipped when it is null.
                    if (BookBrowserFragment.getSearcher(BookBrowserFragment.this) != null) {
                        BookBrowserFragment.getSearcher(BookBrowserFragment.this).gotoNextPage();
                    }
                } else if (com.vellelor.iReaderFree.R.id.search_prev == id) {

                    if (BookBrowserFragment.getSearcher(BookBrowserFragment.this) != null) {
                        BookBrowserFragment.getSearcher(BookBrowserFragment.this).gotoPrevPage();
                    }
                }
            }
        });
        mControl.show(900000002, quickWindow);
        // The navigation bar is closed on a later pass, after the window has been shown.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(BookBrowserFragment.this.getActivity());
            }
        });
    }

    /**
     * Stores the flag and returns the same value, so it can be used inside an expression.
     */
    public static boolean setFeeStatus(BookBrowserFragment f, boolean boo) {
        f.mFeeStatus = boo;
        return boo;
    }

    public static void callInsertChapPageAdv(BookBrowserFragment f) {
        f.insertChapPageAdv();
    }

    public static boolean isShieldBackKey(BookBrowserFragment f) {
        return f.mShieldBackKey;
    }

    public static ReadDuration getReadDuration(BookBrowserFragment f) {
        return f.readDuration;
    }

    /**
     * Reports the end of the book, then opens the chapter tail page for online books, or the
     * more-books URL otherwise.
     */
    private void openBookOverPage(boolean isOnLine) {
        // A failure in the event report is swallowed so that the navigation below still happens.
        try {
            ArrayMap<String, String> tempMap = new ArrayMap<>();
            tempMap.put("bid", "" + bookProvider.getBookItem().mBookID);
            tempMap.put("cid", "" + core.getPositionChapIndex(layoutCore.getPosition()));
            BEvent.event("bkov01", tempMap);
        } catch (Exception e) {
            // 统计失败不影响后续跳转
        }
        try {
            String phrUrl = URL.appendURLParam(URL.URL_MORE_BOOK_NEW + "&recType=local&bookName=" + URLEncoder.encode(bookProvider.getBookItem().mName, "UTF-8"));
            // The navigation URL is kept only when mIsChapterLoaded2 was set, and that flag is
            // consumed here. Opening the tail page clears the URL again.
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            if (isChapterLoaded2) {
                URL.URL_NAVI_BOOKBROWSER_2_ONLINE = phrUrl;
            }
            isChapterLoaded2 = false;

            if (bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(bookProvider.getBookItem().mBookID));
                bundle.putInt("chapterId", bookProvider.getCurrChapIndex());
                bundle.putInt("fromType", 2);
                bundle.putString("name", bookProvider.getBookItem().mName);
                // overStatus is 0 only for books that are neither whole nor completed. Every other
                // case sends 1.
                if (!bookProvider.isWholeBook() && bookProvider.getBookItem().mBookOverStatus == 0) {
                    bundle.putInt("overStatus", 0);
                } else {
                    bundle.putInt("overStatus", 1);
                }
                if (getActivity() != null) {
                    URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
                    ActivityLauncher.startFragment(true, getActivity(), ActivityLauncher.getPluginPath("pluginwebdiff_bookstore2") + "/ChapterTailFragment", bundle, -1, true);
                }
            } else {
                UrlLauncher.open(phrUrl, "");
            }
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }

    }
    public boolean bookOpened;
    public boolean openCanceled;
    public String errorDetail;
    public boolean openFailed;
    public boolean hasNewChapter;
    public int failedChapterIndex;
    public boolean autoOrderFlag;
    public boolean menuPending;
    public int displayIndex;
    public boolean isAnimating;
    public float brightness;
    public String secondaryText;
    public String primaryText;
    public boolean isAutoPageTurn;
    public int lastChapterIndex3 = -1;
    public boolean primaryTextEmpty = true;

    /**
     * LeftX/LeftY become the top-left corner and RightX/RightY the bottom-right, following the
     * left, top, right, bottom order of RectF.
     */
    private RectF getVideoRect(VideoDrawingCacheEntity videoEntity) {
        return new RectF(videoEntity.getLeftX(), videoEntity.getLeftY(), videoEntity.getRightX(), videoEntity.getRightY());
    }

    /**
     * Always asks for auto-buy. Use openBookChapter directly to open without buying.
     */
    private final void openChapter(int id, int chapterIndex) {
        openBookChapter(id, chapterIndex, true);
    }

    private void loadPageWithBottle(int chapterIndex, int pageIndex,
                                    boolean needComment, Bundle bundle) {
        // If any dependency is missing, the page is skipped entirely and savedState is not
        // touched.
        if (bookProvider == null)
            return;
        if (driftBottleConn == null)
            return;
        if (getActivity() == null)
            return;
        if (layoutCore == null)
            return;
        savedState.putString("BOOK_NAME", getBookName());
        savedState.putString("CHAPTER_NAME",
                getCurChapterName());
        // Permission is granted only when the book ID is non-zero and the book does not forbid
        // bottles.
        savedState.putBoolean("CREATE_BOTTLE_PERMISSION",
                getBookID() != 0 && !bookProvider.isBottleForbidden());

        // putAll overwrites keys, so caller entries replace the book name, chapter name and
        // permission written above.
        if (bundle != null) {
            savedState.putAll(bundle);
        }

        // 加载漂流瓶
        needComment = needComment & (!APP.isInMultiWindowMode
                && APP.isScreenPortrait && !layoutCore.mIsAutoScrolling
                && ttsController != null && !ttsController.isStatus(TTSStatus.Play)
                && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3
                && layoutCore.getChapSubPageIndexCur() > 0 && !isAutoPageTurn && !(canShowFreeMode() && adView != null));
        // Besides needComment itself, comments stay on only in single-window portrait mode with no
        // auto-scroll, TTS not playing, book effect mode not 3, past the first sub-page of the
        // chapter, no auto page turn, and no free-mode ad view. The non-short-circuit & still
        // evaluates these checks when needComment is already false.
        driftBottleConn.loadPage(this, getBookId(), chapterIndex, pageIndex, needComment, savedState);
    }

    private void showSearchWindow() {
        if (searcher == null) {
            return;
        }
        final WindowReadSearch searchWindow = new WindowReadSearch(getActivity(), searcher);
        searchWindow.isImmersive = isImmersiveMode();
        searchWindow.mIsScreenPortrait = (activity != null) && APP.isScreenPortrait;
        searchWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int iD) {
                // Chapter updates and the read-duration timer pause while the search window is
                // open. onClosed resumes both for any closed window.
                if (getReadingTracker(BookBrowserFragment.this) != null)
                    getReadingTracker(BookBrowserFragment.this).pauseUpdate();
                getReadDuration(BookBrowserFragment.this).pause();
            }

            @Override
            public void onClosed(int iD) {
                //关闭搜索框
                if (iD == searchWindow.getId()) {
                    try {
                        //退出搜索状态
                        if (getSearcher(BookBrowserFragment.this) != null)
                            getSearcher(BookBrowserFragment.this).exit();
                        searchWindow.hideInput();
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                SystemBarUtil.closeNavigationBar(getActivity());
                if (getReadingTracker(BookBrowserFragment.this) != null)
                    getReadingTracker(BookBrowserFragment.this).resumeUpdate();
                getReadDuration(BookBrowserFragment.this).start();

            }
        });
        mControl.show(800000000, searchWindow);
        // In immersive mode, padding equal to the navigation bar height keeps content out from
        // under the bar. Otherwise no padding is added.
        searchWindow.setContentPadding(searchWindow.isImmersive ? DeviceInfor.getNavigationBarHeight(getActivity()) : 0);
        searchWindow.loadSearchRecord();
        searchWindow.setOnItemClickListener((parent, view, position, id) -> {
            searchWindow.hideInput();
            SystemBarUtil.closeNavigationBar(getActivity());
            if (getSearcher(this) != null) {
                getSearcher(this).exit();
            }
            mControl.dissmiss(searchWindow.getId());
            // The item is read by position after the window is dismissed. The same position is
            // stored as the searcher's selection before the keywords are highlighted and the book
            // seeks to the item's start.
            SearchItem searchItem = (SearchItem) searchWindow.mSearchBaseAdapter.getItem(position);

            if (searchItem != null) {
                setKnowledgeFloatVisiable(false);

                getSearcher(this).setSelectPosition(
                        position);
                layoutCore.enterSearchHighlight(getSearcher(this).getSearchKeywords());
                bookProvider.seekTo(searchItem.mSearchPositionS);
                invalidateLayout(this);
            }

        });
    }

    public static ListDialogHelper getListDialogHelper(BookBrowserFragment fragment) {
        return fragment.mListDialogHelper;
    }

    public static boolean isTokenExpiredOf(BookBrowserFragment fragment) {
        return fragment.isTokenExpired();
    }

    public static void redrawPage(BookBrowserFragment fragment) {
        fragment.refreshChapterPatch();
    }

    private boolean buildEbkCatalog() {
        if (layoutCore == null)
            return false;
        List<?> list = bookProvider.getChapterList(false);
        if (list != null) {
            final int referStart = 0;
            int size = list.size();
            // referStart is 0, so this returns false only for an empty list. A null list also
            // returns false, and the old catalog is then kept.
            if (size <= referStart)
                return false;
            // The catalog is cleared before the start marker so no entries from an earlier build
            // remain. Items must sit between addCatalogStart and addCatalogOver.
            layoutCore.clearCatalogList();
            layoutCore.addCatalogStart(bookProvider.getChapterVs(), bookProvider.getChapterPvs());
            for (int i = referStart; i < size; i++) {
                ChapterItem chapterItem = (ChapterItem) list.get(i);
                // Only EBK3ChapterItem entries are added. A list with none of them still yields an
                // empty catalog and returns true.
                if (chapterItem != null && chapterItem instanceof EBK3ChapterItem) {
                    EBK3ChapterItem eBK3ChapterItem = (EBK3ChapterItem) chapterItem;
                    layoutCore.addCatalogItem(eBK3ChapterItem.mName, eBK3ChapterItem.mWordCount,
                            eBK3ChapterItem.getChapIndex(), eBK3ChapterItem.getEditVersion(), eBK3ChapterItem.isDeleted());
                }
            }
            layoutCore.addCatalogOver();
            return true;
        }

        return false;
    }

    private CatalogAdapter getBookAdapter(ListView listView, boolean flag) {
        CatalogAdapter adapter = new CatalogAdapter(null, false, flag);
        // ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added,
        // so the wrapped adapter is unwrapped here. It must be a CatalogAdapter or the cast
        // throws. If neither case matches, the fresh adapter returned is not attached to the list.
        if (listView.getAdapter() instanceof CatalogAdapter) {
            adapter = (CatalogAdapter) listView.getAdapter();

        } else if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            adapter = (CatalogAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();

        }
        return adapter;
    }

    private boolean isJsonParam(String text) {
        // Null and empty text give false. The prefix match is case-sensitive.
        return !TextUtils.isEmpty(text) && text.startsWith("JsonParam:");
    }

    private final void openBookChapter(int bookId, int chapterIndex, boolean autoBuy) {
        // The chapter sync runs before any check, so TWS moves to the chapter even when the open
        // then fails.
        TWSManager manager = twsManager;
        if (manager != null) {
            manager.syncChapter(chapterIndex, true);
        }
        boolean failed = false;
        // The opening dialog is shown only once a book is open, that is, when switching chapters.
        // A first open shows no dialog here.
        if (bookOpened) {
            openCanceled = false;
            showProgressDialog(getResources().getString(com.vellelor.iReaderFree.R.string.opening_tip),
                    new ProgressDialogHelper.CancelListener() {
                        @Override
                        public void onCancel(Object params) {
                            BookBrowserFragment.setDictInstalled(BookBrowserFragment.this, true);
                            super.onCancel(params);
                        }
                    }, null);
        }
        // The book ID is written before the network and failure checks, so the book item carries
        // it even when the open fails.
        bookProvider.getBookItem().mBookID = bookId;
        // 无网络时直接按打开失败处理
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            hideProgressDialog();
            setOpenFail(6);
            Message message = new Message();
            message.what = 405;
            message.arg1 = chapterIndex;
            getHandler().sendMessage(message);
            FragmentPresenter presenter = this.mPresenter;
            if (presenter != null) {
                ((BookBrowserPresenter) presenter).setChapterReady(false);
            }
            return;
        }
        if (isSerializedBook()) {
            if (failedChapterIndex == chapterIndex) {
                failed = true;
            }
        } else {
            failed = openFailed;
        }
        // A chapter counts as failed in one of two ways. For a serialized book, only the chapter
        // recorded in failedChapterIndex fails, so other chapters still go on to the fee request.
        // For any other book, the whole-book openFailed flag decides.
        if (failed) {
            hideProgressDialog();
            setOpenFail(8);
            Message message = new Message();
            message.what = 405;
            message.arg1 = chapterIndex;
            getHandler().sendMessage(message);
            // The failure is reported only when bookPath is valid. The failure message and fail
            // code 8 are sent either way.
            if (BookPathUtil.isValid(bookPath)) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("book_id", String.valueOf(bookId));
                map.put("bookPath", bookPath);
                ZLError lastError;
                if (isSerializedBook()) {
                    lastError = layoutCore.getLastError();
                    map.put("serialized_epub_mark", String.valueOf(1));
                    map.put("chapter_id", String.valueOf(chapterIndex));
                } else {
                    lastError = layoutCore.getOpenError();
                }
                if (lastError != null) {
                    map.put("scene_reason_code", String.valueOf(lastError.code));
                    String errorText = lastError.toString();
                    // For a serialized book the message joins the last error, the open error (an
                    // empty string when null) and errorDetail. For any other book it holds only
                    // the open error text.
                    map.put("error_msg", isSerializedBook()
                            ? "getLastError=" + errorText + " ; getOpenError="
                            + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString())
                            + " ; " + errorDetail
                            : errorText);
                }
                map.put("scene_reason", String.valueOf(3));
                // The value is inverted: "1" means a first open and "0" means a chapter switch in
                // a book that is already open. The same flag picks the channel: a chapter switch
                // goes to LogManager.reportError, a first open to the OPEN_BOOK report.
                map.put("bookOpened", bookOpened ? "0" : "1");
                if (bookOpened) {
                    LogManager.getInstance().reportError(map);
                } else {
                    ReportManager.report(ReportField.OPEN_BOOK, map);
                }
            }
            return;
        }
        // Only this path reaches the download manager. ChapterFeeCallback receives the chapter
        // index and book ID to handle the result.
        LogManager.getInstance().log("chapFee,onJNIEventDRMTokenInner,bookId=" + bookId + ",chapter=" + chapterIndex);
        ChapterFeeRequest request = new ChapterFeeRequest(bookId, chapterIndex, autoBuy);
        BookDownloadManager.getInstance().request(request, new ChapterFeeCallback(this, chapterIndex, bookId));
    }

    private void setTexts(String primary, String secondary, boolean flag) {
        secondaryText = secondary;
        primaryText = primary;
        // A null primary text counts as empty, the same as "".
        primaryTextEmpty = TextUtils.isEmpty(primary);
    }

    public static void notifyChapterEvent(BookBrowserFragment fragment, int type, String first, String second) {
        fragment.reportError(type, first + second);
    }

    public static void handleResult(BookBrowserFragment fragment, int code, String message) {
        fragment.finishWithOpenFail(code, message);
    }

    public static void postDelayedRunnable(BookBrowserFragment fragment, Runnable runnable) {
        fragment.postDelayedRunnable(runnable);
    }

    public static void applyReadState(BookBrowserFragment fragment) {
        fragment.updateReadState();
    }

    private boolean buildSerialCatalog() {
        if (layoutCore == null)
            return false;
        if (isSerializedBook()) {
            List<?> list = bookProvider.getChapterList(false);
            if (list != null) {
                final int referStart = 0;
                int size = list.size();
                if (size <= referStart)
                    return false;
                layoutCore.clearCatalogList();
                layoutCore.addCatalogStart(bookProvider.getChapterVs(), bookProvider.getChapterPvs());
                for (int i = referStart; i < size; i++) {
                    ChapterItem chapterItem = (ChapterItem) list.get(i);
                    // Only SerialEpubChapterItem entries reach the catalog. Other items are
                    // skipped, but the method still returns true.
                    if (chapterItem == null || !(chapterItem instanceof SerialEpubChapterItem)) {
                        continue;
                    }
                    SerialEpubChapterItem serialEpubChapterItem = (SerialEpubChapterItem) chapterItem;
                    layoutCore.addCatalogItem(serialEpubChapterItem.mName, serialEpubChapterItem.mWordCount,
                            serialEpubChapterItem.getChapIndex(), serialEpubChapterItem.getEditVersion(), serialEpubChapterItem.isDeleted());
                    // The empty string is written back into the item, so it persists after this
                    // call.
                    if (serialEpubChapterItem.mChapFiles == null)
                        serialEpubChapterItem.mChapFiles = "";
                    // With no chapter files, the empty string splits into a one-element array
                    // holding "" rather than an empty array. Words and sizes go through as null
                    // when empty. Otherwise "12;30;7" splits to "12","30","7" before
                    // parseIntArray.
                    layoutCore.addCatalogData(serialEpubChapterItem.getChapIndex(), serialEpubChapterItem.mLevel, serialEpubChapterItem.mChapFiles.split(";")
                            , TextUtils.isEmpty(serialEpubChapterItem.mChapWords) ? null : parseIntArray(serialEpubChapterItem.mChapWords.split(";"))
                            , TextUtils.isEmpty(serialEpubChapterItem.mChapSizes) ? null : parseIntArray(serialEpubChapterItem.mChapSizes.split(";")));
                }
                layoutCore.addCatalogOver();
                // This is set only after a serialized catalog has been fully built.
                isAnimating = true;
                return true;
            }
        }
        return false;
    }

    private final void notifyPageChange(int offset) {
        // The field is read once, so the null check and the call see the same callback.
        JNIDividePageCallback callback = dividePageCallback;
        if (callback != null)
            callback.onChange(offset);
    }

    private void refreshEyeProtectImage() {
        AbsWindow menuWindows = mControl.getMenuWindows();
        // instanceof is false for null, so only a WindowMenu_Bar menu is refreshed.
        if (menuWindows != null && menuWindows instanceof WindowMenu_Bar) {
            ((WindowMenu_Bar) menuWindows).refreshEyeProtectImage();
        }
    }

    private void showBackgroundThemeWindow() {
        // The guide message is sent only while the guide is still due. The window opens either
        // way.
        if (GuideUtil.needShowGuide("guideOld19")) {
            Message message = Message.obtain();
            message.what = 910034;
            APP.sendMessage(message);
        }
        // The window is given the application context, not the activity.
        customThemeWindow = new WindowCustomBackgroundTheme(getActivity().getApplicationContext());
        customThemeWindow.setOnViewClickListener(new WindowCustomBackgroundTheme.OnViewClickListener() {

            @Override
            public void onViewClick(View view, int id, CustomSummary summary) {
                if (id == 3) {
                    //点击了自定义背景
                    BEvent.event("bkmu_bkg");
                    // The pending runnable is removed before it is posted, so rapid taps leave
                    // only one run queued, 200 ms after the last tap.
                    getHandler().removeCallbacks(getOpenLocalImageTask(BookBrowserFragment.this));
                    getHandler().postDelayed(getOpenLocalImageTask(BookBrowserFragment.this), 200L);
                    EventMapData eventMapData = new EventMapData();
                    eventMapData.page_type = "reading";
                    eventMapData.page_name = "\u4e66\u7c4d\u9605\u8bfb\u9875";
                    eventMapData.page_key = getBookId();
                    eventMapData.cli_res_type = "image";
                    eventMapData.block_type = "background";
                    eventMapData.block_name = "\u81ea\u5b9a\u4e49\u80cc\u666f";
                    Util.clickEvent(eventMapData);

                    AutoFlipStats.trackCustomBackground(getBookId(), getBookName());

                } else if (id == 4) {
                    configChanger.themeTo(summary.themeKey);

                    // Theme keys starting with "theme_bg_yejian" switch reading to night mode. Any
                    // other key records the current theme as the read style and turns night mode
                    // off.
                    if (summary.themeKey.startsWith("theme_bg_yejian")) {
                        ConfigMgr.getInstance().getReadConfig().changeReadNight(summary.themeKey);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                    } else {
                        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                    }
                    // This runs after themeTo and the night switch, so the background and font
                    // color from the user store below are the values left applied.
                    applyConfigChange(-2);
                    ThemeSettings themeSettings = ConfigMgr.getInstance().getConfig_UserStore();

                    if (themeSettings.dayUseBgImg) {
                        configChanger.useBgImg(true);
                        configChanger.bgImgTo(themeSettings.dayBgImgPath);
                    } else {
                        configChanger.bgColorTo(themeSettings.dayBgColor);
                    }
                    configChanger.fontColorTo(themeSettings.fontColor);
                    WindowReadMenu menu = (WindowReadMenu) mControl.getWindow(900000000);
                    if (menu != null) {
                        menu.changeThemeSelected(summary);
                    }
                    refreshLayout(BookBrowserFragment.this);
                    APP.showToast("设置成功");

                    EventMapData eventMapData = new EventMapData();
                    eventMapData.page_type = "reading";
                    eventMapData.page_name = "\u4e66\u7c4d\u9605\u8bfb\u9875";
                    eventMapData.page_key = getBookId();
                    eventMapData.cli_res_type = "recovery";
                    eventMapData.block_type = "background";
                    eventMapData.block_name = "\u81ea\u5b9a\u4e49\u80cc\u666f";
                    Util.clickEvent(eventMapData);


                }
            }

            @Override
            public void onItemClick(View view, int id, CustomSummary summary) {
                // The read menu's selected theme is updated before the change is applied, for
                // either item type.
                WindowReadMenu menu = (WindowReadMenu) mControl.getWindow(900000000);
                if (menu != null) {
                    menu.changeThemeSelected(summary);
                }

                configChanger.themeTo(summary.themeKey);

                if (id == 1) {

                    // Font swatches must carry an Integer color tag, or the unboxing cast throws.
                    int fontColor = (Integer) view.getTag();
                    configChanger.fontColorTo(fontColor);
                    ArrayMap<String, String> args = new ArrayMap<String, String>();
                    args.put("ztys", fontColor + "");
                    BEvent.event("bkmu060301", args);
                    applyConfigChange(-2);
                    layoutCore.reloadChapterPatchItem(false);
                    refreshLayout(BookBrowserFragment.this);

                } else if (id == 2) {
                    int backgroundColor = 0;

                    if (summary.themeKey.startsWith("theme_bg_yejian")) {
                        ConfigMgr.getInstance().getReadConfig().changeReadNight(summary.themeKey);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                    } else {
                        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                    }
                    // An Integer tag is a background color. Any other tag must be a ThemeInfo, or
                    // the cast throws, and its image is used instead.
                    Object tag = view.getTag();
                    if (tag instanceof Integer) {
                        backgroundColor = (Integer) tag;
                        configChanger.bgColorTo(backgroundColor);
                    } else {
                        ThemeInfo themeInfo = (ThemeInfo) view.getTag();
                        configChanger.useBgImg(true);
                        configChanger.bgImgTo(themeInfo.bgImagePath);
                    }

                    updateSystemBar();
                    runDeferredRefresh(BookBrowserFragment.this);
                    applyConfigChange(-2);
                    layoutCore.reloadChapterPatchItem(false);
                    refreshLayout(BookBrowserFragment.this);
                }

            }
        });
        customThemeWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int iD) {
            }

            @Override
            public void onClosed(int iD) {
            }

        });
        customThemeWindow.setListenerWindowStatusCompat(new ListenerWindowStatusCompat() {

            @Override
            public void onStartClose(int iD) {
                // This pairs with hiding the bottom layout below: the layout is shown again as
                // soon as the window starts closing.
                if (getReadMenuBar(BookBrowserFragment.this) != null) {
                    getReadMenuBar(BookBrowserFragment.this).showBottomLayout(View.VISIBLE);
                }

            }

        });
        customThemeWindow.setWindowInfo(APP.isScreenPortrait, isImmersiveMode(), lastChapterIndex2, lastChapterIndex3);
        mControl.show(900000001, customThemeWindow);
        WindowReadMenu menu = readMenuBar;
        if (menu != null) {
            menu.showBottomLayout(View.GONE);
        }
    }
    public ReadToolPermission readToolPermission;
    public boolean isMenuShowing;
    public boolean isKnowledgeShown;
    public int tipModePage;
    public boolean isChapterLoading;
    public OtherPagesController chapterLoader;
    public boolean hasStarted;
    public float touchStartX;
    public AdController adController;

    // 取消章节加载时停止自动滚动
    public class AutoScrollCancelListener implements APP.ProgressCancelListener
    {
        @Override
        public void onCancel(Object dialog)
        {
            // The dialog object here is the download id string passed to showProgressDialog in
            // loadChapterFile. Cancelling must also stop auto scroll and report the chapter as
            // failed, or the layout core keeps waiting for it.
            ChapterDownloadManager.getInstance().cancelDownload((String) dialog);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    private void dismissMenuAndNavBar()
    {
        // Dismiss only when it is showing. The navigation bar is closed either way.
        if (mControl.isShowing(900000000))
        {
            mControl.dissmiss(900000000);
        }
        SystemBarUtil.closeNavigationBar(getActivity());
    }

    private String logRenameState(String fileZero, String fileNew, boolean isBefore)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(isBefore ? "Rename Before, " : "Rename After, ");
        File fZero = new File(fileZero);
        // The "before" line includes both paths. The "after" line leaves them blank but still
        // reports the file flags.
        sb.append("fileZero=").append(isBefore ? fileZero : "");
        sb.append(", isHidden=").append(fZero.isHidden());
        sb.append(", exists=").append(fZero.exists());
        sb.append(", canRead=").append(fZero.canRead());
        sb.append(", canWrite=").append(fZero.canWrite());
        File fNew = new File(fileNew);
        sb.append(" \uff1b fileNew=").append(isBefore ? fileNew : "");
        sb.append(", isHidden=").append(fNew.isHidden());
        sb.append(", exists=").append(fNew.exists());
        sb.append(", canRead=").append(fNew.canRead());
        sb.append(", canWrite=").append(fNew.canWrite());
        return sb.toString();
    }

    private boolean isImmersiveMode()
    {
        return ConfigMgr.getInstance().getReadConfig().isImmersive();
    }

    private final void checkUnsupportedFonts()
    {

        layoutCore.onRefreshInfobar();
        if (bookProvider.needCheckFont())
        {
            String fonts[] = layoutCore.getUnSupportFonts();
            TypefaceManager.getInstance().fixZYFontName(fonts);
            if (fonts != null)
            {
                for (int i = 0; i < fonts.length; i++)
                {
                    LOG.E("LOG", "unsp font:" + fonts[i]);
                }
            }
            showLostFontsDialog(fonts);
        }

        // Copying the field into a local means the null check and the call use the same callback
        // even if the field is reassigned.
        JNIDividePageCallback callback = dividePageCallback;
        if (callback != null)
            callback.onEnd();
    }

    private void checkSerialNotify()
    {
        String value = SPHelperTemp.getInstance().getString("serialNotify", "");
        if (StringUtil.isEmpty(value))
            updateNotifyOn = false;
        else
        {
            String[] values = value.split(",");
            // split drops trailing empty strings, so a stored value made only of commas, such as
            // ",,", gives length 0 and lands here.
            if (values.length == 0)
                updateNotifyOn = false;
            else
            {
                String userName = Account.getInstance().getUserName();
                if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(bookId2))
                {
                    // The key is the String hashCode of bookId2 followed by the user name, written
                    // in signed decimal, so it can be negative. For example, "-12345" can match
                    // the stored list "6789,-12345". If either the user name or bookId2 is empty,
                    // updateNotifyOn is left as it was.
                    int target = (bookId2 + userName).hashCode();

                    boolean isSerial = false;
                    for (String tar : values)
                    {
                        if (tar.equals(String.valueOf(target)))
                        {
                            isSerial = true;
                            break;
                        }
                    }
                    updateNotifyOn = isSerial;
                }
            }
        }
    }

    // 加载用户头像
    private void loadUserAvatar(final ImageView view, String url)
    {
        view.setImageResource(R.drawable.idea_default_avatar);
        String imagePath = PATH.getUsrHeadPicPath(url);
        view.setTag(R.id.bitmap_str_key, imagePath);

        String header = Account.getInstance().getUserAvatar();
        // The request runs only when the account has an avatar. Otherwise the default drawable set
        // above stays.
        if (!StringUtil.isEmpty(header))
        {
            VolleyLoader.getInstance().get(url, imagePath, new ImageListener()
            {
                @Override
                public void onResponse(ImageContainer container, boolean isImmediate)
                {
                    if (!BitmapUtil.isRecycled(container.mBitmap))
                    {
                        // The view can be rebound to another image path before the response
                        // arrives. The bitmap is set only if its cache key still equals the tag
                        // set above, and never if it was recycled.
                        if (container.mCacheKey.equals(view.getTag(R.id.bitmap_str_key)))
                            view.setImageBitmap(container.mBitmap);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error)
                {
                }
            });
        }
    }

    private boolean isVerticalLayout()
    {
        // A book's own layout setting overrides the global vertical layout config.
        if (bookProvider != null && bookProvider.hasLayoutSetting())
            return bookProvider.isVLayout();
        return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    /**
     * 通知分页开始
     */
    private final void notifyPageStart()
    {
        // Same local copy as in checkUnsupportedFonts: the check and the call see one reference.
        JNIDividePageCallback callback = dividePageCallback;
        if (callback != null)
            callback.onStart();
    }

    private void scheduleDelayedAction()
    {
        // While the flag is set, later calls post nothing. This method never clears it, so
        // refreshes are coalesced until the flag is reset.
        if (isHandlerScheduled)
            return;
        isHandlerScheduled = true;
        // Removing first keeps at most one refreshPageRunnable pending.
        getHandler().removeCallbacks(refreshPageRunnable);
        getHandler().postDelayed(refreshPageRunnable, 200L);
    }

    /**
     * 显示会员书title
     */
    private void showVipBookToast(final String caption)
    {
        // Nothing is loaded in teenagers mode.
        if (TeenagersModeManager.getInstance().isTeenagersMode())
            return;
        if (mPresenter != null && getHandler() != null)
        {
            mPresenter.loadBookInfo(caption, new BookInfoLoader.BookInfoCallback()
            {
                @Override
                public void onLoadSuccess(final BookInfo info)
                {
                    BookBrowserFragment.this.getHandler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Checked after the 500 ms delay, so audio shown during the wait
                            // suppresses the toast.
                            if (isAudioShowing)
                                return;
                            IreaderApplication.getInstance().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The toast needs a non-null vipInfo with both title and desc
                                    // non-empty. A title without desc shows nothing.
                                    if (info != null && info.vipInfo != null && !TextUtils.isEmpty(info.vipInfo.title))
                                    {
                                        if (!TextUtils.isEmpty(info.vipInfo.desc))
                                        {
                                            vipBookToastView.showToast(info.vipInfo.title, info.vipInfo.desc);
                                        }
                                    }
                                }
                            });
                        }
                    }, 500L);
                }

                @Override
                public void onLoadFail()
                {

                }
            });
        }
    }

    private boolean isAutoScrollAvailable()
    {
        TWSManager manager = twsManager;
        // Auto scroll can start only when all of these hold: not in TWS initial enter mode, not
        // already scrolling, effect mode other than 3, screen direction 0, and not in lite mode. A
        // null twsManager counts as not in enter mode.
        return (manager == null || !manager.initialEnterMode) && !layoutCore.mIsAutoScrolling &&
                ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 &&
                ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0 && !FreeControl.getInstance().isCurrentLiteMode();

    }

    private CustomSummary findLayoutByName(String templateName)
    {
        Map<String, CustomSummary> styleList = ConfigMgr.getInstance().getLayouts();
        for (Map.Entry<String, CustomSummary> ent : styleList.entrySet())
        {
            CustomSummary ret = ent.getValue();
            // Returns the first layout whose name matches, or null if none matches. templateName
            // must be non-null.
            if (templateName.equals(ret.name))
            {
                return ret;
            }
        }
        return null;
    }

    private void postDelayedRunnable(Runnable runnable)
    {
        // Remove then post debounces the runnable: repeated calls within 200 ms run it once, 200
        // ms after the last call.
        getHandler().removeCallbacks(runnable);
        getHandler().postDelayed(runnable, 200L);
    }

    private void openKnowledgeActivity(boolean isSavePos, String bookPath, String curChapPath, String position)
    {
        if (getActivity() != null)
        {
            setKnowledgeFloatVisiable(false);
            // Jump back to the saved position only when asked, and only when the float view
            // carries a position tag.
            if (isSavePos && layoutCore != null && knowledgeFloatView != null && knowledgeFloatView.getTag() != null)
            {
                // 跳回保存的内容位置
                layoutCore.onGotoPosition((String) knowledgeFloatView.getTag());
            }
            Bundle bundle = new Bundle();
            // Portrait is assumed when there is no host activity.
            bundle.putBoolean("intent_key_knowledge_is_portrait", activity != null ? activity.isScreenPortrait() : true);
            bundle.putString("intent_key_knowledge_from", "intent_value_knowledge_feed");
            bundle.putString("intent_key_knowledge_bookid", bookPath);
            bundle.putString("intent_key_knowledge_chap", curChapPath);
            bundle.putString("intent_key_knowledge_query", position);
            bundle.putBoolean("intent_key_knowledge_is_recover", isSavePos);
            Intent intent = new Intent(getActivity(), ActivityKnowledge.class);
            intent.putExtras(bundle);
            // The result comes back under request code 12289.
            startActivityForResult(intent, 12289);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    private void exitHighlightMode(boolean isRefresh)
    {
        mControl.dissmiss(900000003);
        highLighter.clearPicture();
        layoutCore.exitHighlight();
        // The refresh goes through scheduleDelayedAction, so it is coalesced with other pending
        // refreshes.
        if (isRefresh)
        {
            scheduleDelayedAction();
        }
    }

    @TargetApi(11)
    private float getViewTranslation(View view, boolean isHorizontal)
    {
        return isHorizontal ? view.getTranslationX() : view.getTranslationY();
    }

    private final void loadChapterFile(int bookId, int chapterIndex)
    {
        LOG.E("LOG", "CHapID:" + chapterIndex);

        // Serialized books are refreshed through refreshChapter and never read from a local
        // chapter file here.
        if (isSerializedBook())
        {
            refreshChapter(bookId, chapterIndex);
        }
        else
        {
            String chapterPath = PATH.getChapPathName(bookId, chapterIndex);
            if (FILE.isExist(chapterPath))
            {
                // 章节文件加载成功会回调 onJNIEvent 事件
                ZLError error = new ZLError();
                boolean ret = layoutCore.appendChap(chapterPath, bookProvider.getBookItem().mType, error);
                // The core is told the result whether the append succeeded or not.
                layoutCore.notifyDownLoadChapFinish(ret);
                // A failure is reported only when the book qualifies and the error code is not
                // 205. The chapter path reported is the ".error" file when it exists, otherwise
                // the chapter file.
                if (BookFileValidator.shouldReport(bookPath) && ret == false && error.code != 205)
                {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    String bookIdentifier = getBookId();
                    map.put("book_id", bookIdentifier);
                    map.put("bookPath", bookPath);

                    map.put("chapPath", FILE.isExist(chapterPath + ".error") ? (chapterPath + ".error") : chapterPath);

                    map.put("scene_reason_code", String.valueOf(error.code));
                    map.put("error_msg", "on onJNIEventDownChapByScroll::" + error.toString());
                    map.put("scene_reason", String.valueOf(4));
                    ReportManager.report(ReportField.OPEN_BOOK, map);
                }
            }
            else
            {
                // With no network (type -1), auto scroll is stopped and the chapter is reported as
                // failed so the core does not wait on a download.
                if (Device.getNetType() == -1)
                {
                    APP.showToast(R.string.chapter_accept_fail);
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
                else
                {
                    // Remember which chapter is being fetched before starting the download.
                    pageIndex = chapterIndex;
                    ChapterDownloadManager.getInstance().prepare(bookId, 1);
                    // Any download already pending for this chapter path is cancelled before a new
                    // one starts. The returned id becomes the progress dialog's tag for
                    // AutoScrollCancelListener.
                    ChapterDownloadManager.getInstance().cancel(chapterPath);
                    String dialogUUID = ChapterDownloadManager.getInstance().download(bookId, chapterIndex, 0);
                    showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new AutoScrollCancelListener(), dialogUUID);
                }
            }
        }
    }

    private void registerAdReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.free.FreeAdBroadCast");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("action_no_ad_gift");
        PluginRely.registerReceiverLocalBroadCast(br, filter);
    }

    private void startAutoScroll(WindowBase autoRead)
    {
        Runnable task = createAutoReadTask(autoRead);

        // The auto read is reported before any check, so it is counted even when refused below.
        AutoFlipStats.reportAutoRead(getBookId(), getBookName());
        // In free ad mode, the task runs only after an ad. If there is no ad controller, a toast
        // says the mode is unsupported. The no-book case gets the reward video dialog instead.
        if (isFreeModeShowAd())
        {
            if (!isNoBook())
            {
                if (adController != null)
                {
                    showAdBeforeAction(task);
                }
                else
                {
                    APP.showToast(getResources().getString(R.string.free_mode_not_support,
                            "\u81ea\u52a8\u9605\u8bfb"));
                }
            }
            else
            {
                AdUtil.showLocalBookRewardVideoDialog();
            }
        }
        else
        {
            // Outside free ad mode, auto scroll is refused on an HTML fee page.
            if (layoutCore.isHtmlFeePageCur())
            {
                APP.showToast(R.string.book_pre_read_auto_scroll);
            }
            else
            {
                runWhenReady(task);
            }
        }
    }

    private void syncAutoOrder()
    {
        if (bookProvider != null)
        {
            BookItem bookItem = bookProvider.getBookItem();
            if (bookItem != null && BooleanCache.getInstance().contains(bookItem.mBookID))
            {
                // The cached boolean maps to 1 or 0. Progress is saved only when it differs from
                // the book item, which avoids a write on every call.
                int autoOrder = BooleanCache.getInstance().get(bookItem.mBookID) ? 1 : 0;
                if (autoOrder != bookItem.mAutoOrder)
                {
                    bookItem.mAutoOrder = autoOrder;
                    bookProvider.saveProgress(0f, 0f);
                }
            }
        }
    }

    private void openBookBbs()
    {
        // Both the event and the page open run after 250 ms on the handler.
        getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("pos", String.valueOf(BID.MenuPosition.bookview_top_menu.ordinal()));
                map.put("bid", String.valueOf(bookProvider.getBookItem().mBookID));
                // cid is 1-based: the current chapter index plus 1.
                map.put("cid", String.valueOf(layoutCore.getChapIndexCur() + 1));
                BEvent.event("bkmu14", map);

                int curChapterItemId = getCurChapterItemId();
                String bookId = "" + bookProvider.getBookItem().mBookID;
                String url = URL.URL_BOOK_BBS + bookId + "&cid=" + curChapterItemId + "&pk=client_readMenu";
                UrlLauncher.startWebImmediate(getActivity(), url, false, false);
            }
        }, 250L);
    }

    private void setupFooterRetry(ListView listview, final View footer, final IdeaListCallback callback)
    {
        // Without a footer in the list, nothing is changed.
        if (listview.getFooterViewsCount() > 0)
        {
            View footerLoadingView = footer.findViewById(R.id.idea_list_view_foot_loading_img);
            footerLoadingView.setVisibility(View.INVISIBLE);

            TextView footerFailText = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
            footerFailText.setVisibility(View.VISIBLE);
            footerFailText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With a callback, the click goes to onCancel3. Without one, the footer is
                    // hidden instead.
                    if (callback != null)
                    {
                        callback.onCancel3();

                    }
                    else
                    {
                        footer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void startTts()
    {
        // TTS is refused on an HTML fee page first, then for books that disallow TTS, before any
        // reward ad is shown.
        if (layoutCore.isHtmlFeePageCur())
        {
            APP.showToast(R.string.book_pre_read_tts);
            return;
        }
        if (bookProvider != null && !bookProvider.canTts())
        {
            APP.showToast(R.string.book_forbiden_tts);
            return;
        }

        showTtsRewardAd(new Runnable()
        {
            @Override
            public void run()
            {
                BookBrowserFragment.callStartTtsReading(BookBrowserFragment.this);
            }
        });
    }

    private void adjustScrollSpeed(int pitch)
    {
        int speed = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + pitch;
        speed = speed > 100 ? 100 : speed;
        speed = speed >= 1 ? speed : 1;
        configChanger.autoScrollSpeedTo(speed);
        layoutCore.setConfigScrollSpeed(speed);
        // The stored speed is clamped to 1..100, but the toast shows 101 - speed, so the numbers
        // run the other way. For example, a config speed of 98 with pitch +5 gives 103, which
        // clamps to 100, and the toast reads 1. A speed of 1 reads 100.
        ToastHelper.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - speed));
    }
    public boolean singleButtonDialog;
    public int chapterOffset;
    public float touchOffset;
    public long loadStartTime;
    public boolean flagLived;
    public boolean isDrawerOpen = false;
    public boolean drmDialogShown = false;

    /**
     * Handles the result of a chapter-pack purchase for serialized books only. Results whose obj
     * is not a ChapPackFeeInfo are ignored.
     */
    private void handleChapPackBuyResult(Message m) {
        if (!isSerializedBook()) {
            return;
        }
        Object obj = m.obj;
        if (obj == null || !(obj instanceof ChapPackFeeInfo)) {
            return;
        }
        ChapPackFeeInfo info = (ChapPackFeeInfo) obj;
        // A start index past the end index is treated as a failed purchase. The pack order is
        // reopened only when the catalog has at least one chapter and the start index lies within
        // it.
        if (info.startIndex > info.endIndex) {
            APP.showToast(APP.getResources().getString(com.vellelor.iReaderFree.R.string.chap_download_buy_fail));
            int totalChap = layoutCore.getCatalogCount();
            if (totalChap >= 1 && info.startIndex <= totalChap) {
                // The window with this id is dismissed only if it is showing, before the pack
                // order is opened again at position 0.
                if (mControl != null && mControl.isShowing(900000008)) {
                    mControl.dissmiss(900000008);
                }
                openPackOrder(0, true);
            }
            return;
        }
        // true when no chapter of the bought ranges needs a download
        boolean sure = false;
        try {
            String assetInfo = info.assetInfo;
            String[] arr;
            if (!StringUtil.isEmpty(assetInfo)) {
                // assetInfo is a comma-separated list of "start-end" chapter ranges. Entries that
                // do not split into exactly two parts are skipped.
                arr = assetInfo.split(",");
                int length = arr.length;
                for (int i = 0; i < length; i++) {
                    String r = arr[i];
                    String[] rs = r.split("-");
                    if (rs.length != 2) {
                        continue;
                    }
                    int end = Integer.parseInt(rs[1].trim());
                    // Ranges that end before the purchase start are skipped entirely. A range that
                    // overlaps the start is clipped to begin at it. For example, with "3-5,8-9"
                    // and startIndex 4, chapters 4, 5, 8 and 9 are checked. The end is not clipped
                    // to info.endIndex.
                    if (end < info.startIndex) {
                        continue;
                    }
                    int start = Integer.parseInt(rs[0].trim());
                    if (start <= end) {
                        if (start <= info.startIndex) {
                            start = info.startIndex;
                        }
                        for (int j = start; j <= end; j++) {
                            // Range numbers are 1-based, while needDownload takes a 0-based index,
                            // so chapter j is checked as j - 1. The first chapter that needs a
                            // download ends both loops.
                            if (((ChapterPaidChecker) bookProvider).needDownload(j - 1)) {
                                sure = true;
                                break;
                            }
                        }
                    }
                    if (sure) {
                        break;
                    }
                }
                // Up to here, sure means "some chapter needs a download". It is inverted here, so
                // an empty assetInfo skips this and leaves sure false.
                sure = !sure;
            }
        } catch (Exception e) {
            // A non-numeric range, or a provider that is not a ChapterPaidChecker, lands here.
            // That also falls through to downloading the pack.
            sure = false;
        }
        if (sure) {
            if (mControl != null && mControl.isShowing(900000008)) {
                mControl.dissmiss(900000008);
            }
            openPackOrder(0, true);
        } else {
            // Reached when a chapter still needs downloading, assetInfo was empty, or parsing
            // failed.
            BookDownloadManager.getInstance().orderChapPack(1, "", info, getChapPackDownloadObserver(), getChapPackDownloadListener());
        }
    }

    private final void openChapterNoAnim(int index, int chapOffs) {
        openBookChapter(index, chapOffs, false);
    }

    /**
     * The tap point is 100 px in from the bottom-right corner of the view. The fixed (100, 100)
     * point is used when the view is missing or not yet laid out.
     */
    private void nextPageAtCenter() {
        if (bookView != null && bookView.getWidth() != 0 && bookView.getHeight() != 0) {
            layoutCore.onNextPage(bookView.getWidth() - 100, bookView.getHeight() - 100);
        } else {
            layoutCore.onNextPage(100, 100);
        }
    }

    public static void callRunPendingTask(BookBrowserFragment fragment) {
        fragment.postDeferredTask();
    }

    /**
     * Returns the flag it was given, so the call can be used inside an expression.
     */
    public static boolean setAutoOrderFlag(BookBrowserFragment fragment, boolean flag) {
        fragment.autoOrderFlag = flag;
        return flag;
    }

    /**
     * The per-book counter is incremented on every call with b false, whether or not the guide is
     * shown.
     */
    private void showCircleGuide(boolean b) {
        if (b) {
            return;
        }
        int count = SPHelper.getInstance().getInt("circle_recent_count" + bookProvider.getBookItem().mBookID, 0);
        SPHelper.getInstance().setInt("circle_recent_count" + bookProvider.getBookItem().mBookID, ++count);

        // With the menu already showing, the guide is posted at once without consulting
        // GuideUtil.needShowGuide.
        if (mControl.hasShowMenu()) {
            if (guideUi == null) {
                guideUi = new GuideUI();
            }
            guideUi.postShow(getActivity(), frameLayout, "guide_idea_circel_communication");

        } else {
            if (!GuideUtil.needShowGuide("guide_idea_circel_communication", 1001)) {
                return;
            }

            // Otherwise the menu is opened first, and the guide is posted 300 ms later so that it
            // appears over the opened menu.
            showMenu();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BookBrowserFragment.getGuideUI(BookBrowserFragment.this) == null) {
                        BookBrowserFragment.setGuideUI(BookBrowserFragment.this, new GuideUI());
                    }
                    BookBrowserFragment.getGuideUI(BookBrowserFragment.this).postShow(BookBrowserFragment.this.getActivity(),
                            BookBrowserFragment.getFrameLayout(BookBrowserFragment.this), "guide_idea_circel_communication");
                }
            }, 300L);
        }
    }

    /**
     * For auto-ordered serialized books, the chapter is ordered without a dialog. Every other DRM
     * error shows a dialog whose buttons depend on dr.mStatus.
     */
    private void handleDrmError(DrmResultInfo dr) {
        APP.hideProgressDialog();
        if (isSerializedBook() && FeeManager.isAutoOrderBook(dr.bookId)) {
            ChapPackObserver packObserver = new ChapPackObserver() {

                @Override
                public void update(ObservedSource observedSource, boolean result, Object obj) {
                    APP.hideProgressDialog();
                    // On success, a book that is not yet readable is reopened. Otherwise the
                    // reader jumps to the ordered chapter.
                    if (result) {
                        if (!BookBrowserFragment.isReadableState(BookBrowserFragment.this)) {
                            BookBrowserFragment.reopenBook(BookBrowserFragment.this);
                        } else {
                            if (bookProvider != null && bookProvider.getBookItem() != null) {
                                openBookChapter(bookProvider.getBookItem().mBookID, dr.chapterId, true);
                            } else {
                                BookBrowserFragment.setChapterName(BookBrowserFragment.this, "MSG_BOOKOPEN_DRM_ERROR_NEED_BUY.isAutoOrder");
                                openBookChapter(dr.bookId, dr.chapterId, false);
                                checkChapterFee(dr.chapterId);
                            }
                        }
                    } else {
                        // On failure, auto-scroll is stopped and the engine is told the chapter
                        // download did not finish.
                        layoutCore.onStopAutoScroll();
                        layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            };
            LogManager.getInstance().d("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + dr.bookId + ",chapter=" + dr.chapterId);
            BookDownloadManager.getInstance().orderChapter(dr.bookId, dr.chapterId, packObserver, false);
            return;
        }
        // Falls back to the generic invalid-user DRM text when the server message is empty.
        String msg = StringUtil.isEmpty(dr.msg) ? getString(com.vellelor.iReaderFree.R.string.tip_openbook_fail_drm_usr_invalid) : dr.msg;
        final ActivityBase activity = (ActivityBase) getActivity();
        activity.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventId, Object obj) {
                // For statuses other than 1, 3 and 4, event 13 is the "read" action. The remaining
                // statuses with event 13 fall through to the VIP page below.
                if (eventId == 13) {
                    if (1 != dr.mStatus && 4 != dr.mStatus && 3 != dr.mStatus) {
                        Map<String, String> p = new ArrayMap<>();
                        p.put("page_type", "reading");
                        p.put("page_key", getBookId());
                        p.put("page_name", getBookName());
                        p.put("cli_res_type", "read");
                        p.put("cli_res_id", String.valueOf(dr.msgType));
                        p.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(p, true, null);
                        if (BookBrowserFragment.isSerializedBookOf(BookBrowserFragment.this)) {
                            // Serialized books are reopened from position (0, 0). A book of
                            // default type 5 is downloaded instead.
                            String pos = core.createPosition(0, 0, false);
                            if (pos != null) {
                                bookProvider.setOpenBookPosition(pos);
                            }
                            BookBrowserFragment.reopenBook(BookBrowserFragment.this);
                        } else if (bookProvider.getDefaultBookType() == 5) {
                            BookBrowserFragment.getBrowserActivity(BookBrowserFragment.this).downloadBook(bookProvider.getBookItem().mBookID, bookPath);
                        }
                        return;
                    }
                }
                if (eventId == 13) {
                    Map<String, String> p = new ArrayMap<>();
                    p.put("page_type", "reading");
                    p.put("page_key", getBookId());
                    p.put("page_name", getBookName());
                    p.put("cli_res_type", "buy_vip");
                    p.put("cli_res_id", String.valueOf(dr.msgType));
                    p.put("cli_res_name", "drm弹窗");
                    BEvent.clickEvent(p, true, null);
                    BookBrowserFragment.setBrightnessAdjusting(BookBrowserFragment.this, true);
                    if (BookBrowserFragment.isSerializedBookOf(BookBrowserFragment.this)) {
                        BookBrowserFragment.setPendingPageIndex(BookBrowserFragment.this, dr.chapterId);
                    }

                    String url;
                    // Status 4 leads to the SVIP page, and every other status to the regular VIP
                    // page.
                    if (4 == dr.mStatus) {
                        url = Util.pinUrlParam(URL.appendURLParamNoSign(VipUrlConfig.SVIP_PAGE_URL), "pk=svip&pca=reading");
                    } else {
                        url = Util.pinUrlParam(URL.appendURLParamNoSign(VipUrlConfig.VIP_PAGE_URL), "pk=CLI_my_vip&pca=reading");
                    }
                    UrlLauncher.startWebImmediate(getActivity(), url, false, false);
                } else if (eventId == 11 && !BookBrowserFragment.isPageScrolling(BookBrowserFragment.this)) {
                    Map<String, String> p = new ArrayMap<>();
                    p.put("page_type", "reading");
                    p.put("page_key", getBookId());
                    p.put("page_name", getBookName());
                    p.put("cli_res_type", "buy");
                    p.put("cli_res_id", String.valueOf(dr.msgType));
                    p.put("cli_res_name", "drm弹窗");
                    BEvent.clickEvent(p, true, null);
                    // With no network (type -1), failure code 10 is reported. The reader closes if
                    // the book cannot be read.
                    if (Device.getNetType() == -1) {
                        setOpenFail(10);
                        if (!BookBrowserFragment.isSerializedBookOf(BookBrowserFragment.this) || !BookBrowserFragment.isReadableState(BookBrowserFragment.this)) {
                            finish();
                        }
                        return;
                    }
                    BookBrowserFragment.setFontMenuOpen(BookBrowserFragment.this, true);
                    if (BookBrowserFragment.isSerializedBookOf(BookBrowserFragment.this)) {
                        BookBrowserFragment.setPendingPageIndex(BookBrowserFragment.this, dr.chapterId);
                        // Cancelling the order progress dialog closes the reader only when the
                        // book is not readable.
                        APP.showProgressDialog(APP.getString(com.vellelor.iReaderFree.R.string.loading_order), new BookDownloadManager.CancelCallback() {
                            @Override
                            public void onCancel(Object obj) {
                                super.onCancel(obj);
                                if (!BookBrowserFragment.isReadableState(BookBrowserFragment.this)) {
                                    finish();
                                }
                            }
                        }, null);
                        LogManager.getInstance().d("chapFee,handleDrmErrorNeedBuy,showDialog,bookId=" + dr.bookId + ",chapter=" + dr.chapterId);
                        BookDownloadManager.getInstance().orderChapter(dr.bookId, dr.chapterId, null, false);
                    } else {
                        BookBrowserFragment.setWaiting(BookBrowserFragment.this, true);
                        if (bookProvider != null && bookProvider.getBookItem() != null) {
                            String url = "iReaderEpub://book?bookid=" + bookProvider.getBookItem().mBookID;
                            BookBrowserFragment.getPageTurnHelper(BookBrowserFragment.this).openUrl(getActivity(), bookProvider, url);
                        }

                    }
                } else {
                    // Event 11 while the page is scrolling is logged as "know". Every other event
                    // is logged as "cancel". Both then share the cleanup below.
                    if (eventId == 11 && BookBrowserFragment.isPageScrolling(BookBrowserFragment.this)) {
                        Map<String, String> p = new ArrayMap<>();
                        p.put("page_type", "reading");
                        p.put("page_key", getBookId());
                        p.put("page_name", getBookName());
                        p.put("cli_res_type", "know");
                        p.put("cli_res_id", String.valueOf(dr.msgType));
                        p.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(p, true, null);
                    } else {
                        Map<String, String> p = new ArrayMap<>();
                        p.put("page_type", "reading");
                        p.put("page_key", getBookId());
                        p.put("page_name", getBookName());
                        p.put("cli_res_type", "cancel");
                        p.put("cli_res_id", String.valueOf(dr.msgType));
                        p.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(p, true, null);
                    }
                    if (!BookBrowserFragment.isSerializedBookOf(BookBrowserFragment.this) || !BookBrowserFragment.isReadableState(BookBrowserFragment.this)) {
                        finish();
                    }
                    if (ttsController != null) {
                        // Reading aloud is stopped with the fee reason, because the chapter cannot
                        // be read without payment.
                        ttsController.stopAndRecord(BID.TTSStopBy.fee, true);
                    }
                    if (BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this) != null && BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).isShown()) {
                        BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).refreshChapUI();
                    }

                }
            }
        });
        String cancelText = getString(com.vellelor.iReaderFree.R.string.btn_cancel);
        String dialogMsg = getString(com.vellelor.iReaderFree.R.string.drm_error_dialog_positive);
        // Reset on every call so a single-button state from an earlier dialog is not carried over.
        // Only status 3 sets it.
        singleButtonDialog = false;
        String leftText = "";
        String rightText;

        // Status 1 and 4 get their own right button. Status 3 gets one button and a different
        // message. Open books and magazines get no right button, and anything else offers free
        // reading.
        if (1 == dr.mStatus) {
            rightText = getString(com.vellelor.iReaderFree.R.string.drm_error_dialog_neutral);
            leftText = cancelText;
        } else if (4 == dr.mStatus) {
            rightText = getString(com.vellelor.iReaderFree.R.string.drm_error_dialog_neutral1);
            leftText = cancelText;
        } else if (3 == dr.mStatus) {
            dialogMsg = getString(com.vellelor.iReaderFree.R.string.drm_error_dialog_single_btn);
            singleButtonDialog = true;
            rightText = "";
        } else if (bookOpened || bookProvider.getBookItem().isMagazine()) {
            rightText = "";
            leftText = cancelText;
        } else {
            rightText = getString(com.vellelor.iReaderFree.R.string.drm_error_dialog_free_read);
            leftText = cancelText;
        }

        Map<String, String> p = new ArrayMap<>();
        p.put("page_type", "reading");
        p.put("page_key", getBookId());
        p.put("page_name", getBookName());
        p.put("cli_res_type", "expose");
        p.put("cli_res_id", String.valueOf(dr.msgType));
        p.put("cli_res_name", "drm弹窗");
        // The exposure event is sent before the dialog is shown.
        BEvent.showEvent(p, true, null);

        activity.getAlertDialogController().showDialog(activity, msg, getString(com.vellelor.iReaderFree.R.string.ask_tital), leftText, rightText, dialogMsg, true, false);
    }

    private final void onHighLightClick(int keyId) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        // The highLight field is overwritten with the query result, so it becomes null when no
        // highlight matches keyId.
        if ((bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId)) == null) return;
        // The window is anchored on the corners of visibleRect and is skipped while that rect is
        // null.
        if (visibleRect != null) {
            TwoPointF points = new TwoPointF();
            points.mPoint1 = new PointF(visibleRect.left, visibleRect.top);
            points.mPoint2 = new PointF(visibleRect.right, visibleRect.bottom);
            showHighlightWindow(points, true, true);
        }
    }

    private void clearBookRelationCache(int position) {
        // Each position clears every relation key for bookId2 except one. Position 3 keeps tts, 2
        // keeps AI, and 1 keeps player. Position 0 also clears the plain "bookRelation" key, and
        // any other value clears nothing.
        if (position == 3) {
            BookRelationStore.getInstance().setInt("bookRelation_player" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_AI" + bookId2, 0);
        } else if (position == 2) {
            BookRelationStore.getInstance().setInt("bookRelation_player" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_tts" + bookId2, 0);
        } else if (position == 1) {
            BookRelationStore.getInstance().setInt("bookRelation_AI" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_tts" + bookId2, 0);
        } else if (position == 0) {
            BookRelationStore.getInstance().setInt("bookRelation" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_player" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_AI" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_tts" + bookId2, 0);
        }
    }

    private void saveBookMarks(ArrayList<BookMark> bookMarks) {
        int itemType = bookProvider.getBookItem().mType;
        // Item types 3 and 4 never sync marks, and neither does a book whose key is blank.
        if (itemType == 3 || itemType == 4) {
            return;
        }
        String bookPath2 = BookPathUtil.getBookKey(bookProvider.getBookItem());
        if (StringUtil.isBlank(bookPath2)) {
            return;
        }
        ArrayList<String> oldFilePaths = new ArrayList<>();
        // A null list is treated as empty, so syncMarks still runs with no mark keys.
        int count = bookMarks == null ? 0 : bookMarks.size();
        for (int i = 0; i < count; i++) {
            oldFilePaths.add(BookPathUtil.getMarkKey(bookPath2, bookMarks.get(i).mPositon));
        }
        BookMarkManager bookMarkManager = BookMarkManager.getInstance();
        bookMarkManager.syncMarks(1, bookPath2, oldFilePaths);
    }

    public static KnowledgeFloatView getKnowledgeFloatView(BookBrowserFragment fragment) {
        return fragment.knowledgeFloatView;
    }

    /**
     * Reports whether the book is serialized.
     */
    public static boolean isSerializedBookOf(BookBrowserFragment fragment) {
        return fragment.isSerializedBook();
    }

    public static boolean isFlagLived(BookBrowserFragment fragment) {
        return fragment.flagLived;
    }

    private void openChapterAt(int chapter) {
        openChapter(getBookID(), chapter);
    }

    private boolean isBookUnavailable() {
        // A closed provider, a book with mBookOverStatus 1, or a book id of 0 all count as
        // unavailable.
        return bookProvider == null || bookProvider.getBookItem() == null || bookProvider.isClosed() ||
                bookProvider.getBookItem().mBookOverStatus == 1 ||
                bookProvider.getBookItem().mBookID == 0;
    }

    private final void showLongPressTip() {
        // The tip is shown at most three times. The counter is saved only when the tip is shown,
        // so it stays at 3 afterwards.
        int tipCount = SPHelperTemp.getInstance().getInt("SCROLL_LONG", 0) + 1;
        if (tipCount <= 3) {
            APP.showToast(com.vellelor.iReaderFree.R.string.tip_no_longpress_on_scroll);
            SPHelperTemp.getInstance().setInt("SCROLL_LONG", tipCount);
        }
    }

    private void onMultiWindowChanged() {
        // Only acts while a window is showing.
        if (mControl != null && mControl.hasShowWindow()) {
            mControl.resetByMultiWindow(isImmersiveMode());
            mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
            // When the config hides the system bar, the bars are forced visible here. Outside
            // multi-window mode the fixed menu head height is used as padding; inside it, the
            // padding comes from applyBarPadding.
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && readMenuBar != null) {
                SystemBarUtil.setSystemBarEnabled(systemBarTintManager, true);
                activity.showSystemStatusBar();
                if (!APP.isInMultiWindowMode) {
                    readMenuBar.setBarPadding(IMenu.MENU_HEAD_HEI);
                } else {
                    adjustMenuBarPadding(readMenuBar);
                }
            }
        }
    }
    public int currentChapterIndex = -1;
    public boolean isAutoPaging;
    public boolean isBrightnessAdjusting;

    public ReadController readController;

    public boolean hasOpenedOtherPages;
    /**
     * Id from the addHighlight call in showIdeaDialog. A value of 0 or less means no new highlight
     * was recorded.
     */
    public long addedHighlightId;
    public ReadPanel readPanel;
    public ReadAssistant readAssistant;
    public ReadStatusHelper statusHelper;
    public ReadPageHelper readPageHelper;
    public ImageViewer imageViewer;

    public IAdPosManager readPageAdPosManager;
    public IAdPosManager prefaceAdPosManager;

    public boolean serializedOrderStarted;
    public boolean turnPageLocked;
    /** 翻页被锁定时收到的启用翻页请求，待解锁后处理 */
    public boolean pendingEnableTurnPage;

    /**
     * Holds the fragment weakly so the keyword callback does not keep it alive. Once the fragment
     * is collected it returns null instead of keywords.
     */
    public static class WeakKeywordCallback implements JNIChapterGraphKeywordCallback {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public WeakKeywordCallback(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public List<String> loadChapterGraphKeyword(int chapIndex) {
            BookBrowserFragment fragment = fragmentRef.get();
            if (fragment != null) {
                return fragment.loadChapterGraphKeyword(chapIndex);
            }

            return null;
        }
    }

    /**
     * The core's chapter index is converted through bookProvider, so bookProvider must be set
     * whenever adPosManager is.
     */
    private void loadBookAd() {
        if (layoutCore == null) {
            return;
        }
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("book_id", getBookId());
            bundle.putBoolean("is_finebook", hasLoadedBook());
            bundle.putInt("chapter_index", bookProvider.toChapterIndex(layoutCore.getChapIndexCur()));
            bundle.putBoolean("is_tokenExpireTime", isTokenExpired());
            bundle.putBoolean("is_RejectADSettingsClose", isNeedAdShow());
            adPosManager.loadAd(getActivity(), bundle);
        }
    }

    public static void invokeHandleDrmError(BookBrowserFragment fragment, DrmResultInfo info) {
        fragment.handleDrmError(info);
    }

    public static ChapterFeeHelper getChapterFeeHelper(BookBrowserFragment fragment) {
        return fragment.feeHelper;
    }

    public static boolean setHasDetailPage(BookBrowserFragment fragment, boolean value) {
        fragment.hasDetailPage = value;
        return value;
    }

    /**
     * INVISIBLE keeps the entrance's space in the bar. The guide is offered only for books with a
     * positive mBookID.
     */
    private void updateIdeaEntrance(ReadMenu_Bar bar) {
        int visible;
        boolean show = layoutCore.isCurtPageSupportWriteIdea();
        visible = show ? View.VISIBLE : View.INVISIBLE;
        bar.setIdeaEntranceVisibility(visible);
        if (show && bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0) {
            frameLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The check is repeated because the page may change before the posted runnable
                    // runs.
                    if (!layoutCore.isCurtPageSupportWriteIdea()) {
                        return;
                    }
                    String key = "guide_idea_menu_bottom";
                    if (!GuideUtil.needShowGuide(key, 1001)) {
                        return;
                    }
                    if (getGuideUI(BookBrowserFragment.this) == null) {
                        setGuideUI(BookBrowserFragment.this, new GuideUI());
                    }
                    getGuideUI(BookBrowserFragment.this).postShow(getActivity(), getContentLayout(BookBrowserFragment.this), key);
                }
            });
        }
    }

    /**
     * 更新高亮文本的颜色状态 并且保存
     *
     * @param color   color
     * @param isCover 为 true 时上报颜色选择事件
     */
    private void applyHighlightColor(int color, boolean isCover) {
        saveHighlightColor(color, isCover);
    }

    /**
     * The second and third values swap places when passed on to showIdeaPopup.
     */
    private final void showIdeaPopupAt(int first, int second, int third, Rect rect) {
        showIdeaPopup(rect, true, first, third, second);
    }

    /**
     * The panel is dismissed only when it is showing.
     */
    private void hideReadPanel() {
        ReadPanel panel = readPanel;
        if (panel != null && panel.isShowing()) {
            readPanel.dismiss();
        }
    }

    /**
     * Only the first returned id is used. The item is stored in adItem rather than inserted, and a
     * previous adItem is kept when no ad is due.
     */
    private void loadPrefaceAd() {
        IAdPosManager manager = prefaceAdPosManager;
        if (manager != null) {
            Bundle bundle = manager.needShowAd(getBookDetailAdPrefaceBundle());
            if (bundle != null) {
                ArrayList<Integer> adIds = bundle.getIntegerArrayList("param_ad_id");
                if (adIds != null && adIds.size() > 0 && adIds.size() > 0) {
                    JNIAdItem item = new LifecycleAdItem();
                    item.adId = adIds.get(0).intValue();
                    item.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                    adItem = item;
                }
            }
        }
    }

    public static void invokeResetReadMode(BookBrowserFragment fragment) {
        fragment.doResetReadMode();
    }

    public static void invokeFinishWithOpenFail(BookBrowserFragment fragment, int code, String text) {
        fragment.finishWithOpenFail(code, text);
    }

    public static String invokeResolveNoteText(BookBrowserFragment fragment, String first, String second, boolean flag) {
        return fragment.logRenameState(first, second, flag);
    }

    public static boolean getAutoPaging(BookBrowserFragment fragment) {
        return fragment.isAutoPaging;
    }

    /**
     * Reuses one DeferredRunnable, so repeated posts share a single instance. It fires after the
     * system long-press timeout. Without a handler nothing is scheduled.
     */
    private void postDeferredTask() {
        if (getHandler() == null) {
            return;
        }
        if (deferredRunnable == null) {
            deferredRunnable = new DeferredRunnable();
        }
        getHandler().postDelayed(deferredRunnable, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Saves the colour as the default for the next highlight, since showIdeaDialog reads the same
     * "HighlightColor" key. If a stored highlight is selected, it is recoloured, the page is
     * redrawn and the idea cache is updated. Otherwise a new highlight is added from the
     * selection, and a negative id means it already exists. The selection is cleared in every
     * case.
     */
    private void saveHighlightColor(int color, boolean reportEvent) {
        SPHelper.getInstance().setInt("HighlightColor", color);
        HighLighter lighter = highLighter;
        if (lighter != null) {
            lighter.setSelectColor(color);
        }
        BookHighLight current = bookHighLight;
        if (current != null) {
            bookProvider.setHighlightColor(current, color);
            core layout = layoutCore;
            BookHighLight edited = bookHighLight;
            layout.editHighlightItem(edited.id, edited.getType(), bookHighLight.getType());
            layoutCore.onRefreshPage(true);
            ideaManager.updateHighlight(bookHighLight);
        } else if (bookProvider.addHighlight(null, color) < 0L) {
            APP.showToast(com.vellelor.iReaderFree.R.string.add_bookNote_isExist);
        }
        clearHighLight();
        // Only the user's own colour choice is reported and counted as feature task 16.
        if (reportEvent) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("color", String.valueOf(color));
            BEvent.event("ps_color", map);
            TaskMgr.getInstance().addFeatureTask(16);
        }
    }

    private final void logVisibility(boolean visible) {
        LOG.E("LOG", "setVisibility:" + visible);
    }

    /**
     * A serialized book that is already open has its current chapter reopened with fresh fee
     * logging. One not yet opened goes through handleBookOpened. Other books post message 410 to
     * the handler.
     */
    private void resumeDrm() {
        if (isSerializedBook()) {
            if (!bookOpened) {
                handleBookOpened(currentChapterIndex);
            } else {
                LogManager.getInstance().reset();
                LogManager.getInstance().log("chapFee,resumeDrm,bookId=" + getBookID() + ",chapter=" + currentChapterIndex);
                openBookChapter(getBookID(), currentChapterIndex, true);
            }
        } else {
            getHandler().sendEmptyMessage(410);
        }
    }

    private void notifyAdChapter(int chapIndex) {
        AdUtil.notifyChapIndex2Ad(adView, chapIndex, isTokenExpired(), isNeedAdShow());
    }

    public static void callStartTtsReading(BookBrowserFragment fragment) {
        fragment.startTtsReading();
    }

    public static boolean invokeCheckContent(BookBrowserFragment fragment, String first, String second) {
        return fragment.checkContent(first, second);
    }

    public static void invokeFinishWithFailure(BookBrowserFragment fragment, int code, String text, String extra) {
        fragment.finishWithFailure(code, text, extra);
    }

    public static boolean setAutoPaging(BookBrowserFragment fragment, boolean value) {
        fragment.isAutoPaging = value;
        return value;
    }

    /**
     * Whole seconds are compared. For example, 5,999 ms becomes 5, which is still before an
     * endTime of 6.
     */
    private boolean shouldShowBackConfirm() {
        // endTime 以秒为单位
        return ReadAdConfig.isAdEnabled() && mPresenter.hasBackConfirm() && APP.isScreenPortrait
                && System.currentTimeMillis() / 1000L < mPresenter.getBackConfirmBean().endTime;
    }

    private void copySelectedText() {
        LocalIdeaBean current = bookHighLight;
        String summary;
        if (current != null) {
            summary = current.summary;
        } else {
            summary = layoutCore.getHighlightContent(-1, 0);
        }
        // When the mLanguage setting is on, the copied text is converted with mode 1 first, as in
        // showIdeaDialog.
        String text = ConfigMgr.getInstance().getReadConfig().mLanguage ? core.convertStrFanJian(summary, 1) : summary;
        // A clipboard failure is only logged. The selection is cleared either way.
        try {
            ((ClipboardManager) getActivity().getApplicationContext().getSystemService("clipboard")).setText(text);
            APP.showToast(getResources().getString(com.vellelor.iReaderFree.R.string.content_copy));
        } catch (Throwable e) {
            LOG.e(e);
        }
        clearHighLight();
    }

    /**
     * Returns true only after finish() has been called, so callers must stop. Internal books skip
     * the storage check, but a missing provider does not.
     */
    private boolean finishIfSdcardMissing() {
        BookContext provider = bookProvider;
        if ((provider == null || !PATH.isInternalBook(provider.getBookItem().mFile)) && Util.toastSdcard()) {
            finish();
            return true;
        }
        return false;
    }

    private final void onShowLinkTagging(JNIMessageStrs strs, Rect rect) {
        showLinkTaggingWindow(strs.str1, rect);
    }

    /**
     * Commands are dropped when the bundle is null or the fragment is destroyed. While
     * turnPageLocked is set, an enable request is not applied; it is only recorded in
     * pendingEnableTurnPage so unlocking can apply it later. A disable request always takes effect
     * at once.
     */
    private void handleTransactCommand(Bundle bundle, Object... args) {
        if (bundle != null && !openErrorReported) {
            String command = bundle.getString("transact_command");
            switch (command) {
                case "enable_turn_page":
                    if (turnPageLocked) {
                        pendingEnableTurnPage = true;
                    } else {
                        setConfigEnableKeyTouchEvent(true);
                    }
                    break;
                case "disable_turn_page":
                    setConfigEnableKeyTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one between-page ad item per id, keeping the order of the ids, and inserts them all
     * into the current page. Nothing happens without a core, a manager, a bundle or at least one
     * id.
     */
    private void insertReadPageAds() {
        if (layoutCore == null) {
            return;
        }
        IAdPosManager manager = readPageAdPosManager;
        if (manager != null) {
            Bundle bundle = manager.needShowAd(getReadPageAdBundle());
            if (bundle != null) {
                ArrayList<Integer> adIds = bundle.getIntegerArrayList("param_ad_id");
                if (adIds != null && adIds.size() > 0) {
                    JNIAdItem[] items = new JNIAdItem[adIds.size()];
                    for (int index = 0; index < adIds.size(); index++) {
                        JNIAdItem item = new LifecycleAdItem();
                        item.adId = adIds.get(index).intValue();
                        item.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                        items[index] = item;
                    }
                    layoutCore.insertAdItemInCurtPage(items);
                }
            }
        }
    }

    public static void invokePostCheckShowAudio(BookBrowserFragment fragment) {
        fragment.postCheckShowAudio();
    }

    public static boolean setHasOpenedOtherPages(BookBrowserFragment fragment, boolean value) {
        fragment.hasOpenedOtherPages = value;
        return value;
    }

    public static ReadPageHelper getReadPageHelper(BookBrowserFragment fragment) {
        return fragment.readPageHelper;
    }

    public static ReadMenu_Bar getReadMenuBar(BookBrowserFragment fragment) {
        return fragment.readMenuBar;
    }

    public static boolean isOrientationRequested(BookBrowserFragment fragment) {
        return fragment.hasRequestedOrientation;
    }

    private boolean shouldShowQuitBanner() {
        // Every condition must hold, including portrait orientation and an opened book.
        return AdUtil.isShowAd("QUIT_READING_BANNER") && !hasLoadedBook() && !isAdFreeBook() && bookOpened
                && ReadAdConfig.isAdEnabled() && APP.isScreenPortrait;
    }

    /**
     * A stored highlight is deleted, and the deletion is then synced under the idea key built from
     * the book key and its start and end positions. highLight is cleared afterwards so later
     * actions treat the text as unselected. Without a stored highlight, only the current selection
     * is removed.
     */
    private void deleteSelectedHighlight() {
        BookHighLight current = bookHighLight;
        if (current != null) {
            bookProvider.deleteHighlight(current);
            if (bookHighLight != null) {
                String bookKey = IdeaKeyUtil.getBookKey(bookProvider.getBookItem());
                // No sync is attempted when the book has no key.
                if (!StringUtil.isEmpty(bookKey)) {
                    LocalIdeaBean idea = bookHighLight;
                    String ideaKey = IdeaKeyUtil.getIdeaKey(bookKey, idea.positionS, idea.positionE);
                    ArrayList<String> keys = new ArrayList<>();
                    keys.add(ideaKey);
                    IdeaSyncManager.getInstance().syncIdeas(2, bookKey, keys);
                }
                bookHighLight = null;
            }
        } else {
            bookProvider.deleteSelection();
        }
        clearHighLight();
    }

    /**
     * False for a missing provider or book item. True only for mType 24.
     */
    private boolean isSerializedBook() {
        BookContext provider = bookProvider;
        return provider != null && provider.getBookItem() != null && bookProvider.getBookItem().mType == 24;
    }

    /**
     * No preview is shown on a fee page, or while getCurrentText returns text.
     */
    private final void showImagePreview(JNIMessageStrs strs, int index, Rect rect, boolean fromGallery) {
        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }
        if (!TextUtils.isEmpty(getCurrentText())) {
            return;
        }
        Rect viewRect = new Rect(rect);
        // Below API 19 with the system bar shown, the image rect is moved down by the status bar
        // height. For example, a height of 24 turns top 100 / bottom 300 into 124 / 324.
        if (Build.VERSION.SDK_INT < 19 && ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            int statusBarHeight = Util.getStatusBarHeight();
            viewRect.top += statusBarHeight;
            viewRect.bottom += statusBarHeight;
        }
        (imageViewer = new ImageViewer(getActivity(), frameLayout, viewRect, new PinchImageView.onImageViewStateChangeListener() {
            @Override
            public void onImageViewDismiss() {
                // Clears the reference on dismiss, so a later preview starts from a fresh viewer.
                setImageViewer(BookBrowserFragment.this, null);
            }

            @Override
            public void onImageViewShow() {}

            @Override
            public void onShareHide() {}

            @Override
            public void onShareShow() {}
        })).show(layoutCore, strs.str1, strs.str2, fromGallery, false);
    }

    /**
     * Runs only for a serialized book with an order pending. The progress dialog is hidden on
     * every outcome. On success with openDirectly and a known book item, it jumps straight to the
     * chapter and skips the scroll and fee refresh below. On failure, auto-scroll is stopped and
     * the core is told the chapter download failed.
     */
    private void tryStartSerializedEpubOrderTask(boolean openDirectly, int chapterIndex) {
        if (isSerializedBook() && EpubOrderManager.getInstance().isOrderPending()) {
            serializedOrderStarted = true;
            EpubOrderManager.getInstance().startOrder();
            APP.showProgressDialog(getActivity(), StringResources.progressTip, new EpubOrderManager.OrderCancelListener());
            EpubOrderTask.getInstance().execute(new SourceObserver() {
                @Override
                public void update(ObservedSource source, boolean success, Object data) {
                    APP.hideProgressDialog();
                    if (success) {
                        // When the fragment is not in a readable state, the success is handed to
                        // handleOrderSuccess and no navigation happens here.
                        if (!isReadableState(BookBrowserFragment.this)) {
                            handleOrderSuccess(BookBrowserFragment.this);
                        } else {
                            if (openDirectly) {
                                BookContext provider = BookBrowserFragment.this.bookProvider;
                                if (provider != null && provider.getBookItem() != null) {
                                    LogManager.getInstance().reset();
                                    LogManager.getInstance()
                                            .log("chapFee,tryStartSerializedEpubOrderTask,bookId="
                                            + BookBrowserFragment.this.bookProvider.getBookItem().mBookID + ",chapter=" + chapterIndex);
                                    BookBrowserFragment fragment = BookBrowserFragment.this;
                                    fragment.openBookChapter(fragment.bookProvider.getBookItem().mBookID, chapterIndex, true);
                                    return;
                                }
                            }
                            logChapFee(BookBrowserFragment.this, "tryStartSerializedEpubOrderTask");
                            BookBrowserFragment fragment = BookBrowserFragment.this;
                            fragment.openBookChapter(fragment.getBookID(), chapterIndex, false);
                            BookBrowserFragment.this.reloadFeeHtml(-1);
                        }
                    } else {
                        BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                        BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            });
        }
    }

    public static void invokeShowAddToShelfDialog(BookBrowserFragment fragment) {
        fragment.showAddToShelfDialog();
    }

    public static void invokeLoadPageWithBottle(BookBrowserFragment fragment, int first, int second, boolean flag, Bundle bundle) {
        fragment.loadPageWithBottle(first, second, flag, bundle);
    }

    public static ReadPageHelper setReadPageHelper(BookBrowserFragment fragment, ReadPageHelper helper) {
        fragment.readPageHelper = helper;
        return helper;
    }

    public static ReadMenu_Bar setReadMenuBar(BookBrowserFragment fragment, ReadMenu_Bar bar) {
        fragment.readMenuBar = bar;
        return bar;
    }

    public static boolean setOrientationRequested(BookBrowserFragment fragment, boolean value) {
        fragment.hasRequestedOrientation = value;
        return value;
    }

    /**
     * With no stored highlight, one is first created from the selection in the saved colour, and
     * its id is kept in addedHighlightId. The record is then re-read from the database, so the
     * dialog sees the stored summary and remark.
     */
    private void showIdeaDialog() {
        LocalIdeaBean current = bookHighLight;
        long highlightId;
        if (current == null) {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            highlightId = bookProvider.addHighlight(null, color);
            addedHighlightId = highlightId;
            // -1: the span was highlighted before and keeps its row, which takes the idea.
            if (highlightId == -1L) {
                BookItem item = bookProvider.getBookItem();
                current = DBAdapter.getInstance().queryHighLightByUnique(item.mBookID, BookPathUtil.getUnique(
                        BookPathUtil.getBookKey(item), layoutCore.getHighlightPosition(true), layoutCore.getHighlightPosition(false)));
                highlightId = current == null ? -1L : current.id;
            }
        } else {
            highlightId = current.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(highlightId);
        exitHighlightMode(true);
        // A null query result opens no dialog. With no newly added id it means nothing was
        // created, which the toast reports as already existing.
        if (bookHighLight == null) {
            if (addedHighlightId <= 0L) {
                APP.showToast(com.vellelor.iReaderFree.R.string.add_bookNote_isExist);
            }
            return;
        }
        LocalIdeaBean idea = bookHighLight;
        String remark = idea.remark;
        String summary = idea.summary;
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary)) {
            summary = core.convertStrFanJian(summary, 1);
        }
        boolean remarkEmpty = TextUtils.isEmpty(remark);
        BookHighLight saved;
        boolean isPrivate;
        // An existing remark keeps the highlight's own privacy flag. A new note falls back to the
        // reader's "only for self" setting.
        if (!remarkEmpty && (saved = bookHighLight) != null) {
            isPrivate = saved.isPrivate();
        } else {
            isPrivate = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
        }
        BookContext provider = bookProvider;
        Bundle bundle = IdeaDialog.buildArguments(summary, remark, isPrivate,
                provider != null && provider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0);
        saveBookInfo(bundle);
        (ideaDialog = new IdeaDialog(getActivity(), new IdeaDialog.OnIdeaSendListener() {
            @Override
            public void onSend(String content, String extra, boolean onlyForSelf) {
                saveIdea(BookBrowserFragment.this, content, onlyForSelf, remark, isPrivate, remarkEmpty);
                updateNoteState(BookBrowserFragment.this, content, extra, onlyForSelf);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("bid", BookBrowserFragment.this.getBookId());
                map.put("cid", String.valueOf(BookBrowserFragment.this.getCurChapterItemId()));
                map.put("type", isExcerpt(BookBrowserFragment.this) ? "shuzhai" : "xiangfa");
                map.put("scope", onlyForSelf ? "private" : "all");
                BEvent.event("cpl_xiangfa", map);
            }
        }, bundle)).show();
    }

    /**
     * The receiver reference is always dropped, even when unregistering throws, for example
     * because it was never registered.
     */
    private void unregisterBroadcastReceiver() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            receiver = null;
        }
    }

    public static void invokeUpdateIdeaEntrance(BookBrowserFragment fragment, ReadMenu_Bar bar) {
        fragment.updateIdeaEntrance(bar);
    }

    public static void invokeAddHighlightNote(BookBrowserFragment fragment) {
        fragment.addHighlightNote();
    }

    public static Activity_BookBrowser_TXT getBrowserActivity(BookBrowserFragment fragment) {
        return fragment.activity;
    }

    public static boolean getCancelled(BookBrowserFragment fragment) {
        return fragment.isCancelled;
    }

    /**
     * Counts at most three distinct reading-position changes, and only while bookDetailData is
     * non-empty. Repeating the same (index, mark) pair does not count. For example, calls (5,0),
     * (5,0), (5,1), (6,0), (7,0) leave adjustCount at 1, 1, 2, 3, 3.
     */
    private void countPositionChange(int chapterIndex, int chapterMark) {
        if (!TextUtils.isEmpty(bookDetailData) && adjustCount < 3) {
            if (chapterIndex != lastChapterIndex || lastChapterMark != chapterMark) {
                lastChapterIndex = chapterIndex;
                lastChapterMark = chapterMark;
                adjustCount++;
            }
        }
    }

    /**
     * Posts an error report for the current book and chapter as a key=value body joined with '&',
     * encoded as UTF-8.
     */
    private void reportError(int type, String msg) {
        String bookName = bookProvider.getBookItem().mName;
        StringBuffer data = new StringBuffer();
        data.append("time=" + System.currentTimeMillis())
                .append("&user=" + Account.getInstance().getUserName())
                .append("&book=" + bookName)
                .append("&bookid=" + bookProvider.getBookItem().mBookID)
                .append("&chap=" + getCurChapterItemId())
                .append("&type=" + type)
                .append("&message=" + msg);

        HttpChannel mFindErrHttpChannel = new HttpChannel();
        mFindErrHttpChannel.setOnHttpEventListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(HttpEvent event, int what, Object obj) {
                // A what of 0 shows the failure toast. A what of 5 inspects the response text. Any
                // other code shows no toast.
                if (what != 0) {
                    if (what == 5) {
                        String s = ((String) obj).toLowerCase();
                        // The check ignores case, so any response containing "ok", "OK" or "Ok"
                        // counts as success.
                        if (s.indexOf("ok") >= 0) {
                            APP.showToast(R.string.feedback_ok);
                        } else {
                            APP.showToast(R.string.feedback_false);
                        }
                    }
                } else {
                    APP.showToast(R.string.feedback_false);
                }
            }
        });
        String url = URL.appendURLParam(URL.URL_FIND_ERROR);
        try {
            mFindErrHttpChannel.post(url, data.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOG.E("ireader2", "findErrHttpChannel getBytes error");
        }
        // The dialog opens straight after the post is queued. It does not wait for the response
        // toast.
        showIdeaDialog();
    }

    public boolean isFlipping;
    public boolean chapPackEnabled;
    public ReaderExtension readerExtension;
    public boolean hasAdShown;
    public WindowBase currentWindow2;
    public int currPageIndex;
    public int adjustCount = 0;

    /**
     * All four conditions must hold together.
     */
    private boolean isShelfTabActive() {
        return MainTabConfig.isEnabled() && !APP.isInMultiWindowMode && ShelfStateManager.getCurrentState() == 2
                && ActivityBookShelf.bookShelfShowing;
    }

    /**
     * Drops only queued messages with what 451. Other handler messages stay queued.
     */
    private void cancelPendingMessage() {
        getHandler().removeMessages(451);
    }

    /**
     * These static helpers give outside code access to fragment members. The setters return the
     * value they store, so they can be used as expressions.
     */
    public static WindowBase setCurrentWindow2(BookBrowserFragment fragment, WindowBase window) {
        fragment.currentWindow2 = window;
        return window;
    }

    public static void callClearHighLight(BookBrowserFragment fragment) {
        fragment.clearHighLight();
    }

    public static boolean setHasAdShown(BookBrowserFragment fragment, boolean shown) {
        fragment.hasAdShown = shown;
        return shown;
    }

    public static void callHandleTransactCommand(BookBrowserFragment fragment, Bundle bundle, Object[] objects) {
        fragment.handleTransactCommand(bundle, objects);
    }

    public static boolean setClickLocked(BookBrowserFragment fragment, boolean locked) {
        fragment.isClickLocked = locked;
        return locked;
    }

    /**
     * Needs layoutCore and bookProvider to be set. When the pay manager intercepts, the runnable
     * goes through runAfterCheck; otherwise it runs at once. In both cases the pay manager is
     * reset one second later, whether or not the runnable has run by then.
     */
    private void runWhenReady(Runnable runnable) {
        if (ChapterPayManager.getInstance().shouldIntercept(getCurBookId(), bookProvider.getChapterId(layoutCore.getChapIndexCur()), ttsController, layoutCore)) {
            runAfterCheck(runnable);
        } else {
            runnable.run();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChapterPayManager.getInstance().reset();
            }
        }, 1000L);
    }

    /**
     * Does nothing while a highlight is active. The colour comes from the saved "HighlightColor"
     * preference, or the default value when none is saved.
     */
    private void addHighlightNote() {
        if (bookHighLight != null) {
            return;
        }
        int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
        long rowId = bookProvider.addHighlight(null, color);
        // The feature task is recorded even when the add fails.
        TaskMgr.getInstance().addFeatureTask(16);
        // A negative row id means the note already exists. The colour event is sent only for a new
        // note, and the dialog opens in both cases.
        if (rowId < 0L) {
            APP.showToast(R.string.add_bookNote_isExist);
        } else {
            ArrayMap<String, String> eventParam = new ArrayMap<>();
            eventParam.put("color", String.valueOf(color));
            eventParam.put("tg", "pan");
            BEvent.event("ps_color", eventParam);
        }
        showIdeaDialog();
    }

    private boolean isGuideShowing() {
        return guideUi != null && guideUi.isShowing();
    }

    /**
     * Ignored when pageTurnHelper is null or no book is loaded. Exact commands are checked first,
     * and each one returns. Then come the URL-prefix schemes, then JSON payloads. Everything not
     * consumed falls through to pageTurnHelper.handleUrl.
     */
    private final void handleMessageStrs(final JNIMessageStrs jniMessageStrs) {
        if (pageTurnHelper != null) {
            if (bookProvider == null || bookProvider.getBookItem() == null) {
                return;
            }
            if (!TextUtils.isEmpty(jniMessageStrs.str1)) {
                int curChapId = bookProvider.getCurrChapIndex();
                if ("fee_reload".equals(jniMessageStrs.str1)) {
                    this.mPresenter.resetFeeChapter(String.valueOf(bookProvider.getBookItem().mBookID),
                            curChapId);
                    return;
                } else if (this.mPresenter.handleFeeCommand(jniMessageStrs.str1, curChapId + 1)) {
                    return;
                } else if ("chapter_order".equals(jniMessageStrs.str1)) {
                    /** 章节购买**/
                    openBookChapter(bookProvider.getBookItem().mBookID, curChapId, AppStateUtil.isSyncEnabled());

                    ArrayMap<String, String> eventParam = new ArrayMap<>();
                    eventParam.put("page_type", "reading");
                    String string = String.valueOf(bookProvider.getBookItem().mName);
                    eventParam.put("page_name", string);
                    eventParam.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
                    eventParam.put("cli_res_type", "buy_chapter");
                    eventParam.put("cli_res_name", "购买本章");
                    eventParam.put("block_type", "inset_page");
                    eventParam.put("block_name", "章节插页");
                    BEvent.clickEvent(eventParam, true, null);
                    return;
                } else if ("batch_order".equals(jniMessageStrs.str1)) {
                    openPackOrderPage(0);
                    // The pack flag is cleared after the pack order page is opened.
                    chapPackEnabled = false;

                    ArrayMap<String, String> eventParam = new ArrayMap<>();
                    eventParam.put("page_type", "reading");
                    String string = String.valueOf(bookProvider.getBookItem().mName);
                    eventParam.put("page_name", string);
                    eventParam.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
                    eventParam.put("cli_res_type", "buy_batch");
                    eventParam.put("cli_res_name", "批量购买");
                    eventParam.put("block_type", "inset_page");
                    eventParam.put("block_name", "章节插页");
                    BEvent.clickEvent(eventParam, true, null);
                    return;
                } else if ("ad_button_href".equals(jniMessageStrs.str1)) {
                    if (BookBrowserPresenter.orderCache != null && BookBrowserPresenter.orderCache.size() > 0) {

                        // The cache key is the book id string followed by the next chapter index.
                        // For book 1001 at index 4 the key is "10015".
                        ReadOrder readOrder = BookBrowserPresenter.orderCache.get(String.valueOf(bookProvider.getBookItem().mBookID) + (curChapId + 1));
                        if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mAdInfo != null) {
                            if (!TextUtils.isEmpty(readOrder.mFeePreInfo.mAdInfo.mUrl)) {
                                UrlLauncher.openUrlFromCurrent(readOrder.mFeePreInfo.mAdInfo.mUrl,
                                        "");
                            }
                        }
                    }
                    return;
                } else if ("recharge_options_href".equals(jniMessageStrs.str1)) {
                    if (BookBrowserPresenter.orderCache != null && BookBrowserPresenter.orderCache.size() > 0) {

                        ReadOrder readOrder = BookBrowserPresenter.orderCache.get(String.valueOf(bookProvider.getBookItem().mBookID) + (curChapId + 1));
                        if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mRechargeInfo != null) {

                            if (!TextUtils.isEmpty(readOrder.mFeePreInfo.mRechargeInfo.mUrl)) {
                                Intent intent = new Intent(getActivity(), ActivityFee.class);
                                intent.putExtra("start_from", 1);
                                intent.putExtra("feeUrl",
                                        readOrder.mFeePreInfo.mRechargeInfo.mUrl);
                                // The fee page's result comes back to this fragment with request
                                // code 4096.
                                startActivityForResult(intent, 4096);
                                Util.overridePendingTransition(getActivity(),
                                        R.anim.slide_in_bottom_500, 0);
                            }
                        }
                    }
                    return;
                } else if (("chap_footer_video://").endsWith(jniMessageStrs.str1)) {
                    Callback callback = new Callback() {

                        @Override
                        public void onReply(Bundle bundle, Object... objects) {
                            if (isFinishing() || getActivity() == null || bookProvider == null) {
                                return;
                            }

                            // Without a reply bundle nothing is reloaded. With one, the chapter is
                            // reloaded whether or not the video succeeded.
                            if (bundle != null) {
                                boolean success = bundle.getBoolean("reward_video_success", false);
                                if (success && getContentView(BookBrowserFragment.this) != null) {
                                    getContentView(BookBrowserFragment.this)
                                            .postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (bookProvider instanceof ChapterEndAdBase) {
                                                        ChapterEndAdBase chapterInterface = (ChapterEndAdBase) bookProvider;
                                                        // Sets the last shown chapter index to MIN_VALUE,
                                                        // one second after a successful video, so it matches
                                                        // no real chapter index.
                                                        chapterInterface.lastShowChapterIndex = Integer.MIN_VALUE;
                                                    }
                                                }
                                            }, 1000);
                                }
                                setBookIndex(bookProvider.getCurrChapIndex());
                                // The reload is posted to the application handler. Exceptions from
                                // it are swallowed, so a failed reload cannot break the reply.
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            try {
                                                layoutCore.reloadChapterPatchItem(false);
                                                refreshReadPage();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };
                    Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
                    if (proxy != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("reward_video_action", 100);
                        bundle.putString("reward_video_position", getRewardVideoPosition());
                        bundle.putString("reward_video_book_id", getBookId());
                        bundle.putString("reward_video_book_name", getBookName());
                        bundle.putString("reward_video_chapter_index", String.valueOf(curChapId));
                        bundle.putBoolean("reward_video_is_read_page", true);
                        proxy.transact(bundle, callback);
                    }

                    return;
                } else if (("chap_footer_coin_video://").endsWith(jniMessageStrs.str1)) {
                    Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
                    if (proxy != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("reward_video_action", 100);
                        bundle.putString("reward_video_position", "VIDEO_CHAPTEREND_PAY");
                        bundle.putString("reward_video_book_id", getBookId());
                        bundle.putString("reward_video_book_name", getBookName());
                        bundle.putString("reward_video_chapter_index", String.valueOf(curChapId));
                        bundle.putBoolean("reward_video_is_read_page", true);

                        proxy.transact(bundle, new Callback() {

                            @Override
                            public void onReply(Bundle bundle, Object... objects) {
                                // Unlike the video branch above, this reply reads the bundle
                                // without a null check and reloads only on success.
                                if (bundle.getBoolean("reward_video_success", false)) {
                                    setBookIndex(bookProvider.getCurrChapIndex());
                                    IreaderApplication.getInstance().getHandler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                try {
                                                    layoutCore.reloadChapterPatchItem(false);
                                                    refreshReadPage();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                    return;
                } else if (("close_coin_video://").endsWith(jniMessageStrs.str1)) {
                    PluginRely.showDialog("确定关闭视频观看功能吗？", "关闭后将不在本地书阅读页出现视频观看功能，可在【我的-金币提现】页面重新开启", R.array.alert_btn_d, new IDefaultFooterListener() {

                        @Override
                        public void onEvent(int status, Object msg) {
                            // Only status 11 stores the "close" setting. The chapter is reloaded
                            // for every status.
                            if (11 == status) {
                                LocalSettingsStore.getInstance().put("localBookVideo", "close");
                            }
                            setBookIndex(bookProvider.getCurrChapIndex());
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        try {
                                            layoutCore.reloadChapterPatchItem(false);
                                            refreshReadPage();
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                    }, null);
                    return;
                }
            }

            // Reached only when no exact command matched above, which includes an empty str1.
            if (jniMessageStrs.str1.startsWith("iReaderChapAdv://")) {
                ArrayMap params = DeviceInfor.getBaseParams(getActivity());
                params.put("p1", Account.getInstance().getUserID());
                params.put("user", Account.getInstance().getUserName());
                params.put("type", String.valueOf(2));
                params.put("adid", adId);
                // The position id is the book id, "_pos_" and the current chapter index, for
                // example "1001_pos_4". The type is 2 here and 1 in the ad-video report below.
                params.put("posid", bookProvider.getBookItem().mBookID + "_pos_" + bookProvider.getCurrChapIndex());
                AdManager.getInstance().reportLog(getActivity(), 1, params);
                pageTurnHelper.openChapterAd(getActivity(), jniMessageStrs.str1);
                return;
            } else if (jniMessageStrs.str1.startsWith("iReaderGiftSend://1")
                    || jniMessageStrs.str1.startsWith("iReaderGiftSend://2")
                    || jniMessageStrs.str1.startsWith("iReaderGiftAudio://")
                    || jniMessageStrs.str1.startsWith("iReaderGiftAudioTip://")) {
                pageTurnHelper.openGift(getActivity(), jniMessageStrs.str1, bookProvider.getBookItem().mBookID, bookProvider.getBookItem().mName, bookProvider.getCurrChapIndex());
                return;
            } else if (jniMessageStrs.str1.startsWith("iReaderSerialBook://")
                    || jniMessageStrs.str1.startsWith("iReaderSerialBookShelf://")
                    || jniMessageStrs.str1.startsWith("iReaderSerialBookMore://")) {
                // openSerialBook returns the new opened-pages flag. The loader is marked
                // separately, and only when it exists.
                hasOpenedOtherPages = pageTurnHelper.openSerialBook(getActivity(), chapterLoader, jniMessageStrs.str1, bookProvider.getBookItem().mBookID, hasOpenedOtherPages);
                if (chapterLoader != null) {
                    chapterLoader.setOpenOtherPagesFlag(true);
                }
                return;
            } else if (jniMessageStrs.str1.startsWith("iReaderDianZhan://")) {
                if (!(bookProvider instanceof ChapterEndAdBase)) {
                    return;
                }
                // Marks the next chapter as liked. When str2 is "RENDER_PAGE_PREV" it marks the
                // current one instead: at index 4 that gives 5, or 4.
                int chapIndex = bookProvider.getCurrChapIndex() + 1;
                if (!TextUtils.isEmpty(jniMessageStrs.str2) && jniMessageStrs.str2.equals("RENDER_PAGE_PREV")) {
                    chapIndex -= 1;
                }
                ChapterEndAdBase chapterInterface = (ChapterEndAdBase) bookProvider;
                chapterInterface.setChapterLiked(chapIndex);
                // Reloads the patch item so the chapter picks up the liked state.
                layoutCore.reloadChapterPatchItem(false);
                return;
            } else if (jniMessageStrs.str1.startsWith("iReaderComment://")) {
                openBookBbs();
                return;
            } else if (isJsonParam(jniMessageStrs.str1)) {
                com.alibaba.fastjson.JSONObject obj = parseJsonParam(jniMessageStrs.str1);
                if (obj != null) {
                    String project = obj.getString("project");
                    // Only a payload whose project is "UPlus" is consumed here. Other JSON, or
                    // JSON that fails to parse, falls through to handleUrl.
                    if (!TextUtils.isEmpty(project) && project.equals("UPlus")) {
                        UPlusBridge.dispatch(obj.toString());
                        return;
                    }
                }
            }

            pageTurnHelper.handleUrl(getActivity(), bookProvider, jniMessageStrs.str1);
            // Ad-video links are handled first and then logged.
            if (jniMessageStrs.str1.startsWith("iReaderAdVideo://")) {
                ArrayMap params = DeviceInfor.getBaseParams(getActivity());
                params.put("p1", Account.getInstance().getUserID());
                params.put("user", Account.getInstance().getUserName());
                params.put("type", String.valueOf(1));
                params.put("adid", adId);
                params.put("posid", bookProvider.getBookItem().mBookID + "_pos_" + bookProvider.getCurrChapIndex());
                AdManager.getInstance().reportLog(getActivity(), 1, params);
            }
        }
    }

    /**
     * Needs layoutCore, bookProvider and a non-empty bookId2. When the keyword feature is
     * disabled, it leaves highlight mode instead.
     */
    private final void reportGraphKeywordClick(int index) {
        if (layoutCore == null || bookProvider == null || TextUtils.isEmpty(bookId2)) {
            return;
        }
        if (!GraphKeywordConfig.getInstance().isEnabled()) {
            if (layoutCore != null) {
                layoutCore.exitHighlight();
            }
            return;
        }
        String searchKey = layoutCore.getGraphKeywordContent(index);
        // An empty keyword opens nothing and logs nothing.
        if (!TextUtils.isEmpty(searchKey)) {
            openKnowledgeActivity(false, bookId2, "" + bookProvider.getCurrChapIndex(), searchKey);

            EventMapData data = new EventMapData();
            data.page_type = "reading";
            // The page name falls back to an empty string when the book item is missing.
            data.page_name = (bookProvider.getBookItem() != null ? bookProvider.getBookItem().mName : "");
            data.page_key = bookId2;
            data.cli_res_type = "bt";
            data.cli_res_name = searchKey;
            data.cli_res_pos = layoutCore.getChapterNameCur();
            data.block_type = "kws";
            data.block_name = "实体词区";
            data.station_uid = "S156522787854147";
            Util.clickEvent(data);
        }
    }
    public IAdPosManager adPosManager2;
    public IAdView topAdView;
    public boolean isBuyDialogShown;
    public DictPlugin dictPlugin;
    public IAdView bottomAdView;
    public String bookTitle;

    public class CallbackKeys {
        public static final String KEY_CALLBACK = "callback";
        public static final String KEY_DATA = "data";
        public static final String KEY_BEFORE_CLOSE = "before_close";
        public static final String KEY_LOCATION = "location";
    }

    public class ExitCancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object tag) {
            // Reports open failure code 2 before finishing the host activity.
            setOpenFail(2);
            getActivity().finish();
        }
    }

    public class ReadKeyListener implements View.OnKeyListener {

        /**
         * While a window is shown, volume keys return false so they are not consumed here. All
         * other keys are remapped to the layout core's own code and action values, and the
         * original keyCode is discarded.
         */
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (mControl.hasShowWindow()) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return false;
                }
            }
            keyCode = Util.getJNIKeyEventCode(keyEvent);
            int action = Util.getJNIKeyEventAction(keyEvent);
            return layoutCore.onKey(keyCode, action);
        }
    }

    /**
     * Keeps per-book counters in BookRelationStore under keys suffixed with bookId2. If bookId2 is
     * null, Java string concatenation turns the suffix into "null". Each mode increments its own
     * counter and zeroes the others, so a counter only grows across consecutive sessions in the
     * same mode. For example, tts=2 followed by mode 3 gives tts=3 and AI=0. Modes other than 1, 2
     * and 3 leave every counter unchanged.
     */
    private void updateBookRelation(int readMode) {
        if (readMode == 3) {
            int ttsCount = BookRelationStore.getInstance().getInt("bookRelation_tts" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation_tts" + bookId2, ttsCount + 1);
            BookRelationStore.getInstance().putInt("bookRelation_AI" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation_player" + bookId2, 0);
            // The plain counter grows only for TTS sessions outside AI and listen reading. Modes 2
            // and 1 always reset it.
            if (!this.isAIRead && !this.isListenRead) {
                int relationCount = BookRelationStore.getInstance().getInt("bookRelation" + bookId2, 0);
                BookRelationStore.getInstance().putInt("bookRelation" + bookId2, relationCount + 1);
            }
        } else if (readMode == 2) {
            int aiCount = BookRelationStore.getInstance().getInt("bookRelation_AI" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation_AI" + bookId2, aiCount + 1);
            BookRelationStore.getInstance().putInt("bookRelation_tts" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation_player" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation" + bookId2, 0);
        } else if (readMode == 1) {
            // In mode 1 the player counter grows only while listen reading, but the other three
            // counters are reset either way.
            if (this.isListenRead) {
                int bookRelation = BookRelationStore.getInstance().getInt("bookRelation_player" + bookId2, 0);
                BookRelationStore.getInstance().putInt("bookRelation_player" + bookId2, bookRelation + 1);
            }
            BookRelationStore.getInstance().putInt("bookRelation_AI" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation_tts" + bookId2, 0);
            BookRelationStore.getInstance().putInt("bookRelation" + bookId2, 0);
        }
    }

    private void resetAds() {
        releaseAdViews();
    }

    public static String accessGetBookTitle(BookBrowserFragment fragment) {
        return fragment.bookTitle;
    }

    public static OtherPagesController accessGetChapterLoader(BookBrowserFragment fragment) {
        return fragment.chapterLoader;
    }

    public static void accessSetupMenuBar(BookBrowserFragment fragment, ReadMenu_Bar bar) {
        fragment.bindReadMenuBar(bar);
    }

    /**
     * The flag is cleared before posting, so one pending show yields at most one post. Without a
     * handler the flag is still cleared and nothing runs. postAtFrontOfQueue puts the task ahead
     * of messages already queued.
     */
    private void postTtsShowIfPending() {
        if (isAdDisplayed) {
            isAdDisplayed = false;
            Handler handler = getHandler();
            if (handler != null) {
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        BookBrowserFragment.callSetConfigEnableKeyTouchEvent(BookBrowserFragment.this, true);
                    }
                });
            }
        }
    }

    private void shareNote(String noteContent, String remark, int noteType) {
        // The highlight is cleared even when sharing stops early for lack of a network.
        clearHighLight();
        // -1 from getNetTypeImmediately is taken as no connection.
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            APP.showToast(com.vellelor.iReaderFree.R.string.share_note_network_disconnect_tips);
            return;
        }
        BookItem bookItem = bookProvider.getBookItem();
        MessageReqNote messageReqNote = new MessageReqNote(getString(com.vellelor.iReaderFree.R.string.share_note_remark), noteContent, remark, ShareUtil.getPosReading(), ShareUtil.getTypeNote(), "");
        messageReqNote.mShareType = UIShareCard.ShareContentType.SHARE_TYPE_IDEA;
        messageReqNote.mBookName = bookItem.mName;
        messageReqNote.mAuthor = StringUtil.isEmpty(bookItem.mAuthor) ? "" : bookItem.mAuthor;
        messageReqNote.isHideEdit = false;
        messageReqNote.mIconPath = PATH.getBookCoverPath(bookItem.mFile);
        messageReqNote.mBookId = getBookId();
        messageReqNote.mChapterId = String.valueOf(getCurChapterItemId());
        messageReqNote.mImageURL = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookProvider.getBookItem().mBookID);
        messageReqNote.mNoteType = noteType;
        // Analytics failures are swallowed so the share itself still goes ahead.
        try {
            JSONObject eventJson = new JSONObject();
            eventJson.put("pos", ShareUtil.getPosReading());
            BEvent.event("share", eventJson.toString());
        } catch (Exception e) {
        }
        try {
            JSONObject noteJson = new JSONObject();
            noteJson.put("id", String.valueOf(bookItem.mBookID));
            noteJson.put("remark", !StringUtil.isEmpty(remark));
            messageReqNote.add(noteJson.toString());
        } catch (Exception e) {
        }
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = getBookName();
        eventMapData.page_key = bookId2;
        eventMapData.cli_res_type = "line_share";
        Util.clickEvent(eventMapData);
        // A second click event records the default card style, style-0, alongside the share click.
        EventMapData eventMapData2 = new EventMapData();
        eventMapData2.page_type = "reading";
        eventMapData2.page_name = getBookName();
        eventMapData2.page_key = bookId2;
        eventMapData2.cli_res_type = "line_theme";
        eventMapData2.cli_res_id = String.valueOf(0);
        eventMapData2.cli_res_name = "style-0";
        Util.clickEvent(eventMapData2);
        Share.getInstance().onShare(getActivity(), ShareEnum.NOTE, messageReqNote, new ShareStatus());
    }

    /**
     * A bookID of 0 keeps the current id.
     */
    private final void setBookIdAndRefresh(int bookID) {
        if (bookID != 0) {
            bookProvider.getBookItem().mBookID = bookID;
        }
        QueuedBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Re-checked inside the task because it runs later, by which point the provider
                // may be gone or the fragment finishing.
                if (bookProvider == null || isFinishing()) {
                    return;
                }
                bookProvider.setLoading(false);
            }
        });
    }

    /**
     * Each target is null-checked on its own, so any subset can be updated.
     */
    private void setAdExtras() {
        if (adPosManager2 != null) {
            AdUtil.setExtras(adPosManager2, getBookId(), getBookName(), hasLoadedBook());
        }
        if (adView != null) {
            AdUtil.setExtras(adView, getBookId(), getBookName(), hasLoadedBook());
        }
        if (adPosManager != null) {
            AdUtil.setExtras(adPosManager, getBookId(), getBookName(), hasLoadedBook());
        }
    }

    public static void accessPostTask(BookBrowserFragment fragment, Runnable runnable) {
        fragment.postDelayedRunnable(runnable);
    }

    public static void accessInitReadViews(BookBrowserFragment fragment) {
        fragment.initLayoutCore();
    }

    /**
     * Setter accessors return the written value so a call can be used as an expression.
     */
    public static String accessSetBookTitle(BookBrowserFragment fragment, String bookTitle) {
        fragment.bookTitle = bookTitle;
        return bookTitle;
    }

    public static void accessToggleSystemBar(BookBrowserFragment fragment, boolean show) {
        fragment.toggleSystemBar(show);
    }

    public static SystemBarTintManager accessGetSystemBarTintManager(BookBrowserFragment fragment) {
        return fragment.systemBarTintManager;
    }

    /**
     * Does nothing while the menu is shown. The pendant is shown only when auto scroll is off, the
     * top info bar is enabled and notes are enabled. Otherwise it is removed.
     */
    private void autoScrollOrShowTopBar() {
        if (mControl == null || !mControl.hasShowMenu()) {
            if (ConfigMgr.getInstance().getReadConfig().mEnableAutoScroll) {
                mPresenter.removePendantView();
            } else {
                mPresenter.needsRefresh = true;
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar && isNoteEnabled()) {
                    mPresenter.scheduleShowPendant();
                    mPresenter.showCoinCountDownOnUi(getCurBookId(), getBookName());
                    return;
                }
                mPresenter.removePendantView();
            }
        }
    }

    /**
     * Does nothing while the menu or TWS menu is shown. Each branch clears the opposite flag
     * before setting its own, so only one of the two is set at a time.
     */
    private void applyFullScreen() {
        if (!mControl.hasShowMenu() && !mControl.hasShowTwsMenu()) {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                systemBarTintManager = SystemBarUtil.getReadColorSystemBar(getActivity());
                return;
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(getActivity());
        }
    }

    /**
     * adId is stored even when empty. A tail-page ad id goes to the chapter-page ad path and skips
     * the log report. Any other id is reported with posid "<bookId>_pos_<chapterIndex>", for
     * example "1234_pos_5".
     */
    private final void handleAdMessage(JNIMessageStrs msgStrs, int arg1, int arg2) {
        adId = msgStrs.str1;
        if (!TextUtils.isEmpty(adId)) {
            String adKey = msgStrs.str1;
            if (adKey.startsWith("insertTailPageAD:")) {
                // 17 is the length of the "insertTailPageAD:" prefix
                String chapPageAdId = msgStrs.str1.substring(17);
                bookPath2 = chapPageAdId;
                PageTurnHelper pageTurnHelper = this.pageTurnHelper;
                if (pageTurnHelper != null) {
                    pageTurnHelper.setChapPageAdId(chapPageAdId);
                }
                handleChapterPageAd(bookPath2);
                return;
            }
            ArrayMap<String, String> baseParams = DeviceInfor.getBaseParams(getActivity());
            baseParams.put("p1", Account.getInstance().getUserID());
            baseParams.put("user", Account.getInstance().getUserName());
            baseParams.put("type", String.valueOf(1));
            baseParams.put("adid", msgStrs.str1);
            baseParams.put("posid", bookProvider.getBookItem().mBookID + "_pos_" + bookProvider.getCurrChapIndex());
            AdManager.getInstance().reportLog(getActivity(), 0, baseParams);
        }
        BookContext bookContext = bookProvider;
        if (bookContext == null || bookContext.getBookItem() == null) {
            return;
        }
        String bookName = bookProvider.getBookItem().mName;
        String.valueOf(bookProvider.getBookItem().mBookID);
    }

    private void finishWithOpenFail(int code, String message) {
        finishWithFailure(code, message, "");
    }

    private void unregisterReceiver2() {
        PluginRely.unregisterReceiverLocalBroadCast(br);
    }

    /**
     * Created lazily. The view is detached from any current parent before being returned, because
     * Android throws IllegalStateException when a view that already has a parent is added again.
     */
    private View getAudioLayout() {
        if (bookBrowserAudioLayout == null) {
            initAudioLayout();
        }
        RelativeLayout layout = bookBrowserAudioLayout;
        if (layout != null) {
            ViewParent parent = layout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(bookBrowserAudioLayout);
            }
        }
        return bookBrowserAudioLayout;
    }

    /**
     * Returns null unless detail data is present, the book is open and the activity is alive. The
     * screen direction is stored under the key "screen_duration", and readers of the bundle use
     * that key.
     */
    private Bundle getBookDetailAdPrefaceBundle() {
        if (bookDetailData != null && layoutCore != null && layoutCore.isBookOpened() && getActivity() != null && !getActivity().isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_show_detail_read_preface", isNotifyOnScroll);
            bundle.putString("book_detail_data", bookDetailData);
            bundle.putBoolean("isPreface", true);
            int bookEffectMode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
            int screenDirection = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
            bundle.putBoolean("is_auto_scrolling", layoutCore.mIsAutoScrolling);
            bundle.putInt("book_effect_mode", bookEffectMode);
            bundle.putInt("screen_duration", screenDirection);
            TtsController ttsController = this.ttsController;
            boolean isPlayingTts = true;
            if (ttsController == null || !ttsController.isPlaying()) {
                isPlayingTts = false;
            }
            bundle.putBoolean("is_playing_tts", isPlayingTts);
            bundle.putBoolean("is_vlayout", isVerticalLayout());
            return bundle;
        }
        return null;
    }

    /**
     * Returns 0 when there is no provider, which cannot be told apart from the first chapter.
     */
    private int getCurrentChapIndex() {
        BookContext bookContext = this.bookProvider;
        return bookContext != null ? bookContext.getCurrChapIndex() : 0;
    }

    /**
     * Returns null until the book is open and while the activity is finishing. The arguments to
     * AdUtil.getReadPageAdBundle are positional, so their order must match that method's
     * signature.
     */
    private Bundle getReadPageAdBundle() {
        if (layoutCore == null || !layoutCore.isBookOpened() || getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        boolean isGuideShowing = isGuideShowing();
        String bookId = getBookId();
        String bookName = getBookName();
        int chapterPos = bookProvider.toChapterPos(layoutCore.getChapIndexCur());
        float pageMinPercentInChapter = layoutCore.getPageMinPercentInChapter();
        boolean hasPrevChap = layoutCore.hasPrevChap();
        boolean isAutoScrolling = layoutCore.mIsAutoScrolling;
        boolean isChapTailPageCur = layoutCore.isChapTailPageCur();
        int bookEffectMode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        int screenDirection = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
        boolean notInShelf = !getIsAddShelf();
        boolean hasAdItem = hasAdItem();
        boolean enableVolumeKey = ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey;
        boolean hasLoadedBook = hasLoadedBook();
        TtsController ttsController = this.ttsController;
        return AdUtil.getReadPageAdBundle(isGuideShowing, bookId, bookName, chapterPos, "", pageMinPercentInChapter, hasPrevChap, isAutoScrolling, enableVolumeKey, isChapTailPageCur, bookEffectMode, hasLoadedBook, screenDirection, ttsController != null && ttsController.isPlaying(), true, isVerticalLayout(), isNoBook(), isTokenExpired(), notInShelf, hasAdItem);
    }

    /**
     * Free-mode ads always use orientation 0, whatever the reader setting.
     */
    private int getScreenOrigin() {
        if (isFreeModeShowAd()) {
            return 0;
        }
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection;
    }

    public static void accessApplyBookRecord(BookBrowserFragment fragment, BookRecord record) {
        fragment.applyBookRecord(record);
    }

    public static void accessRefreshReadPage(BookBrowserFragment fragment) {
        fragment.refreshReadPage();
    }

    public static boolean accessSetAutoBackEnabled(BookBrowserFragment fragment, boolean enabled) {
        fragment.isAutoBackEnabled = enabled;
        return enabled;
    }

    public static int accessGetLastChapterIndex2(BookBrowserFragment fragment) {
        return fragment.lastChapterIndex2;
    }

    public static void accessShowMenuBar(BookBrowserFragment fragment, ReadMenu_Bar bar) {
        fragment.showMenu();
    }

    /**
     * The proxy is created once and reused. If it is still null, no view is added and no extras
     * are set.
     */
    private void handleReadEndAd(String bookId, int position) {
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }
        AdProxy proxy = adProxy;
        if (proxy != null) {
            adView = addAdView(proxy, "READ_END", adContainer);
            AdUtil.setExtras(adView, bookId, getBookName(), hasLoadedBook());
        }
    }

    /**
     * Playback is stopped before checking whether a backward turn is possible, so it stops even
     * when the first-page toast is shown.
     */
    private final void handlePageTurnBack() {
        if (AppStateUtil.isTwsMode()) {
            twsManager.exitTwsQuietly();
        } else {
            ttsController.stopAndRecord(BID.TTSStopBy.reachEnd, true);
        }
        if (layoutCore == null || !canTurnBack() || layoutCore.mIsAutoScrolling) {
            APP.showToast(com.vellelor.iReaderFree.R.string.tip_already_first_page);
            return;
        }
        // Exiting takes two swipes within 1000 ms. For example, swipes at t=0 and t=800 exit.
        // Swipes at t=0 and t=1500 only show the toast again and reset the timer to 1500.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastBackPressTime > 1000) {
            toast = ToastUtil.showToast("再次滑动退出阅读器");
            lastBackPressTime = currentTimeMillis;
            return;
        }
        onBackPress();
    }

    /**
     * The result code is RESULT_CANCELED while isLoading is true, and 4 otherwise.
     * The code and message go both to the result intent and into bookStyleConfig.
     * openErrorReported is set before the error is shown.
     */
    private void finishWithFailure(int code, String message, String detail) {
        int resultCode = isLoading ? Activity.RESULT_CANCELED : 4;
        Intent intent = new Intent();
        intent.putExtra("OpenFailCode", code);
        intent.putExtra("OpenFailMessage", message);
        setResult(resultCode, intent);
        bookStyleConfig.code = code;
        bookStyleConfig.msg = message;
        openErrorReported = true;
        showOpenError(detail);
    }

    /**
     * Vote data is set before hot info, with position passed through to setHotInfo.
     */
    private void setChapterFooterData(ChapterFooterView chapterFooterView, ChapterVoteManager.VoteInfo voteInfo, int position) {
        chapterFooterView.setVoteData(voteInfo);
        chapterFooterView.setHotInfo(mPresenter.getChapterIds(), position);
    }

    public static BookRecord accessFindBookRecord(BookBrowserFragment fragment, String key) {
        return fragment.findBookRecord(key);
    }

    public static int accessSetLastChapterIndex2(BookBrowserFragment fragment, int index) {
        fragment.lastChapterIndex2 = index;
        return index;
    }

    public static String accessSetBookIdText(BookBrowserFragment fragment, String text) {
        fragment.bookIdText = text;
        return text;
    }

    /**
     * All three managers are rebuilt on every call. The book-detail manager receives
     * bookDetailData as it is at the moment of the call.
     */
    private void initAdPosManagers() {
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }
        this.adPosManager2 = AdUtil.getAdPosManager(adProxy, getActivity(), "AD_POS_READ_PREFACE", getHandler());
        this.adPosManager = AdUtil.getAdPosManager(adProxy, getActivity(), "AD_POS_PAGE_PATCH", getHandler());
        this.adPosManager3 = AdUtil.getBookDetailPosManager(adProxy, getActivity(), "AD_POS_BOOK_DETAIL_PREFACE", getHandler(), this.bookDetailData);
        LOG.E("KLM", "initAdPosManager；；" + adProxy + "；；" + this.adPosManager2 + "；；" + this.adPosManager);
    }

    /**
     * Handles a page turn at the book's edge. It stops TWS or TTS first, then runs a chain of
     * guards, and only then opens the neighbouring book with the opposite direction flag.
     * drmDialogShown is set before any guard, so it stays true even when the turn is dropped.
     */
    private final void handlePageTurn(boolean forward) {
        if (Util.inQuickClick()) {
            return;
        }
        drmDialogShown = true;
        // Captured before TTS is stopped below. A turn made while TTS was playing therefore stops
        // playback but is still rejected by the check further down.
        boolean isNotPlaying = !ttsController.isStatus(TTSStatus.Play);
        if (AppStateUtil.isTwsMode()) {
            twsManager.exitTwsQuietly();
        } else if (ttsController.isTtsEnabledNow()) {
            ttsController.stopAndRecord(BID.TTSStopBy.reachEnd, true);
        }
        if (bookProvider.isBookInvalid()) {
            return;
        }
        releaseTtsSession();
        releaseChapterLoader();
        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            PluginRely.showToast(com.vellelor.iReaderFree.R.string.teenagers_mode_last_page);
            return;
        }
        // turns within one second of the last one are ignored
        boolean isQuickTurn = System.currentTimeMillis() - sLastLoadTime > 0 && System.currentTimeMillis() - sLastLoadTime < 1000;
        // sLastLoadTime is updated only after a turn goes through, so rejected attempts do not
        // restart the one-second window.
        if (layoutCore.mIsAutoScrolling || !isNotPlaying || isQuickTurn || !AppStateUtil.isPageTurnAllowed()) {
            return;
        }
        openBookOverPage(!forward);
        sLastLoadTime = System.currentTimeMillis();
    }

    public static WindowReadFontList accessGetFontListWindow(BookBrowserFragment fragment) {
        return fragment.fontListWindow;
    }

    public static void accessInitReadListeners(BookBrowserFragment fragment) {
        fragment.setTouchListeners();
    }

    public static CommonWindow accessGetCommonWindow(BookBrowserFragment fragment) {
        return fragment.commonWindow;
    }

    public static int accessGetLastChapterIndex3(BookBrowserFragment fragment) {
        return fragment.lastChapterIndex3;
    }

    public static void accessSaveBookInfo(BookBrowserFragment fragment, Bundle bundle) {
        fragment.saveBookInfo(bundle);
    }

    public static boolean sInBookBrowser;
    public ReadPageManager readPageManager;
    public ReadMenuHelper readMenuHelper;
    public ReadTask readTask;
    public NoteBubbleWindow noteBubbleWindow;
    public String adPositionId;
    public boolean surfaceChanged;
    /**
     * Stays -1 until the first real size change stores a height.
     */
    public int surfaceHeight = -1;

    public static class FooterTextHolder extends BaseIdeaHolder {
        public TextView title;
    }

    private void requestChapter(String year_status) {
        // Nothing is requested in teenager mode or without a presenter.
        if (TeenagersModeManager.getInstance().isTeenagersMode()) return ;
        if (null == mPresenter)
            return;
        // The load start time is recorded only with the backup DB enabled, no backup-DB opening in
        // progress and no other pages opened.
        if (BakDbManager.isEnabled() && !ConfigMgr.getInstance().mBakDBBookOpening && !hasOpenedOtherPages)
            loadStartTime = System.currentTimeMillis();
        mPresenter.loadPendants(year_status);
    }

    private void initAudioLayout() {
        if (TeenagersModeManager.getInstance().isTeenagersMode()) return;
        bookBrowserAudioLayout = new BookBrowserAudioLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // There is a 20dp margin on each side.
        layoutParams.rightMargin = layoutParams.leftMargin = Util.dipToPixel2(20);
        layoutParams.gravity = Gravity.BOTTOM;
        // Screens under 900 high use 22% as the bottom margin, for example 800 gives 176. Taller
        // ones use 25%, so 1920 gives 480.
        if (PluginRely.getDisplayHeight() < 900) {
            layoutParams.bottomMargin = (int) (0.22f * PluginRely.getDisplayHeight());
        } else {
            layoutParams.bottomMargin = (int) (0.25f * PluginRely.getDisplayHeight());
        }
        bookBrowserAudioLayout.setLayoutParams(layoutParams);
        // The layout is built invisible and is not attached here.
        bookBrowserAudioLayout.setVisibility(View.INVISIBLE);
    }

    private boolean isTokenExpired() {
        // An expire time of -1 for the current chapter counts as expired. A null core counts as
        // not expired.
        return layoutCore != null && layoutCore.getTokenExpireTime(layoutCore.getChapIndexCur()) == -1L;
    }

    private final void onReachEnd(boolean reachEnd) {
        LOG.D("READING_onJNIEventNavigationSuccess", "reachEnd: " + reachEnd);
        if (bookProvider!=null){
            BookShelfItems.getInstance().currReadPosition=bookProvider.getCurrReadPostion();
        }
        // Once isFullScreen is true it stays true; a later call with reachEnd false cannot clear
        // it.
        isFullScreen = reachEnd | isFullScreen;
        drmDialogShown = false;
        if (navigationCallback != null) {
            navigationCallback.onNavigationSuccess();
        }
        if (ttsController.hasPlayer()) ttsController.showUpdateNotification();
        if (galleryManager != null) galleryManager.refresh();
        if (bookProvider instanceof ChapterEndAdBase) ((ChapterEndAdBase) bookProvider).updateEndAd();
        // currentChapter holds the 1-based chapter number, while getChapIndexCur() is 0-based. It
        // starts at -1, so the first navigation always loads chapter ideas and refreshes the
        // widget.
        if (currentChapter != layoutCore.getChapIndexCur() + 1) {
            currentChapter = layoutCore.getChapIndexCur() + 1;
            ideaManager.loadChapterIdeas(currentChapter, configChangeListener);
            if (readWidget != null) {
                readWidget.refresh(getCurrentChapIndex());
            }
        }
        int index = bookProvider.getCurrChapIndex();
        if (currentChapterIndex != index) {
            // adPageIndex is compared against the 1-based number of the new chapter. If it is
            // already set (above -1) and points at any other chapter, it is reset to -1.
            if (adPageIndex > -1 && adPageIndex != index + 1) {
                adPageIndex = -1;
            }
            // Chapter id, TWS chapter and audio preload are only updated when the chapter index
            // actually changes, not on every page turn.
            currentChapterIndex = index;
            setBookIndex(currentChapterIndex);
            if (twsManager != null && AppStateUtil.isTwsEnabled()) {
                twsManager.setChapterId(getCurChapterItemId());
                if (twsManager.isPlayingState()) {
                    twsManager.preloadChapterAudio(getCurChapterItemId());
                }
            }
        }
        //记录章节阅读时长
        if (ttsController != null && ttsController.isPlaying()) {
            chapterReadDuration.appendChapter(String.valueOf(getCurChapterItemId()));
        } else {
            readDuration.appendChapter(String.valueOf(getCurChapterItemId()));
        }
        if (layoutCore.isHtmlFeePageCur()) {
            Map<String, String> extMap = new ArrayMap<>();
            extMap.put("page_type", "reading");
            extMap.put("page_name", String.valueOf(bookProvider.getBookItem().mName));
            extMap.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
            extMap.put("cli_res_type", "show");
            extMap.put("block_type", "inset_page");
            extMap.put("block_name", "\u7ae0\u8282\u63d2\u9875");
            BEvent.showEvent(extMap,true,null);
        }
        // This runs one second later and reads layoutCore and the flags at run time, not at the
        // moment of navigation.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isLastPage = layoutCore.isChapTailPageCur();
                // && binds tighter than ||, so this is (tail page and drift bottle not restrained)
                // or isChapterLoaded or hasChapterJumped.
                if (isLastPage && !Utils.restrainDriftBottle || isChapterLoaded||hasChapterJumped) {
                    if (bookProvider != null) {
                        sendChapterRequest(BookBrowserFragment.this,bookProvider.getCurrChapIndex(), 1, isLastPage,null);
                        hasChapterJumped = false;
                        // A request made on a tail page leaves isChapterLoaded true, so the next
                        // navigation also sends a request even when it is not on a tail page.
                        isChapterLoaded = isLastPage;
                    }
                }
                // The restraint is cleared after every delayed check, so it only suppresses a
                // single request.
                Utils.restrainDriftBottle = false;
            }
        }, 1000L);
        // The top bar or auto scroll step runs only in effect mode 0.
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 0) {
            autoScrollOrShowTopBar();
        }
        ReadTimeTracker readTimeTracker;
        if (ttsController != null && ttsController.isPlaying()) {
            // The TTS tracker must be ensured before bookRecord is read, otherwise bookRecord may
            // still be null here.
            ensureTtsReadTracker();
            readTimeTracker = bookRecord;
        } else {
            readTimeTracker = readingTracker;
        }
        if (readTimeTracker != null) {
            // !hasNextChap() tells the tracker this page belongs to the last chapter.
            readTimeTracker.onPageChanged(bookProvider.getChapterId(layoutCore.getChapIndexCur()), 0, !layoutCore.hasNextChap(),
                    layoutCore.getPageMinPercentInChapter(), layoutCore.getPageMaxPercentInChapter());
        }
        if (null != mPresenter) {
            mPresenter.notifyCoinCountDown(6, null);
        }
        // The dialog is shown only when all four conditions hold at once: free mode, no book, no
        // network and a reward video needed.
        if (PluginRely.isCurrentFreeMode() && isNoBook() && !DeviceInfor.isNetworkAvailable(getActivity())
                && ChapterPayManager.needRewardVideo(isTtsActive())) {
            AdUtil.showLocalBookRewardVideoWithNetDialog();
        }
    }

    private void updateStatusBarMode() {
        // The light status bar is used unless that theme is active or the system bar is shown.
        if (!"theme_bg_yejian7".equals(ConfigMgr.getInstance().getReadConfig().mUseTheme) && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getCoverFragmentManager().setStatusLightMode(this, true);
        } else {
            getCoverFragmentManager().setStatusLightMode(this, false);
        }
    }

    private void showFooterError(ListView listView, View footerView, String errorText) {
        // Without a footer on the list, the error is not shown at all.
        if (listView.getFooterViewsCount() > 0) {
            footerView.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.GONE);
            TextView footer = (TextView) footerView.findViewById(R.id.idea_list_view_foot_fail_txt);
            footer.setVisibility(View.VISIBLE);
            footer.setText(errorText);
        }
    }

    /**
     * Static accessors for this fragment's fields. The setters return the value they were given.
     */
    public static WindowReadFontList setFontListWindow(BookBrowserFragment fragment, WindowReadFontList window) {
        fragment.fontListWindow = window;
        return window;
    }

    public static void doUpdateChapterState(BookBrowserFragment fragment, int index, boolean flag) {
        fragment.updateChapterState(index, flag);
    }

    public static WindowWebView getWebWindow(BookBrowserFragment fragment) {
        return fragment.webWindow;
    }

    public static int setSurfaceHeight(BookBrowserFragment fragment, int height) {
        fragment.surfaceHeight = height;
        return height;
    }

    public static ReadTask getReadTask(BookBrowserFragment fragment) {
        return fragment.readTask;
    }

    private void initLayoutCore() {
        bookView = (BookView) rootView.findViewById(R.id.bookview);
        // The core and its main view are created once, and both callbacks are set before the view
        // is built. Later calls only refresh the fine-book flag, the TTS/TWS core and the font
        // setting.
        if (layoutCore == null) {
            (layoutCore = new LayoutCore()).setEventCallback(this);
            layoutCore.setTokenLoader(this);
            MainView mainView = layoutCore.createMainView(getContext());
            setupMainView(mainView);
            bookView.addView(mainView);
            refreshLayoutSize();
            initCoreStyle();
            initCoreState();
        }
        layoutCore.setFineBook(bookProvider.isFineBook());
        ttsController.setCore(layoutCore);
        twsManager.setCore(layoutCore);
        // The searcher and its listener are created once per fragment.
        if (searcher == null) {
            searcher = new Searcher(layoutCore);
            setupSearchListener();
        }
        // Non-fine books always use the system font. Fine books follow the EPUB font switch.
        if (bookProvider.isFineBook()) {
            layoutCore.setIsMainTextUseSystemFont(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont);
        } else {
            layoutCore.setIsMainTextUseSystemFont(true);
        }
        bookView.setOnSizeChangedListener(new BookView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                BookBrowserFragment.setMeasurePending(BookBrowserFragment.this, false);
                // Only a real change to positive dimensions is handled. A 0 width or height, or a
                // repeat of the stored size, is ignored.
                if ((BookBrowserFragment.getSurfaceWidth(BookBrowserFragment.this) != width
                        || BookBrowserFragment.getSurfaceHeight(BookBrowserFragment.this) != height) && width > 0 && height > 0) {
                    // tell the ad position manager about the new reading area
                    if (BookBrowserFragment.getAdPosManager(BookBrowserFragment.this) != null
                            && !TextUtils.isEmpty(BookBrowserFragment.getAdPositionId(BookBrowserFragment.this))) {
                        // The ad manager is told the measured size before the new surface size is
                        // stored and the core is resized.
                        Bundle bundle = new Bundle();
                        bundle.putString("transact_command", "command_measure_view");
                        bundle.putInt("book_measure_width", bookView.getMeasuredWidth());
                        bundle.putInt("book_measure_height", bookView.getMeasuredHeight());
                        bundle.putBoolean("book_enable_show_system_bar",
                                ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
                        // Edge width is sent only in real-book mode and only when a ConfigChanger
                        // exists.
                        if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook) {
                            ConfigChanger configChanger = BookBrowserFragment.this.configChanger;
                            if (configChanger != null) {
                                bundle.putInt("book_edge_width", configChanger.getBookSideWidth());
                            }
                        }
                        BookBrowserFragment.getAdPosManager(BookBrowserFragment.this).transact(bundle, null);
                    }
                    BookBrowserFragment.setSurfaceWidth(BookBrowserFragment.this, width);
                    BookBrowserFragment.setSurfaceHeight(BookBrowserFragment.this, height);
                    refreshLayoutSize();
                    BookBrowserFragment.onSurfaceResized(BookBrowserFragment.this);
                    layoutCore.onSurfaceChange(width, height);
                    LOG.E("TAG_READER", "onSurfaceChange");
                    BookBrowserFragment.setSurfaceChanged(BookBrowserFragment.this, true);
                }
            }
        });
    }

    private final void showMessageAt2(final JNIMessageStrs strings, final Rect lastSelectRect) {
        // Null strings are ignored and no tagging window opens.
        if (strings == null) return;
        showTaggingWindow(strings.str1, lastSelectRect, null);
    }

    public static void sendUpdateNoticeEvent(String bookId, String bookName, boolean open) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = bookName;
        data.page_key = bookId;
        data.cli_res_type = "update_notice";
        SimpleArrayMap map=new ArrayMap<>();
        // The ext map carries "open" or "close" for the notice switch.
        map.put("type",open ? "open":"close");
        data.ext = map;
        Util.clickEvent(data);
    }

    public static Searcher getSearcher(BookBrowserFragment fragment) {
        return fragment.searcher;
    }

    public static BookHighLight getHighLight(BookBrowserFragment fragment) {
        return fragment.bookHighLight;
    }

    public static void doRefreshReadView(BookBrowserFragment fragment) {
        callScheduleRestReminder(fragment);
    }

    public static IAdPosManager getAdPosManager(BookBrowserFragment fragment) {
        return fragment.adPosManager3;
    }

    public static ReadTask setReadTask(BookBrowserFragment fragment, ReadTask task) {
        fragment.readTask = task;
        return task;
    }

    private void sendClickEvent(String resType) {
        if (bookProvider != null && bookProvider.getBookItem() != null) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", bookProvider.getBookItem().mName);
            map.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
            map.put("cli_res_type", resType);
            BEvent.clickEvent(map, true, null);
        }
    }

    private void registerTimeReceiver() {
        // The receiver is created and registered at most once per fragment.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // TIME_TICK comes once a minute and only to receivers registered at runtime.
                    // BATTERY_CHANGED is sticky, so its current value arrives right after
                    // registration.
                    if (Intent.ACTION_TIME_TICK.equals(action)) {
                        getTime(BookBrowserFragment.this).setToNow();
                        // Without a layout core, the static setter is used instead of the instance
                        // one.
                        if (layoutCore == null)
                            core.setInformationTimeStatic(getTime(BookBrowserFragment.this).format("%H:%M"));
                        else
                            layoutCore.setInformationTimeParam(getTime(BookBrowserFragment.this).format("%H:%M"));
                        if (getNoteBubbleWindow(BookBrowserFragment.this) != null) {
                            getNoteBubbleWindow(BookBrowserFragment.this).updateNotesIfChanged();
                        }
                    } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        // The float cast keeps the fraction: level 45 with scale 100 gives 0.45,
                        // not 0. Missing extras default to 0 and 100.
                        int currlevel = intent.getIntExtra("level", 0);
                        int total = intent.getIntExtra("scale", 100);
                        if (layoutCore == null)
                            core.setInformationPowerStatic((float) (currlevel) / total);
                        else
                            layoutCore.setInformationPowerParam((float) (currlevel) / total);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // A failed registration is only logged. Clock and battery info then stay unchanged.
            try {
                getActivity().registerReceiver(receiver, intentFilter);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }

    private final void onAdClicked(JNIMessageStrs strs, int x, int y) {
        String adPositionId = strs.str1;
        if (bookProvider instanceof ChapterEndAdBase && !TextUtils.isEmpty(adPositionId)) {
            ((ChapterEndAdBase) bookProvider).onBookIdChanged(adPositionId);
        }
        if (!TextUtils.isEmpty(adPositionId)) {
            // Report type is 2. posid joins the book id and the 0-based chapter index, so book 123
            // at index 4 gives "123_pos_4".
            ArrayMap reportmap = DeviceInfor.getBaseParams(getActivity());
            reportmap.put("p1", Account.getInstance().getUserID());
            reportmap.put("user", Account.getInstance().getUserName());
            reportmap.put("type", String.valueOf(2));
            reportmap.put("adid", adPositionId);
            reportmap.put("posid", bookProvider.getBookItem().mBookID + "_pos_" + bookProvider.getCurrChapIndex());
            AdManager.getInstance().reportLog(getActivity(), 0, reportmap);
        }

        if (bookProvider != null && bookProvider.getBookItem() != null) {
            String bookName = bookProvider.getBookItem().mName;
            String bid = String.valueOf(bookProvider.getBookItem().mBookID);
        }
    }

    /**
     * True only when none of the four controlled overlays is showing and OverlayState reports
     * nothing shown.
     */
    private boolean isNoOverlayShowing() {
        return !mControl.isShowing(900000001) && !mControl.isShowing(900000000) &&
                !mControl.isShowing(800000000) && !mControl.isShowing(900000004)&&!OverlayState.getShowing();
    }

    private void saveNote(String text, boolean isPublic, String cacheNote, boolean cachePublic, boolean cacheSameWithPublic) {
        //如果原先没有笔记,现在笔记是null,相当于空笔记
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(cacheNote)) {
            return;
        }
        //如果笔记没有改变,相当于取消,不需要进行笔记操作
        if (!TextUtils.isEmpty(text) && text.equals(cacheNote) && cachePublic == isPublic) {
            return;
        }
        // Despite its name, cacheEmpty is true when the new text is empty.
        boolean cacheEmpty = TextUtils.isEmpty(text);
        if (!cacheEmpty) {//非空笔记
            BEvent.event("ps_note01");
        }
        if (bookHighLight == null) {
            // If no highlight is held, it is looked up in the database by highlightKeyId. It can
            // still be null after this.
            bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(highlightKeyId);
        }
        if (bookHighLight != null && bookHighLight.mIdea != null) {
            // noteType is 1 for a public note and 2 for a private one.
            bookHighLight.mIdea.noteType = isPublic ? 1 : 2;
            bookHighLight.unique = BookPathUtil.getUnique(BookPathUtil.getBookKey(bookProvider.getBookItem()), bookHighLight.positionS, bookHighLight.positionE);
            // chapterId 0 means the position has not been filled yet. It is then taken from the
            // core, 1-based, and the idea is registered once.
            if (bookHighLight.mIdea.chapterId == 0) {
                bookHighLight.mIdea.chapterId = layoutCore.getHighlightParagraphChapterIndex() + 1;
                bookHighLight.mIdea.paragraphId = layoutCore.getHighlightParagraphID();
                bookHighLight.mIdea.paragraphOffset = layoutCore.getHighlightParagraphSrcOff();
                bookHighLight.mIdea.notesId = bookHighLight.id;
                // When the core has no chapter name, the fallback uses the 1-based chapter number;
                // index 4 gives chapter 5.
                bookHighLight.mIdea.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ?
                        String.format(APP.getString(R.string.idea_from_chapter), bookProvider.getCurrChapIndex() + 1) : layoutCore.getChapterNameCur();
                ideaManager.addIdea(bookHighLight);
            }
        }
        bookProvider.updateHighLightNote(bookHighLight, text);
        // A public save goes through addIdea when the note was public before, is now empty, or
        // matched the public copy.
        if ((cachePublic || cacheEmpty || cacheSameWithPublic) && isPublic) {
            ideaManager.addIdea(bookHighLight);
        } else {
            if (!cacheEmpty) {//非空笔记
                if (!isPublic) {
                    // For a private save, the flag is false when the note was previously public or
                    // matched a non-empty public copy.
                    ideaManager.uploadIdea(bookHighLight, !(cacheSameWithPublic && !cacheEmpty || cachePublic), null);
                } else {
                    // With isPublic set, reaching this branch means cachePublic, cacheEmpty and
                    // cacheSameWithPublic are all false.
                    ideaManager.uploadIdea(bookHighLight, cacheEmpty == cacheSameWithPublic ? true : false, null);
                    if (!cacheEmpty) {
                        ideaManager.syncIdea(bookHighLight, false);
                    }
                }
            } else {
                // An emptied note is deleted only if it did not match the public copy, and synced
                // only if it was not public before.
                if (!cacheSameWithPublic) {
                    ideaManager.deleteIdea(bookHighLight);
                    if (!cachePublic) {
                        ideaManager.syncIdea(bookHighLight, false);
                    }
                }
            }
        }
        // Every path that gets past the two early returns clears the highlight and closes the note
        // window.
        clearHighLight();
        mControl.dissmiss(900000002);
        showCircleGuide(isPublic);
    }

    public static boolean isDragging(BookBrowserFragment fragment) {
        return fragment.isDragging;
    }

    public static BookHighLight setHighLight(BookBrowserFragment fragment, BookHighLight bookHighLight) {
        fragment.bookHighLight = bookHighLight;
        return bookHighLight;
    }

    public static ActionObservable.ActionReceiver getActionReceiver(BookBrowserFragment fragment) {
        return fragment.ideaDeleteReceiver;
    }

    public static String getAdPositionId(BookBrowserFragment fragment) {
        return fragment.adPositionId;
    }

    public static void doHandleUpdateNotice(BookBrowserFragment fragment, String bookId, String bookName, boolean open) {
        sendUpdateNoticeEvent(bookId, bookName, open);
    }

    /**
     * Null, empty and "0" all count as no text.
     */
    private boolean isNonZeroText(String comment) {
        return !TextUtils.isEmpty(comment) && !"0".equals(comment);
    }
    public BookViewController bookViewController;
    public BookViewState bookViewState;
    public ReaderDialogHelper readerDialogHelper;
    public boolean hasOpenError;
    public DictHelper dictHelper;
    public String readSource;
    public WindowBase baseWindow;
    public boolean isLoaded;
    public String statusText = "";
    public boolean isClosing = false;
    public boolean isAdPageShown = false;
    public int touchCount = 0;

    /**
     * String keys for entries in the Bundles exchanged with the web window.
     */
    public class WebBundleKeys {
        public static final String KEY_CALLBACK = "callback";
        public static final String KEY_DATA = "data";
        public static final String KEY_BEFORE_CLOSE = "before_close";
        public static final String KEY_LOCATION = "location";
    }

    /**
     * On a patch page the tap turns to the next page instead of opening the menu. The position
     * argument is not read.
     */
    private final void showBookmarkMenu(int position) {
        if (layoutCore != null && layoutCore.isPatchPageCur()) {
            nextPageAtCenter();
        } else {
            this.openReadMenu();
            BEvent.event("bkmu");
        }
    }

    /**
     * The panel is created once and reused. The close and item listeners are set again on every
     * call, replacing the previous ones.
     */
    private void showCatalogWindow(boolean fromMenu) {
        if (this.chapterNotePanel == null) {
            this.chapterNotePanel = new ChapterNotePanel(this.getActivity());
            this.chapterNotePanel.setIdeaManager(this.ideaManager);
        }

        this.chapterNotePanel.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int status) {
                BookBrowserFragment.getChapterNotePanel(BookBrowserFragment.this).refreshNoteList();
                if (BookBrowserFragment.isSerializedBookOf(BookBrowserFragment.this)) {
                    // Starts empty so the concatenation below turns mBookID into its string form.
                    // "0" is the key used when there is no book item.
                    String bookId = "";
                    if (BookBrowserFragment.this.bookProvider != null && BookBrowserFragment.this.bookProvider.getBookItem() != null) {
                        bookId = bookId + BookBrowserFragment.this.bookProvider.getBookItem().mBookID;
                    } else {
                        bookId = "0";
                    }
                    // Closing the catalog clears the download listener, so progress no longer
                    // reaches the panel after it is gone.
                    BookDownloadManager.getInstance().setDownloadListener(bookId, null);
                } else {
                    Ebk3DownloadManager.getInstance().setEBK3DownloadProgressListener(null);
                }

            }

            @Override
            public void onOpened(int status) {
            }
        });
        this.chapterNotePanel.setListenerItemClick(new NoteItemClickListener() {
            @Override
            public void onItemClick(Object data, Object dataType, int position) {
                // Uses the same window id that showQuitDialog passes to mControl.show.
                BookBrowserFragment.this.mControl.dissmiss(900000001);
                BookBrowserFragment.this.setKnowledgeFloatVisiable(false);
                if (dataType instanceof ChapterItemAdapter) {
                    ChapterItem item = ((ChapterItem) data);
                    BookBrowserFragment.this.layoutCore.onGotoChap(item.getId());
                    FeeManager.getInstance().setPk("CLI_bkmu0901", "chapList");
                    ArrayMap<String, String> map = new ArrayMap<>();
                    // The reported cid is one more than the chapter id, e.g. id 0 is sent as "1".
                    map.put("cid", String.valueOf(item.getId() + 1));
                    BEvent.event("bkmu0901", map);
                } else if (dataType instanceof ChapterListAdapter) {
                    ChapterItemBean chapterBean = ((ChapterItemBean) data);
                    BookBrowserFragment.this.layoutCore.onGotoChap(chapterBean.id);
                    FeeManager.getInstance().setPk("CLI_bkmu0901", "chapList");
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("cid", String.valueOf(chapterBean.id + 1));
                    BEvent.event("bkmu0901", map);
                } else if (dataType instanceof BookMarkAdapter) {
                    BookMark mark = ((BookMark) data);
                    BookBrowserFragment.this.layoutCore.onGotoPosition(mark.mPositon);
                    BEvent.event("bkmarkList");
                    BookBrowserFragment.setToolbarVisible(BookBrowserFragment.this, false);
                } else if (dataType instanceof IdeaAdapter) {
                    // A highlight jumps to its start position (positionS). Any other idea is
                    // treated as a PercentIdeaBean and jumps to its end position (positionE).
                    if (data instanceof BookHighLight) {
                        BookBrowserFragment.this.layoutCore.onGotoPosition(((BookHighLight) data).positionS);
                    } else {
                        BookBrowserFragment.this.layoutCore.onGotoPosition(((PercentIdeaBean) data).positionE);
                    }
                    BEvent.event("notesList");
                }
                // Set after every click, including data types that match none of the branches
                // above.
                BookBrowserFragment.this.hasChapterJumped = true;
            }

            @Override
            public void onItemLongClick(Object data, Object dataType, int position) {
                // A long press on a chapter item does nothing. Only bookmarks and ideas open a
                // menu.
                if (!(dataType instanceof ChapterItemAdapter)) {
                    if (dataType instanceof BookMarkAdapter) {
                        BookBrowserFragment.getChapterNotePanel(BookBrowserFragment.this).showBookMarkMenu(BookBrowserFragment.this.getActivity(), data);
                    } else if (dataType instanceof IdeaAdapter) {
                        BookBrowserFragment.getChapterNotePanel(BookBrowserFragment.this).showIdeaMenu(BookBrowserFragment.this.getActivity(), data, position);
                    }
                }
            }
        });
        // Without a root view the window gets a size of 0 x 0.
        this.chapterNotePanel.showChapListWindow(this.mControl, this.bookProvider, this.layoutCore, this.configChanger.getRenderConfig(), this.rootView == null ? 0 : this.rootView.getWidth(), this.rootView == null ? 0 : this.rootView.getHeight(), this.isBookUnavailable());
        // Positions are applied after showChapListWindow has set up the panel.
        this.chapterNotePanel.setChapSelection(this.adPosList);
        this.mPresenter.loadChapterAsset();
    }

    /**
     * The chapter index is stored as a tag before the content check, so a hidden view still
     * carries its index. The view is shown only when the ad text has non-empty content.
     */
    private void bindChapterFooterAd(ChapterFooterTextLinkView view, ChapFooterCPSAdData data, int index) {
        if (view == null)
            return;
        view.setTag(com.vellelor.iReaderFree.R.id.id_chapter_index, index);
        if (data != null && data.getChapterAdText() != null && !TextUtils.isEmpty(data.getChapterAdText().getContent())) {
            ChapFooterCPSAdData.ChapFooterAdText chapterAdText = data.getChapterAdText();
            view.setVisibility(View.VISIBLE);
            String chapterName = getChapterTitle(index);
            view.bindData(getActivity(), chapterAdText, bookId2, String.valueOf(index), chapterName);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the value it stores, so a caller can set the flag inside an expression.
     */
    public static boolean setDragging(BookBrowserFragment fragment, boolean dragging) {
        fragment.isDragging = dragging;
        return dragging;
    }

    public static void forwardSaveNote(BookBrowserFragment fragment, String text, String remark, int noteType) {
        fragment.shareNote(text, remark, noteType);
    }

    public static void callUpdateFullscreenBackground(BookBrowserFragment fragment) {
        fragment.updateFullscreenBackground();
    }

    public static void forwardSaveRemark(BookBrowserFragment fragment, String text, String remark, boolean flag) {
        fragment.addIdea(text, remark, flag);
    }

    /**
     * Every outcome except the early return below ends in finishReading, so any other button
     * closes the reader.
     */
    private void showAddToShelfDialog() {
        AddShelfStats.reportDialogShow(getBookId(), getBookName());
        APP.showDialogWithNoDismiesListener(APP.getString(com.vellelor.iReaderFree.R.string.add_to_bookshelf),
                APP.getString(com.vellelor.iReaderFree.R.string.wether_add_shelf), new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int what, Object msg) {
                        // When what is 1 and the book is not open, or is in a readable state, the
                        // dialog result is ignored and reading continues.
                        if (what == 1 && (!BookBrowserFragment.isSerializedBookOf(BookBrowserFragment.this)
                                || BookBrowserFragment.isReadableState(BookBrowserFragment.this))) {
                            return;
                        }
                        // 11 reports a confirm. 12 and 13 refresh the layout state and report a
                        // cancel. Any other code except 1 only finishes.
                        if (what != 1) {
                            switch (what) {
                                case 11: {
                                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                                    arrayMap.put("page_type", "reading");
                                    arrayMap.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
                                    arrayMap.put("cli_res_type", "confirm");
                                    arrayMap.put("block_type", "window");
                                    arrayMap.put("block_name", "加入书架弹窗");
                                    BEvent.clickEvent(arrayMap, true, null);
                                    AddShelfStats.reportConfirm(getBookId(), getBookName());
                                    break;
                                }
                                case 12:
                                case 13:
                                    callDeleteBookData(BookBrowserFragment.this);
                                    AddShelfStats.reportCancel(getBookId(), getBookName());
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Code 1 that passes the early-return check is handled like a cancel.
                            callDeleteBookData(BookBrowserFragment.this);
                            AddShelfStats.reportCancel(getBookId(), getBookName());
                        }
                        callExitReader(BookBrowserFragment.this);
                    }

                }, null);
        // Runs 200 ms after the dialog is requested. The helper is fetched again inside run()
        // because it may be null by then.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BookBrowserFragment.getChapterFeeHelper(BookBrowserFragment.this) != null) {
                    BookBrowserFragment.getChapterFeeHelper(BookBrowserFragment.this).refreshState();
                }
            }
        }, 200L);
    }

    private boolean isDictPluginInstalled2() {
        // Short-circuit order matters: isInstall is reached only when the holder exists and the
        // plugin.meta file is present.
        return dictPlugin != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta") && dictPlugin.isInstall(0.0, false);
    }

    private final void stopAutoScroll2() {
        layoutCore.onStopAutoScroll();
    }

    /**
     * closeBook decides whether deleteBookData runs before finishReading. With showAd, closing
     * depends only on the ad callback. Otherwise it depends on the confirm window's buttons.
     */
    private void showQuitDialog(final boolean closeBook, boolean showAd) {
        if (showAd) {
            // The proxy is created on first use and kept for later calls. It can still be null
            // after creation, which is checked next.
            if (adProxy == null) {
                adProxy = ProxyFactory.createProxy(AdProxy.class);
            }

            AdProxy proxy = adProxy;
            // topAdView is assigned inside the condition, so it keeps the new banner (or null)
            // even when nothing is loaded.
            if (proxy != null
                    && (topAdView = proxy.getAdView("QUIT_READING_BANNER", PluginRely.getCurrActivity(), getHandler())) != null) {
                Bundle request = new Bundle();
                request.putString("book_id", getBookId());
                topAdView.setExtras(request);
                AdUtil.loadAd(topAdView, new Callback() {
                    @Override
                    public void onReply(Bundle result, Object... args) {
                        // A null result does nothing. quit_banner_show and close_book are read
                        // independently, so one reply can both report and close.
                        if (result != null) {
                            if (result.getBoolean("quit_banner_show")) {
                                LOG.E("退出阅读banner", "唤起弹窗");
                                BackConfirmStats.reportQuitReading();
                            }

                            // The reader closes only when the ad reply sets close_book. Otherwise
                            // it stays open.
                            if (result.getBoolean("close_book")) {
                                LOG.E("退出阅读banner", "关书");
                                if (closeBook) {
                                    callDeleteBookData(BookBrowserFragment.this);
                                }
                                callExitReader(BookBrowserFragment.this);
                            }

                        }
                    }
                });
            }
        } else {
            BackConfirmStats.reportQuitReading();
            WindowBackConfirm confirm = new WindowBackConfirm(getActivity());
            confirm.setOnBottomBtnClickListener(new WindowBackConfirm.OnBottomBtnClickListener() {
                @Override
                public void onExitClick() {
                    if (closeBook) {
                        callDeleteBookData(BookBrowserFragment.this);
                    }
                    // Each button reports its click only when the presenter and its back-confirm
                    // bean exist. Closing the reader does not depend on that.
                    if (getFragmentPresenter(BookBrowserFragment.this) != null && ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean() != null) {
                        BackConfirmStats.reportClick(true, getBookId(), getBookName(), String.valueOf(((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean().windowId), ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean().windowName, "");
                    }
                    confirm.close();
                    callExitReader(BookBrowserFragment.this);
                }

                @Override
                public void onGoLookClick() {
                    if (closeBook) {
                        callDeleteBookData(BookBrowserFragment.this);
                    }
                    if (getFragmentPresenter(BookBrowserFragment.this) != null && ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean() != null) {
                        BackConfirmStats.reportClick(false, getBookId(), getBookName(), String.valueOf(((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean().windowId), ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean().windowName, "confirm");
                    }
                    // Turned off before the URL opens, for the same buttons that jump away from
                    // the shelf.
                    BookShelfFragment.animationEnabled = false;
                    // Without a back-confirm bean there is no URL to open, and the reader just
                    // closes.
                    if (getFragmentPresenter(BookBrowserFragment.this) != null && ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean() != null) {
                        ActivityLauncher.openUrl(true, getActivity(), ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean().jumpUrl, null, -1, true);
                    }
                    callExitReader(BookBrowserFragment.this);
                }

                @Override
                public void onPicClick() {
                    if (closeBook) {
                        callDeleteBookData(BookBrowserFragment.this);
                    }
                    if (getFragmentPresenter(BookBrowserFragment.this) != null && ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean() != null) {
                        BackConfirmStats.reportClick(false, getBookId(), getBookName(), String.valueOf(((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean().windowId), ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean().windowName, "pic");
                    }
                    BookShelfFragment.animationEnabled = false;
                    if (getFragmentPresenter(BookBrowserFragment.this) != null && ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean() != null) {
                        ActivityLauncher.openUrl(true, getActivity(), ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBackConfirmBean().jumpUrl, null, -1, true);
                    }
                    callExitReader(BookBrowserFragment.this);
                }
            });
            // Shown before the title and image are set. Both are read from the presenter's
            // back-confirm bean.
            this.mControl.show(900000001, confirm);
            BackConfirmStats.reportShow(getBookId(), getBookName(), String.valueOf(mPresenter.getBackConfirmBean().windowId), mPresenter.getBackConfirmBean().windowName);
            confirm.setTvTitle(mPresenter.getBackConfirmBean().title);
            confirm.setImageResource(mPresenter.getBackConfirmBean().imageRes);
        }
        // Posted rather than run inline, so the navigation bar is closed after the dialog or
        // banner work is queued, in both branches.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(BookBrowserFragment.this.getActivity());
            }
        });
    }
    public boolean isPageReady;
    public boolean isLocked;
    public MotionEvent pendingMotionEvent = null;

    // Grows the idea dialog to fit its list and animates the change
    private synchronized void adjustIdeaDialogHeight(ListView listView, boolean from) {
        int margin = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int IDEA_DIALOG_LR_MARGIN = getResources().getDimensionPixelSize(R.dimen.dialog_idea_lr_margin);
        int IDEA_DIALOG_BATCH_HEIGHT = Util.dipToPixel(getActivity(), 54);
        CatalogAdapter catalogAdapter = null;
        if (listView.getAdapter() instanceof CatalogAdapter) {
            catalogAdapter = (CatalogAdapter) listView.getAdapter();
        } else if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            catalogAdapter = (CatalogAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        }
        int listViewContetntHeight = IDEA_DIALOG_BATCH_HEIGHT;

        if (catalogAdapter != null && catalogAdapter.getCount() != 0) {
            int MAX_DIALOG_SHOW_COUNT = 3;
            // At most three rows are measured, and the width passed in is double the book view
            // width less the side margin. For example, 1080 and 60 give (1080 - 60) << 1 = 2040.
            listViewContetntHeight = ViewMeasureUtil.measureIdeaListHeight(listView, catalogAdapter, MAX_DIALOG_SHOW_COUNT, (bookView.getMeasuredWidth() - IDEA_DIALOG_LR_MARGIN) << 1);
        }
        // Nothing is resized unless window 900000002 is showing and is a WindowIdea.
        if (mControl.isShowing(900000002)) {
            AbsWindow absWindow = mControl.getWindow(900000002);
            if (absWindow == null || !(absWindow instanceof WindowIdea)) {
                return;
            }
            View contextView = ((WindowIdea) absWindow).getChildAt(0);
            View contextView2 = contextView.findViewById(R.id.idea_dialog_bg_context_view);
            View listControlView = contextView2.findViewById(R.id.idea_dialog_out_list_control);
            // This is the extra height to add: the measured list height less one batch height.
            // With no adapter or an empty one, the list height stays at the batch height, so the
            // extra is 0 and nothing grows.
            int IDEA_DIALOG_MAX_HEIGHT = listViewContetntHeight - IDEA_DIALOG_BATCH_HEIGHT;

            // When growing downward, the extra is capped so the dialog's bottom stays inside the
            // book view. For example, top 900, height 600, extra 300 and view 1700 give 1800 >=
            // 1700, so the extra becomes 1700 - 1500 = 200.
            if (from) {
                int bookViewHeight = bookView.getMeasuredHeight();
                if (((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin + ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).height + IDEA_DIALOG_MAX_HEIGHT >= bookViewHeight) {
                    IDEA_DIALOG_MAX_HEIGHT = bookViewHeight - (((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin + ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).height);
                }
            } else {
                // When growing upward, the extra is capped at the current top margin, so the new
                // top margin cannot go below 0.
                if (IDEA_DIALOG_MAX_HEIGHT > ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin) {
                    IDEA_DIALOG_MAX_HEIGHT = ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin;
                }
            }
            int newTopMargin;

            // Growing upward moves the top edge up by the extra. Growing downward keeps the top
            // edge and lets the bottom extend.
            if (!from) {
                newTopMargin = ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin - IDEA_DIALOG_MAX_HEIGHT;
            } else {
                newTopMargin = ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin;
            }
            // A fresh LayoutParams is built, so only leftMargin and topMargin carry over from the
            // old one. Any other layout rules on this view are not kept.
            RelativeLayout.LayoutParams contextViewLayoutParams = new RelativeLayout.LayoutParams(contextView.getWidth(), contextView.getHeight() + IDEA_DIALOG_MAX_HEIGHT);
            contextViewLayoutParams.leftMargin = ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).leftMargin;
            contextViewLayoutParams.topMargin = newTopMargin;
            contextView.setLayoutParams(contextViewLayoutParams);
            contextView2.setLayoutParams(new RelativeLayout.LayoutParams(contextView2.getWidth(), contextView2.getHeight()
                    + IDEA_DIALOG_MAX_HEIGHT));
            // The list control view is only resized when growing upward.
            if (!from && null != listControlView) {
                listControlView.setLayoutParams(new RelativeLayout.LayoutParams(listControlView.getWidth(), listControlView.getHeight() + IDEA_DIALOG_MAX_HEIGHT));
            }
            ViewGroup.LayoutParams listViewLayoutParams = listView.getLayoutParams();
            listViewLayoutParams.height = listView.getHeight() + IDEA_DIALOG_MAX_HEIGHT;
            listView.setLayoutParams(listViewLayoutParams);
            if (from) {
                View FLDialogClickDisAppear = contextView2.findViewById(R.id.idea_dialog_bottom_click_layout_up);
                if (null != contextView2 && null != FLDialogClickDisAppear) {
                    animateViews(new View[]{contextView2, FLDialogClickDisAppear}, new int[]{contextView2.getHeight(), 0}, new int[]{contextView2.getHeight() + IDEA_DIALOG_MAX_HEIGHT, 0}, new int[]{0, ((RelativeLayout.LayoutParams) FLDialogClickDisAppear.getLayoutParams()).topMargin}, new int[]{0, ((RelativeLayout.LayoutParams) FLDialogClickDisAppear.getLayoutParams()).topMargin + IDEA_DIALOG_MAX_HEIGHT}, 300);
                }
            } else {
                View FLDialogClickDisAppear = contextView2.findViewById(R.id.idea_dialog_bottom_click_layout_down);
                if (null != contextView2 && null != FLDialogClickDisAppear && null != listControlView) {
                    animateViews(new View[]{contextView2, FLDialogClickDisAppear, listControlView}, new int[]{contextView2.getHeight(), 0, listControlView.getHeight()}, new int[]{contextView2.getHeight() + IDEA_DIALOG_MAX_HEIGHT, 0, listControlView.getHeight()
                            + IDEA_DIALOG_MAX_HEIGHT}, new int[]{((RelativeLayout.LayoutParams) contextView2.getLayoutParams()).topMargin + IDEA_DIALOG_MAX_HEIGHT + margin, ((RelativeLayout.LayoutParams) FLDialogClickDisAppear.getLayoutParams()).topMargin, 0},
                            new int[]{((RelativeLayout.LayoutParams) contextView2.getLayoutParams()).topMargin + margin, ((RelativeLayout.LayoutParams) FLDialogClickDisAppear
                                    .getLayoutParams()).topMargin + IDEA_DIALOG_MAX_HEIGHT, 0}, 300);
                }
            }
        }
    }

    public static void callOpenChapterAt(BookBrowserFragment fragment, int chapterIndex) {
        fragment.openChapterAt(chapterIndex);
    }

    public static IAdPosManager getAdPosManager2(BookBrowserFragment fragment) {
        return fragment.adPosManager;
    }

    /**
     * This returns the value it was passed, so the call can be used inside an expression.
     */
    public static boolean setLocked(BookBrowserFragment fragment, boolean locked) {
        fragment.isLocked = locked;
        return locked;
    }

    /**
     * A return value of 0 means no dialog was shown. In that case the runnable runs at once and
     * onDialogShown is not called.
     */
    private void showAppDialog(final boolean s, final Runnable runnable) {
        if (GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
            @Override
            public void onButtonClick(int ret) {
                if (s) {
                    callDeleteBookData(BookBrowserFragment.this);
                }
                callExitReader(BookBrowserFragment.this);
                // Closing the navigation bar is posted, so it runs after the click callback and
                // the reader exit have returned.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SystemBarUtil.closeNavigationBar(getActivity());
                    }
                });
            }
        }) == 0) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        BakDbManager.onDialogShown();
    }

    /**
     * The gesture detector is always created, but the touch listener is attached only when both
     * the provider and the book view exist.
     */
    private void initTouchHandling() {

        gestureDetector = new GestureDispatcher(new GestureHandler());
        if (bookProvider != null && bookView != null) {
            bookView.setLongClickable(true);
            bookView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch, of any kind, refreshes the TTS active time.
                    ttsController.updateActiveTime();
                    int action = event.getAction();
                    // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and
                    // ACTION_POINTER_UP compare correctly when several fingers are down.
                    action = action & MotionEvent.ACTION_MASK;
                    if (action == MotionEvent.ACTION_DOWN && readWidget!=null) {
                        readWidget.closeMenu();
                    }
                    int pointerCount = event.getPointerCount();

                    // With several fingers down, handlers are tried in order: idea multi-point
                    // mode first, then a pinch image in the gallery, then a two-finger press in
                    // the layout core.
                    if (pointerCount > 1) {
                        if (getIndexMenuBar(BookBrowserFragment.this) != null && (getIndexMenuBar(BookBrowserFragment.this).getIsMutilPoint() || getIndexMenuBar(BookBrowserFragment.this).isMultiPointMode())) {
                            // The saved first press is replayed before the current event, so this
                            // handler sees the gesture from its start. The copy is then recycled
                            // and cleared so it is replayed only once.
                            if (getLastMotionEvent(BookBrowserFragment.this) != null) {
                                getIndexMenuBar(BookBrowserFragment.this).handleTouchEvent(v, getLastMotionEvent(BookBrowserFragment.this));
                                getLastMotionEvent(BookBrowserFragment.this).recycle();
                                setLastMotionEvent2(BookBrowserFragment.this, null);
                            }
                            boolean sth = getIndexMenuBar(BookBrowserFragment.this).handleTouchEvent(v, event);
                            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                                getIndexMenuBar(BookBrowserFragment.this).setIsMutilPoint(false);
                            }
                            return sth;
                        } else if (getGalleryManager(BookBrowserFragment.this) != null && getGalleryManager(BookBrowserFragment.this).getCurrPinchImageView() != null) {
                            // The saved pointer-down copy is replayed to the pinch view once, then
                            // recycled and cleared.
                            if (lastMotionEvent != null) {
                                getGalleryManager(BookBrowserFragment.this).getCurrPinchImageView().onTouchEvent(lastMotionEvent);
                                lastMotionEvent.recycle();
                                lastMotionEvent = null;
                            }
                            return getGalleryManager(BookBrowserFragment.this).getCurrPinchImageView().onTouchEvent(event);
                        } else if (action == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 2) {
                            boolean b = layoutCore.onTwoFingerPress((int) (event.getX(0)), (int) (event.getY(0)), (int) (event.getX(1)), (int) (event.getY(1)));
                            if (b) {
                                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                                    // The event is turned into a cancel before the gesture
                                    // detector sees it, so the detector ends any one-finger
                                    // gesture it was tracking. The copies made below therefore
                                    // start as a cancel and must be set back to
                                    // ACTION_POINTER_DOWN.
                                    event.setAction(MotionEvent.ACTION_CANCEL);
                                    getGestureDetector(BookBrowserFragment.this).onTouchEvent(event);
                                }

                                setLastMotionEvent2(BookBrowserFragment.this, MotionEvent.obtain(event));
                                getLastMotionEvent(BookBrowserFragment.this).setAction(MotionEvent.ACTION_POINTER_DOWN);
                                lastMotionEvent = MotionEvent.obtain(event);
                                lastMotionEvent.setAction(MotionEvent.ACTION_POINTER_DOWN);
                                return true;
                            }
                        }
                    }
                    if (pointerCount == 1) {
                        // The gallery keeps receiving events once it has taken a gesture (the
                        // hasScrolled flag on any non-DOWN event), or when the touch lands on it.
                        if (getGalleryManager(BookBrowserFragment.this) != null && (event.getAction() != MotionEvent.ACTION_DOWN && hasScrolledOf(BookBrowserFragment.this) || getGalleryManager(BookBrowserFragment.this).isTouchOnGallery(event))) {
                            if (getLastMotionEvent2(BookBrowserFragment.this) != null) {
                                getGalleryManager(BookBrowserFragment.this).handleTouchEvent(getLastMotionEvent2(BookBrowserFragment.this));
                                getLastMotionEvent2(BookBrowserFragment.this).recycle();
                                setLastMotionEvent(BookBrowserFragment.this, null);
                            }
                            boolean sth = getGalleryManager(BookBrowserFragment.this).handleTouchEvent(event);
                            if (sth) {
                                // The flag stays set while the gesture goes on and clears on
                                // cancel, up or outside. If the gallery does not consume the
                                // event, handling falls through to the code below.
                                setHasScrolled(BookBrowserFragment.this, event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_OUTSIDE);
                                return sth;
                            }
                        } else {
                            setHasScrolled(BookBrowserFragment.this, false);
                        }

                        // 保存第一次按下的点
                        if(action == MotionEvent.ACTION_DOWN && pointerCount == 1){
                            setLastMotionEvent(BookBrowserFragment.this, MotionEvent.obtain(event));
                            getLastMotionEvent2(BookBrowserFragment.this).setAction(MotionEvent.ACTION_DOWN);
                        }
                    }
                    // Events reach the gesture detector only while isReadyToDraw is false.
                    // Otherwise this listener returns false and leaves the event unconsumed.
                    if (!isReadyToDraw(BookBrowserFragment.this)) {
                        return getGestureDetector(BookBrowserFragment.this).onTouchEvent(event);
                    } else{
                        return false;
                    }
                }
            });
        }
    }

    private void updateCircleInfo(){
        final String key = "circle_update_time" + bookProvider.getBookItem().mBookID;
        final long lastUpdateTime = SPHelper.getInstance().getLong(key, 0L);
        final long now = System.currentTimeMillis();

        // Each book is refreshed at most once every 12 hours: 12 * 60 * 60 * 1000 = 43,200,000 ms
        // since the stored time.
        if(now - lastUpdateTime > 12 * 60 * 60 * 1000){
            HttpChannel httpChannel = new HttpChannel();
            httpChannel.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpEvent event, int eventType, Object obj) {
                    if(eventType == 5 && obj != null){
                        // Event type 5 with a body is the only case that saves the time, so other
                        // outcomes let the next call retry. The time is saved before parsing, so a
                        // body that fails to parse still delays the next fetch by 12 hours.
                        SPHelper.getInstance().setLong("circle_update_time" + bookProvider.getBookItem().mBookID, now);
                        String json = (String)obj;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int recentCount = jsonObject.optInt("recentCount");
                            SPHelper.getInstance().setInt("circle_recent_count" + bookProvider.getBookItem().mBookID, recentCount);

                            // The chapter-end text is only updated for LocalBookHelper, and it is
                            // stored under one key shared by all books. A missing or empty array,
                            // or a null first entry, stores null.
                            if (bookProvider != null && bookProvider instanceof LocalBookHelper) {
                                JSONArray array = jsonObject.optJSONArray("chapterDiscussion");
                                if (array != null && array.length() > 0) {
                                    JSONObject o = (JSONObject)array.get(0);
                                    if (o != null) {
                                        String text = o.optString("text");
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", text);
                                    } else {
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                    }
                                } else {
                                    SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
            httpChannel.requestUrl(URL.appendURLParam(URL.URL_CIRCLE_RECENT_COUNT + "&bid=" + bookProvider.getBookItem().mBookID));
        }
    }

    /**
     * The core is set before load. If the book is not yet loaded, touch and key handling are not
     * set up here; if it is already loaded, they are set up at once. Nothing happens when there is
     * no provider.
     */
    private final void initBookContent() {
        if (bookProvider != null) {
            bookProvider.setCore(layoutCore);
            if (!bookProvider.isLoaded()) {
                bookProvider.load();
            } else {
                initTouchHandling();
                initKeyListener();
            }
        }
    }

    private void showCustomDistanceWindow(CustomSummary customSummary) {
        if (GuideUtil.needShowGuide("guideOld19")) {
            Message message = Message.obtain();
            message.what = 910034;
            APP.sendMessage(message);
        }
        WindowReadCustomDistance windowReadCustomDistance = new WindowReadCustomDistance(getActivity().getApplicationContext());
        currentWindow = windowReadCustomDistance;
        windowReadCustomDistance.isImmersive = isImmersiveMode();
        windowReadCustomDistance.setCustomSummary(customSummary);
        windowReadCustomDistance.setListenerSeek(new CustomDistanceSeekListener(this, windowReadCustomDistance));
        windowReadCustomDistance.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int kind) {
            }

            @Override
            public void onClosed(int kind) {

            }
        });
        windowReadCustomDistance.setListenerWindowStatusCompat(new ListenerWindowStatusCompat() {
            @Override
            public void onStartClose(int kind) {
                // Closing clears the tracked window and shows the menu's bottom layout again;
                // showing the window hid it.
                setCurrentWindow(BookBrowserFragment.this, null);
                if (getReadMenuBar(BookBrowserFragment.this) != null) {
                    getReadMenuBar(BookBrowserFragment.this).showBottomLayout(View.VISIBLE);
                }
            }
        });
        windowReadCustomDistance.setOnResetListener(new Runnable() {
            @Override
            public void run() {
                // On reset, the style is applied before the layout, and the layout is taken from a
                // summary built with the same name.
                CustomSummary customSummaryLocal = windowReadCustomDistance.getCustomSummary();
                if(customSummaryLocal != null){
                    configChanger.styleTo(customSummaryLocal.name);
                    CustomSummary layoutSummary = findLayoutByName(customSummaryLocal.name);
                    configChanger.layoutTo(layoutSummary.name, 0, BookBrowserFragment.this.hasLoadedBook());
                }
                EventMapData mEventMapData = new EventMapData();
                mEventMapData.page_type = "reading";
                mEventMapData.page_name = "书籍阅读页";
                mEventMapData.page_key = BookBrowserFragment.this.getBookId();
                mEventMapData.cli_res_type = "recovery";
                mEventMapData.block_type = "distance";
                mEventMapData.block_name = "自定义间距";
                Util.clickEvent(mEventMapData);
            }
        });
        // The bottom menu layout stays hidden while this window is open.
        mControl.show(900000001, windowReadCustomDistance);
        if (readMenuBar != null) {
            readMenuBar.showBottomLayout(View.GONE);
        }
        ReaderStyle readerStyle = ReaderStyle.loadStyle(ConfigMgr.getInstance().getReadConfig().mUseStyle);
        LayoutConfig layoutConfig = LayoutConfig.loadLayout(ConfigMgr.getInstance().getReadConfig().mUseLayout, 0);
        // Margin scales become whole percentages, rounded with Math.rint, which rounds halves to
        // even. For example, 0.083 gives 8.3 and then 8, while 0.045 gives 4.5 and then 4.
        float topMargin = layoutConfig.topMarginScale * 100;
        float bottomMargin = layoutConfig.bottomMarginScale * 100;
        float sideMargin = layoutConfig.sideMarginScale * 100;
        int topPercent = (int) Math.rint(topMargin);
        int bottomPercent = (int) Math.rint(bottomMargin);
        int sidePercent = (int) Math.rint(sideMargin);
        // Line and paragraph spacing are scaled by 10 to get integer steps. For example, 1.25
        // gives 12.5, which rint rounds to 12.
        float lineSpace = readerStyle.lineSpace * 10;
        float paragraphSpace = readerStyle.paragraphSpace * 10;
        int lineTenths = (int) Math.rint(lineSpace);
        int paragraphTenths = (int) Math.rint(paragraphSpace);
        // Each maximum uses the same factor as its current value (100 for margins, 10 for
        // spacing), so both are in the same units.
        windowReadCustomDistance.setLRDistance((int) (LayoutConfig.MAX_SIDE_MARGIN_SCALE * 100), 0, 1, sidePercent);
        windowReadCustomDistance.setUpDistance((int) (LayoutConfig.MAX_VERTICAL_MARGIN_SCALE * 100), 0, 1, topPercent);
        windowReadCustomDistance.setBottomDistance((int) (LayoutConfig.MAX_VERTICAL_MARGIN_SCALE * 100), 0, 1, bottomPercent);
        windowReadCustomDistance.setLineDistance((int) (ReaderStyle.MAX_LINE_SPACE * 10), 0, 1, lineTenths);
        windowReadCustomDistance.setDuanDistance((int) (ReaderStyle.MAX_PARAGRAPH_SPACE * 10), 0, 1, paragraphTenths);
        // This is marked inited only after every slider has been given its range and value.
        windowReadCustomDistance.setInited(true);
    }

    public static void callExitReader(BookBrowserFragment fragment) {
        fragment.exitReader();
    }

    public static void callOpenDictPlugin(BookBrowserFragment fragment) {
        fragment.openDictPlugin();
    }

    public static IReadWidget getReadWidget(BookBrowserFragment fragment) {
        return fragment.readWidget;
    }

    /**
     * A null or empty input returns null. Each entry is trimmed, and any entry that is not an
     * integer becomes -1, so output positions match input positions. A parsed -1 looks the same as
     * a failed entry.
     */
    public static int[] parseIntArray(String[] HEAD_SUMMARY_COLOR) {
        if (null == HEAD_SUMMARY_COLOR || HEAD_SUMMARY_COLOR.length == 0) {
            return null;
        }
        int[] ff = new int[HEAD_SUMMARY_COLOR.length];
        for (int dda = 0; dda < HEAD_SUMMARY_COLOR.length; dda++) {
            try {
                ff[dda] = Integer.parseInt(HEAD_SUMMARY_COLOR[dda].trim());
            } catch (NumberFormatException e1) {
                ff[dda] = -1;
            }
        }
        return ff;
    }

    /**
     * The plugin_dict2 plugin is preferred. plugin_dict is created only when plugin_dict2 is not
     * installed, and its dictionary is initialised only if it is installed.
     */
    private void initDictPlugin() {
        dictPlugin = (DictPlugin) PluginFactory.createPlugin("plugin_dict2");
        boolean isChapterInfoHolder = isDictPluginInstalled2();
        if (isChapterInfoHolder) {
            dictPlugin.init();
        } else {
            bookInfoProvider = (ChapterDecor) PluginFactory.createPlugin("plugin_dict");
            if (isDictPluginInstalled()) {
                DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);
                // The dictionary path is the plugin directory with the file name appended
                // directly.
                core.setDictPath(PluginUtil.getPlugDir("plugin_dict") + "dict.utf8.xdb");
            }
        }
    }
    public boolean isRewardPending;
    public boolean chapenter;
    public boolean chapenter2;

    private void showHighlightMenu(boolean isCurrentPage, int high_id, int start, int end, String str,
                                   LoadResultCallback callback) {
        int chapterEnclosing, chapterIdx;
        float pageEndSpan, pageBeginSpan;
        // 填写划线信息
        if (isCurrentPage) {
            double highight_group_id = -1.0;
            BookHighLight book;
            // end == 1 means high_id is a stored highlight key, so the group id comes from the
            // saved row. end == -3 means high_id is itself the group id. Any other value keeps
            // group id -1 and passes no highlight.
            if (end == 1) {
                book = DBAdapter.getInstance().queryHighLightByKeyID(high_id);
                highight_group_id = book.getGroupId();
            } else {
                if (end == -3) {
                    highight_group_id = high_id;
                }
                book = null;
            }
            ideaManager.loadHighlightIdeas(start, highight_group_id, book,
                    chapterStep++, 15, str, callback);
        } else {
            chapterIdx = layoutCore.getPageMinChapterIndex() + 1;
            chapterEnclosing = layoutCore.getPageMaxChapterIndex() + 1;
            pageBeginSpan = layoutCore.getPageMinPercentInChapter();
            pageEndSpan = layoutCore.getPageMaxPercentInChapter();
            // 跨章节时取到章末
            if (chapterEnclosing != chapterIdx) {
                pageEndSpan = 1.0F;
            }
            ideaManager.loadPageIdeas(chapterIdx, pageBeginSpan, pageEndSpan,
                    chapterStep++, 3, str, callback);
        }
        // chapterStep starts at 1 and is post-incremented on every call. The first call passes 1
        // and leaves 2, so no event is sent. The second call passes 2 and leaves 3, and from then
        // on every load is reported.
        if (chapterStep > 2) {
            ArrayMap<String, String> etMap = new ArrayMap<>();
            etMap.put("page_type", "reading");
            etMap.put("page_name", "书籍阅读页");
            etMap.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
            etMap.put("cli_res_type", "load");
            etMap.put("cli_res_name", "加载");
            etMap.put("block_type", "window");
            etMap.put("block_name", "想法弹窗");
            BEvent.clickEvent(etMap, true, null);
        }
    }

    /**
     * TTS mode takes precedence over TWS; in neither mode the message is dropped.
     */
    private final void sendMessageStrs(JNIMessageStrs message, int startOffset, int length) {
        if (AppStateUtil.isTtsMode()) {
            ttsController.handleMessageStrs(message, startOffset, length);
        } else if (AppStateUtil.isTwsMode()) {
            twsManager.handleMessageStrs(message, startOffset, length);
        }
    }

    private void showOldGuide(String guideName) {
        // Whether and when to show is decided by GuideUtil for key "guideOld19". The GuideUI is
        // created lazily and reused.
        if (!GuideUtil.needShowGuide("guideOld19", 1001)) {
            return;
        }
        if (guideUi == null) {
            guideUi = new GuideUI();
        }
        guideUi.postShow(getActivity(), frameLayout, "guideOld19");
    }

    public static AbsWindow setAutoScrollWindow(BookBrowserFragment fragment, AbsWindow w) {
        // Assigns autoScrollWindow and returns w so the call can be used as an expression.
        fragment.autoScrollWindow = w;
        return w;
    }

    public static DictPlugin getDictPlugin(BookBrowserFragment fragment) {
        return fragment.dictPlugin;
    }

    public static boolean isLoadFinishedOf(BookBrowserFragment fragment) {
        return fragment.isLoadFinished;
    }

    public static SlidePanel getIndexMenuBar(BookBrowserFragment fragment) {
        return fragment.slidePanel;
    }

    private void updateListFooter(ListView listView, View footerView) {
        // Acts only when the list has exactly one footer. It shows the loading state and hides the
        // failure text. Without an AnimationDrawable the footer is removed rather than left
        // static.
        if (listView.getFooterViewsCount() == 1) {
            footerView.findViewById(com.vellelor.iReaderFree.R.id.root_view).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(com.vellelor.iReaderFree.R.id.idea_list_view_foot_fail_txt))
                    .setVisibility(View.INVISIBLE);
            ImageView footLoadingImg = (ImageView) footerView
                    .findViewById(com.vellelor.iReaderFree.R.id.idea_list_view_foot_loading_img);
            footLoadingImg.setVisibility(View.VISIBLE);
            Drawable drawable = footLoadingImg.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            } else {
                listView.removeFooterView(footerView);
            }
        }
    }

    private final void showVideoPlayer(JNIMessageStrs message, Rect area) {
        // 关闭tts
        releaseTtsSession();

        bookShelfTracker = new BookShelfTracker(getActivity(), bookProvider, frameLayout, area);

        bookShelfTracker.setVideoPlayListener(new StateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {
                // Passes null to setBookShelfTracker before restoring the pendant.
                setBookShelfTracker(BookBrowserFragment.this, null);
                if (getReadWidget(BookBrowserFragment.this) != null) {
                    getReadWidget(BookBrowserFragment.this).showReadingPendantView();
                }
            }
        });

        IReadWidget widget = readWidget;
        if (widget != null) {
            widget.hideReadingPendantView();
        }
        bookShelfTracker.play(message.str1);
    }


    // ======================================================
    //
    // 划线
    //
    // ======================================================

    private final void showHighlightWindow(TwoPointF point, boolean isInit, boolean saveOrEdit) {
        // When not saving or editing, the stored highlight is dropped so the window treats the
        // selection as new. This decides the rubber button, the color and the note flag below.
        bookHighLight = (!saveOrEdit) ? null : bookHighLight;

        // 初始化参数
        int screenW = bookView.getMeasuredWidth();
        int screenH = bookView.getMeasuredHeight();
        int screenH2 = Util.dipToPixel(getActivity().getApplicationContext(), 10);
        int showWidth = Util.dipToPixel(getActivity().getApplicationContext(), 60);
        int arrowWidth = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        float arrowX = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        // Integer division: 60dp at 3x is 180px, so the arrow sits 90px below the touch point's y.
        float arrowY = showWidth / 2;
        float arrowYAndOffsetY = point.mPoint1.y + arrowY;
        int maxContentWidth = Util.dipToPixel(getActivity().getApplicationContext(), 350);
        // Width is capped to the screen. At 3x density 350dp is 1050px; on a 900px screen this
        // gives 900 - 30 = 870. Twice the left page padding is then subtracted, e.g. 870 - 2*40 =
        // 790.
        if (maxContentWidth > screenW)
            maxContentWidth = screenW - screenH2;
        else
            maxContentWidth = Util.dipToPixel(getActivity().getApplicationContext(), 350);
        int maxContentWidth2 = maxContentWidth - (NotchScreenConfig.getPaddingArray()[0] * 2);
        // ---------------------------------统计------------------------------------
        ArrayMap<String, String> etMap = new ArrayMap<>();
        // tg is "1" when the menu opens for a saved or edited highlight, "0" for a fresh
        // selection.
        etMap.put("tg", saveOrEdit ? "1" : "0");
        BEvent.event("ps_menu", etMap);
        // ---------------------------------------------------------------------------------
        String book_id = "";
        String book_name = "";
        if (bookProvider != null && bookProvider.getBookItem() != null) {
            book_id = String.valueOf(bookProvider.getBookItem().mBookID);
            book_name = bookProvider.getBookItem().mName;
        }
        // Dictionary features are enabled only for a book with a positive id.
        final WindowReadHighlight highlight = new WindowReadHighlight
                (getActivity().getApplicationContext(), point,
                        bookProvider != null && bookProvider.getBookItem() != null
                                && bookProvider.getBookItem().mBookID > 0,
                        book_id, book_name,
                        (int) arrowX,
                        (int) arrowYAndOffsetY, maxContentWidth2, showWidth, 0);
        highlight.noPaddingTop = true;
        highlight.setDictGuide(SPHelperTemp.getInstance().getBoolean("guideDict", false));
        int highLightColor = -36352;
        // True only for an existing highlight whose remark is non-empty.
        highlight.setIsClickHighLightNote(bookHighLight != null && !TextUtils.isEmpty(bookHighLight.remark));
        if (bookHighLight != null) {
            highlight.setShowRubber(true);
            highLightColor = bookHighLight.color;
        } else {
            // 与已有划线重叠时显示擦除按钮
            if (layoutCore.isHighlightOverlap(0)
                    || layoutCore.isHighlightOverlap(1)) {
                highlight.setShowRubber(true);
            }
            // A new selection uses the last saved color, with the same default as the constant
            // above.
            highLightColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
        }
        highlight.setPaintColor(highLightColor);
        if (isInit) {
            highlight.enableFocus();
        } else {
            highlight.disableFocus();
        }

        highlight.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                // Close events from other windows are ignored. Only an init window clears the
                // selection picture and leaves highlight mode in the core.
                if (id == highlight.getId()) {
                    if (isInit) {
                        getHighLighter(BookBrowserFragment.this).clearPicture();
                        layoutCore.exitHighlight();
                    }
                    // 如果是划线引导则需要关闭
                    if (getGuideUI(BookBrowserFragment.this) != null && getGuideUI(BookBrowserFragment.this).getGuideSN() == 9527) {
                        getGuideUI(BookBrowserFragment.this).dismiss();
                    }
                }
            }
        });
        // Equals highLightColor in both branches; captured as final for the listener.
        final int highLightColor2 = (bookHighLight != null) ? bookHighLight.color : highLightColor;
        highlight.setListener(new WindowReadHighlight.OnHighlightClickListener() {

            @Override
            public void onClick(int id) {
                // Ids 1 to 4 apply one of four fixed colors; id 0 only refreshes page state.
                switch (id) {
                    case 0:
                        refreshPageState(BookBrowserFragment.this);
                        break;
                    case 1:
                        saveHighlightColor(-36352, true);
                        break;
                    case 2:
                        saveHighlightColor(-11093194, true);
                        break;
                    case 3:
                        saveHighlightColor(-12408335, true);
                        break;
                    case 4:
                        saveHighlightColor(-6004769, true);
                        break;
                    case 5:// 删除划线
                    {
                        BEvent.event("ps_delete");
                        deleteSelectedHighlight();
                        String bid = getBookId();
                        int cid = getCurChapterItemId();
                        ArrayMap<String, String> etMap = new ArrayMap<>();
                        etMap.put("bid", bid);
                        etMap.put("cid", String.valueOf(cid));
                        BEvent.event("read_cachuhuaxian", etMap);
                    }
                    break;
                    case 6:// 划线想法
                    {
                        callShowIdeaDialog(BookBrowserFragment.this);
                        ArrayMap<String, String> etMap = new ArrayMap<>();
                        etMap.put("way", "0");
                        BEvent.event("ps_note", etMap);
                    }
                    break;
                    case 7: // 复制
                    {
                        BEvent.event("ps_copy");
                        // A null provider allows copying. A provider that forbids it closes the
                        // window and skips the copy.
                        if (bookProvider != null && !bookProvider.canCopy()) {
                            APP.showToast(com.vellelor.iReaderFree.R.string.book_forbiden_copy);
                            callClearHighLight(BookBrowserFragment.this);
                            return;
                        }
                        copySelectedText();
                    }
                    break;
                    case 8: // 改错
                    {
                        BEvent.event("ps_error_correct");
                        callReportBook(BookBrowserFragment.this);
                    }
                    break;
                    case 9: // 加入私有笔记
                    {
                        String mContent = "";
                        int mNoteType = -1;
                        String mClickNoteContent = "";
                        // An existing highlight supplies summary, note type and remark. Otherwise
                        // the core's selected text is used with note type -1 and an empty remark.
                        if (getHighLight(BookBrowserFragment.this) != null) {
                            mContent = getHighLight(BookBrowserFragment.this).summary;
                            mNoteType = getHighLight(BookBrowserFragment.this).mIdea.noteType;
                            mClickNoteContent = getHighLight(BookBrowserFragment.this).remark;
                        } else {
                            mContent = layoutCore.getHighlightContent(-1, 0);
                        }

                        String finalContent = mContent;
                        // When the read config's language flag is set, the text goes through
                        // convertStrFanJian with mode 1 before saving.
                        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                            finalContent = core.convertStrFanJian(finalContent, 1);
                        }

                        forwardSaveNote(BookBrowserFragment.this, finalContent,
                                mClickNoteContent, mNoteType);
                    }
                    break;
                    case 10:             // 词典
                        // Status 2 or 3 updates the plugin and status 1 requests it. Other values
                        // do neither, but the window still closes and the newest version is still
                        // recorded.
                        if (WindowReadHighlight.mInstallDictStatus == 3
                                || WindowReadHighlight.mInstallDictStatus == 2) {
                            initDictPlugin();
                        } else if (WindowReadHighlight.mInstallDictStatus == 1) {
                            callOpenDictPlugin(BookBrowserFragment.this);
                        }

                        callClearHighLight(BookBrowserFragment.this);
                        double version = PluginUtil.getPluginNewestVersion("plugin_dict2");
                        // The double version is stored as a float.
                        SPHelperTemp.getInstance().seFloat("plugin_dict2_version", (float) version);
                        BEvent.event("dict");
                        break;
                    case 11:
                    {
                        applyHighlightColor(highLightColor2, false);
                        ArrayMap<String, String> etMap = new ArrayMap<>();
                        etMap.put("bid", getBookId());
                        etMap.put("cid", String.valueOf(getCurChapterItemId()));
                        BEvent.event("read_huaxian", etMap);
                    }
                    break;
                    case 12:
                    {
                        String searchContent = "";
                        if (getHighLight(BookBrowserFragment.this) != null) {
                            searchContent = getHighLight(BookBrowserFragment.this).summary;
                        } else {
                            searchContent = layoutCore.getHighlightContent(-1, 0);
                        }
                        // Empty text ends here with no search and no event. Longer text is cut to
                        // its first 100 characters, e.g. 250 becomes 100.
                        if (TextUtils.isEmpty(searchContent))
                            return;

                        if (searchContent.length() > 100)
                            searchContent = searchContent.substring(0, 100);

                        showTextSearch(searchContent, false, true);

                        EventMapData map = new EventMapData();
                        map.page_type = "reading";
                        map.page_key = getBookIdField(BookBrowserFragment.this);
                        map.page_name = bookProvider.getBookItem() != null ? bookProvider.getBookItem().mName : "";
                        map.cli_res_type = "search";
                        map.cli_res_name = searchContent;
                        map.block_type = "window";
                        map.block_name = "划线主题弹窗";
                        map.station_uid = "S156522805597359";

                        Util.clickEvent(map);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // With no text to act on, the highlight is cleared and the window is never shown, even
        // though its listeners are already attached.
        String mCopyContent = "";
        if (bookHighLight != null) {
            mCopyContent = bookHighLight.summary;
        } else {
            mCopyContent = layoutCore.getHighlightContent(-1, 0);
        }

        if (StringUtil.isEmpty(mCopyContent)) {
            clearHighLight();
            return;
        }

        final String finalCopyContent = mCopyContent;
        highlight.setDictListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag must parse as an integer, or parseInt throws. Type 5 uses the dictionary
                // engine when the plugin provides one, else Baike. Type 4 uses iciba and type 3
                // Baike; any other tag leaves url null.
                if (view.getTag() == null) return;
                String searchWord = finalCopyContent;
                if (searchWord == null) {
                    searchWord = "";
                }
                int searchEngineType = Integer.parseInt(view.getTag().toString());
                String url = null;
                if (searchEngineType == 5) {
                    if (getDictPlugin(BookBrowserFragment.this) != null &&
                            getDictPlugin(BookBrowserFragment.this).getDictEngine() != null) {
                        BEvent.event("youdao_inquiry");
                        url = DictPlugin.generateSearchUrl(searchWord);
                    } else {
                        BEvent.event("baike_inquiry");
                        url = DictWrapper.generateBaikeSearchUrl(searchWord);
                    }
                } else if (searchEngineType == 4) {
                    url = DictWrapper.generateIcibaSearchUrl(searchWord);
                } else if (searchEngineType == 3) {
                    BEvent.event("baike_inquiry");
                    url = DictWrapper.generateBaikeSearchUrl(searchWord);
                }

                UrlLauncher.openUrl(getActivity(), url, false);
                Util.overridePendingTransition(getActivity(), com.vellelor.iReaderFree.R.anim.options_panel_enter, 0);
            }
        });

        // The window is registered before dictionary text and layout parameters are applied to it.
        mControl.show(900000003, highlight);

        boolean isWordPara = layoutCore.isStringParticiple(mCopyContent);
        if (isDictPluginInstalled() || isDictPluginInstalled2()) {
            String temp = mCopyContent;
            // Any failure while lower-casing is swallowed and the original text is kept.
            try {
                temp = temp.toLowerCase();
            } catch (Throwable e) {
            }
            // The dictionary is treated as off when the user switch is off or the plugin meta
            // version is below 4.0.
            boolean bDictSwitchOff = !SPHelperTemp.getInstance().getBoolean("dictionarySwitch", true);
            if (!bDictSwitchOff && dictPlugin != null && dictPlugin.getPluginMeta() != null &&
                    dictPlugin.getPluginMeta().getVersion() < 4.0) {
                bDictSwitchOff = true;
            }
            highlight.setDictText(temp, dictPlugin != null ? dictPlugin.getDictEngine() : null
                    , isWordPara, bDictSwitchOff);
        }

        // 设置排版内容
        highlight.setParams(
                (int) arrowX,
                (int) arrowYAndOffsetY,
                maxContentWidth2,
                showWidth,
                point,
                screenW,
                screenH, // 窗口宽高
                0,
                arrowWidth, // 箭头宽度
                screenH2); // PADDING
    }

    public static String getBookIdField(BookBrowserFragment fragment) {
        return fragment.bookId2;
    }

    public static void callSetupTtsWindow(BookBrowserFragment fragment, WindowReadTTS tts, Config_Read read) {
        fragment.setupTtsWindow(tts, read);
    }

    public static PageTurnHelper getPageTurnHelper(BookBrowserFragment fragment) {
        return fragment.pageTurnHelper;
    }

    public static boolean setLoadFinished(BookBrowserFragment fragment, boolean loadFinished) {
        // Returns the value it stores so the call can be used as an expression.
        fragment.isLoadFinished = loadFinished;
        return loadFinished;
    }

    public static SlidePanel setSlidePanel(BookBrowserFragment fragment, SlidePanel p) {
        fragment.slidePanel = p;
        return p;
    }

    private void deleteBookData() {
        BookItem bookProvider = null;
        if (this.bookProvider == null) {
            bookProvider = null;
        } else {
            bookProvider = this.bookProvider.getBookItem();
        }
        // Book data is cleared even for a null book; bookmarks and notes are deleted only when a
        // book exists.
        BookContext.clearBookData(bookProvider);
        if (bookProvider != null) {
            BookMarkDao.getInstance().delete(bookProvider.mBookID);
            BookNoteDao.getInstance().delete(bookProvider.mBookID);
        }

    }

    private void updateFullscreenBackground() {
        // 横屏或高宽比不小于1.89时，背景强制铺满
        if (!activity.isScreenPortrait() && !isFreeModeShowAd()
                || lastChapterIndex3 * 1.0F / lastChapterIndex2 >= 1.89F) {
            layoutCore.setForceFullscreenBgContainLayout(true);
        } else {
            layoutCore.setForceFullscreenBgContainLayout(false);
        }
    }

    private void closeIdeaWindow() {
        // Runs only when a controller exists and its user differs from the current user name. It
        // is cleared, finished and dropped before page progress is re-initialised.
        if (readingTracker != null) {
            if (!readingTracker.matchesUser(PluginRely.getUserName())) {
                readingTracker.clear();
                readingTracker.finish(true, false);
                readingTracker = null;
                initPageProgress();
            }
        }
    }
    public boolean pageIdeaWindowShowing;

    /**
     * A tap on a patch page turns to the next page instead of opening the idea popup, so nothing
     * below runs in that case.
     */
    private final void showIdeaPopup(Rect rect, boolean hasHighlight, int keyId, int chapterIndex, int conditon) {
        if(layoutCore != null && layoutCore.isPatchPageCur()){

            nextPageAtCenter();
            return;
        }
        // The chapter step is reset to 1 every time the popup is opened.
        chapterStep = 1;
        BookHighLight nowHighLight;
        double groupId = -1;
        int ideaAmount = 0;
        ArrayList<IdeaItem> ideas = null;
        if (hasHighlight) {
            if (conditon == 1) {

                nowHighLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
                if (nowHighLight == null) {
                    groupId = -1;
                } else {
                    groupId = nowHighLight.getGroupId();
                }

                // nowHighLight may be null here, in which case group id -1 is passed with it.
                ideaAmount = ideaManager.getParagraphIdeaCount(chapterIndex, groupId, nowHighLight);

                ideas = ideaManager.getParagraphIdeas(chapterIndex, groupId, nowHighLight);

            } else if(conditon == -3){

                if(!ideaManager.checkGroup(chapterIndex, keyId)){

                    groupId = keyId;
                    ideaAmount = ideaManager.getParagraphIdeaCount(chapterIndex, groupId, null);

                    ideas = ideaManager.getParagraphIdeas(chapterIndex, groupId, null);
                }

            }


        }else{
            if (ideaManager != null) {
                // The core's chapter indexes are shifted by one before they are passed to
                // ideaManager.
                int chapterIndex1 = layoutCore.getPageMinChapterIndex() + 1;
                int chapterIndex2 = layoutCore.getPageMaxChapterIndex() + 1;
                float fTxtPos1 = layoutCore.getPageMinPercentInChapter();
                float fTxtPos2 = layoutCore.getPageMaxPercentInChapter();
                // When the page spans two chapters, the range is clipped to the end of the first
                // chapter (percent 1). Ideas on the part of the page that lies in the second
                // chapter are not counted or listed.
                if (chapterIndex2 != chapterIndex1) {
                    fTxtPos2 = 1;
                }

                // The page count is fetched only when the bottom info bar or the idea entry is
                // enabled. Otherwise it stays 0 and the method returns at the zero check, even if
                // getPageIdeas would return items.
                int cloudCount = 0;
                if(ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar
                        || bookProvider.isIdeaEntryEnabled()){

                    cloudCount = ideaManager.getPageIdeaCount(chapterIndex1, fTxtPos1, fTxtPos2);
                }
                int size = cloudCount;
                // The list is fetched even when the count above was skipped. In that case the
                // method returns before the list is used.
                ideas = ideaManager.getPageIdeas(chapterIndex1, fTxtPos1, fTxtPos2);
                ideaAmount =  size;
            }

        }

        // The popup is gated on the count, not on the list size. A highlight with a condition
        // other than 1 or -3, or a -3 group that checkGroup accepts, also leaves the count at 0
        // and shows nothing.
        if (ideaAmount == 0) {
            return;
        }
        // ideas can be null while the count is non-zero, so its size is read defensively. The
        // count and the list size are not required to agree.
        int ideaSize = ideas == null ? 0 : ideas.size();
        final ArrayList<IdeaItem> ideas1 = ideas;
        final boolean hasHighlight2 = hasHighlight;
        final int myKey = keyId;
        final int chatperNumber = chapterIndex;
        final int myCondition = conditon;

        // The book view's height is the lower limit for a popup that opens downward.
        int paddingBottom = bookView.getMeasuredHeight();

        final int paddingLeft = getResources().getDimensionPixelSize(R.dimen.padding_margin_15)
                + NotchScreenConfig.getPaddingArray()[0];
        final int paddingTop = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);

        int windowWidth = bookView.getMeasuredWidth();
        // The popup width leaves the same inset on both sides of the book view.
        int max = windowWidth - paddingLeft * 2;
        int emptyViewHeight = Util.dipToPixel(getActivity(), 54);
        final int footViewHeight = Util.dipToPixel(getActivity(), 50);
        final int headViewHeight = Util.dipToPixel(getActivity(), 24);


        boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        final IdeaListView ideaListView = new IdeaListView(getActivity());
        View foot = View.inflate(getActivity(), R.layout.dialog_idea_list_view_foot_layout, null);
        ideaListView.setId(R.id.idea_dialog_listView);
        ideaListView.setDividerHeight(0);
        // A transparent cache hint and an empty selector keep rows from showing a pressed or
        // scroll highlight.
        ideaListView.setCacheColorHint(0x00000000);
        ideaListView.setSelector(new ColorDrawable());
        ideaListView.setVerticalScrollBarEnabled(false);
        ideaListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ideaListView.addFooterView(foot);
        final CatalogAdapter adapter = new CatalogAdapter(ideas, isNight, hasHighlight);
        ideaListView.setAdapter(adapter);

        // The footer state is set up only when there are rows; an empty list waits for
        // loadIdeaList.
        if (ideaSize > 0) {
            updateListFooter(ideaListView, foot);
        }

        Bitmap bmpOn = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_on);
        Bitmap bmpDown = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_down);
        // adjustHeight and bmpDownPadding scale with the arrow bitmap height. For a 46px arrow
        // they are 20px (10/23) and 6px (3/23).
        int adjustHeight = bmpOn.getHeight() * 10 / 23;

        final StringBuilder unique = new StringBuilder();
        // The user's own private ideas are removed from the count used for the "all ideas" link.
        // The user's own public ideas are joined by comma into the unique list passed to every
        // loadIdeaList call. Others' ideas affect neither. For example, uniques a and b become
        // "a,b" after the trailing comma is dropped.
        for (int i = 0; i < ideaSize; i++) {
            IdeaItem tempIdea = ideas.get(i);
            if (!tempIdea.isOrthersIdea()) {
                if (tempIdea.isPrivate()) {
                    ideaAmount--;
                } else {
                    unique.append(tempIdea.getUnique()).append(",");
                }
            }
        }
        if (unique.length() > 0) {
            unique.deleteCharAt(unique.length() - 1);
        }
        final StringBuilder unique1 = unique;
        final int newSize = ideaSize;
        // An empty list reserves a fixed 54dp so the loading tip has room.
        int listHeight = newSize > 0 ? ViewMeasureUtil.measureIdeaListHeight(ideaListView, adapter, 3, max)
                : emptyViewHeight;

        int listBottom = paddingTop + listHeight;
        int bmpDownPadding = bmpOn.getHeight() * 3 / 23;
        // upHeight is the full content height of an upward popup: top padding, list, down arrow,
        // arrow padding and footer.
        int upHeight = listBottom + bmpDown.getHeight() + bmpDownPadding + footViewHeight;
        int iconWidth = bmpDown.getWidth();

        final TextView titleView = new TextView(getActivity());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(13.5f);
        if (isNight) {
            titleView.setTextColor(APP.getResources().getColor(R.color.color_dark_text_primary));
        } else {
            titleView.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
        }

        final RelativeLayout bgLayout = new RelativeLayout(getActivity());
        final RelativeLayout bgContextView = new RelativeLayout(getActivity());
        bgContextView.setId(R.id.idea_dialog_bg_context_view);
        final ImageView bgIconView = new ImageView(getActivity());
        bgIconView.setId(R.id.idea_dialog_arrow_icon);

        RelativeLayout bgBottomView = new RelativeLayout(getActivity());
        View cutLine = new View(getActivity());
        cutLine.setBackgroundColor(getResources().getColor(R.color.color_common_text_tertiary));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        bgBottomView.addView(cutLine, layoutParams);
        TextView bottomView = new TextView(getActivity());
        bottomView.setTextSize(14f);
        bottomView.setSingleLine();
        bottomView.setGravity(Gravity.CENTER_VERTICAL);

        final String commentText = getResources().getString(R.string.idea_list_bottom_tip);
        bottomView.setText(commentText);

        bottomView.setTextColor(APP.getResources().getColor(isNight ? R.color.bookshelf_idea_night_click_color : R.color.color_common_text_tertiary));
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textLayoutParams.leftMargin = Util.dipToPixel(getActivity(), 12);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int mIconWidth = Util.dipToPixel(getContext(), 20);
        Drawable mIdeaOther = getResources().getDrawable(R.drawable.icon_idea_bottom_write);
        mIdeaOther.setBounds(0, 0, mIconWidth, mIconWidth);
        bottomView.setCompoundDrawablePadding(Util.dipToPixel(getContext(), 5));
        bottomView.setCompoundDrawables(mIdeaOther, null, null, null);
        bgBottomView.addView(bottomView, textLayoutParams);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                refreshChapterList(BookBrowserFragment.this, ideas1, hasHighlight2, commentText, myKey, myCondition);
            }
        });

        // The "all ideas" link is shown only for a highlight whose count is still positive after
        // private ideas are removed.
        if (ideaAmount > 0 && hasHighlight) {

            LinearLayout mFindLayout = new LinearLayout(getActivity());
            mFindLayout.setPadding(Util.dipToPixel2(getActivity(), 15), 0, Util.dipToPixel2(getActivity(), 15), 0);
            mFindLayout.setId(R.id.idea_dialog_bottom_all_idea);
            mFindLayout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.icon_for_all_idea);
            imageView.setPadding(0, Util.dipToPixel2(getActivity(), 1), 0, 0);
            mFindLayout.addView(imageView);
            TextView findView = new TextView(getActivity());
            findView.setTextSize(14f);
            findView.setSingleLine();
            findView.setGravity(Gravity.CENTER_VERTICAL);
            findView.setPadding(Util.dipToPixel(getActivity(), 6), 0, 0, 0);
            findView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
            // Up to 15 ideas shows the plain "all" text; above that, the formatted count is shown.
            if (ideaAmount <= 15) {
                findView.setText(getResources().getString(R.string.idea_list_bottom_all_text));
            } else {
                findView.setText(String.format(getResources().getString(R.string.idea_list_bottom_text), Util.getFormatNum(ideaAmount)));
            }
            mFindLayout.addView(findView);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, footViewHeight);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bgBottomView.addView(mFindLayout, param);

            mFindLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored so only one list page is opened.
                    if (Util.inQuickClick()) {
                        return;
                    }
                    String unknown = "";
                    if (hasHighlight) {
                        if (myCondition == 1) {
                            BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
                            if (bookHighLight != null) {

                                // BigDecimal keeps an integral group id in plain digits. For
                                // example, 12345678901.0 becomes "12345678901", where
                                // String.valueOf(double) would give "1.2345678901E10".
                                unknown = String.valueOf(new BigDecimal(bookHighLight.getGroupId()));

                            } else {
                                // If the highlight row no longer exists, the group of the first
                                // listed idea is used instead. With no ideas, the id stays empty.
                                if (ideas1 != null && ideas1.size() > 0) {
                                    unknown = String.valueOf(new BigDecimal(ideas1.get(0).getGroupId()));
                                }
                            }
                        }else if(myCondition == -3) {

                            unknown = String.valueOf(new BigDecimal(myKey));

                        }
                    }
                    // With an empty id, no page is opened, but the popup is still dismissed and
                    // the click is still logged.
                    if (!TextUtils.isEmpty(unknown)) {
                        Intent intent2 = new Intent(getActivity(), ActivityOnline.class);

                        String value = String.format(URL.URL_IDEA_NOTE_LIST, bookProvider.getBookItem().mBookID, chatperNumber, unknown);
                        intent2.putExtra("url", URL.appendURLParam(value));
                        startActivityForResult(intent2, 4099);
                        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }

                    mControl.dissmiss(900000002);

                    ArrayMap<String,String> eventParams = new ArrayMap<String,String>();
                    eventParams.put("page_type", "reading");
                    eventParams.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
                    eventParams.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
                    eventParams.put("cli_res_type", "total_note");
                    eventParams.put("cli_res_name", "\u5168\u90e8\u60f3\u6cd5");
                    eventParams.put("block_name", "\u60f3\u6cd5\u5f39\u7a97");
                    eventParams.put("block_type", "window");
                    BEvent.clickEvent(eventParams, true, null);
                }
            });

            View divider = new View(getActivity());
            divider.setBackgroundColor(ThemeColors.withAlpha(getResources().getColor(R.color.colorPrimaryDark), 0.15f));
            // The divider is 1dp wide, but never more than 2px.
            param = new RelativeLayout.LayoutParams(Math.min(2, Util.dipToPixel(getActivity(), 1)), RelativeLayout.LayoutParams.MATCH_PARENT);
            param.topMargin = param.bottomMargin = Util.dipToPixel(getActivity(), 8);
            param.addRule(RelativeLayout.LEFT_OF, mFindLayout.getId());
            bgBottomView.addView(divider, param);
        }

        int windowTop;
        // topSpace is the room above the tapped rect, and windowHeight is the room below it down
        // to the bottom of the book view. The popup opens on the side with more room, and a tie
        // goes upward.
        int topSpace = rect.top - paddingTop;
        int windowHeight = paddingBottom - rect.bottom - paddingTop;

        float pivotY = 0f;

        boolean isHide = false;

        int triangleOffset = 0;

        int bourderInterWidth = Util.dipToPixel(getActivity(), 4);

        int minBlankDistance = 0;
        RelativeLayout.LayoutParams bgIconLayoutParams;
        if (topSpace < windowHeight) {
            // 向下显示
            int downHeight = listBottom + bmpOn.getHeight() + adjustHeight + footViewHeight;
            iconWidth = bmpOn.getWidth();
            windowTop = rect.bottom - minBlankDistance;
            // The downward popup shrinks to its content height downHeight when there is more room
            // than needed.
            if (windowHeight > downHeight) {
                windowHeight = downHeight;
            }

            bgIconView.setImageResource(isNight ? R.drawable.idea_triangle_night_on : R.drawable.idea_triangle_on);
            bgIconLayoutParams = new RelativeLayout.LayoutParams(bmpOn.getWidth(), bmpOn.getHeight());
            bgIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // Centres the arrow on the rect's horizontal middle, measured from the popup's left
            // edge (paddingLeft). It is then clamped to stay 4dp inside both popup edges. Example:
            // rect 100..300, icon 30, paddingLeft 45 gives 200 - 15 - 45 = 140.
            int marginLeft = rect.left + (rect.right - rect.left) / 2 - iconWidth / 2 - paddingLeft;
            bgIconLayoutParams.leftMargin = Math.min(Math.max(bourderInterWidth, marginLeft), max - iconWidth - bourderInterWidth);

            int halfVerIconHeight = adjustHeight;
            bgIconLayoutParams.topMargin = minBlankDistance;
            bgContextView.addView(bgIconView, bgIconLayoutParams);

            int dialogViewH = windowHeight - paddingTop;
            int listViewH = dialogViewH - footViewHeight;
            // The list fills the space below the arrow and above the footer, minus adjustHeight.
            RelativeLayout.LayoutParams list1RelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listViewH - halfVerIconHeight - bmpOn.getHeight());
            list1RelativeLayoutParams.setMargins(0, minBlankDistance + bmpOn.getHeight() + triangleOffset, 0, 0);
            bgContextView.addView(ideaListView, list1RelativeLayoutParams);

            RelativeLayout listRegion = new RelativeLayout(getActivity());
            listRegion.setId(R.id.idea_dialog_bottom_click_layout_up);

            RelativeLayout.LayoutParams bgBottomViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight);
            bgBottomViewParams.leftMargin = Util.dipToPixel(getActivity(), 3);
            bgBottomViewParams.rightMargin = Util.dipToPixel(getActivity(), 3);
            bgBottomViewParams.bottomMargin = minBlankDistance + halfVerIconHeight - triangleOffset;
            bgBottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            listRegion.addView(bgBottomView, bgBottomViewParams);

            RelativeLayout.LayoutParams listregionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight + getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) + minBlankDistance);
            listregionParams.topMargin = windowHeight
                    - footViewHeight - getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) - paddingTop + minBlankDistance;
            listregionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgContextView.addView(listRegion, listregionParams);

            View mTopNightLayout = new View(getActivity());
            mTopNightLayout.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams mTopNightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            mTopNightParams.topMargin = minBlankDistance + bmpOn.getHeight() + triangleOffset + minBlankDistance;
            mTopNightParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            mTopNightParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            bgContextView.addView(mTopNightLayout, mTopNightParams);


            RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headViewHeight);
            // Keeps the title vertically centred in the list area below the arrow, where it shows
            // the loading or retry text.
            titleTextParams.topMargin = bmpOn.getHeight() / 2 + (listViewH - triangleOffset) / 2 - titleTextParams.height / 2;
            titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgContextView.addView(titleView, titleTextParams);

            bgContextView.setBackgroundResource(isNight ? R.drawable.idea_content_night_on : R.drawable.idea_content_on);
            RelativeLayout.LayoutParams bgContextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogViewH + minBlankDistance);
            bgContextViewParams.bottomMargin = paddingTop;
            bgLayout.addView(bgContextView, bgContextViewParams);
            // Only the downward popup gives the footer its own background when the list starts
            // empty.
            if (newSize == 0) {
                bgBottomView.setBackgroundResource(isNight ? R.drawable.shape_bookshelf_idealist_bottom_bg_night
                        : R.drawable.shape_bookshelf_idealist_bottom_bg);
            }
            // isHide records a downward popup. It reaches loadIdeaList as the down flag.
            isHide = true;
        } else {
            // 向上显示
            if (topSpace > upHeight) {
                windowHeight = upHeight;
            } else {
                windowHeight = topSpace;
            }
            // The popup's bottom edge sits on the rect's top, so the down arrow points at the
            // tapped text.
            windowTop = rect.top - windowHeight;

            RelativeLayout listControl = new RelativeLayout(getActivity());
            listControl.setId(R.id.idea_dialog_out_list_control);
            RelativeLayout.LayoutParams list1RelativeLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (windowHeight - paddingTop - footViewHeight) - bmpDown.getHeight() + minBlankDistance);
            list1RelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            list1RelativeLayoutParams.topMargin = bmpOn.getHeight() * 3 / 23 + minBlankDistance;
            listControl.addView(ideaListView, list1RelativeLayoutParams);

            bgContextView.addView(listControl, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (windowHeight - paddingTop - footViewHeight) - bmpDown.getHeight()));


            RelativeLayout bottom_click_down = new RelativeLayout(getActivity());
            bottom_click_down.setId(R.id.idea_dialog_bottom_click_layout_down);
            RelativeLayout.LayoutParams listBottomDown1RelativeLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight);
            listBottomDown1RelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            listBottomDown1RelativeLayoutParams.bottomMargin = bmpDown.getHeight() - minBlankDistance;
            listBottomDown1RelativeLayoutParams.leftMargin = Util.dipToPixel(getActivity(), 3);
            if (isNight) {
                listBottomDown1RelativeLayoutParams.rightMargin = Util.dipToPixel(getActivity(), 3) - minBlankDistance;
            } else {
                listBottomDown1RelativeLayoutParams.rightMargin = Util.dipToPixel(getActivity(), 3);
            }
            bottom_click_down.addView(bgBottomView, listBottomDown1RelativeLayoutParams);

            bgIconView.setImageResource(isNight ? R.drawable.idea_triangle_night_down : R.drawable.idea_triangle_down);
            bgIconLayoutParams = new RelativeLayout.LayoutParams(bmpDown.getWidth(), bmpDown.getHeight());
            bgIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // iconWidth here is still the down-arrow width set before the branch; only the
            // downward branch switches it to the up-arrow width.
            int marginLeft = rect.left + (rect.right - rect.left) / 2 - iconWidth / 2 - paddingLeft;
            bgIconLayoutParams.leftMargin = Math.min(Math.max(bourderInterWidth, marginLeft), max - iconWidth - bourderInterWidth);

            bottom_click_down.addView(bgIconView, bgIconLayoutParams);

            RelativeLayout.LayoutParams listBottom1RelativeLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight + getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) + minBlankDistance + bmpDown.getHeight());
            listBottom1RelativeLayoutParams.topMargin = windowHeight - listBottom1RelativeLayoutParams.height - paddingTop;
            listBottom1RelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            bgContextView.addView(bottom_click_down, listBottom1RelativeLayoutParams);

            View mTopNightLayout = new View(getActivity());
            mTopNightLayout.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams mTopNightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            mTopNightParams.addRule(RelativeLayout.ALIGN_TOP, R.id.idea_dialog_listView);
            mTopNightParams.topMargin = bmpOn.getHeight() * 3 / 23 + minBlankDistance;
            mTopNightParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            mTopNightParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            bgContextView.addView(mTopNightLayout, mTopNightParams);

            RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headViewHeight);
            titleTextParams.topMargin = (windowHeight - paddingTop - footViewHeight - bmpDown.getHeight()) / 2 - titleTextParams.height / 2 + minBlankDistance;
            titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgContextView.addView(titleView, titleTextParams);

            bgContextView.setBackgroundResource(isNight ? R.drawable.idea_content_night_down : R.drawable.idea_content_down);
            RelativeLayout.LayoutParams bgContextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (windowHeight - paddingTop));
            bgContextViewParams.topMargin = paddingTop;
            bgLayout.addView(bgContextView, bgContextViewParams);

            // The upward popup scales from its bottom edge, where its arrow is; the downward one
            // keeps pivot 0, its top.
            pivotY = 1f;
        }

        final boolean down = isHide;
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookBrowserFragment.setSelectedIndex(BookBrowserFragment.this, 1);
                titleView.setEnabled(false);
                if (ideaListView.getAdapter().getCount() > 0) {
                    titleView.setText("");
                } else {
                    titleView.setText(getResources().getString(R.string.idea_loading_tip));
                }
                showIdeaList(ideaListView, titleView, hasHighlight2, myKey, chatperNumber, myCondition, unique1.toString(), down, foot);
            }
        });
        // The first page of ideas loads as soon as the popup is built. The title stays disabled so
        // it cannot start a second load; the loading tip is shown only when nothing is listed yet.
        titleView.setEnabled(false);
        if (newSize == 0) {
            titleView.setText(getResources().getString(R.string.idea_loading_tip));
        }
        showIdeaList(ideaListView, titleView, hasHighlight2, myKey, chatperNumber, myCondition, unique1.toString(), down, foot);

        final WindowIdea ideaWindow;
        // An empty initial list uses the WindowIdea constructor that takes the extra false
        // argument.
        if (newSize == 0) {
            ideaWindow = new WindowIdea(getActivity().getApplicationContext(), paddingLeft, windowTop, max, windowHeight, false);
        } else {
            ideaWindow = new WindowIdea(getActivity().getApplicationContext(), paddingLeft, windowTop, max, windowHeight);
        }
        // pageIdeaWindowShowing is true only for the page-level popup, which is opened without a
        // highlight.
        currentWindow = ideaWindow;
        pageIdeaWindowShowing = !hasHighlight2;
        ideaWindow.noPaddingTop = true;

        // pivot X is the arrow's centre relative to the window width
        ideaWindow.setWindowPivotY(pivotY, (bgIconLayoutParams.leftMargin + iconWidth / 2) * 1.0f / max);
        ideaWindow.setBodyView(bgLayout);
        final ListenerWindowStatus mListenerWindowStatus = new ListenerWindowStatus() {
            @Override
            public void onClosed(int closeType) {
                refreshLayout(BookBrowserFragment.this);
                if (getIdeaManager(BookBrowserFragment.this) != null) {
                    getIdeaManager(BookBrowserFragment.this).onIdeaWindowClosed(!hasHighlight2);
                }
                setCurrentWindow(BookBrowserFragment.this, null);
                setPageIdeaWindowShowing(BookBrowserFragment.this, false);
            }

            @Override
            public void onOpened(int openType) {
            }
        };
        ideaWindow.setListenerWindowStatus(mListenerWindowStatus);
        mControl.show(900000002, ideaWindow);

        ideaListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last visible row is within 3 of the end. This
                // happens only if no load is running, the footer is attached, and its root_view is
                // visible.
                if (!isIdeaListLoading(BookBrowserFragment.this) && firstVisibleItem + visibleItemCount >= totalItemCount - 3 && ideaListView.getFooterViewsCount() > 0 && foot.findViewById(R.id.root_view).getVisibility() == View.VISIBLE) {
                    showIdeaList(ideaListView, titleView, hasHighlight2, myKey, chatperNumber, myCondition, unique1.toString(), down, foot);
                }
            }
        });

        // Both entry events share the page fields; note_type and the extra event name tell a
        // highlight entry from the page-level entry.
        if (hasHighlight) {
       
            ArrayMap<String,String> eventParams = new ArrayMap<String,String>();
            eventParams.put("page_type", "reading");
            eventParams.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
            eventParams.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
            eventParams.put("cli_res_type", "entre_note");
            eventParams.put("cli_res_name", "\u60f3\u6cd5\u5165\u53e3");
            eventParams.put("note_type", "number");
            BEvent.clickEvent(eventParams, true, null);

            BEvent.event("visitCtt_d");
        } else {
            ArrayMap<String,String> eventParams = new ArrayMap<String,String>();
            eventParams.put("page_type", "reading");
            eventParams.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
            eventParams.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
            eventParams.put("cli_res_type", "entre_note");
            eventParams.put("cli_res_name", "\u60f3\u6cd5\u5165\u53e3");
            eventParams.put("note_type", "bottom");
            BEvent.clickEvent(eventParams, true, null);

            BEvent.event("visitCtt_b");
        }

    }
    public boolean isAdPageLoaded;
    public boolean isLongPressing;
    public ReadToolHelper readToolHelper;
    public ChapterController chapterController;
    public boolean isLayoutReady;
    public boolean isOnlineBook;
    public WindowBase popupWindow;
    public boolean isWindowAttached;
    public AbsWindow topWindow;
    public boolean isCoverShown = false;
    public boolean hasPendingTts = false;

    public static void dispatchBookEvent(BookBrowserFragment fragment, boolean flag, String first, String second, String third) {
        fragment.openKnowledgeActivity(flag, first, second, third);
    }

    public static void dispatchPageIndex(BookBrowserFragment fragment, int index) {
        fragment.notifyPageChange(index);
    }

    public static void callShowIdeaDialog(BookBrowserFragment fragment, ArrayList list, boolean isMark, String title, int tabIndex, int where) {
        fragment.showIdeaDialog(list, isMark, title, tabIndex, where);
    }

    public static JNIAdItem getAdItem(BookBrowserFragment fragment) {
        return fragment.adItem;
    }

    public static boolean getAdPageLoaded(BookBrowserFragment fragment) {
        return fragment.isAdPageLoaded;
    }

    public static Bundle getSavedState(BookBrowserFragment fragment) {
        return fragment.savedState;
    }

    private void disableLongPressForTeen(MainView mainView) {
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            // The detector is looked up by field name through reflection. The instanceof check
            // makes this a no-op if the lookup returns null or another type.
            Object tep = Util.getField(mainView, "mGestureDetector");
            if (tep instanceof MyGestureDetector) {
                ((MyGestureDetector) tep).setIsLongpressEnabled(false);
                LOG.D("TEENAGERS_MODE_TAG", "青少年模式，屏蔽阅读页长按事件！！！");
            }
        }
    }

    private void initHighLighter() {
        // The HighLighter is created once and reused. The setters below run on every call, so a
        // new layout core or bookmark list is rebound. layoutCore and bookProvider must already be
        // set.
        if (highLighter == null) {
            highLighter = new HighLighter(getHandler());
        }
        highLighter.setIsVertical(isAutoPageTurn);
        highLighter.setIdeaManager(ideaManager);
        highLighter.setCore(layoutCore);
        layoutCore.setCoreDrawCallback(highLighter);
        highLighter.setBookMarks(bookProvider.getBookMarkList());
        highLighter.setInsertAdListener(this);
    }

    private boolean isPageAnimationAllowed() {
        // Page animation is refused while no book is open, a guide is showing, or auto scrolling
        // is on. It is also refused when the effect mode is 3 or the screen direction is not 0.
        if (layoutCore == null || !layoutCore.isBookOpened() || (guideUi != null && guideUi.isShowing()) ||
                layoutCore.mIsAutoScrolling || ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3
                || ConfigMgr.getInstance().getReadConfig().mScreenDirection != 0) {
            return false;
        }
        return true;
    }

    private void toggleNightMode() {
        fadeOutOverlay(new Runnable() {
            @Override
            public void run() {
                // The flag is flipped first. Every later step reads the new value through
                // isNightModeOf, so moving this line down would apply the old state.
                setNightModeOf(BookBrowserFragment.this, !isNightModeOf(BookBrowserFragment.this));
                if (getHighLighter(BookBrowserFragment.this) != null) {
                    getHighLighter(BookBrowserFragment.this).setNightMode(isNightModeOf(BookBrowserFragment.this));
                }
                // 刷新通用配置
                configChanger.enableNightMode(isNightModeOf(BookBrowserFragment.this), bookProvider.isNightImageEnabled());

                //导流瓶，导航动画
                if (getDriftBottleConn(BookBrowserFragment.this) != null
                        && getDriftBottleConn(BookBrowserFragment.this).isShowBottle()) {
                    getDriftBottleConn(BookBrowserFragment.this).switchBottleAnimotion();
                }

                if (getReadMenuBar(BookBrowserFragment.this) != null) {
                    getReadMenuBar(BookBrowserFragment.this).setNightCheck(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                    getReadMenuBar(BookBrowserFragment.this).setReadTheme();
                    getReadMenuBar(BookBrowserFragment.this).refreshWhenNightChanged();
                }
                if (getFragmentPresenter(BookBrowserFragment.this) != null && configChanger.getRenderConfig() != null) {
                    ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this))
                            .setCoolContentTheme(isNightModeOf(BookBrowserFragment.this));
                }
                BookBrowserFragment.this.runDeferredRefresh();
                updateSystemBar();
                getBrowserActivity(BookBrowserFragment.this).setBrightnessToConfig();
                ArrayMap<String, String> params = new ArrayMap<>();
                // "tg" reports the state after the toggle: "1" when it is now on.
                params.put("tg", isNightModeOf(BookBrowserFragment.this) ? "1" : "0");
                BEvent.event("bkmu0701", params);
                Map<String, String> params1 = new ArrayMap<>();
                params1.put("bar", "mutil");
                params1.put("page_type", "reading");
                params1.put("cli_res_type", "switch_day_and_night");
                params1.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");

                params1.put("book_type", bookType);

                BEvent.clickEvent(params1, true, null);

                // Redraw steps come last so the page is repainted with the config, theme and
                // brightness already applied above.
                BookBrowserFragment.this.refreshPageState(-2);
                layoutCore.reloadChapterPatchItem(false);
                refreshLayout(BookBrowserFragment.this);
            }
        });

    }

    private void showListenWindow() {
        // A new window is built on every call, taking the current chapter count and bookmark flag.
        listenWindow = new WindowListenType(getActivity(), listenCallback, chapterCount, isBookMarkShown);
        listenWindow.isImmersive = isImmersiveMode();
        listenWindow.setBookItem(bookProvider.getBookItem());


        listenWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
                // Any failure while reporting the exposure, including a missing book item, is
                // swallowed so the window still opens.
                try {
                    ArrayMap<String, String> partDara = new ArrayMap<>();
                    partDara.put("page_type", "reading");
                    partDara.put("page_name", bookProvider.getBookItem().mName);
                    partDara.put("page_key", getBookIdField(BookBrowserFragment.this));
                    partDara.put("cli_res_type", "expose");
                    partDara.put("block_type", "window");
                    partDara.put("block_name", "阅读方式弹窗");
                    BEvent.showEvent(partDara, true, null);
                    AutoFlipStats.reportListenWindowShow(getBookId(), getBookName());

                } catch (Throwable e) {
                }
            }

            @Override
            public void onClosed(int id) {
            }
        });

        listenWindow.setListenerWindowStatusCompat(new ListenerWindowStatusCompat() {

            @Override
            public void onStartClose(int id) {
                // Restores the menu bar's bottom layout, which showListenWindow hides while this
                // window is up.
                if (getReadMenuBar(BookBrowserFragment.this) != null) {
                    getReadMenuBar(BookBrowserFragment.this).showBottomLayout(View.VISIBLE);
                }
            }

        });

        // The same id is needed to dismiss this window through mControl.
        mControl.show(900000001, listenWindow);
        if (readMenuBar != null) {
            readMenuBar.showBottomLayout(View.GONE);
        }
    }

    private void setAdjustStatusAfterBuild(WindowReadType readWindowType) {
        // The screen toggle can be changed when the screen is portrait or switching is disabled.
        // The icon shows the disabled variant only when switching is disabled.
        boolean canChanged = activity.isScreenPortrait() || isScreenSwitchDisabled();
        readWindowType.setAdjustScreenStatus(canChanged,
                isScreenSwitchDisabled() ? com.vellelor.iReaderFree.R.drawable.menu_screen_icon_h_disable
                        : com.vellelor.iReaderFree.R.drawable.menu_screen_icon_h,
                APP.getString(canChanged ? com.vellelor.iReaderFree.R.string.dialog_menu_read_screen_H
                        : com.vellelor.iReaderFree.R.string.dialog_menu_read_screen_V));
        // With switching disabled and effect mode 3, the selector shows 1. In every other case it
        // shows the stored effect mode.
        readWindowType.setPageItemSelector(!isScreenSwitchDisabled() || ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3
                ? ConfigMgr.getInstance().getReadConfig().mBookEffectMode : 1);
    }

    private void setConfigEnableKeyTouchEvent(boolean enable) {
        // Does nothing before the layout core exists.
        if (layoutCore == null) {
            return;
        }
        LOG.E("JTY", "setConfigEnableKeyTouchEvent = " + enable);
        LOG.I("驻停", "引擎锁定阅读页 = " + !enable);
        layoutCore.setConfigEnableKeyTouchEvent(enable);
    }

    private void setCoreEnableProLoad(boolean enable) {
        // One-shot: only the first call reaches the core. Later calls are ignored whatever their
        // argument. The flag is set even when layoutCore is still null, so that first call is used
        // up either way.
        if (hasPendingTts) {
            return;
        }
        hasPendingTts = true;
        if (layoutCore != null) {
            layoutCore.setEnablePreload(enable);
        }

    }

    private void setOpenFail(int result) {
        finishWithOpenFail(result, null);
    }

    public static void callSetConfigEnableKeyTouchEvent(BookBrowserFragment fragment, boolean enable) {
        fragment.setConfigEnableKeyTouchEvent(enable);
    }

    /**
     * These setters return the assigned value so callers can use them inside expressions.
     */
    public static int setChapterStep(BookBrowserFragment fragment, int step) {
        fragment.chapterStep = step;
        return step;
    }

    public static IAdView getAdView(BookBrowserFragment fragment) {
        return fragment.adView;
    }

    public static MotionEvent getLastMotionEvent(BookBrowserFragment fragment) {
        return fragment.lastMotionEvent;
    }

    public static void callHandlePositionChange(BookBrowserFragment fragment, int first, int second, boolean flag) {
        fragment.countPositionChange(first, second);
    }

    private void doResetReadMode() {
        LOG.E("750_read_tool_unlock", " >>>>>>>>> doResetReadMode <<<<<<<< ");
        refreshChapAd();
    }

    private void initKeyListener() {
        keyListener = new ReadKeyListener();
    }

    private boolean shouldShowBookRelation() {
        // AI reading is checked before listen reading, which is checked before bookmark mode. In
        // each mode the relation hides once any of its counters reaches 2. Missing counters
        // default to 0, so a new book shows it. With none of the three modes active, it is never
        // shown.
        if (isAIRead) {
            return BookRelationStore.getInstance().getInt("bookRelation_tts" + bookId2, 0) >= 2 || BookRelationStore.getInstance().getInt(
                    "bookRelation_AI" + bookId2, 0) >= 2 ? false : true;
        } else if (isListenRead) {
            return BookRelationStore.getInstance().getInt("bookRelation_tts" + bookId2, 0) >= 2 || BookRelationStore.getInstance().getInt(
                    "bookRelation_player" + bookId2, 0) >= 2 ? false : true;
        } else if (isBookMarkShown) {
            return BookRelationStore.getInstance().getInt("bookRelation" + bookId2, 0) >= 2 ? false : true;
        } else {
            return false;
        }
    }

    private void reportBook() {
        String name = getBookName();
        String chapname = getCurChapterName();
        // The current page text is sent with the report along with the book and chapter ids.
        String content = layoutCore.getPageContent();

        Map<String, String> paramsCustom = new HashMap<String, String>();
        paramsCustom.put("bid", getBookId());
        paramsCustom.put("bname", name);
        paramsCustom.put("btype", "1");
        paramsCustom.put("cid", String.valueOf(getCurChapterItemId()));
        paramsCustom.put("cname", chapname);
        paramsCustom.put("content", content);

        Bundle args = new Bundle();
        args.putString("url", URL.appendURLParam(URL.URL_BOOK_REPORT));
        // The parameters are posted as one sorted string, so the order does not depend on HashMap
        // iteration.
        args.putString("postData", Util.getSortedParamStr(paramsCustom));
        args.putBoolean("newActivity", true);

        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = getBookName();
        data.page_key = getBookId();
        data.cli_res_type = "report";
        data.cli_res_name = "举报";
        data.block_id = "window";
        data.block_pos = "查看更多弹窗";
        Util.clickEvent(data);
        AutoFlipStats.reportBookReport(getBookId(), getBookName());


        ActivityLauncher.openUrl(true,
                getActivity(),
                URL.URL_BOOK_REPORT,
                args, -1, true
        );
    }


    private void showLostFontsDialog(String[] lostFontsNames) {
        // Skipped when there are no names, or when chapterController, bookShelfTracker or
        // audioView already exists. It is also skipped if it was already shown today.
        if (lostFontsNames == null) {
            return;
        }
        if (chapterController != null || bookShelfTracker != null || audioView != null) {
            return;
        }
        if (Util.isToday(SPHelperTemp.getInstance().getInt("showLostFonts", 0))) {
            return;
        }
        int sum = 0;
        // The loop stops at the first non-empty name, so sum is only ever 0 or 1. One missing font
        // is enough to prompt.
        for (int i = 0; i < lostFontsNames.length; i++) {
            if (!TextUtils.isEmpty(lostFontsNames[i])) {
                sum++;
                break;
            }
        }
        if (sum > 0) {
            //如果当前有弹框显示则不弹此弹框
            if (mControl.hasShowWindow()) {
                // Today's date is stored only after this check. If another window blocks the
                // prompt, it can still appear later the same day.
                return;
            }
            SPHelperTemp.getInstance().setInt("showLostFonts", Util
                    .getCurrDate());

            //显示下载字体提示界面
            WindowGravity window = new WindowGravity(getActivity().getApplicationContext());
            View body = LayoutInflater.from(getActivity().getApplicationContext())
                    .inflate(com.vellelor.iReaderFree.R.layout.read_fonts_download, null);
            window.setBodyView(body);
            window.setBodyGravity(Gravity.BOTTOM);
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same id the window is shown with below. The 300 ms delay lets the
                    // dismissal run before the font screen opens.
                    mControl.dissmiss(900000004);
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Plugin.startFont(getActivity(), null, 18);
                        }
                    }, 300);
                }
            });
            window.setButtomBackground(com.vellelor.iReaderFree.R.drawable.bg_bar_buttom);
            mControl.show(900000004, window);
        }
    }

    public static ConfigChangeListener getConfigChangeListener(BookBrowserFragment fragment) {
        return fragment.configChangeListener;
    }

    public static boolean setLongPressing(BookBrowserFragment fragment, boolean longPressing) {
        fragment.isLongPressing = longPressing;
        return longPressing;
    }

    public static int decrementChapterStep(BookBrowserFragment fragment) {
        // Post-decrement returns the old value. For example, with step 1 this returns 1 and leaves
        // 0.
        return fragment.chapterStep--;
    }

    public static void callResetAdState(BookBrowserFragment fragment) {
        fragment.resetAds();
    }

    public static HighLighter getHighLighter(BookBrowserFragment fragment) {
        return fragment.highLighter;
    }

    private void startTtsReading() {
        // Checks run in this order: a paid HTML page, then a book that forbids TTS, then an
        // incompatible plugin, then an available update. Only after all of them does reading
        // start.
        if (layoutCore.isHtmlFeePageCur()) {
            APP.showToast(com.vellelor.iReaderFree.R.string.book_pre_read_tts);
            return;
        }
        if (bookProvider != null && !bookProvider.isTtsAllowed()) {
            APP.showToast(com.vellelor.iReaderFree.R.string.book_forbiden_tts);
            return;
        }
        String downloadPath = FileDownloadConfig.getDownloadFullPath("plugin_tts");
        FileDownload task = FileDownloadManager.getInstance().getTask(downloadPath);
        float savedVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0.0F);
        PluginInfo plugin = new DefaultPluginInfo("plugin_tts");
        // 64位设备上的旧版语音插件不可用
        if (plugin.isInstall(0.0, false) && plugin.getCurrVersion() < 28.0 && PluginUtil.is64Cpu()) {
            ttsController.showPluginIncompatible();
            return;
        }
        double newestVersion = PluginUtil.getPluginNewestVersion("plugin_tts");
        // The update prompt needs an existing download task and a newest version above the one
        // last prompted. For example, a saved 0.0 and newest 30.0 prompts and stores 30.0. The
        // next call compares 30.0 < 30.0, so reading starts instead.
        if (task != null && savedVersion < newestVersion && plugin.hasUpdate(newestVersion)) {
            SPHelperTemp.getInstance().seFloat("tts_plug_version", (float) newestVersion);
            ttsController.showPluginUpdate();
        } else {
            ttsController.startTts();
            // The presenter is told only if TTS actually started.
            if (ttsController.isTtsRunning()) {
                mPresenter.onTtsStart();
            }
        }
    }

    private void initChapterGraphKeyword() {
        layoutCore.setOpenGraphKeywordMode(GraphKeywordConfig.getInstance().isGraphKeywordOpen());
        // Passed through the weak wrapper so the core does not hold the fragment.
        layoutCore.setChapterGraphKeywordCallback(new WeakKeywordCallback(this));
    }

    private boolean canShowFreeMode() {
        // Free mode needs an open book, no auto scrolling and no paid HTML page. It also needs an
        // order requirement, plus either active free mode or an ad to show.
        return layoutCore != null && layoutCore.isBookOpened() && !layoutCore.mIsAutoScrolling
                && !layoutCore.isHtmlFeePageCur()
                && isOrderRequired() && (FreeControl.getInstance().isCurrentFreeMode() || isNeedAdShow());
    }

    private void dismissWindow(int windowId) {
        mControl.dissmiss(windowId);
        if (readMenuHelper != null) {
            readMenuHelper.onWindowDismiss();
        }
    }

    public static ChapterCache getIdeaManager(BookBrowserFragment fragment) {
        return fragment.ideaManager;
    }

    public static VideoDrawingCacheEntity getVideoDrawingCache(BookBrowserFragment fragment) {
        return fragment.videoCache;
    }

    public static GalleryManager getGalleryManager(BookBrowserFragment fragment) {
        return fragment.galleryManager;
    }

    public static void callSaveBookMarks(BookBrowserFragment fragment, ArrayList list) {
        fragment.saveBookMarks(list);
    }

    private void initPageProgress() {
        // Created only once per fragment, for the current chapter. The chapter index is mapped to
        // the provider's chapter id, and the page's min/max percent give the starting range.
        if (readingTracker == null && layoutCore != null) {
            int realId = bookProvider.getChapterId(layoutCore.getChapIndexCur());
            readingTracker = new ReadTimeTracker(1, getBookID(), realId, 0, layoutCore.getPageMinPercentInChapter(), layoutCore.getPageMaxPercentInChapter());
        }
    }

    public static void callReportBook(BookBrowserFragment fragment) {
        fragment.reportBook();
    }

    public static VideoDrawingCacheEntity setVideoDrawingCache(BookBrowserFragment fragment, VideoDrawingCacheEntity entity) {
        fragment.videoCache = entity;
        return entity;
    }

    /**
     * Looks up the buttonBrightness field of WindowManager.LayoutParams by reflection and caches
     * it in a static, so the lookup cost is paid only once per process.
     */
    public static class ButtonBrightnessHelper {
        public static Field buttonBrightnessField;

        /**
         * Returns true once the field has been found. A failed lookup caches nothing, so every
         * later call tries the reflection again and logs again.
         */
        public static boolean isBrightnessAvailable() {
            if (buttonBrightnessField != null) {
                return true;
            }
            try {
                Class<?> c = Class
                        .forName("android.view.WindowManager$LayoutParams");
                buttonBrightnessField = c.getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                LOG.e(e);
            } catch (NoSuchFieldException e) {
                LOG.e(e);
            }
            return false;
        }

        /**
         * Does nothing until isBrightnessAvailable has succeeded at least once. Reflection errors
         * are logged and swallowed, so the caller never learns whether the value was applied.
         */
        public static void setButtonBrightness(
                WindowManager.LayoutParams attrs,
                float value
        ) {
            if (buttonBrightnessField == null) {
                return;
            }
            try {
                buttonBrightnessField.setFloat(attrs, value);
            } catch (IllegalArgumentException e) {
                LOG.e(e);
            } catch (IllegalAccessException e) {
                LOG.e(e);
            }
        }
    }

    public static GestureDetector getGestureDetector(BookBrowserFragment fragment) {
        return fragment.gestureDetector;
    }

    public static boolean isUpdateNotifyOn(BookBrowserFragment fragment) {
        return fragment.updateNotifyOn;
    }

    public static boolean checkBookRelation(BookBrowserFragment fragment) {
        return fragment.shouldShowBookRelation();
    }

    public static boolean setPageIdeaWindowShowing(BookBrowserFragment fragment, boolean showing) {
        fragment.pageIdeaWindowShowing = showing;
        return showing;
    }

    public static boolean drawChapterEndAd(BookBrowserFragment fragment, Canvas canvas, VideoDrawingCacheEntity videoDrawingCacheEntity) {
        return fragment.drawVideoAd(canvas, videoDrawingCacheEntity);
    }

    public static boolean hasScrolledOf(BookBrowserFragment fragment) {
        return fragment.hasScrolled;
    }

    public static boolean setUpdateNotifyOn(BookBrowserFragment fragment, boolean updateNotifyOn) {
        fragment.updateNotifyOn = updateNotifyOn;
        return updateNotifyOn;
    }


    private void loadBookMarks() {
        BookMarkManager.getInstance().requestBookMarks(layoutCore, bookProvider.getBookItem().mID,
                new ChapterListCallback() {
                    @Override
                    public void onListLoaded(ArrayList arrayList) {

                        //获取已存储的书签列表，进行高亮展示
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Both are checked inside the posted task because they are read
                                // when it runs, not when it was queued.
                                if (getHighLighter(BookBrowserFragment.this) != null && bookProvider != null) {
                                    getHighLighter(BookBrowserFragment.this).setBookMarks(
                                            bookProvider.getBookMarkList());
                                    layoutCore.onRefreshPage(false);
                                }
                            }
                        });
                        // A null list counts as empty, so it leads to the same showBuyDialog path
                        // as an empty list or onError.
                        int size = (arrayList == null) ? 0 : arrayList.size();
                        if (layoutCore != null && bookProvider != null) {
                            if (size > 0) {
                                // Only the first element is used, and it must be a BookNotes or
                                // this cast throws.
                                setBookNotes(BookBrowserFragment.this, (BookNotes) arrayList.get(0));
                                setGuideEnabled(BookBrowserFragment.this, false);
                                if (getHandler() != null) {
                                    getHandler().sendEmptyMessage(2006);
                                }
                            } else {
                                showBuyDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(int code) {
                        showBuyDialog();
                    }
                });
    }


    /*****
     * 添加锁屏超时提醒
     *****/
    private void scheduleRestReminder() {

        // Nothing is scheduled while isLoading is set.
        if (!isLoading) {
            // Any pending reminder is cleared first, so only one is ever queued and the countdown
            // restarts from now.
            getHandler().removeMessages(451);

            long time = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
            // mRestMindTime is in minutes, and zero or less turns the reminder off. For example,
            // 30 becomes 30 * 60 * 1000 = 1,800,000 ms. The arithmetic is done in long, so large
            // values do not overflow.
            if (time > 0) {
                // No reminder is queued while the TTS controller has a player. ttsController must
                // be non-null here.
                boolean isWaiting = ttsController.hasPlayer();
                if (!isWaiting) {
                    getHandler().sendEmptyMessageDelayed(451, time * 60 * 1000);
                }
            }
        }
    }


    /******
     * 添加书摘和划线
     ******/
    private void addIdea(String remark, String summary, boolean isUserType) {

        PercentIdeaBean idea = new PercentIdeaBean();
        idea.bookId = bookProvider.getBookItem().mID;
        idea.percent = layoutCore.getPageMaxPercentInChapter();
        // The layout index is zero-based and is stored one-based, so index 0 is saved as 1.
        idea.chapterId = layoutCore.getPageMaxChapterIndex() + 1;
        idea.positionS = layoutCore.getPageMinPosition();
        idea.positionE = layoutCore.getPageMaxPosition();
        idea.style = System.currentTimeMillis();
        // When the layout has no chapter name, the fallback uses the current chapter index, also
        // shifted to one-based.
        idea.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ?
                String.format(APP.getString(R.string.idea_from_chapter), bookProvider.getCurrChapIndex() + 1) :
                layoutCore.getChapterNameCur();
        idea.remark = remark;
        idea.noteType = isUserType ? 1 : 2;
        // The random UUID keeps two ideas at the same percent distinct, because the percent alone
        // is not unique.
        idea.unique = idea.percent + "_" + UUID.randomUUID().toString();
        idea.summary = summary;
        // Saved through ideaManager and the DAO before onIdeaAdded is called, so listeners see an
        // idea that is already stored.
        ideaManager.saveIdea(idea, false, null);
        IdeaDao.getInstance().insert(idea);
        ideaManager.onIdeaAdded(idea);
        layoutCore.onRefreshInfobar();
        showCircleGuide(isUserType);
    }


    private void startAutoScroll() {
        // Scrolling is paused while the window is open. It resumes in onClosed, and only for this
        // window's id.
        layoutCore.onSuspendAutoScroll();
        final WindowAutoScroll autoScroll = new WindowAutoScroll(getActivity().getApplicationContext());

        autoScrollWindow = autoScroll;
        chapterLocked = false;

        // The window's value runs the opposite way to the stored speed. 101 - x is its own
        // inverse, so a stored 30 shows as 71, and changeSpeed turns 71 back into 30.
        autoScroll.init(
                100,
                1,
                101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed
        );
        autoScroll.setListenerAutoScroll(new ListenerAutoScroll() {

            @Override
            public void changeScrollStatus(boolean mIsAutoScroll) {
                // Closing here fires onClosed, which resumes scrolling right after
                // onStopAutoScroll. The order of these calls decides the final state.
                layoutCore.onStopAutoScroll();
                chapterLocked = true;
                autoScroll.close();
                // A failing stats call is swallowed so that the presenter below is always told
                // that scrolling stopped.
                try {
                    BEvent.event("bkmu0802");

                    ArrayMap<String, String> map = new ArrayMap<>();

                    map.put("tg", String.valueOf(0));
                    map.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));

                    BEvent.event("bkmu08", map);
                } catch (Exception e) {
                }


                ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).onAutoScrollStopped(getBookId());
            }

            @Override
            public void changeSpeed(int currentSpeed, int stage) {
                int speed = 101 - currentSpeed;
                layoutCore.onResumeAutoScroll();
                configChanger.autoScrollSpeedTo(speed);
                layoutCore.setConfigScrollSpeed(speed);

                // Only stages 1 and -1 are reported, as speed up and slow down. Any other stage
                // only changes the speed.
                if (stage == 1 || stage == -1) {
                    if (null != bookProvider && null != bookProvider.getBookItem()) {
                        BehaviorStats.trackClick(
                                "reading",
                                bookProvider.getBookItem().mName,
                                "" + bookProvider.getBookItem().mBookID,
                                stage == 1 ? "add" : "reduce",
                                stage == 1 ? "加速" : "减速",
                                "window",
                                "自动翻页弹窗",
                                null
                        );
                    }
                }

            }
        });
        autoScroll.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                if (autoScroll.getId() == windowId) {
                    layoutCore.onResumeAutoScroll();
                }
                setAutoScrollWindow(
                        BookBrowserFragment.this,
                        null
                );
            }
        });
        final SharedPreferences shared = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());

        autoScroll.setAutoScrollListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from preferences on every click, not captured once. 0 is
                // full-page mode and 1 is scroll mode.
                int currtFullScreen = shared.getInt("AutoScrollMode", 0);

                // Tapping the button of the mode already active does nothing, so each valid tap is
                // a real toggle.
                if (v.getId() == R.id.tv_scroll) {
                    if (currtFullScreen == 1) {
                        return;
                    }
                } else if (v.getId() == R.id.tv_full) {
                    if (currtFullScreen == 0) {
                        return;
                    }
                }
                layoutCore.onSuspendAutoScroll();
                currtFullScreen = currtFullScreen == 0 ? 1 : 0; //此时实现切换
                ArrayMap<String, String> map = new ArrayMap<>();
                // The stats value is inverted against the mode: mode 0 reports "2" and mode 1
                // reports "1".
                map.put("set", currtFullScreen == 0 ? "2" : "1");
                BEvent.event("autoflipMode", map);
                if (currtFullScreen == 0) {
                    AutoFlipStats.trackFullMode(
                            getBookId(),
                            getBookName()
                    );
                } else if (currtFullScreen == 1) {
                    AutoFlipStats.trackScrollMode(
                            getBookId(),
                            getBookName()
                    );
                }
                // The config, the layout core and the scroll effect are all updated before the
                // window is dismissed. Dismissing it resumes scrolling through onClosed.
                configChanger.autoScrollEffectTo(currtFullScreen);
                layoutCore.setConfigScrollMode(currtFullScreen);
                layoutCore.reloadScrollEffect();
                autoScroll.setAotoScrollText(currtFullScreen);
                mControl.dissmiss(autoScroll.getId());
            }
        });

        mControl.show(
                900000001,
                autoScroll
        );
        // The label is set after show, from the mode stored at open time.
        autoScroll.setAotoScrollText(shared.getInt("AutoScrollMode", 0));
    }

    private void onReadModeSelected(int mode, String type, String convert) {
        // Only mode 1 (TTS) and mode 3 (AI) are handled. Any other mode does nothing.
        if (mode == 1) {
            startTts();
            // Stats errors, including a null book item, are swallowed so that updateBookRelation
            // still runs.
            try {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("page_type", "reading");
                params.put("page_name", bookProvider.getBookItem().mName);
                params.put("page_key", bookId2);
                params.put("cli_res_type", "tts");
                params.put("cli_res_name", "机器朗读");
                params.put("block_type", "window");
                params.put("block_name", "阅读方式弹窗");
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("tts_type", type);
                jsonItem.put("pluginVersion", convert);
                params.put("ext", jsonItem.toString());
                BEvent.clickEvent(params, true, null);
            } catch (Throwable e) {
            }
            updateBookRelation(3);
        } else if (mode == 3) {
            if (isAIRead) {
                scrollAfterAd(getCurChapterItemId(), 1);
            }
            try {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("page_type", "reading");
                params.put("page_name", bookProvider.getBookItem().mName);
                params.put("page_key", bookId2);
                params.put("cli_res_type", "aireader");
                params.put("cli_res_name", "AI朗读");
                params.put("block_type", "window");
                params.put("block_name", "阅读方式弹窗");
                BEvent.clickEvent(params, true, null);
            } catch (Throwable e) {
            }
            updateBookRelation(2);
        }
    }

    private void restoreScreenTimeout() {

        // The rest reminder is rescheduled before the system timeout is read, so it still happens
        // if the settings read fails.
        scheduleRestReminder();
        try {

            // If the setting cannot be read, the error is logged. mScreenTimeOut keeps its old
            // value and restScreenOn is skipped.
            activity.mScreenTimeOut = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            activity.restScreenOn();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }


    public static boolean isAdShowing(BookBrowserFragment fragment) {
        return fragment.isAdShowing;
    }

    private void onChapterDownloaded(int msgWhat, int msgArg1, boolean msgArg2) {
        layoutCore.notifyDownLoadChapFinish(true);

    }

    private void refreshChapter(int msgWhat, int msgArg1) {
        turnSerializedChapter(msgWhat, msgArg1, false, null);
    }

    public static boolean setBrightnessAdjusting(BookBrowserFragment fragment, boolean isBrightnessAdjusting) {
        fragment.isBrightnessAdjusting = isBrightnessAdjusting;
        return isBrightnessAdjusting;
    }

    public static boolean setHasScrolled(BookBrowserFragment fragment, boolean hasScrolled) {
        fragment.hasScrolled = hasScrolled;
        return hasScrolled;
    }

    public static void callShowSearchWindow(BookBrowserFragment fragment) {
        fragment.showSearchWindow();
    }

    private void setupBrightnessWindow(final WindowReadBright readBright) {

        readBright.isImmersive = isImmersiveMode();
        readBright.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
        boolean enableAutoBrightness;
        float brightness;

        // Night and day keep separate brightness and auto-brightness settings. Whichever pair
        // matches the current mode seeds the window.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            enableAutoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            enableAutoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        // Brightness is stored as a fraction, and the window works in whole percent. For example,
        // 0.45 shows as 45, and onChangeBright divides by 100 to get 0.45 back.
        readBright.init(
                100,
                10,
                (int) (brightness * 100),
                1,
                enableAutoBrightness
        );

        // Night mode in the general config is derived from the theme name prefix. The day theme is
        // recorded only when the read config is not in night mode.
        boolean currt = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(currt);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        readBright.setListenerBright(new ListenerBright() {

            @Override
            public void onSwitchNight(boolean mIsNight) {

                configChanger.enableNightMode(mIsNight, bookProvider.getNightModeParam());
                ArrayMap<String, String> map = new ArrayMap<>();

                map.put("tg", mIsNight ? "1" : "0");
                BEvent.event("bkmu0701", map);
            }

            @Override
            public void onSwitchSys(boolean mIsSys) {

                // Only the auto flag for the current mode changes. The other mode's setting is
                // left as it was.
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.enableNeightAutoBrightness(mIsSys);
                } else {
                    configChanger.enableAutoBrightness(mIsSys);
                }
                if (mIsSys) {
                    getBrowserActivity(BookBrowserFragment.this).setBrightnessToSystem();
                    ArrayMap<String, String> map = new ArrayMap<>();

                    map.put("tg", "1");
                    BEvent.event("bkmu0703", map);
                } else {
                    getBrowserActivity(BookBrowserFragment.this).setBrightnessToConfig();
                    ArrayMap<String, String> map = new ArrayMap<>();

                    map.put("tg", "0");
                    BEvent.event("bkmu0703", map);
                }
            }

            @Override
            public void onChangeBright(float process) {
                // Moving the slider by hand always turns auto-brightness off for the current mode.
                // The switch is then synced from the stored flag, not assumed.
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.neightBrightnessTo(process / 100f);
                    configChanger.enableNeightAutoBrightness(false);
                    readBright.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight);
                } else {
                    configChanger.brightnessTo(process / 100f);
                    configChanger.enableAutoBrightness(false);
                    readBright.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                }
                readBright.setEnableSysBright(false);
                setWaitingForReload(BookBrowserFragment.this, true);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", String.valueOf(process));
                BEvent.event("bkmu0702", map);
                getBrowserActivity(BookBrowserFragment.this).setBrightnessToConfig();

            }
        });
        readBright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", !ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "1" : "0");
                map.put("pos", "2");
                BEvent.event("mu05080101", map);

                // The stats and icon choice use the value before the toggle ("tg" is the new
                // state). The icon is then chosen from the config after the change.
                Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    readBright.setEyeProctectBg(R.drawable.menu_eyes_icon2, "#888bb900");
                } else {
                    readBright.setEyeProctectBg(R.drawable.menu_eyes_icon1, "#666666");
                }
            }
        });

        readBright.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mControl.dissmiss(readBright.getId());
                Intent i = new Intent(getActivity(), ActivitySettingProtectEyes.class);
                APP.startActivity(i);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                return false;
            }
        });
    }

    public static void callStartTts(BookBrowserFragment fragment) {
        fragment.startTts();
    }

    /******
     * 添加章末Ad
     ******/
    private void addChapterEndAd(PageView pageView) {
        IAdView adView = ((ChapterEndAdBase) bookProvider).getReadChapterEndAd();
        // Nothing is shown when the provider has no chapter-end ad.
        if (adView == null) {
            return;
        }
        View v = (View) adView;
        ViewParent parent = v.getParent();
        // A wrapper that already has a parent of its own means the ad is attached somewhere, so it
        // is not added twice.
        if (parent != null) {

            if (parent.getParent() != null) {
                return;
            }
        }
        // Height is scaled to display width at a 608:1080 ratio. Multiplying before dividing keeps
        // integer precision. For example, a width of 720 gives 720 * 608 / 1080 = 405.
        int desireHeight = PluginRely.getDisplayWidth() * 608 / 1080;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, desireHeight);
        lp.gravity = Gravity.BOTTOM;
        if (parent == null) {
            // The first time, the ad gets a new container that is measured and laid out by hand
            // across the bottom desireHeight pixels of bookView. It has that size and position as
            // soon as it is added.
            FrameLayout container = new ContainerFrameLayout(getContext());
            container.addView(v, lp);
            container.measure(
                    View.MeasureSpec.makeMeasureSpec(bookView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(desireHeight, View.MeasureSpec.EXACTLY)
            );
            container.layout(
                    0,
                    bookView.getMeasuredHeight() - desireHeight,
                    PluginRely.getDisplayWidth(),
                    bookView.getMeasuredHeight()
            );
            pageView.addView(container, lp);
        } else {
            // An existing container whose own parent has gone is re-added as is, instead of
            // wrapping the ad again.
            pageView.addView((View) parent, lp);
        }
        Bundle bundle = new Bundle();
        // The ad is told it is showing before the provider is asked to apply the ad height.
        bundle.putString("transact_command", "chapterAdShow");
        adView.transact(bundle, null);
        ((ChapterEndAdBase) bookProvider).requestChapterEndAdHeight(true);
    }

    private void setupSearchListener() {
        searcher.setListener(new Searcher.OnSearchListener() {

            // The window is looked up by id on every callback. Events are dropped while no search
            // window is showing or a different window holds that id.
            private WindowReadSearch getWindow() {
                AbsWindow w = mControl.getWindow(800000000);
                if (w instanceof WindowReadSearch) {
                    return (WindowReadSearch) w;
                }
                return null;
            }

            @Override
            public void onSearchStart() {
                WindowReadSearch w = getWindow();

                if (w != null) {
                    w.onSearchStart();
                }
            }

            @Override
            public void onSearchChange() {
                WindowReadSearch w = getWindow();

                if (w != null) {
                    w.onSearchChange();
                }
            }

            @Override
            public void onSearchComplete(boolean success, boolean startSearch) {
                WindowReadSearch w = getWindow();

                if (w != null) {
                    // A successful search calls onSearchEnd with startSearch. An unsuccessful one
                    // calls onSearchOK.
                    if (success) {
                        w.onSearchEnd(startSearch);
                    } else {
                        w.onSearchOK();
                    }
                }
            }
        });
    }
    public int currentChapterIndex3 = -1;

    /**
     * Sets the deferred flag to true when it runs.
     */
    public class EnableFlagRunnable implements Runnable {
        @Override
        public void run() {
            BookBrowserFragment.setDeferredFlag(BookBrowserFragment.this, true);
        }
    }

    private void toggleScreenOrientation() {

        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_read_screendir_limit_m);
            return;
        }
        // Read before the deferred block, so screenDirectionTo receives the orientation requested
        // at the time of the call, not when the block runs.
        final int orientation = activity.getRequestedOrientation();
        // in portrait with free-mode ads, landscape reading is not offered directly
        if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) && isFreeModeShowAd()) {
            // With isNoBook true the reward video dialog is shown instead of the refusal toast.
            if (!isNoBook()) {
                APP.showToast(getResources().getString(R.string.free_mode_not_support, "横屏阅读"));
            } else {
                AdUtil.showLocalBookRewardVideoDialog();
            }
            return;
        }
        // Free mode refuses the change in any orientation; a null chapterLoader skips this check.
        if (chapterLoader != null && chapterLoader.isFreeMode()) {
            APP.showToast(getResources().getString(R.string.free_mode_not_support, "横屏阅读"));
            return;
        }
        runWhenReady(() -> {
            if (!BookBrowserFragment.this.bookProvider.isFixedLayout()) {
                configChanger.screenDirectionTo(orientation);
                // Once the layout is not fixed, landscape is requested whatever the earlier
                // orientation was.
                getBrowserActivity(BookBrowserFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ArrayMap<String, String> map = new ArrayMap<>();
                // Read after screenDirectionTo, so the event carries the updated config value.
                map.put("tg", ConfigMgr.getInstance().getReadConfig().mScreenDirection + "");
                BEvent.event("bkmu_Screen_Rotation", map);
            } else {
                APP.showToast(R.string.tip_read_screendir_limit);
            }

            // Runs for fixed layouts too, after the refusal toast.
            setToolbarVisible(BookBrowserFragment.this, true);
        });
    }

    private void turnSerializedChapter(final int bookId, final int chapterIndex, boolean isExists, Notifier notifier) {
        // Chapter files are numbered one above chapterIndex; for chapterIndex 4 the file looked up
        // and downloaded is chapter 5.
        int chapter = chapterIndex + 1;
        if (FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapter))) {
            // Chapter already on disk: before the book is open only the page index is reset;
            // otherwise it is opened at once without a download.
            if (!bookOpened) {
                resetPageIndex();
            } else {
                bookIdText = "onSerializedEpubJNITurnChap.isExist";
                onChapterDownloaded(bookId, chapter, false);
                openChapterAt(chapter);
            }
        } else {
            LogManager.getInstance().reset();
            LogManager.getInstance().append("chapFee,onSerializedEpubJNITurnChap,bookId=" + bookId + ",chapter=" + chapter);
            // Marks the chapter being fetched; the download callback and the cancel path reset it
            // to -1.
            BookBrowserFragment.this.lastChapIndex = chapter;
            BookDownloadManager.getInstance().downloadChapter(bookId, chapter, new ChapPackObserver() {

                @Override
                public void update(ObservedSource observed, boolean taskFlag, Object taskData) {
                    // Runs first on every outcome, so the in-flight marker and the progress dialog
                    // are cleared whether the download succeeded, failed or left no file.
                    setLastChapIndex(BookBrowserFragment.this, -1);
                    APP.hideProgressDialog();

                    boolean exist;
                    if (taskFlag) {
                        // A successful task alone is not taken as proof; the chapter file is
                        // checked again on disk, at the same one-based number as the outer check.
                        exist = FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapterIndex + 1));
                        if (exist) {
                            if (!isReadableState(BookBrowserFragment.this)) {
                                resetPageIndex();
                            } else {
                                setChapterName(BookBrowserFragment.this, "onSerializedEpubJNITurnChap.chapFee");
                                onChapterDownloaded(bookId, chapterIndex + 1, false);
                                BookBrowserFragment.this.openChapterAt(chapterIndex + 1);
                            }
                        }
                    } else {
                        // Only reached when taskFlag is false, so exist is always false here and
                        // the failure path below runs.
                        exist = taskFlag;
                    }

                    if (!exist) {
                        if (!isReadableState(BookBrowserFragment.this)) {
                            // The open error is reported at most once, but the fragment is
                            // finished every time the book cannot yet be read.
                            if (!isOpenErrorReportedOf(BookBrowserFragment.this)) {
                                String text = "on onSerializedEpubJNITurnChap -- taskFinish=" + taskFlag;
                                if (!taskFlag) {
                                    // Task data is added only for an unfinished task; a null value
                                    // is written as "null".
                                    text += ", data=" + (taskData == null ? "null" : taskData.toString());
                                }
                                invokeFinishWithFailure(BookBrowserFragment.this, 9, null, text + "::");
                            }

                            BookBrowserFragment.this.finish();
                        } else {
                            // With the book already readable, a failed chapter keeps the reader
                            // open: auto scroll stops and the layout core is told the download
                            // failed.
                            APP.showToast(BookBrowserFragment.this.getResources().getString(R.string.chapter_accept_fail));
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                        // The menu bar is refreshed only on failure and only while it is shown.
                        if (getReadMenuBar(BookBrowserFragment.this) != null && getReadMenuBar(BookBrowserFragment.this).isShown()) {
                            getReadMenuBar(BookBrowserFragment.this).refreshChapUI();
                        }
                    }
                }
            }, isExists, notifier);
            // The progress dialog appears only when isExists is false. Its cancel path stops auto
            // scroll, reports a failed download to the layout core and clears lastChapIndex, as
            // the failure path does.
            if (!isExists) {
                showProgressDialog(StringResources.loadingTip, new BookDownloadManager.ProgressCancelListener() {
                    @Override
                    public void onCancel(Object observer) {
                        // The flag is set before the base cancel handling runs.
                        setDictInstalled(BookBrowserFragment.this, true);
                        super.onCancel(observer);
                        layoutCore.onStopAutoScroll();
                        layoutCore.notifyDownLoadChapFinish(false);
                        setLastChapIndex(BookBrowserFragment.this, -1);
                    }
                }, null);
            }
        }

    }

    private void showBrightnessWindow() {
        WindowReadBrightNew windowBright = new WindowReadBrightNew(getActivity());
        currentWindow = windowBright;
        windowBright.isImmersive = isImmersiveMode();
        windowBright.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int windowIndex) {

            }

            @Override
            public void onClosed(int windowIndex) {
                SystemBarUtil.closeNavigationBar(BookBrowserFragment.this.getActivity());
                // The flag is set only by a slider move, so at most one click event is sent per
                // opening of the window, however often brightness changed.
                if (isWaitingForReload(BookBrowserFragment.this)) {
                    setWaitingForReload(BookBrowserFragment.this, false);
                    Map<String, String> map = new ArrayMap<>();
                    map.put("bar", "mutil");
                    map.put("page_type", "reading");
                    map.put("cli_res_type", "change_brightness");
                    map.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    map.put("book_type", bookType);
                    BEvent.clickEvent(map, true, null);
                }
                // Cleared on every close, whether or not an event was sent.
                setCurrentWindow2(BookBrowserFragment.this, null);
            }
        });
        boolean isAutoMode;
        float scale;
        // Night and day keep separate brightness and auto settings; the window starts from the set
        // for the current mode.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            isAutoMode = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            scale = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            isAutoMode = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            scale = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        // Config stores brightness as a fraction; the window works in whole percent, truncated, so
        // 0.456 gives 45.
        int percent = (int) (scale * 100);

        windowBright.init(100, 10, percent, 1, isAutoMode, true);
        // The general config night flag follows the theme name prefix, not isNightMode(); the read
        // style is recorded only outside night mode.
        boolean isNightMode = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isNightMode);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        windowBright.setListenerBright(new ListenerBright() {

            @Override
            public void onChangeBright(float bright) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    // Back from percent to the stored fraction, 45 gives 0.45. A slider move turns
                    // automatic brightness off for the current mode only.
                    configChanger.neightBrightnessTo(bright / 100f);
                    configChanger.enableNeightAutoBrightness(false);
                } else {
                    configChanger.brightnessTo(bright / 100f);
                    configChanger.enableAutoBrightness(false);
                }
                // Arms the single click event sent from onClosed.
                setWaitingForReload(BookBrowserFragment.this, true);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", String.valueOf(bright));
                BEvent.event("bkmu0702", map);
                getBrowserActivity(BookBrowserFragment.this).setBrightnessToConfig();

            }

            @Override
            public void onSwitchSys(boolean isCheck) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.enableNeightAutoBrightness(isCheck);
                } else {
                    configChanger.enableAutoBrightness(isCheck);
                }
                // System brightness is applied when automatic is switched on and the stored value
                // when it is switched off; tg reports 1 or 0 to match.
                if (isCheck) {
                    getBrowserActivity(BookBrowserFragment.this).setBrightnessToSystem();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", "1");
                    BEvent.event("bkmu0703", map);
                } else {
                    getBrowserActivity(BookBrowserFragment.this).setBrightnessToConfig();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", "0");
                    BEvent.event("bkmu0703", map);
                }
            }

            @Override
            public void onSwitchNight(boolean nightMode) {
                // The fixed layout flag is passed along with the new night state.
                configChanger.enableNightMode(nightMode, bookProvider.isFixedLayout());
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", nightMode ? "1" : "0");
                BEvent.event("bkmu0701", map);
            }

        });
        mControl.show(900000001, windowBright);
    }

    /**
     * Runs r through runWhenReady rather than straight away.
     */
    public static void postRunnable2(BookBrowserFragment fragment, Runnable r) {
        fragment.runWhenReady(r);
    }

    public static int setPendingPageIndex(BookBrowserFragment fragment, int index) {
        fragment.currentChapterIndex3 = index;
        return index;
    }

    public static MotionEvent getLastMotionEvent2(BookBrowserFragment fragment) {
        return fragment.lastMotionEvent2;
    }

    private void addChapterFooterAd(PageView pageView, JNIAdItem adItem) {
        // bookProvider must be a ChapterEndAdBase here; any other type throws ClassCastException.
        final View chapterFooterAdView = ((ChapterEndAdBase) this.bookProvider).getChapterFooterView(adItem.adId);
        // Only text link footers with a CPS manager are handled; other views are neither added nor
        // hidden.
        if (chapterFooterAdView instanceof ChapterFooterTextLinkView && ((ChapterEndAdBase) this.bookProvider).getChapCpsAdManager() != null) {
            boolean printAd = ((ChapterEndAdBase) this.bookProvider).getChapCpsAdManager().shouldShowAd(this.ttsController, this.layoutCore);
            // A suppressed ad is hidden and never added to the page, so no exposure event is sent.
            if (!printAd) {
                chapterFooterAdView.setVisibility(View.GONE);
                return;
            }
            // Size comes from the ad rect truncated to whole pixels; the view sits at the rect top
            // with no left margin and takes its left and right padding from the render config.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) adItem.adRect.width(), (int) adItem.adRect.height());
            params.topMargin = (int) adItem.adRect.top;
            RenderConfig renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
            chapterFooterAdView.setPadding(renderConfig.getPaddingLeft(), 0, renderConfig.getPaddingRight(), 0);
            // Measured exactly and laid out at the rect size before addView, so its bounds are set
            // at once.
            chapterFooterAdView.measure(View.MeasureSpec.makeMeasureSpec((int) adItem.adRect.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) adItem.adRect.height(), View.MeasureSpec.EXACTLY));
            chapterFooterAdView.layout(0, params.topMargin,
                    chapterFooterAdView.getMeasuredWidth(), params.topMargin + chapterFooterAdView.getMeasuredHeight());
            pageView.addView(chapterFooterAdView, params);
            // The view must carry an Integer chapter index tag; unboxing a missing tag throws
            // NullPointerException.
            int chapterIndex = (Integer) chapterFooterAdView.getTag(R.id.id_chapter_index);
            String chapterName = getChapterTitle(chapterIndex);
            ChapFooterCPSAdData.ChapFooterAdText chapterAdText = ((ChapterEndAdBase) this.bookProvider).getChapCpsAdManager().getChapFooterCPSAdData().getChapterAdText();
            // Exposure is reported only after the view is on the page.
            AnalyticsParams.exposeChapterFooterAd(bookId2, String.valueOf(chapterIndex), chapterName, chapterAdText);
        }
    }

    private void setupTtsListener() {
        // While speech runs, book record timing replaces chapter items timing and getReadDuration
        // replaces getReadDuration2; onTtsExit swaps them back.
        ttsController.setTTSListener(new TtsListener() {
            @Override
            public void onTtsStart() {
                redrawPage(BookBrowserFragment.this);

                if (getReadingTracker(BookBrowserFragment.this) != null) {
                    getReadingTracker(BookBrowserFragment.this).stopTiming();
                }
                refreshBookView2(BookBrowserFragment.this);

                if (getBookRecord(BookBrowserFragment.this) != null) {
                    getBookRecord(BookBrowserFragment.this).startTiming();
                }

                String bookId = String.valueOf(bookProvider.getBookItem().mBookID);
                String chapId = String.valueOf(bookProvider.getCurrChapIndex());
                getReadDuration(BookBrowserFragment.this).pause();
                getChapterReadDuration(BookBrowserFragment.this).setBookId(bookId).setBookType(bookType).setBookSrc(bookProvider.getBookItem().mBookSrc);
                getChapterReadDuration(BookBrowserFragment.this).start();
                // Audio read type is 0 while speech runs and -1 after exit.
                AppStateUtil.setAudioReadType(0);
            }

            @Override
            public void onTtsExit(TWSManager.ExitCode exitCode) {
                handleTtsExit(BookBrowserFragment.this);
                String bookId = String.valueOf(bookProvider.getBookItem().mBookID);
                String chapId = String.valueOf(bookProvider.getChapterCatalogIndex());
                if (getBookRecord(BookBrowserFragment.this) != null) {
                    getBookRecord(BookBrowserFragment.this).stopTiming();
                }

                if (getReadingTracker(BookBrowserFragment.this) != null) {
                    getReadingTracker(BookBrowserFragment.this).startTiming();
                }
                getChapterReadDuration(BookBrowserFragment.this).event(false);
                getReadDuration(BookBrowserFragment.this).setBookId(bookId).setBookType(bookType).appendChapter(chapId);
                getReadDuration(BookBrowserFragment.this).start();
                AppStateUtil.setAudioReadType(-1);
                // An exit for a mode change returns here and keeps the timeout; any other exit
                // sets it to -1.
                if (exitCode == TWSManager.ExitCode.CHANGE_MODE) {
                    return;
                }
                AppStateUtil.setTimeout(-1);
            }

            @Override
            public void onTtsModeChanged(int mode) {
                configChanger.ttsModeTo(mode);
                // Each window that is showing is updated to the new mode and the current voice
                // settings.
                if (mControl.isShowing(900000004)) {
                    AbsWindow window = mControl.getWindow(900000004);
                    if (window != null && window instanceof WindowReadTTS) {
                        ((WindowReadTTS) window).setCheckText(mode,
                                ConfigMgr.getInstance().getReadConfig().mTTSVoiceL,
                                ConfigMgr.getInstance().getReadConfig().mTTSVoiceO, 3);
                    }
                }
                if (mControl.isShowing(900000012)) {
                    AbsWindow window = mControl.getWindow(900000012);
                    if (window instanceof WindowTTSVoice) {
                        WindowTTSVoice voiceWindow = (WindowTTSVoice) window;
                        voiceWindow.setCheckedTTS(mode, ConfigMgr.getInstance().getReadConfig().mTTSVoiceL, ConfigMgr.getInstance().getReadConfig().mTTSVoiceO);
                        voiceWindow.changeMode();
                    }
                }

            }

            @Override
            public void onShowTtsMenu() {
                // Opens the TTS window only if it is not already showing.
                if (!mControl.isShowing(900000004)) {
                    showTtsWindow(1);
                }
            }

            @Override
            public void onHideTtsStopWindow() {
                if (mControl.isShowing(900000004)) {
                    mControl.dissmiss(900000002);
                }
            }

            @Override
            public void onTtsEvent(int code) {

            }

            @Override
            public void onTtsStatusChanged(TTSStatus ttsStatus) {
                switch (ttsStatus) {
                    case Play:
                        // getBookIdField is used when non-empty, else the numeric book ID.
                        String bookId = TextUtils.isEmpty(getBookIdField(BookBrowserFragment.this)) ? String.valueOf(bookProvider.getBookItem().mBookID) : getBookIdField(BookBrowserFragment.this);
                        String chapId = String.valueOf(getCurChapterItemId());
                        if (getBookRecord(BookBrowserFragment.this) != null) {
                            getBookRecord(BookBrowserFragment.this).startTiming();
                        }
                        getChapterReadDuration(BookBrowserFragment.this).setBookId(bookId).appendChapter(chapId).setBookSrc(bookProvider.getBookItem().mBookSrc);
                        getChapterReadDuration(BookBrowserFragment.this).start();
                        ttsController.setPlayByChangeTwsToTts(false);
                        break;
                    // Pause and Stop are handled alike: book record timing stops and the duration
                    // tracker pauses.
                    case Pause:
                    case Stop:
                        if (getBookRecord(BookBrowserFragment.this) != null) {
                            getBookRecord(BookBrowserFragment.this).stopTiming();
                        }
                        getChapterReadDuration(BookBrowserFragment.this).pause();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void setTtsSource(String src) {
                // With no tracker the source is dropped; setTtsMode below does the same for the
                // mode.
                if (getChapterReadDuration(BookBrowserFragment.this) != null) {
                    getChapterReadDuration(BookBrowserFragment.this).setTtsSource(src);
                }

            }

            @Override
            public void setTtsMode(int mode) {
                if (getChapterReadDuration(BookBrowserFragment.this) != null) {
                    getChapterReadDuration(BookBrowserFragment.this).setTtsMode(ChannelConstants.modeName(mode));
                }
            }
        });
    }

    /**
     * Returns true when this book still has a download running and an exit prompt was shown, so
     * the caller should hold off leaving; false means it may exit at once.
     */
    private boolean confirmDownloadCacheExit() {
        BookItem book = (bookProvider == null) ? null : bookProvider.getBookItem();
        // With no book loaded, the fragment's hash code stands in for the path and "0" for the id,
        // so the lookups below simply find no download.
        String bookPath = book == null ? String.valueOf(hashCode()) : book.mFile;
        boolean exists = false;
        String bookId = book == null ? "0" : book.mBookID + "";

        final String DOWNLOAD_BOOKID = DownloadUtil.getDownloadKey(bookId);
        // Serialized books are tracked by DownloadCenter under the id-derived key; other books by
        // Ebk3DownloadManager under the file path.
        if (isSerializedBook()) {
            if (DownloadCenter.getInstance().isDownloading(DOWNLOAD_BOOKID)) {
                exists = true;
            }
        } else {
            if (Ebk3DownloadManager.getInstance().isDownloading(bookPath)) {
                exists = true;
            }
        }
        if (exists) {
            final String fileName = bookPath;
            APP.showDialog(getString(R.string.exit_reading), APP.getString(R.string.chap_download_cache_tip),
                    R.array.chap_cache_download, new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int which, Object obj) {
                            // Choice 1 keeps reading. Choice 12 cancels the download and then
                            // calls callFinish. Any other choice does nothing.
                            switch (which) {
                                case 1:
                                    return;
                                case 12:
                                    if (isSerializedBookOf(BookBrowserFragment.this)) {
                                        DownloadCenter.getInstance().cancelDownload(DOWNLOAD_BOOKID);
                                    } else {
                                        Ebk3DownloadManager.getInstance().cancelDownload(fileName);
                                    }
                                    callFinish(BookBrowserFragment.this);
                                    return;
                            }
                        }
                    }, null);
            return true;
        }
        return false;
    }


    private void openReaderSetting() {   //从内部调用阅读器设置的
        BEvent.event("bkmu12");
        AutoFlipStats.reportReaderSettingClick(getBookId(), getBookName());
        // The settings screen opens 300 ms later, after the status bar has been restored.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreSystemStatusBar();
                Intent intent = new Intent(getActivity(), ActivityReaderSetting.class);
                intent.putExtra("free_type", isFreeModeShowAd());
                intent.putExtra("setting_type", "default");
                intent.putExtra("setting_from", "from_read_page");
                BookItem bookItem = bookProvider == null ? null : bookProvider.getBookItem();
                // An id of 0 marks a local book. A missing book also reports false here.
                if (bookProvider != null && bookItem != null && bookItem.mBookID == 0) {
                    intent.putExtra("setting_local_book", true);
                } else {
                    intent.putExtra("setting_local_book", false);
                }

                BookItem currBook = bookProvider == null ? null : bookProvider.getBookItem();
                if (bookProvider != null && currBook != null) {
                    intent.putExtra("setting_book_id", currBook.mBookID + "");
                    intent.putExtra("setting_book_name", currBook.mName);
                }
                // The result comes back to this fragment's onActivityResult with request code 17.
                startActivityForResult(intent, 17);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 300);
    }


    private void showFlipModeWindow() {
        // The window is kept in baseWindow and shown through mControl. The bottom menu layout is
        // hidden while it is open and shown again when it starts closing.
        final WindowReadFlipMode windowFlip = new WindowReadFlipMode(getActivity(), bookProvider, isFreeModeShowAd());
        baseWindow = windowFlip;
        windowFlip.setShowAdFreeMode(isFreeModeShowAd());
        windowFlip.isImmersive = isImmersiveMode();

        windowFlip.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int animIndex) {
            }

            @Override
            public void onClosed(int animIndex) {
            }
        });
        windowFlip.setListenerWindowStatusCompat(new ListenerWindowStatusCompat() {

            @Override
            public void onStartClose(int animIndex) {
                if (getReadMenuBar(BookBrowserFragment.this) != null) {
                    getReadMenuBar(BookBrowserFragment.this).showBottomLayout(View.VISIBLE);
                }
            }
        });
        windowFlip.setOnReadTypeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The tag must hold an Integer; any other tag fails on the cast or the unboxing.
                final int mode = (int) view.getTag();

                boolean isTwoPageLayout = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                boolean isOritationLandscape = false;
                Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
                if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isOritationLandscape = true;
                }
                // In landscape two-page layout only mode 1 is allowed. The checks run in order,
                // and the first failing one shows its toast and leaves the setting unchanged.
                if (mode != 1 && isOritationLandscape && isTwoPageLayout) {
                    APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
                    return;
                }

                // mode 3 is scroll reading
                if (mode == 3
                        && bookProvider.isVerticalLayout()) {
                    APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                    return;
                }
                if (mode == 3
                        && layoutCore.isHtmlFeePageCur()) {
                    APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
                    return;
                }
                if (mode == 3
                        && bookProvider.isFixedLayout()) {
                    APP.showToast(APP.getString(R.string.book_not_scroll_page));
                    return;
                }

                // Free ad mode rejects scroll, and the toast text depends on upgrade mode.
                if (mode == 3 && isFreeModeShowAd()) {
                    APP.showToast(isUpgradeMode() ?
                            getResources().getString(R.string.alert_need_opening_of_the_member) :
                            getResources().getString(R.string.free_mode_not_support, "\u6ed1\u52a8\u7ffb\u9875"));
                    return;
                }

                // The change is applied in a posted runnable, not inside the click. The page
                // effect is set first, then the read mode: Scroll for mode 3, Read for every other
                // mode.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        windowFlip.setPageItemSelector(view);
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("set", String.valueOf(mode));
                        BEvent.event("mu050804", map);
                        configChanger.turnBookEffectTo(mode);
                        if (mode == 3) {
                            configChanger.readModeTo(Config_Read.ReadMode.Scroll);
                        } else {
                            configChanger.readModeTo(Config_Read.ReadMode.Read);
                        }
                        setToolbarVisible(BookBrowserFragment.this, false);
                        if (getReadMenuBar(BookBrowserFragment.this) != null) {
                            getReadMenuBar(BookBrowserFragment.this).setFlipChanged();
                        }
                        AutoFlipStats.reportFlipModeChange(getBookId(), getBookName(), mode);
                    }
                };
                postRunnable(BookBrowserFragment.this, runnable);
            }
        });

        mControl.show(900000001, windowFlip);
        // In free ad mode a stored mode 3 is shown as mode 1, because scroll cannot be chosen
        // there. The stored config itself is not changed.
        int mFlipMode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        if (isFreeModeShowAd()) {
            mFlipMode = (mFlipMode == 3) ? 1 : mFlipMode;
        }
        windowFlip.setPageItemSelector(mFlipMode);
        if (readMenuBar != null) {
            readMenuBar.showBottomLayout(View.GONE);
        }
    }

    /**
     * Runs only while pageIdeaWindowShowing and the window has a bottom view. It pins that view's bottom at
     * a fixed gap above the window's bottom.
     */
    public void adjustWindowOffset(View anchorView) {
        if (anchorView != null && anchorView.findViewById(android.R.id.content) != null) {
            if (currentWindow != null && currentWindow.getBottomView() != null && pageIdeaWindowShowing) {

                // windowBottomGap caches that gap, measured on first use. For example, window bottom
                // 1920 and view bottom 1800 store 120. A measured gap of 0 is measured again on
                // every call.
                if (windowBottomGap == 0) {
                    windowBottomGap = currentWindow.getBottom() - currentWindow.getBottomView().getBottom();
                }

                int curOffset = currentWindow.getBottomView().getBottom();
                // With the window bottom at 1800 and the view bottom at 1800, top is 1680, so the
                // view moves by -120.
                int top = currentWindow.getBottom() - windowBottomGap;
                currentWindow.getBottomView().offsetTopAndBottom(top - curOffset);
            }
        }
    }

    /**
     * Returns null once the fragment's view is gone.
     */
    public ChapterFooterTextLinkView showChapterFooterAd(ChapFooterCPSAdData model, int chapterIndex, int adPos) {
        if (getView() == null) {
            return null;
        }
        // The cached view is reused only while it has no parent. An attached one is left in place
        // and a new view replaces the field.
        if (chapterFooterTextLinkView != null && chapterFooterTextLinkView.getParent() == null) {
            bindChapterFooterAd(chapterFooterTextLinkView, model, chapterIndex);
            return chapterFooterTextLinkView;
        }
        chapterFooterTextLinkView = new ChapterFooterTextLinkView(getContext());
        bindChapterFooterAd(chapterFooterTextLinkView, model, chapterIndex);
        return chapterFooterTextLinkView;
    }

    public void refreshBookView() {
        bookView.requestLayout();
    }

    /**
     * Two posts follow. The patch reload runs after 300 ms; the ad update and relayout run on the
     * next loop. Both are skipped once the fragment is detached.
     */
    public void onChapterIndexChanged(final Runnable callBack) {
        setBookIndex(bookProvider.getCurrChapIndex());
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    layoutCore.reloadChapterPatchItem(false);
                }
            }
        }, 300);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    try {
                        String position = bookProvider.getOpenBookPosition();
                        int chapIndex = core.getPositionChapIndex(position);
                        // A negative chapter index from the native core is clamped to 0 before it
                        // reaches the ad code.
                        if (chapIndex < 0) chapIndex = 0;
                        AdUtil.notifyChapIndex2Ad(getAdView(BookBrowserFragment.this), chapIndex, isTokenExpiredOf(BookBrowserFragment.this), isNeedAdShow());
                        refreshBookView();

                        // Any exception above is swallowed, and callBack then never runs.
                        postRunnable2(BookBrowserFragment.this, callBack);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void showPushPermissionDialog() {
        AlertDialogController dialogController = new AlertDialogController();
        String message = getString(R.string.warn_push_permission);
        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object obj) {
                // 12 is the decline button and 11 is go-to-settings; each logs a click with its
                // own cli_res_type.
                switch (which) {
                    case 12:
                        if (bookProvider != null && bookProvider.getBookItem() != null) {
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("page_type", "reading");
                            map.put("page_name", bookProvider.getBookItem().mName);
                            map.put("page_key", (bookProvider.getBookItem().mBookID + ""));
                            map.put("cli_res_type", "cancel");
                            map.put("block_type", "window");
                            map.put("block_name", "禁用提示弹窗");
                            map.put("block_id", "");
                            map.put("block_pos", "");
                            PluginRely.clickEvent(map, true, null);
                        }
                        break;
                    case 11:
                        if (getActivity() == null) return;
                        Intent intent = new Intent(getActivity(), ActivityMySetting.class);
                        // Started on the activity, so request code 36866 is delivered to the
                        // activity, not to this fragment.
                        getActivity().startActivityForResult(intent, 36866);
                        PluginRely.overridePendingTransition();
                        if (bookProvider != null && bookProvider.getBookItem() != null) {
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("page_type", "reading");
                            map.put("page_name", bookProvider.getBookItem().mName);
                            map.put("page_key", (bookProvider.getBookItem().mBookID + ""));
                            map.put("cli_res_type", "set");
                            map.put("block_type", "window");
                            map.put("block_name", "禁用提示弹窗");
                            map.put("block_id", "");
                            map.put("block_pos", "");
                            PluginRely.clickEvent(map, true, null);
                        }
                        break;
                }
            }
        });
        dialogController.showDialog(getActivity(), message, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);
        // The exposure event is sent right after the dialog is shown, whatever the user picks.
        if (bookProvider != null && bookProvider.getBookItem() != null) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", bookProvider.getBookItem().mName);
            map.put("page_key", (bookProvider.getBookItem().mBookID + ""));
            map.put("cli_res_type", "expose");
            map.put("block_type", "window");
            map.put("block_name", "禁用提示弹窗");
            map.put("block_id", "");
            map.put("block_pos", "");
            PluginRely.showEvent(map, true, null);
        }
    }

    public void checkChapterDeleteDialog() {
        // isFirstLoad keeps the prompt to once per fragment. It is set only when the dialog is
        // actually shown.
        if (isFirstLoad) {
            return;
        }
        // The per-book flag in BookRelationStore asks for the prompt. The flag stays until the
        // user confirms, or cancels with the checkbox ticked.
        boolean value = BookRelationStore.getInstance().getBoolean("chapter_content_delete_dialog" + getBookID(), false);
        if (!value) {
            return;
        }
        if (getActivity() == null || !(getActivity() instanceof ActivityBase)) {
            return;
        }
        if (!(bookProvider instanceof ChapterPaidChecker)) {
            return;
        }
        // Fixed-layout books never get the prompt and do not set isFirstLoad, so they are checked
        // again on later calls.
        if (!bookProvider.isFixedLayout()) {
            isFirstLoad = true;
            ActivityBase activity = (ActivityBase) getActivity();
            AlertDialogController dialogController = activity.getAlertDialogController();
            ViewGroup container = (ViewGroup) View.inflate(getActivity(), R.layout.delete_content_check, null);
            Util.applyAlertDialogCenterMargin(container);
            TextView textView = (TextView) container.findViewById(R.id.delete_content_show);
            textView.setText(R.string.read_chap_error_delete_content);
            final CheckBox checkBox = (CheckBox) container.findViewById(R.id.delete_source_checkbox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when this runs, so checked means it was just
                    // ticked.
                    if (checkBox.isChecked()) {
                        callSendClickEvent(BookBrowserFragment.this, "unshow");
                    }
                }
            });
            container.findViewById(R.id.checkbox_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row toggles the box itself. The event is logged only on the
                    // change from unticked to ticked.
                    if (!checkBox.isChecked()) {
                        callSendClickEvent(BookBrowserFragment.this, "unshow");
                    }
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            dialogController.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object obj) {
                    switch (which) {
                        case 1:
                            break;
                        case 11:
                            // Confirming closes the reader first. It then deletes this book's
                            // .zycp chapter files and clears the flag.
                            finish();
                            // remove the cached chapter files of this book
                            File folderFile = new File(PATH.getSerializedEpubBookDir(getBookID()));
                            if (folderFile.isDirectory()) {
                                File[] files = folderFile.listFiles(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File file, String file_name) {
                                        return (!TextUtils.isEmpty(file_name) && file_name.endsWith(".zycp"));
                                    }
                                });
                                for (File chapterFile : files) {
                                    chapterFile.delete();
                                    if (folderFile.isFile() && folderFile.exists()) {
                                        folderFile.delete();
                                    }
                                }
                            }
                            BookRelationStore.getInstance().remove("chapter_content_delete_dialog" + getBookID());
                            callSendClickEvent(BookBrowserFragment.this, "confirm");
                            break;
                        // Any other button, including cancel, clears the flag only when "don't
                        // show again" is ticked.
                        default:
                            if (checkBox.isChecked()) {
                                BookRelationStore.getInstance().remove("chapter_content_delete_dialog" + getBookID());
                            }
                            callSendClickEvent(BookBrowserFragment.this, "cancel");
                            break;
                    }
                }
            });
            dialogController.showDialogSingle(getActivity(), container, APP.getString(R.string.ask_tital),
                    APP.getString(R.string.btn_cancel), "", APP.getString(R.string.btn_ok), false, true);
        }
    }


    /**
     * True only when the current page has a between-page ad whose id maps to ad type 67108864.
     * Null entries are skipped.
     */
    public boolean hasInterstitialAd() {
        if (layoutCore == null) {
            return false;
        }

        JNIAdItem[] adItem = layoutCore.getCurtPageAdList();
        if (adItem == null) {
            return false;
        }

        for (int i = 0; i < adItem.length; i++) {
            if (adItem[i] != null && adItem[i].adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                if (AdIdSpec.getAdType(adItem[i].adId) == 67108864) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns "" when pos is out of range or the catalog entry is not a ChapterItem. layoutCore
     * must be set.
     */
    public String getChapterTitle(int pos) {
        String title = "";

        if (pos >= 0 && pos <= layoutCore.getCatalogCount()) {
            Object chapterItem = layoutCore.getCatalogItemByPositon(pos);

            if (chapterItem != null && chapterItem instanceof ChapterItem) {
                title = ((ChapterItem) chapterItem).getName();
            }
        }

        return title;
    }

    public void setReadIdFilter(ChapterListAdapter.ReadIdFilter readIdFilter) {
        if (chapterNotePanel != null) {
            chapterNotePanel.setReadIdFilter(readIdFilter);
        }
    }

    public void showTtsUpdateDialog() {
        APP.showDialog_custom(this.getString(R.string.ask_tital),
                this.getString(R.string.dict_dlg_has_update_message), R.array.alert_btn_tip_update_tts, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object obj) {
                        switch (which) {
                            case 1:
                                break;
                            case 11:
                                Plugin.startPluginDICT(getActivity());
                                break;
                        }
                    }
                }, true, null);
    }

    public void setAdPositions(List<Integer> adPositions) {
        // The field keeps the caller's list itself, not a copy.
        this.adPosList = adPositions;
        if (chapterNotePanel != null) {
            chapterNotePanel.setAdPositions(adPositions);
        }
    }

    public boolean isOpenedOtherPages() {
        return hasOpenedOtherPages;
    }

    /**
     * Does nothing for fixed-layout books. The reload runs on the handler, and message 920038
     * follows with the 1-based chapter in arg1.
     */
    public void reloadFeeHtml(final int chapterIndex) {
        if (bookProvider.isFixedLayout()) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int[] chapter = null;
                int index = chapterIndex;
                // -1: current chapter, -2: all chapters, otherwise the given 1-based chapter
                if (index == -1) {
                    // The array holds a 0-based index while arg1 is 1-based. With current chapter
                    // 4, -1 reloads {4} and sends 5; an explicit 5 also reloads {4} and sends 5.
                    chapter = new int[]{bookProvider.getCurrChapIndex()};
                    index = bookProvider.getCurrChapIndex() + 1;
                } else if (index == -2) {
                    // A null array reloads every chapter; arg1 still carries the current chapter.
                    chapter = null;
                    index = bookProvider.getCurrChapIndex() + 1;
                } else {
                    chapter = new int[]{index - 1};
                }
                layoutCore.reloadFeeHtml(chapter);
                // The message is dropped if the handler is gone by the time the reload finishes.
                if (getHandler() != null) {
                    Message msg = new Message();
                    msg.what = 920038;
                    msg.arg1 = index;
                    getHandler().sendMessage(msg);
                }
            }
        });
    }

    /**
     * Joins chapter and offset with "#": chapter 3 at offset 120 gives "3#120".
     */
    public String formatPosition(int chapterIndex, int offset) {
        return chapterIndex + "#" + offset;
    }
    /**
     * Collects the bottom views of the menu bar and each open window, in a fixed order, skipping
     * any window that is null or has no bottom view.
     */
    public ArrayList<View> getBottomViews() {
        ArrayList<View> views = new ArrayList<View>();
        if (readMenuBar != null && readMenuBar.getBottomView() != null) {
            views.add(readMenuBar.getBottomView());
        }
        if (currentWindow2 != null && currentWindow2.getBottomView() != null) {
            views.add(currentWindow2.getBottomView());
        }
        if (autoScrollWindow != null && autoScrollWindow.getBottomView() != null) {
            views.add(autoScrollWindow.getBottomView());
        }
        if (currentWindow != null && currentWindow.getBottomView() != null) {
            views.add(currentWindow.getBottomView());
        }
        if (customThemeWindow != null && customThemeWindow.getBottomView() != null) {
            views.add(customThemeWindow.getBottomView());
        }
        if (currentWindow != null && currentWindow.getBottomView() != null) {
            views.add(currentWindow.getBottomView());
        }
        if (currentWindow != null && currentWindow.getBottomView() != null) {
            views.add(currentWindow.getBottomView());
        }
        if (baseWindow != null && baseWindow.getBottomView() != null) {
            views.add(baseWindow.getBottomView());
        }
        if (fontListWindow != null && fontListWindow.getBottomView() != null) {
            views.add(fontListWindow.getBottomView());
        }
        if (listenWindow != null && listenWindow.getBottomView() != null) {
            views.add(listenWindow.getBottomView());
        }
        // An empty result gives null, not an empty list, so callers must null-check; getTopView
        // instead always returns a list, possibly empty.
        if (views.size() <= 0) {
            return null;
        }
        return views;
    }

    public ChapPackObserver getChapPackDownloadObserver() {
        if (chapterNotePanel != null) {
            return chapterNotePanel.getChapPackDownloadObserver();
        }
        return null;
    }

    public ChapPackDownload.DownloadProgressListener getChapPackDownloadListener() {
        if (chapterNotePanel != null) {
            return chapterNotePanel.getChapPackDownloadListener();
        }
        return null;
    }

    /**
     * get current bookid, falls back to bookId2 when getBookId() returns "0"
     */
    public String getCurBookId() {
        String bookID = getBookId();
        // Only the exact text "0" triggers the fallback; if bookId2 is also unset, the result can
        // be null.
        if ("0".equals(bookID)) {
            bookID = bookId2;
        }
        return bookID;
    }

    /**
     * get current layout item id
     */
    public int getCurChapterItemId() {
        ChapterItem chapItem = null;
        Object obj = layoutCore.getCatalogItemCur();
        if (obj != null && obj instanceof ChapterItem) {
            chapItem = (ChapterItem) obj;
            // Returns the catalog id plus one, so id 0 gives 1; -1 means the current catalog item
            // is not a ChapterItem. layoutCore must be non-null here.
            return chapItem.getId() + 1;
        }
        return -1;
    }

    /**
     * get current Layout item name
     */
    public String getCurChapterName() {
        ChapterItem chapItem = null;
        Object obj = layoutCore.getCatalogItemCur();
        if (obj != null && obj instanceof ChapterItem) {
            chapItem = (ChapterItem) obj;
            return chapItem.getName();
        }
        // Returns an empty string, never null, when there is no current chapter.
        return "";
    }

    // 获取更新推送状态
    public void getPushState() {
        // With no network the request is skipped and the state is refreshed offline instead.
        if (Device.getNetType() == -1) {
            refreshPushStateOffline();
            return;
        }
        String param = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId2;
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {

            @Override
            public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                String body = String.valueOf(msg);
                // Only event 5 is handled; other events leave the push state unchanged.
                if (event == 5) {
                    if (body != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(body);
                            int code = jsonObj.optInt("code");
                            if (code == 0) {
                                jsonObj = jsonObj.optJSONObject("body");
                                if (jsonObj != null) {
                                    // Applied only when code is 0 and a body object is present; a
                                    // missing "state" key reads as false.
                                    BookBrowserFragment.setUpdateNotifyOn(BookBrowserFragment.this, jsonObj.optBoolean("state"));
                                }
                            }
                        } catch (JSONException e) {
                            // A null msg becomes the text "null", which fails to parse and is only
                            // logged.
                            LOG.e(e);
                        }
                    }
                }
            }

        };
        // Common parameters are appended after the book id, and the id used is bookId2, not
        // getCurBookId().
        param = PluginRely.appendURLParam(param);
        PluginRely.getUrlString(false, param, listener, null);
    }

    /**
     * 是否需要添加书架
     */
    public boolean getIsAddShelf() {
        // Once another page has been opened from the reader, this is always false.
        return !hasOpenedOtherPages && isTempBookNotOnShelf();
    }

    /**
     * get read page end ad view this method create view will constantly, please keep the reusability
     * when use
     */
    public IAdView getReadChapterEndAd() {
        // The proxy is created once and kept; later calls reuse it.
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }
        if (adProxy != null) {
            // Null when no proxy could be created or the chapter-end slot is switched off.
            if (AdUtil.isSwitchAd(adProxy, "READ_CPT_END")) {
                return adProxy.getAdView("READ_CPT_END", getActivity(), null);
            }
        }
        return null;
    }

    public ReadTimeTracker getReadStatisticManager() {
        return readingTracker;
    }

    /**
     * 获取激励视频使用位置
     */
    public String getRewardVideoPosition() {
        // Order matters: free mode wins over a free-channel book, and both win over the book-id
        // checks below.
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            return "VIDEO_CHAPTEREND_FREE";
        } else {
            if (isFreeChannelBook()) {
                return "VIDEO_CHAPTEREND";
            } else {
                // A null or empty id yields an empty position rather than a default one.
                if (StringUtil.isEmpty(getCurBookId())) {
                    return "";
                } else if ("0".equals(getCurBookId())) {
                    return "LOCALBOOK_CHAPTEREND";
                } else {
                    return "VIDEO_CHAPTEREND";
                }
            }
        }
    }

    public String getSelectContent() {
        String sel;
        // A current highlight takes priority; otherwise the text comes from layoutCore.
        if (bookHighLight != null) {
            sel = bookHighLight.summary;
        } else {
            sel = layoutCore.getHighlightContent(-1, 0);
        }
        // When mLanguage is set, the text is passed through core.convertStrFanJian before it is
        // returned.
        sel = (ConfigMgr.getInstance().getReadConfig().mLanguage) ? core.convertStrFanJian(sel, 1) : sel;
        return sel;
    }

    public ArrayList<View> getTopView() {
        ArrayList<View> views = new ArrayList<View>();
        if (readMenuBar != null && readMenuBar.getTopView() != null) {
            views.add(readMenuBar.getTopView());
        }
        return views;
    }

    /**
     * get TTS engine
     */
    public TtsController getTtsManager() {
        return ttsController;
    }

    /**
     * whether the window with id 900000004 is showing
     */
    public boolean isWindowShowing() {
        // Without mControl this reports false.
        if (mControl != null) {
            return mControl.isShowing(900000004);
        }
        return false;
    }
    public boolean isRefreshingCatalog;
    public boolean skipTtsStop;
    public boolean isSilentFeeTask;
    public boolean isFirstResume;
    public int adCount;
    public boolean needReload;
    public float touchDownX;
    public boolean isGuideShown;
    public float pageOffset;
    public String chapFolderPath;
    public int openFailCount;
    public boolean isTouching;
    public boolean isAddedToShelf;
    public boolean isWindowVisible;
    public String reFeeUrl;
    /**
     * -1 until measured; case 90066 falls back to display metrics while this is 0 or less.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    public Time readTime = new Time();
    public boolean isTtsPaused = false;

    @Override
    public boolean handleMessage(Message msg) {
        // Dispatches messages by their what code and returns true when a message is consumed.
        // Codes 615 and 625, and any code not matched here, go to the base class.
        switch (msg.what) {
            case -119:
                APP.hideProgressDialog();
                APP.showToast(getResources().getString(com.vellelor.iReaderFree.R.string.chapter_page_load_error));
                // Only an open attempt started by case 413 (hasOpenError) is finished here. The
                // fragment closes unless it holds a serialized book that is already open.
                if (hasOpenError) {
                    hasOpenError = false;
                    currentChapterIndex3 = -1;
                    // Same close rule as cases 405 and 406: a serialized book that is already open
                    // stays on screen.
                    if (!isSerializedBook() || !bookOpened) {
                        finish();
                    }
                    return true;
                }
                break;
            case -114:
                bookProvider.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
                break;
            case 111:
                try {
                    if (isSerializedBook()) {
                        String epbkPathName = (String) msg.obj;
                        // Serialized book: an existing downloaded file means success. Before the
                        // book opens, a missing file reports an open failure and closes; after it
                        // opens, the missing file stops auto-scroll and reports the chapter load
                        // as failed.
                        if (!StringUtil.isEmpty(epbkPathName) && FILE.isExist(epbkPathName)) {
                            layoutCore.notifyDownLoadChapFinish(true);
                        } else if (!bookOpened) {
                            finishWithFailure(9, null, "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::");
                            finish();
                        } else {
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                    } else {
                        int pos = PATH.getChapIDByChapPathName((String) msg.obj);
                        // Only the chapter the user is waiting for (pageIndex) is appended. For
                        // any other chapter, this break leaves the switch from inside the try, so
                        // refreshChapterFee and hideProgressDialog below are skipped.
                        if (pos != pageIndex) {
                            break;
                        }
                        // Cleared before appending, so a later completion or failure for the same
                        // chapter no longer matches the awaited one.
                        pageIndex = -1;
                        String fileName = PATH.getChapPathName(bookProvider.getBookItem().mBookID, pos);
                        LOG.E("LOG", "append chap:" + fileName);
                        ZLError error = new ZLError();
                        boolean isSucc = layoutCore.appendChap(fileName, bookProvider.getBookItem().mType, error);
                        layoutCore.notifyDownLoadChapFinish(isSucc);
                        // report failed appends, except error code 205
                        if (ReportHelper.shouldReport(bookPath) && !isSucc && error.code != 205) {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("book_id", getBookId());
                            params.put("bookPath", bookPath);
                            // The ".error" copy of the chapter is reported when one exists;
                            // otherwise the plain chapter path is.
                            params.put("chapPath", FILE.isExist(fileName + ".error") ? fileName + ".error" : fileName);
                            params.put("scene_reason_code", String.valueOf(error.code));
                            params.put("error_msg", "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::" + error.toString());
                            params.put("scene_reason", String.valueOf(4));
                            ReportManager.report(ReportField.OPEN_BOOK, params);
                        }
                    }
                    reloadFeeHtml(-1);
                } catch (Exception e) {
                    LOG.e(e);
                }
                hideProgressDialog();
                break;
            case 112:
                // A failure for the awaited chapter shows a toast and clears pageIndex. Failures
                // for any other chapter post 118, which this handler consumes without action.
                if (PATH.getChapIDByChapPathName((String) msg.obj) == pageIndex) {
                    hideProgressDialog();
                    APP.showToast(getResources().getString(com.vellelor.iReaderFree.R.string.chapter_accept_fail));
                    pageIndex = -1;
                } else {
                    APP.sendEmptyMessage(118);
                }
                layoutCore.notifyDownLoadChapFinish(false);
                break;
            case 113:
                showCatalogWindow(true);
                hideProgressDialog();
                break;
            case 114:
                hideProgressDialog();
                APP.showToast(APP.getString(com.vellelor.iReaderFree.R.string.refresh_tip_error));
                break;
            case 117:
            case 118:
            case 363:
            case 450:
            case 1000:
            case 8000:
            case 8001:
            case 10110:
            case 90039:
            case 90040:
                // These codes are consumed without action, so they never reach the base class
                // handler.
                break;
            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(com.vellelor.iReaderFree.R.string.pack_accept_fail));
                break;
            case 121: {
                DOWNLOAD_INFO evt = (DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo");
                // Progress is shown only when a last chapter index above 0 is set; the initial -1
                // never matches.
                if (lastChapIndex > 0) {
                    String chapter = chapFolderPath + "/c-" + lastChapIndex + ".zycp";
                    // show progress only for chapters larger than 150K
                    if (evt != null && !TextUtils.isEmpty(evt.filePathName)
                            && evt.filePathName.endsWith(chapter) && evt.fileTotalSize > 150000) {
                        int downloadStatus = evt.downloadStatus;
                        if (downloadStatus == 1 || downloadStatus == 4) {
                            // Progress is fileCurrSize divided by one percent of fileTotalSize.
                            // For example, 150000 of 300000 bytes is 150000 / 3000 = 50%. The size
                            // check above keeps the divisor at 1500 or more.
                            APP.showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u56fe\u4e66 "
                                    + evt.fileCurrSize / (evt.fileTotalSize / 100) + "% ");
                        }
                    }
                }
                BookDownloader helper = bookBrowseHelper;
                if (helper != null && evt != null) {
                    helper.notifyPathChanged(evt.filePathName);
                }
                break;
            }
            case 122: {
                BookDownloader helper = bookBrowseHelper;
                if (helper != null) {
                    helper.notifyProgressUpdate();
                }
                break;
            }
            case 123:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj)
                        + getResources().getString(com.vellelor.iReaderFree.R.string.download_complete));
                break;
            case 124: {
                BookDownloader helper = bookBrowseHelper;
                if (helper != null) {
                    helper.notifyPathChanged((String) msg.obj);
                }
                break;
            }
            case 141:
                if (isLoadingTextOrChapter()) {
                    refreshLayout2Helper();
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof Boolean && (Boolean) obj) {
                        layoutCore.setCatalogUpdated();
                    }
                    TWSManager manager = twsManager;
                    if (manager != null) {
                        manager.onChapterListLoadFinish(true);
                    }
                    bookProvider.getBookItem().mChapterCount = bookProvider.getChapterCount();
                }
                break;
            case 250:
                hideProgressDialog();
                APP.showToast(getResources().getString(com.vellelor.iReaderFree.R.string.chapter_accept_fail));
                pageIndex = -1;
                break;
            case 300:
                layoutCore.onRefreshPage(true);
                break;
            case 309: {
                HighLighter lighter = highLighter;
                if (lighter != null) {
                    BookContext provider = bookProvider;
                    if (provider != null) {
                        lighter.setBookMarks(provider.getBookMarkList());
                    }
                }
                break;
            }
            case 361:
                ChapterDownloadManager.getInstance().downloadChapter(msg.arg1, msg.arg2, 1);
                break;
            case 362: {
                // When getNetType returns -1 no download starts; a failure toast is shown and the
                // message is consumed.
                if (Device.getNetType() == -1) {
                    APP.showToast(com.vellelor.iReaderFree.R.string.chapter_accept_fail);
                    return true;
                }
                int bookId = bookProvider.getBookItem().mBookID;
                int chapId = (Integer) msg.obj;
                PATH.getChapPathName(bookId, chapId);
                // Marks the awaited chapter; cases 111, 112 and 250 compare against it or clear
                // it.
                pageIndex = chapId;
                ChapterDownloadManager.getInstance().setDownloadState(bookId, 1);
                // Any earlier download of this chapter is removed first, so the request starts
                // fresh. The returned key is what AutoScrollCancelListener removes on cancel.
                ChapterDownloadManager.getInstance().removeDownload(PATH.getChapPathName(bookId, chapId));
                String downloadKey = ChapterDownloadManager.getInstance().downloadChapter(bookId, chapId, 0);
                showProgressDialog(APP.getString(com.vellelor.iReaderFree.R.string.tip_book_chap_loading),
                        new AutoScrollCancelListener(), downloadKey);
                break;
            }
            case 405: {
                hideProgressDialog();
                // The fragment closes unless a serialized book is already open. TWS is notified
                // only for chapter numbers above 0.
                if (!isSerializedBook() || !bookOpened) {
                    finish();
                }
                TWSManager manager = twsManager;
                if (manager != null) {
                    int arg1 = msg.arg1;
                    if (arg1 > 0) {
                        manager.setChapterLoading(arg1, false);
                        twsManager.onChapterDownloadFailed(msg.arg1);
                    }
                }
                break;
            }
            case 406:
                hideProgressDialog();
                if (isSerializedBook() && bookOpened) {
                    break;
                }
                finish();
                break;
            case 410:
                bookProvider.onChapterListChanged();
                break;
            case 411:
                // The patch item is reloaded only when getLashAdTypeCur returns -1.
                if (layoutCore.getLashAdTypeCur() == -1) {
                    layoutCore.reloadChapterPatchItem(false);
                }
                break;
            case 413: {
                if (isFinishing()) {
                    return true;
                }
                BookContext provider = bookProvider;
                if (provider != null && provider.getBookItem() != null) {
                    // Both flags are set before the chapter check, so they stay set even when a
                    // serialized book returns early below.
                    hasOpenError = true;
                    hasPendingLoad = true;
                    int bookId = bookProvider.getBookItem().mBookID;
                    if (isSerializedBook()) {
                        // Serialized books need a chapter index of 1 or more before a token is
                        // requested. Other books are reopened through the epub URL instead.
                        if (currentChapterIndex3 < 1) {
                            return true;
                        }
                        APP.showProgressDialog(APP.getString(com.vellelor.iReaderFree.R.string.loading_order),
                                new BookDownloadManager.CancelCallback() {
                                    @Override
                                    public void onCancel(Object m) {
                                        super.onCancel(m);
                                        // Cancelling closes the fragment only while the book has
                                        // not opened yet.
                                        if (!BookBrowserFragment.isOpened(BookBrowserFragment.this)) {
                                            BookBrowserFragment.this.finish();
                                        }
                                    }
                                }, null);
                        LogManager.getInstance()
                                .log("chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId=" + bookId + ",chapter=" + currentChapterIndex3);
                        BookDownloadManager.getInstance().requestChapterToken(bookId, currentChapterIndex3 - 1, new ChapPackObserver() {
                            @Override
                            public void update(ObservedSource source, boolean finished, Object data) {
                                APP.hideProgressDialog();
                                if (!BookBrowserFragment.isOpened(BookBrowserFragment.this)) {
                                    // After the token reply, opening is restarted only if the book
                                    // is not open yet; an already open book is left as it is.
                                    BookBrowserFragment.restartOpen(BookBrowserFragment.this);
                                }
                            }
                        }, false);
                        break;
                    }
                    String url = "iReaderEpub://book?bookid=" + bookId;
                    pageTurnHelper.openUrl(getActivity(), bookProvider, url);
                    break;
                }
                return true;
            }
            case 451: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_RestMinder.class);
                BookContext provider = bookProvider;
                if (provider != null && provider.getBookItem() != null) {
                    intent.putExtra("bname", bookProvider.getBookItem().mName);
                    intent.putExtra("bid", bookProvider.getBookItem().mBookID);
                }
                startActivity(intent);
                getHandler().removeMessages(451);
                long restMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (restMindTime > 0L) {
                    // The reminder interval is stored in minutes. For example, 45 becomes 45 *
                    // 60000 = 2,700,000 ms. Removing pending messages first keeps at most one
                    // reminder queued, and a value of 0 or less stops the repeat.
                    getHandler().sendEmptyMessageDelayed(451, restMindTime * 60000L);
                }
                break;
            }
            case 600:
                JSCallbackManager.getInstance().setIJSReOrderCallbk(urlChangeListener);
                // When TTS is not playing and the fragment is stopped or the book view is
                // disabled, the fee task is cancelled instead of opening the fee screen.
                if (!ttsController.isPlaying() && (isStoped() || !bookView.isEnabled())) {
                    FeeManager.getInstance().cancel();
                } else {
                    if (ttsController.isPlaying()) {
                        // The TTS menu flag is off only for the duration of pause() and is
                        // restored right after.
                        ttsController.setShowTTSMenu(false);
                        ttsController.pause();
                        ttsController.setShowTTSMenu(true);
                    }
                    Intent intent = new Intent(getActivity(), ActivityFee.class);
                    intent.putExtra("start_from", 1);
                    startActivityForResult(intent, 4096);
                    // The book view stays disabled while the fee screen is open. Cases 600 and 627
                    // check isEnabled to avoid launching a second fee screen.
                    bookView.setEnabled(false);
                    BookDownloader helper = bookBrowseHelper;
                    if (helper != null) {
                        TextView actionView = helper.actionView;
                        if (actionView != null) {
                            actionView.setEnabled(false);
                        }
                    }
                    Util.overridePendingTransition(getActivity(), com.vellelor.iReaderFree.R.anim.slide_in_bottom_500, 0);
                }
                APP.hideProgressDialog();
                break;
            case 607: {
                Object obj = msg.obj;
                if (obj instanceof Integer) {
                    // An Integer object reloads only when it matches this book's id. Any other
                    // object, including null, always requests a reload.
                    if (((Integer) obj).intValue() == getBookID()) {
                        needReload = true;
                    }
                    break;
                }
                needReload = true;
                break;
            }
            case 614:
            case 624:
                // One-shot flag, cleared before the fee screen opens. sFeeOpened is set even when
                // there is no fee URL to open.
                if (BookBrowserPresenter.sNeedOpenFee) {
                    BookBrowserPresenter.sNeedOpenFee = false;
                    FragmentPresenter presenter = this.mPresenter;
                    if (presenter != null && !StringUtil.isEmpty(((BookBrowserPresenter) presenter).feeUrl)) {
                        String feeUrl = this.mPresenter.feeUrl;
                        Intent intent = new Intent(getActivity(), ActivityFee.class);
                        intent.putExtra("feeUrl", feeUrl);
                        intent.putExtra("start_from", 1);
                        startActivityForResult(intent, 4096);
                        Util.overridePendingTransition(getActivity(), com.vellelor.iReaderFree.R.anim.slide_in_bottom_500,
                                0);
                    }
                    BookBrowserPresenter.sFeeOpened = true;
                }
                break;
            case 615:
            case 625:
                BookBrowserPresenter.sNeedOpenFee = false;
                return super.handleMessage(msg);
            case 627:
                // Missing URL or no network returns early, which also skips hiding the progress
                // dialog below.
                if (TextUtils.isEmpty(reFeeUrl)) {
                    return true;
                }
                if (Device.getNetType() == -1) {
                    return true;
                }
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent = new Intent(getActivity(), ActivityReFee.class);
                    intent.putExtra(ActivityFee.FEE_URL, reFeeUrl);
                    startActivityForResult(intent, 4097);
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), com.vellelor.iReaderFree.R.anim.slide_in_bottom_500, 0);
                } else {
                    FeeManager.getInstance().cancel();
                }
                APP.hideProgressDialog();
                break;
            case 1141: {
                // The dialog is hidden before the finishing check, so it is not left showing on a
                // closing fragment.
                if (bookOpened) {
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return true;
                }
                if (isRefreshingCatalog) {
                    hideProgressDialog();
                    reloadBook();
                } else if (bookOpened) {
                    if (canRefreshCatalog()) {
                        refreshLayout2Helper();
                        // When canRefreshCatalog is true, the provider must be a
                        // ChapterPaidChecker or this cast throws. 1 marks the book as completed.
                        int isCompleted = ((ChapterPaidChecker) bookProvider).getIsCompleted() ? 1 : 0;
                        if (bookProvider.getBookItem() != null) {
                            bookProvider.getBookItem().mBookOverStatus = isCompleted;
                        }
                        layoutCore.setCatalogStatus(isCompleted != 0);
                        layoutCore.setCatalogUpdated();
                    }
                    refreshBookMarkState();
                    refreshChapterName();
                }
                ChapterNotePanel panel = chapterNotePanel;
                if (panel != null) {
                    WindowControl mControl = this.mControl;
                    BookContext provider = bookProvider;
                    LayoutCore core = layoutCore;
                    RenderConfig renderConfig = configChanger.getRenderConfig();
                    View view = rootView;
                    // Without a root view the panel is bound with width and height 0.
                    int width = view != null ? view.getWidth() : 0;
                    View view2 = rootView;
                    panel.bind(mControl, provider, core, renderConfig, width, view2 != null ? view2.getHeight() : 0, getPanelMode());
                }
                TWSManager manager = twsManager;
                if (manager != null) {
                    manager.onChapterListLoadFinish(true);
                }
                bookProvider.getBookItem().mChapterCount = bookProvider.getChapterCount();
                break;
            }
            case 2000: {
                Object obj = msg.obj;
                if (obj == null) {
                    return true;
                }
                showHighlightWindow((TwoPointF) obj, false, false);
                break;
            }
            case 2001:
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    try {
                        bookProvider.addHighlight(null, color);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                    BEvent.event("ps_highlight_line");
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                // The selection is cleared in every mode, but only a line selection creates a
                // highlight. The color falls back to the default when no preference is stored.
                clearSelection();
                break;
            case 2003:
                this.mControl.dissmiss(900000003);
                break;
            case 2006: {
                if (isFinishing()) {
                    return true;
                }
                core core = layoutCore;
                if (core == null) {
                    return true;
                }
                core.clearHighlightItems();
                bookProvider.reloadHighlights();
                layoutCore.refreshGraphKeywordHighLight();
                if (this.mControl != null && layoutCore.isBookOpened()) {
                    refreshBookView();
                }
                ChapterCache cache = ideaManager;
                if (cache != null) {
                    cache.refresh();
                }
                refreshBookMarkState();
                refreshChapterName();
                // The saved selection is re-applied only when both the start and end positions are
                // set.
                if (!TextUtils.isEmpty(BookNavigator.selectStart) && !TextUtils.isEmpty(BookNavigator.selectEnd)) {
                    layoutCore.highlightSelectBetween(BookNavigator.selectStart, BookNavigator.selectEnd);
                }
                break;
            }
            case 7009:
                setScreenOn(msg.arg1 == 1);
                break;
            case 10101:
                showTextSearch((String) msg.obj, false, true);
                break;
            case 10102:
                showTextSearch((String) msg.obj, true, false);
                break;
            case 90001:
                onBookOpenStart();
                break;
            case 90002:
                onBookOpenSuccess();
                break;
            case 90003:
                onBookOpenFailed(false);
                break;
            case 90004:
                try {
                    reloadBook();
                } catch (Throwable e) {
                    LOG.e(e);
                }
                break;
            case 90005:
                onBookOpenFailed(true);
                break;
            case 90006:
                onPageLoaded();
                break;
            case 90007:
                onChapterLoaded(false);
                break;
            case 90008:
                onChapterLoaded(true);
                break;
            case 90009:
                // A book that is not open yet closes once openFailCount exceeds 2; before that,
                // the chapter download is retried.
                if (!bookOpened && openFailCount > 2) {
                    finishWithFailure(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
                    finish();
                    break;
                }
                loadChapterFile(msg.arg1, msg.arg2);
                break;
            case 90010:
                onNeedDownloadChapterPack(msg.arg1, msg.arg2);
                break;
            case 90012:
            case 90013:
                onHtmlPageEvent(msg.arg1);
                break;
            case 90014:
                quitAutoRead();
                break;
            case 90016:
                if (!isSerializedBook()) {
                    onChapterPrepared(msg.arg1);
                }
                break;
            case 90017:
                handlePageTurn(true);
                break;
            case 90018:
                handlePageTurnBack();
                break;
            case 90019:
                turnChapter(-1);
                break;
            case 90020:
                turnChapter(1);
                break;
            case 90022:
                refreshPageInfo();
                break;
            case 90023:
                // An arg2 of -5 marks the link as failed rather than clicked.
                if (msg.arg2 == -5) {
                    onLinkFailed(msg.arg1);
                    break;
                }
                onLinkClicked(msg.arg1);
                break;
            case 90024: {
                Object obj = msg.obj;
                // The native chapter index is 0-based, so 1 is added. It comes from the message's
                // x when present, otherwise from the current chapter.
                int chapIndex = (obj != null ? ((JNIMessageInts) obj).x : layoutCore.getChapIndexCur()) + 1;
                showIdeaPopupAt(msg.arg1, msg.arg2, chapIndex, touchRect);
                break;
            }
            case 90025:
                onImageClick((JNIMessageStrs) msg.obj, touchRect);
                break;
            case 90026:
                onUrlClick((JNIMessageStrs) msg.obj);
                break;
            case 90028:
                onIdeaClick((JNIMessageStrs) msg.obj, touchRect);
                break;
            case 90029:
                onNoteClick((JNIMessageStrs) msg.obj, touchRect);
                break;
            case 90030:
                showImagePreview((JNIMessageStrs) msg.obj, msg.arg1, touchRect, false);
                break;
            case 90031:
                showImagePreview((JNIMessageStrs) msg.obj, msg.arg1, touchRect, true);
                break;
            case 90032:
                onBookmarkClick((JNIMessageStrs) msg.obj, touchRect);
                break;
            case 90034:
                onFeeButtonClick(msg.arg1);
                break;
            case 90035:
                onFeePageShow();
                break;
            case 90036: {
                // The object must be a JNIMessageInts; its x and y are passed on as the click
                // coordinates.
                Point point = (JNIMessageInts) msg.obj;
                onAdClick(msg.arg1, msg.arg2, point.x, point.y);
                break;
            }
            case 90037:
                try {
                    dismissPopups();
                    // Popups are dismissed before the page turn is handled. The reset button is
                    // enabled only when the current position differs from the last goto position.
                    onReachEnd(msg.arg1 == 1);
                    if (readMenuBar != null && readMenuBar.isShown()) {
                        readMenuBar.setResetButtonStatus(!bookProvider.getCurrReadPostion().equals(bookProvider.getLastGotoPosition()));
                    }
                    if (readWidget != null) {
                        readWidget.onPaging();
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
                break;
            case 90038:
                onChapterEnd();
                break;
            case 90041:
                // skipTtsStop consumes exactly one stop message and is then cleared.
                if (skipTtsStop) {
                    skipTtsStop = false;
                    break;
                }
                ttsController.stop(BID.TTSStopBy.notRecord, false);
                if (this.mControl.isShowing(900000004)) {
                    AbsWindow window = this.mControl.getWindow(900000004);
                    // The TTS window's timer is zeroed before the window is dismissed.
                    if (window != null && window instanceof WindowReadTTS) {
                        ((WindowReadTTS) window).setTimeout(0L, true);
                    }
                    this.mControl.dissmiss(900000004);
                }
                break;
            case 90042:
                if (AppStateUtil.isTwsActive()) {
                    if (isAIRead) {
                        twsManager.exitWithToast(PluginRely.getAppContext().getString(com.vellelor.iReaderFree.R.string.tws_AI_has_exit),
                                true, true);
                        break;
                    }
                    twsManager.exit();
                    break;
                }
                ttsController.stop(BID.TTSStopBy.back, true);
                break;
            case 90043:
                ttsController.onSpeakStart();
                break;
            case 90044:
                ttsController.onSpeakPause();
                break;
            case 90045:
                if (AppStateUtil.isTwsActive()) {
                    twsManager.setBeforeGotoChapterId(getCurChapterItemId());
                    twsManager.restart(false, 1);
                    break;
                }
                ttsController.setShowTTSMenu(false);
                ttsController.pause();
                ttsController.setShowTTSMenu(true);
                break;
            case 90046:
                ttsController.onSpeakEnd();
                break;
            case 90047:
                if (ttsController.isActive()) {
                    ttsController.exit(true);
                }
                break;
            case 90048:
                onVideoClick((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90049: {
                GuideUI guide = guideUi;
                if (guide != null && guide.isShowing()) {
                    guideUi.dismiss();
                }
                if (AppStateUtil.isTwsActive()) {
                    // While TWS is active and a progress dialog is showing, the TTS menu toggle is
                    // ignored.
                    ActivityBase activityBase = activity;
                    if (activityBase != null && activityBase.isDialogProgressShown()) {
                        break;
                    }
                }
                if (this.mControl.isShowing(900000004)) {
                    this.mControl.dissmiss(900000004);
                    break;
                }
                showListenWindow();
                break;
            }
            case 90050:
                if (twsManager != null && AppStateUtil.isTwsActive()) {
                    // TWS takes chapter numbers as arg2 + 1, one more than the core's index.
                    twsManager.onChapterNeedFee(msg.arg2 + 1, true);
                }
                if (ttsController.isActive()) {
                    onTtsChapterNeedFee(msg.arg1, msg.arg2, AppStateUtil.isTwsActive() && !isAIRead, new Notifier() {
                        @Override
                        public void onNotify() {
                            if (BookBrowserFragment.this.getHandler() != null) {
                                // Runs 500 ms later and checks TWS again, since it may have exited
                                // in the meantime.
                                BookBrowserFragment.this.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (BookBrowserFragment.this.twsManager != null && AppStateUtil.isTwsActive()) {
                                            PluginRely.showToast(PluginRely.getAppContext()
                                                    .getString(com.vellelor.iReaderFree.R.string.tws_AI_has_exit));
                                            BookBrowserFragment.this.twsManager.exitTws(null, true, true, TWSManager.ExitCode.NORMAL,
                                                    false);
                                        }
                                    }
                                }, 500L);
                            }
                        }
                    });
                }
                break;
            case 90052: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    manager.show(touchRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            }
            case 90053: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    manager.show(touchRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            }
            case 90054: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    manager.show(touchRect, 2, msg.arg2, msg.arg1, false);
                }
                break;
            }
            case 90055:
                onAudioClick((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90056:
                LogManager.getInstance().reset();
                LogManager.getInstance()
                        .log(new StringBuilder().append("chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId=")
                        .append(msg.arg1).append(",chapter=").append(isSerializedBook() ? msg.arg2 + 1 : -9527).toString());
                // Serialized books pass the 1-based chapter (arg2 + 1); other books pass -9527 in
                // its place.
                downloadDrmToken(msg.arg1, isSerializedBook() ? msg.arg2 + 1 : -9527);
                break;
            case 90057:
                hideProgressDialog();
                onDrmTokenFail();
                break;
            case 90058:
                LogManager.getInstance().reset();
                LogManager.getInstance()
                        .log(new StringBuilder().append("chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId=").append(msg.arg1)
                        .append(",chapter=").append(isSerializedBook() ? msg.arg2 + 1 : -9527).toString());
                refreshDrmToken(msg.arg1, isSerializedBook() ? msg.arg2 + 1 : -9527);
                break;
            case 90059:
                dismissPopups();
                // Page-show tracking is skipped on fee pages, on temporary chapters, in effect
                // mode 3 and during auto-scroll.
                if (mAutoScrollHelper != null && !layoutCore.isHtmlFeePageCur() && !layoutCore.isTempChapterCur()
                        && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 && !layoutCore.mIsAutoScrolling) {
                    GalleryManager manager = galleryManager;
                    if (manager != null) {
                        manager.hide();
                    }
                    mAutoScrollHelper.onPageShow(msg.arg1, msg.arg2, pageOffset);
                }
                break;
            case 90060:
                if (mAutoScrollHelper != null && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 && !layoutCore.mIsAutoScrolling) {
                    mAutoScrollHelper.onPageHide(msg.arg1);
                }
                break;
            case 90062: {
                JNIMessageStrs strs = (JNIMessageStrs) msg.obj;
                if (strs != null) {
                    // Entries are keyed by str1; a repeated key replaces the earlier value.
                    paramMap.put(strs.str1, strs.str2);
                }
                break;
            }
            case 90064:
                onTableClick((JNIMessageStrs) msg.obj, touchRect);
                break;
            case 90065:
                onBubbleClick((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90066: {
                ConfigMgr instance = ConfigMgr.getInstance();
                instance.load(isFreeModeShowAd());
                RenderConfig config = instance.getReadConfig().buildRenderConfig();
                int width = viewWidth;
                // The panel is centred: (viewWidth - panel width) / 2. For a view width of 1080
                // and a panel width of 600, left is 240 and right is 840. A viewWidth of 0 or less
                // (not measured, initially -1) falls back to the display width.
                float left = (width <= 0 ? DeviceInfor.DisplayWidth(getActivity())
                        : width - APP.getResources()
                        .getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.txt_idea_bottom_width)) / 2;
                float right = APP.getResources()
                        .getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.txt_idea_bottom_width) + left;
                int height = viewHeight;
                // The bottom is the measured view height. If the view is not measured, it is the
                // display height minus the status bar when the system bar is shown. The top sits
                // one info-bar height above the bottom.
                float bottom = height <= 0
                        ? DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar
                        ? Util.getStatusBarHeight() : 0) : height;
                float top = bottom - config.getInfoBarHeight();
                showIdeaPopup(new Rect((int) left, (int) top, (int) right, (int) bottom), false, layoutCore.getChapIndexCur() + 1, 0, 0);
                break;
            }
            case 90067: {
                int bookId = msg.arg1;
                int arg2 = msg.arg2;
                // The resource is first downloaded to the version-0 path. It is then renamed to
                // the path for the version read from the downloaded file.
                String url = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + bookId;
                String resPathName = PATH.getSerializedEpubResPathName(bookId, 0);
                try {
                    PubResRequest request = new PubResRequest(bookId, url, resPathName);
                    DownloadCenter.getInstance().addTask(request, new ChapPackObserver() {
                        @Override
                        public void update(ObservedSource source, boolean finished, Object data) {
                            APP.hideProgressDialog();
                            String resCheck = "";
                            boolean rename;
                            String serializedEpubResPathName;
                            if (finished) {
                                // If the book is not open yet, the temporary file is gone and the
                                // public resources are ready, opening is simply restarted.
                                if (!BookBrowserFragment.isOpened(BookBrowserFragment.this) && !FILE.isExist(resPathName)
                                        && DownloadUtil.isPublicResReady(bookId)) {
                                    BookBrowserFragment.restartOpen(BookBrowserFragment.this);
                                    return;
                                }
                                int serialEpubPubResVersion = core.getSerialEpubPubResVersion(resPathName);
                                serializedEpubResPathName = PATH.getSerializedEpubResPathName(bookId,
                                        serialEpubPubResVersion);
                                resCheck = BookBrowserFragment.this.logRenameState(resPathName, serializedEpubResPathName,
                                        true);
                                // A failed rename still counts as success when the target already
                                // exists.
                                rename = FILE.rename(resPathName, serializedEpubResPathName);
                                if (!rename) {
                                    rename = FILE.isExist(serializedEpubResPathName);
                                }
                                if (rename) {
                                    if (!BookBrowserFragment.isOpened(BookBrowserFragment.this)) {
                                        BookBrowserFragment.restartOpen(BookBrowserFragment.this);
                                    } else {
                                        BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(true);
                                    }
                                }
                            } else {
                                serializedEpubResPathName = "";
                                // A failed download sets rename to false and takes the failure
                                // branch below.
                                rename = finished;
                            }
                            // On failure, a book that is not open yet is reported with file-write
                            // and resource-check diagnostics and then closed. An open book only
                            // stops auto-scroll and reports the chapter load as failed.
                            if (!rename) {
                                if (!BookBrowserFragment.isOpened(BookBrowserFragment.this)) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("on case MSG.MSG_JNI_NEED_DOWN_PUBLIC_RES -- taskFinish=");
                                    builder.append(finished);
                                    if (!finished) {
                                        builder.append(" ; data=");
                                        builder.append(data == null ? "null" : data.toString());
                                    } else {
                                        builder.append(" \uff1b ");
                                        builder.append(Util.testWriteFile());
                                        builder.append(" \uff1b ");
                                        builder.append(resCheck);
                                        builder.append(" \uff1b ");
                                        builder.append(BookBrowserFragment.this.logRenameState(resPathName,
                                                serializedEpubResPathName, false));
                                    }
                                    builder.append("::");
                                    BookBrowserFragment.invokeFinishWithFailure(BookBrowserFragment.this, 9, null, builder.toString());
                                    BookBrowserFragment.this.finish();
                                } else {
                                    BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                                    BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // the download task could not be created; ignored
                }
                break;
            }
            case 90069:
                if (ttsController.isActive()) {
                    BookContext provider = bookProvider;
                    if (provider != null && layoutCore != null) {
                        int currChapIndex = provider.getCurrChapIndex();
                        int arg1 = msg.arg1;
                        // The core is moved to the chapter that needs a fee before TWS or TTS
                        // handles it.
                        if (currChapIndex != arg1) {
                            layoutCore.onGotoChap(arg1);
                        }
                    }
                    if (twsManager != null && AppStateUtil.isTwsActive()) {
                        twsManager.onChapterNeedFee(msg.arg1 + 1, false);
                        break;
                    }
                    TtsController controller = ttsController;
                    if (controller != null) {
                        controller.stop(BID.TTSStopBy.notRecord, true);
                    }
                }
                break;
            case 90070:
                refreshPageInfo();
                // The page info is refreshed first. The core then moves on one page when the
                // current chapter differs from arg1.
                if (bookProvider.getCurrChapIndex() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
            case 90071:
                if (msg.obj != null) {
                    BookContext provider = bookProvider;
                    if (provider == null) {
                        break;
                    }
                    int forwardToTws;
                    // Local books skip all order bookkeeping and are always forwarded to TWS when
                    // it is active or running.
                    if (!provider.isLocalBook()) {
                        ReadOrder readOrder = (ReadOrder) msg.obj;
                        if (readOrder == null) {
                            break;
                        }
                        DownloadInfo downloadInfo = readOrder.downloadInfo;
                        // Orders without download info, or for a different book, are dropped
                        // without being cached.
                        if (downloadInfo == null || downloadInfo.bookId != bookProvider.getBookItem().mBookID) {
                            break;
                        }
                        // The key is the book id followed directly by the chapter id as text. Book
                        // 123 with chapter 45 gives "12345", the same key format used in case
                        // 90072.
                        String key = String.valueOf(readOrder.downloadInfo.bookId) + readOrder.downloadInfo.chapterId;
                        ReadOrder order = BookBrowserPresenter.sReadOrderMap.get(key);
                        if (order != null) {
                            BookBrowserPresenter.sReadOrderMap.remove(order);
                            // The load-error marker is never copied into the new order, so a
                            // failed preview does not stick to a fresh order.
                            if (!TextUtils.isEmpty(order.mPreReadValue)
                                    && !"fee_preview_load_error".equals(order.mPreReadValue)) {
                                readOrder.mPreReadValue = order.mPreReadValue;
                            }
                            FeePreInfo feePreInfo = readOrder.mFeePreInfo;
                            if (feePreInfo != null) {
                                FeePreInfo oldFeePreInfo = order.mFeePreInfo;
                                if (oldFeePreInfo != null) {
                                    // The auto-buy switch is carried over from the cached order,
                                    // so an update from the server does not reset the user's
                                    // choice.
                                    feePreInfo.mAutoBuySwitch = oldFeePreInfo.mAutoBuySwitch;
                                }
                            }
                        }
                        BookBrowserPresenter.sReadOrderMap.put(String.valueOf(readOrder.downloadInfo.bookId) + readOrder.downloadInfo.chapterId, readOrder);
                        if (readOrder.downloadInfo != null) {
                            ChargingInfo chargingInfo = readOrder.chargingInfo;
                            if (chargingInfo != null && chargingInfo.price > 0.0F) {
                                // -2 is sent only while feeUnit is still 0, which is before the
                                // first assignment on the next line.
                                if (this.mPresenter.feeUnit == 0) {
                                    reloadFeeHtml(-2);
                                }
                                this.mPresenter.feeUnit = readOrder.downloadInfo.feeUnit;
                                if (!TextUtils.isEmpty(readOrder.mPreReadValue)) {
                                    // 1 when the fee page content differs from the cached order
                                    int feeInfoChanged;
                                    try {
                                        if (order != null && order.mFeePreInfo != null
                                                && order.mFeePreInfo.mFeeButtons != null) {
                                            // A cached order with fee buttons and a new order
                                            // without them counts as unchanged. A cached order
                                            // without buttons counts as changed, and so does any
                                            // exception thrown while comparing.
                                            if (readOrder.mFeePreInfo == null || readOrder.mFeePreInfo.mFeeButtons == null) {
                                                feeInfoChanged = 0;
                                            } else {
                                                // Fields compared are amount, price, button count,
                                                // the names of the first two buttons, whether ad
                                                // info is present and its name, and whether recharge
                                                // info is present and its description. A field left
                                                // empty in the new order does not count as a change
                                                // on that side.
                                                if (!TextUtils.isEmpty(readOrder.mFeePreInfo.mAmount)
                                                        && !readOrder.mFeePreInfo.mAmount.equals(order.mFeePreInfo.mAmount)) {
                                                    feeInfoChanged = 1;
                                                } else {
                                                    feeInfoChanged = 0;
                                                }
                                                if (!TextUtils.isEmpty(readOrder.mFeePreInfo.mPrice)
                                                        && !readOrder.mFeePreInfo.mPrice.equals(order.mFeePreInfo.mPrice)) {
                                                    feeInfoChanged = 1;
                                                }
                                                if (readOrder.mFeePreInfo.mFeeButtons.length
                                                        == order.mFeePreInfo.mFeeButtons.length) {
                                                    if (readOrder.mFeePreInfo.mFeeButtons.length >= 1
                                                            && !readOrder.mFeePreInfo.mFeeButtons[0].mName
                                                            .equals(order.mFeePreInfo.mFeeButtons[0].mName)) {
                                                        feeInfoChanged = 1;
                                                    }
                                                    if (readOrder.mFeePreInfo.mFeeButtons.length >= 2
                                                            && !readOrder.mFeePreInfo.mFeeButtons[1].mName
                                                            .equals(order.mFeePreInfo.mFeeButtons[1].mName)) {
                                                        feeInfoChanged = 1;
                                                    }
                                                } else {
                                                    feeInfoChanged = 1;
                                                }
                                                if (readOrder.mFeePreInfo.mAdInfo != null && order.mFeePreInfo.mAdInfo == null
                                                        || readOrder.mFeePreInfo.mAdInfo == null
                                                        && order.mFeePreInfo.mAdInfo != null) {
                                                    feeInfoChanged = 1;
                                                }
                                                if (readOrder.mFeePreInfo.mAdInfo != null && order.mFeePreInfo.mAdInfo != null
                                                        && (!TextUtils.isEmpty(readOrder.mFeePreInfo.mAdInfo.mName)
                                                        && !readOrder.mFeePreInfo.mAdInfo.mName.equals(order.mFeePreInfo.mAdInfo.mName)
                                                        || !TextUtils.isEmpty(order.mFeePreInfo.mAdInfo.mName)
                                                        && !order.mFeePreInfo.mAdInfo.mName.equals(readOrder.mFeePreInfo.mAdInfo.mName))) {
                                                    feeInfoChanged = 1;
                                                }
                                                if (readOrder.mFeePreInfo.mRechargeInfo != null
                                                        && order.mFeePreInfo.mRechargeInfo == null
                                                        || readOrder.mFeePreInfo.mRechargeInfo == null
                                                        && order.mFeePreInfo.mRechargeInfo != null) {
                                                    feeInfoChanged = 1;
                                                }
                                                if (readOrder.mFeePreInfo.mRechargeInfo != null
                                                        && order.mFeePreInfo.mRechargeInfo != null) {
                                                    if (TextUtils.isEmpty(readOrder.mFeePreInfo.mRechargeInfo.mDesc)
                                                            || readOrder.mFeePreInfo.mRechargeInfo.mDesc.equals(order.mFeePreInfo.mRechargeInfo.mDesc)) {
                                                        if (!TextUtils.isEmpty(order.mFeePreInfo.mRechargeInfo.mDesc)
                                                                && !order.mFeePreInfo.mRechargeInfo.mDesc.equals(readOrder.mFeePreInfo.mRechargeInfo.mDesc)) {
                                                            feeInfoChanged = 1;
                                                        }
                                                    } else {
                                                        feeInfoChanged = 1;
                                                    }
                                                }
                                            }
                                        } else {
                                            feeInfoChanged = 1;
                                        }
                                    } catch (Throwable e) {
                                        feeInfoChanged = 1;
                                    }
                                    if (feeInfoChanged != 0) {
                                        reloadFeeHtml(readOrder.downloadInfo.chapterId);
                                    }
                                    // Unchanged fee info is forwarded to TWS, changed info is not:
                                    // feeInfoChanged 0 gives forwardToTws 1, and 1 gives 0.
                                    forwardToTws = feeInfoChanged ^ 1;
                                } else {
                                    // With no pre-read value, an empty pre-read URL refreshes the
                                    // fee page at once. Otherwise the preview is loaded
                                    // asynchronously. Neither path forwards to TWS.
                                    if (TextUtils.isEmpty(readOrder.downloadInfo.chapterPreReadUrl)) {
                                        this.mPresenter.isPreReadLoading = false;
                                        reloadFeeHtml(readOrder.downloadInfo.chapterId);
                                    } else {
                                        FragmentPresenter presenter = this.mPresenter;
                                        ((BookBrowserPresenter) presenter).isPreReadLoading = true;
                                        ((BookBrowserPresenter) presenter).loadPreRead(String.valueOf(readOrder.downloadInfo.bookId), readOrder);
                                    }
                                    forwardToTws = 0;
                                }
                            } else {
                                forwardToTws = 0;
                            }
                        } else {
                            forwardToTws = 0;
                        }
                    } else {
                        forwardToTws = 1;
                    }
                    // TWS receives the order only when it is active or running, and only when the
                    // order's book id matches this book.
                    if (forwardToTws != 0 && twsManager != null && (AppStateUtil.isTwsActive() || twsManager.isRunning())) {
                        ReadOrder readOrder = (ReadOrder) msg.obj;
                        if (readOrder != null) {
                            DownloadInfo downloadInfo = readOrder.downloadInfo;
                            if (downloadInfo == null || downloadInfo.bookId != getBookID()) {
                                break;
                            }
                            twsManager.onReadOrder(readOrder);
                        }
                    }
                }
                break;
            case 90072: {
                BookContext provider = bookProvider;
                if (provider != null && !provider.isLocalBook()) {
                    int arg1 = msg.arg1;
                    if (arg1 != bookProvider.getBookItem().mBookID) {
                        break;
                    }
                    int arg2 = msg.arg2;
                    String key = String.valueOf(arg1) + arg2;
                    ReadOrder order = BookBrowserPresenter.sReadOrderMap.get(key);
                    // A failed preview always leaves an entry marked "fee_preview_load_error" in
                    // the map. The fee page is refreshed only when the entry was new or had no
                    // pre-read value. An order that already has a value is left untouched.
                    if (order == null) {
                        ReadOrder errorOrder = new ReadOrder();
                        errorOrder.mPreReadValue = "fee_preview_load_error";
                        BookBrowserPresenter.sReadOrderMap.put(key, errorOrder);
                        reloadFeeHtml(arg2);
                    } else if (TextUtils.isEmpty(order.mPreReadValue)) {
                        order.mPreReadValue = "fee_preview_load_error";
                        reloadFeeHtml(arg2);
                    }
                }
                if (twsManager != null) {
                    BookContext provider2 = bookProvider;
                    if (provider2 != null) {
                        // TWS is told of the failure only for this book; a mismatch also skips the
                        // menu bar refresh below.
                        if (msg.arg1 != provider2.getBookItem().mBookID) {
                            break;
                        }
                        int arg2 = msg.arg2;
                        twsManager.onFeePreviewFailed(arg2);
                    }
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 90073: {
                OtherPagesController controller = chapterLoader;
                if (controller != null) {
                    controller.refresh();
                }
                break;
            }
            case 90100:
                exitHighlightMode(true);
                BookNavigator.clearSelect();
                break;
            case 91073:
                try {
                    // Online books with a chapter id only refresh the fee page. Otherwise TWS is
                    // told the chapter is downloaded. A cast or unboxing failure, for example a
                    // null object, is swallowed.
                    if (msg.obj != null && bookProvider != null && !bookProvider.isLocalBook()) {
                        reloadFeeHtml((Integer) msg.obj);
                        break;
                    }
                    if (twsManager != null) {
                        int chapId = (Integer) msg.obj;
                        twsManager.onChapterDownloaded(chapId);
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
            case 91074:
                checkAdStatus();
                break;
            case 99999: {
                WindowReadFontList fontList = fontListWindow;
                if (fontList != null) {
                    Object obj = msg.obj;
                    if (obj instanceof FileDownloadInfor) {
                        fontList.onDownloadStatus((FileDownloadInfor) obj);
                    }
                }
                break;
            }
            case 200301: {
                core core = layoutCore;
                if (core != null) {
                    core.onNextPage(0, 0);
                }
                break;
            }
            case 200302: {
                core core = layoutCore;
                if (core != null) {
                    core.onPrevPage(0, 0);
                }
                break;
            }
            case 910034: {
                // The guide flag is saved in every case, but only guide 19 is dismissed if it is
                // showing.
                SPHelperTemp.getInstance().setBoolean("guideOld19", true);
                GuideUI guide = guideUi;
                if (guide != null && guide.getGuideSN() == 19) {
                    guideUi.dismiss();
                }
                break;
            }
            case 920001:
                APP.hideProgressDialog();
                // The core is told the chapter is ready only for non-silent tasks with an arg1 of
                // 1. The silent flag is reset afterwards in every case.
                if (!isSilentFeeTask && msg.arg1 == 1) {
                    layoutCore.notifyDownLoadChapFinish(true);
                }
                reloadFeeHtml(-1);
                isSilentFeeTask = false;
                break;
            case 920002: {
                if (isRefreshingCatalog) {
                    APP.showToast(APP.getString(com.vellelor.iReaderFree.R.string.refresh_tip_error));
                    // A failed catalog refresh closes the reader; TWS is still told that the list
                    // load failed.
                    finish();
                }
                TWSManager manager = twsManager;
                if (manager != null) {
                    manager.onChapterListLoadFinish(false);
                }
                break;
            }
            case 920003:
                if (!isSilentFeeTask) {
                    APP.showProgressDialog(StringResources.loadingTip, new BookDownloadManager.CancelCallback());
                }
                // falls through
            case 920004: {
                if (!bookOpened) {
                    finish();
                    break;
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 920005: {
                if (!bookOpened) {
                    Object obj = msg.obj;
                    String reason;
                    if (obj == null) {
                        reason = "";
                    } else {
                        reason = String.valueOf(obj);
                    }
                    // The reason is capped at 3000 characters, so a 5000-character reason keeps
                    // only its first 3000.
                    finishWithFailure(9, null,
                            "on case MSG.MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL::"
                            + (reason.length() > 3000 ? reason.substring(0, 3000) : reason));
                    finish();
                } else {
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 920006: {
                OtherPagesController controller = chapterLoader;
                if (controller != null) {
                    controller.refreshShelfState();
                }
                break;
            }
            case 920008:
                refreshVipState();
                break;
            case 920017:
                checkAutoBuy();
                break;
            case 920018:
                handleTwsMessage(msg);
                break;
            case 920034: {
                TWSManager manager = twsManager;
                if (manager != null) {
                    manager.onChapterListLoadFinish(true);
                }
                bookProvider.getBookItem().mChapterCount = bookProvider.getChapterCount();
                break;
            }
            case 920035: {
                TWSManager manager = twsManager;
                if (manager != null) {
                    int arg1 = msg.arg1;
                    if (arg1 > 0) {
                        manager.setChapterLoading(arg1, false);
                        LOG.D("tws", "onBookDownloadFailed  4 ");
                        twsManager.onChapterDownloadFailed(msg.arg1);
                    }
                }
                break;
            }
            case 920036: {
                TWSManager manager = twsManager;
                if (manager != null) {
                    Object obj = msg.obj;
                    if (obj instanceof Integer) {
                        manager.onChapterDownloaded((Integer) obj);
                    }
                }
                break;
            }
            case 920037: {
                TWSManager manager = twsManager;
                if (manager != null) {
                    int arg1 = msg.arg1;
                    if (arg1 > 0) {
                        manager.setChapterLoading(arg1, false);
                        twsManager.onChapterDownloaded(msg.arg1);
                    }
                }
                break;
            }
            case 920038: {
                TWSManager manager = twsManager;
                if (manager != null) {
                    manager.onChapterDownloadStart(msg.arg1);
                }
                break;
            }
            case 920039: {
                int arg1 = msg.arg1;
                if (arg1 > 0) {
                    core core = layoutCore;
                    if (core != null) {
                        // arg1 is 1-based and onGotoChap takes the core's index, so 3 goes to 2.
                        // Values of 0 or less are ignored.
                        core.onGotoChap(arg1 - 1);
                    }
                }
                break;
            }
            case 920041: {
                FragmentPresenter presenter = this.mPresenter;
                if (presenter != null) {
                    ((BookBrowserPresenter) presenter).refreshFeeInfo();
                }
                break;
            }
            case 1694002:
                showCatalogWindow(false);
                break;
            case 1694003: {
                isAddedToShelf = true;
                APP.showToast(String.format(APP.getString(com.vellelor.iReaderFree.R.string.add_bookshelf_succ_with_book_name),
                        getBookName()));
                OtherPagesController controller = chapterLoader;
                if (controller != null) {
                    controller.refreshShelfState();
                }
                break;
            }
            case 1694005:
                // The user is asked about the shelf before finishing, unless the book was already
                // added in this session.
                if (!isAddedToShelf && shouldAskAddToShelf()) {
                    showAddToShelfDialog();
                }
                finish();
                break;
            case 1694006: {
                if (getView() == null) {
                    break;
                }
                boolean visible;
                if (msg.arg1 == 1) {
                    visible = true;
                } else {
                    visible = false;
                }
                View view = getView().findViewById(com.vellelor.iReaderFree.R.id.id_read_page_right_top_layout);
                if (view == null) {
                    break;
                }
                if (visible) {
                    // The presenter is kept in step with the view.
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                FragmentPresenter presenter = this.mPresenter;
                if (presenter != null) {
                    ((BookBrowserPresenter) presenter).setRightTopViewVisible(visible);
                }
                break;
            }
            default:
                return super.handleMessage(msg);
        }

        // Every case that breaks out of the switch counts as handled.
        return true;
    }
    public long recordTime;
    public ReadPanelHelper readPanelHelper;
    public BookReadHelper bookReadHelper;
    public ReadPanelHelper secondReadPanelHelper;
    public boolean isLocalUser;
    public boolean isChargeUser;
    public int mListenReadType;
    public boolean mEnableTTS;
    public boolean enableSetReadProp;
    public int dragOrientation;
    public boolean isSelectHighlight;
    public boolean mOnloadPageCalled;
    public boolean mWindowTouch = false;
    public boolean isFirstPlay = false;

    public static class BaseIdeaHolder {
        public ViewGroup container;
        public TextView chapterNameView;
        public AnimateCircleImageView avatarView;
        public ImageView authorIcon;
        public ImageView pauseIcon;
        public ImageView closeIcon;
        public ImageView permissionIcon;
        public TextView levelView;
        public TextView titleView;
        public TextView contentView;
        public View divideLine;
        public TextView countAnimView;
        public String avatarPath;

        public BaseIdeaHolder() {}
    }

    public void updateAudioState(BookBrowserAudioBean bean) {
        if (bean == null) {
            isLocalUser = false;
            isChargeUser = false;
            return;
        }
        int id = -1;
        try {
            // On a parse failure the id stays -1. The user flags below are still updated, but id,
            // name and type are not pushed to mTWSManager.
            id = Integer.parseInt(bean.audioId);
        } catch (NumberFormatException e) {
            LOG.e(e);
        }
        isLocalUser = bean.isListenRead();
        isChargeUser = bean.isAIRead();
        mListenReadType = bean.listenReadType;
        if (twsManager != null)
            twsManager.setListenReadType(mListenReadType);
        if (isChargeUser && twsManager != null) {
            twsManager.setAudioType(26);
        }
        // This runs after the AI-read branch, so when both flags are true the bean's audio type
        // replaces 26.
        if (isLocalUser && twsManager != null && id > 0) {
            twsManager.setAudioId(bean.audioId);
            twsManager.setAudioName(bean.audioName);
            twsManager.setAudioType(bean.audioType);
        }

        // 900000004 is the id of the read-aloud window
        final WindowControl windowControl = mControl;
        if (windowControl != null && windowControl.isShowing(900000004) && (isLocalUser || isChargeUser)) {
            final AbsWindow window = mControl.getWindow(900000004);
            if (window instanceof WindowReadTTS) {
                // The window update is posted to the UI thread whatever thread called this.
                IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((WindowReadTTS) window).showRealPersonVoice();
                    }
                });
            }
        }
    }

    public boolean isTtsActive() {
        return ttsController != null && ttsController.isPlaying();
    }

    public void showAudioLayout(final BookBrowserAudioBean audioBean, boolean needAnim) {

        int audioId = -1;
        try {
            // A missing or non-numeric id stays -1.
            audioId = audioBean == null ? -1 : Integer.parseInt(audioBean.audioId);
        } catch (NumberFormatException e) {
            LOG.e(e);
        }
        // The layout is shown only for a positive numeric audio id with a non-empty name.
        if (audioBean == null || TextUtils.isEmpty(audioBean.audioId) || audioId <= 0 || StringUtil.isEmpty(audioBean.audioName)) {
            return;
        }
        if (bookBrowserAudioLayout != null) {
            bookBrowserAudioLayout.setData(audioBean);
            bookBrowserAudioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "plugin://pluginwebdiff_bookstore/ClubDetailFragment?id=" + audioBean.audioId
                            + "&name=" + audioBean.audioName + "&reqType=26&tryPlay=" + audioBean.getTryPlay();
                    ActivityLauncher.openUrl(BookBrowserFragment.this.getActivity(), url, null, -1, true);
                    BookBrowserPresenter presenter = (BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this);
                    presenter.reportListenBookClick(getCurBookId(), getBookName(), audioBean.audioId, audioBean.audioName, "bk");
                }
            });

            bookBrowserAudioLayout.setOnPlayBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (audioBean.isPlaying()) {
                        audioLayoutOf(BookBrowserFragment.this).pause();
                        BookBrowserPresenter presenter = (BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this);
                        presenter.reportListenBookClick(getCurBookId(), getBookName(), audioBean.audioId, audioBean.audioName, "pause");
                    } else {
                        BookBrowserPresenter presenter = (BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this);
                        // The play click is reported before the network check, so it is logged
                        // even when offline.
                        presenter.reportListenBookClick(getCurBookId(), getBookName(), audioBean.audioId, audioBean.audioName, "play");
                        // -1 means no network connection
                        if (Device.getNetType() == -1) {
                            APP.showToast(R.string.tip_net_error);
                            return;
                        }
                        BookBrowserAudioLayout audioLayout2 = audioLayoutOf(BookBrowserFragment.this);
                        BookBrowserPresenter presenter2 = (BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this);
                        // When nothing can be resumed, the audio chapters are loaded afresh.
                        if (!audioLayout2.tryResume(presenter2)) {
                            BookBrowserPresenter presenter3 = (BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this);
                            presenter3.loadAudioChapters(audioBean, true);
                        }
                    }
                }
            });
            bookBrowserAudioLayout.setVisibility(View.VISIBLE);
            // Listeners are set again and an exposure is reported on every successful call.
            mPresenter.reportListenBookExpose(getCurBookId(), getBookName(), audioBean.audioId);
        }
    }

    public boolean isUpgradeMode() {
        FreeControl freeControl = FreeControl.getInstance();
        return freeControl.isUpgrade();
    }

    public void updateSystemBar() {
        if (systemBarTintManager != null) {
            systemBarTintManager.setStatusBarTintColor(ThemeColors.getStatusBarTintColor());
        }
        if (!(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar)) {
            // The bar is enabled unless the app is in multi-window mode on a device that supports
            // it.
            boolean isMultiwindowForWindow = !APP.isInMultiWindowMode || !DeviceUtils.isMultiWindowSupported() ? true : false;
            SystemBarUtil.setSystemBarEnabled(systemBarTintManager, isMultiwindowForWindow);
            activity.showSystemStatusBar();
        }
    }

    public void updateReadConfig() {
        // The config is reloaded only once ads are ready and the book's free-channel state
        // disagrees with the current free-ad mode.
        if (isAdReady && isFreeChannelBook() != isFreeModeShowAd()) {
            ConfigMgr config_mgr = ConfigMgr.getInstance();
            config_mgr.load(isFreeModeShowAd());
            Config_Read config_Read = config_mgr.getReadConfig();
            // effect mode 3 is replaced by mode 1 in this mode
            layoutCore.setConfigEffectMode(isFreeModeShowAd() && config_Read.mBookEffectMode == 3 ? 1 : config_Read.mBookEffectMode);
            if (bookProvider != null && bookProvider.hasVerticalLayoutOverride()) {
                isAutoPageTurn = bookProvider.isVerticalLayoutEnabled();
            } else {
                isAutoPageTurn = config_Read.mIsVLayout;
            }
            layoutCore.setConfigIsVerticalLayout(!isFreeModeShowAd() && isAutoPageTurn);
            configChanger = new ConfigChanger(layoutCore);
            // The flag makes the portrait lock and dialog refresh be queued at most once per
            // fragment, 200 ms later.
            if (isFreeModeShowAd() && !hasRequestedOrientation) {
                hasRequestedOrientation = true;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BookBrowserFragment.getBrowserActivity(BookBrowserFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        BookBrowserFragment.getBrowserActivity(BookBrowserFragment.this).getAlertDialogController().requestView();
                    }
                }, 200L);
            }
            setTouchListeners();
            initBookContent();
        }
    }

    public void setTouchListeners() {
        if (bookView != null) {
            // Both listeners return false, so touches and keys fall through to the view's default
            // handling. keyListener is only built when bookView exists.
            bookView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            keyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            };
        }
    }

    public boolean isTokenExpired(int tokenId) {
        // Only a core value of -1 counts as expired. With no core loaded, the token is not
        // expired.
        return layoutCore != null && layoutCore.getTokenExpireTime(tokenId) == -1L;
    }

    @Override
    public List<String> loadChapterGraphKeyword(int index) {
        if (!GraphKeywordConfig.getInstance().isEnabled()) {
            return null;
        }
        // Keywords are fetched only for a positive book id and a non-negative chapter index.
        // Otherwise, and when the feature is off, null is returned.
        if (bookProvider != null
                && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0
                && index >= 0) {
            return GraphKeywordConfig.getInstance().getKeywords("" + bookProvider.getBookItem().mBookID, index, bookProvider.getChapterCount());
        }
        return null;
    }

    @Override
    public byte[] loadToken(int fontSize, int infobarHeight) {
        final StringBuilder outSb = new StringBuilder();
        // fetchTokenBytes fills outSb with the chapter name. The name is applied later on the UI
        // thread, while the token is returned at once.
        byte[] token = ReadTracker.fetchTokenBytes(fontSize, infobarHeight, outSb);

        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BookBrowserFragment.setChapterName(BookBrowserFragment.this, outSb.toString());
            }
        });
        return token;
    }

    public void closeNavigationBarIfNeeded() {
        if (isNoOverlayShowing()) {
            SystemBarUtil.closeNavigationBar(getActivity());
        }
    }

    public ChapterFooterView obtainChapterFooter(ChapterVoteManager.VoteInfo info, int chapterIndex) {
        // A fragment without a view gets no footer.
        if (getView() == null) {
            return null;
        }
        // The cached footer is reused only while detached and for the same chapter. Otherwise a
        // new one replaces the cache.
        if (chapterFooterView != null && chapterFooterView.getParent() == null && chapterFooterView.getChapterIndex() == chapterIndex) {
            setChapterFooterData(chapterFooterView, info, chapterIndex);
            return chapterFooterView;
        } else {
            chapterFooterView = new ChapterFooterView(getContext());
            setChapterFooterData(chapterFooterView, info, chapterIndex);
            return chapterFooterView;
        }
    }

    public void applyRenderConfig() {
        final ConfigMgr mgr = ConfigMgr.getInstance();
        mgr.load(isFreeModeShowAd());
        Config_Read config_Read = mgr.getReadConfig();
        RenderConfig renderCfg = config_Read.buildRenderConfig();
        layoutCore.setHighlighterTurnPageCountLimit(4);
        // Minimum move distance is 1.5 times the touch slop, truncated: a slop of 16 px gives 24.
        layoutCore.setTouchMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5));

        {
            layoutCore.setConfigEffectMode(isFreeModeShowAd() && config_Read.mBookEffectMode == 3 ? 1 : config_Read.mBookEffectMode);
        }

        layoutCore.setConfigEnableFlag(config_Read.getEnableFlag());
        layoutCore.setConfigBg(renderCfg.getBgColor(), renderCfg.getBgImgPath(), renderCfg.isUseBgImgPath());
        layoutCore.setConfigFontColor(renderCfg.getFontColor());
        // Inner line spacing is half the configured line spacing. Section spacing uses the same
        // value for both.
        layoutCore.setConfigLineSpaceInnerPer(0.5f * config_Read.mRead_Style.lineSpace);
        layoutCore.setConfigLineSpacePer(config_Read.mRead_Style.lineSpace);
        layoutCore.setConfigSectSpaceInnerPer(config_Read.mRead_Style.paragraphSpace);
        layoutCore.setConfigSectSpacePer(config_Read.mRead_Style.paragraphSpace);
        layoutCore.setConfigScrollMode(config_Read.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(config_Read.mAutoScrollSpeed);

        layoutCore.setConfigFontFamily(config_Read.mFontFamily);
        // When the English family holds this string, the main font family is used for English text
        // as well.
        layoutCore.setConfigFontEnFamily("跟随中文".equals(config_Read.mFontEnFamily) ? config_Read.mFontFamily : config_Read.mFontEnFamily);
        layoutCore.setConfigDefFontSize(renderCfg.getDefFontSize());
        // Font sizes are mirrored into the shared BookShelfItems instance, so both values must
        // stay in step with the core.
        BookShelfItems.getInstance().defFontSize = renderCfg.getDefFontSize();
        layoutCore.setConfigFontSize(renderCfg.getFontSize());
        BookShelfItems.getInstance().fontSize = renderCfg.getFontSize();

        {
            layoutCore.setConfigInfobarFontSize(renderCfg.getInfobarFontSize());
        }
        final float defaultActiveImageBorder = 3;
        layoutCore.setConfigActiveImageBorder(defaultActiveImageBorder);

        //设置边距
        layoutCore.setConfigMargin(renderCfg.getMarginLeft(), renderCfg.getMarginTop(), renderCfg.getMarginRight(),
                renderCfg.getMarginBottom());
        // This starts from free-ad mode or the activity's own orientation. For ActivityBase hosts
        // it is overwritten with the app-wide flag, so free-ad mode no longer forces portrait
        // there.
        boolean isPortrait = isFreeModeShowAd() || activity.isScreenPortrait();
        boolean phoneHasNav = false;
        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof ActivityBase) {
            phoneHasNav = (((ActivityBase) currentActivity).phoneHasNav());
            isPortrait = APP.isScreenPortrait;

        }

        //设置内容区域的边距
        boolean padTop = ReadViewEnv.enabled
                && !config_Read.mEnableShowTopInfobar && !config_Read.mEnableShowSysBar
                && !hasLoadedBook()
                && (isPortrait || (APP.isInMultiWindowMode
                && !APP.isInMultiWindowBottom));
        boolean padBottom = ReadViewEnv.enabled && !config_Read.mEnableShowBottomInfobar && !phoneHasNav
                && !hasLoadedBook() && isPortrait;
        boolean padRight = ReadViewEnv.enabled && !phoneHasNav && !isPortrait;
        // Landscape left padding is at least padding[0] * 1.2, truncated: 50 gives 60. Right
        // padding is at least two thirds of padUnit by integer division: 90 gives 60.
        layoutCore.setConfigPadding(
                ReadViewEnv.enabled && !isPortrait ? (int) Math.max(renderCfg
                        .getPaddingLeft(), padding[0] * 1.2)
                        : renderCfg.getPaddingLeft(),
                padTop ? ReadViewEnv.padUnit : renderCfg.getPaddingTop(),
                padRight ? Math.max((ReadViewEnv.padUnit * 2) / 3,
                        renderCfg.getPaddingRight())
                        : renderCfg.getPaddingRight(),
                padBottom ? ReadViewEnv.padUnit : renderCfg.getPaddingBottom());

        layoutCore.setConfigMiddleRidge(Util.dipToPixel(APP.getAppContext(), config_Read.mMiddleRidgeWidth));
        // Both branches set the flag, so a value from an earlier call never carries over.
        if (DeviceInfor.isLowMemory(getActivity())) {
            layoutCore.setConfigLowMemory(true);
        } else {
            layoutCore.setConfigLowMemory(false);
        }

        //设置顶部底部工具栏的高度和间距
        if (ReadViewEnv.enabled
                && Util.isVivoPhone() && isPortrait
                && !phoneHasNav) {
            layoutCore.setConfigInfobarH(renderCfg.getInfoBarTopHeight(), renderCfg.getInfoBarHeight() + cornerRadiusPx);
        } else {
            layoutCore.setConfigInfobarH(renderCfg
                    .getInfoBarTopHeight(), renderCfg.getInfoBarHeight());
        }
        // A per-book vertical layout override takes precedence over the global read config.
        if (bookProvider != null && bookProvider.hasVerticalLayoutOverride()) {
            isAutoPageTurn = bookProvider.isVerticalLayoutEnabled();
        } else {
            isAutoPageTurn = config_Read.mIsVLayout;
        }
        // Vertical layout is always off while free-mode ads apply. isAutoPageTurn still keeps the
        // configured value and is passed to the highlighter below.
        layoutCore.setConfigIsVerticalLayout(!isFreeModeShowAd() && isAutoPageTurn);
        if (highLighter != null) {
            highLighter.setIsVertical(isAutoPageTurn);
            highLighter.setCurrentWidth(lastChapterIndex2, lastChapterIndex3);
        }
        // A fresh ConfigChanger replaces the previous one on every call, and the null test always
        // passes. The theme listener set further down is therefore attached to this new instance
        // each time.
        if ((configChanger = new ConfigChanger(layoutCore)) != null) {
            if (adView != null) {
                AdUtil.onThemeChangeAd(adView, 0, false);

            }
        }
        if (adPosManager3 != null) {
            AdUtil.onThemeChangeAd(adPosManager3, 0, false);

        }

        configChanger.setOnThemeChangeListener(new ConfigChanger.ThemeChangeListener() {
            @Override
            public void onThemeChange() {
                if (getReadToolPermission(BookBrowserFragment.this) != null) {
                    getReadToolPermission(BookBrowserFragment.this).onThemeChange();
                }

                BookBrowserProxy proxy = ProxyFactory.createProxy(BookBrowserProxy.class);
                if (proxy != null) {
                    proxy.onThemeChange();
                }
            }
        });
        //section 计算想法框位置
        float ideaLeftSpace = (lastChapterIndex2 <= 0 ? DeviceInfor.DisplayWidth(getActivity())
                : lastChapterIndex2 - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;

        float ideaRightSpace = APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)
                + ideaLeftSpace;
        // A height <= 0 falls back to the display height, minus the status bar only when the
        // system bar is shown. The rect then spans one bottom infobar height above that edge.
        float ideaBottom = lastChapterIndex3 <= 0
                ? DeviceInfor.DisplayHeight(getActivity())
                - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? Util.getStatusBarHeight() : 0)
                : lastChapterIndex3;
        float ideaTopHeight = ideaBottom - renderCfg.getInfoBarHeight();
        layoutCore.setInformationIdeaRectParam(new RectF(ideaLeftSpace, ideaTopHeight, ideaRightSpace, ideaBottom));
        layoutCore.setEnableSerialFullProgress(ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode == 0);
        LOG.D("mBook", (bookProvider != null && bookProvider.getBookItem() != null ? bookProvider.getBookItem().mBookID + "" : "null") + "|" + getCurBookId());
        // A book id of "0" keeps preloading on even in free mode.
        if ((FreeControl.getInstance().isCurrentFreeMode()
                && !"0".equals(getCurBookId()))) {
            setCoreEnableProLoad(false);
        } else {
            setCoreEnableProLoad(true);
        }
        // This block only ever enables ad mode; nothing in this method turns it back off.
        if ((isFreeModeShowAd()
                && !"0".equals(getCurBookId())) || (IMenu.isSetReadProgPercent())) {

            layoutCore.setEnableBgDivide(false);
            layoutCore.setEnableAdMode(true);
        }
        if (isFreeModeShowAd() && !isNoBook()) {
            // This writes to the shared read config, not a copy local to this book.
            ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage = (false);
        }
        layoutCore.setEnablePageTurnScrollAction(true);
        layoutCore.setUseNewHighLighterStyle(true);
        layoutCore.setHighlighterTurnPageTime(650);
    }

    public boolean isAutoChapterMode;

    public boolean defaultEnabled = true;
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CODE.CODE_LOCAL_APPLY_IMAGE: {
                applyRenderConfig();
                setTouchListeners();
                if (customThemeWindow != null) {
                    customThemeWindow.resetCurrentTheme();
                    // The read menu window may not be open, so the theme selection is only updated
                    // when it exists.
                    WindowReadMenu windowReadMenu = (WindowReadMenu) mControl.getWindow(900000000);
                    if (windowReadMenu != null) {
                        windowReadMenu.changeThemeSelected(customThemeWindow.getCustomSummary());
                    }
                }
                initBookContent();
            }
            break;
            case CODE.CODE_READ_SETTING:
            case CODE.CODE_READ_FONT:
            case CODE.CODE_READ_GO_BOOK_DETAIL: {
                applyRenderConfig();
                layoutCore.applyConfigChange();
                closeNavigationBarIfNeeded();
                setTouchListeners();

                bookView.requestLayout();
                initBookContent();

                if (17 == requestCode) {
                    SharedPreferences curr_config = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
                    int preScreenOritation = curr_config.getInt("ScreenDirection", 0);
                    boolean isVLayout = curr_config.getBoolean("KEY_HVLAYOUT", false);
                    if (!(preScreenOritation == SPHelperTemp.getInstance().getInt("ScreenDirectionChangeOnActivityResult", 0))) {
                        // A switch to screen direction 1 is refused in free-with-ads mode: the
                        // user only gets a toast, and the orientation change is not scheduled.
                        if (isFreeModeShowAd()) {
                            if (preScreenOritation == 1) {
                                int isNeedOpenadResId = isUpgradeMode() ? com.vellelor.iReaderFree.R.string.alert_need_opening_of_the_member
                                        : com.vellelor.iReaderFree.R.string.alert_need_opening_of_the_freeAd;
                                APP.showToast(getResources().getString(isNeedOpenadResId));
                                // Returning here skips the language and layout checks below and
                                // the applyFullScreen and notifyLayoutChanged(-2) calls after the
                                // switch.
                                return;
                            }
                        }
                        // The new screen direction is applied 1000 ms later rather than inline.
                        getHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                BookBrowserFragment.applyScreenDirection(BookBrowserFragment.this);
                            }
                        }, 1000);
                    }

                    if (!(SPHelperTemp.getInstance().getBoolean("FanTiChangeOnActivityResult", false) == ConfigMgr.getInstance()
                            .getReadConfig().mLanguage)) {
                        fontListener.changeLanguage(ConfigMgr.getInstance().getReadConfig().mLanguage);
                    }

                    if (!(isVLayout == SPHelperTemp.getInstance().getBoolean("isVLayoutChangeOnActivityResult", false))) {
                        fontListener.changeHVLayout(isVLayout);
                    }
                }
            }
            break;

            case CODE.COMMENT_REQUEST: {// 评论
                if (adPosManager3 != null) {
                    if (resultCode == CODE.COMMENT_SUCCESS) {
                        Bundle bundle = new Bundle();
                        bundle.putString("transact_command", "comment_result_ok");
                        // data is dereferenced without a null check, so this result code must come
                        // with an intent.
                        bundle.putParcelable("comment", data.getParcelableExtra("comment"));
                        adPosManager3.transact(bundle, null);
                    }
                }
            }
            break;

            case 4096: {
                hideProgressDialog();
                if (resultCode == 0) {
                    if (twsManager != null) {
                        twsManager.stopAtChapter(getCurChapterItemId());
                    }

                    layoutCore.onStopAutoScroll();
                    if (hasAdShown) {
                        // Message 627 is sent only when an ad was shown and auto-back is allowed.
                        // hasAdShown stays set otherwise.
                        if (isAutoBackEnabled) {
                            getHandler().sendEmptyMessage(627);
                            hasAdShown = false;
                        }
                    }

                    ttsController.stopAndRecord(BID.TTSStopBy.fee, true);
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }

                    if (isDrawerOpen) {
                        isDrawerOpen = false;
                        currentChapterIndex3 = -1;
                        if (!isSerializedBook() || !bookOpened) {
                            finish();
                        }
                        // This early return skips the trailing applyFullScreen and
                        // notifyLayoutChanged(-2), and also the reset of isAutoBackEnabled below.
                        return;
                    }

                    if (!bookOpened) {
                        BookNavigator.reset();
                        finish();
                    }
                } else if (resultCode == -1) {
                    if (data != null && data.getBooleanExtra("downloadWholeBook", false)) {
                        downloadChapPackIfNeeded();
                    }

                    if (isDrawerOpen && !isSerializedBook()) {
                        PluginRely.mRefreshBookDetail = true;
                    }
                    // This must run before isDrawerOpen and currentChapterIndex3 are cleared
                    // below, because it reads both.
                    startOrderTask(isDrawerOpen, currentChapterIndex3);

                    if (data != null && data.getBooleanExtra("from_login", false)) {
                        openPackOrderPage(0);
                    }

                    if (chapterNotePanel != null) {
                        BookDownloadManager.getInstance().addListener(getBookId(), getChapPackDownloadListener());
                    }
                    sendGoldSentenceRefresh();
                }

                // These resets apply after both the cancel and the paid outcome, but not on the
                // drawer path of the cancel branch, which returns early.
                isDrawerOpen = false;
                currentChapterIndex3 = -1;
                isAutoBackEnabled = true;
            }
            break;
            case 12291: {
                PluginRely.hideProgressDialog(getActivity());
                PluginRely.pauseBookClub();
                if (twsManager != null) {
                    if (AppStateUtil.isActive() || twsManager.isWaitingFee()) {
                        String fileId = null;
                        if (data != null) {
                            fileId = data.getStringExtra("feeKey");
                        }

                        if (resultCode == 0) {// 取消
                            twsManager.onFeeCanceled(fileId);
                        } else if (resultCode == -1) {// 购买
                            twsManager.onFeePaid(fileId);
                        }
                    }
                    // The fee state is cleared and the manager refreshed even when the app is
                    // inactive and no fee was awaited, as long as twsManager exists.
                    twsManager.clearFeeState();
                    twsManager.refresh();
                }
                break;
            }
            case CODE.CODE_TURN_ON_UPDATE_NOTIFY: {
                if (Activity.RESULT_OK == resultCode) {
                    toggleUpdateNotify();
                }
                break;
            }
            case CODE.CODE_REQUEST_SELECTIONS_FRAGMENT: {
                if (twsManager != null) {
                    twsManager.updateMenu();
                }
                break;
            }

            case CODE.CODE_LOGIN_ACTIVITY: {

                if (Activity.RESULT_OK == resultCode) {
                    if (ideaDialog != null && ideaDialog.isShowing()) {
                        if (ideaDialog.submitted) {
                            ideaDialog.submitIdea();
                        }
                    }
                    closeIdeaWindow();
                }
                break;
            }

            case CODE.CODE_LOGIN_ACTIVITY_NEW: {
                layoutCore.onStopAutoScroll();
                if (Activity.RESULT_OK == resultCode) {
                    closeIdeaWindow();
                }
                if (isDrawerOpen) {
                    if (Activity.RESULT_OK == resultCode) {
                        getHandler().sendEmptyMessage(413);
                    } else {
                        isDrawerOpen = false;
                        currentChapterIndex3 = -1;
                        if (!isSerializedBook() || !bookOpened) {
                            finish();
                        }
                    }
                    // Both drawer outcomes return before the audio-listen result and the trailing
                    // full-screen and layout calls.
                    return;
                }
                if (twsManager != null) {
                    twsManager.onAudioListenResult(Activity.RESULT_OK == resultCode ? true : false);
                }
                break;
            }
            case CODE.CODE_KNOWLEDGE_OPEN: {
                if (GraphKeywordConfig.getInstance().isShowing()) {
                    GraphKeywordConfig.getInstance().dismiss(getActivity());
                }
                if (layoutCore != null) {
                    layoutCore.exitHighlight();
                }

                if (resultCode == 12290) {
                    if (knowledgeFloatView != null && data != null) {
                        setKnowledgeFloatVisiable(true);

                        if (layoutCore != null) {
                            // The tag keeps the position from before the jump.
                            knowledgeFloatView.setTag(layoutCore.getPosition());
                        }

                        final int jumpChapter = data.getIntExtra("intent_key_knowledge_jump_chap", getCurChapterItemId());

                        if (layoutCore != null && getHandler() != null) {
                            // The jump waits 200 ms after the highlight and keyword window are
                            // dismissed. layoutCore is checked again because it may be gone by
                            // then.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (layoutCore != null) {
                                        // The extra is treated as one-based, so an extra of 5
                                        // jumps to chapter index 4. The default falls back to the
                                        // current chapter item id.
                                        layoutCore.onGotoChap(jumpChapter - 1);
                                    }
                                }
                            }, 200);
                        }
                    }
                }

                break;
            }

            default:
                break;
        }

        // This check sits outside the switch, so an ad log with type 1 is reported for any request
        // code that returns this result.
        if (resultCode == CODE.CODE_VIDEO_RESULT_COMPLETE) {
            ArrayMap<String, String> paramMap = DeviceInfor.getBaseParams(getActivity());
            paramMap.put("p1", Account.getInstance().getUserID());
            paramMap.put("user", Account.getInstance().getUserName());
            paramMap.put("type", String.valueOf(1));
            paramMap.put("adid", adId);
            // The posid joins the book id and the current chapter index, e.g. book 123 at chapter
            // 7 gives "123_pos_7".
            paramMap.put("posid", bookProvider.getBookItem().mBookID + "_pos_" + bookProvider.getCurrChapIndex());
            AdManager.getInstance().reportLog(getActivity(), 4, paramMap);
        }
        // Every result that does not return early re-applies full screen and posts a layout change
        // with -2.
        applyFullScreen();
        notifyLayoutChanged(-2);
    }

    @Override
    public boolean onBackPress() {
        // The leave event is posted before finish so the chapter and position are read while the
        // reader is still live.
        BEvent.postLeaveReadPage(savedState, bookProvider.getBookItem(), getCurChapterName()
                , getCurChapterItemId(), layoutCore.getPositionPercent());
        exitReader();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Outside multi-window all popups are dismissed. In multi-window only one panel is hidden,
        // and bookShelfTracker takes precedence over chapterController.
        if (!activity.isInMultiWindow()) {
            dismissMenuAndNavBar();
        } else {
            if (bookShelfTracker != null && bookShelfTracker.isShowing()) {
                bookShelfTracker.hide();
            } else if (chapterController != null && chapterController.isShowing()) {
                chapterController.hide();
            }
        }

        setTouchListeners();

        // Message 910038 goes out 100 ms after the change, and the scroll restore runs 500 ms
        // after, once the new layout has had time to settle.
        getHandler().sendEmptyMessageDelayed(910038, 100);

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreScrollState(BookBrowserFragment.this);
                getFragmentPresenter(BookBrowserFragment.this);
            }
        }, 500);

        if (bookShelfTracker != null) {
            bookShelfTracker.setMode(0);
        }
        clearHighLight();

        if (readWidget != null) {
            readWidget.onConfigurationChanged(newConfig);
        }

        // This is posted on the application handler, not the fragment's, and runs 200 ms after the
        // change.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeNavigationBarIfNeeded();
            }
        }, 200);

        if (APP.isInMultiWindowMode) {
            if (chapterNotePanel != null) {
                chapterNotePanel.onConfigChanged(newConfig);
            }
        }

        notifyLayoutChanged(-1);

        if (mPresenter != null) {
            mPresenter.cancelPendantAnimation();
        }

        // The superclass is notified only after the reader state above has been adjusted.
        super.onConfigurationChanged(newConfig);
    }
    public AbsWindow absWindow;
    public MotionEvent motionEvent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adPageIndex = -1;
        activity = (Activity_BookBrowser_TXT) getActivity();
        isChapterLoaded2 = false;
        isDragging = false;
        isBackgroundFlag = false;
        chapterOffset = 0;
        readToolPermission = new ReadToolPermission();
        LogManager.getInstance().init();

        if (!FreeControl.getInstance().isCurrentLiteMode()) {
            driftBottleConn = Injection.provideDriftBottle();
        }
        this.savedState = new Bundle();

        // Arguments are parsed only when no book provider exists yet; an existing provider skips
        // this block.
        if (bookProvider == null) {
            Bundle args = getArguments();
            bookPath = args.getString(Activity_BookBrowser_TXT.filePathKey);
            bookId2 = args.getString(Activity_BookBrowser_TXT.bookIdKey, "");
            int chapID = args.getInt(Activity_BookBrowser_TXT.chapIndexKey, -1);
            boolean onlineRead = args.getBoolean(Activity_BookBrowser_TXT.onlineReadKey, false);
            boolean shelfHide = args.getBoolean(Activity_BookBrowser_TXT.shelfHideKey, false);
            this.isChapterLoaded2 = args.getBoolean(Activity_BookBrowser_TXT.fromWebKey, false);
            this.mStartChapter = args.getInt(Activity_BookBrowser_TXT.gotoChapterKey, 0);
            this.bookDetailData = args.getString(Activity_BookBrowser_TXT.extJsonKey, "");

            // An empty or missing path ends the open with fail code 5 and no view.
            if (bookPath == null || "".equals(bookPath)) {
                Activity_BookBrowser_TXT.sSkipCover = false;
                setOpenFail(5);
                getActivity().finish();
                return null;
            }

            // May yield null; that case is reported further down with fail code 4.
            bookProvider = BookContext.create(bookPath);

            if (bookProvider != null) {
                bookProvider.setOpenByOnlineRead(isChapterLoaded2);
                // When the arguments give no book id, the id of the book item is used and also set
                // as the current book.
                if (bookProvider.getBookItem() != null && (TextUtils.isEmpty(bookId2))) {
                    bookId2 = String.valueOf(bookProvider.getBookItem().mBookID);
                    BookManager.getInstance().setCurrentBookId(bookProvider.getBookItem().mBookID);
                }
            }

            if (bookProvider != null) {
                // A requested chapter is applied only for a non-online open with sSkipCover set.
                if (chapID >= 0 && !onlineRead) {
                    if (Activity_BookBrowser_TXT.sSkipCover) {
                        boolean isOnline = false;
                        // 章节序号 0 时改用 100000 作为打开位置
                        if (bookDetailData != null && chapID == 0) {
                            // isOnline is passed to createPosition as true only in this case.
                            chapID = 100000;
                            isOnline = true;
                        }

                        String pos = core.createPosition(chapID, 0, isOnline);
                        if (pos != null) {
                            bookProvider.setOpenBookPosition(pos);
                        }
                    }
                }
            }

            if (bookProvider != null) {
                if (shelfHide) {
                    // Assumes the provider has a book item here.
                    bookProvider.getBookItem().mShelfHide = true;
                }
            }

            // sSkipCover is static, so it is reset here; otherwise the next book would inherit it.
            Activity_BookBrowser_TXT.sSkipCover = false;

            if (bookProvider != null) {
                if (bookProvider.getBookItem() != null)
                    AnalyticsParams.currentBookType = bookProvider.getBookItem().mType;
            }
        }

        mPresenter.loadHotChapterMap(getBookID());

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        rootView = View.inflate(getActivity(), R.layout.browser_txt, null);
        adContainer = (LinearLayout) rootView.findViewById(R.id.ll_main_container);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.brower_txt_id);
        knowledgeFloatView = (KnowledgeFloatView) rootView.findViewById(R.id.float_knowledge);
        knowledgeFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are dropped.
                if (Util.inQuickClick()) {
                    return;
                }
                BookBrowserFragment fragment = BookBrowserFragment.this;
                fragment.openKnowledgeActivity(true, BookBrowserFragment.getBookIdField(fragment), "", "");
            }
        });

        knowledgeFloatView.touchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the touch area only hides the float view.
                setKnowledgeFloatVisiable(false);
            }
        });
        // Static open state is cleared for the book being opened.
        ConfigMgr.getInstance().mBakDBBookOpening = false;
        BookNameManager.getInstance().setBookNameStr("");

        // When the book file has been deleted from storage, the fragment finishes without a view.
        boolean bDeleted = finishIfSdcardMissing();
        if (bDeleted) {
            finish();
            return null;
        }

        if (bookProvider == null) {
            APP.showToast(R.string.tip_openbook_fail);
            setOpenFail(4);
            finish();
            return null;
        }

        FileDownloadManager.getInstance().removeRecommedDb(bookPath, bookProvider.getBookItem().mType, getBookID());

        // Start chapter comes from the saved open position and is 0 when there is none; the click
        // report and the read-end ad both use it.
        String pos = bookProvider.getOpenBookPosition();
        int startChapID = 0;
        if (!StringUtil.isEmpty(pos)) {
            startChapID = core.getPositionChapIndex(pos);
        }

        bookType = ReaderUtils.getBookTypeName(bookProvider.getBookItem().mType);
        mPresenter.reportBookClick(bookProvider.getBookItem(), startChapID, bookType);

        hasNewChapter = bookProvider.getBookItem().mNewChapCount > 0;

        layoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isLoading = false;
        pageTurnHelper = new PageTurnHelper();
        pageTurnHelper.setBook(bookProvider);

        // Gets layoutCore as the field holds it now; this method does not assign it beforehand.
        ttsController = new TtsController(APP.getAppContext(), layoutCore, bookProvider);
        setupTtsListener();

        twsManager = new TWSManager(getBookId(), mPresenter);
        twsManager.initFromBundle(getArguments());
        initTwsListener();

        BookDownloadInfo.getInstance().setOpenBookId(bookProvider.getBookItem().mID);

        // Only on API 14 to 22 and one device brand is the navigation bar hidden on the page
        // frame.
        if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 14) {
            if (!TextUtils.isEmpty(Build.BRAND) && "Meizu".equalsIgnoreCase(Build.BRAND)) {
                frameLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        // These statics are shared, so each opened book starts its chapter, bookmark, note and
        // font lists at the top.
        WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX;
        WindowUIChapList.gMarkLastIndex = 0;
        WindowUIChapList.gMarkLastOffset = 0;
        WindowUIChapList.gNotesLastIndex = 0;
        WindowUIChapList.gNotesLastOffset = 0;
        WindowReadFont.gLastItemIndex = 0;

        // Registered here and unregistered in onDestroy.
        GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);
        configChangeListener = new ConfigChangeListener(this);
        ideaManager = new ChapterCache(bookProvider.getBookItem());
        // The provider gets a weak reference, so it does not extend the cache's lifetime;
        // onDestroy clears it.
        bookProvider.setIdeaManager(new WeakReference<ChapterCache>(ideaManager));
        IntentFilter ideaDeleteFilter = new IntentFilter("action_delete_idea");
        ideaDeleteFilter.addAction("action_plugin_install");
        ActionManager.registerBroadcastReceiver(ideaDeleteReceiver, ideaDeleteFilter);
        // One stored flag sets both fields.
        isAdShowing2 = isHorizontal = SPHelperTemp.getInstance().getBoolean("guide_idea_circel_communication", false);

        // 阅读时长
        readDuration = ReadDuration.create().setReadType("read");
        // Plain reading and TTS listening are timed separately.
        chapterReadDuration = ReadDuration.create().setReadType("TTS");
        initAudioLayout();

        isRewardPending = false;
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            // Paired with the value 2 set in onDestroy.
            proxy.updateShowRewardVideoInterval(1);
        }
        registerAdReceiver();
        addVipToast();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Touch slop in pixels for this display.
        touchSlop = configuration.getScaledTouchSlop();
        String bookId = getCurBookId();
        showReadEndAd(bookId, startChapID);
        initAdPosManagers();

        // No ad open for an empty id or "0".
        if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
            adOpened = true;
            AdUtil.openBook(bookId, hasLoadedBook(), new Callback() {
                @Override
                public void onReply(Bundle bundle, Object... objects) {
                    if (bundle == null) {
                        return;
                    }
                    String transact_command = bundle.getString("transact_command");
                    if ("checkUserAndBookStatus_Success".equals(transact_command)) {
                        // The reply can arrive after the view is gone, so the read config
                        // refreshes only while the presenter is still attached.
                        if (BookBrowserFragment.getFragmentPresenter(BookBrowserFragment.this) != null
                                && ((BookBrowserPresenter) BookBrowserFragment.getFragmentPresenter(BookBrowserFragment.this)).isViewAttached()) {
                            updateReadConfig();
                        }
                    }
                }
            });
        }

        //添加快捷方式
        ShortcutHelper.updateOrAddReaderShortcut(getActivity(),bookProvider.getBookItem().mFile,bookProvider.getBookItem().mName );

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Teardown undoes what onCreateView set up; the steps below continue even when parts were
        // never created.
        super.onDestroy();
        AnalyticsParams.clear();

        ProxyFactory.removeProxy(BookBrowserProxy.class);

        GraphKeywordConfig.getInstance().release();

        JSCallbackManager.getInstance().setIJSReOrderCallbk(null);

        BooleanCache.getInstance().clear();

        GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);
        unregisterReceiver2();
        unregisterBroadcastReceiver();

        if (highLighter != null) {
            highLighter.recycle();
        }

        if (ttsController != null) {
            // TTS and TWS stop before the layout core closes.
            ttsController.stopAndRecord(BID.TTSStopBy.notRecord, true);
        }

        if (twsManager != null) {
            twsManager.stopTws(null, true, false);
        }

        if (layoutCore != null) {
            layoutCore.close();
        }

        if (mControl != null) {
            mControl.clear();
        }

        releaseChapterLoader();

        activity.setBrightnessToSystem();

        if (ttsController != null) {
            ttsController.unregisterReceiver();
            ttsController.clearNotification();
            ttsController.setTTSListener(null);
        }

        if (twsManager != null) {
            twsManager.release();
        }

        if (ideaManager != null) {
            // Closes with currentChapter, which is -1 if no chapter was ever set.
            ideaManager.close(this.currentChapter);
        }
        ideaManager = null;
        configChangeListener = null;
        if (null != bookProvider) {
            bookProvider.setIdeaManager(null);
        }
        // A failure to unregister is swallowed so the rest of the teardown still runs.
        try {
            ActionManager.unregisterBroadcastReceiver(ideaDeleteReceiver);
        } catch (Exception e) {
        }

        FeeManager feeManager = FeeManager.getInstance();
        feeManager.release();
        if (adView != null)
            adView.onDestroy();
        if (chapterLoader != null)
            chapterLoader.release();

        if (adPosManager != null) {
            adPosManager.onDestroy();
        }
        if (adPosManager2 != null) {
            adPosManager2.onDestroy();
        }
        if (adPosManager3 != null) {
            adPosManager3.onDestroy();
        }

        if (topAdView != null) {
            topAdView.onDestroy();
        }
        if (bookProvider instanceof ChapterEndAdBase) {
            IAdView readChpaterEndAdView = ((ChapterEndAdBase) bookProvider).getReadChapterEndAd();
            if (readChpaterEndAdView != null) {
                readChpaterEndAdView.onDestroy();
            }
        }
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            // Restores the interval changed to 1 in onCreateView.
            proxy.updateShowRewardVideoInterval(2);
        }
        DictPlugin h = dictPlugin;
        if (h != null) {
            h.destroy();
        }

        if (bookBrowserAudioLayout != null) {
            bookBrowserAudioLayout.release();
        }

        // Footer views are cleared last, after the chapter-end ad view itself has been destroyed
        // above.
        if (bookProvider != null && (bookProvider instanceof ChapterEndAdBase)) {
            ChapterEndAdBase chapterEndAdBase = (ChapterEndAdBase) bookProvider;
            chapterEndAdBase.clearChapterFooterViews();
        }
    }

    //----------------------------------------------------------广告相关开始----------------------------------------------------------

    @Override
    public void onDrawPageAdItem(PageView pageView, JNIAdItem adItem) {
        // A null item draws nothing.
        if (null == adItem) return;
        if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
            View adView = null;
            boolean isVideoAd = false;

            // Each ad type is routed to its own position manager; unknown types fall back to
            // adPosManager.
            if (AdIdSpec.getAdType(adItem.adId) == 50331648) {
                adView = AdUtil.getAdView(adPosManager2, getActivity(), adItem.adId, null);
                isVideoAd = AdUtil.isVideoAd(adPosManager2, getActivity(), adItem.adId);
            } else if (AdIdSpec.getAdType(adItem.adId) == 83886080) {
                adView = AdUtil.getAdView(adPosManager, getActivity(), adItem.adId, null);
                isVideoAd = AdUtil.isVideoAd(adPosManager, getActivity(), adItem.adId);
            } else if (AdIdSpec.getAdType(adItem.adId) == 33554432) {
                // The chapter after the current catalog entry: catalog index 4 gives index 5, sent
                // with its name.
                int chapterIndex = bookProvider.getChapterCatalogIndex() + 1;
                String chapterName = getChapterTitle(chapterIndex);
                LOG.E("ReadAd", "章节名称：" + chapterName);
                Bundle bundle = new Bundle();
                bundle.putInt("chapter_index", chapterIndex);
                bundle.putString("chapter_name", chapterName);
                adView = AdUtil.getAdView(adPosManager, getActivity(), adItem.adId, bundle);
                isVideoAd = AdUtil.isVideoAd(adPosManager, getActivity(), adItem.adId);
            } else if (AdIdSpec.getAdType(adItem.adId) == 67108864) {
                adView = AdUtil.getAdView(adPosManager3, getActivity(), adItem.adId, null);
                // A view that still has a parent cannot be added to another one, so it is detached
                // first.
                if (null != adView && null != adView.getParent()) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                isVideoAd = AdUtil.isVideoAd(adPosManager3, getActivity(), adItem.adId);
            } else {
                adView = AdUtil.getAdView(adPosManager, getActivity(), adItem.adId, null);
                isVideoAd = AdUtil.isVideoAd(adPosManager, getActivity(), adItem.adId);
            }

            // Without an ad view nothing is added to the page.
            if(adView == null) return;

            // 广告View分配到PageView
            if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && null != configChanger) {
                FrameLayout.LayoutParams layoutParams = null;
                if (adView.getLayoutParams() != null) {
                    // New params are built, so the view's current params object is not changed in
                    // place.
                    layoutParams = new FrameLayout.LayoutParams(adView.getLayoutParams());
                } else {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                layoutParams.rightMargin = configChanger.getBookSideWidth();
                adView.setLayoutParams(layoutParams);
            } else if (adView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                // Outside real-book mode a leftover right margin is reset to 0.
                if (layoutParams.rightMargin != 0) {
                    layoutParams.rightMargin = 0;
                }
                adView.setLayoutParams(layoutParams);
            }

            pageView.addView(adView);

            if (isVideoAd) {
                // The video bitmap callback is set only when mBookEffectMode is 1.
                if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 1) {
                    pageView.setAdPageVideoBitmapCallback(videoBitmapCallback);
                }
            }
        } else if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_END.value) {
            View bookBrowserAudioLayout = getAudioLayout();
            if(bookBrowserAudioLayout == null) return;

            // The audio layout must already carry FrameLayout params.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bookBrowserAudioLayout.getLayoutParams();
            if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && null != configChanger) {
                // The 20dp gap is added to the side width: with a side width of 30 and 20dp
                // converting to 40, the margin is 70.
                layoutParams.rightMargin = configChanger.getBookSideWidth() + Util.dipToPixel2(20);
            } else {
                layoutParams.rightMargin = Util.dipToPixel2(20);
            }
            bookBrowserAudioLayout.setLayoutParams(layoutParams);
            pageView.addView(bookBrowserAudioLayout);
        } else if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value) {
            LOG.D("ReadAdLog", "5、绘制章尾异形");
            // Chapter-end items are drawn only for providers that are ChapterEndAdBase.
            if (false == (bookProvider instanceof ChapterEndAdBase)) {
                return;
            }

            // Types other than these three draw nothing at the chapter end.
            if (AdIdSpec.getAdType(adItem.adId) == 33554432) {
                layoutChapterFooterAd(pageView, adItem);
            } else if (AdIdSpec.getAdType(adItem.adId) == 50331648) {
                addChapterEndAd(pageView);
            } else if (AdIdSpec.getAdType(adItem.adId) == 67108864) {
                addChapterFooterAd(pageView, adItem);
            }
        }
    }
    public boolean isIdeaListShown = false;
    public float touchProgress;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In play state 3 with keys disabled, this returns false before any handler or super runs,
        // so the fragment takes no key at all.
        if (PlayManager.getInstance().getPlayState() == 3 && !AppStateUtil.isKeyEnabled()) {
            return false;
        }
        if (galleryManager != null && galleryManager.handleKeyDown(keyCode, event)) {
            return true;
        }
        if (chapterController!=null&&chapterController.handleKeyDown(keyCode, event)) {
            return true;
        }
        if(bookShelfTracker!=null&&bookShelfTracker.handleKeyDown(keyCode, event))
        {
            return true;
        }
        // The audio view is asked only while visible, so a hidden view never swallows keys.
        if(audioView!=null&&audioView.isVisible())
        {
            if(audioView.handleKey(keyCode, event))
            {
                return true;
            }
        }

        if(webWindow!=null&&webWindow.canGoBack()){
            webWindow.goBack();
            return true;
        }
        if(commonWindow!=null&&commonWindow.isShown())
        {
            JSCallbackManager.getInstance().dispatch(4, commonWindow);
            return true;
        }
        // A back press closes bookBrowseHelper only when it is showing; otherwise back continues
        // to keyListener.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            if(bookBrowseHelper!=null&&bookBrowseHelper.isShowing())
            {
                bookBrowseHelper.dismiss();
                return true;
            }
        }
        if(keyListener!=null){
            boolean fromKeyService= keyListener.onKey(null, keyCode,event);
            if (fromKeyService ) {
                return fromKeyService;
            }
        }

        // The search key opens the search window only when no window is showing, and still falls
        // through to super afterwards.
        if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
            if(mControl.hasShowWindow()==false){
                showSearchWindow();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(bookShelfTracker!=null&&bookShelfTracker.handleKeyUp(keyCode, event))
        {
            return true;
        }
        if(keyListener!=null){
            boolean fromKeyService= keyListener.onKey(null, keyCode,event);
            if (fromKeyService ) {
                return fromKeyService;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Each call builds a new CommonWindow and adds it to the activity content. It starts as GONE.
     */
    public void openWebWindow(String url) {
        commonWindow = new CommonWindow(getActivity());
        commonWindow.setSize(3);
        commonWindow.setAnimationListener(titleBarListener);
        commonWindow.setIClickCloseIconListener(new CloseIconListener() {
            @Override
            public void onCloseClick() {
                JSCallbackManager.getInstance().dispatch(4,
                        BookBrowserFragment.accessGetCommonWindow(BookBrowserFragment.this));
            }
        });
        webWindow = commonWindow.getWebView();
        webWindow.setmIWbViewProgListener(webTitleListener);
        webWindow.loadUrl(url);
        JSCallbackManager.getInstance().setIJSBkrdMazineCallBack(jsCallListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        commonWindow.setVisibility(View.GONE);
        getActivity().addContentView(commonWindow, params);
        // The window is registered under id 4. The close-icon listener and onKeyDown dispatch with
        // that same id, so the three values must stay the same.
        JSCallbackManager.getInstance().register(4, commonWindow);
    }

    /**
     * The flag is set before loading starts. The retry listener reuses the same handler and
     * arguments, so a retry requests exactly the same range.
     */
    public void showIdeaList(ListView listView, TextView textView, boolean refresh, int chapter, int start, int end,
                             String type, boolean scroll, View footer) {
        isIdeaListShown = true;
        LoadResultCallback ideaListHandler = new LoadResultCallback(listView, textView, getResources(), footer, refresh);
        loadIdeaList(refresh, chapter, start, end, type, ideaListHandler);
        ideaListHandler.setUpdateListener(new IdeaListCallback() {
            @Override
            public void onItemsLoaded(ListView view, ArrayList<IdeaItem> items) {
                BookBrowserFragment.onIdeaListUpdated(BookBrowserFragment.this, view, scroll);
            }

            @Override
            public void onCancel3() {
                // On retry the footer shows the loading image and hides the failure text before
                // the request is sent again.
                BookBrowserFragment.prepareIdeaRetry(BookBrowserFragment.this);
                footer.findViewById(com.vellelor.iReaderFree.R.id.idea_list_view_foot_loading_img).setVisibility(View.VISIBLE);
                footer.findViewById(com.vellelor.iReaderFree.R.id.idea_list_view_foot_fail_txt).setVisibility(View.INVISIBLE);
                loadIdeaList(refresh, chapter, start, end, type,
                        ideaListHandler);
            }
        });
    }

	/**
	 * isBuyDialogShown makes repeat calls no-ops while it stays true, so at most one dialog is
	 * opened.
	 */
	public void showBuyDialog() {
        if (!isBuyDialogShown) {
            isBuyDialogShown = true;
            FreeAdHelper.show(this, getBookId(), getBookName(), activity.getAlertDialogController());
        }
    }

	@Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (bookShelfTracker != null && bookShelfTracker.isActive()) {
			bookShelfTracker.pauseTracking();
        }

        if (chapterController != null && chapterController.isShowing()) {
            chapterController.hide();
        }
        onMultiWindowChanged();

        if (readWidget != null) {
            readWidget.onCustomMultiWindowChanged(isInMultiWindowMode);
        }

        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.setMultiWindowMode(isInMultiWindowMode);
        }
    }

    @Override
    public void onPageEventChange(int type, int arg1, int index, int offset, int arg4) {
        // Position changes are counted only for hide events. The top bar and presenter updates
        // below run for every event type.
        if (type == JNIEventCallback.EventType.EventTypeHide.value) {
            countPositionChange(index, offset);
        }
        autoScrollOrShowTopBar();

        if (mPresenter != null) {
            // The page index goes to the presenter only while the menu bar is not shown. The
            // position is forwarded either way.
            if (readMenuBar == null || !readMenuBar.isShown()) {
				mPresenter.onPageIndexChanged(index);
            }
			mPresenter.onPagePositionChanged(index, offset);
        }

        if (readMenuBar != null) {
            readMenuBar.updateProgressBarCoolAlertView(index);
        }
    }

    @Override
    public void onEpubFontSwitchRefresh(boolean isSystemFont) {
        if (layoutCore != null) {
            if (bookProvider instanceof ChapterPaidChecker && bookProvider.isLocalBook()) {
                layoutCore.setIsMainTextUseSystemFont(isSystemFont);
            } else {
                layoutCore.setIsMainTextUseSystemFont(isSystemFont);
            }
        }

        EventMapData map = new EventMapData();
        map.page_type = "font";
        map.cli_res_type = "font_change";
        ArrayMap<String, String> map2 = new ArrayMap<>();
        // The event records "open" for the system font and "close" otherwise.
        map2.put("type", isSystemFont ? "open" : "close");
        map.ext = map2;
        Util.clickEvent(map);
    }

    @Override
    public JNIHtmlItem onLoadFeeHtml(int curTxtChId) {
        // With autosave off, fee HTML is built only for the chapter currently being read. Any
        // other chapter returns null.
        if (!autoSaveEnabled && bookProvider.getCurrChapIndex() != curTxtChId) {
            return null;
        }

        // Each check returns null, meaning no fee page. A fee page is built only for serialized,
        // non-local books that need no order and have a paid chapter. Auto-order books get none,
        // and neither does effect mode 3.
        if (!isSerializedBook())
            return null;

        if (isOrderRequired())
            return null;

        if (bookProvider.isLocalBook()) {
            return null;
        }
        if (!((ChapterPaidChecker) bookProvider).isChapterPaid(curTxtChId))
            return null;
        if (FeeManager.isAutoOrderBook(bookProvider.getBookItem().mBookID))
            return null;

        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3)
            return null;

        return mPresenter.buildChapterHtmlItem(String.valueOf(bookProvider.getBookItem().mBookID), curTxtChId,
                bookProvider.getCurrChapIndex());
    }

    @Override
    public JNIAdItem onLoadPageAdItem(int chapterIndex, int position, int offset, int pageType, RectF adRect, RectF unused, int adType, boolean isSuspendEvent) {
	    // An item is returned only for the page-end type with auto-scroll available, at position
	    // -1, offset 0 and chapter 0. In every other case null is returned and no ad item is
	    // inserted.
	    if (JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_END.value == adType && isAutoScrollAvailable()
                && position == -1 && offset == 0 && chapterIndex == 0) {
            JNIAdItem adItem = new JNIAdItem();
            adItem.adType = adType;
            adItem.adForbidSelfPage = false;
            return adItem;
        }

	    return null;
    }

    @Override
    public String onLoadInformationIdeaCountEvent(int chapterIndex, float startPara, int currentChapterIndex,
                                                  float endPara) {
        // For a chapter other than the current one, the end is widened to 1 so ideas are counted
        // to the end of that chapter.
        if (chapterIndex != currentChapterIndex) {
            endPara = 1;
        }
        int countIdeas = 0;
        try {
            // The idea store is queried with chapterIndex + 1. Any exception leaves the count at
            // 0, so the engine receives "0" rather than an error.
            countIdeas = ideaManager.countIdeas(chapterIndex + 1, startPara, endPara);
        } catch (Exception e) {
            LOG.e(e);
        }
        return String.valueOf(countIdeas);
    }

    @Override
    public JNIAdItem[] onLoadPagePatchAdItem(int beforeChapIndex, int currentChapIndex, int totalPageCount, int pageOffset,
                                      boolean isDatChapOrImg, boolean a) {

        AdUtil.setBookInfo(getCurBookId(), getBookName(), currentChapIndex);
        // isNeedAdShow is read once here. The posted runnable and both calls below all use this
        // same value.
        boolean isNeedAdShow = isNeedAdShow();
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdUtil.notifyChapIndex2Ad(BookBrowserFragment.getAdView(BookBrowserFragment.this), currentChapIndex,
                            BookBrowserFragment.this.isTokenExpired(beforeChapIndex), isNeedAdShow);
                }
            });
        }
        // The ad controller hears of the chapter change only when ads are ready, free mode shows
        // ads and a book is present.
        if (adController != null && isAdReady && isFreeModeShowAd() && isNoBook() == false) {
            adController.onChapterChange(bookId2, hasLoadedBook(),
                    currentChapIndex, isTokenExpired(beforeChapIndex), isNeedAdShow,
                    new Runnable() {
                        @Override
                        public void run() {
                            BookBrowserFragment.refreshLayout2(BookBrowserFragment.this);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            BookBrowserFragment.refreshBookState(BookBrowserFragment.this);
                        }
                    });
        }

        if (adPosManager == null) {
            return null;
        }

        List<Integer> adPosIds = AdUtil.adPosNeedShowAd(adPosManager, currentChapIndex, totalPageCount, pageOffset, isDatChapOrImg, a, isTokenExpired(beforeChapIndex), isNeedAdShow);

        // A missing manager or an empty id list means no between-page ads, returned as null rather
        // than an empty array.
        if (adPosIds == null || adPosIds.size() <= 0) {
            return null;
        }

        JNIAdItem[] internalPageAdItemList = new JNIAdItem[adPosIds.size()];

        // One LifecycleAdItem is made per position id, in list order. For example, ids [7, 9] give
        // two between-page items with adId 7 and 9.
        for (int i = 0; i < adPosIds.size(); i++) {
            JNIAdItem internalPageAdItem = new LifecycleAdItem();
            internalPageAdItem.adId = adPosIds.get(i);
            internalPageAdItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
            internalPageAdItemList[i] = internalPageAdItem;
        }

        return internalPageAdItemList;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set on pause and cleared in onResume.
        isFontSwitching = true;
        releaseTtsSession();
        if (layoutCore != null) {
            layoutCore.onSuspendAutoScroll();
            layoutCore.exitHighlight();
        }
        if (mControl != null)
            mControl.dissmiss(900000003);
        if (bookProvider != null) {
            bookProvider.setScrollOffset(0, 0);
        }
        cancelPendingMessage();
        resetAds();
        if (ttsController != null && ttsController.isStatus(TTSStatus.Play)) {
            BEvent.event("bkmu1304");
        }
        // Reading time is paused before event(false) is sent.
        readDuration.pause();

        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.pauseEditor();
        }
        GraphKeywordConfig.getInstance().reload();
        readDuration.event(false);
        // Screen-off and the coin countdown run only when no TTS player exists. While audio plays,
        // those timers are left running.
        if (ttsController == null || !ttsController.hasPlayer()) {
            if (readingTracker != null) {
                readingTracker.onScreenOff();
            }
            if (mPresenter != null) {
				mPresenter.notifyCoinCountDown(3, null);
            }
        }

        AdUtil.notifyAdPause(adPosManager2);
        AdUtil.notifyAdPause(adPosManager);
        AdUtil.notifyAdPause(adPosManager3);
        // The time the book was closed is stored each time the fragment pauses.
        SPHelperTemp.getInstance().setLong("state_recover_close_book_time", System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing else runs when the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Page info is built only once, from the arguments, and reused on later resumes. Without a
        // book item, page_key is "none".
        if (savedState == null) {
            savedState = getArguments();
            savedState.putString("page", "阅读器");
            savedState.putString("page_type", "reading");
            savedState.putString("page_key", (bookProvider != null && bookProvider.getBookItem() != null)?bookProvider.getBookItem().mBookID + "":"none");
            PluginRely.setPageInfo(savedState);
        }

        isFontSwitching = false;
        syncAutoOrder();
        initLayoutCore();

        if (finishIfSdcardMissing())
            return;

        // A download that is running but not complete removes the current book and closes the
        // reader. The download state is then reset.
        if (BookDownloadInfo.getInstance().isDownloading()) { // 当前有下载图书任务
            isDragging = false;
            if (!BookDownloadInfo.getInstance().isDownloadComplete()) {
                BookContext.removeBook(bookProvider.getBookItem());
                finish();
                BookDownloadInfo.getInstance().reset();
                return;
            }
        }

        // An order result marks a pending load. With pending TTS the chapter is reopened without
        // animation. Otherwise a bought book is marked for download and the fee state is reset.
        if (FeeManager.getInstance().hasOrderResult()) {
            hasPendingLoad = true;
            if (FeeManager.getInstance().isAutoOrder()) {
                if (bookProvider.getBookItem() != null)
                    bookProvider.getBookItem().mAutoOrder = 1;
            }
            boolean isBought = FeeManager.getInstance().isBought();
            String currEBK3DownloadPath = FeeManager.getInstance().getCurrEBK3DownloadPath();
            if (hasPendingTts) {
                FeeManager.getInstance().clear();
                LogManager.getInstance().flush();
                LogManager.getInstance().log("chapFee,onResume,bookId=" + bookProvider.getBookItem().mBookID + ",chapter=-9527");
                openChapterNoAnim(bookProvider.getBookItem().mBookID, -9527);
            } else {
                if (isBought) {
                    if (bookProvider.getBookItem().mResourceType != 1
                            || bookProvider.getBookItem().mFile.equals(currEBK3DownloadPath)) {
                        bookProvider.getBookItem().mDownStatus = 3;
                        bookProvider.getBookItem().mDownUrl = FeeManager.getInstance().getDownloadUrl();
                    }
                }
                FeeManager.getInstance().reset();
            }

            // A bought type-1 book whose file differs from the download path only refreshes the
            // helper. Any other bought book finishes the reader, unless TTS was pending.
            if (isBought) {
                if (bookProvider.getBookItem().mResourceType == 1
                        && !bookProvider.getBookItem().mFile.equals(currEBK3DownloadPath)) {
                    if (bookBrowseHelper != null) {
                        bookBrowseHelper.refresh();
                    }
                } else {
                    if (!hasPendingTts) {
                        finish();
                        return;
                    }
                }
            }

            // hasPendingTts is cleared only after the order result has been handled.
            hasPendingTts = false;
        } else if (DownloadManager.getInstance().isOrderPack()) {
            isDragging = false;
            DownloadManager.getInstance().setOrderPack(false);
            finish();
            return;
        }

        refreshEyeProtect();
        refreshHighLighter();
        registerTimeReceiver();
        restoreScreenTimeout();
        bookView.setEnabled(true);
        closeNavigationBarIfNeeded();
        activity.setBrightnessToConfig();

        if (bookBrowseHelper != null) {
            bookBrowseHelper.refresh();
        }

        if (bookBrowseHelper != null && bookBrowseHelper.actionView != null) {
            bookBrowseHelper.actionView.setEnabled(true);
        }
        // Auto-scroll resumes only when the 900000001 window is not showing.
        if (layoutCore != null && mControl != null
                && !mControl.isShowing(900000001)) {
            layoutCore.onResumeAutoScroll();
        }
        // When the book view is still translated and message 910038 is not queued, one page is
        // scrolled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && mAutoScrollHelper != null && !getHandler().hasMessages(910038)) {
            if (bookView != null && bookView.getTranslationY() != 0) {
                mAutoScrollHelper.scrollPage(1);
            }
        }

        // The reading-duration timer starts only when no TTS player exists. It falls back to the
        // book item's id when bookId2 is empty.
        if (ttsController == null || !ttsController.hasPlayer()) {
            String bookId = TextUtils.isEmpty(bookId2) ? String
                    .valueOf(bookProvider.getBookItem().mBookID) : bookId2;
            readDuration.setBookId(bookId).setBookType(bookType)
                    .setBookSrc(bookProvider.getBookItem().mBookSrc);
            readDuration.start();
        }
        if (isBrightnessAdjusting) {
            resumeChapterFee();
            isBrightnessAdjusting = false;
            pendingChapterIndex = -1;
        }

        checkSerialNotify();

        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.resumeEditor();
        }

        if (readMenuBar != null && readMenuBar.isShown()) {
            readMenuBar.refreshChapUI();
        }

        if (BookBrowserPresenter.activityReturn) {
            BookBrowserPresenter.activityReturn = false;
            // The chapter index is restored 1000 ms later, and the flag is cleared first so this
            // runs once per return.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBookIndex(bookProvider.getCurrChapIndex());
                }
            }, 1000);
        }
        GraphKeywordConfig.getInstance().reload();

        // Failures while reloading patch items and ads are ignored so that resume can finish.
        if (!isOrderRequired()) {
            try {
                layoutCore.reloadChapterPatchItem(false);
                refreshPatchAds();
            } catch (Exception e) {

            }
        }

        if (chapterLoader != null && layoutCore != null) {
            boolean isOpenOtherPages = chapterLoader.isOpenOtherPages();
            boolean tempChapterCur = layoutCore.isTempChapterCur();
            // Other pages are refreshed only when they were opened and the current chapter is
            // temporary. The flag is cleared first.
            if (isOpenOtherPages && tempChapterCur) {
                chapterLoader.setOpenOtherPagesFlag(false);
                chapterLoader.refresh();
            }

        }

        if (ttsController == null || !ttsController.hasPlayer()) {
            if (readingTracker != null) {
                readingTracker.onScreenOn();
            }
        }
        int EventTypeShowAdId = 0;
        int TunPageAdId = 0;
        JNIAdItem[] patchList = layoutCore.getCurtPageAdList();
        if (patchList != null && patchList.length > 0) {
            // The last matching between-page item of each kind wins. Type 50331648 goes to the
            // first id and every other type to the second.
            for (JNIAdItem adItem : patchList) {
                if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                    int adType = AdIdSpec.getAdType(adItem.adId);
                    if (adType == 50331648) {
                        EventTypeShowAdId = adItem.adId;
                    } else {
                        TunPageAdId = adItem.adId;
                    }
                }
            }
        }


        LOG.E("JTY", "onResume");
        AdUtil.notifyAdResume(adPosManager2, EventTypeShowAdId, new Callback() {
            @Override
            public void onReply(Bundle arg, Object... args) {
                BookBrowserFragment.dispatchCallback(BookBrowserFragment.this, arg, args);
            }
        });

        AdUtil.notifyAdResume(adPosManager, TunPageAdId, new Callback() {
            @Override
            public void onReply(Bundle arg, Object... args) {
                BookBrowserFragment.dispatchCallback(BookBrowserFragment.this, arg, args);
            }
        });

        // adPosManager3 resumes with the same id as adPosManager.
        AdUtil.notifyAdResume(adPosManager3, TunPageAdId, new Callback() {
            @Override
            public void onReply(Bundle arg, Object... args) {
                BookBrowserFragment.dispatchCallback(BookBrowserFragment.this, arg, args);
            }
        });

        setConfigEnableKeyTouchEvent(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any Throwable while building the book view or highlighter closes the activity instead of
        // leaving a half-built reader.
        try {
            initLayoutCore();
            initHighLighter();
            initBookContent();
        } catch (Throwable throwable) {
            getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAdRectChanged(RectF adImageViewRect) {
        LOG.E("activeAdImageRect: ", "activeAdImageRect");
        if (adImageViewRect != null) {
            // The rect is copied, so later changes to the caller's rect do not move the stored
            // one.
            activeAdImageRect = new RectF(adImageViewRect);
        } else {
            activeAdImageRect = null;
        }
    }

    public void setDiffScreenPaddingArray(int[] array) {
        // The caller's array is stored as is, without a copy.
        padding = array;
    }
    public void setKnowledgeFloatVisiable(boolean visiable) {
        if(knowledgeFloatView!=null){
            knowledgeFloatView.setVisibility(visiable?View.VISIBLE:View.GONE);
        }
    }

    public void setOnSerializedEpubPackOrder(boolean packOrder) {
        chapPackEnabled = packOrder;
    }


    @Override
    public void startActivity(Intent intent) {
        // Both launch paths pass "disable_exit_anim", true only while the screen is in landscape.
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int req) {
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivityForResult(intent, req);
        // Only launches made for a result report false to the reading duration tracker.
        readDuration.event(false);
    }

    public void openPackOrderPage(int content) {
        openPackOrder(content, false);
    }


    public void startTwsPlay(int content, int range) {
        // In language mode 1, TWS never starts: every call ends with the not-supported toast. The
        // first call only clears initialEnterMode. Later calls, when AI reading or the chapter
        // right check passes, also clear relation cache 3, stop TTS without recording and close
        // dialog 900000004.
        if (layoutCore.getLanguageMode() == 1) {
            if (twsManager != null) {
                if (twsManager.initialEnterMode) {
                    twsManager.initialEnterMode = false;
                } else if (isAIRead || ChapterRightChecker.getInstance().checkChapterRight(relation, 1, layoutCore.getPageMaxChapterIndex() + 1)) {
                    clearBookRelationCache(3);
                    ttsController.stopAndRecord(BID.TTSStopBy.notRecord, true);
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }
                }
            }
            APP.showToast(getString(isAIRead ? R.string.tws_not_support_fanti_AI : R.string.tws_not_support_fanti));
            return;
        }

        String mBookId = twsManager.getBookId();
        // A book id that is empty or "0" counts as unset and is replaced with this fragment's book
        // id.
        if (TextUtils.isEmpty(mBookId) || TextUtils.equals("0", mBookId)) {
            twsManager.setBookId(getBookId());
        }
        // The pause status is set to 1 before entering TWS.
        twsManager.setPauseStatus(1);
        twsManager.enterTws(content, range);
    }

    public boolean isOrderRequired() {
        return isFreeModeShowAd() || isFreeChannelBook();
    }

    public void openPackOrder(int firViewId, boolean open) {
        // With a net type of -1 no fee page opens.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityFee.class);
        intent.putExtra("start_from", 1);
        int bookId = layoutCore.getBookProperty().getBookId();
        String feeUrl;
        if (!isSerializedBook()) {
            // Example: if the position maps to chapter index 4, scanning starts at 5.
            int positionChapIndex = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
            String fileNamePrefix = PATH.getChapDir();
            File chapDir = new File(fileNamePrefix);
            if (!chapDir.exists()) {
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                return;
            }
            // Advance to the first chapter that is missing and not downloaded yet
            int chapIndex = positionChapIndex;
            while (bookProvider.getChapterCount() > chapIndex) {
                String chapFileName = PATH.getChapPathName(bookId, chapIndex);
                LOG.I("LOG", "bookID:" + bookId + " chapID:" + chapIndex);
                // A chapter stops the scan only when the core marks it missing and its file is
                // also absent. If none qualifies, chapIndex ends at the chapter count, so cid is
                // count + 1.
                if (layoutCore.isMissingChap(chapIndex) && !new File(chapFileName).exists()) {
                    break;
                }
                chapIndex++;
            }
            String pk = "client_bkOrder";
            int chapterId = chapIndex + 1;
            feeUrl = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + chapterId
                    + "&pk=" + pk + "&pca=" + "ReadMenu" + "&vBuy=" + firViewId;
        } else {
            int positionChapIndex = bookProvider.getCurrChapIndex();
            int chapterId = positionChapIndex + 1;
            // Serialized books always turn chapter packing on here and use the current chapter
            // plus one as cid.
            chapPackEnabled = true;
            String pk = "client_bkOrder";
            if (open) {
                pk = "client_downchapter";
            }
            feeUrl = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + chapterId
                    + "&pk=" + pk + "&pca=" + "ReadMenu" + "&vBuy=" + firViewId;
        }
        // The reorder callback is registered before the fee page opens so its callbacks reach
        // urlChangeListener.
        JSCallbackManager.getInstance().setIJSReOrderCallbk(urlChangeListener);
        intent.putExtra("feeUrl", feeUrl);
        startActivityForResult(intent, 4096);
        // Applied after the launch so the bottom slide-in replaces the default transition.
        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        // The event key is bookId2, not the numeric id used in the URL.
        map.put("page_key", bookId2);
        map.put("cli_res_type", "buy");
        BEvent.clickEvent(map, true, null);
    }
    public String pageKey;
    public String pageName;
    public boolean isBookMarked;
    public boolean isContinuous;
    public boolean needSwitchReading;
    public boolean pendingAutoSave = false;

    /**
     * Toggles the reading menu. Nothing happens while no book is open, a guide is on screen or
     * reading is blocked. Otherwise an open menu is closed. Each time the menu opens, a new
     * ReadMenu_Bar is built and all its listeners are attached.
     */
    public void showMenu() {
        if (layoutCore == null || !layoutCore.isBookOpened())
            return;
        if (guideUi != null && guideUi.isShowing()) {
            return;
        }
        if (isReadBlocked()) {
            return;
        }

        // Guide for writing ideas from the bottom menu
        frameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bookProvider == null || bookProvider.getBookItem() == null || bookProvider.getBookItem().mBookID == 0) {
                    return;
                }
                if (!layoutCore.isCurtPageSupportWriteIdea())
                    return;
                if (!GuideUtil.needShowGuide("guide_idea_menu_bottom", 1001)) {
                    return;
                }
                if (getGuideUI(BookBrowserFragment.this) == null) {
                    setGuideUI(BookBrowserFragment.this, new GuideUI());
                }
                getGuideUI(BookBrowserFragment.this).postShow(getActivity(), getContentLayout(BookBrowserFragment.this), "guide_idea_menu_bottom");
            }
        }, 200);

        // The TTS session is released before any open or close decision, so this runs on every
        // call that passes the early returns.
        releaseTtsSession();
        // A menu that can close is closed under the same id it is shown with at the end of this
        // method, and the call stops there.
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
            return;
        }
        // When the menu can neither close nor open, the call goes on only if window 900000004 is
        // showing, and that window is dismissed first.
        if (!mControl.canOpenMenu()) {
            if (!mControl.isShowing(900000004)) {
                return;
            }
            mControl.dissmiss(900000004);
        }
        SystemBarUtil.openNavigationBarForShowMenu(getActivity());
        updateStatusBarMode();
        // Read once, before posting. It sets both the post delay (100 ms when immersive, 0
        // otherwise) and the new bar's isImmersive flag.
        boolean useImmersive = isImmersiveMode();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Repeats the open/close checks from showMenu because the menu or window 900000004
                // may have changed state between posting this runnable and running it.
                if (mControl.canCloseMenu()) {
                    mControl.dissmiss(900000000);
                    return;
                }
                if (!mControl.canOpenMenu()) {
                    if (!mControl.isShowing(900000004)) {
                        return;
                    }
                    mControl.dissmiss(900000004);
                }

                // True only when mBook is a ChapterEndAdBase that reports a chapter CPS ad. The
                // gift guide below applies the same test.
                boolean isIdeaEnabled = bookProvider instanceof ChapterEndAdBase
                        && ((ChapterEndAdBase) bookProvider).hasChapCpsAd();
                int maxValue = 0;
                int minValue = 0;
                int curValue = 0;
                // Carries progress from the previous bar instance into the new one. When there is
                // no previous bar all three values stay 0.
                if (getReadMenuBar(BookBrowserFragment.this) != null) {
                    maxValue = getReadMenuBar(BookBrowserFragment.this).mMaxValue;
                    minValue = getReadMenuBar(BookBrowserFragment.this).mMinValue;
                    curValue = getReadMenuBar(BookBrowserFragment.this).mCurProgress;
                }

                setReadMenuBar(BookBrowserFragment.this, new ReadMenu_Bar(getActivity(),
                        bookProvider.getBookItem().mBookID,
                        layoutCore.isCurtPageSupportWriteIdea(),
                        isIdeaEnabled));
                getReadMenuBar(BookBrowserFragment.this).setProgress(maxValue, minValue, curValue);
                getReadMenuBar(BookBrowserFragment.this).setListenRead(isListenRead);
                getReadMenuBar(BookBrowserFragment.this).setIsAIRead(isAIRead);

                getReadMenuBar(BookBrowserFragment.this).setBook(bookProvider);
                getReadMenuBar(BookBrowserFragment.this).setPresenter(getFragmentPresenter(BookBrowserFragment.this));
                getReadMenuBar(BookBrowserFragment.this).setShowAdFreeMode(isShowAdFreeMode());
                getReadMenuBar(BookBrowserFragment.this).isImmersive = useImmersive;

                // The add-to-shelf button shows only when no refresh is pending and the book is a
                // temporary one not yet on the shelf.
                boolean isAddBookVisible = !isNeedRefresh(BookBrowserFragment.this) && isTempBookNotOnShelf();
                getReadMenuBar(BookBrowserFragment.this).setAddBkVisible(isAddBookVisible);

                // Only the theme name prefix decides this flag, and the flag then drives the bar's
                // night check.
                setNightModeOf(BookBrowserFragment.this, ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian"));

                getReadMenuBar(BookBrowserFragment.this).setNightCheck(isNightModeOf(BookBrowserFragment.this));
                getReadMenuBar(BookBrowserFragment.this).setTeenagersMode(TeenagersModeManager.getInstance().isTeenagersMode());

                String typeFaceName = configChanger.getRenderConfig().getFontFamily();
                // A null or empty font family is replaced by a fixed display label before it
                // reaches the bar.
                typeFaceName = typeFaceName == null || typeFaceName.equals("") ? "\u7cfb\u7edf\u9ed8\u8ba4" : typeFaceName;
                getReadMenuBar(BookBrowserFragment.this).setListenerFont(configChanger.getRenderConfig().getFontSize(), fontListener, typeFaceName);
                getReadMenuBar(BookBrowserFragment.this).setListenerStyleItem(themeCallback);

                {
                    float brightness;
                    boolean autoBrightness;
                    // Night mode and day mode keep separate brightness values and separate auto
                    // flags. The pair matching the current mode is shown.
                    if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                        autoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
                        brightness = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
                    } else {
                        autoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
                        brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
                    }
                    // Config brightness is a fraction and the bar works in whole percent. For
                    // example, 0.6 becomes 60 and 0.567 truncates to 56. onChangeBright divides by
                    // 100 to go back.
                    int value = (int) (brightness * 100);
                    getReadMenuBar(BookBrowserFragment.this).initBright(value, autoBrightness);
                    getReadMenuBar(BookBrowserFragment.this).setListenerBright(new ListenerBright() {

                        @Override
                        public void onSwitchNight(boolean isNightMode) {
                            configChanger.enableNightMode(isNightMode, bookProvider.isLocalBook());
                            ArrayMap<String, String> paramMap = new ArrayMap<>();
                            paramMap.put("tg", isNightMode ? "1" : "0");
                            BEvent.event("bkmu0701", paramMap);
                        }

                        @Override
                        public void onSwitchSys(boolean isSysBrightness) {
                            // Writes the auto flag for the current mode only, mirroring the pair
                            // read above.
                            if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                                configChanger.enableNeightAutoBrightness(isSysBrightness);
                            } else {
                                configChanger.enableAutoBrightness(isSysBrightness);
                            }
                            if (isSysBrightness) {
                                // Use system brightness
                                getBrowserActivity(BookBrowserFragment.this).setBrightnessToSystem();
                                ArrayMap<String, String> paramMap = new ArrayMap<>();
                                paramMap.put("tg", "1");
                                BEvent.event("bkmu0703", paramMap);
                            } else {
                                getBrowserActivity(BookBrowserFragment.this).setBrightnessToConfig();
                                ArrayMap<String, String> paramMap = new ArrayMap<>();
                                paramMap.put("tg", "0");
                                BEvent.event("bkmu0703", paramMap);
                            }
                        }

                        @Override
                        public void onChangeBright(float f) {
                            // Moving the slider always turns auto brightness off for the current
                            // mode, and the value is stored as a fraction. For example, 45 becomes
                            // 0.45.
                            if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                                configChanger.neightBrightnessTo(f / 100);
                                configChanger.enableNeightAutoBrightness(false);
                            } else {
                                configChanger.brightnessTo(f / 100);
                                configChanger.enableAutoBrightness(false);
                            }
                            setBrightnessChanged(BookBrowserFragment.this, true);
                            ArrayMap<String, String> paramMap = new ArrayMap<>();
                            paramMap.put("val", String.valueOf(f));
                            BEvent.event("bkmu0702", paramMap);
                            // Adjust brightness
                            getBrowserActivity(BookBrowserFragment.this).setBrightnessToConfig();
                        }

                    });
                }

                getReadMenuBar(BookBrowserFragment.this).setMenuOpenCloseListener(new ReadMenu_Bar.MenuOpenCloseListener() {
                    @Override
                    public void menuOpen(int i) {
                        // The first-open flag is only ever cleared here.
                        if (isFirstMenuOpen(BookBrowserFragment.this)) {
                            setFirstMenuOpen(BookBrowserFragment.this, false);
                        }
                        EventMapData reportData = new EventMapData();
                        reportData.page_type = "reading";
                        reportData.page_key = getBookKey(BookBrowserFragment.this);
                        reportData.cli_res_type = "expose";
                        reportData.block_type = "button";
                        reportData.block_name = "朗读按钮";

                        Map ext = new HashMap<>();
                        ext.put("read_listen", isListenRead ? "1" : "0");
                        reportData.ext = ext;
                        Util.showEvent(reportData);
                        AutoFlipStats.onMenuExpose(getBookId(), getBookName());
                    }

                    @Override
                    public void menuClose(int i) {

                    }
                });

                getReadMenuBar(BookBrowserFragment.this).setIRedPointListener(new WindowMenu_Bar.IRedPointListener() {
                    @Override
                    public void onViewShow(int childIndex, View child) {
                        PluginVersionChecker checker = null;
                        switch (childIndex) {
                            case 4:
                                // && binds tighter than ||. The item is hidden in teenagers mode,
                                // or when there are no unread items and the graph keyword entry is
                                // not available. The entry is available only for a positive book
                                // id with the feature enabled and its switch not closed. For
                                // example, with an unread count of 3 the item shows unless
                                // teenagers mode is on.
                                if (TeenagersModeManager.getInstance().isTeenagersMode() || MoreMenuHelper.getUnreadCount(getBookID()) <= 0 && !(getBookID() > 0 && GraphKeywordConfig.getInstance().isEnabled() && !GraphKeywordConfig.getInstance().isSwitchClosed())) {
                                    child.setVisibility(View.GONE);
                                } else {
                                    child.setVisibility(View.VISIBLE);
                                }
                                break;

                            case 9:
                                FileDownload task = FileDownloadManager.getInstance().getTask(FileDownloadConfig.getDownloadFullPath("plugin_tts"));
                                float vCode = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0);
                                checker = new PluginInfo("plugin_tts");
                                double newVersion = PluginUtil.getPluginNewestVersion("plugin_tts");
                                if (task != null && vCode < newVersion && checker.hasUpdate(newVersion)) {
                                    child.setVisibility(View.VISIBLE);
                                } else {
                                    child.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                });
                setupReadMenuBar(BookBrowserFragment.this, getReadMenuBar(BookBrowserFragment.this));

                LOG.I("LOG", "----- mEnableShowSysBar:" + ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
                // When the config hides the system bar, it is shown while the menu is open, and
                // onClosed hides it again. Top padding is set only outside multi-window mode.
                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    SystemBarUtil.setSystemBarEnabled(accessGetSystemBarTintManager(BookBrowserFragment.this), true);
                    getBrowserActivity(BookBrowserFragment.this).showSystemStatusBar();
                    if (!APP.isInMultiWindowMode)
                        getReadMenuBar(BookBrowserFragment.this).setBarPadding(IMenu.MENU_HEAD_HEI);
                    else adjustMenuBarPadding(getReadMenuBar(BookBrowserFragment.this));
                }

                getReadMenuBar(BookBrowserFragment.this).setMenus(IMenu.initReadMenuPortrait());
                // Page content is captured once, when the bar is built. The idea dialog always
                // uses this snapshot, even if the page changes while the menu stays open.
                final String pageContent = layoutCore.getPageContent();

                getReadMenuBar(BookBrowserFragment.this).setIdeaOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (layoutCore.isHtmlFeePageCur()) {
                            APP.showToast(com.vellelor.iReaderFree.R.string.book_pre_read_idea);
                            return;
                        }

                        // The last argument is true only for a book with a positive id.
                        Bundle bundle = IdeaDialog.buildArgs(pageContent, "", ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself, bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0);
                        setIdeaBundle(BookBrowserFragment.this, bundle);

                        setIdeaDialog(BookBrowserFragment.this, new IdeaDialog(getActivity(), new IdeaDialog.IdeaDoneListener() {

                            @Override
                            public void onSubmit(String idea, String bookBrowserName, boolean isOpen) {
                                mControl.dissmiss(900000002);
                                // Note state is updated even for an empty idea. Only a non-empty
                                // idea is saved.
                                updateNoteState(BookBrowserFragment.this, idea, bookBrowserName, isOpen);

                                if (TextUtils.isEmpty(idea))
                                    return;

                                forwardSaveRemark(BookBrowserFragment.this, idea, bookBrowserName, isOpen);
                            }
                        }, bundle));
                        getIdeaDialog(BookBrowserFragment.this).show();

                        ArrayMap<String, String> paramMap = new ArrayMap<>();
                        paramMap.put("way", "0");
                        BEvent.event("bkmu_idea", paramMap);
                        // Once the idea dialog is open, the menu is closed if it can be.
                        if (mControl.canCloseMenu()) {
                            mControl.dissmiss(900000000);
                        }
                    }
                });

                getReadMenuBar(BookBrowserFragment.this).setListenerWindowStatus(new ListenerWindowStatus() {

                    @Override
                    public void onOpened(int windowType) {
                        if (getFragmentPresenter(BookBrowserFragment.this) != null) {
                            ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).onMenuOpened();
                        }

                    }

                    @Override
                    public void onClosed(int windowType) {
                        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                            SystemBarUtil.setSystemBarEnabled(accessGetSystemBarTintManager(BookBrowserFragment.this), false);
                            getBrowserActivity(BookBrowserFragment.this).hideSystemStatusBar();
                        }
                        // The navigation bar is closed only while window 900000001 is not showing
                        // and the activity is still alive and not finishing.
                        if (!mControl.isShowing(900000001)&&getActivity()!=null&&!getActivity().isFinishing()) {
                            SystemBarUtil.closeNavigationBar(getActivity());
                        }
                        if (getFragmentPresenter(BookBrowserFragment.this) != null) {
                            ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).onMenuClosed();
                        }
                    }
                });

                getReadMenuBar(BookBrowserFragment.this).setListenerMenuBar(new ListenerMenuBar() {

                    // Opens the listening (TTS) window and reports the click
                    private void openTtsWindow(final int windowId) {
                        runWithTtsCheck(BookBrowserFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                if (isReadTaskRunning(BookBrowserFragment.this)) {
                                    callStartTtsReading(BookBrowserFragment.this);
                                } else if (isAIRead && BookRelationStore.getInstance().getInt("bookRelation_AI" + getBookKey(BookBrowserFragment.this), 0) >= 2) {
                                    if (layoutCore.getLanguageMode() == 1) {
                                        callStartTtsReading(BookBrowserFragment.this);
                                    } else {
                                        mControl.dissmiss(windowId);
                                        scrollAfterAd(getCurChapterItemId(), 1);
                                    }
                                } else {
                                    if (isListenRead) {
                                        // Same rule as the AI branch, but using the player
                                        // relation count. Below 2 the window is closed and the
                                        // listen sheet is opened instead.
                                        if (BookRelationStore.getInstance().getInt("bookRelation_player" + getBookKey(BookBrowserFragment.this), 0) >= 2) {
                                            if (layoutCore.getLanguageMode() == 1) {
                                                callStartTtsReading(BookBrowserFragment.this);
                                            } else {
                                                mControl.dissmiss(windowId);
                                                scrollAfterAd(getCurChapterItemId(), 1);
                                            }
                                        } else {
                                            mControl.dissmiss(windowId);
                                            showListenWindow();
                                        }
                                    } else {
                                        mControl.dissmiss(windowId);
                                        showListenWindow();
                                    }
                                }
                            }
                        });
                        // Any throwable while building this report, such as a missing book item,
                        // is ignored so the window opening above is not affected.
                        try {
                            EventMapData data = new EventMapData();
                            data.page_type = "reading";
                            data.page_name = bookProvider.getBookItem().mName;
                            data.page_key = getBookKey(BookBrowserFragment.this);
                            data.cli_res_type = "treader";
                            data.cli_res_name = "\u771f\u4eba\u6717\u8bfb";
                            data.block_type = "window";
                            data.block_name = "tts\u5f39\u7a97";
                            Map ext = new HashMap<>();
                            ext.put("read_listen", isListenRead ? "1" : "0");
                            data.ext = ext;
                            Util.clickEvent(data);
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void onMenuBar(final int windowId, final int index, int x, int y) {
                        switch (index) {
                            case 1:
                                BEvent.event("bkmu01");
                                AutoFlipStats.onExitClick(getBookId(), getBookName());
                                // The leave report is sent before the menu closes. finish runs 100
                                // ms later on the handler, not inside the click.
                                BEvent.postLeaveReadPage(getSavedState(BookBrowserFragment.this), bookProvider.getBookItem(),
                                        getCurChapterName(), getCurChapterItemId(), layoutCore.getPositionPercent());
                                mControl.dissmiss(windowId);
                                getHandler().postDelayed(new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                }, 100);
                                break;
                            case 2:
                                BEvent.event("bkmu02");
                                callShowSearchWindow(BookBrowserFragment.this);
                                AutoFlipStats.onTocClick(getBookId(), getBookName());
                                break;
                            case 3:
                                // Bookmarks are refused on fee pages, patch-only chapters,
                                // temporary chapters and patch pages.
                                if (layoutCore.isHtmlFeePageCur() || layoutCore.isOnlyContainChapterPatchCur() || layoutCore.isTempChapterCur() || layoutCore.isPatchPageCur()) {
                                    APP.showToast(com.vellelor.iReaderFree.R.string.book_pre_read_book_mark);
                                    return;
                                }
                                BEvent.event("bkmu03");
                                TaskMgr.getInstance().addFeatureTask(7);
                                // A full bookmark list and a failed add show the same toast. The
                                // highlighter gets the new list only after a successful add.
                                if (bookProvider.isBookMarkFull(null, 0, 0)) {
                                    String msg = getResources().getString(com.vellelor.iReaderFree.R.string.toast_read_add_mark_fail);
                                    APP.showToast(msg);
                                } else if (bookProvider.addBookMark(null, 0, 0)) {
                                    if (getHighLighter(BookBrowserFragment.this) != null) {
                                        getHighLighter(BookBrowserFragment.this).setBookMarks(bookProvider.getBookMarkList());
                                    }
                                    // Effect mode 3 on a single page skips the explicit redraw.
                                    if (layoutCore.getcurrentEffectMode() != 3 || layoutCore.isTwoPage()) {
                                        layoutCore.onRefreshPage(false);
                                    }
                                } else {
                                    APP.showToast(getResources().getString(com.vellelor.iReaderFree.R.string.toast_read_add_mark_fail));
                                }

                                SystemBarUtil.closeNavigationBar(getActivity());
                                AutoFlipStats.onAddBookMarkClick(getBookId(), getBookName());
                                break;
                            case 16: {
                                BEvent.event("bkmu03");
                                TaskMgr.getInstance().addFeatureTask(7);
                                ArrayList<BookMark> marks = new ArrayList<BookMark>();
                                // Collects every mark whose position falls on the current page.
                                // Several marks on one page are all removed together.
                                for (BookMark book : getHighLighter(BookBrowserFragment.this).getBookMarks()) {
                                    boolean b = layoutCore.isPositionInCurPage(book.mPositon);
                                    if (b) {
                                        marks.add(book);
                                    }
                                }
                                // The in-memory mark list is trimmed only when the delete
                                // succeeds. On failure it is reloaded from mBook, so the
                                // highlighter matches what mBook holds.
                                if (marks.size() > 0) {
                                    boolean del = bookProvider.deleteBookMarks(marks);
                                    if (del) {
                                        getHighLighter(BookBrowserFragment.this).getBookMarks().removeAll(marks);
                                        callSaveBookMarks(BookBrowserFragment.this, marks);
                                    } else {
                                        getHighLighter(BookBrowserFragment.this).setBookMarks(bookProvider.getBookMarkList());
                                    }
                                    if (layoutCore.getcurrentEffectMode() != 3 || layoutCore.isTwoPage()) {
                                        layoutCore.onRefreshPage(false);
                                    }
                                }
                                SystemBarUtil.closeNavigationBar(getActivity());
                                break;
                            }
                            case 9:
                                AutoFlipStats.onTtsClick(getBookId(), getBookName(), TtsController.getTestConfig(), TtsController.getTtsPluginVersion());
                                // In ad-free mode a book that isNoBook reports gets the reward
                                // video dialog instead of the TTS window. The menu window is
                                // dismissed in both cases.
                                if (isShowAdFreeMode()) {
                                    if (!isNoBook()) {
                                        openTtsWindow(windowId);
                                    } else {
                                        AdUtil.showLocalBookRewardVideoDialog();
                                    }
                                    mControl.dissmiss(windowId);
                                } else {
                                    openTtsWindow(windowId);
                                }
                                break;

                            case 12: {
                                ArrayMap<String, String> paramMap2 = new ArrayMap<>();
                                paramMap2.put("pos", String.valueOf(BID.MenuPosition.bookview_top_menu.ordinal()));
                                paramMap2.put("bid", String.valueOf(bookProvider.getBookItem().mBookID));
                                // The chapter id is reported 1-based: chapter index 0 is sent as
                                // "1".
                                paramMap2.put("cid", String.valueOf(layoutCore.getChapIndexCur() + 1));
                                paramMap2.put("type", "book");
                                BEvent.event("bkReward", paramMap2);
                                // The book id is appended directly to the reward URL, followed by
                                // fixed query parameters.
                                String url = URL.URL_BOOK_REWARD + bookProvider.getBookItem().mBookID + "&pk=client_reReward&type=book";
                                UrlLauncher.openUrl(getActivity(), url, false, false);
                                AutoFlipStats.onRewardClick(getBookId(), getBookName());
                                break;
                            }

                            case 21:
                                AutoFlipStats.onUpdateNotifyClick(getBookId(), getBookName());
                                // Not logged in means login is started and nothing is toggled.
                                // Logged in, the notify state toggles directly when push is
                                // enabled or the update notify is on. Otherwise the subscribe dialog
                                // is shown.
                                if (!PluginRely.isLoginSuccess()) {
                                    PluginRely.login(getActivity());
                                } else {
                                    if (PushParser.isPushEnabled() || isUpdateNotifyOn(BookBrowserFragment.this)) {
                                        toggleUpdateNotify();
                                    } else {
                                        showSubscribeDialog();
                                    }
                                }
                                break;

                            case 22:
                                callLoadBookMarks(BookBrowserFragment.this);
                                break;

                            case 6:
                                mControl.dissmiss(windowId);
                                ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).showBuy();
                                AutoFlipStats.onBuyClick(getBookId(), getBookName());
                                break;
                            case 38:
                                mControl.dissmiss(windowId);
                                showFlipModeWindow();
                                AutoFlipStats.onReadModeClick(getBookId(), getBookName());
                                break;
                            case 40:
                                mControl.dissmiss(windowId);
                                AdUtil.showLocalBookRewardVideoDialogFromFreeAd();
                                break;
                            case 10:
                                BEvent.event("check_issues");
                                showErrorReportDialog();
                                break;
                            case 11:
                                SystemBarUtil.closeNavigationBar(getActivity());
                                break;
                            case 4: {
                                BEvent.event("func_more");
                                // 150 is used above density 1.5 and 170 at 1.5 or below, both in
                                // dp and converted to pixels next. For example, density 1.0 uses
                                // 170 and density 3.0 uses 150.
                                float density = getResources().getDisplayMetrics().density;
                                int pixelsHeight = 150;
                                if (density <= 1.5) {
                                    pixelsHeight = 170;
                                }
                                pixelsHeight = Util.dipToPixel(APP.getAppContext(), pixelsHeight);
                                MoreMenuHelper helper = new MoreMenuHelper(bookProvider);

                                // The first flag is true only for a non-local book with a non-zero
                                // id and mBookOverStatus 0.
                                helper.show(getActivity(), mControl, this, bookProvider != null && !bookProvider.isLocalBook() && bookProvider.getBookItem().mBookOverStatus == 0 && bookProvider.getBookItem().mBookID != 0, isUpdateNotifyOn(BookBrowserFragment.this), true, true, y, pixelsHeight,
                                        getHighLighter(BookBrowserFragment.this).currPageIsHasBookMark(), true, bookProvider.getBookItem().mBookID != 0, bookProvider.getBookItem().mBookID != 0, bookProvider);
                                AutoFlipStats.onMoreClick(getBookId(), getBookName());
                                break;
                            }
                            case 18: {
                                setChapterLoaded(BookBrowserFragment.this, true);
                                APP.showToast(APP.getString(com.vellelor.iReaderFree.R.string.toast_add_bookshelf_success));
                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("page_type", "reading");
                                map.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
                                map.put("cli_res_type", "fn_join_bookshelf");
                                PluginRely.clickEvent(map, true, null);
                                AutoFlipStats.onAddBookshelfClick(getBookId(), getBookName());
                                if (getReadToolPermission(BookBrowserFragment.this) != null) {
                                    getReadToolPermission(BookBrowserFragment.this).refresh();
                                }
                                break;
                            }
                            case 14: {
                                SPHelper.getInstance().setIdeaSwitch(false);
                                refreshLayout(BookBrowserFragment.this);
                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("tg", "0");
                                BEvent.event("bkmu_hide", map);
                                break;
                            }
                            case 15: {
                                SPHelper.getInstance().setIdeaSwitch(true);
                                // The idea request uses a 1-based chapter number, the chapter
                                // index plus one.
                                getIdeaManager(BookBrowserFragment.this).loadChapterIdeas(getChapterIndex(BookBrowserFragment.this) + 1, getConfigChangeListener(BookBrowserFragment.this));
                                refreshLayout(BookBrowserFragment.this);
                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("tg", "1");
                                BEvent.event("bkmu_hide", map);
                                AutoFlipStats.onIdeaShowClick(getBookId(), getBookName());
                                break;
                            }
                            case 44:
                                Util.checkLoginOrExecute(getActivity(), new Runnable() {
                                    @Override
                                    public void run() {
                                        ActivityLauncher.startPlugin(getActivity(), "plugin://pluginwebdiff_social/DriftBottleListFragment", null, -1, true);
                                    }
                                });
                                break;
                            case 39: {
                                mControl.dissmiss(windowId);
                                FreeControl.getInstance().jump2Order();
                                ArrayMap map2 = new ArrayMap<>();
                                map2.put("page_type", "reading");
                                if (bookProvider != null && bookProvider.getBookItem() != null) {
                                    map2.put("page_name", bookProvider.getBookItem().mName);
                                    map2.put("page_key", bookProvider.getBookItem().mBookID);
                                }
                                map2.put("cli_res_type", "open_vip");
                                BEvent.clickEvent(map2, true, null);
                                AutoFlipStats.onOpenVipClick(getBookId(), getBookName());
                                break;
                            }
                            case 8:
                                if (bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0) {
                                    // The per-book counter is reset only for a positive book id.
                                    // The reading view refreshes in every case.
                                    SPHelper.getInstance().setInt("circle_recent_count" + bookProvider.getBookItem().mBookID, 0);
                                }
                                callOpenBookBbs(BookBrowserFragment.this);
                                break;
                            case 42:
                                GraphKeywordConfig.getInstance().setDefaultSwitchOpen(getActivity());
                                // The engine mode is taken from the config right after the default
                                // switch is written, then the layout is refreshed.
                                layoutCore.setOpenGraphKeywordMode(GraphKeywordConfig.getInstance().isGraphKeywordOpen());
                                refreshLayout(BookBrowserFragment.this);
                                AutoFlipStats.onGraphKeywordClick(getBookId(), getBookName());
                                break;
                            case 43:
                                // The detail page opens only for a non-empty book key, and stats
                                // are sent only in that case.
                                if (!TextUtils.isEmpty(getBookKey(BookBrowserFragment.this))) {
                                    Bundle args = new Bundle();
                                    args.putString("bookid", String.valueOf(getBookKey(BookBrowserFragment.this)));
                                    ActivityLauncher.startPlugin(getActivity(), "plugin://pluginwebdiff_bookdetail/BookDetailFragment", args, 25, true);
                                    AutoFlipStats.onBookDetailClick(getBookId(), getBookName());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

                getReadMenuBar(BookBrowserFragment.this).setIWindowMenu(new IWindowMenu() {
                    @Override
                    public void onClickItem(MenuItem item, View container) {
                        if (item == null) {
                            return;
                        }
                        switch (item.mId) {
                            case 1:
                                BEvent.event("bkmu12");
                                reopenReadFont(BookBrowserFragment.this);
                                break;
                            case 3:
                                if (bookProvider != null && bookProvider.getBookItem() != null) {
                                    BehaviorStats.reportClick("reading", bookProvider.getBookItem().mName, getBookKey(BookBrowserFragment.this), "light", "亮度", "button_bar", "底部按钮栏", null);
                                }
                                showBrightnessWindow();
                                break;
                            case 9:
                                invokeShowReadProgress(BookBrowserFragment.this);
                                break;
                            case 4: // the settings panel's auto page turn switch
                                startAutoScroll(getReadMenuBar(BookBrowserFragment.this));
                                break;
                            case 38:
                                AutoFlipStats.onBottomMenuClick(getBookId(), getBookName());
                                callShowFlipModeWindow(BookBrowserFragment.this);
                                break;
                            case 14:
                                toggleNightMode();
                                break;
                            case 6:
                                openReaderSetting();
                                break;
                            case 7:
                                openReaderSetting();
                                break;
                            case 5:
                                SystemBarUtil.closeNavigationBar(getActivity());
                                // The catalog action runs 200 ms after the navigation bar is
                                // closed, while the catalog stat is recorded right away.
                                getHandler().postDelayed(new Runnable() {
                                    public void run() {
                                        BEvent.event("bkmu_catalog");
                                        callShowCatalogWindow(BookBrowserFragment.this, false);
                                    }
                                }, 200);
                                AutoFlipStats.onCatalogClick(getBookId(), getBookName());
                                break;

                            default:
                                break;

                        }
                    }

                    @Override
                    public void onLongClickItem(MenuItem item, View container) {

                    }
                });

                getReadMenuBar(BookBrowserFragment.this).setAudioShowClickListener(new PlayTrendsView.IEventListener() {
                    @Override
                    public void onFirstVisible() {
                        // Exposure is reported only when no page turn is in progress, and only
                        // then is the busy flag set.
                        if (!isPageTurning(BookBrowserFragment.this)) {
                            Map<String, String> map = new ArrayMap<>();
                            map.put("page_type", "reading");
                            map.put("page_key", getBookId());
                            map.put("cli_res_type", "expose");
                            map.put("block_type", "fn_play");
                            BEvent.showEvent(map, true, null);
                            setBusy(BookBrowserFragment.this, true);
                        }
                    }

                    @Override
                    public void onClick() {
                        Map<String, String> map = new ArrayMap<>();
                        map.put("page_type", "reading");
                        map.put("page_key", getBookId());
                        map.put("cli_res_type", "fn_play");
                        BEvent.clickEvent(map, true, null);
                    }
                });
                // The bar is shown only after all its listeners and settings are in place.
                mControl.show(900000000, getReadMenuBar(BookBrowserFragment.this));
                // Magazine layout applies only when mResourceType is 1.
                getReadMenuBar(BookBrowserFragment.this).isMagazine(bookProvider.getBookItem().mResourceType == 1);

                // The pack-order entry appears only for book types 10 or 24, and never in ad-free
                // or teenagers mode.
                if ((bookProvider.getBookItem().mType == 10 || bookProvider.getBookItem().mType == 24) && !isShowAdFreeMode() && !TeenagersModeManager.getInstance().isTeenagersMode()) {
                    getReadMenuBar(BookBrowserFragment.this).VISIBLEPackOrder();
                }

                // Guide for sending gifts
                getContentLayout(BookBrowserFragment.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadBlocked()) {
                            return;
                        }

                        if (bookProvider == null || bookProvider.getBookItem() == null || bookProvider.getBookItem().mBookID == 0) {
                            return;
                        }
                        // Stops once the stored flag says this guide has already been handled.
                        if (SPHelperTemp.getInstance().getBoolean("guide_send_gift", false)) {
                            return;
                        }
                        boolean isIdeaEnabled = bookProvider instanceof ChapterEndAdBase
                                && ((ChapterEndAdBase) bookProvider).hasChapCpsAd();
                        if (!isIdeaEnabled) {
                            return;
                        }
                        // Returns only when a bar exists and reports no gift shown. A null bar
                        // does not stop the gift guide.
                        if (getReadMenuBar(BookBrowserFragment.this) != null && !getReadMenuBar(BookBrowserFragment.this).isGiftShown()) {
                            return;
                        }
                        if (getGuideUI(BookBrowserFragment.this) == null) {
                            setGuideUI(BookBrowserFragment.this, new GuideUI());
                        }
                        getGuideUI(BookBrowserFragment.this).postShow(getActivity(), getContentLayout(BookBrowserFragment.this), "guide_send_gift");
                    }
                }, 200);
                // The free-ad button appears only in ad-free mode, outside teenagers mode, and
                // when isFreeModeShowAd is false. Otherwise it is hidden, so a reused bar state is
                // never left showing it.
                if (isShowAdFreeMode() && !TeenagersModeManager.getInstance().isTeenagersMode() && !isFreeModeShowAd()) {
                    getReadMenuBar(BookBrowserFragment.this).showFreeAdButton();
                } else {
                    getReadMenuBar(BookBrowserFragment.this).hideFreeAdButton();
                }
                BookBrowserAudioBean bookBrowserAudioBean =  ((BookBrowserPresenter) getFragmentPresenter(BookBrowserFragment.this)).getBookBrowserAudioBean();
                // Invite text and its listener are set only when the presenter has an audio bean
                // with invite info.
                if (bookBrowserAudioBean!=null && bookBrowserAudioBean.inviteInfo!=null&&getReadMenuBar(BookBrowserFragment.this) != null){
                    getReadMenuBar(BookBrowserFragment.this).setTvInvite(bookBrowserAudioBean.inviteInfo.inviteText);
                    getReadMenuBar(BookBrowserFragment.this).setOnClickInviteListener(new ReadMenu_Bar.OnClickInviteListener() {
                        @Override
                        public void onClick(View view) {
                            // The link is read when clicked. An empty link makes the click do
                            // nothing.
                            if (!TextUtils.isEmpty(bookBrowserAudioBean.inviteInfo.inviteLink)){
                                PluginRely.startActivityOrFragmentForResult(getActivity(), bookBrowserAudioBean.inviteInfo.inviteLink, null, -1, true);
                            }
                        }
                    });
                }
            }
        }, useImmersive ? 100 : 0);
    }
    public boolean mIsNewBook;
    public boolean mIsLayouted;

    public boolean mIsEndAnimation;

    public boolean mIsImmersive;

    private void onRefreshNight(boolean isToNight) {
    }

    @Deprecated
    public String getCurrentText() {
        return null;
    }

    private boolean isChmBook() {
        return false;
    }

    private boolean isNoteEnabled() {
        return true;
    }

    private final void onMessageStrs(JNIMessageStrs mes, Rect rect) {
    }

    private void onTipShown(String message, boolean cacheCover, boolean clickable) {
    }

    @Override
    public void onNightChanged() {
    }

    public class CatalogAdapter extends BaseAdapter {

        public ArrayList<IdeaItem> items;

        public UserClickListener itemClickListener = new UserClickListener();
        public boolean night;

        public boolean levelClickable;

        /**
         * 笔记单击事件
         *
         * @param item     笔记item
         * @param position 笔记位置
         */
        private void onIdeaClicked(final IdeaItem item, int position) {
            if (Util.inQuickClick()) {
                return;
            }

            if (item.isPrivate()) {
                boolean oldPrivate = !item.isPrivate();
                boolean oldHasNoRemark = TextUtils.isEmpty(item.getRemark());
                String oldSummary = item.getSummary();
                String oldRemark = item.getRemark();
                Bundle data = null;
                // Both calls differ only in the last flag. It is false when there is no book
                // provider, no book item, or a book ID of 0 or below.
                if (bookProvider == null || bookProvider.getBookItem() == null || bookProvider.getBookItem().mBookID <= 0) {
                    data = IdeaDialog.buildArgs(oldSummary, oldRemark, true, false);
                } else {
                    data = IdeaDialog.buildArgs(oldSummary, oldRemark, true, true);
                }
                setIdeaBundle(BookBrowserFragment.this, data);
                setIdeaDialog(BookBrowserFragment.this, new IdeaDialog(getActivity(), new IdeaDialog.IdeaDialogListener() {
                    @Override
                    public void onSubmit(String nonExpand, String expandString, boolean self) {
                        // The edit is applied when the submitted remark is empty, differs from the
                        // current one, or the private flag changed. Otherwise submitting is a
                        // no-op. An empty remark always goes through.
                        if (TextUtils.isEmpty(nonExpand) || !nonExpand.equals(item.getRemark()) || item.isPrivate() != self) {

                            // Every item reaching this point is cast to LocalIdeaBean, and later
                            // to either PercentIdeaBean or BookHighLight. Any other IdeaItem type
                            // fails here with ClassCastException.
                            LocalIdeaBean bean = (LocalIdeaBean) item;
                            bean.summary = expandString;
                            // style is overwritten with the current time in milliseconds on every
                            // accepted edit.
                            bean.style = System.currentTimeMillis();
                            boolean hasNoRemark = TextUtils.isEmpty(nonExpand);
                            // 百分比笔记直接写入数据库
                            if (item.isPercent()) {
                                PercentIdeaBean percentIdeaBean = (PercentIdeaBean) item;
                                // noteType is 1 for a note kept to oneself (self) and 2 otherwise.
                                // The same mapping is used for highlight notes below.
                                percentIdeaBean.noteType = self ? 1 : 2;
                                percentIdeaBean.style = System.currentTimeMillis();
                                percentIdeaBean.remark = nonExpand;
                                IdeaDao.getInstance().insert(percentIdeaBean);
                            } else {
                                BookHighLight highLightItem = (BookHighLight) item;
                                highLightItem.mIdea.noteType = self ? 1 : 2;
                                bookProvider.updateIdeaRemark(bean, nonExpand);
                            }

                            if(item instanceof BookHighLight){
                                getIdeaManager(BookBrowserFragment.this).updateHighlight((BookHighLight) item);
                            }
                            // A note that turns private only needs a relayout. It returns before
                            // the sync calls, refreshLayout and updateNoteState run.
                            if (oldPrivate == false && self == true) {
                                layoutCore.applyConfigChange();
                                return;
                            }
                            boolean showBrushAnim = false;
                            if (self == false) {
                                // The brush animation is requested when a remark is added to a
                                // previously blank note, or when the note was not private before.
                                // syncIdea receives the negation of that flag.
                                if ((oldHasNoRemark == true && hasNoRemark == false) || oldPrivate == false) {
                                    showBrushAnim = true;
                                }
                                // The second argument of syncPercentIdea is 1 on this path and 2
                                // on the private path below.
                                getIdeaManager(BookBrowserFragment.this).syncIdea(bean, !showBrushAnim, null);
                                if (item instanceof PercentIdeaBean && oldPrivate == false) {
                                    getIdeaManager(BookBrowserFragment.this).syncPercentIdea((PercentIdeaBean) item, 1);
                                }

                            } else {
                                getIdeaManager(BookBrowserFragment.this).syncIdea(bean, true, null);
                                if (hasNoRemark == false) {
                                    getIdeaManager(BookBrowserFragment.this).syncIdeaRemark(bean, false);

                                }
                                if (item instanceof PercentIdeaBean) {
                                    getIdeaManager(BookBrowserFragment.this).syncPercentIdea((PercentIdeaBean) item, 2);
                                }
                            }
                            // The layout is refreshed before the note state is updated. Both run
                            // only on the non-returning paths above.
                            refreshLayout(BookBrowserFragment.this);

                            updateNoteState(BookBrowserFragment.this, nonExpand, expandString, self);

                        }
                    }
                }, data));
                // The dialog is shown first, and then the control with that id is dismissed.
                getIdeaDialog(BookBrowserFragment.this).show();
                mControl.dissmiss(900000002);
            } else {
                // Items that are not private open their detail page in ActivityOnline. The result
                // comes back with request code 4099.
                Intent intent = new Intent(getActivity(), ActivityOnline.class);
                String url;
                if (item.isOrthersIdea()) {
                    try {
                        String id = item.getId();
                        // The "&key=BIDEA<id>" suffix is appended before formatting. The arguments
                        // fill the URL pattern in order: id, cycle id, book ID, and the
                        // UTF-8-encoded unique value.
                        String click = String.format(URL.URL_IDEA_OTHER_DETAIL + "&key=" + "BIDEA" + id, id, item.getCycleId(),
                                String.valueOf(bookProvider.getBookItem().mBookID), URLEncoder.encode(item.getUnique(), "utf-8"));
                        url = URL.appendURLParam(click);
                        intent.putExtra("url", url);
                    } catch (UnsupportedEncodingException e) {
                        LOG.e(e);
                    }
                } else {
                    try {
                        String bookID = String.valueOf(bookProvider.getBookItem().mBookID);
                        String click = String.format(URL.URL_IDEA_OWNER_DETAIL + "&key=" + "BIDEA" + bookID, bookID,
                                URLEncoder.encode(item.getUnique(), "utf-8"));
                        url = URL.appendURLParam(click);
                        intent.putExtra("url", url);
                    } catch (UnsupportedEncodingException e) {
                        LOG.e(e);
                    }
                }
                startActivityForResult(intent, 4099);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }

            // Both analytics events are sent on every accepted click, whether the dialog or the
            // detail page was opened.
            ArrayMap<String, String> arg = new ArrayMap<>();
            arg.put("idear id", item.getId());
            arg.put("pca", "readingMenu");
            BEvent.event("contEntra_user", arg);

			ArrayMap<String, String> arg2 = new ArrayMap<>();
			arg2.put("page_type", "reading");                 // 页面类型
			arg2.put("page_name", "书籍阅读页");                // 页面名称
			arg2.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));                 // 页面键值
			arg2.put("cli_res_type", "note");             // 模块类型
			arg2.put("cli_res_name", "想法");             // 模块名称
			arg2.put("block_type", "window");           // 区域类型
			arg2.put("block_name", "想法弹窗");           // 区域名称
			arg2.put("cli_res_pos", String.valueOf(position));             // 模块位置
			arg2.put("cli_res_id", item.getId());           // 模块键值
			BEvent.clickEvent(arg2, true, null);        // 点击事件

        }

        /**
         * Always shows the default avatar first. A download starts only when the icon URL is
         * non-empty, and either the idea belongs to someone else or the current account is valid.
         * Own ideas use the account avatar and the frame from AvatarFrameManager.
         */
        private void loadAvatar(final BaseIdeaHolder holder, IdeaItem item) {
            String usericon = item.isOrthersIdea() ? item.getUserIcon() : Account.getInstance().getUserAvatar();
            String avatarFrame = item.isOrthersIdea() ? item.getUserAvatarUrl() : AvatarFrameManager.getInstance().getData().frameUrl;
            // Records which image this holder currently expects. Recycled views compare it with
            // the response key, so a late download for an earlier row is dropped.
            holder.avatarPath = PATH.getUsrHeadPicPath(usericon);
            holder.avatarView.setImageResource(R.drawable.idea_default_avatar);
            holder.avatarView.setFrame(avatarFrame);

            if (StringUtil.isEmpty(usericon)) {

            } else {
                if (!item.isOrthersIdea() && !Account.getInstance().isAccountValid()) {

                } else {
                    VolleyLoader.getInstance().get(usericon, holder.avatarPath, new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            // Invalid bitmaps are ignored, leaving the default avatar in place.
                            if (BitmapUtil.isInvalid(response.mBitmap)) {
                                return;
                            }
                            // 和当前holder绑定的不是同一个 不予处理
                            if (!response.mCacheKey.equals(holder.avatarPath)) {
                                return;
                            }
                            holder.avatarView.setImageBitmap(response.mBitmap);
                        }

                    });
                }
            }
        }

        public CatalogAdapter(ArrayList<IdeaItem> items, boolean night, boolean levelClickable) {
            this.items = items;
            this.night = night;
            this.levelClickable = levelClickable;
        }

        /**
         * Runs once per inflated row. The holder is stored as the view's tag so that getView can
         * reuse it when the row is recycled.
         */
        private void bindViews(final BaseIdeaHolder holder, View convertView) {
            holder.container = (ViewGroup) convertView.findViewById(R.id.layoutRoot);
            holder.chapterNameView = (TextView) convertView.findViewById(R.id.tv_user);
            holder.avatarView = (AnimateCircleImageView) convertView.findViewById(R.id.iv_avatar);
            holder.permissionIcon = (ImageView) convertView.findViewById(R.id.iv_permission);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_up);
            holder.pauseIcon = (ImageView) convertView.findViewById(R.id.iv_up);
            holder.closeIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_level);
            holder.authorIcon = (ImageView) convertView.findViewById(R.id.iv_author);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.divideLine = convertView.findViewById(R.id.divide_line);
            holder.countAnimView = (TextView) convertView.findViewById(R.id.tv_count_anim);
            Bitmap defaultDraw = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_default_avatar);
            DrawableCover drawable = new DrawableCover(getActivity(), null, defaultDraw, null, -1);
            holder.avatarView.setImageDrawable(drawable);
            convertView.setTag(holder);
        }

        private class UpClickListener implements View.OnClickListener {

            private TextView numView;
            private ImageView upIcon;
            private IdeaItem item;
            private TextView numAnimView;

            private int cur;

            public UpClickListener(CatalogAdapter adapter, ImageView upIcon, IdeaItem item, TextView numView, TextView numAnimView, int cur) {
                this.upIcon = upIcon;
                this.item = item;
                this.numView = numView;
                this.numAnimView = numAnimView;
                this.cur = cur;
            }

            @Override
            public void onClick(View view) {
                if (item.isPrivate() || Util.inQuickClick()) {
                    return;
                }
            }
        }

        private void bindUpButton(final ImageView upView, final TextView numView, final TextView numAnimView, final IdeaItem item, final int cur) {
            upView.setOnClickListener(new UpClickListener(this, upView, item, numView, numAnimView, cur));
        }

        /**
         * 增量添加或整体替换
         */
        public synchronized void updateItems(ArrayList<IdeaItem> newItems, int operationType) {
            if (newItems != null) {
                // A non-empty current list with an operationType other than 1 is extended by the
                // items getDifferent returns. In every other case the list is replaced. An empty
                // newItems leaves the old list untouched, and null clears it.
                if (items != null && items.size() != 0 && operationType != 1) {
                    // 增量更新
                    ArrayList<IdeaItem> cloneNewData = (ArrayList<IdeaItem>) newItems.clone();
                    ArrayList<IdeaItem> diff = Util.getDifferent(items, cloneNewData);
                    items.addAll(diff);
                } else {
                    // 替换更新
                    if (newItems.size() > 0) {
                        // Keeps its own list instance, so later changes to the caller's list do
                        // not change what the adapter shows.
                        items = (ArrayList<IdeaItem>) newItems.clone();
                    }
                }
            } else {
                items = null;
            }
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            BaseIdeaHolder holder;

            // items is only non-null here because getCount returns 0 when it is null, so ListView
            // never asks for a row.
            final IdeaItem item = items.get(position);

            if (convertView == null) {
                holder = new BaseIdeaHolder();
                view = View.inflate(getActivity(), R.layout.list_item_idea, null);
                bindViews(holder, view);
            } else {
                view = convertView;
                holder = (BaseIdeaHolder) view.getTag();
            }

            if (night) {
                VipUtil.applyNameColor(holder.chapterNameView, item.userVipStatus, APP.getResources().getColor(R.color.color_dark_text_tertiary));
                holder.contentView.setTextColor(APP.getResources().getColor(R.color.color_dark_text_secondary));
            } else {
                VipUtil.applyNameColor(holder.chapterNameView, item.userVipStatus, APP.getResources().getColor(R.color.color_common_text_tertiary));
                holder.contentView.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
            }

            holder.permissionIcon.setVisibility(item.isPrivate() ? View.VISIBLE : View.INVISIBLE);
            // 私密笔记
            if (item.isPrivate() || !levelClickable) {
                holder.closeIcon.setVisibility(View.INVISIBLE);
                holder.levelView.setVisibility(View.INVISIBLE);
                holder.pauseIcon.setVisibility(View.INVISIBLE);
                holder.titleView.setVisibility(View.INVISIBLE);
                holder.authorIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.closeIcon.setVisibility(View.VISIBLE);
                // The level badge shows only for level 1 or above. Level 0 or below hides it.
                if (item.level > 0) {
                    holder.levelView.setVisibility(View.VISIBLE);
                } else {
                    holder.levelView.setVisibility(View.INVISIBLE);
                }

                RelativeLayout.LayoutParams closeLp = (RelativeLayout.LayoutParams) holder.closeIcon.getLayoutParams();
                if (!TextUtils.isEmpty(item.userVipStatus)) {
                    // A VIP icon is shown, with a 5 dp right margin, only for a non-empty status
                    // other than "1".
                    if (!item.userVipStatus.equals("1")) {
                        VipUtil.setVipIcon(holder.closeIcon, item.userVipStatus);
                        closeLp.rightMargin = Util.dipToPixel2(getActivity(), 5);
                    } else {
                        // The drawable is cleared explicitly because a recycled row may still
                        // carry the previous item's VIP icon.
                        holder.closeIcon.setImageDrawable(null);// 置空
                        closeLp.rightMargin = 0;
                    }
                } else {
                    holder.closeIcon.setImageDrawable(null);// 置空
                    closeLp.rightMargin = 0;
                }

                holder.levelView.setText("LV" + item.level);
                // The like button and count appear only when both cycle id and topic id are
                // non-empty. The author icon's position depends on which branch is taken.
                if (TextUtils.isEmpty(item.getCycleId()) || TextUtils.isEmpty(item.getTopicId())) {
                    holder.pauseIcon.setVisibility(View.INVISIBLE);
                    holder.titleView.setVisibility(View.INVISIBLE);
                    if (item.isAuthor) {
                        holder.authorIcon.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams authorIconLp = (RelativeLayout.LayoutParams) holder.authorIcon.getLayoutParams();
                        authorIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        holder.authorIcon.setVisibility(View.INVISIBLE);
                    }
                } else {

                    holder.pauseIcon.setVisibility(View.VISIBLE);
                    holder.titleView.setVisibility(View.VISIBLE);
                    if (item.isAuthor) {
                        holder.authorIcon.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams authorIconLp = (RelativeLayout.LayoutParams) holder.authorIcon.getLayoutParams();
                        // Recycled rows keep earlier layout rules. Without removing
                        // ALIGN_PARENT_RIGHT first, the author icon would stay pinned right and
                        // overlap the like icon.
                        authorIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        authorIconLp.addRule(RelativeLayout.LEFT_OF, holder.pauseIcon.getId());
                    } else {
                        holder.authorIcon.setVisibility(View.INVISIBLE);
                    }

                    if (item.liked == true) {
                        holder.pauseIcon.setImageResource(R.drawable.up_press);
                        holder.titleView.setTextColor(getResources().getColor(R.color.color_common_text_accent));
                    } else {
                        holder.pauseIcon.setImageResource(R.drawable.up_default);
                        holder.titleView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
                    }

                    holder.pauseIcon.setClickable(true);
                    bindUpButton(holder.pauseIcon, holder.titleView, holder.countAnimView, item, position);
                    holder.titleView.setText(Util.getFormatNum(item.likeNum));
                    // The tags carry the item to UserClickListener, which casts the view's tag to
                    // IdeaItem.
                    holder.levelView.setTag(item);
                    holder.closeIcon.setTag(item);
                    holder.levelView.setOnClickListener(itemClickListener);
                    holder.closeIcon.setOnClickListener(itemClickListener);

                }
            }

            holder.chapterNameView.setText(item.getNickName());
            holder.contentView.setText(item.getRemarkFormat() == null ? item.getRemark() : item.getRemarkFormat());

            // The divider is hidden only on the last row, and only when there are fewer than 15
            // rows. For example, with 10 items row 9 has no divider; with 20 items every row shows
            // one.
            holder.divideLine.setVisibility(position == getCount() - 1 && getCount() < 15 ? View.INVISIBLE : View.VISIBLE);

            loadAvatar(holder, item);

            holder.chapterNameView.setTag(item);
            holder.avatarView.setTag(item);
            holder.chapterNameView.setOnClickListener(itemClickListener);
            holder.avatarView.setOnClickListener(itemClickListener);
            // A fresh listener on every bind captures this row's item and position. Reusing the
            // old one would open the item previously bound to the recycled view.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIdeaClicked(item, position);

                }
            });
            return view;
        }

        public void setIsNight(boolean night) {
            this.night = night;
        }

        public class UserClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The tag must be an IdeaItem. getView sets it on the name, avatar, level and VIP
                // views before attaching this listener.
                IdeaItem bean = (IdeaItem) v.getTag();

                Bundle data = new Bundle();
                data.putString("userName", bean.getUserId());
                String userIcon = bean.isOrthersIdea() ? bean.getUserIcon() : Account.getInstance().getUserAvatar();
                data.putString("userIcon", userIcon);
                String userAvatarUrl = bean.isOrthersIdea() ? bean.getUserAvatarUrl() : AvatarFrameManager.getInstance().getData().frameUrl;
                data.putString("avatarFrame", userAvatarUrl);
                ActivityLauncher.startPluginFragment(getActivity(),
                        ActivityLauncher.getPluginPrefix("pluginwebdiff_bookdetail") + "/PersonalFragment", data, -1, true);
            }
        }

    }

    /**
     * 各种Bundle的key
     */
    public class BundleKeys {

        /** 跳转位置 */
        public static final String locationKey = "location";
        /** 数据 */
        public static final String dataKey = "data";
        /** 回调 */
        public static final String callbackKey = "callback";

        public static final String beforeCloseKey = "before_close";

    }

    @Override
    public boolean enableGesture() {
        return false;
    }


    /**
     * Does nothing until a presenter is attached.
     */
    public void setNightMode2(boolean isNight) {
        if (mPresenter != null) {
            (mPresenter).updateCoinCountDown(isNight);
        }
    }

	@Override
	public JNIHtmlItem onLoadPagePatchHtml(int nChapterID, int padIndex, boolean isFull, boolean isTxt) {
		return null;
	}

	@Override
	public JNIHtmlItem onLoadPageAdHtml(int nChapterID, int padIndex, RectF rect1,
			RectF rect, int pageChapterIndex, boolean firstInChapter) {
		return null;
	}

    public class GestureHandler extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            if (e == null)
                return false;
            // While auto reading a tap brings the auto-read panel, from which it stops.
            if (layoutCore.mIsAutoScrolling)
            {
                startAutoReadOf(BookBrowserFragment.this);
                return true;
            }
            // A tap the layout core does not claim (the page's middle) opens the menu.
            if (layoutCore.onSingleTap((int) e.getX(), (int) e.getY()))
            {
                return true;
            }
            showBookmarkMenu((int) e.getX());
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (e1 == null || e2 == null)
                return false;
            boolean result = false;
            // Any Throwable from the layout core is logged and treated as not handled, so the
            // default fling runs.
            try
            {
                result = layoutCore.onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), velocityX, velocityY);
            } catch (Throwable e)
            {
                LOG.e(e);
            }
            if (result)
                return true;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            if (e == null)
                return;
            // The default long press runs only when the layout core does not claim it.
            boolean result = layoutCore.onLongPress((int) e.getX(), (int) e.getY());
            if (!result)
                super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (e1 == null || e2 == null)
                return false;
            boolean result = false;
            // Same as onFling: a Throwable from the core is logged and the default scroll runs.
            try
            {
                result = layoutCore.onScroll((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), distanceX, distanceY);
            } catch (Throwable e)
            {
                LOG.e(e);
            }
            if (result)
                return true;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Touch order: an open guide is dismissed and swallows the touch, then the layout core may
     * claim it, then the gesture detector runs, and the after-hook only sees touches neither of
     * them handled.
     */
    public class GestureDispatcher extends GestureDetector
    {
        public GestureDispatcher(GestureDetector.OnGestureListener listener)
        {
            super(BookBrowserFragment.this.getActivity(), listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev)
        {
            if (ev == null)
                return false;

            if (BookBrowserFragment.getGuideUI(BookBrowserFragment.this) != null
                    && BookBrowserFragment.getGuideUI(BookBrowserFragment.this).isShowing()) {
                BookBrowserFragment.getGuideUI(BookBrowserFragment.this).dismiss();
                return true;
            }

            int act = Util.getJNIMotionEventAction(ev);
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // xt and yt are the touch point plus the offsets from getViewOffset; below API 14 they
            // equal x and y. For example, x = 100 with an offset of 20 gives xt = 120.
            int xt = x;
            int yt = y;
            if (Build.VERSION.SDK_INT >= 14)
            {
                xt += getViewTranslation(bookView, true);
                yt += getViewTranslation(bookView, false);
            }
            boolean result = layoutCore.onTouchEventBeforeGST(x, y,
                    xt, yt, act);
            if (result) return true;
            try
            {
                // A failure inside the detector is logged and counted as not handled, so
                // onTouchEventAfterGST still runs.
                result = super.onTouchEvent(ev);
            } catch (Exception e)
            {
                LOG.e(e);
            }
            if (result) return true;
            layoutCore.onTouchEventAfterGST(x, y,
                    xt, yt, act);
            return false;
        }

    }

    /**
     * Views and resources are held weakly so a pending load does not keep them alive; if any of
     * the list, text or resources references is cleared, the result is dropped. The footer
     * reference is not checked and may be null.
     */
    public class LoadResultCallback implements ChapterCache.LoadCallback
    {
        public WeakReference<TextView> textViewRef;
        public WeakReference<ListView> listViewRef;
        public WeakReference<Resources> resourcesRef;
        public WeakReference<View> footerViewRef;
        public IdeaListCallback updateListener;
        public boolean isFirstPage;

        public LoadResultCallback(ListView listView, TextView textView, Resources resources, View footerView, boolean isFirstPage)
        {
            listViewRef = new WeakReference<ListView>(listView);
            textViewRef = new WeakReference<TextView>(textView);
            resourcesRef = new WeakReference<Resources>(resources);
            footerViewRef = new WeakReference<View>(footerView);
            this.isFirstPage = isFirstPage;
        }

        @Override
        public void onLoadResult(boolean bSuccess, ArrayList<IdeaItem> itemList, int pageSize, int bookSize, boolean end)
        {
            if (!(listViewRef == null || listViewRef.get() == null || textViewRef == null
                    || textViewRef.get() == null || resourcesRef == null || resourcesRef.get() == null))
            {
                if (bSuccess)
                {
                    CatalogAdapter adapter = BookBrowserFragment.accessCreateCatalogAdapter(BookBrowserFragment.this, listViewRef.get(), isFirstPage);
                    if (adapter != null && itemList != null && itemList.size() > 0)
                    {
                        boolean isFirstPageData = false;

                        // An empty adapter before the update marks this as the first data. The
                        // listener is told only when that data arrives for page 1, so
                        // setUpdateListener must have been called first.
                        if (adapter.getCount() == 0)
                        {
                            isFirstPageData = true;
                        }

                        adapter.updateItems(itemList, pageSize);

                        // Items are added before the listener is called, so it sees them in the
                        // adapter.
                        if (isFirstPageData && pageSize == 1)
                            updateListener.onItemsLoaded(listViewRef.get(), itemList);
                    }

                    // After page 1, when more data remains, onListItemClick is called with the
                    // footer.
                    if (end == false && pageSize == 1)
                    {
                        BookBrowserFragment.onListItemClick(BookBrowserFragment.this, listViewRef.get(), footerViewRef.get());

                    }

                    // At the end of the data the scroll listener is removed so no further pages
                    // are requested. The end text is shown only once there are 15 or more items;
                    // with fewer, the footer is removed, and if that throws it is hidden instead.
                    if (end)
                    {
                        BookBrowserFragment.setIdeaListLoading(BookBrowserFragment.this, true);
                        listViewRef.get().setOnScrollListener(null);

                        if (adapter.getCount() >= 15)
                        {
                            BookBrowserFragment.showFooterErrorOf(BookBrowserFragment.this, listViewRef.get(), footerViewRef.get(), APP.getResources().getString(R.string.idea_loading_end));
                        } else
                        {
                            if (listViewRef.get().getFooterViewsCount() > 0)
                            {
                                try
                                {
                                    listViewRef.get().removeFooterView(footerViewRef.get());
                                } catch (Throwable e)
                                {
                                    if (footerViewRef.get() != null)
                                    {
                                        footerViewRef.get().setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else
                    {
                        BookBrowserFragment.setIdeaListLoading(BookBrowserFragment.this, false);
                    }

                    // Only an empty result on the first page with nothing in the adapter hides the
                    // list and shows the all-deleted text; every other success clears the text.
                    if (itemList == null || itemList.size() == 0)
                    {
                        if (pageSize <= 1)
                        {
                            if (adapter.getCount() == 0)
                            {
                                listViewRef.get().setVisibility(View.INVISIBLE);
                                textViewRef.get().setText(resourcesRef.get().getString(R.string.idea_delete_all));
                            } else
                            {
                                textViewRef.get().setText("");
                            }
                        } else
                        {
                            textViewRef.get().setText("");
                        }
                    } else
                    {
                        textViewRef.get().setText("");
                    }

                    // After any success the text view is disabled; it is re-enabled only on
                    // failure with an empty first page.
                    textViewRef.get().setEnabled(false);
                } else
                {
                    BookBrowserFragment.setIdeaListLoading(BookBrowserFragment.this, true);

                    if (listViewRef.get().getFooterViewsCount() > 0)
                    {
                        BookBrowserFragment.bindListView(BookBrowserFragment.this, listViewRef.get(), footerViewRef.get(), updateListener);
                    }

                    // On failure the text changes only for page 1 or lower: blank if items are
                    // already listed, otherwise the error text.
                    if (pageSize <= 1)
                    {
                        if (listViewRef.get().getAdapter().getCount() > 0)
                        {
                            textViewRef.get().setEnabled(false);
                            textViewRef.get().setText("");
                        } else
                        {
                            textViewRef.get().setEnabled(true);
                            textViewRef.get().setText(resourcesRef.get().getString(R.string.idea_loading_error));
                        }
                    }
                }
            }
        }

        /**
         * Must be set before the first page loads; onLoadResult calls it without a null check.
         */
        public void setUpdateListener(IdeaListCallback callback)
        {
            this.updateListener = callback;
        }
    }

    // Members the merged pieces call and that no piece defined.

    public ListDialogHelper mListDialogHelper;
    public boolean isVerticalLayoutSet;
    public boolean isBrightnessChanged;
    public boolean isFirstMenuOpen = true;
    public boolean isFontMenuOpen;
    public boolean isWaitingForReload;
    public boolean isMeasurePending = true;
    public boolean isIdeaListLoading;
    public boolean isExcerpt;
    public boolean isDeferred;
    public boolean isWaiting;
    public boolean isRefreshing;
    public boolean isGuideEnabled = true;
    public boolean isBusy;
    public String curUrl;
    public Bundle ideaBundle;
    public int surfaceWidth = -1;

    public String getBookId() {
        if (bookProvider == null || bookProvider.getBookItem() == null) {
            return "0";
        }
        return String.valueOf(bookProvider.getBookItem().mBookID);
    }

    public int getBookID() {
        if (bookProvider == null || bookProvider.getBookItem() == null) {
            return 0;
        }
        return bookProvider.getBookItem().mBookID;
    }

    public String getBookName() {
        if (bookProvider == null || bookProvider.getBookItem() == null) {
            return "";
        }
        return bookProvider.getBookItem().mName;
    }

    public static String getBookKey(BookBrowserFragment f) {
        return f.getCurBookId();
    }

    public static GuideUI getGuideUI(BookBrowserFragment f) {
        return f.guideUi;
    }

    public static GuideUI setGuideUI(BookBrowserFragment f, GuideUI guide) {
        f.guideUi = guide;
        return guide;
    }

    public static IAdPosManager getAdPosManager3(BookBrowserFragment f) {
        return f.adPosManager3;
    }

    public static ChapterNotePanel getChapterNotePanel(BookBrowserFragment f) {
        return f.chapterNotePanel;
    }

    public static FrameLayout getContentLayout(BookBrowserFragment f) {
        // The reader's content frame is the one onCreateView keeps in frameLayout.
        return f.frameLayout;
    }

    public static View getContentView(BookBrowserFragment f) {
        return f.rootView;
    }

    public static FrameLayout getFrameLayout(BookBrowserFragment f) {
        return f.frameLayout;
    }

    public static IdeaDialog getIdeaDialog(BookBrowserFragment f) {
        return f.ideaDialog;
    }

    public static IdeaDialog setIdeaDialog(BookBrowserFragment f, IdeaDialog dialog) {
        f.ideaDialog = dialog;
        return dialog;
    }

    public static String getCurUrl(BookBrowserFragment f) {
        return f.curUrl;
    }

    public static String setCurUrl(BookBrowserFragment f, String url) {
        f.curUrl = url;
        return url;
    }

    public static boolean setRefreshing(BookBrowserFragment f, boolean refreshing) {
        f.isRefreshing = refreshing;
        return refreshing;
    }

    public static DriftBottleConn getDriftBottleConn(BookBrowserFragment f) {
        return f.driftBottleConn;
    }

    public static NoteBubbleWindow getNoteBubbleWindow(BookBrowserFragment f) {
        return f.noteBubbleWindow;
    }

    public static Relation getRelation(BookBrowserFragment f) {
        return f.relation;
    }

    public static Relation setRelation(BookBrowserFragment f, Relation relation) {
        f.relation = relation;
        return relation;
    }

    public static int getSurfaceWidth(BookBrowserFragment f) {
        return f.surfaceWidth;
    }

    public static int setSurfaceWidth(BookBrowserFragment f, int width) {
        f.surfaceWidth = width;
        return width;
    }

    public static int getSurfaceHeight(BookBrowserFragment f) {
        return f.surfaceHeight;
    }

    public static boolean setSurfaceChanged(BookBrowserFragment f, boolean changed) {
        f.surfaceChanged = changed;
        return changed;
    }

    public static boolean setMeasurePending(BookBrowserFragment f, boolean pending) {
        f.isMeasurePending = pending;
        return pending;
    }

    public static Time getTime(BookBrowserFragment f) {
        return f.time;
    }

    public static int getChapterIndex(BookBrowserFragment f) {
        return f.layoutCore == null ? f.chapterIndex : f.layoutCore.getChapIndexCur();
    }

    public static boolean isNightModeOf(BookBrowserFragment f) {
        return f.isNightMode;
    }

    public static boolean setNightModeOf(BookBrowserFragment f, boolean night) {
        f.isNightMode = night;
        return night;
    }

    public static boolean setVerticalLayout(BookBrowserFragment f, boolean vertical) {
        f.isVerticalLayoutSet = vertical;
        return vertical;
    }

    public static boolean isVerticalLayout(BookBrowserFragment f) {
        return f.isVerticalLayoutSet;
    }

    public static boolean isBrightnessChanged(BookBrowserFragment f) {
        return f.isBrightnessChanged;
    }

    public static boolean setBrightnessChanged(BookBrowserFragment f, boolean changed) {
        f.isBrightnessChanged = changed;
        return changed;
    }

    public static boolean isFirstMenuOpen(BookBrowserFragment f) {
        return f.isFirstMenuOpen;
    }

    public static boolean setFirstMenuOpen(BookBrowserFragment f, boolean first) {
        f.isFirstMenuOpen = first;
        return first;
    }

    public static boolean setFontMenuOpen(BookBrowserFragment f, boolean open) {
        f.isFontMenuOpen = open;
        return open;
    }

    public static boolean isWaitingForReload(BookBrowserFragment f) {
        return f.isWaitingForReload;
    }

    public static boolean setWaitingForReload(BookBrowserFragment f, boolean waiting) {
        f.isWaitingForReload = waiting;
        return waiting;
    }

    /** finishWithFailure marks the fragment destroyed, so a failure is reported once. */
    public static boolean isOpenErrorReportedOf(BookBrowserFragment f) {
        return f.openErrorReported;
    }

    public static boolean isIdeaListLoading(BookBrowserFragment f) {
        return f.isIdeaListLoading;
    }

    public static boolean isExcerpt(BookBrowserFragment f) {
        return f.isExcerpt;
    }

    public static boolean setDeferredFlag(BookBrowserFragment f, boolean deferred) {
        f.isDeferred = deferred;
        return deferred;
    }

    public static boolean setWaiting(BookBrowserFragment f, boolean waiting) {
        f.isWaiting = waiting;
        return waiting;
    }

    public static boolean setGuideEnabled(BookBrowserFragment f, boolean enabled) {
        f.isGuideEnabled = enabled;
        return enabled;
    }

    public static boolean setBusy(BookBrowserFragment f, boolean busy) {
        f.isBusy = busy;
        return busy;
    }

    public static boolean setAdDisplayed(BookBrowserFragment f, boolean displayed) {
        f.isAdDisplayed = displayed;
        return displayed;
    }

    public static boolean setChapterLoaded(BookBrowserFragment f, boolean loaded) {
        f.isChapterLoaded = loaded;
        return loaded;
    }

    public static boolean setIdeaChanged(BookBrowserFragment f, boolean changed) {
        f.ideaChanged = changed;
        return changed;
    }

    public static Bundle setIdeaBundle(BookBrowserFragment f, Bundle bundle) {
        f.ideaBundle = bundle;
        return bundle;
    }

    public static ImageViewer setImageViewer(BookBrowserFragment f, ImageViewer viewer) {
        f.imageViewer = viewer;
        return viewer;
    }

    public static int setLastChapIndex(BookBrowserFragment f, int index) {
        f.lastChapIndex = index;
        return index;
    }

    /** Its callers read the saved press back with getLastMotionEvent. */
    public static MotionEvent setLastMotionEvent2(BookBrowserFragment f, MotionEvent event) {
        f.lastMotionEvent = event;
        return event;
    }

    public static BookShelfTracker setBookShelfTracker(BookBrowserFragment f, BookShelfTracker tracker) {
        f.bookShelfTracker = tracker;
        return tracker;
    }

    public static AudioView setAudioView(BookBrowserFragment f, AudioView view) {
        f.audioView = view;
        return view;
    }

    public static int setPageIndex(BookBrowserFragment f, int index) {
        f.pageIndex = index;
        return index;
    }

    public static int setSelectedIndex(BookBrowserFragment f, int position) {
        f.selectedIndex = position;
        return position;
    }

    public static BookNotes setBookNotes(BookBrowserFragment f, BookNotes notes) {
        f.mBookNotes = notes;
        return notes;
    }

    public static boolean setIdeaListLoading(BookBrowserFragment f, boolean loading) {
        f.isIdeaListLoading = loading;
        return loading;
    }

    public static void setChapterName(BookBrowserFragment f, String tag) {
        LogManager.getInstance().reset();
        LogManager.getInstance().log("chapFee," + tag + ",bookId=" + f.getBookID());
    }

    public static void logChapFee(BookBrowserFragment f, String tag) {
        LogManager.getInstance().log("chapFee," + tag + ",bookId=" + f.getBookID());
    }

    public static void setToolbarVisible(BookBrowserFragment f, boolean visible) {
        if (f.readMenuBar != null) {
            f.readMenuBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean hasLoadedBook() {
        return bookProvider != null && bookProvider.isFineBook();
    }

    public boolean isLocalBook() {
        return bookProvider != null && bookProvider.isLocalBook();
    }

    /** No online book behind the reader: a local file, or a book item without an id. */
    public boolean isNoBook() {
        return getBookID() <= 0;
    }

    public boolean isFreeModeShowAd() {
        return FreeControl.getInstance().isCurrentFreeMode();
    }

    public boolean isFreeChannelBook() {
        return FreeControl.getInstance().isCurrentFreeAbleMode() && !isNoBook();
    }

    public boolean isShowAdFreeMode() {
        return isFreeModeShowAd() && !isNoBook();
    }

    public boolean isAdFreeBook() {
        return isUpgradeMode();
    }

    public boolean isNeedAdShow() {
        return !isAdFreeBook() && ReadAdConfig.isAdEnabled();
    }

    public boolean isOverStatus() {
        return bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookOverStatus == 1;
    }

    public boolean isLastChapter() {
        return bookProvider != null && !bookProvider.hasNextChapter();
    }

    public boolean isSerialUpdated() {
        return hasNewChapter;
    }

    /** A book opened with the shelf-hide flag stays off the shelf until it is added. */
    public boolean isTempBookNotOnShelf() {
        return !isAddedToShelf && bookProvider != null && bookProvider.getBookItem() != null
                && bookProvider.getBookItem().mShelfHide;
    }

    public boolean shouldAskAddToShelf() {
        return isTempBookNotOnShelf() && bookOpened;
    }

    public boolean isTtsPlaying() {
        return ttsController != null && ttsController.isPlaying();
    }

    public boolean isTwsInactive() {
        return !AppStateUtil.isTwsActive();
    }

    public boolean isReadBlocked() {
        return openErrorReported || layoutCore == null || bookProvider == null || bookProvider.isBookInvalid();
    }

    public boolean isScreenSwitchDisabled() {
        return isFreeModeShowAd() || (bookProvider != null && bookProvider.isPortraitOnly());
    }

    /** Layout type 0 is the plain text layout; other types are special layouts. */
    public boolean isNotSpecialLayout() {
        return bookProvider == null || bookProvider.getLayoutType() == 0;
    }

    public boolean isChapterFooterEnabled() {
        return isNotSpecialLayout();
    }

    public String getReadEndAdConfig() {
        return bookDetailData;
    }

    public String getReadEndAdSource() {
        return readSource;
    }

    /** 1 when the reader has reached the end of the given chapter, else 0. */
    public int getChapterReadEndState(int chapterIndex) {
        return isReadEnd && layoutCore != null && layoutCore.getChapIndexCur() == chapterIndex ? 1 : 0;
    }

    /**
     * Every layout pass of the screen comes here; only one that enters or leaves split screen is a
     * multi-window change, else each pass would reset the open windows again.
     */
    public void handleGlobalLayoutChanged(View view) {
        boolean inMultiWindow = activity != null && activity.isInMultiWindow();
        if (inMultiWindow != APP.isInMultiWindowMode) {
            APP.isInMultiWindowMode = inMultiWindow;
            onMultiWindowChanged();
        }
    }

    public void resetScrollOffset() {
        if (bookProvider != null) {
            bookProvider.setScrollOffset(0, 0);
        }
    }

    public boolean isLoadingTextOrChapter() {
        return isLoading || isChapterLoading;
    }

    public boolean canRefreshCatalog() {
        return bookProvider instanceof ChapterPaidChecker;
    }

    public boolean canTurnBack() {
        return bookProvider != null && (bookProvider.hasPrevChapter() || layoutCore.getChapIndexCur() > 0);
    }

    public boolean hasAdItem() {
        return adItem != null;
    }

    /** Only a book that came from the shelf fades back into it. */
    public boolean useNoAlphaAnimation() {
        return isTempBookNotOnShelf();
    }

    public int getPanelMode() {
        return isNightMode ? 1 : 0;
    }

    public int getStatusBarHeight(android.app.Activity activity) {
        return Util.getStatusBarHeight();
    }

    public static boolean isOpened(BookBrowserFragment f) {
        return f.bookOpened;
    }

    public static boolean isReadableState(BookBrowserFragment f) {
        return f.bookOpened && !f.openErrorReported && f.layoutCore != null && f.layoutCore.isBookOpened();
    }

    public static boolean isBookReady(BookBrowserFragment f) {
        return f.layoutCore != null && f.layoutCore.isBookOpened();
    }

    /** True only while the opened book still waits for the page area's first size. */
    public static boolean isReadyToDraw(BookBrowserFragment f) {
        return f.bookOpened && f.isMeasurePending;
    }

    public static boolean isNeedRefresh(BookBrowserFragment f) {
        return f.isNeedRefresh;
    }

    public static boolean isReadTaskRunning(BookBrowserFragment f) {
        return f.ttsController != null && f.ttsController.isActive();
    }

    public void setBookIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setScreenOn(boolean on) {
        if (on) {
            keepScreenOn();
        } else {
            restoreScreenTimeout();
        }
    }

    public void resumeChapterFee() {
        if (isSerializedBook() && bookOpened && layoutCore != null && layoutCore.isHtmlFeePageCur()) {
            reloadFeeHtml(-1);
        }
    }

    public void checkChapterFee(int chapterIndex) {
        tryStartSerializedEpubOrderTask(false, chapterIndex);
    }

    public void startOrderTask(boolean openDirectly, int chapterIndex) {
        if (chapterIndex >= 0) {
            tryStartSerializedEpubOrderTask(openDirectly, chapterIndex);
        } else {
            reloadFeeHtml(-1);
        }
    }

    public void checkAutoBuy() {
        syncAutoOrder();
    }

    public void downloadChapPackIfNeeded() {
        if (bookProvider != null && !bookProvider.isWholeBook()) {
            openPackOrder(getCurChapterItemId(), false);
        }
    }

    public void downloadDrmToken(int bookId, int chapterIndex) {
        resumeDrm();
    }

    public void refreshDrmToken(int bookId, int chapterIndex) {
        resumeDrm();
    }

    public void onDrmTokenFail() {
        finishWithFailure(9, null, "onDrmTokenFail");
    }

    public void onNeedDownloadChapterPack(int bookId, int chapterIndex) {
        openPackOrderPage(chapterIndex);
    }

    public void onChapterPrepared(int chapterIndex) {
        this.chapterIndex = chapterIndex;
        refreshChapterName();
    }

    public void onChapterLoaded(boolean success) {
        isChapterLoading = false;
        if (success) {
            isChapterLoaded = true;
            refreshChapterName();
            refreshBookMarkState();
        }
    }

    public void onPageLoaded() {
        isLoading = false;
        refreshPageInfo();
    }

    public void onBookOpenStart() {
        bookOpened = false;
    }

    /** handleBookOpened sets bookOpened once the opened book is set up. */
    public void onBookOpenSuccess() {
        handleBookOpened(currentChapterIndex);
    }

    public void onBookOpenFailed(boolean formatNotSupported) {
        openFailed = true;
        openFailCount++;
        exitWithOpenFail(formatNotSupported);
    }

    public void reloadBook() {
        if (layoutCore != null && bookProvider != null) {
            layoutCore.reloadChapterPatchItem(false);
            layoutCore.onRefreshPage(true);
        }
    }

    public static void reopenBook(BookBrowserFragment f) {
        f.resumeDrm();
    }

    public static void restartOpen(BookBrowserFragment f) {
        f.resumeDrm();
    }

    public void turnChapter(int step) {
        if (bookProvider == null) {
            return;
        }
        if (step > 0) {
            bookProvider.gotoNextChapter();
        } else {
            bookProvider.gotoPrevChapter();
        }
    }

    public void onHtmlPageEvent(int chapterIndex) {
        reloadFeeHtml(chapterIndex);
    }

    public void onFeePageShow() {
        isAdPageShown = false;
        reloadFeeHtml(-1);
    }

    public void onFeeButtonClick(int chapterIndex) {
        tryStartSerializedEpubOrderTask(true, chapterIndex);
    }

    public void onChapterEnd() {
        notifyPageStart();
    }

    public void onImageClick(JNIMessageStrs strs, Rect rect) {
        showImagePreview(strs, 0, rect, false);
    }

    public void onUrlClick(JNIMessageStrs strs) {
        if (strs != null && !TextUtils.isEmpty(strs.str1)) {
            openWebWindow(strs.str1);
        }
    }

    public void onIdeaClick(JNIMessageStrs strs, Rect rect) {
        onShowLinkTagging(strs, rect);
    }

    public void onNoteClick(JNIMessageStrs strs, Rect rect) {
        showMessageAt2(strs, rect);
    }

    public void onTableClick(JNIMessageStrs strs, Rect rect) {
        showImagePreview(strs, 0, rect, false);
    }

    public void onBookmarkClick(JNIMessageStrs strs, Rect rect) {
        onMessageStrs(strs, rect);
    }

    public void onAudioClick(JNIMessageStrs strs, int x, int y) {
        showAudioView(strs, new Rect(x, y, x, y));
    }

    public void onVideoClick(JNIMessageStrs strs, int x, int y) {
        showVideoPlayer(strs, new Rect(x, y, x, y));
    }

    public void onBubbleClick(JNIMessageStrs strs, int x, int y) {
        handleAdMessage(strs, x, y);
    }

    public void onAdClick(int adId, int position, int x, int y) {
        JNIMessageStrs strs = new JNIMessageStrs();
        strs.str1 = String.valueOf(adId);
        onAdClicked(strs, x, y);
    }

    public void onLinkClicked(int chapterIndex) {
        openChapterAt(chapterIndex);
    }

    public void onLinkFailed(int chapterIndex) {
        APP.showToast(R.string.tip_net_error);
    }

    public void onTtsChapterNeedFee(int bookId, int chapterIndex, boolean twsActive, Notifier notifier) {
        turnSerializedChapter(bookId, chapterIndex, false, notifier);
    }

    public void handleTwsMessage(Message msg) {
        if (twsManager != null && msg.obj instanceof Integer) {
            twsManager.onChapterDownloaded((Integer) msg.obj);
        }
    }

    public static void handleTwsComplete(BookBrowserFragment f) {
        f.releaseTtsSession();
    }

    public static void handleTtsExit(BookBrowserFragment f) {
        f.redrawPage(f);
    }

    public void releaseTtsSession() {
        if (ttsController != null && ttsController.isActive()) {
            ttsController.exit(true);
        }
    }

    public void releaseChapterLoader() {
        if (chapterLoader != null) {
            chapterLoader = null;
        }
    }

    public void ensureTtsReadTracker() {
        if (bookRecord == null) {
            bookRecord = getReadStatisticManager();
        }
    }

    public void refreshBookMarkState() {
        if (readMenuBar != null && bookProvider != null) {
            isBookmarked = !bookProvider.getBookMarkList().isEmpty();
        }
    }

    public void refreshChapterName() {
        pendingChapterName = getCurChapterName();
    }

    public void refreshChapterPatch() {
        if (layoutCore != null) {
            layoutCore.onRefreshPage(false);
        }
    }

    public void refreshReadPage() {
        refreshChapterPatch();
    }

    public void refreshPatchAds() {
        refreshChapterPatch();
    }

    public void refreshPageInfo() {
        if (layoutCore != null) {
            layoutCore.onRefreshInfobar();
        }
    }

    public void refreshPageState(int chapterIndex) {
        if (layoutCore != null) {
            layoutCore.onRefreshPage(chapterIndex == -2);
        }
    }

    public static void refreshPageState(BookBrowserFragment f) {
        f.refreshPageState(-1);
    }

    public static void refreshLayout(BookBrowserFragment f) {
        f.refreshChapterPatch();
    }

    public static void refreshLayout2(BookBrowserFragment f) {
        f.refreshChapterPatch();
    }

    public void refreshLayout2Helper() {
        if (layoutCore != null) {
            layoutCore.setCatalogUpdated();
        }
    }

    public void refreshLayoutSize() {
        if (bookView != null) {
            bookView.requestLayout();
        }
    }

    public void onLayoutEvent(int type) {
        refreshPageState(type);
    }

    public void notifyLayoutChanged(int type) {
        refreshPageState(type);
    }

    public void applyConfigChange(int type) {
        applyRenderConfig();
        refreshPageState(type);
    }

    public static void invalidateLayout(BookBrowserFragment f) {
        f.refreshPageState(-2);
    }

    public static void refreshIdeaView(BookBrowserFragment f) {
        f.refreshChapterPatch();
    }

    public static void refreshBookView2(BookBrowserFragment f) {
        f.refreshBookView();
    }

    public static void callShowListenWindow(BookBrowserFragment f) {
        f.showListenWindow();
    }

    public static void refreshBookState(BookBrowserFragment f) {
        f.refreshChapterPatch();
    }

    public static void callShowIdeaDialog(BookBrowserFragment f) {
        f.showIdeaDialog();
    }

    public static void onBookStateChanged(BookBrowserFragment f) {
        f.refreshChapterName();
        f.refreshBookMarkState();
    }

    public static void refreshIdeaEntrance(BookBrowserFragment f, ReadMenu_Bar bar) {
        f.updateIdeaEntrance(bar);
    }

    public static void setupReadMenuBar(BookBrowserFragment f, ReadMenu_Bar bar) {
        f.bindReadMenuBar(bar);
    }

    public static void applyScreenDirection(BookBrowserFragment f) {
        f.toggleScreenOrientation();
    }

    public static void runDeferredRefresh(BookBrowserFragment f) {
        f.runDeferredRefresh();
    }

    public void runDeferredRefresh() {
        if (deferredRunnable != null) {
            getHandler().post(deferredRunnable);
        }
    }

    public static void callFadeOutOverlay(BookBrowserFragment f, Runnable runnable) {
        f.fadeOutOverlay(runnable);
    }

    /** Runs the change at once, so that callers which reapply settings after it (the brightness) see it. */
    public void fadeOutOverlay(final Runnable runnable) {
        runnable.run();
    }

    public static void runWithTtsCheck(BookBrowserFragment f, Runnable runnable) {
        f.runWhenReady(runnable);
    }

    public void runAfterCheck(Runnable runnable) {
        getHandler().postDelayed(runnable, 1000);
    }

    public static void postRunnable(BookBrowserFragment f, Runnable runnable) {
        f.getHandler().post(runnable);
    }

    /** The ad itself is not shown here; the action goes on at once. */
    public void showAdBeforeAction(Runnable task) {
        task.run();
    }

    public void showTtsRewardAd(Runnable task) {
        task.run();
    }

    public void scrollAfterAd(int chapterId, int fromType) {
        startTwsPlay(chapterId, fromType);
    }

    public void restoreSystemStatusBar() {
        if (activity != null) {
            activity.showSystemStatusBar();
        }
    }

    public void toggleSystemBar(boolean show) {
        if (show) {
            restoreSystemStatusBar();
        } else if (activity != null) {
            activity.hideSystemStatusBar();
        }
    }

    public void showBottomStoredToolbar() {
        toggleSystemBar(true);
    }

    public void refreshEyeProtect() {
        refreshEyeProtectImage();
    }

    public void refreshHighLighter() {
        if (highLighter != null) {
            highLighter.setNightMode(isNightMode);
        }
    }

    public void refreshVipState() {
        if (readMenuBar != null) {
            readMenuBar.setShowAdFreeMode(isShowAdFreeMode());
        }
    }

    public void refreshChapAd() {
        checkAdShowState();
    }

    public void checkAdStatus() {
        checkAdShowState();
    }

    public void loadChapterAd(int chapterIndex) {
        notifyAdChapter(chapterIndex);
    }

    public void releaseAdViews() {
        if (adView != null) {
            adView = null;
        }
        if (pageAdView != null) {
            pageAdView = null;
        }
    }

    public void handleChapterPageAd(String adId) {
        insertChapPageAdv();
    }

    public void showReadEndAd(String bookId, int chapterIndex) {
        handleReadEndAd(bookId, chapterIndex);
    }

    public void refreshPushStateOffline() {
        checkSerialNotify();
    }

    public void toggleUpdateNotify() {
        checkSerialNotify();
    }

    public void showSubscribeDialog() {
        showPushPermissionDialog();
    }

    /** Opens the in-book search with the keyword searched. */
    public void showTextSearch(String keyword, boolean next, boolean fromStart) {
        showSearchWindow();
        AbsWindow window = mControl.getWindow(800000000);
        if (window instanceof WindowReadSearch) {
            ((WindowReadSearch) window).search(keyword);
        }
    }

    public void clearSelection() {
        if (layoutCore != null) {
            layoutCore.exitHighlight();
        }
    }

    public void dismissPopups() {
        hideReadPanel();
    }

    public void openReadMenu() {
        showMenu();
    }

    public static void callLoadBookMarks(BookBrowserFragment f) {
        f.loadBookMarks();
    }

    public void setupMainView(MainView mainView) {
        disableLongPressForTeen(mainView);
    }

    public void initCoreStyle() {
        applyRenderConfig();
    }

    public void initCoreState() {
        initChapterGraphKeyword();
    }

    public void setupTtsWindow(WindowReadTTS tts, Config_Read read) {
        tts.setBarPadding(getStatusBarHeight(getActivity()));
    }

    public void updateReadState() {
        updateSystemBar();
    }

    public void updateChapterState(int chapterIndex, boolean loaded) {
        this.chapterIndex = chapterIndex;
        isChapterLoaded = loaded;
    }

    public void refreshChapterState() {
        refreshChapterName();
    }

    public void resetReadState() {
        resetPageIndex();
    }

    public void refreshState(boolean state) {
        isNeedRefresh = state;
    }

    public boolean checkContent(String first, String second) {
        return !TextUtils.isEmpty(first) && first.equals(second);
    }

    public BookRecord findBookRecord(String key) {
        BookRecord record = new BookRecord();
        record.position = bookProvider == null ? null : bookProvider.getCurrReadPostion();
        return record;
    }

    public void applyBookRecord(BookRecord record) {
        if (record != null && bookProvider != null) {
            bookProvider.gotoPosition(record.position);
        }
    }

    public static void onRelationLoaded(BookBrowserFragment f, Relation relation) {
        f.relation = relation;
    }

    public static void onReportDialogDismissed(BookBrowserFragment f) {
        f.mListDialogHelper = null;
    }

    public static void onSurfaceResized(BookBrowserFragment f) {
        f.refreshPageState(-2);
    }

    public static void restoreScrollState(BookBrowserFragment f) {
        f.resetScrollOffset();
    }

    public static void callShowCatalogWindow(BookBrowserFragment f, boolean fromMenu) {
        f.showCatalogWindow(fromMenu);
    }

    public static void updateChapterInfo(BookBrowserFragment f, int type, String testConfig, String pluginVersion) {
        f.startTts();
    }

    public static void updateFontInfo(BookBrowserFragment f, int type, String content) {
        f.reportError(type, content);
    }

    /** A note without text of its own is an excerpt of the book (isExcerpt), else an idea; the callers save it. */
    public static void updateNoteState(BookBrowserFragment f, String text, String remark, boolean self) {
        f.isExcerpt = TextUtils.isEmpty(text);
    }

    public static void handleOrderSuccess(BookBrowserFragment f) {
        f.reloadFeeHtml(-1);
    }

    public static void callFinish(BookBrowserFragment f) {
        f.finish();
    }

    public static void dispatchCallback(BookBrowserFragment f, Bundle bundle, Object[] args) {
        f.handleTransactCommand(bundle, args);
    }

    public static void sendChapterRequest(BookBrowserFragment f, int chapterIndex, int count, boolean isLastPage, Runnable callback) {
        f.requestChapter(String.valueOf(chapterIndex));
    }

    public static void prepareIdeaRetry(BookBrowserFragment f) {
        f.isIdeaListLoading = false;
    }

    public static void onIdeaListUpdated(BookBrowserFragment f, ListView listView, boolean scrollToTop) {
        updateListView(f, listView, scrollToTop);
    }

    public static void onListItemClick(BookBrowserFragment f, ListView listView, View footer) {
        f.updateListFooter(listView, footer);
    }

    public static void refreshChapterList(BookBrowserFragment f, ArrayList<IdeaItem> ideas, boolean hasHighlight, String text, int key, int condition) {
        f.showIdeaDialog(ideas, hasHighlight, text, key, condition);
    }

    public int ideaListPage;

    /** Pages are counted from 1; a refresh starts again at the first page. */
    public void loadIdeaList(boolean refresh, int chapter, int start, int end, String type, LoadResultCallback callback) {
        if (ideaManager == null) {
            return;
        }
        ideaListPage = refresh ? 1 : ideaListPage + 1;
        isIdeaListLoading = true;
        ideaManager.loadPageIdeas(chapter, start, end, ideaListPage, 15, type, callback);
    }

    public ChapterFeeHelper feeHelper;

    public static ReadToolPermission getReadToolPermission(BookBrowserFragment f) {
        return f.readToolPermission;
    }
}
