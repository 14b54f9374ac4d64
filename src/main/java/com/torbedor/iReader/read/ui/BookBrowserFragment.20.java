package com.torbedor.iReader.read.ui;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.controler.MyGestureDetector;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ListenerWindowStatusCompat;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowReadFontList;
import com.torbedor.iReader.ui.window.WindowReadType;
import app.core.ActivityLauncher;
import app.core.AdPageListener;
import app.core.AudioView;
import app.core.AutoFlipStats;
import app.core.BookBrowserPresenter;
import app.core.BookProvider;
import app.core.BookRelationStore;
import app.core.ChapterCache;
import app.core.ChapterController;
import app.core.DefaultPluginInfo;
import app.core.DriftBottleHelper;
import app.core.GraphKeywordConfig;
import app.core.PluginInfo;
import app.core.ReadMenuHelper;
import app.core.ReadTaskHelper;
import app.core.ReadTimeTracker;
import app.core.ReadToolHelper;
import app.core.TeenagersModeManager;
import app.core.TtsController;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the reading page. It holds the LayoutCore and serves as its event, token, ad-page and
 * chapter keyword callback, and it observes EPUB font switches.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    public ConfigChanger configChanger;
    public HighLighter highLighter;
    public GalleryManager galleryManager;
    public boolean isAdPageLoaded;
    public TtsController ttsController;
    public boolean isLongPressing;
    public IAdView adView;
    public ReadTimeTracker bookAdController;
    public ReadMenuHelper readMenuHelper;
    public ReadToolHelper readToolHelper;
    public View.OnKeyListener keyListener;
    public ReadMenu_Bar readMenuBar;
    public AbsWindow currentWindow;
    public GestureDetector gestureDetector;
    public ChapterCache ideaManager;
    public DriftBottleHelper driftBottleConn2;
    public boolean isListenRead;
    public boolean isAIRead;
    public ChapterController chapterController;
    public AudioView audioView;
    public WeakConfigListener configChangeListener;
    public int chapterCount;
    public FrameLayout contentLayout;
    public JNIAdItem adItem;
    public boolean isLayoutReady;
    public VideoDrawingCacheEntity videoDrawingCache;
    public Bundle savedState2;
    public String bookId2;
    public boolean isOnlineBook;
    public boolean isAutoPageTurn;
    public WindowReadFontList fontListWindow;
    public Activity_BookBrowser_TXT activity;
    public boolean isBookMarkShown;
    public WindowBase popupWindow;
    public View rootView;
    public boolean isChapterLoading;
    public ReadTaskHelper readTaskHelper;
    public boolean isWindowAttached;
    public BookProvider bookProvider;
    public IReadWidget readWidget;
    public WindowListenType listenWindow;
    public boolean isFullScreen;
    public GuideUI guideUi;
    public boolean isRestored;
    public AbsWindow topWindow;
    public LayoutCore layoutCore;
    public MotionEvent lastMotionEvent = null;
    public String bookType = "";
    public int chapterStep = 1;
    public boolean isCoverShown = false;
    public boolean hasPendingTts = false;
    public ArrayMap<String, String> paramMap = new ArrayMap<>();

    /**
     * Holds the fragment weakly so the layout core's keyword callback does not keep a closed
     * fragment alive.
     */
    public static class WeakKeywordCallback implements JNIChapterGraphKeywordCallback {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public WeakKeywordCallback(BookBrowserFragment fragment) {
            super();
            fragmentRef = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public List<String> loadChapterGraphKeyword(int offset) {
            BookBrowserFragment fragment = fragmentRef.get();
            // Returns null once the fragment has been collected, so the core gets no keywords
            // instead of an exception.
            return fragment != null ? fragment.loadChapterGraphKeyword(offset) : null;
        }
    }

    /**
     * Weak listener for chapter cache config changes. The cache can outlive the fragment, so a
     * strong reference here would keep the fragment alive.
     */
    public static class WeakConfigListener implements ChapterCache.ConfigChangeListener {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public WeakConfigListener(BookBrowserFragment fragment) {
            super();
            fragmentRef = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public void onConfigChanged(boolean isChange, ArrayList<Integer> chapters) {
            WeakReference<BookBrowserFragment> ref = fragmentRef;
            // Applies the change only if the fragment and its layout core still exist and the
            // chapter from getPendingChapter is among the changed chapters. Changes to other
            // chapters are ignored.
            if (ref != null && ref.get() != null && fragmentRef.get().layoutCore != null
                    && chapters.contains(BookBrowserFragment.getPendingChapter(fragmentRef.get()))) {
                fragmentRef.get().layoutCore.applyConfigChange();
            }
        }
    }

    /**
     * Forwards hardware keys to the layout core after converting them to its JNI key code and
     * action.
     */
    public class ReadKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // While a window is shown, volume keys are not consumed, so the shown window or the
            // system handles them instead of page turning.
            if (mControl.hasShowWindow() && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                return false;
            }
            int get_key_code_jni = Util.getJNIKeyEventCode(event);
            int get_key_action_jni = Util.getJNIKeyEventAction(event);
            return layoutCore.onKey(get_key_code_jni, get_key_action_jni);
        }
    }

    public static void dispatchBookEvent(BookBrowserFragment fragment, boolean flag, String first, String second, String third) {
        fragment.onBookEvent(flag, first, second, third);
    }

    public static void dispatchPageIndex(BookBrowserFragment fragment, int index) {
        fragment.handlePageIndex(index);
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
        return fragment.savedState2;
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
                // isDrmLoading, so moving this line down would apply the old state.
                setDrmLoading(BookBrowserFragment.this, !isDrmLoading(BookBrowserFragment.this));
                if (getHighLighter(BookBrowserFragment.this) != null) {
                    getHighLighter(BookBrowserFragment.this).setNightMode(isDrmLoading(BookBrowserFragment.this));
                }
                // 刷新通用配置
                configChanger.enableNightMode(isDrmLoading(BookBrowserFragment.this), bookProvider.isNightImageEnabled());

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
                if (getPresenterForBook(BookBrowserFragment.this) != null && configChanger.getRenderConfig() != null) {
                    ((BookBrowserPresenter) getBookBrowserPresenter(BookBrowserFragment.this))
                            .setCoolContentTheme(isDrmLoading(BookBrowserFragment.this));
                }
                BookBrowserFragment.this.runDeferredRefresh();
                updateSystemBar(BookBrowserFragment.this);
                getExtraParamsHolder(BookBrowserFragment.this).setBrightnessToConfig();
                ArrayMap<String, String> params = new ArrayMap<>();
                // "tg" reports the state after the toggle: "1" when it is now on.
                params.put("tg", isDrmLoading(BookBrowserFragment.this) ? "1" : "0");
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
        listenWindow = new WindowListenType(getActivity(), listenTypeCallback, chapterCount, isBookMarkShown);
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

    public static FragmentPresenter getPresenterOf(BookBrowserFragment fragment) {
        return fragment.mPresenter;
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
        fragment.handlePositionChange(first, second, flag);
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
        // Skipped when there are no names, or when chapterController, driftBottleConn2 or
        // audioView already exists. It is also skipped if it was already shown today.
        if (lostFontsNames == null) {
            return;
        }
        if (chapterController != null || driftBottleConn2 != null || audioView != null) {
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

    public static WeakConfigListener getConfigChangeListener(BookBrowserFragment fragment) {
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
        fragment.resetAdState();
    }

    public static MotionEvent setLastMotionEvent(BookBrowserFragment fragment, MotionEvent event) {
        fragment.lastMotionEvent = event;
        return event;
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

    public static FragmentPresenter presenterOf(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static FragmentPresenter fetchPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static VideoDrawingCacheEntity getVideoDrawingCache(BookBrowserFragment fragment) {
        return fragment.videoDrawingCache;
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
        if (bookAdController == null && layoutCore != null) {
            int realId = bookProvider.getChapterId(layoutCore.getChapIndexCur());
            bookAdController = new ReadTimeTracker(1, getBookID(), realId, 0, layoutCore.getPageMinPercentInChapter(), layoutCore.getPageMaxPercentInChapter());
        }
    }

    public static void callReportBook(BookBrowserFragment fragment) {
        fragment.reportBook();
    }

    public static FragmentPresenter obtainPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static AbsWindow setCurrentWindow(BookBrowserFragment fragment, AbsWindow window) {
        fragment.currentWindow = window;
        return window;
    }

    public static VideoDrawingCacheEntity setVideoDrawingCache(BookBrowserFragment fragment, VideoDrawingCacheEntity entity) {
        fragment.videoDrawingCache = entity;
        return entity;
    }
}
