package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.knowledge.widget.KnowledgeFloatView;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.BookBrowserProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.modules.Injection;
import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import app.core.AdPageListener;
import app.core.AnalyticsParams;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookDownloadInfo;
import app.core.BookManager;
import app.core.BookNameManager;
import app.core.BooleanCache;
import app.core.ChapterCache;
import app.core.ChapterDownloadManager;
import app.core.ChapterEndAdBase;
import app.core.ChapterLoader;
import app.core.DictPlugin;
import app.core.FeeManager;
import app.core.GraphKeywordConfig;
import app.core.JSCallbackManager;
import app.core.LogManager;
import app.core.PageTurnHelper;
import app.core.ReadToolPermission;
import app.core.ReaderUtils;
import app.core.ShortcutHelper;
import app.core.StringUtil;
import app.core.TtsController;

/**
 * Reader fragment that opens one book from its arguments, hosts the layout core and owns the ad
 * views, TTS and TWS managers, receivers and observers that onDestroy releases.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {
    /**
     * Holds the fragment weakly, so registering this listener with the chapter cache does not keep
     * a destroyed fragment alive.
     */
    public static class WeakConfigListener implements ChapterCache.ConfigChangeListener {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public WeakConfigListener(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public void onConfigChanged(boolean configChanged, ArrayList<Integer> needRefreshChaps) {
            if (fragmentRef != null) {
                BookBrowserFragment fragment = fragmentRef.get();
                // Applies the config change only while the fragment and its layout core still
                // exist, and only when the pending chapter is in the refresh list;
                // needRefreshChaps must not be null.
                if (fragment != null && fragment.layoutCore != null && needRefreshChaps.contains(BookBrowserFragment.getPendingChapter(fragment))) {
                    fragment.layoutCore.applyConfigChange();
                }
            }
        }
    }

    /**
     * Cancelling the open progress counts as an open failure with code 2 and closes the reader
     * activity.
     */
    public class ExitCancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object data) {
            BookBrowserFragment.reportOpenFail(BookBrowserFragment.this, 2);
            BookBrowserFragment.this.getActivity().finish();
        }
    }

    /**
     * data must be the String key of the chapter download; any other type fails the cast.
     */
    public class AutoScrollCancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object data) {
            ChapterDownloadManager.getInstance().cancel((String) data);
            // Auto scroll stops before the layout core hears that the chapter download did not
            // finish.
            BookBrowserFragment.this.layoutCore.onStopAutoScroll();
            BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    public class DeferredRunnable implements Runnable {
        @Override
        public void run() {
            BookBrowserFragment.setBookPaid(BookBrowserFragment.this, true);
        }
    }

    public ConfigChanger configChanger;
    public SystemBarTintManager systemBarTintManager;
    public HighLighter highLighter;
    public ReadDuration readDuration;
    public ReadDuration chapterReadDuration;
    public TtsController ttsController;
    public BookBrowserAudioLayout audioLayout;
    public TWSManager twsManager;
    public AdProxy adProxy;
    public IAdView adView;
    public IAdPosManager adPosManager;
    public PageTurnHelper pageTurnHelper;
    public IAdPosManager adPosManager2;
    public boolean hasNewChapter;
    public int currentChapterIndex2;
    public IAdPosManager adPosManager3;
    public CountDownTimer countDownTimer;
    public String bookPath;
    public LinearLayout adContainer;
    public View.OnKeyListener onKeyListener;
    public JNIDividePageCallback dividePageCallback;
    public AbsWindow absWindow;
    public ChapterLoader chapterLoader;
    public JNINavigationCallback navigationCallback;
    public BroadcastReceiver broadcastReceiver;
    public KnowledgeFloatView knowledgeFloatView;
    public GestureDetector gestureDetector;
    public ChapterCache ideaManager;
    public DriftBottleConn driftBottleConn;
    public Bundle savedState;
    public WeakConfigListener configChangeListener;
    public FrameLayout frameLayout;
    public boolean isLoading;
    public int adPageIndex;
    public boolean adOpened;
    public boolean isChapterLoaded2;
    public boolean isDragging;
    public float touchOffset;
    public String bookDetailData;
    public boolean isPaused;
    public IAdView topAdView;
    public DictPlugin chapterInfoHolder;
    public boolean isBackgroundFlag;
    public LayoutInflater layoutInflater;
    public ReadToolPermission adController;
    public int touchSlop;
    public String bookName;
    public String bookPath2;
    public String bookId2;
    public boolean isRewardPending;
    public boolean isReady;
    public int chapterOffset;
    public boolean isStarted;
    public Activity_BookBrowser_TXT activity;
    public View rootView;
    public boolean isHorizontal;
    public BookContext bookProvider;
    public IReadWidget readWidget;
    public boolean isAdShowing2;
    public LayoutCore layoutCore;
    public MotionEvent motionEvent = null;
    public String bookType = "";
    /**
     * Stays -1 until a chapter is set; onDestroy passes it to the idea manager as is.
     */
    public int currentChapter = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adPageIndex = -1;
        activity = (Activity_BookBrowser_TXT) getActivity();
        isChapterLoaded2 = false;
        isDragging = false;
        isBackgroundFlag = false;
        chapterOffset = 0;
        adController = new ReadToolPermission();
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
            this.currentChapterIndex2 = args.getInt(Activity_BookBrowser_TXT.gotoChapterKey, 0);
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

        mPresenter.loadHotChapterMap(getBookId());

        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        activity.setRequestedOrientation(0);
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
                BookBrowserFragment.updateBookState(fragment, true, BookBrowserFragment.getBookIdField(fragment), "", "");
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
        boolean bDeleted = checkSdcardBook();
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
        setupTwsListener();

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
        configChangeListener = new WeakConfigListener(this);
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
                                && ((BookBrowserPresenter) BookBrowserFragment.getPresenterForReadMenu(BookBrowserFragment.this)).isViewAttached()) {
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
        DictPlugin h = chapterInfoHolder;
        if (h != null) {
            h.destroy();
        }

        if (audioLayout != null) {
            audioLayout.release();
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
                String chapterName = getChapterNameOf(chapterIndex);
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
            View audioLayout = getAudioLayout();
            if(audioLayout == null) return;

            // The audio layout must already carry FrameLayout params.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) audioLayout.getLayoutParams();
            if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && null != configChanger) {
                // The 20dp gap is added to the side width: with a side width of 30 and 20dp
                // converting to 40, the margin is 70.
                layoutParams.rightMargin = configChanger.getBookSideWidth() + Util.dipToPixel2(20);
            } else {
                layoutParams.rightMargin = Util.dipToPixel2(20);
            }
            audioLayout.setLayoutParams(layoutParams);
            pageView.addView(audioLayout);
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

    //----------------------------------------------------------广告相关结束----------------------------------------------------------

    public static class ButtonBrightnessHelper {
        public static Field buttonBrightnessField;

        public static boolean isBrightnessAvailable() {
            // Once resolved, the field is reused without more reflection; after a failed lookup
            // every call tries again and returns false.
            if (buttonBrightnessField != null) return true;
            try {
                Class WindowManagerClass = Class.forName("android.view.WindowManager$LayoutParams");
                buttonBrightnessField = WindowManagerClass.getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                LOG.e(e);
            } catch (NoSuchFieldException e) {
                LOG.e(e);
            }
            return false;
        }

        /**
         * Does nothing until isBrightnessAvailable has resolved the field; errors are logged and
         * params stay unchanged.
         */
        public static void setButtonBrightness(WindowManager.LayoutParams params, float brightness) {
            if (buttonBrightnessField == null) return;
            try {
                buttonBrightnessField.setFloat(params, brightness);
            } catch (IllegalArgumentException e) {
                LOG.e(e);
            } catch (IllegalAccessException e) {
                LOG.e(e);
            }
        }
    }
}
