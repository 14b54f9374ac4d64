package com.torbedor.iReader.read.ui;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.GestureDetector;
import android.widget.FrameLayout;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.knowledge.widget.KnowledgeFloatView;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import java.util.ArrayList;
import java.util.Map;
import app.core.AdPageListener;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookDownloadManager;
import app.core.BookMarkManager;
import app.core.BookPathUtil;
import app.core.BookRelationStore;
import app.core.ChapPackObserver;
import app.core.ChapterPaidChecker;
import app.core.FeeManager;
import app.core.LogManager;
import app.core.ObservedSource;
import app.core.StringUtil;
import app.core.TtsController;
import app.core.UrlLauncher;
import app.core.VipUrlConfig;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {
    public SystemBarTintManager systemBarTintManager;
    public boolean isOpenBook;
    public boolean buyInProgress;
    public TtsController ttsController;
    public String bookPath;
    public ReadMenu_Bar readMenuBar;
    public JNIDividePageCallback dividePageCallback;
    public KnowledgeFloatView knowledgeFloatView;
    public GestureDetector gestureDetector;
    public BookView bookView;
    public FrameLayout frameLayout;
    public long lastTime;
    public boolean autoOrderFlag;
    public boolean singleButtonDialog;
    public int chapterOffset;
    public float touchOffset;
    public Rect visibleRect;
    public BookHighLight highLight;
    public long loadStartTime;
    public String bookId;
    public String bookId2;
    public int pageIndex;
    public Activity_BookBrowser_TXT activity;
    public boolean flagLived;
    public BookContext bookProvider;
    public GuideUI guideUi;
    public LayoutCore layoutCore;
    public int lastChapterIndex2 = -1;
    public int lastChapterIndex3 = -1;
    public boolean isDrawerOpen = false;
    public boolean drmDialogShown = false;
    public boolean chapterLocked = false;
    public boolean hasPendingLoad = false;
    public int lastChapterIndex = Integer.MIN_VALUE;
    public int lastChapterMark = Integer.MIN_VALUE;
    public ArrayMap<String, String> extraParams = new ArrayMap<>();

    /**
     * Handles the result of a chapter-pack purchase for serialized books only. Results whose obj
     * is not a ChapPackFeeInfo are ignored.
     */
    private void handleChapPackBuyResult(Message m) {
        if (!isSerializedBook()) {
            return;
        }
        Object obj = m.obj;
        if (obj == null || !(obj instanceof ChapPackFeeInfo)) {
            return;
        }
        ChapPackFeeInfo info = (ChapPackFeeInfo) obj;
        // A start index past the end index is treated as a failed purchase. The pack order is
        // reopened only when the catalog has at least one chapter and the start index lies within
        // it.
        if (info.startIndex > info.endIndex) {
            APP.showToast(APP.getResources().getString(com.vellelor.iReaderFree.R.string.chap_download_buy_fail));
            int totalChap = layoutCore.getCatalogCount();
            if (totalChap >= 1 && info.startIndex <= totalChap) {
                // The window with this id is dismissed only if it is showing, before the pack
                // order is opened again at position 0.
                if (mControl != null && mControl.isShowing(900000008)) {
                    mControl.dissmiss(900000008);
                }
                openPackOrder(0, true);
            }
            return;
        }
        // true when no chapter of the bought ranges needs a download
        boolean sure = false;
        try {
            String assetInfo = info.assetInfo;
            String[] arr;
            if (!StringUtil.isEmpty(assetInfo)) {
                // assetInfo is a comma-separated list of "start-end" chapter ranges. Entries that
                // do not split into exactly two parts are skipped.
                arr = assetInfo.split(",");
                int length = arr.length;
                for (int i = 0; i < length; i++) {
                    String r = arr[i];
                    String[] rs = r.split("-");
                    if (rs.length != 2) {
                        continue;
                    }
                    int end = Integer.parseInt(rs[1].trim());
                    // Ranges that end before the purchase start are skipped entirely. A range that
                    // overlaps the start is clipped to begin at it. For example, with "3-5,8-9"
                    // and startIndex 4, chapters 4, 5, 8 and 9 are checked. The end is not clipped
                    // to info.endIndex.
                    if (end < info.startIndex) {
                        continue;
                    }
                    int start = Integer.parseInt(rs[0].trim());
                    if (start <= end) {
                        if (start <= info.startIndex) {
                            start = info.startIndex;
                        }
                        for (int j = start; j <= end; j++) {
                            // Range numbers are 1-based, while needDownload takes a 0-based index,
                            // so chapter j is checked as j - 1. The first chapter that needs a
                            // download ends both loops.
                            if (((ChapterPaidChecker) bookProvider).needDownload(j - 1)) {
                                sure = true;
                                break;
                            }
                        }
                    }
                    if (sure) {
                        break;
                    }
                }
                // Up to here, sure means "some chapter needs a download". It is inverted here, so
                // an empty assetInfo skips this and leaves sure false.
                sure = !sure;
            }
        } catch (Exception e) {
            // A non-numeric range, or a provider that is not a ChapterPaidChecker, lands here.
            // That also falls through to downloading the pack.
            sure = false;
        }
        if (sure) {
            if (mControl != null && mControl.isShowing(900000008)) {
                mControl.dissmiss(900000008);
            }
            openPackOrder(0, true);
        } else {
            // Reached when a chapter still needs downloading, assetInfo was empty, or parsing
            // failed.
            BookDownloadManager.getInstance().orderChapPack(1, "", info, getChapPackDownloadObserver(), getChapPackDownloadListener());
        }
    }

    private final void openChapterNoAnim(int index, int chapOffs) {
        openBookChapter(index, chapOffs, false);
    }

    /**
     * The tap point is 100 px in from the bottom-right corner of the view. The fixed (100, 100)
     * point is used when the view is missing or not yet laid out.
     */
    private void nextPageAtCenter() {
        if (bookView != null && bookView.getWidth() != 0 && bookView.getHeight() != 0) {
            layoutCore.onNextPage(bookView.getWidth() - 100, bookView.getHeight() - 100);
        } else {
            layoutCore.onNextPage(100, 100);
        }
    }

    public static void callRunPendingTask(BookBrowserFragment fragment) {
        fragment.runPendingTask();
    }

    /**
     * Returns the flag it was given, so the call can be used inside an expression.
     */
    public static boolean setAutoOrderFlag(BookBrowserFragment fragment, boolean flag) {
        fragment.autoOrderFlag = flag;
        return flag;
    }

    public static FragmentPresenter getPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static FragmentPresenter presenterOf(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static FragmentPresenter accessPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    /**
     * The per-book counter is incremented on every call with b false, whether or not the guide is
     * shown.
     */
    private void showCircleGuide(boolean b) {
        if (b) {
            return;
        }
        int count = SPHelper.getInstance().getInt("circle_recent_count" + bookProvider.getBookItem().mBookID, 0);
        SPHelper.getInstance().setInt("circle_recent_count" + bookProvider.getBookItem().mBookID, ++count);

        // With the menu already showing, the guide is posted at once without consulting
        // GuideUtil.needShowGuide.
        if (mControl.hasShowMenu()) {
            if (guideUi == null) {
                guideUi = new GuideUI();
            }
            guideUi.postShow(getActivity(), frameLayout, "guide_idea_circel_communication");

        } else {
            if (!GuideUtil.needShowGuide("guide_idea_circel_communication", 1001)) {
                return;
            }

            // Otherwise the menu is opened first, and the guide is posted 300 ms later so that it
            // appears over the opened menu.
            showMenu();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BookBrowserFragment.getGuideUI(BookBrowserFragment.this) == null) {
                        BookBrowserFragment.setGuideUI(BookBrowserFragment.this, new GuideUI());
                    }
                    BookBrowserFragment.getGuideUI(BookBrowserFragment.this).postShow(BookBrowserFragment.this.getActivity(),
                            BookBrowserFragment.getFrameLayout(BookBrowserFragment.this), "guide_idea_circel_communication");
                }
            }, 300L);
        }
    }

    /**
     * For auto-ordered serialized books, the chapter is ordered without a dialog. Every other DRM
     * error shows a dialog whose buttons depend on dr.mStatus.
     */
    private void handleDrmError(DrmResultInfo dr) {
        APP.hideProgressDialog();
        if (isSerializedBook() && FeeManager.isAutoOrderBook(dr.bookId)) {
            ChapPackObserver packObserver = new ChapPackObserver() {

                @Override
                public void update(ObservedSource observedSource, boolean result, Object obj) {
                    APP.hideProgressDialog();
                    // On success, a book that is not yet readable is reopened. Otherwise the
                    // reader jumps to the ordered chapter.
                    if (result) {
                        if (!BookBrowserFragment.isReadableState(BookBrowserFragment.this)) {
                            BookBrowserFragment.reopenBook(BookBrowserFragment.this);
                        } else {
                            if (bookProvider != null && bookProvider.getBookItem() != null) {
                                BookBrowserFragment.jumpToChapter(BookBrowserFragment.this, bookProvider.getBookItem().mBookID, dr.chapterId, true);
                            } else {
                                BookBrowserFragment.setChapterName(BookBrowserFragment.this, "MSG_BOOKOPEN_DRM_ERROR_NEED_BUY.isAutoOrder");
                                BookBrowserFragment.scrollToPosition(BookBrowserFragment.this, dr.bookId, dr.chapterId, false);
                                checkChapterFee(dr.chapterId);
                            }
                        }
                    } else {
                        // On failure, auto-scroll is stopped and the engine is told the chapter
                        // download did not finish.
                        layoutCore.onStopAutoScroll();
                        layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            };
            LogManager.getInstance().d("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + dr.bookId + ",chapter=" + dr.chapterId);
            BookDownloadManager.getInstance().orderChapter(dr.bookId, dr.chapterId, packObserver, false);
            return;
        }
        // Falls back to the generic invalid-user DRM text when the server message is empty.
        String msg = StringUtil.isEmpty(dr.msg) ? getString(com.vellelor.iReaderFree.R.string.tip_openbook_fail_drm_usr_invalid) : dr.msg;
        final ActivityBase activity = (ActivityBase) getActivity();
        activity.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventId, Object obj) {
                // For statuses other than 1, 3 and 4, event 13 is the "read" action. The remaining
                // statuses with event 13 fall through to the VIP page below.
                if (eventId == 13) {
                    if (1 != dr.mStatus && 4 != dr.mStatus && 3 != dr.mStatus) {
                        Map<String, String> p = new ArrayMap<>();
                        p.put("page_type", "reading");
                        p.put("page_key", getBookId());
                        p.put("page_name", getBookName());
                        p.put("cli_res_type", "read");
                        p.put("cli_res_id", String.valueOf(dr.msgType));
                        p.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(p, true, null);
                        if (BookBrowserFragment.checkBookOpen(BookBrowserFragment.this)) {
                            // Serialized books are reopened from position (0, 0). A book of
                            // default type 5 is downloaded instead.
                            String pos = core.createPosition(0, 0, false);
                            if (pos != null) {
                                bookProvider.setOpenBookPosition(pos);
                            }
                            BookBrowserFragment.reopenBook(BookBrowserFragment.this);
                        } else if (bookProvider.getDefaultBookType() == 5) {
                            BookBrowserFragment.getTextActivity(BookBrowserFragment.this).downloadBook(bookProvider.getBookItem().mBookID, bookPath);
                        }
                        return;
                    }
                }
                if (eventId == 13) {
                    Map<String, String> p = new ArrayMap<>();
                    p.put("page_type", "reading");
                    p.put("page_key", getBookId());
                    p.put("page_name", getBookName());
                    p.put("cli_res_type", "buy_vip");
                    p.put("cli_res_id", String.valueOf(dr.msgType));
                    p.put("cli_res_name", "drm弹窗");
                    BEvent.clickEvent(p, true, null);
                    BookBrowserFragment.setBrightnessAdjusting(BookBrowserFragment.this, true);
                    if (BookBrowserFragment.checkBookOpen(BookBrowserFragment.this)) {
                        BookBrowserFragment.setPendingPageIndex(BookBrowserFragment.this, dr.chapterId);
                    }

                    String url;
                    // Status 4 leads to the SVIP page, and every other status to the regular VIP
                    // page.
                    if (4 == dr.mStatus) {
                        url = Util.pinUrlParam(URL.appendURLParamNoSign(VipUrlConfig.SVIP_PAGE_URL), "pk=svip&pca=reading");
                    } else {
                        url = Util.pinUrlParam(URL.appendURLParamNoSign(VipUrlConfig.VIP_PAGE_URL), "pk=CLI_my_vip&pca=reading");
                    }
                    UrlLauncher.startWebImmediate(getActivity(), url, false, false);
                } else if (eventId == 11 && !BookBrowserFragment.isPageScrolling(BookBrowserFragment.this)) {
                    Map<String, String> p = new ArrayMap<>();
                    p.put("page_type", "reading");
                    p.put("page_key", getBookId());
                    p.put("page_name", getBookName());
                    p.put("cli_res_type", "buy");
                    p.put("cli_res_id", String.valueOf(dr.msgType));
                    p.put("cli_res_name", "drm弹窗");
                    BEvent.clickEvent(p, true, null);
                    // With no network (type -1), failure code 10 is reported. The reader closes if
                    // the book cannot be read.
                    if (Device.getNetType() == -1) {
                        BookBrowserFragment.sdk_applyOpenBookFail(BookBrowserFragment.this, 10);
                        if (!BookBrowserFragment.checkBookOpen(BookBrowserFragment.this) || !BookBrowserFragment.isReadableState(BookBrowserFragment.this)) {
                            finish();
                        }
                        return;
                    }
                    BookBrowserFragment.setFontMenuOpen(BookBrowserFragment.this, true);
                    if (BookBrowserFragment.checkBookOpen(BookBrowserFragment.this)) {
                        BookBrowserFragment.setPendingPageIndex(BookBrowserFragment.this, dr.chapterId);
                        // Cancelling the order progress dialog closes the reader only when the
                        // book is not readable.
                        APP.showProgressDialog(APP.getString(com.vellelor.iReaderFree.R.string.loading_order), new BookDownloadManager.CancelCallback() {
                            @Override
                            public void onCancel(Object obj) {
                                super.onCancel(obj);
                                if (!BookBrowserFragment.isReadableState(BookBrowserFragment.this)) {
                                    finish();
                                }
                            }
                        }, null);
                        LogManager.getInstance().d("chapFee,handleDrmErrorNeedBuy,showDialog,bookId=" + dr.bookId + ",chapter=" + dr.chapterId);
                        BookDownloadManager.getInstance().orderChapter(dr.bookId, dr.chapterId, null, false);
                    } else {
                        BookBrowserFragment.setWaiting(BookBrowserFragment.this, true);
                        if (bookProvider != null && bookProvider.getBookItem() != null) {
                            String url = "iReaderEpub://book?bookid=" + bookProvider.getBookItem().mBookID;
                            BookBrowserFragment.getBookDetailLauncher(BookBrowserFragment.this).openBookDetail(getActivity(), bookProvider, url);
                        }

                    }
                } else {
                    // Event 11 while the page is scrolling is logged as "know". Every other event
                    // is logged as "cancel". Both then share the cleanup below.
                    if (eventId == 11 && BookBrowserFragment.isPageScrolling(BookBrowserFragment.this)) {
                        Map<String, String> p = new ArrayMap<>();
                        p.put("page_type", "reading");
                        p.put("page_key", getBookId());
                        p.put("page_name", getBookName());
                        p.put("cli_res_type", "know");
                        p.put("cli_res_id", String.valueOf(dr.msgType));
                        p.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(p, true, null);
                    } else {
                        Map<String, String> p = new ArrayMap<>();
                        p.put("page_type", "reading");
                        p.put("page_key", getBookId());
                        p.put("page_name", getBookName());
                        p.put("cli_res_type", "cancel");
                        p.put("cli_res_id", String.valueOf(dr.msgType));
                        p.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(p, true, null);
                    }
                    if (!BookBrowserFragment.checkBookOpen(BookBrowserFragment.this) || !BookBrowserFragment.isReadableState(BookBrowserFragment.this)) {
                        finish();
                    }
                    if (ttsController != null) {
                        // Reading aloud is stopped with the fee reason, because the chapter cannot
                        // be read without payment.
                        ttsController.stopAndRecord(BID.TTSStopBy.fee, true);
                    }
                    if (BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this) != null && BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).isShown()) {
                        BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).refreshChapUI();
                    }

                }
            }
        });
        String cancelText = getString(com.vellelor.iReaderFree.R.string.btn_cancel);
        String dialogMsg = getString(com.vellelor.iReaderFree.R.string.drm_error_dialog_positive);
        // Reset on every call so a single-button state from an earlier dialog is not carried over.
        // Only status 3 sets it.
        singleButtonDialog = false;
        String leftText = "";
        String rightText;

        // Status 1 and 4 get their own right button. Status 3 gets one button and a different
        // message. Open books and magazines get no right button, and anything else offers free
        // reading.
        if (1 == dr.mStatus) {
            rightText = getString(com.vellelor.iReaderFree.R.string.drm_error_dialog_neutral);
            leftText = cancelText;
        } else if (4 == dr.mStatus) {
            rightText = getString(com.vellelor.iReaderFree.R.string.drm_error_dialog_neutral1);
            leftText = cancelText;
        } else if (3 == dr.mStatus) {
            dialogMsg = getString(com.vellelor.iReaderFree.R.string.drm_error_dialog_single_btn);
            singleButtonDialog = true;
            rightText = "";
        } else if (isOpenBook || bookProvider.getBookItem().isMagazine()) {
            rightText = "";
            leftText = cancelText;
        } else {
            rightText = getString(com.vellelor.iReaderFree.R.string.drm_error_dialog_free_read);
            leftText = cancelText;
        }

        Map<String, String> p = new ArrayMap<>();
        p.put("page_type", "reading");
        p.put("page_key", getBookId());
        p.put("page_name", getBookName());
        p.put("cli_res_type", "expose");
        p.put("cli_res_id", String.valueOf(dr.msgType));
        p.put("cli_res_name", "drm弹窗");
        // The exposure event is sent before the dialog is shown.
        BEvent.showEvent(p, true, null);

        activity.getAlertDialogController().showDialog(activity, msg, getString(com.vellelor.iReaderFree.R.string.ask_tital), leftText, rightText, dialogMsg, true, false);
    }

    private final void onHighLightClick(int keyId) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        // The highLight field is overwritten with the query result, so it becomes null when no
        // highlight matches keyId.
        if ((highLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId)) == null) return;
        // The window is anchored on the corners of visibleRect and is skipped while that rect is
        // null.
        if (visibleRect != null) {
            TwoPointF points = new TwoPointF();
            points.mPoint1 = new PointF(visibleRect.left, visibleRect.top);
            points.mPoint2 = new PointF(visibleRect.right, visibleRect.bottom);
            showHighlightWindow(points, true, true);
        }
    }

    private void clearBookRelationCache(int position) {
        // Each position clears every relation key for bookId2 except one. Position 3 keeps tts, 2
        // keeps AI, and 1 keeps player. Position 0 also clears the plain "bookRelation" key, and
        // any other value clears nothing.
        if (position == 3) {
            BookRelationStore.getInstance().setInt("bookRelation_player" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_AI" + bookId2, 0);
        } else if (position == 2) {
            BookRelationStore.getInstance().setInt("bookRelation_player" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_tts" + bookId2, 0);
        } else if (position == 1) {
            BookRelationStore.getInstance().setInt("bookRelation_AI" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_tts" + bookId2, 0);
        } else if (position == 0) {
            BookRelationStore.getInstance().setInt("bookRelation" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_player" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_AI" + bookId2, 0);
            BookRelationStore.getInstance().setInt("bookRelation_tts" + bookId2, 0);
        }
    }

    private void saveBookMarks(ArrayList<BookMark> bookMarks) {
        int itemType = bookProvider.getBookItem().mType;
        // Item types 3 and 4 never sync marks, and neither does a book whose key is blank.
        if (itemType == 3 || itemType == 4) {
            return;
        }
        String bookPath2 = BookPathUtil.getBookKey(bookProvider.getBookItem());
        if (StringUtil.isBlank(bookPath2)) {
            return;
        }
        ArrayList<String> oldFilePaths = new ArrayList<>();
        // A null list is treated as empty, so syncMarks still runs with no mark keys.
        int count = bookMarks == null ? 0 : bookMarks.size();
        for (int i = 0; i < count; i++) {
            oldFilePaths.add(BookPathUtil.getMarkKey(bookPath2, bookMarks.get(i).mPositon));
        }
        BookMarkManager bookMarkManager = BookMarkManager.getInstance();
        bookMarkManager.syncMarks(1, bookPath2, oldFilePaths);
    }

    public static KnowledgeFloatView getKnowledgeFloatView(BookBrowserFragment fragment) {
        return fragment.knowledgeFloatView;
    }

    public static FragmentPresenter peekPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static FragmentPresenter fetchPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    /**
     * Reports whether the book is serialized.
     */
    public static boolean checkBookOpen(BookBrowserFragment fragment) {
        return fragment.isSerializedBook();
    }

    public static boolean isFlagLived(BookBrowserFragment fragment) {
        return fragment.flagLived;
    }

    private void openChapterAt(int chapter) {
        saveHighlightColor(chapter, true);
    }

    private boolean isBookUnavailable() {
        // A closed provider, a book with mBookOverStatus 1, or a book id of 0 all count as
        // unavailable.
        return bookProvider == null || bookProvider.getBookItem() == null || bookProvider.isClosed() ||
                bookProvider.getBookItem().mBookOverStatus == 1 ||
                bookProvider.getBookItem().mBookID == 0;
    }

    private final void showLongPressTip() {
        // The tip is shown at most three times. The counter is saved only when the tip is shown,
        // so it stays at 3 afterwards.
        int tipCount = SPHelperTemp.getInstance().getInt("SCROLL_LONG", 0) + 1;
        if (tipCount <= 3) {
            APP.showToast(com.vellelor.iReaderFree.R.string.tip_no_longpress_on_scroll);
            SPHelperTemp.getInstance().setInt("SCROLL_LONG", tipCount);
        }
    }

    private void onMultiWindowChanged() {
        // Only acts while a window is showing.
        if (mControl != null && mControl.hasShowWindow()) {
            mControl.resetByMultiWindow(isImmersiveMode());
            mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
            // When the config hides the system bar, the bars are forced visible here. Outside
            // multi-window mode the fixed menu head height is used as padding; inside it, the
            // padding comes from applyBarPadding.
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && readMenuBar != null) {
                SystemBarUtil.setSystemBarEnabled(systemBarTintManager, true);
                activity.showSystemStatusBar();
                if (!APP.isInMultiWindowMode) {
                    readMenuBar.setBarPadding(IMenu.MENU_HEAD_HEI);
                } else {
                    applyBarPadding(readMenuBar);
                }
            }
        }
    }
}
