package com.torbedor.iReader.read.ui;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.LifecycleAdItem;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import java.util.ArrayList;
import java.util.List;
import app.core.AdPageListener;
import app.core.AppStateUtil;
import app.core.AudioView;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookDownloadInfo;
import app.core.BookDownloader;
import app.core.BookShelfTracker;
import app.core.ChapterCache;
import app.core.ChapterLoader2;
import app.core.ChapterNotePanel;
import app.core.ChapterPaidChecker;
import app.core.CloseIconListener;
import app.core.DownloadManager;
import app.core.FeeManager;
import app.core.FreeAdHelper;
import app.core.GraphKeywordConfig;
import app.core.IdeaDialog;
import app.core.IdeaItem;
import app.core.JSCallbackManager;
import app.core.LogManager;
import app.core.OtherPagesController;
import app.core.PlayManager;
import app.core.ReadTimeTracker;
import app.core.ReadToolPermission;
import app.core.SlidePanel;
import app.core.TtsController;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver,
                   JNIEventCallback,
                   JNITokenLoader,
                   AdPageListener,
                   JNIChapterGraphKeywordCallback {

    /**
     * KeyListener - 处理硬件按键事件
     */
    public class ReadKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 窗口显示时放行音量键
            if (mControl.hasShowWindow()
                    && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                return false;
            }
            int keyCode2 = Util.getJNIKeyEventCode(event);
            int action = Util.getJNIKeyEventAction(event);
            return layoutCore.onKey(keyCode2, action);
        }
    }

    public interface IdeaListCallback {
        void onItemsLoaded(ListView listView, ArrayList<IdeaItem> items);
        void onLoadMore();
    }

	public static class FooterTextHolder extends BaseIdeaHolder {
        public TextView title;

        public FooterTextHolder() {
        }
    }

    // ==================== 布局组件 ====================
    public LayoutCore layoutCore;
    public TtsController ttsController;
    public Searcher searcher;
    public ChapterCache ideaManager;
    public BookHighLight highLight;
    public ReadToolPermission adController;
    public AudioView audioView;
    public BookContext bookProvider;
    public OtherPagesController chapterLoader;
    public GalleryManager galleryManager;
    public IReadWidget readWidget;
    public SlidePanel chapterController;
    public IdeaDialog bookPageHelper;
    public BookShelfTracker driftBottleConn2;
    public WindowWebView webWindow;
    public BookDownloader bookBrowseHelper;
    public CommonWindow commonWindow;
    public ChapterLoader2 autoScrollController;
    public BookView bookView;
    public ChapterNotePanel bookCoverHelper;
    public HighLighter highLighter;
    public GestureDetector gestureDetector;
    public JNIDividePageCallback dividePageCallback;
    public View.OnKeyListener keyListener;
    public ReadMenu_Bar readMenuBar;

    public Activity_BookBrowser_TXT activity;

    // ==================== Utility ====================
    public ReadDuration readDuration;
    public ReadDuration chapterReadDuration;
    public ReadTimeTracker bookAdController;

    // ==================== 状态字段 ====================
    public boolean isFontSwitching;
    public int pageIndex;
    public int adPageIndex;
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public Time lastTime = new Time();
    public boolean isChapterLoaded = false;
    public boolean isLoading;
    public MotionEvent downEvent = null;
    public MotionEvent lastMotionEvent = null;
    public String bookType = "";
    public String bookPath;
    public String bookId2;
    public String adId;
    public boolean isAdShowing;
    public boolean hasPendingTts = false;
    public boolean hasOpenedOtherPages;
    public boolean hasPendingLoad;
    public Bundle savedState2;
    public int pendingChapterIndex = -1;
    public boolean isBrightnessAdjusting;
    /**
     * The four padding values start at zero.
     */
    public int[] padding = new int[] { 0, 0, 0, 0 };
    public boolean isBuyDialogShown;
    public boolean isDragging;
    public boolean isChapPageAdvInserted = false;
    public boolean autoSaveEnabled = true;
    public boolean isIdeaListShown = false;
    public List<Integer> adPosList = new ArrayList<>();
    public float touchProgress;
    public Rect visibleRect;

    // ==================== 广告位管理器 ====================
    public IAdPosManager adPosManager;
    public IAdPosManager adPosManager2;
    public IAdPosManager adPosManager3;

    public boolean isHandlerScheduled = false;
    public RectF activeAdImageRect;
    public boolean isAdShowing2;

    public boolean isAdReady;
    public boolean isFullScreen;
    public boolean isAutoPageTurn;
    public boolean isDestroyed;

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
        if(driftBottleConn2!=null&&driftBottleConn2.handleKeyDown(keyCode, event))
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
        if(driftBottleConn2!=null&&driftBottleConn2.handleKeyUp(keyCode, event))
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
                        BookBrowserFragment.getCommonWindow(BookBrowserFragment.this));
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
        IdeaListHandler ideaListHandler = new IdeaListHandler(listView, textView, getResources(), footer, refresh);
        loadIdeaList(refresh, chapter, start, end, type, ideaListHandler);
        ideaListHandler.setUpdateListener(new IdeaListCallback() {
            @Override
            public void onItemsLoaded(ListView view, ArrayList<IdeaItem> items) {
                BookBrowserFragment.onIdeaListUpdated(BookBrowserFragment.this, view, scroll);
            }

            @Override
            public void onLoadMore() {
                // On retry the footer shows the loading image and hides the failure text before
                // the request is sent again.
                BookBrowserFragment.prepareIdeaRetry(BookBrowserFragment.this);
                footer.findViewById(com.vellelor.iReaderFree.R.id.idea_list_view_foot_loading_img).setVisibility(View.VISIBLE);
                footer.findViewById(com.vellelor.iReaderFree.R.id.idea_list_view_foot_fail_txt).setVisibility(View.INVISIBLE);
                BookBrowserFragment.requestIdeaList(BookBrowserFragment.this, refresh, chapter, start, end, type,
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
        if (driftBottleConn2 != null && driftBottleConn2.isActive()) {
			driftBottleConn2.pauseTracking();
        }

        if (chapterController != null && chapterController.isShowing()) {
            chapterController.hide();
        }
        onMultiWindowChanged();

        if (readWidget != null) {
            readWidget.onCustomMultiWindowChanged(isInMultiWindowMode);
        }

        if (bookPageHelper != null && bookPageHelper.isShowing()) {
            bookPageHelper.setMultiWindowMode(isInMultiWindowMode);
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
        clearReceiver();
        resetAds();
        if (ttsController != null && ttsController.isStatus(TTSStatus.Play)) {
            BEvent.event("bkmu1304");
        }
        // Reading time is paused before event(false) is sent.
        readDuration.pause();

        if (bookPageHelper != null && bookPageHelper.isShowing()) {
            bookPageHelper.pauseEditor();
        }
        GraphKeywordConfig.getInstance().reload();
        readDuration.event(false);
        // Screen-off and the coin countdown run only when no TTS player exists. While audio plays,
        // those timers are left running.
        if (ttsController == null || !ttsController.hasPlayer()) {
            if (bookAdController != null) {
                bookAdController.onScreenOff();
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
        if (savedState2 == null) {
            savedState2 = getArguments();
            savedState2.putString("page", "阅读器");
            savedState2.putString("page_type", "reading");
            savedState2.putString("page_key", (bookProvider != null && bookProvider.getBookItem() != null)?bookProvider.getBookItem().mBookID + "":"none");
            PluginRely.setPageInfo(savedState2);
        }

        isFontSwitching = false;
        syncAutoOrder();
        prepareBookView();

        if (checkSdcardBook())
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
                && autoScrollController != null && !getHandler().hasMessages(910038)) {
            if (bookView != null && bookView.getTranslationY() != 0) {
                autoScrollController.scrollPage(1);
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

        if (bookPageHelper != null && bookPageHelper.isShowing()) {
            bookPageHelper.resumeEditor();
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
            if (bookAdController != null) {
                bookAdController.onScreenOn();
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
            initBookView();
            initHighLighter();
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
}
