package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import app.core.ActivityLauncher;
import app.core.AdPageListener;
import app.core.AutoFlipStats;
import app.core.BehaviorStats;
import app.core.BookBrowserAudioBean;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookDownloader;
import app.core.BookRelationStore;
import app.core.ChapterEndAdBase;
import app.core.GraphKeywordConfig;
import app.core.IdeaDialog;
import app.core.MoreMenuHelper;
import app.core.PageTurnHelper;
import app.core.PluginInfo;
import app.core.PluginVersionChecker;
import app.core.PushParser;
import app.core.TeenagersModeManager;
import app.core.TtsController;
import app.core.UrlLauncher;

/**
 * Reading screen fragment. Besides its presenter, it takes engine events, token loading, ad page
 * and chapter graph keyword callbacks through the interfaces it implements.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {
    public ConfigChanger configChanger;
    public HighLighter highLighter;
    public Searcher searcher;
    public TtsController ttsController;
    public TWSManager twsManager;
    public boolean isLoading;
    public BookDownloader bookDownloader;
    public PageTurnHelper pageTurnHelper;
    public boolean hasNewChapter;
    public JNIDividePageCallback dividePageCallback;
    public GestureDetector gestureDetector;
    public boolean isListenRead;
    public boolean isAIRead;
    public FrameLayout frameLayout;
    public boolean isChapterLoaded;
    public boolean isHorizontal;
    public boolean changeModePending;
    public boolean isBookMarkShown;
    public boolean isFullScreen;
    public int pageIndex;
    public boolean isDragging;
    public Rect visibleRect;
    public BookHighLight highLight;
    public long lastTime;
    public boolean isAutoPaging;
    public boolean isAutoPageTurn;
    public String bookPath;
    public String pageKey;
    public String pageName;
    public boolean isFirstLoad;
    public boolean isBookMarked;
    public boolean isAdShowing;
    public boolean isContinuous;
    public boolean needSwitchReading;
    public BookContext mBook;
    public boolean isPaused;
    public GuideUI guideUi;
    public boolean immersiveMode;
    public LayoutCore layoutCore;
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public Time time = new Time();
    public boolean isCancelled = false;
    public MotionEvent downEvent = null;
    public MotionEvent lastMotionEvent = null;
    public boolean isTouchEnabled = true;
    public boolean isClickLocked = false;
    public ArrayMap<String, String> paramMap = new ArrayMap<>();
    public boolean autoSaveEnabled = true;
    public boolean pendingAutoSave = false;
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public ArrayMap<String, RectF> highlightRects = new ArrayMap<>();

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
                if (mBook == null || mBook.getBookItem() == null || mBook.getBookItem().mBookID == 0) {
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
                boolean isIdeaEnabled = mBook instanceof ChapterEndAdBase
                        && ((ChapterEndAdBase) mBook).hasChapCpsAd();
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
                        mBook.getBookItem().mBookID,
                        layoutCore.isCurtPageSupportWriteIdea(),
                        isIdeaEnabled));
                getReadMenuBar(BookBrowserFragment.this).setProgress(maxValue, minValue, curValue);
                getReadMenuBar(BookBrowserFragment.this).setListenRead(isListenRead);
                getReadMenuBar(BookBrowserFragment.this).setIsAIRead(isAIRead);

                getReadMenuBar(BookBrowserFragment.this).setBook(mBook);
                getReadMenuBar(BookBrowserFragment.this).setPresenter(getPresenterForMenu2(BookBrowserFragment.this));
                getReadMenuBar(BookBrowserFragment.this).setShowAdFreeMode(isShowAdFreeMode());
                getReadMenuBar(BookBrowserFragment.this).isImmersive = useImmersive;

                // The add-to-shelf button shows only when no refresh is pending and the book is a
                // temporary one not yet on the shelf.
                boolean isAddBookVisible = !isNeedRefresh(BookBrowserFragment.this) && isTempBookNotOnShelf();
                getReadMenuBar(BookBrowserFragment.this).setAddBkVisible(isAddBookVisible);

                // Only the theme name prefix decides this flag, and the flag then drives the bar's
                // night check.
                setDrmLoading(BookBrowserFragment.this, ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian"));

                getReadMenuBar(BookBrowserFragment.this).setNightCheck(isDrmLoading(BookBrowserFragment.this));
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
                            configChanger.enableNightMode(isNightMode, mBook.isLocalBook());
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
                                getReadActivity(BookBrowserFragment.this).setBrightnessToSystem();
                                ArrayMap<String, String> paramMap = new ArrayMap<>();
                                paramMap.put("tg", "1");
                                BEvent.event("bkmu0703", paramMap);
                            } else {
                                getReadActivity(BookBrowserFragment.this).setBrightnessToConfig();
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
                            getReadActivity(BookBrowserFragment.this).setBrightnessToConfig();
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
                    SystemBarUtil.setSystemBarEnabled(getSystemBarTintManager(BookBrowserFragment.this), true);
                    getReadActivity(BookBrowserFragment.this).showSystemStatusBar();
                    if (!APP.isInMultiWindowMode)
                        getReadMenuBar(BookBrowserFragment.this).setBarPadding(IMenu.MENU_HEAD_HEI);
                    else adjustMenuBarForMultiWindow(BookBrowserFragment.this, getReadMenuBar(BookBrowserFragment.this));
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
                        Bundle bundle = IdeaDialog.buildArgs(pageContent, "", ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself, mBook != null && mBook.getBookItem() != null && mBook.getBookItem().mBookID > 0);
                        setIdeaBundle(BookBrowserFragment.this, bundle);

                        setCoverManager(BookBrowserFragment.this, new IdeaDialog(getActivity(), new IdeaDialog.IdeaDoneListener() {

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
                        getCoverManager(BookBrowserFragment.this).show();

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
                        if (getFragmentPresenterAlt(BookBrowserFragment.this) != null) {
                            ((BookBrowserPresenter) getFragmentPresenterC(BookBrowserFragment.this)).onMenuOpened();
                        }

                    }

                    @Override
                    public void onClosed(int windowType) {
                        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                            SystemBarUtil.setSystemBarEnabled(getSystemBarTintManager(BookBrowserFragment.this), false);
                            getReadActivity(BookBrowserFragment.this).hideSystemStatusBar();
                        }
                        // The navigation bar is closed only while window 900000001 is not showing
                        // and the activity is still alive and not finishing.
                        if (!mControl.isShowing(900000001)&&getActivity()!=null&&!getActivity().isFinishing()) {
                            SystemBarUtil.closeNavigationBar(getActivity());
                        }
                        if (getPresenter5(BookBrowserFragment.this) != null) {
                            ((BookBrowserPresenter) getPresenter6(BookBrowserFragment.this)).onMenuClosed();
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
                                    updateReadSession(BookBrowserFragment.this);
                                } else if (isAIRead && BookRelationStore.getInstance().getInt("bookRelation_AI" + getBookKey(BookBrowserFragment.this), 0) >= 2) {
                                    if (layoutCore.getLanguageMode() == 1) {
                                        updateReadSession(BookBrowserFragment.this);
                                    } else {
                                        mControl.dissmiss(windowId);
                                        scrollAfterAd(getCurChapterItemId(), 1);
                                    }
                                } else {
                                    if (isListenRead) {
                                        // Same rule as the AI branch, but using the player
                                        // relation count. Below 2 the window is closed and the
                                        // searcher is opened instead.
                                        if (BookRelationStore.getInstance().getInt("bookRelation_player" + getBookKey(BookBrowserFragment.this), 0) >= 2) {
                                            if (layoutCore.getLanguageMode() == 1) {
                                                updateReadSession(BookBrowserFragment.this);
                                            } else {
                                                mControl.dissmiss(windowId);
                                                scrollAfterAd(getCurChapterItemId(), 1);
                                            }
                                        } else {
                                            mControl.dissmiss(windowId);
                                            openSearcher(BookBrowserFragment.this);
                                        }
                                    } else {
                                        mControl.dissmiss(windowId);
                                        openSearcher(BookBrowserFragment.this);
                                    }
                                }
                            }
                        });
                        // Any throwable while building this report, such as a missing book item,
                        // is ignored so the window opening above is not affected.
                        try {
                            EventMapData data = new EventMapData();
                            data.page_type = "reading";
                            data.page_name = mBook.getBookItem().mName;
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
                                BEvent.postLeaveReadPage(getExtraArgs(BookBrowserFragment.this), mBook.getBookItem(),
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
                                updateBookStatus(BookBrowserFragment.this);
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
                                if (mBook.isBookMarkFull(null, 0, 0)) {
                                    String str = getResources().getString(com.vellelor.iReaderFree.R.string.toast_read_add_mark_fail);
                                    APP.showToast(str);
                                } else if (mBook.addBookMark(null, 0, 0)) {
                                    if (getHighLighter(BookBrowserFragment.this) != null) {
                                        getHighLighter(BookBrowserFragment.this).setBookMarks(mBook.getBookMarkList());
                                    }
                                    // Effect mode 3 on a single page skips the explicit redraw.
                                    if (layoutCore.getcurrentEffectMode() != 3 || layoutCore.isTwoPage()) {
                                        layoutCore.onRefreshPage(false);
                                    }
                                } else {
                                    String str = getResources().getString(com.vellelor.iReaderFree.R.string.toast_read_add_mark_fail);
                                    APP.showToast(str);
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
                                    boolean del = mBook.deleteBookMarks(marks);
                                    if (del) {
                                        getHighLighter(BookBrowserFragment.this).getBookMarks().removeAll(marks);
                                        updateBookMarks(BookBrowserFragment.this, marks);
                                    } else {
                                        getHighLighter(BookBrowserFragment.this).setBookMarks(mBook.getBookMarkList());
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
                                paramMap2.put("bid", String.valueOf(mBook.getBookItem().mBookID));
                                // The chapter id is reported 1-based: chapter index 0 is sent as
                                // "1".
                                paramMap2.put("cid", String.valueOf(layoutCore.getChapIndexCur() + 1));
                                paramMap2.put("type", "book");
                                BEvent.event("bkReward", paramMap2);
                                // The book id is appended directly to the reward URL, followed by
                                // fixed query parameters.
                                String url = URL.URL_BOOK_REWARD + mBook.getBookItem().mBookID + "&pk=client_reReward&type=book";
                                UrlLauncher.openUrl(getActivity(), url, false, false);
                                AutoFlipStats.onRewardClick(getBookId(), getBookName());
                                break;
                            }

                            case 21:
                                AutoFlipStats.onUpdateNotifyClick(getBookId(), getBookName());
                                // Not logged in means login is started and nothing is toggled.
                                // Logged in, the notify state toggles directly when push is
                                // enabled or auto scrolling is on. Otherwise the subscribe dialog
                                // is shown.
                                if (!PluginRely.isLoginSuccess()) {
                                    PluginRely.login(getActivity());
                                } else {
                                    if (PushParser.isPushEnabled() || isAutoScrolling(BookBrowserFragment.this)) {
                                        toggleUpdateNotify();
                                    } else {
                                        showSubscribeDialog();
                                    }
                                }
                                break;

                            case 22:
                                openReadingRecord(BookBrowserFragment.this);
                                break;

                            case 6:
                                mControl.dissmiss(windowId);
                                ((BookBrowserPresenter) fragmentPresenter(BookBrowserFragment.this)).showBuy();
                                AutoFlipStats.onBuyClick(getBookId(), getBookName());
                                break;
                            case 38:
                                mControl.dissmiss(windowId);
                                refreshReadingState(BookBrowserFragment.this);
                                AutoFlipStats.onReadModeClick(getBookId(), getBookName());
                                break;
                            case 40:
                                mControl.dissmiss(windowId);
                                AdUtil.showLocalBookRewardVideoDialogFromFreeAd();
                                break;
                            case 10:
                                BEvent.event("check_issues");
                                updateUiState(BookBrowserFragment.this, windowId);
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
                                MoreMenuHelper helper = new MoreMenuHelper(mBook);

                                // The first flag is true only for a non-local book with a non-zero
                                // id and mBookOverStatus 0.
                                helper.show(getActivity(), mControl, this, mBook != null && !mBook.isLocalBook() && mBook.getBookItem().mBookOverStatus == 0 && mBook.getBookItem().mBookID != 0, isAutoScrolling(BookBrowserFragment.this), true, true, y, pixelsHeight,
                                        getHighLighter(BookBrowserFragment.this).currPageIsHasBookMark(), true, mBook.getBookItem().mBookID != 0, mBook.getBookItem().mBookID != 0, mBook);
                                AutoFlipStats.onMoreClick(getBookId(), getBookName());
                                break;
                            }
                            case 18: {
                                setChapterLoaded(BookBrowserFragment.this, true);
                                APP.showToast(APP.getString(com.vellelor.iReaderFree.R.string.toast_add_bookshelf_success));
                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("page_type", "reading");
                                map.put("page_key", String.valueOf(mBook.getBookItem().mBookID));
                                map.put("cli_res_type", "fn_join_bookshelf");
                                PluginRely.clickEvent(map, true, null);
                                AutoFlipStats.onAddBookshelfClick(getBookId(), getBookName());
                                if (getReaderStateHolder(BookBrowserFragment.this) != null) {
                                    getReaderStateHolder(BookBrowserFragment.this).refresh();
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
                                getIdeaManager(BookBrowserFragment.this).requestIdeas(getChapterIndex(BookBrowserFragment.this) + 1, getIdeaListener(BookBrowserFragment.this));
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
                                if (mBook != null && mBook.getBookItem() != null) {
                                    map2.put("page_name", mBook.getBookItem().mName);
                                    map2.put("page_key", mBook.getBookItem().mBookID);
                                }
                                map2.put("cli_res_type", "open_vip");
                                BEvent.clickEvent(map2, true, null);
                                AutoFlipStats.onOpenVipClick(getBookId(), getBookName());
                                break;
                            }
                            case 8:
                                if (mBook != null && mBook.getBookItem() != null && mBook.getBookItem().mBookID > 0) {
                                    // The per-book counter is reset only for a positive book id.
                                    // The reading view refreshes in every case.
                                    SPHelper.getInstance().setInt("circle_recent_count" + mBook.getBookItem().mBookID, 0);
                                }
                                updateReadingView(BookBrowserFragment.this);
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
                                if (mBook != null && mBook.getBookItem() != null) {
                                    BehaviorStats.reportClick("reading", mBook.getBookItem().mName, getBookKey(BookBrowserFragment.this), "light", "亮度", "button_bar", "底部按钮栏", null);
                                }
                                refreshBookView(BookBrowserFragment.this);
                                break;
                            case 9:
                                showProgress(BookBrowserFragment.this);
                                break;
                            case 4:
                                applyWindow(BookBrowserFragment.this, getReadMenuBar(BookBrowserFragment.this));
                                break;
                            case 38:
                                AutoFlipStats.onBottomMenuClick(getBookId(), getBookName());
                                refreshMenu(BookBrowserFragment.this);
                                break;
                            case 14:
                                showFeedback(BookBrowserFragment.this);
                                break;
                            case 6:
                                showReadSettings(BookBrowserFragment.this);
                                break;
                            case 7:
                                showHelp(BookBrowserFragment.this);
                                break;
                            case 5:
                                SystemBarUtil.closeNavigationBar(getActivity());
                                // The catalog action runs 200 ms after the navigation bar is
                                // closed, while the catalog stat is recorded right away.
                                getHandler().postDelayed(new Runnable() {
                                    public void run() {
                                        BEvent.event("bkmu_catalog");
                                        updateBookLocked(BookBrowserFragment.this, false);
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
                getReadMenuBar(BookBrowserFragment.this).isMagazine(mBook.getBookItem().mResourceType == 1);

                // The pack-order entry appears only for book types 10 or 24, and never in ad-free
                // or teenagers mode.
                if ((mBook.getBookItem().mType == 10 || mBook.getBookItem().mType == 24) && !isShowAdFreeMode() && !TeenagersModeManager.getInstance().isTeenagersMode()) {
                    getReadMenuBar(BookBrowserFragment.this).VISIBLEPackOrder();
                }

                // Guide for sending gifts
                getContentLayout(BookBrowserFragment.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadBlocked()) {
                            return;
                        }

                        if (mBook == null || mBook.getBookItem() == null || mBook.getBookItem().mBookID == 0) {
                            return;
                        }
                        // Stops once the stored flag says this guide has already been handled.
                        if (SPHelperTemp.getInstance().getBoolean("guide_send_gift", false)) {
                            return;
                        }
                        boolean isIdeaEnabled = mBook instanceof ChapterEndAdBase
                                && ((ChapterEndAdBase) mBook).hasChapCpsAd();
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
                BookBrowserAudioBean bookBrowserAudioBean =  ((BookBrowserPresenter) getPresenter4(BookBrowserFragment.this)).getBookBrowserAudioBean();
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

}
