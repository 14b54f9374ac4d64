package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.chapFooterAd.ChapterFooterTextLinkView;
import com.torbedor.iReader.coolcontent.ChapterFooterView;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.modules.driftbottle.Utils;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.WindowReadFontList;
import java.util.ArrayList;
import java.util.Map;
import app.core.AdManager;
import app.core.AdPageListener;
import app.core.AppStateUtil;
import app.core.BakDbManager;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookPathUtil;
import app.core.BookShelfItems;
import app.core.ChapterCache;
import app.core.ChapterEndAdBase;
import app.core.ChapterPayManager;
import app.core.IdeaItem;
import app.core.NoteBubbleWindow;
import app.core.OverlayState;
import app.core.ReadMenuHelper;
import app.core.ReadPageHelper;
import app.core.ReadPageManager;
import app.core.ReadTask;
import app.core.ReadTimeTracker;
import app.core.TeenagersModeManager;
import app.core.TtsController;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    public static boolean sInBookBrowser;
    public static final double DEFAULT_FONT_SIZE = 28.0;
    public static final String DICT_DIR = "dict";
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    /**
     * 90 * 1000 ms is 90 seconds.
     */
    public static final long DEFAULT_DURATION = 90 * 1000;
    public static long sLastLoadTime = -1;
    public ConfigChanger configChanger;
    public GalleryManager galleryManager;
    public ReadDuration readDuration;
    public Searcher searcher;
    public ReadDuration chapterReadDuration;
    public TtsController ttsController;
    public BookBrowserAudioLayout audioLayout;
    public TWSManager twsManager;
    public IAdView adView;
    public ReadTimeTracker bookAdController;
    public ReadTimeTracker bookRecord;
    public ReadPageManager readPageManager;
    public IAdPosManager adPosManager3;
    public CountDownTimer countDownTimer;
    public WindowWebView webWindow;
    public JNINavigationCallback navigationCallback;
    public BroadcastReceiver receiver;
    public GestureDetector gestureDetector;
    public ChapterCache ideaManager;
    public BookView bookView;
    public ReadMenuHelper readMenuHelper;
    public ReadTask readTask;
    public boolean isLoading;
    public WeakConfigListener configChangeListener;
    public long loadStartTime;
    public NoteBubbleWindow noteBubbleWindow;
    public boolean isBookMarkShown;
    public int adPageIndex;
    public boolean isBrightnessAdjusting;
    public boolean isBuyDialogShown;
    public boolean isBookOpening;
    public float scale;
    public String adPositionId;
    public boolean isFullScreen;
    public boolean surfaceChanged;
    public BookHighLight highLight;
    public long lastTime;
    public boolean isBackgroundFlag;
    public LayoutInflater layoutInflater;
    public float brightness;
    public float brightnessLevel;
    public ChapterFooterView chapterFooterView;
    public int touchSlop;
    public ChapterFooterTextLinkView footerLinkView;
    public boolean isAutoPaging;
    public boolean isDragging;
    public WindowReadFontList fontListWindow;
    public boolean isAutoPageTurn;
    public View rootView;
    public ReadPageHelper readPageHelper;
    public boolean hasOpenedOtherPages;
    public BookContext bookProvider;
    public IReadWidget readWidget;
    public LayoutCore layoutCore;
    /**
     * Stays -1 until the first real size change stores a height.
     */
    public int surfaceHeight = -1;
    public MotionEvent downEvent = null, lastMotionEvent = null, lastMotionEvent2 = null;
    public boolean isTouchEnabled = true;
    public boolean isClickLocked = false;
    public String bookType = "";
    /**
     * Both chapter trackers start at -1, so the first navigation always counts as a chapter
     * change.
     */
    public int currentChapter = -1;
    public int currentChapterIndex = -1;
    public boolean drmDialogShown = false;
    public boolean hasChapterJumped = false;
    public boolean isChapterLoaded = false;

    public static class FooterTextHolder extends BaseIdeaHolder {
        public TextView title;

        public FooterTextHolder() {
            super(null);
        }
    }

    public interface IdeaListCallback {
        void onCancel3();

        void onItemsLoaded(ListView lv, ArrayList<IdeaItem> list);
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
        audioLayout = new BookBrowserAudioLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // -2 is WRAP_CONTENT. There is a 20dp margin on each side.
        layoutParams.rightMargin = layoutParams.leftMargin = Util.dipToPixel2(20);
        layoutParams.gravity = Gravity.BOTTOM;
        // Screens under 900 high use 22% as the bottom margin, for example 800 gives 176. Taller
        // ones use 25%, so 1920 gives 480.
        if (PluginRely.getDisplayHeight() < 900) {
            layoutParams.bottomMargin = (int) (0.22f * PluginRely.getDisplayHeight());
        } else {
            layoutParams.bottomMargin = (int) (0.25f * PluginRely.getDisplayHeight());
        }
        audioLayout.setLayoutParams(layoutParams);
        // The layout is built invisible and is not attached here.
        audioLayout.setVisibility(View.INVISIBLE);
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
            readTimeTracker = bookAdController;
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
                            ConfigChanger changer = configChanger;
                            if (changer != null) {
                                bundle.putInt("book_edge_width", changer.getBookSideWidth());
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
        return fragment.highLight;
    }

    public static void doRefreshReadView(BookBrowserFragment fragment) {
        fragment.refreshReadView();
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
        if (highLight == null) {
            // If no highlight is held, it is looked up in the database by lastTime. It can still
            // be null after this.
            highLight = DBAdapter.getInstance().queryHighLightByKeyID(lastTime);
        }
        if (highLight != null && highLight.mIdea != null) {
            // noteType is 1 for a public note and 2 for a private one.
            highLight.mIdea.noteType = isPublic ? 1 : 2;
            highLight.unique = BookPathUtil.getUnique(BookPathUtil.getBookKey(bookProvider.getBookItem()), highLight.positionS, highLight.positionE);
            // chapterId 0 means the position has not been filled yet. It is then taken from the
            // core, 1-based, and the idea is registered once.
            if (highLight.mIdea.chapterId == 0) {
                highLight.mIdea.chapterId = layoutCore.getHighlightParagraphChapterIndex() + 1;
                highLight.mIdea.paragraphId = layoutCore.getHighlightParagraphID();
                highLight.mIdea.paragraphOffset = layoutCore.getHighlightParagraphSrcOff();
                highLight.mIdea.notesId = highLight.id;
                // When the core has no chapter name, the fallback uses the 1-based chapter number;
                // index 4 gives chapter 5.
                highLight.mIdea.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ?
                        String.format(APP.getString(R.string.idea_from_chapter), bookProvider.getCurrChapIndex() + 1) : layoutCore.getChapterNameCur();
                ideaManager.addIdea(highLight);
            }
        }
        bookProvider.updateHighLightNote(highLight, text);
        // A public save goes through addIdea when the note was public before, is now empty, or
        // matched the public copy.
        if ((cachePublic || cacheEmpty || cacheSameWithPublic) && isPublic) {
            ideaManager.addIdea(highLight);
        } else {
            if (!cacheEmpty) {//非空笔记
                if (!isPublic) {
                    // For a private save, the flag is false when the note was previously public or
                    // matched a non-empty public copy.
                    ideaManager.uploadIdea(highLight, !(cacheSameWithPublic && !cacheEmpty || cachePublic), null);
                } else {
                    // With isPublic set, reaching this branch means cachePublic, cacheEmpty and
                    // cacheSameWithPublic are all false.
                    ideaManager.uploadIdea(highLight, cacheEmpty == cacheSameWithPublic ? true : false, null);
                    if (!cacheEmpty) {
                        ideaManager.syncIdea(highLight, false);
                    }
                }
            } else {
                // An emptied note is deleted only if it did not match the public copy, and synced
                // only if it was not public before.
                if (!cacheSameWithPublic) {
                    ideaManager.deleteIdea(highLight);
                    if (!cachePublic) {
                        ideaManager.syncIdea(highLight, false);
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

    public static BookHighLight setHighLight(BookBrowserFragment fragment, BookHighLight highLight) {
        fragment.highLight = highLight;
        return highLight;
    }

    public static ActionObservable.ActionReceiver getActionReceiver(BookBrowserFragment fragment) {
        return fragment.actionReceiver;
    }

    public static String getAdPositionId(BookBrowserFragment fragment) {
        return fragment.adPositionId;
    }

    public static void doHandleUpdateNotice(BookBrowserFragment fragment, String bookId, String bookName, boolean open) {
        fragment.handleUpdateNotice(bookId, bookName, open);
    }

    /**
     * Null, empty and "0" all count as no text.
     */
    private boolean isNonZeroText(String comment) {
        return !TextUtils.isEmpty(comment) && !"0".equals(comment);
    }
}
