package com.torbedor.iReader.read.ui;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.voice.entity.Relation;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import app.core.ActivityLauncher;
import app.core.ActivityStateManager;
import app.core.AdPageListener;
import app.core.AnalyticsHelper;
import app.core.AppStateUtil;
import app.core.BookBrowserPresenter;
import app.core.BookDownloadManager;
import app.core.BookDownloader;
import app.core.BookNavigator;
import app.core.BookNotes;
import app.core.BookProvider;
import app.core.ChapterCache;
import app.core.ChapterEndAdBase;
import app.core.ChapterLoader2;
import app.core.ChapterNotePanel;
import app.core.ChapterPaidChecker;
import app.core.ChapterPatchInfo;
import app.core.ChapterPayManager;
import app.core.ChapterPrefetchConfig;
import app.core.ChapterRightChecker;
import app.core.DownloadCenter;
import app.core.DownloadManager;
import app.core.LayoutInflateHelper;
import app.core.OpenBookTrace;
import app.core.OtherPagesController;
import app.core.PageCacheConfig;
import app.core.PageTurnHelper;
import app.core.TeenagersModeManager;
import app.core.TtsController;
import app.core.UrlLauncher;

/**
 * 该界面为阅读器界面
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {
    public ConfigChanger mConfigChanger;
    public SystemBarTintManager mSystemBarTintManager;
    public HighLighter mHighLighter;
    public GalleryManager mGallery;
    public ReadDuration mReadDuration;
    public boolean mIsOpenBooking;
    public Searcher mSearcher;
    public ReadDuration mChapterReadDuration;
    public boolean mHasOpenError;
    public boolean mBuyInProgress;
    public TtsController mTtsController;
    public TWSManager mTWS_Manager;
    public boolean mIsDragging;
    public BookDownloader mBookDownloader;
    public BookNotes mBookNotes;
    public IAdPosManager mAdPosManager2;
    public boolean mIsMenuShowing;
    public boolean mHasNewChapter;
    public int mStartChapter;
    public String mFileName;
    public View.OnKeyListener mKeyListener;
    public ReadMenu_Bar mReadMenuBar;
    public OtherPagesController mChapterLoader;
    public GestureDetector mGestureDetector;
    public ChapterCache mIdeaManager;
    public BookView mBookView;
    public WeakConfigListener mConfigChangeListener;
    public FrameLayout mFrameLayout;
    public boolean isAdReady;
    public ChapterNotePanel mNotePanel;
    public boolean mIsFullScreen;
    public boolean adOpened;
    public boolean mIsChapterLoaded2;
    public boolean mIsCurrFee;
    public int mPagePosition;
    public float mScale;
    public String mBookDetailData;
    public boolean mIsRecoverOnline;
    public boolean mIsFirstOpen;
    public Rect mVisibleRect;
    public boolean isAudioShowing;
    public BookHighLight mNoteHighLight;
    public long mLastTouchDown;
    public boolean mFeeStatus;
    public boolean mIsTouchAction;
    public boolean mIsDrawerOpen;
    public String mPreFile;
    public boolean adShown;
    public String bookId2;
    public boolean mIsChapterReady;
    public int mChapterOffset;
    public Activity_BookBrowser_TXT activity;
    public boolean mRelationLoaded;
    public View mRootView;
    public boolean mIsAutoPaging;
    public ChapterLoader2 mAutoScrollHelper;
    public BookProvider bookProvider;
    public IReadWidget mReadWidget;
    public GuideUI mGuideUi;
    public LayoutCore layoutCore;
    public PageTurnHelper mPageTurnHelper;
    public int mJumpIndex = -1;
    public int mJumpOffset = -1;
    public boolean mIsCancelled = false;
    public MotionEvent mDownEvent = null;
    public boolean mShieldBackKey = true;
    public ChapterPatchInfo mPatchInfo = new ChapterPatchInfo();
    public int mReadMode = 1;
    public int mCurrentChapterIndex = -1;
    public int mLastChapterIndex = -1;
    public boolean mIsBackgroundFlag = false;
    public boolean mAutoSaveEnabled = true;
    public boolean hasRequestedOrientation = false;
    public ChapterRightChecker.OnRelationListener mRelationListener = new ChapterRightChecker.OnRelationListener() {
        @Override
        public void onRelation(Relation relation) {
            BookBrowserFragment.onRelationLoaded(BookBrowserFragment.this, relation);
            BookBrowserFragment.this.mRelationLoaded = true;
        }
    };
    public ArrayMap<String, String> mEventParams = new ArrayMap<>();

    /**
     * Runs once the engine reports the book opened. The order matters: catalog and ads are set up
     * before open(), failure is handled before any reading state, and orientation and state
     * recovery come last.
     */
    private final void handleBookOpened(int event) {
        activity.removeReadPreView();
        mHasOpenError = false;
        mBuyInProgress = false;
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
        layoutCore.setAdItemCallback(mAdItemCallback);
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
        mAutoSaveEnabled = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);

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
                        mChapterOffset++;
                    }

                    // The opening dialog is only shown when no detail data came with the book.
                    // Cancelling closes the reader only when it is not yet readable, and cancels
                    // downloads first.
                    if (TextUtils.isEmpty(mBookDetailData)) {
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
                        mHasOpenError = true;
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
                        if (BookBrowserFragment.canShowMenu(BookBrowserFragment.this)) {
                            BookBrowserFragment.refreshCatalogStatus(BookBrowserFragment.this);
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
                        if (BookBrowserFragment.getFragmentPresenter3(BookBrowserFragment.this) != null
                                && ((BookBrowserPresenter) BookBrowserFragment.getPresenterForMenu(BookBrowserFragment.this)).isViewAttached()) {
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
        mCurrentChapterIndex = layoutCore.getChapIndexCur() + 1;
        mIdeaManager.loadChapter(mCurrentChapterIndex, mConfigChangeListener);
        setBookIndex(bookProvider.getCurrChapIndex());
        loadBookMarks();
        initTouchHandling();
        initKeyListener();

        // A new helper is built on every successful open, so it always holds the current
        // layoutCore and bookProvider.
        mAutoScrollHelper = new ChapterLoader2(activity, mBookView, mHighLighter, layoutCore, bookProvider);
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
        if (mReadWidget == null) {
            mReadWidget = ProxyFactory.createProxy(BusinessProxy.class).getReadWidget(getActivity(),
                    mFrameLayout);
            if (mReadWidget != null) {
                mReadWidget.initDataManager(String.valueOf(bookProvider.getBookItem().mBookID),
                        getCurrentChapIndex());
                mReadWidget.setBookName(bookProvider.getBookItem().mName);
                mReadWidget.setFileName(mFileName);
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
            mBookDownloader = new BookDownloader(activity, layoutCore, bookProvider);
            if (!mHasNewChapter) {
                int notification_boolean = SPHelper.getInstance().getInt(String.valueOf(bookProvider.getBookItem().mResourceId), 0);
                mHasNewChapter = notification_boolean != 0;
            }
            if (!mHasNewChapter) {
                mHasNewChapter = DownloadManager.getInstance().getNewChapterCount(bookProvider.getBookItem().mResourceId) > 0;
            }
            if (mHasNewChapter) {
                mBookDownloader.download();
            }
        }

        // The reader guide appears only when no detail data came in, TWS is inactive, and at least
        // one of the two guide flags is unset.
        if (TextUtils.isEmpty(mBookDetailData) && (!SPHelperTemp.getInstance().getBoolean("guideNew12", false)
                || !SPHelperTemp.getInstance().getBoolean("guideNew12Ting", false)) && isTwsInactive()) {
            if (mGuideUi == null) {
                mGuideUi = new GuideUI();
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
                mGuideUi.showGuideReaderCenter(getActivity(), "guideNew12");
            } else if (!TeenagersModeManager.getInstance().isTeenagersMode()) {
                mFrameLayout.postDelayed(new Runnable() {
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
            mGuideUi.setmIDismissListener(new GuideUI.OnGuideDismissListener() {

                @Override
                public void onGuideDismiss(String guideSign) {
                }
            });
        } else if (TextUtils.isEmpty(mBookDetailData) && !SPHelperTemp.getInstance().getBoolean("guidelocalread", false) && isTwsInactive()
                && isLocalBook() && ChapterPayManager.canShowLocalGuide()) {
            if (mGuideUi == null) {
                mGuideUi = new GuideUI();
            }
            mGuideUi.showGuideLocalRead(getActivity(), "guideNew12");
            this.isAudioShowing = true;
        }

        mGallery = new GalleryManager(activity, layoutCore);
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

        mIsOpenBooking = true;
        if (mBookView != null) {
            mBookView.setCallOnJNIEventBookOpenSuccess(true);
        }

        // 初始化阅读时长相关东西
        mChapterReadDuration.setBookId(bookId2);
        mReadDuration.setBookId(bookId2);
        String id = String.valueOf(getCurChapterItemId());
        // While TTS plays, time is counted per chapter item id on the chapter timer. Otherwise it
        // is counted per catalog index on the book timer.
        if (mTtsController != null && mTtsController.isPlaying()) {
            mChapterReadDuration.appendChapter(id);
        } else {
            id = String.valueOf(bookProvider.getChapterCatalogIndex());
            mReadDuration.appendChapter(id);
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
                if (mChapterLoader == null) {
                    mChapterLoader = new OtherPagesController();
                }
                mChapterLoader.setRenderConfig(mConfigChanger.getRenderConfig());
                mChapterLoader.init(this, bookProvider, layoutCore, bookProvider.getBookItem().mBookID);
                mChapterLoader.request(bookProvider.getBookItem().mBookID);
            }
        }
        if (mTWS_Manager.initialEnterMode) {
            startTwsPlay(mTWS_Manager.getAudioChapterId(), 0);
        }
        loadPageWithBottle(event, 1, false, null);
        isAdReady = true;
        // Android orientation 0 is landscape and 1 is portrait. Both are applied 200 ms later.
        // Only the portrait branch sets hasRequestedOrientation and asks the dialog controller for
        // its view.
        if (getScreenOrigin() == 1 && !isFreeModeShowAd()) {
            mRootView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    BookBrowserFragment.getTextActivity(BookBrowserFragment.this).setRequestedOrientation(0);
                }
            }, 200L);
        } else {
            hasRequestedOrientation = true;
            mRootView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    BookBrowserFragment.getTextActivity(BookBrowserFragment.this).setRequestedOrientation(1);
                    BookBrowserFragment.getTextActivity(BookBrowserFragment.this).getAlertDialogController().requestView();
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
                    BookBrowserFragment.updateBookStatus(BookBrowserFragment.this);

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

    public static void refreshCatalogStatus(BookBrowserFragment f) {
        f.insertChapPageAdv();
    }

    public static boolean getScrollStatus(BookBrowserFragment f) {
        return f.mShieldBackKey;
    }

    public static FragmentPresenter fetchPresenter(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static ReadDuration getReadDuration2(BookBrowserFragment f) {
        return f.mReadDuration;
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
            if (mIsChapterLoaded2) {
                URL.URL_NAVI_BOOKBROWSER_2_ONLINE = phrUrl;
            }
            mIsChapterLoaded2 = false;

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


}
