package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.VIPBookToastView;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ListenerWindowStatusCompat;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadMenu;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.report.report.ReportField;
import java.util.List;
import app.core.AdPageListener;
import app.core.AutoFlipStats;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookDownloadManager;
import app.core.BookPathUtil;
import app.core.BookShelfTracker;
import app.core.ChapterFeeRequest;
import app.core.CustomSummary;
import app.core.LogManager;
import app.core.ProgressDialogHelper;
import app.core.ReportManager;
import app.core.ThemeInfo;
import app.core.ThemeSettings;
import app.core.TtsController;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader,
        AdPageListener, JNIChapterGraphKeywordCallback {

    public ConfigChanger configChanger;
    public boolean bookOpened;
    public Searcher searcher;
    public boolean openCanceled;
    public String errorDetail;
    public TtsController ttsController;
    public TWSManager twsManager;
    public IAdView adView;
    public boolean isLoading;
    public int chapterIndex;
    public IAdPosManager adPosManager;
    public CountDownTimer countDownTimer;
    public String bookPath;
    public LinearLayout adContainer;
    public CommonWindow commonWindow;
    public View.OnKeyListener keyListener;
    public ReadMenu_Bar readMenuBar;
    public VIPBookToastView vipToastView;
    public JNIDividePageCallback dividePageCallback;
    public GestureDetector gestureDetector;
    public DriftBottleConn driftBottleConn;
    public Bundle savedState;
    public BookShelfTracker shelfTracker;
    public FrameLayout frameLayout;
    public boolean openFailed;
    public boolean hasNewChapter;
    public int failedChapterIndex;
    public boolean autoOrderFlag;
    public boolean menuPending;
    public int displayIndex;
    public boolean isAnimating;
    public float brightness;
    public Rect visibleRect;
    public BookHighLight bookHighLight;
    public long lastTime;
    public float scale;
    public String secondaryText;
    public String primaryText;
    public WindowCustomBackgroundTheme customThemeWindow;
    public boolean isAutoPageTurn;
    public Activity_BookBrowser_TXT activity;
    public BookContext bookProvider;
    public LayoutCore layoutCore;
    public int lastChapterIndex2 = -1;
    public int lastChapterIndex3 = -1;
    public boolean primaryTextEmpty = true;
    public String bookType = "";
    public int chapterStep = 1;
    public boolean isFirstLoad = false;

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
                if (getChapterItems(BookBrowserFragment.this) != null)
                    getChapterItems(BookBrowserFragment.this).pauseUpdate();
                getReadDuration2(BookBrowserFragment.this).pause();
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
                if (getChapterItems(BookBrowserFragment.this) != null)
                    getChapterItems(BookBrowserFragment.this).resumeUpdate();
                getReadDuration2(BookBrowserFragment.this).start();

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

    /**
     * These static pass-throughs let other classes reach the given fragment's presenter, dialog
     * helper and calls without their own reference to them.
     */
    public static FragmentPresenter getPresenter4(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static FragmentPresenter getFragmentPresenter3(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static ListDialogHelper getListDialogHelper(BookBrowserFragment fragment) {
        return fragment.mListDialogHelper;
    }

    public static boolean isTextLoaded(BookBrowserFragment fragment) {
        return fragment.isTokenExpired();
    }

    public static void redrawPage(BookBrowserFragment fragment) {
        fragment.redrawPage();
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
                map.put("isOpenBook", bookOpened ? "0" : "1");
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
        fragment.notifyChapterEvent(type, first, second);
    }

    public static FragmentPresenter accessPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static void handleResult(BookBrowserFragment fragment, int code, String message) {
        fragment.handleResult(code, message);
    }

    public static void postDelayedRunnable(BookBrowserFragment fragment, Runnable runnable) {
        fragment.postDelayedRunnable(runnable);
    }

    public static void applyReadState(BookBrowserFragment fragment) {
        fragment.applyReadState();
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
                    getHandler().removeCallbacks(getPendingRunnable(BookBrowserFragment.this));
                    getHandler().postDelayed(getPendingRunnable(BookBrowserFragment.this), 200L);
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
}
