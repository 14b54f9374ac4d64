package com.torbedor.iReader.read.ui;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import app.core.AppConfig3;
import app.core.AppStateUtil;
import app.core.AdPageListener;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookMarkDao;
import app.core.BookNoteDao;
import app.core.BookShelfTracker;
import app.core.ChapterCache;
import app.core.DictPlugin;
import app.core.PageTurnHelper;
import app.core.ReadTimeTracker;
import app.core.SlidePanel;
import app.core.StateListener;
import app.core.StringUtil;
import app.core.TtsController;
import app.core.UrlLauncher;

/**
 * Reading page fragment; it also receives callbacks from the native layout core, EPUB font
 * switches, ad pages and chapter keyword lookups.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener,
        JNIChapterGraphKeywordCallback {
    public Searcher searcher;
    public TtsController ttsController;
    public TWSManager twsManager;
    public ReadTimeTracker bookAdController;
    public PageTurnHelper pageTurnHelper;
    public int pageTurnMode;
    public GestureDetector gestureDetector;
    public ChapterCache ideaManager;
    public BookView bookView;
    public BookShelfTracker bookShelfTracker;
    public SlidePanel indexMenuBar;
    public FrameLayout frameLayout;
    public boolean isAnimating;
    public boolean isDragging;
    public boolean isFullScreen;
    public boolean isChapterLoaded;
    public boolean isChapterReady;
    public boolean isFlipping;
    public boolean hasMoved;
    public Rect visibleRect;
    public boolean immersiveMode;
    // 划线相关
    public BookHighLight highLight;
    public DictPlugin chapterInfoHolder;
    public boolean isAdDisplayed;
    public float brightness;
    public float brightnessLevel;
    public boolean isAutoPaging;
    public boolean isAutoPageTurn;
    public DeferredRunnable autoScrollTask;
    public String bookId2;
    public WindowCustomBackgroundTheme customThemeWindow;
    public boolean isAudioShowing;
    public boolean isRewardPending;
    public boolean hasDetailPage;
    public AbsWindow currentWindow;
    public int chapterOffset;
    public boolean isBackgroundFlag;
    public boolean chapenter;
    public Activity_BookBrowser_TXT activity;
    public BookContext bookProvider; // 书籍内容的提供者
    public IReadWidget readWidget;
    public GuideUI guideUi;
    public AbsWindow autoScrollWindow;
    public boolean chapenter2;
    public LayoutCore layoutCore;
    /**
     * Both start at -1 and are read as a height/width pair by updateFullscreenBackground.
     */
    public int lastChapterIndex2 = -1;
    public int lastChapterIndex3 = -1;
    /**
     * Sequence number handed to each idea request; also gates the load event in showHighlightMenu.
     */
    public int chapterStep = 1;
    public boolean isLoadFinished = false;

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

    public static AbsWindow setHighlightWindow(BookBrowserFragment v, AbsWindow w) {
        // Assigns autoScrollWindow and returns w so the call can be used as an expression.
        v.autoScrollWindow = w;
        return w;
    }

    public static DictPlugin getHighlightDictEngine(BookBrowserFragment v) {
        return v.chapterInfoHolder;
    }

    public static boolean isDictEnabled(BookBrowserFragment v) {
        return v.isLoadFinished;
    }

    public static SlidePanel getIdeaManager(BookBrowserFragment v) {
        return v.indexMenuBar;
    }

    public static FragmentPresenter getFragmentPresenter(BookBrowserFragment v) {
        return v.mPresenter;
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
                // Passes null to setLayoutHelper before restoring the pendant.
                setLayoutHelper(BookBrowserFragment.this, null);
                if (getReadWidget2(BookBrowserFragment.this) != null) {
                    getReadWidget2(BookBrowserFragment.this).showReadingPendantView();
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
        highLight = (!saveOrEdit) ? null : highLight;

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
        int maxContentWidth2 = maxContentWidth - (AppConfig3.getPaddingArray()[0] * 2);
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
        highlight.setIsClickHighLightNote(highLight != null && !TextUtils.isEmpty(highLight.remark));
        if (highLight != null) {
            highlight.setShowRubber(true);
            highLightColor = highLight.color;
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
        final int highLightColor2 = (highLight != null) ? highLight.color : highLightColor;
        highlight.setListener(new WindowReadHighlight.OnHighlightClickListener() {

            @Override
            public void onClick(int id) {
                // Ids 1 to 4 apply one of four fixed colors; id 0 only refreshes page state.
                switch (id) {
                    case 0:
                        refreshPageState(BookBrowserFragment.this);
                        break;
                    case 1:
                        changeHighlightColor(BookBrowserFragment.this, -36352);
                        break;
                    case 2:
                        changeHighlightColor(BookBrowserFragment.this, -11093194);
                        break;
                    case 3:
                        changeHighlightColor(BookBrowserFragment.this, -12408335);
                        break;
                    case 4:
                        changeHighlightColor(BookBrowserFragment.this, -6004769);
                        break;
                    case 5:// 删除划线
                    {
                        BEvent.event("ps_delete");
                        deleteHighlight(BookBrowserFragment.this);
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
                        reloadCurrentChapter(BookBrowserFragment.this);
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
                            closeHighlight(BookBrowserFragment.this);
                            return;
                        }
                        copyHighlight(BookBrowserFragment.this);
                    }
                    break;
                    case 8: // 改错
                    {
                        BEvent.event("ps_error_correct");
                        correctHighlightError(BookBrowserFragment.this);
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
                            updateDictPlugin();
                        } else if (WindowReadHighlight.mInstallDictStatus == 1) {
                            requestDictPlugin(BookBrowserFragment.this);
                        }

                        closeHighlight(BookBrowserFragment.this);
                        double version = PluginUtil.getPluginNewestVersion("plugin_dict2");
                        // The double version is stored as a float.
                        SPHelperTemp.getInstance().seFloat("plugin_dict2_version", (float) version);
                        BEvent.event("dict");
                        break;
                    case 11:
                    {
                        addHighlight(BookBrowserFragment.this, highLightColor2, false);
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

                        updateBookState(BookBrowserFragment.this, false, getBookIdField(BookBrowserFragment.this), "" + bookProvider.getCurrChapIndex(), searchContent);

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
        if (highLight != null) {
            mCopyContent = highLight.summary;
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
            public void onClick(View arg0) {
                // The tag must parse as an integer, or parseInt throws. Type 5 uses the dictionary
                // engine when the plugin provides one, else Baike. Type 4 uses iciba and type 3
                // Baike; any other tag leaves url null.
                if (arg0.getTag() == null) return;
                String searchWord = finalCopyContent;
                if (searchWord == null) {
                    searchWord = "";
                }
                int searchEngineType = Integer.parseInt(arg0.getTag().toString());
                String url = null;
                if (searchEngineType == 5) {
                    if (getHighlightDictEngine(BookBrowserFragment.this) != null &&
                            getHighlightDictEngine(BookBrowserFragment.this).getDictEngine() != null) {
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
            if (!bDictSwitchOff && chapterInfoHolder != null && chapterInfoHolder.getPluginMeta() != null &&
                    chapterInfoHolder.getPluginMeta().getVersion() < 4.0) {
                bDictSwitchOff = true;
            }
            highlight.setDictText(temp, chapterInfoHolder != null ? chapterInfoHolder.getDictEngine() : null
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

    public static String getBookIdField(BookBrowserFragment v) {
        return v.bookId2;
    }

    public static void callSetupTtsWindow(BookBrowserFragment v, WindowReadTTS tts, Config_Read read) {
        v.setupTtsWindow(tts, read);
    }

    public static PageTurnHelper getPageTurnHelper(BookBrowserFragment v) {
        return v.pageTurnHelper;
    }

    public static boolean setLoadFinished(BookBrowserFragment v, boolean a1) {
        // Returns the value it stores so the call can be used as an expression.
        v.isLoadFinished = a1;
        return a1;
    }

    public static SlidePanel setSlidePanel(BookBrowserFragment v, SlidePanel p) {
        v.indexMenuBar = p;
        return p;
    }

    public static FragmentPresenter getPresenter5(BookBrowserFragment v) {
        return v.mPresenter;
    }

    private void deleteBookData() {
        BookItem mBook = null;
        if (bookProvider == null) {
            mBook = null;
        } else {
            mBook = bookProvider.getBookItem();
        }
        // Book data is cleared even for a null book; bookmarks and notes are deleted only when a
        // book exists.
        BookContext.clearBookData(mBook);
        if (mBook != null) {
            BookMarkDao.getInstance().delete(mBook.mBookID);
            BookNoteDao.getInstance().delete(mBook.mBookID);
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
        if (bookAdController != null) {
            if (!bookAdController.matchesUser(PluginRely.getUserName())) {
                bookAdController.clear();
                bookAdController.finish(true, false);
                bookAdController = null;
                initPageProgress();
            }
        }
    }
}
