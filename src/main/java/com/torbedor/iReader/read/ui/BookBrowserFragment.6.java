package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.knowledge.widget.KnowledgeFloatView;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowUtil;
import com.torbedor.report.report.ReportField;
import app.core.AdPageListener;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookNavigator;
import app.core.BookPathChecker;
import app.core.ChapPageAdvInserter;
import app.core.ChapterPatchInfo;
import app.core.FeeManager;
import app.core.LogManager;
import app.core.ReaderListener;
import app.core.ReaderModule;
import app.core.ReaderState;
import app.core.ReaderSupport;
import app.core.ReportManager;
import app.core.SeekChangeListener;
import app.core.TtsController;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {
    public ConfigChanger changer;
    public boolean isOpenBook;
    public boolean buyInProgress;
    public TtsController ttsController;
    public BookBrowserAudioLayout audioLayout;
    public TWSManager twsManager;
    public AdProxy adProxy;
    public ReaderModule readerModule;
    public String bookPath;
    public JNIDividePageCallback dividePageCallback;
    public JNINavigationCallback navigationCallback;
    public KnowledgeFloatView knowledgeFloatView;
    public GestureDetector gestureDetector;
    public BookView bookView;
    public ReaderState readerState;
    public ReaderListener readerListener;
    public ReaderSupport readerSupport;
    public FrameLayout frameLayout;
    public float downX;
    public String bookDetailData;
    public float downY;
    public String bookId2;
    public AbsWindow currentWindow3;
    public Activity_BookBrowser_TXT activity;
    public BookContext bookProvider;
    public LayoutCore layoutCore;
    public ChapterPatchInfo bookStyleConfig = new ChapterPatchInfo();
    public ArrayMap<String, String> paramMap = new ArrayMap<>();
    public boolean isAdShowing = false;
    public boolean isChapPageAdvInserted = false;
    public boolean hasChapterJumped = false;
    public boolean isFirstOpen = false;

    private void bindReadMenuBar(final ReadMenu_Bar window) {

        final boolean enablePageProgress = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;

        // Pages shown per view are passed as 2 in two-page layout and 1 otherwise.
        window.initWindowReadProgress(layoutCore, enablePageProgress, 0, layoutCore.isTwoPage() ? 2 : 1);
        // Captured once when the bar is bound. Every seek and chapter jump below records this same
        // position as the last goto point, so Reset returns to where the menu was opened, not to
        // an intermediate jump.
        final String lastPosition = layoutCore.getPosition();

        window.setListenerChangeSeek(new SeekChangeListener() {

            @Override
            public void onSeekChange(final View seekBar, final float progress) {

                setKnowledgeFloatVisiable(false);
                bookProvider.setLastGotoPosition(lastPosition);
                if (enablePageProgress) {
                    // The cast truncates, so progress 12.7 goes to page 12.
                    bookProvider.gotoPage((int) progress);
                } else {
                    // Seek progress runs 0 to 10000 here and gotoPercent takes a fraction. For
                    // example, 2500 becomes 0.25 (float division, since progress is a float).
                    bookProvider.gotoPercent(progress / 10000);
                }

                onBookStateChanged(BookBrowserFragment.this);
                BEvent.event("bkmu1002");

            }

        });
        window.setListenerSeekBtnClick(new ListenerSeekBtnClick() {

            @Override
            public void onClick(int progress, int offsetProgress, boolean next, boolean pre) {
                bookProvider.setLastGotoPosition(lastPosition);
                // For book type 10, next and pre return early, so only the offset branch sets
                // hasChapterJumped. Next goes through nextChapter while pre goes through
                // seekPrevChapter.
                if (bookProvider.getBookItem().mType == 10) {
                    if (next) {
                        bookProvider.nextChapter();
                        return;
                    } else if (pre) {
                        bookProvider.seekPrevChapter(0, 0);
                        return;
                    } else {
                        if (enablePageProgress)
                            bookProvider.gotoPage(progress + offsetProgress);
                        else {
                            // Without page progress, only the sign of the offset matters. An
                            // offset of 0 moves nowhere, yet hasChapterJumped is still set below.
                            if (offsetProgress > 0)
                                bookProvider.seekNextChapter(0, 0);
                            else if (offsetProgress < 0)
                                bookProvider.seekPrevChapter(0, 0);
                        }
                        hasChapterJumped = true;
                    }
                } else {
                    if (pre) {
                        bookProvider.seekPrevChapter(0, 0);
                    } else if (next) {
                        bookProvider.seekNextChapter(0, 0);
                    } else {
                        if (enablePageProgress)
                            bookProvider.gotoPage(progress + offsetProgress);
                        else {
                            if (offsetProgress > 0)
                                bookProvider.seekNextChapter(0, 0);
                            else if (offsetProgress < 0)
                                bookProvider.seekPrevChapter(0, 0);
                        }
                    }
                }
            }
        });

        window.setPreNextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag must be a non-null String ("Reset", "Pre" or "Next", case ignored). Any
                // other tag does nothing, and a null or non-String tag throws here.
                String tag = (String) v.getTag();
                if (tag.equalsIgnoreCase("Reset")) {
                    String lastPoint = bookProvider.getLastGotoPosition();
                    // With no recorded goto point nothing moves, but the idea entrance is still
                    // refreshed.
                    if (lastPoint != null) {
                        bookProvider.gotoPosition(lastPoint);
                        onBookStateChanged(BookBrowserFragment.this);
                    }
                    refreshIdeaEntrance(BookBrowserFragment.this, window);
                } else if (tag.equalsIgnoreCase("Pre")) {
                    setKnowledgeFloatVisiable(false);
                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                    map.put("tg", String.valueOf(0));
                    map.put("cid", String.valueOf(bookProvider.getBookItem().mBookID));
                    BEvent.event("bkmu1001", map);

                    bookProvider.setLastGotoPosition(lastPosition);

                    if (!bookProvider.hasPrevChapter()) {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    } else {
                        // When an ad item is present, chapter index 0 is treated as the first
                        // chapter. The move is refused with the same toast even though
                        // hasPrevChapter was true.
                        if (hasAdItem() && layoutCore != null && layoutCore.getChapIndexCur() == 0) {
                            APP.showToast(R.string.read_pre_Chap_frist);
                        } else {
                            bookProvider.prevChapter();
                            onBookStateChanged(BookBrowserFragment.this);
                        }
                    }
                    refreshIdeaEntrance(BookBrowserFragment.this, window);
                } else if (tag.equalsIgnoreCase("Next")) {
                    setKnowledgeFloatVisiable(false);
                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                    map.put("tg", String.valueOf(1));
                    map.put("cid", String.valueOf(bookProvider.getBookItem().mBookID));
                    BEvent.event("bkmu1001", map);
                    bookProvider.setLastGotoPosition(lastPosition);
                    // The fee source is set before the move, and also when there is no next
                    // chapter.
                    FeeManager.getInstance().setPk("CLI_bkmu1001", "ReadMenu");
                    if (!bookProvider.hasNextChapter()) {
                        APP.showToast(R.string.read_next_Chap_last);
                    } else {
                        bookProvider.nextChapter();
                    }
                    refreshIdeaEntrance(BookBrowserFragment.this, window);
                }

            }
        });

        // page-based progress follows the page division status
        if (enablePageProgress) {
            dividePageCallback = new JNIDividePageCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                    // Both the end of page division and a successful navigation push status 99 to
                    // the bar.
                    window.onChangeDivideStatus(99);
                }

                @Override
                public void onChange(int status) {
                    window.onChangeDivideStatus(status);
                }
            };
        } else {
            // Clears any previous callback when the bar shows percent progress instead of pages.
            dividePageCallback = null;
        }
        navigationCallback = new JNINavigationCallback() {

            @Override
            public void onNavigationSuccess() {
                window.onChangeDivideStatus(99);
            }
        };
    }

    private final void quitAutoRead() {
        // Undoes the disabling done when auto read started, so the float view takes touches again.
        if (knowledgeFloatView != null) {
            knowledgeFloatView.setEnabled(true);
            knowledgeFloatView.touchArea.setEnabled(true);
        }
        layoutCore.mIsAutoScrolling = false;
        // The force flag is cleared before restScreenOn so the screen-on state is recomputed
        // without it.
        activity.mForceScreenOn = false;
        activity.restScreenOn();
        APP.showToast(R.string.quit_auto_read_toast);
        mControl.dissmiss(900000001);
        activity.offScreenOn();
        try {
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", String.valueOf(0));
            // The reported value is 101 minus the speed, so speed 30 is sent as 71. A failure here
            // is swallowed so quitting still completes.
            map.put("val", String.valueOf(101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
            BEvent.event("bkmu08", map);
        } catch (Exception e) {

        }
        // The navigation bar is closed 300 ms later rather than at once.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        }, 300);

        onRefreshNight(true);
    }

    private void showOpenError(String msg) {
        boolean needShowOpenErrorDlg = false;

        // A missing config or code 0 means no error: no toast and no event.
        if (bookStyleConfig == null || bookStyleConfig.code == 0) {
            return;
        }
        int errorCode = bookStyleConfig.code;
        String sTipMsg = bookStyleConfig.msg;
        switch (errorCode) {
            case 1:
            case 9: {
                // When the network type is -1, the refresh tip replaces the generic failure text.
                if (Device.getNetType() == -1) {
                    sTipMsg = getString(R.string.refresh_tip_error);
                } else {
                    sTipMsg = getString(R.string.tip_openbook_fail);
                }
                // only these failures are reported
                needShowOpenErrorDlg = true;
                break;
            }
            case 2:
            case 3: {
                sTipMsg = getString(R.string.tip_openbook_fail);
                break;
            }
            case 4: {
                sTipMsg = getString(R.string.tip_openbook_fail_nosupport);
                break;
            }
            // A message already carried in the config is kept; the expired text is only a
            // fallback.
            case 20704: {
                if (TextUtils.isEmpty(sTipMsg)) {
                    sTipMsg = getString(R.string.tip_openbook_fail_drm_expired);
                }
                break;
            }
            // Keeps the config message as is. If it is empty, no toast is shown below.
            case 20706:
                break;
            case 20707: {
                sTipMsg = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                break;
            }
            case 6: {
                sTipMsg = getString(R.string.tip_openbook_fail_drm_net_invalid);
                break;
            }
            case 7: {
                sTipMsg = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                break;
            }
            case 8: {
                sTipMsg = getString(R.string.tip_openbook_fail_drm_invalid);
                break;
            }
            case 10: {
                sTipMsg = getString(R.string.tip_net_error);
                break;
            }
            default: {
                // A serialized book that is already open gets the chapter failure text instead of
                // the open failure text.
                if (isSerializedBook() && isOpenBook) {
                    sTipMsg = getString(R.string.chapter_accept_fail);
                } else {
                    sTipMsg = getString(R.string.tip_openbook_fail);
                }
            }
        }
        // Reporting also needs no purchase in progress and a path that BookPathChecker accepts.
        if (needShowOpenErrorDlg && !buyInProgress && BookPathChecker.isReportable(bookPath)) {
            ArrayMap<String, String> mMap = new ArrayMap<String, String>();
            mMap.put("book_id", getBookId());
            mMap.put("bookPath", bookPath);

            ZLError zh = null;
            if (isSerializedBook()) {
                // Serialized books report the last error with a 1-based chapter id, so chapter
                // index 0 is sent as "1".
                zh = layoutCore.getLastError();
                mMap.put("serialized_epub_mark", String.valueOf(1));
                mMap.put("chapter_id", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition()) + 1));
            } else {
                zh = layoutCore.getOpenError();
            }
            if (zh != null) {
                int code = zh.code;
                // Error codes of 0 or below are never reported. Code 408 only marks the book item
                // for re-download and sends no report.
                if (code > 0) {
                    if (code == 408) {
                        APP.setReDownloadBookItem(bookProvider.getBookItem());
                    } else {
                        mMap.put("scene_reason_code", String.valueOf(code));
                        String codeStr = zh.toString();
                        if (isSerializedBook()) {
                            codeStr = "getLastError=" + codeStr + " ; getOpenError=" + ((layoutCore.getOpenError() == null) ? "" : layoutCore.getOpenError().toString());
                        }
                        // The caller's message, or "" when null, is prefixed to the error text.
                        mMap.put("error_msg", (msg == null ? "" : msg) + codeStr);

                        // Code 1 maps to reason "6" and code 9 to "7". The isOpenBook field is
                        // sent as "0" when true and "1" when false.
                        mMap.put("scene_reason", errorCode == 1 ? "6" : "7");
                        mMap.put("isOpenBook", isOpenBook ? "0" : "1");
                        if (isOpenBook) {
                            LogManager.getInstance().reportChapterError(mMap);
                        } else {
                            ReportManager.report(ReportField.OPEN_BOOK, mMap);
                        }
                    }
                }
            }
        }
        // This event is sent for every nonzero code, whether or not the failure was reported
        // above.
        ArrayMap<String, String> addPoint = new ArrayMap<String, String>();
        addPoint.put("reason", String.valueOf(errorCode));
        addPoint.put("bookid", bookId2);
        addPoint.put("bookname", bookPath);
        BEvent.event("open_error", addPoint);

        if (!TextUtils.isEmpty(sTipMsg)) {
            APP.showToast(sTipMsg);
        }
    }

    public static void startAutoReadOf(BookBrowserFragment fragment) {
        fragment.startAutoRead();
    }

    /**
     * Returns the window it stores, so a caller can assign and use it in one expression.
     */
    public static AbsWindow setCurrentWindow(BookBrowserFragment fragment, AbsWindow window) {
        fragment.currentWindow3 = window;
        return window;
    }

    public static void showFooterErrorOf(BookBrowserFragment fragment, ListView lv, View v, String msg) {
        fragment.showFooterError(lv, v, msg);
    }

    public static BookBrowserAudioLayout audioLayoutOf(BookBrowserFragment fragment) {
        return fragment.audioLayout;
    }

    public static void refreshReaderOf(BookBrowserFragment fragment) {
        fragment.refreshReader();
    }

    /**
     * Returns null when the switch for this position is off. Only a READ_END view is attached to
     * the bottom view; views for other positions come back unattached.
     */
    private IAdView addAdView(AdProxy adProxy, String adPostion, ViewGroup bookBottomView) {
        if (!AdUtil.isSwitchAd(adProxy, adPostion)) {
            return null;
        }
        IAdView adView = adProxy.getAdView(adPostion, getActivity(), getHandler());
        if (adView != null && "READ_END".equals(adPostion)) {
            View view = (View) adView;
            // The fixed id lets the bottom ad view be found again inside the bottom view.
            view.setId(R.id.id_ad_type_read_bottom);
            bookBottomView.addView(view);
        }
        return adView;
    }

    private Runnable createAutoReadTask(final WindowBase windowBase) {
        return new Runnable() {
            @Override
            public void run() {
                // The window closes before the checks, so a refused start still leaves it closed.
                windowBase.closeWithoutAnimation();
                // Auto read is refused in two-page and vertical modes, with only a toast.
                if (layoutCore.isTwoPage()) {
                    APP.showToast(APP.getString(R.string.double_flip_not_import_autoreading));
                } else if (bookProvider.isVerticalMode()) {
                    APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
                } else {
                    try {
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                        BEvent.event("auto_flip", map);
                    } catch (Exception e) {
                    }
                    TaskMgr.getInstance().addFeatureTask(11);
                    WindowUtil.remindAutoScroll();

                    // The float view is disabled while scrolling; quitAutoRead enables it again.
                    if (getKnowledgeFloatView(BookBrowserFragment.this) != null) {
                        getKnowledgeFloatView(BookBrowserFragment.this).setEnabled(false);
                        getKnowledgeFloatView(BookBrowserFragment.this).touchArea.setEnabled(false);

                    }

                    layoutCore.onTryStartAutoScroll();


                    ((BookBrowserPresenter) presenterOf(BookBrowserFragment.this)).removePendantView();
                }
            }
        };
    }

    private void insertChapPageAdv() {
        LOG.D("chapad2", "insertChapPageAdv mIsChapPageAdvInserted: " + isChapPageAdvInserted);
        // Inserts at most once per fragment, and only after the book item is available.
        if (!isChapPageAdvInserted && bookProvider != null && bookProvider.getBookItem() != null) {
            // The flag is set before insert, so a repeat call stays a no-op even if insert throws.
            isChapPageAdvInserted = true;
            ChapPageAdvInserter r = new ChapPageAdvInserter(layoutCore, bookProvider.getBookItem().mBookID);
            r.insert();
            return;
        }
        LOG.D("chapad2", "insertChapPageAdv not valid, so return");
    }

    /**
     * Open failed: marks the failure and leaves the reader.
     */
    private final void exitWithOpenFail(boolean formatNotSupported) {
        // Code 4 and code 1 match the unsupported-format and generic cases in showOpenError.
        setOpenFail(formatNotSupported ? 4 : 1);
        finish();
    }

    public static void updateReadStateOf(BookBrowserFragment fragment) {
        fragment.updateReadState();
    }

    public static boolean isBuyInProgress(BookBrowserFragment fragment) {
        return fragment.buyInProgress;
    }

    public static FragmentPresenter presenterFrom(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static FragmentPresenter presenterOfFragment(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static void handleWindowActionOf(BookBrowserFragment fragment, int action) {
        fragment.handleWindowAction(action);
    }

    private Bundle buildBookDetailBundle(int chapterIndex, int catalogIndex, int curPage, int pageCount, boolean isHeadBackward, boolean isBackWard) {
        // Returns null when there is no detail data, the book is not open, or the activity is gone
        // or finishing.
        if (bookDetailData == null || layoutCore == null || !layoutCore.isBookOpened() || getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("catalog_index", catalogIndex);
        bundle.putInt("chapter_index", chapterIndex);
        if (layoutCore != null) {
            // Takes a catalog index of -1, unlike the calls below, which pass the current catalog
            // index.
            bundle.putInt("catalog_first_chapter_num", layoutCore.getChapterCountByCatalogIndexThreadSafety(-1));
            bundle.putBoolean("is_catalog_tail", layoutCore.isCatalogTailThreadSafety(catalogIndex, chapterIndex));
            bundle.putBoolean("is_catalog_first", layoutCore.isCatalogFirstThreadSafety(catalogIndex, chapterIndex));
            bundle.putInt("is_chapter_sub_index", layoutCore.getChapterSubIndexThreadSafety(catalogIndex, chapterIndex));
        }
        bundle.putInt("page_index", curPage);
        // isHeadBackward is stored under "is_chapter_last_page" and isBackWard under
        // "is_next_flip".
        bundle.putBoolean("is_chapter_last_page", isHeadBackward);
        bundle.putBoolean("is_next_flip", isBackWard);
        bundle.putInt("page_count", pageCount);
        bundle.putString("book_detail_data", bookDetailData);
        // Measured size, system bar and edge width are added only when a book view exists. The
        // edge width also needs real-book mode and a changer.
        if (bookView != null) {
            bundle.putInt("book_measure_width", bookView.getMeasuredWidth());
            bundle.putInt("book_measure_height", bookView.getMeasuredHeight());
            bundle.putBoolean("book_enable_show_system_bar", ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
            if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && changer != null) {
                bundle.putInt("book_edge_width", changer.getBookSideWidth());
            }
        }
        bundle.putBoolean("isPatch", true);
        int mode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        // The screen direction setting is stored under the key "screen_duration".
        int duration = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
        bundle.putBoolean("is_auto_scrolling", layoutCore.mIsAutoScrolling);
        bundle.putInt("book_effect_mode", mode);
        bundle.putInt("screen_duration", duration);
        bundle.putBoolean("is_playing_tts", ttsController != null && ttsController.isPlaying());
        bundle.putBoolean("is_vlayout", isVerticalLayout());
        return bundle;
    }

    private final void closeTxtReader() {
        activity.finishReader();
    }

    private void sendGoldSentenceRefresh() {
        Intent intent = new Intent("ACTION_REFRESH_GOLD_SENTENCE_CARD");
        // Reads the static BookNavigator fields as they are at send time. source is sent as
        // chapterStart and extraD as chapterEnd.
        intent.putExtra("bookId", BookNavigator.bookId);
        intent.putExtra("chapterId", BookNavigator.chapterId);
        intent.putExtra("chapterStart", BookNavigator.source);
        intent.putExtra("chapterEnd", BookNavigator.extraD);
        ActionManager.sendBroadcast(intent);
    }
}
