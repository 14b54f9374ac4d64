package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.chapFooterAd.ChapterFooterTextLinkView;
import com.torbedor.iReader.coolcontent.ChapterFooterView;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.knowledge.widget.KnowledgeFloatView;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.view.VIPBookToastView;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadFontList;
import com.torbedor.iReader.voice.entity.Relation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import app.core.AdPageHelper;
import app.core.AdPageListener;
import app.core.BookBrowserPresenter;
import app.core.BookProvider;
import app.core.BookmarkHelper;
import app.core.ChapterAdLoader;
import app.core.ChapterManager;
import app.core.CustomSummary;
import app.core.FontHelper;
import app.core.KnowledgeHelper;
import app.core.LayoutConfigLoader;
import app.core.LayoutConfigMonitor;
import app.core.ListenBookLauncher;
import app.core.PatchPageHelper;
import app.core.ReadAdManager;
import app.core.ReadDialogHelper;
import app.core.ReadPositionInfo;
import app.core.ReadProgressHelper;
import app.core.ReadSettingHelper;
import app.core.ReadStateRecorder;
import app.core.ReadStateReporter;
import app.core.ReadTaskHelper;
import app.core.StyleListener;
import app.core.TtsController;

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
    public static class ConfigChangeListener implements LayoutConfigMonitor.OnConfigChangedListener {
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
                    && chapterIds.contains(BookBrowserFragment.getPendingChapter(fragmentRef.get()))) {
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
    public boolean isBookOpened;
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
    public WindowBase currentWindow;
    public DeferredRunnable deferredRunnable;
    public boolean isAdShowing;
    public String openFrom;
    public WindowCustomBackgroundTheme customThemeWindow;
    public boolean isFontSwitching;
    public boolean isAdWaiting;
    public boolean isExiting;
    public AbsWindow bookmarkWindow;
    public int pageTurnMode;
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
    public BookProvider bookProvider;
    public IReadWidget readWidget;
    public WindowListenType listenWindow;
    public boolean isHorizontal;
    public GuideUI guideUi;
    public AbsWindow catalogWindow;
    public String lastChapterId;
    public AbsWindow searchWindow;
    public boolean isDestroyed;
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
						openCustomStyle(BookBrowserFragment.this, mEBook);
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
						CustomSummary layout = findLayoutForStyle(BookBrowserFragment.this, mEBook.value);
						configChanger.layoutTo(layout.value, 0, hasLoadedBook());
						ArrayMap<String, String> map = new ArrayMap<>();
						map.put("val", mEBook.value);
						BEvent.event("bkmu0604", map);
						onLayoutEvent(-2);
					}
					break;
				// Type 1 is a background theme, applied inside runWithThemeChange. Other types do
				// nothing.
				case 1:
					runWithThemeChange(BookBrowserFragment.this, new Runnable() {
						@Override
						public void run() {
							if (mEBook.value.equalsIgnoreCase("theme_user")) {
								openCustomTheme(BookBrowserFragment.this);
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
									setDrmLoading(BookBrowserFragment.this, ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
									getReadMenuBar(BookBrowserFragment.this).setNightCheck(isDrmLoading(BookBrowserFragment.this));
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
}
