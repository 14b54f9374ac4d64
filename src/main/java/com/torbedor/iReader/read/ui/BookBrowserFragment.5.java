package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.VIPBookToastView;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowSite;
import app.core.AdPageListener;
import app.core.AudioView;
import app.core.BookBrowserPresenter;
import app.core.BookCloseNotifier;
import app.core.BookContext;
import app.core.BookDownloader;
import app.core.BookShelfItems;
import app.core.BookShelfMessage;
import app.core.ChapterAdManager;
import app.core.DeviceUtils;
import app.core.Ebk3DownloadManager;
import app.core.IdeaDialog;
import app.core.JSCallbackManager;
import app.core.ReadSession;
import app.core.ReadTimeTracker;
import app.core.ReadTracker;
import app.core.ReaderCleaner;
import app.core.ShelfSyncManager;
import app.core.StringUtil;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    public SystemBarTintManager systemBarTintManager;
    public HighLighter highLighter;
    public boolean needExitCheck;
    public ReadDuration chapterReadDuration;
    public String adId;
    public long lastBackPressTime;
    public IAdView adView;
    public ReadTimeTracker bookAdController;
    public BookDownloader bookBrowseHelper;
    public ReadTimeTracker bookRecord;
    public CommonWindow commonWindow;
    public VIPBookToastView vipToastView;
    public WindowWebView webWindow;
    public boolean isFullScreen;
    public GestureDetector gestureDetector;
    public BookView bookView;
    public AudioView audioView;
    public FrameLayout frameLayout;
    public boolean skipResult;
    public boolean isLoading;
    public boolean isChapterLoaded;
    public Paint paint;
    public int pageIndex;
    public float scale;
    public boolean isDragging;
    public boolean skipOverResult;
    public String bookIdText;
    public boolean bookPaid;
    public boolean isShowAdByBookStatus;
    public int lastPageIndex;
    public Activity_BookBrowser_TXT activity;
    public View rootView;
    public BookContext bookProvider;
    public IReadWidget readWidget;
    public AbsWindow currentWindow4;
    public LayoutCore layoutCore;
    public int lastChapterIndex2 = -1;
    public MotionEvent lastMotionEvent = null;
    public MotionEvent lastMotionEvent2 = null;
    public boolean hasScrolled = false;
    public String bookType = "";
    public int currentChapter = -1;
    public boolean autoSaveEnabled = true;
    public int pendingChapterIndex = -1;
    public boolean isReadEnd = false;

    private void exitReader() {
        ReaderCleaner.clear();
        BookShelfItems.getInstance().setItems(null);
        if (mPresenter != null) {
            ((BookBrowserPresenter) mPresenter).notifyEvent(4, null);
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
                shelfMessage.filePath = bookItem.mFile;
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
        ReadTimeTracker adController = bookAdController;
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
        vipToastView = new VIPBookToastView(getActivity());
        // The toast is 226 x 40 dp, centred horizontally and hidden until shown. rootView must be
        // a ViewGroup.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.dipToPixel(getActivity(), 226), Util.dipToPixel(getActivity(), 40));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        vipToastView.setLayoutParams(params);
        vipToastView.setVisibility(View.GONE);
        ((ViewGroup) rootView).addView(vipToastView);
    }

    /**
     * The rect is not used. The view shows str1 of the message.
     */
    private final void showAudioView(JNIMessageStrs jniMessageStrs, Rect rect) {
        audioView = new AudioView(getActivity(), frameLayout, bookProvider);
        audioView.setonAudioViewStateChangeListener(new AudioView.AudioStateListener() {

            @Override
            public void onClosed() {
                // Closing the audio view passes null to setNavigator.
                BookBrowserFragment.setNavigator(BookBrowserFragment.this, null);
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

    public static AbsWindow setCurrentWindow(BookBrowserFragment fragment, AbsWindow window) {
        // Stores and returns the same window, so the call can be used inline.
        fragment.currentWindow4 = window;
        return window;
    }

    public static CatalogAdapter accessCreateCatalogAdapter(BookBrowserFragment fragment, ListView listView, boolean flag) {
        return fragment.createCatalogAdapter(listView, flag);
    }

    /**
     * Forwards str to sendClickEvent.
     */
    public static void updateBookTitle(BookBrowserFragment fragment, String str) {
        fragment.sendClickEvent(str);
    }

    public static ReadTimeTracker getBookRecord(BookBrowserFragment fragment) {
        return fragment.bookRecord;
    }

    /**
     * Returns currentChapter. pendingChapterIndex is not read here.
     */
    public static int getPendingChapter(BookBrowserFragment fragment) {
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
                BookBrowserFragment.getChapterHelper(BookBrowserFragment.this).openLink(getActivity(), bookProvider, link);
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
        fragment.bookPaid = paid;
        return paid;
    }

    public static Runnable getPendingRunnable(BookBrowserFragment fragment) {
        return fragment.openLocalImageTask;
    }

    public static void accessBindListView(BookBrowserFragment fragment, ListView listView, View view) {
        fragment.bindListView(listView, view);
    }

    public static FragmentPresenter accessPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static ReadDuration getReadDuration(BookBrowserFragment fragment) {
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
}
