package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.serializedEpub.bean.ChargingInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.FeePreInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowReadFontList;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.iReader.voice.entity.Relation;
import com.torbedor.report.report.ReportField;
import app.core.BookDownloadManager;
import app.core.TtsController;
import app.core.DownloadCenter;
import app.core.Notifier;
import app.core.BookDownloader;
import app.core.FeeManager;
import app.core.StringUtil;
import app.core.AppStateUtil;
import app.core.ChapterLoader2;
import app.core.BookContext;
import app.core.JSCallbackManager;
import app.core.IdeaDialog;
import app.core.BookNavigator;
import app.core.OtherPagesController;
import app.core.ChapterCache;
import app.core.BookBrowserPresenter;
import app.core.ReportManager;
import app.core.ChapterPaidChecker;
import app.core.LogManager;
import app.core.ReportHelper;
import app.core.StringResources;
import app.core.ChapterDownloadManager;
import app.core.DownloadUtil;
import app.core.PageTurnHelper;
import app.core.ChapterNotePanel;
import app.core.ObservedSource;
import app.core.PubResRequest;
import app.core.AdPageListener;
import app.core.ChapPackObserver;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    public ConfigChanger configChanger;
    public HighLighter highLighter;
    public GalleryManager galleryManager;
    public boolean isOpenBook;
    public boolean isRefreshingCatalog;
    public boolean isFromShelf;
    public String openFrom;
    public TtsController ttsController;
    public TWSManager twsManager;
    public boolean skipTtsStop;
    public BookDownloader bookBrowseHelper;
    public PageTurnHelper pageTurnHelper;
    public IAdPosManager adPosManager;
    public boolean isSilentFeeTask;
    public String bookPath;
    public View.OnKeyListener keyListener;
    public ReadMenu_Bar readMenuBar;
    public WindowWebView webWindow;
    public OtherPagesController otherPagesController;
    public GestureDetector gestureDetector;
    public ChapterCache chapterCache;
    public BookView bookView;
    public IdeaDialog ideaDialog;
    public Relation relation;
    public boolean isAIRead;
    public ChapterNotePanel chapterNotePanel;
    public boolean isFirstResume;
    public int adCount;
    public JNIAdItem adItem;
    public boolean isPaused;
    public boolean needReload;
    /**
     * Holds the chapter whose download the user is waiting for, or -1 for none.
     */
    public int pageIndex;
    public float touchDownX;
    public boolean isLongPress;
    public boolean isMenuShowing;
    public Rect touchRect;
    public boolean isGuideShown;
    public BookHighLight bookHighLight;
    public long lastClickTime;
    public float pageOffset;
    public boolean isNightMode;
    public String chapterName;
    public String bookTitle;
    public String chapFolderPath;
    public int openFailCount;
    public WindowReadFontList fontListWindow;
    public Activity_BookBrowser_TXT activity;
    public boolean isTouching;
    public View rootView;
    public boolean isScrolling;
    public ChapterLoader2 autoScrollController;
    public boolean isAddedToShelf;
    public boolean isWindowVisible;
    public BookContext bookProvider;
    public IReadWidget readWidget;
    public GuideUI guideUi;
    public String reFeeUrl;
    public boolean isSelecting;
    public LayoutCore layoutCore;
    /**
     * -1 until measured; case 90066 falls back to display metrics while this is 0 or less.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    public Time readTime = new Time();
    public boolean isCancelled = false;
    public MotionEvent downEvent = null;
    public MotionEvent lastMotionEvent = null;
    public MotionEvent lastMotionEvent2 = null;
    public ArrayMap<String, String> paramMap = new ArrayMap<>();
    public boolean hasPendingLoad = false;
    public boolean hasOpenError = false;
    /**
     * Chapter index used when requesting a token in case 413. Case -119 resets it to -1, and a
     * value below 1 means no request is made.
     */
    public int currentChapterIndex3 = -1;
    /**
     * Stays -1 until set. Download progress in case 121 is shown only for values above 0.
     */
    public int lastChapIndex = -1;
    public boolean hasPendingTts = false;
    public boolean isTtsPaused = false;
    public boolean isAdShowing = false;

    /**
     * Cancel handler for the chapter progress dialog. The object passed in must be the download
     * key string. It stops auto-scroll and reports the chapter load as failed.
     */
    public class AutoScrollCancelListener implements APP.ProgressCancelListener {

        @Override
        public void onCancel(Object m) {
            ChapterDownloadManager.getInstance().removeDownload((String) m);
            BookBrowserFragment.this.layoutCore.onStopAutoScroll();
            BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dispatches messages by their what code and returns true when a message is consumed.
        // Codes 615 and 625, and any code not matched here, go to the base class.
        switch (msg.what) {
            case -119:
                APP.hideProgressDialog();
                APP.showToast(getResources().getString(com.vellelor.iReaderFree.R.string.chapter_page_load_error));
                // Only an open attempt started by case 413 (hasOpenError) is finished here. The
                // fragment closes unless it holds a serialized book that is already open.
                if (hasOpenError) {
                    hasOpenError = false;
                    currentChapterIndex3 = -1;
                    // Same close rule as cases 405 and 406: a serialized book that is already open
                    // stays on screen.
                    if (!isSerializedBook() || !isOpenBook) {
                        finish();
                    }
                    return true;
                }
                break;
            case -114:
                bookProvider.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
                break;
            case 111:
                try {
                    if (isSerializedBook()) {
                        String epbkPathName = (String) msg.obj;
                        // Serialized book: an existing downloaded file means success. Before the
                        // book opens, a missing file reports an open failure and closes; after it
                        // opens, the missing file stops auto-scroll and reports the chapter load
                        // as failed.
                        if (!StringUtil.isEmpty(epbkPathName) && FILE.isExist(epbkPathName)) {
                            layoutCore.notifyDownLoadChapFinish(true);
                        } else if (!isOpenBook) {
                            finishWithFailure(9, null, "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::");
                            finish();
                        } else {
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                    } else {
                        int pos = PATH.getChapIDByChapPathName((String) msg.obj);
                        // Only the chapter the user is waiting for (pageIndex) is appended. For
                        // any other chapter, this break leaves the switch from inside the try, so
                        // refreshChapterFee and hideProgressDialog below are skipped.
                        if (pos != pageIndex) {
                            break;
                        }
                        // Cleared before appending, so a later completion or failure for the same
                        // chapter no longer matches the awaited one.
                        pageIndex = -1;
                        String fileName = PATH.getChapPathName(bookProvider.getBookItem().mBookID, pos);
                        LOG.E("LOG", "append chap:" + fileName);
                        ZLError error = new ZLError();
                        boolean isSucc = layoutCore.appendChap(fileName, bookProvider.getBookItem().mType, error);
                        layoutCore.notifyDownLoadChapFinish(isSucc);
                        // report failed appends, except error code 205
                        if (ReportHelper.shouldReport(bookPath) && !isSucc && error.code != 205) {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("book_id", getBookId());
                            params.put("bookPath", bookPath);
                            // The ".error" copy of the chapter is reported when one exists;
                            // otherwise the plain chapter path is.
                            params.put("chapPath", FILE.isExist(fileName + ".error") ? fileName + ".error" : fileName);
                            params.put("scene_reason_code", String.valueOf(error.code));
                            params.put("error_msg", "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::" + error.toString());
                            params.put("scene_reason", String.valueOf(4));
                            ReportManager.report(ReportField.OPEN_BOOK, params);
                        }
                    }
                    refreshChapterFee(-1);
                } catch (Exception e) {
                    LOG.e(e);
                }
                hideProgressDialog();
                break;
            case 112:
                // A failure for the awaited chapter shows a toast and clears pageIndex. Failures
                // for any other chapter post 118, which this handler consumes without action.
                if (PATH.getChapIDByChapPathName((String) msg.obj) == pageIndex) {
                    hideProgressDialog();
                    APP.showToast(getResources().getString(com.vellelor.iReaderFree.R.string.chapter_accept_fail));
                    pageIndex = -1;
                } else {
                    APP.sendEmptyMessage(118);
                }
                layoutCore.notifyDownLoadChapFinish(false);
                break;
            case 113:
                showCatalogWindow(true);
                hideProgressDialog();
                break;
            case 114:
                hideProgressDialog();
                APP.showToast(APP.getString(com.vellelor.iReaderFree.R.string.refresh_tip_error));
                break;
            case 117:
            case 118:
            case 363:
            case 450:
            case 1000:
            case 8000:
            case 8001:
            case 10110:
            case 90039:
            case 90040:
                // These codes are consumed without action, so they never reach the base class
                // handler.
                break;
            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(com.vellelor.iReaderFree.R.string.pack_accept_fail));
                break;
            case 121: {
                DOWNLOAD_INFO evt = (DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo");
                // Progress is shown only when a last chapter index above 0 is set; the initial -1
                // never matches.
                if (lastChapIndex > 0) {
                    String chapter = chapFolderPath + "/c-" + lastChapIndex + ".zycp";
                    // show progress only for chapters larger than 150K
                    if (evt != null && !TextUtils.isEmpty(evt.filePathName)
                            && evt.filePathName.endsWith(chapter) && evt.fileTotalSize > 150000) {
                        int downloadStatus = evt.downloadStatus;
                        if (downloadStatus == 1 || downloadStatus == 4) {
                            // Progress is fileCurrSize divided by one percent of fileTotalSize.
                            // For example, 150000 of 300000 bytes is 150000 / 3000 = 50%. The size
                            // check above keeps the divisor at 1500 or more.
                            APP.showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u56fe\u4e66 "
                                    + evt.fileCurrSize / (evt.fileTotalSize / 100) + "% ");
                        }
                    }
                }
                BookDownloader helper = bookBrowseHelper;
                if (helper != null) {
                    helper.notifyPathChanged(evt.filePathName);
                }
                break;
            }
            case 122: {
                BookDownloader helper = bookBrowseHelper;
                if (helper != null) {
                    helper.notifyProgressUpdate();
                }
                break;
            }
            case 123:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj)
                        + getResources().getString(com.vellelor.iReaderFree.R.string.download_complete));
                break;
            case 124: {
                BookDownloader helper = bookBrowseHelper;
                if (helper != null) {
                    helper.notifyPathChanged((String) msg.obj);
                }
                break;
            }
            case 141:
                if (isLoadingTextOrChapter()) {
                    refreshLayout2Helper();
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof Boolean && (Boolean) obj) {
                        layoutCore.setCatalogUpdated();
                    }
                    TWSManager manager = twsManager;
                    if (manager != null) {
                        manager.onChapterListLoadFinish(true);
                    }
                    bookProvider.getBookItem().mChapterCount = bookProvider.getChapterCount();
                }
                break;
            case 250:
                hideProgressDialog();
                APP.showToast(getResources().getString(com.vellelor.iReaderFree.R.string.chapter_accept_fail));
                pageIndex = -1;
                break;
            case 300:
                layoutCore.onRefreshPage(true);
                break;
            case 309: {
                HighLighter lighter = highLighter;
                if (lighter != null) {
                    BookContext provider = bookProvider;
                    if (provider != null) {
                        lighter.setBookMarks(provider.getBookMarkList());
                    }
                }
                break;
            }
            case 361:
                ChapterDownloadManager.getInstance().downloadChapter(msg.arg1, msg.arg2, 1);
                break;
            case 362: {
                // When getNetType returns -1 no download starts; a failure toast is shown and the
                // message is consumed.
                if (Device.getNetType() == -1) {
                    APP.showToast(com.vellelor.iReaderFree.R.string.chapter_accept_fail);
                    return true;
                }
                int bookId = bookProvider.getBookItem().mBookID;
                int chapId = (Integer) msg.obj;
                PATH.getChapPathName(bookId, chapId);
                // Marks the awaited chapter; cases 111, 112 and 250 compare against it or clear
                // it.
                pageIndex = chapId;
                ChapterDownloadManager.getInstance().setDownloadState(bookId, 1);
                // Any earlier download of this chapter is removed first, so the request starts
                // fresh. The returned key is what AutoScrollCancelListener removes on cancel.
                ChapterDownloadManager.getInstance().removeDownload(PATH.getChapPathName(bookId, chapId));
                String downloadKey = ChapterDownloadManager.getInstance().downloadChapter(bookId, chapId, 0);
                showProgressDialog(APP.getString(com.vellelor.iReaderFree.R.string.tip_book_chap_loading),
                        new AutoScrollCancelListener(), downloadKey);
                break;
            }
            case 405: {
                hideProgressDialog();
                // The fragment closes unless a serialized book is already open. TWS is notified
                // only for chapter numbers above 0.
                if (!isSerializedBook() || !isOpenBook) {
                    finish();
                }
                TWSManager manager = twsManager;
                if (manager != null) {
                    int arg1 = msg.arg1;
                    if (arg1 > 0) {
                        manager.setChapterLoading(arg1, false);
                        twsManager.onChapterDownloadFailed(msg.arg1);
                    }
                }
                break;
            }
            case 406:
                hideProgressDialog();
                if (isSerializedBook() && isOpenBook) {
                    break;
                }
                finish();
                break;
            case 410:
                bookProvider.onChapterListChanged();
                break;
            case 411:
                // The patch item is reloaded only when getLashAdTypeCur returns -1.
                if (layoutCore.getLashAdTypeCur() == -1) {
                    layoutCore.reloadChapterPatchItem(false);
                }
                break;
            case 413: {
                if (isFinishing()) {
                    return true;
                }
                BookContext provider = bookProvider;
                if (provider != null && provider.getBookItem() != null) {
                    // Both flags are set before the chapter check, so they stay set even when a
                    // serialized book returns early below.
                    hasOpenError = true;
                    hasPendingLoad = true;
                    int bookId = bookProvider.getBookItem().mBookID;
                    if (isSerializedBook()) {
                        // Serialized books need a chapter index of 1 or more before a token is
                        // requested. Other books are reopened through the epub URL instead.
                        if (currentChapterIndex3 < 1) {
                            return true;
                        }
                        APP.showProgressDialog(APP.getString(com.vellelor.iReaderFree.R.string.loading_order),
                                new BookDownloadManager.CancelCallback() {
                                    @Override
                                    public void onCancel(Object m) {
                                        super.onCancel(m);
                                        // Cancelling closes the fragment only while the book has
                                        // not opened yet.
                                        if (!BookBrowserFragment.isOpened(BookBrowserFragment.this)) {
                                            BookBrowserFragment.this.finish();
                                        }
                                    }
                                }, null);
                        LogManager.getInstance()
                                .log("chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId=" + bookId + ",chapter=" + currentChapterIndex3);
                        BookDownloadManager.getInstance().requestChapterToken(bookId, currentChapterIndex3, new ChapPackObserver() {
                            @Override
                            public void update(ObservedSource source, boolean finished, Object data) {
                                APP.hideProgressDialog();
                                if (!BookBrowserFragment.isOpened(BookBrowserFragment.this)) {
                                    // After the token reply, opening is restarted only if the book
                                    // is not open yet; an already open book is left as it is.
                                    BookBrowserFragment.restartOpen(BookBrowserFragment.this);
                                }
                            }
                        }, false);
                        break;
                    }
                    String url = "iReaderEpub://book?bookid=" + bookId;
                    pageTurnHelper.openUrl(getActivity(), bookProvider, url);
                    break;
                }
                return true;
            }
            case 451: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_RestMinder.class);
                BookContext provider = bookProvider;
                if (provider != null && provider.getBookItem() != null) {
                    intent.putExtra("bname", bookProvider.getBookItem().mName);
                    intent.putExtra("bid", bookProvider.getBookItem().mBookID);
                }
                startActivity(intent);
                getHandler().removeMessages(451);
                long restMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (restMindTime > 0L) {
                    // The reminder interval is stored in minutes. For example, 45 becomes 45 *
                    // 60000 = 2,700,000 ms. Removing pending messages first keeps at most one
                    // reminder queued, and a value of 0 or less stops the repeat.
                    getHandler().sendEmptyMessageDelayed(451, restMindTime * 60000L);
                }
                break;
            }
            case 600:
                JSCallbackManager.getInstance().setIJSReOrderCallbk(urlChangeListener);
                // When TTS is not playing and the fragment is stopped or the book view is
                // disabled, the fee task is cancelled instead of opening the fee screen.
                if (!ttsController.isPlaying() && (isStoped() || !bookView.isEnabled())) {
                    FeeManager.getInstance().cancel();
                } else {
                    if (ttsController.isPlaying()) {
                        // The TTS menu flag is off only for the duration of pause() and is
                        // restored right after.
                        ttsController.setShowTTSMenu(false);
                        ttsController.pause();
                        ttsController.setShowTTSMenu(true);
                    }
                    Intent intent = new Intent(getActivity(), ActivityFee.class);
                    intent.putExtra("start_from", 1);
                    startActivityForResult(intent, 4096);
                    // The book view stays disabled while the fee screen is open. Cases 600 and 627
                    // check isEnabled to avoid launching a second fee screen.
                    bookView.setEnabled(false);
                    BookDownloader helper = bookBrowseHelper;
                    if (helper != null) {
                        TextView actionView = helper.actionView;
                        if (actionView != null) {
                            actionView.setEnabled(false);
                        }
                    }
                    Util.overridePendingTransition(getActivity(), com.vellelor.iReaderFree.R.anim.slide_in_bottom_500, 0);
                }
                APP.hideProgressDialog();
                break;
            case 607: {
                Object obj = msg.obj;
                if (obj instanceof Integer) {
                    // An Integer object reloads only when it matches this book's id. Any other
                    // object, including null, always requests a reload.
                    if (((Integer) obj).intValue() == getBookID()) {
                        needReload = true;
                    }
                    break;
                }
                needReload = true;
                break;
            }
            case 614:
            case 624:
                // One-shot flag, cleared before the fee screen opens. sFeeOpened is set even when
                // there is no fee URL to open.
                if (BookBrowserPresenter.sNeedOpenFee) {
                    BookBrowserPresenter.sNeedOpenFee = false;
                    FragmentPresenter presenter = this.mPresenter;
                    if (presenter != null && !StringUtil.isEmpty(((BookBrowserPresenter) presenter).feeUrl)) {
                        String feeUrl = ((BookBrowserPresenter) this.mPresenter).feeUrl;
                        Intent intent = new Intent(getActivity(), ActivityFee.class);
                        intent.putExtra("feeUrl", feeUrl);
                        intent.putExtra("start_from", 1);
                        startActivityForResult(intent, 4096);
                        Util.overridePendingTransition(getActivity(), com.vellelor.iReaderFree.R.anim.slide_in_bottom_500,
                                0);
                    }
                    BookBrowserPresenter.sFeeOpened = true;
                }
                break;
            case 615:
            case 625:
                BookBrowserPresenter.sNeedOpenFee = false;
                return super.handleMessage(msg);
            case 627:
                // Missing URL or no network returns early, which also skips hiding the progress
                // dialog below.
                if (TextUtils.isEmpty(reFeeUrl)) {
                    return true;
                }
                if (Device.getNetType() == -1) {
                    return true;
                }
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent = new Intent(getActivity(), ActivityReFee.class);
                    intent.putExtra("url", reFeeUrl);
                    startActivityForResult(intent, 4097);
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), com.vellelor.iReaderFree.R.anim.slide_in_bottom_500, 0);
                } else {
                    FeeManager.getInstance().cancel();
                }
                APP.hideProgressDialog();
                break;
            case 1141: {
                // The dialog is hidden before the finishing check, so it is not left showing on a
                // closing fragment.
                if (isOpenBook) {
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return true;
                }
                if (isRefreshingCatalog) {
                    hideProgressDialog();
                    reloadBook();
                } else if (isOpenBook) {
                    if (canRefreshCatalog()) {
                        refreshLayout2Helper();
                        // When canRefreshCatalog is true, the provider must be a
                        // ChapterPaidChecker or this cast throws. 1 marks the book as completed.
                        int isCompleted = ((ChapterPaidChecker) bookProvider).getIsCompleted() ? 1 : 0;
                        if (bookProvider.getBookItem() != null) {
                            bookProvider.getBookItem().mBookOverStatus = isCompleted;
                        }
                        layoutCore.setCatalogStatus(isCompleted != 0);
                        layoutCore.setCatalogUpdated();
                    }
                    refreshBookMarkState();
                    refreshChapterName();
                }
                ChapterNotePanel panel = chapterNotePanel;
                if (panel != null) {
                    WindowControl mControl = this.mControl;
                    BookContext provider = bookProvider;
                    LayoutCore core = layoutCore;
                    RenderConfig renderConfig = configChanger.getRenderConfig();
                    View view = rootView;
                    // Without a root view the panel is bound with width and height 0.
                    int width = view != null ? view.getWidth() : 0;
                    View view2 = rootView;
                    panel.bind(mControl, provider, core, renderConfig, width, view2 != null ? view2.getHeight() : 0, getPanelMode());
                }
                TWSManager manager = twsManager;
                if (manager != null) {
                    manager.onChapterListLoadFinish(true);
                }
                bookProvider.getBookItem().mChapterCount = bookProvider.getChapterCount();
                break;
            }
            case 2000: {
                Object obj = msg.obj;
                if (obj == null) {
                    return true;
                }
                onSelectText((TwoPointF) obj, false, false);
                break;
            }
            case 2001:
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    try {
                        bookProvider.addHighlight(null, color);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                    BEvent.event("ps_highlight_line");
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                // The selection is cleared in every mode, but only a line selection creates a
                // highlight. The color falls back to the default when no preference is stored.
                clearSelection();
                break;
            case 2003:
                this.mControl.dissmiss(900000003);
                break;
            case 2006: {
                if (isFinishing()) {
                    return true;
                }
                core core = layoutCore;
                if (core == null) {
                    return true;
                }
                core.clearHighlightItems();
                bookProvider.reloadHighlights();
                layoutCore.refreshGraphKeywordHighLight();
                if (this.mControl != null && layoutCore.isBookOpened()) {
                    refreshBookView(true);
                }
                ChapterCache cache = chapterCache;
                if (cache != null) {
                    cache.refresh();
                }
                refreshBookMarkState();
                refreshChapterName();
                // The saved selection is re-applied only when both the start and end positions are
                // set.
                if (!TextUtils.isEmpty(BookNavigator.selectStart) && !TextUtils.isEmpty(BookNavigator.selectEnd)) {
                    layoutCore.highlightSelectBetween(BookNavigator.selectStart, BookNavigator.selectEnd);
                }
                break;
            }
            case 7009:
                setScreenOn(msg.arg1 == 1);
                break;
            case 10101:
                showTextSearch((String) msg.obj, false, true);
                break;
            case 10102:
                showTextSearch((String) msg.obj, true, false);
                break;
            case 90001:
                onBookOpenStart();
                break;
            case 90002:
                onBookOpenSuccess();
                break;
            case 90003:
                onBookOpenFailed(false);
                break;
            case 90004:
                try {
                    reloadBook();
                } catch (Throwable e) {
                    LOG.e(e);
                }
                break;
            case 90005:
                onBookOpenFailed(true);
                break;
            case 90006:
                onPageLoaded();
                break;
            case 90007:
                onChapterLoaded(false);
                break;
            case 90008:
                onChapterLoaded(true);
                break;
            case 90009:
                // A book that is not open yet closes once openFailCount exceeds 2; before that,
                // the chapter download is retried.
                if (!isOpenBook && openFailCount > 2) {
                    finishWithFailure(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
                    finish();
                    break;
                }
                onNeedDownloadChapter(msg.arg1, msg.arg2, AppStateUtil.isTwsActive());
                break;
            case 90010:
                onNeedDownloadChapterPack(msg.arg1, msg.arg2);
                break;
            case 90012:
            case 90013:
                onHtmlPageEvent(msg.arg1);
                break;
            case 90014:
                onAutoScrollEnd();
                break;
            case 90016:
                if (!isSerializedBook()) {
                    onChapterPrepared(msg.arg1);
                }
                break;
            case 90017:
                onReachBookEnd();
                break;
            case 90018:
                onReachBookStart();
                break;
            case 90019:
                turnChapter(-1);
                break;
            case 90020:
                turnChapter(1);
                break;
            case 90022:
                refreshPageInfo();
                break;
            case 90023:
                // An arg2 of -5 marks the link as failed rather than clicked.
                if (msg.arg2 == -5) {
                    onLinkFailed(msg.arg1);
                    break;
                }
                onLinkClicked(msg.arg1);
                break;
            case 90024: {
                Object obj = msg.obj;
                // The native chapter index is 0-based, so 1 is added. It comes from the message's
                // x when present, otherwise from the current chapter.
                int chapIndex = (obj != null ? ((JNIMessageInts) obj).x : layoutCore.getChapIndexCur()) + 1;
                onFootnoteClick(msg.arg1, msg.arg2, chapIndex, touchRect);
                break;
            }
            case 90025:
                onImageClick((JNIMessageStrs) msg.obj, touchRect);
                break;
            case 90026:
                onUrlClick((JNIMessageStrs) msg.obj);
                break;
            case 90028:
                onIdeaClick((JNIMessageStrs) msg.obj, touchRect);
                break;
            case 90029:
                onNoteClick((JNIMessageStrs) msg.obj, touchRect);
                break;
            case 90030:
                onMediaClick((JNIMessageStrs) msg.obj, msg.arg1, touchRect, false);
                break;
            case 90031:
                onMediaClick((JNIMessageStrs) msg.obj, msg.arg1, touchRect, true);
                break;
            case 90032:
                onBookmarkClick((JNIMessageStrs) msg.obj, touchRect);
                break;
            case 90034:
                onFeeButtonClick(msg.arg1);
                break;
            case 90035:
                onFeePageShow();
                break;
            case 90036: {
                // The object must be a JNIMessageInts; its x and y are passed on as the click
                // coordinates.
                Point point = (JNIMessageInts) msg.obj;
                onAdClick(msg.arg1, msg.arg2, point.x, point.y);
                break;
            }
            case 90037:
                try {
                    dismissPopups();
                    // Popups are dismissed before the page turn is handled. The reset button is
                    // enabled only when the current position differs from the last goto position.
                    onPageTurned(msg.arg1 == 1);
                    if (readMenuBar != null && readMenuBar.isShown()) {
                        readMenuBar.setResetButtonStatus(!bookProvider.getCurrReadPostion().equals(bookProvider.getLastGotoPosition()));
                    }
                    if (readWidget != null) {
                        readWidget.onPaging();
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
                break;
            case 90038:
                onChapterEnd();
                break;
            case 90041:
                // skipTtsStop consumes exactly one stop message and is then cleared.
                if (skipTtsStop) {
                    skipTtsStop = false;
                    break;
                }
                ttsController.stop(BID.TTSStopBy.notRecord, false);
                if (this.mControl.isShowing(900000004)) {
                    AbsWindow window = this.mControl.getWindow(900000004);
                    // The TTS window's timer is zeroed before the window is dismissed.
                    if (window != null && window instanceof WindowReadTTS) {
                        ((WindowReadTTS) window).setTimeout(0L, true);
                    }
                    this.mControl.dissmiss(900000004);
                }
                break;
            case 90042:
                if (AppStateUtil.isTwsActive()) {
                    if (isAIRead) {
                        twsManager.exitWithToast(PluginRely.getAppContext().getString(com.vellelor.iReaderFree.R.string.tws_AI_has_exit),
                                true, true);
                        break;
                    }
                    twsManager.exit();
                    break;
                }
                ttsController.stop(BID.TTSStopBy.back, true);
                break;
            case 90043:
                ttsController.onSpeakStart();
                break;
            case 90044:
                ttsController.onSpeakPause();
                break;
            case 90045:
                if (AppStateUtil.isTwsActive()) {
                    twsManager.setBeforeGotoChapterId(getCurChapterItemId());
                    twsManager.restart(false, 1);
                    break;
                }
                ttsController.setShowTTSMenu(false);
                ttsController.pause();
                ttsController.setShowTTSMenu(true);
                break;
            case 90046:
                ttsController.onSpeakEnd();
                break;
            case 90047:
                if (ttsController.isActive()) {
                    ttsController.exit(true);
                }
                break;
            case 90048:
                onVideoClick((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90049: {
                GuideUI guide = guideUi;
                if (guide != null && guide.isShowing()) {
                    guideUi.dismiss();
                }
                if (AppStateUtil.isTwsActive()) {
                    // While TWS is active and a progress dialog is showing, the TTS menu toggle is
                    // ignored.
                    ActivityBase activityBase = activity;
                    if (activityBase != null && activityBase.isDialogProgressShown()) {
                        break;
                    }
                }
                if (this.mControl.isShowing(900000004)) {
                    this.mControl.dissmiss(900000004);
                    break;
                }
                showTtsMenu(0);
                break;
            }
            case 90050:
                if (twsManager != null && AppStateUtil.isTwsActive()) {
                    // TWS takes chapter numbers as arg2 + 1, one more than the core's index.
                    twsManager.onChapterNeedFee(msg.arg2 + 1, true);
                }
                if (ttsController.isActive()) {
                    onTtsChapterNeedFee(msg.arg1, msg.arg2, AppStateUtil.isTwsActive() && !isAIRead, new Notifier() {
                        @Override
                        public void onNotify() {
                            if (BookBrowserFragment.this.getHandler() != null) {
                                // Runs 500 ms later and checks TWS again, since it may have exited
                                // in the meantime.
                                BookBrowserFragment.this.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (BookBrowserFragment.this.twsManager != null && AppStateUtil.isTwsActive()) {
                                            PluginRely.showToast(PluginRely.getAppContext()
                                                    .getString(com.vellelor.iReaderFree.R.string.tws_AI_has_exit));
                                            BookBrowserFragment.this.twsManager.exitTws(null, true, true, TWSManager.ExitCode.NORMAL,
                                                    false);
                                        }
                                    }
                                }, 500L);
                            }
                        }
                    });
                }
                break;
            case 90052: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    manager.show(touchRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            }
            case 90053: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    manager.show(touchRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            }
            case 90054: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    manager.show(touchRect, 2, msg.arg2, msg.arg1, false);
                }
                break;
            }
            case 90055:
                onAudioClick((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90056:
                LogManager.getInstance().reset();
                LogManager.getInstance()
                        .log(new StringBuilder().append("chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId=")
                        .append(msg.arg1).append(",chapter=").append(isSerializedBook() ? msg.arg2 + 1 : -9527).toString());
                // Serialized books pass the 1-based chapter (arg2 + 1); other books pass -9527 in
                // its place.
                downloadDrmToken(msg.arg1, isSerializedBook() ? msg.arg2 + 1 : -9527);
                break;
            case 90057:
                hideProgressDialog();
                onDrmTokenFail();
                break;
            case 90058:
                LogManager.getInstance().reset();
                LogManager.getInstance()
                        .log(new StringBuilder().append("chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId=").append(msg.arg1)
                        .append(",chapter=").append(isSerializedBook() ? msg.arg2 + 1 : -9527).toString());
                refreshDrmToken(msg.arg1, isSerializedBook() ? msg.arg2 + 1 : -9527);
                break;
            case 90059:
                dismissPopups();
                // Page-show tracking is skipped on fee pages, on temporary chapters, in effect
                // mode 3 and during auto-scroll.
                if (autoScrollController != null && !layoutCore.isHtmlFeePageCur() && !layoutCore.isTempChapterCur()
                        && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 && !layoutCore.mIsAutoScrolling) {
                    GalleryManager manager = galleryManager;
                    if (manager != null) {
                        manager.hide();
                    }
                    autoScrollController.onPageShow(msg.arg1, msg.arg2, pageOffset);
                }
                break;
            case 90060:
                if (autoScrollController != null && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 && !layoutCore.mIsAutoScrolling) {
                    autoScrollController.onPageHide(msg.arg1);
                }
                break;
            case 90062: {
                JNIMessageStrs strs = (JNIMessageStrs) msg.obj;
                if (strs != null) {
                    // Entries are keyed by str1; a repeated key replaces the earlier value.
                    paramMap.put(strs.str1, strs.str2);
                }
                break;
            }
            case 90064:
                onTableClick((JNIMessageStrs) msg.obj, touchRect);
                break;
            case 90065:
                onBubbleClick((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90066: {
                ConfigMgr instance = ConfigMgr.getInstance();
                instance.load(getReadConfigName());
                RenderConfig config = instance.getReadConfig().buildRenderConfig();
                int width = viewWidth;
                // The panel is centred: (viewWidth - panel width) / 2. For a view width of 1080
                // and a panel width of 600, left is 240 and right is 840. A viewWidth of 0 or less
                // (not measured, initially -1) falls back to the display width.
                float left = (width <= 0 ? DeviceInfor.DisplayWidth(getActivity())
                        : width - APP.getResources()
                        .getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.txt_idea_bottom_width)) / 2;
                float right = APP.getResources()
                        .getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.txt_idea_bottom_width) + left;
                int height = viewHeight;
                // The bottom is the measured view height. If the view is not measured, it is the
                // display height minus the status bar when the system bar is shown. The top sits
                // one info-bar height above the bottom.
                float bottom = height <= 0
                        ? DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar
                        ? Util.getStatusBarHeight() : 0) : height;
                float top = bottom - config.getInfoBarHeight();
                showIdeaList(new Rect((int) left, (int) top, (int) right, (int) bottom), false, layoutCore.getChapIndexCur() + 1, 0, 0);
                break;
            }
            case 90067: {
                int bookId = msg.arg1;
                int arg2 = msg.arg2;
                // The resource is first downloaded to the version-0 path. It is then renamed to
                // the path for the version read from the downloaded file.
                String url = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + bookId;
                String resPathName = PATH.getSerializedEpubResPathName(bookId, 0);
                try {
                    PubResRequest request = new PubResRequest(bookId, url, resPathName);
                    DownloadCenter.getInstance().addTask(request, new ChapPackObserver() {
                        @Override
                        public void update(ObservedSource source, boolean finished, Object data) {
                            APP.hideProgressDialog();
                            String resCheck = "";
                            boolean rename;
                            String serializedEpubResPathName;
                            if (finished) {
                                // If the book is not open yet, the temporary file is gone and the
                                // public resources are ready, opening is simply restarted.
                                if (!BookBrowserFragment.isOpened(BookBrowserFragment.this) && !FILE.isExist(resPathName)
                                        && DownloadUtil.isPublicResReady(bookId)) {
                                    BookBrowserFragment.restartOpen(BookBrowserFragment.this);
                                    return;
                                }
                                int serialEpubPubResVersion = core.getSerialEpubPubResVersion(resPathName);
                                serializedEpubResPathName = PATH.getSerializedEpubResPathName(bookId,
                                        serialEpubPubResVersion);
                                resCheck = BookBrowserFragment.checkResFile(BookBrowserFragment.this, resPathName, serializedEpubResPathName,
                                        true);
                                // A failed rename still counts as success when the target already
                                // exists.
                                rename = FILE.rename(resPathName, serializedEpubResPathName);
                                if (!rename) {
                                    rename = FILE.isExist(serializedEpubResPathName);
                                }
                                if (rename) {
                                    if (!BookBrowserFragment.isOpened(BookBrowserFragment.this)) {
                                        BookBrowserFragment.restartOpen(BookBrowserFragment.this);
                                    } else {
                                        BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(true);
                                    }
                                }
                            } else {
                                serializedEpubResPathName = "";
                                // A failed download sets rename to false and takes the failure
                                // branch below.
                                rename = finished;
                            }
                            // On failure, a book that is not open yet is reported with file-write
                            // and resource-check diagnostics and then closed. An open book only
                            // stops auto-scroll and reports the chapter load as failed.
                            if (!rename) {
                                if (!BookBrowserFragment.isOpened(BookBrowserFragment.this)) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("on case MSG.MSG_JNI_NEED_DOWN_PUBLIC_RES -- taskFinish=");
                                    builder.append(finished);
                                    if (!finished) {
                                        builder.append(" ; data=");
                                        builder.append(data == null ? "null" : data.toString());
                                    } else {
                                        builder.append(" \uff1b ");
                                        builder.append(Util.testWriteFile());
                                        builder.append(" \uff1b ");
                                        builder.append(resCheck);
                                        builder.append(" \uff1b ");
                                        builder.append(BookBrowserFragment.checkResFile(BookBrowserFragment.this, resPathName,
                                                serializedEpubResPathName, false));
                                    }
                                    builder.append("::");
                                    BookBrowserFragment.reportFailure(BookBrowserFragment.this, 9, null, builder.toString());
                                    BookBrowserFragment.this.finish();
                                } else {
                                    BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                                    BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // the download task could not be created; ignored
                }
                break;
            }
            case 90069:
                if (ttsController.isActive()) {
                    BookContext provider = bookProvider;
                    if (provider != null && layoutCore != null) {
                        int currChapIndex = provider.getCurrChapIndex();
                        int arg1 = msg.arg1;
                        // The core is moved to the chapter that needs a fee before TWS or TTS
                        // handles it.
                        if (currChapIndex != arg1) {
                            layoutCore.onGotoChap(arg1);
                        }
                    }
                    if (twsManager != null && AppStateUtil.isTwsActive()) {
                        twsManager.onChapterNeedFee(msg.arg1 + 1, false);
                        break;
                    }
                    TtsController controller = ttsController;
                    if (controller != null) {
                        controller.stop(BID.TTSStopBy.notRecord, true);
                    }
                }
                break;
            case 90070:
                refreshPageInfo();
                // The page info is refreshed first. The core then moves on one page when the
                // current chapter differs from arg1.
                if (bookProvider.getCurrChapIndex() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
            case 90071:
                if (msg.obj != null) {
                    BookContext provider = bookProvider;
                    if (provider == null) {
                        break;
                    }
                    int forwardToTws;
                    // Local books skip all order bookkeeping and are always forwarded to TWS when
                    // it is active or running.
                    if (!provider.isLocalBook()) {
                        ReadOrder readOrder = (ReadOrder) msg.obj;
                        if (readOrder == null) {
                            break;
                        }
                        DownloadInfo downloadInfo = readOrder.downloadInfo;
                        // Orders without download info, or for a different book, are dropped
                        // without being cached.
                        if (downloadInfo == null || downloadInfo.bookId != bookProvider.getBookItem().mBookID) {
                            break;
                        }
                        // The key is the book id followed directly by the chapter id as text. Book
                        // 123 with chapter 45 gives "12345", the same key format used in case
                        // 90072.
                        String key = String.valueOf(readOrder.downloadInfo.bookId) + readOrder.downloadInfo.chapterId;
                        ReadOrder order = BookBrowserPresenter.sReadOrderMap.get(key);
                        if (order != null) {
                            BookBrowserPresenter.sReadOrderMap.remove(order);
                            // The load-error marker is never copied into the new order, so a
                            // failed preview does not stick to a fresh order.
                            if (!TextUtils.isEmpty(order.mPreReadValue)
                                    && !"fee_preview_load_error".equals(order.mPreReadValue)) {
                                readOrder.mPreReadValue = order.mPreReadValue;
                            }
                            FeePreInfo feePreInfo = readOrder.mFeePreInfo;
                            if (feePreInfo != null) {
                                FeePreInfo oldFeePreInfo = order.mFeePreInfo;
                                if (oldFeePreInfo != null) {
                                    // The auto-buy switch is carried over from the cached order,
                                    // so an update from the server does not reset the user's
                                    // choice.
                                    feePreInfo.mAutoBuySwitch = oldFeePreInfo.mAutoBuySwitch;
                                }
                            }
                        }
                        BookBrowserPresenter.sReadOrderMap.put(String.valueOf(readOrder.downloadInfo.bookId) + readOrder.downloadInfo.chapterId, readOrder);
                        if (readOrder.downloadInfo != null) {
                            ChargingInfo chargingInfo = readOrder.chargingInfo;
                            if (chargingInfo != null && chargingInfo.price > 0.0F) {
                                // -2 is sent only while feeUnit is still 0, which is before the
                                // first assignment on the next line.
                                if (((BookBrowserPresenter) this.mPresenter).feeUnit == 0) {
                                    refreshChapterFee(-2);
                                }
                                ((BookBrowserPresenter) this.mPresenter).feeUnit = readOrder.downloadInfo.feeUnit;
                                if (!TextUtils.isEmpty(readOrder.mPreReadValue)) {
                                    // 1 when the fee page content differs from the cached order
                                    int feeInfoChanged;
                                    try {
                                        if (order != null && order.mFeePreInfo != null
                                                && order.mFeePreInfo.mFeeButtons != null) {
                                            // A cached order with fee buttons and a new order
                                            // without them counts as unchanged. A cached order
                                            // without buttons counts as changed, and so does any
                                            // exception thrown while comparing.
                                            if (readOrder.mFeePreInfo == null || readOrder.mFeePreInfo.mFeeButtons == null) {
                                                feeInfoChanged = 0;
                                            } else {
                                                // Fields compared are amount, price, button count,
                                                // the names of the first two buttons, whether ad
                                                // info is present and its name, and whether recharge
                                                // info is present and its description. A field left
                                                // empty in the new order does not count as a change
                                                // on that side.
                                                if (!TextUtils.isEmpty(readOrder.mFeePreInfo.mAmount)
                                                        && !readOrder.mFeePreInfo.mAmount.equals(order.mFeePreInfo.mAmount)) {
                                                    feeInfoChanged = 1;
                                                } else {
                                                    feeInfoChanged = 0;
                                                }
                                                if (!TextUtils.isEmpty(readOrder.mFeePreInfo.mPrice)
                                                        && !readOrder.mFeePreInfo.mPrice.equals(order.mFeePreInfo.mPrice)) {
                                                    feeInfoChanged = 1;
                                                }
                                                if (readOrder.mFeePreInfo.mFeeButtons.length
                                                        == order.mFeePreInfo.mFeeButtons.length) {
                                                    if (readOrder.mFeePreInfo.mFeeButtons.length >= 1
                                                            && !readOrder.mFeePreInfo.mFeeButtons[0].mName
                                                            .equals(order.mFeePreInfo.mFeeButtons[0].mName)) {
                                                        feeInfoChanged = 1;
                                                    }
                                                    if (readOrder.mFeePreInfo.mFeeButtons.length >= 2
                                                            && !readOrder.mFeePreInfo.mFeeButtons[1].mName
                                                            .equals(order.mFeePreInfo.mFeeButtons[1].mName)) {
                                                        feeInfoChanged = 1;
                                                    }
                                                } else {
                                                    feeInfoChanged = 1;
                                                }
                                                if (readOrder.mFeePreInfo.mAdInfo != null && order.mFeePreInfo.mAdInfo == null
                                                        || readOrder.mFeePreInfo.mAdInfo == null
                                                        && order.mFeePreInfo.mAdInfo != null) {
                                                    feeInfoChanged = 1;
                                                }
                                                if (readOrder.mFeePreInfo.mAdInfo != null && order.mFeePreInfo.mAdInfo != null
                                                        && (!TextUtils.isEmpty(readOrder.mFeePreInfo.mAdInfo.mName)
                                                        && !readOrder.mFeePreInfo.mAdInfo.mName.equals(order.mFeePreInfo.mAdInfo.mName)
                                                        || !TextUtils.isEmpty(order.mFeePreInfo.mAdInfo.mName)
                                                        && !order.mFeePreInfo.mAdInfo.mName.equals(readOrder.mFeePreInfo.mAdInfo.mName))) {
                                                    feeInfoChanged = 1;
                                                }
                                                if (readOrder.mFeePreInfo.mRechargeInfo != null
                                                        && order.mFeePreInfo.mRechargeInfo == null
                                                        || readOrder.mFeePreInfo.mRechargeInfo == null
                                                        && order.mFeePreInfo.mRechargeInfo != null) {
                                                    feeInfoChanged = 1;
                                                }
                                                if (readOrder.mFeePreInfo.mRechargeInfo != null
                                                        && order.mFeePreInfo.mRechargeInfo != null) {
                                                    if (TextUtils.isEmpty(readOrder.mFeePreInfo.mRechargeInfo.mDesc)
                                                            || readOrder.mFeePreInfo.mRechargeInfo.mDesc.equals(order.mFeePreInfo.mRechargeInfo.mDesc)) {
                                                        if (!TextUtils.isEmpty(order.mFeePreInfo.mRechargeInfo.mDesc)
                                                                && !order.mFeePreInfo.mRechargeInfo.mDesc.equals(readOrder.mFeePreInfo.mRechargeInfo.mDesc)) {
                                                            feeInfoChanged = 1;
                                                        }
                                                    } else {
                                                        feeInfoChanged = 1;
                                                    }
                                                }
                                            }
                                        } else {
                                            feeInfoChanged = 1;
                                        }
                                    } catch (Throwable e) {
                                        feeInfoChanged = 1;
                                    }
                                    if (feeInfoChanged != 0) {
                                        refreshChapterFee(readOrder.downloadInfo.chapterId);
                                    }
                                    // Unchanged fee info is forwarded to TWS, changed info is not:
                                    // feeInfoChanged 0 gives forwardToTws 1, and 1 gives 0.
                                    forwardToTws = feeInfoChanged ^ 1;
                                } else {
                                    // With no pre-read value, an empty pre-read URL refreshes the
                                    // fee page at once. Otherwise the preview is loaded
                                    // asynchronously. Neither path forwards to TWS.
                                    if (TextUtils.isEmpty(readOrder.downloadInfo.chapterPreReadUrl)) {
                                        ((BookBrowserPresenter) this.mPresenter).isPreReadLoading = false;
                                        refreshChapterFee(readOrder.downloadInfo.chapterId);
                                    } else {
                                        FragmentPresenter presenter = this.mPresenter;
                                        ((BookBrowserPresenter) presenter).isPreReadLoading = true;
                                        ((BookBrowserPresenter) presenter).loadPreRead(String.valueOf(readOrder.downloadInfo.bookId), readOrder);
                                    }
                                    forwardToTws = 0;
                                }
                            } else {
                                forwardToTws = 0;
                            }
                        } else {
                            forwardToTws = 0;
                        }
                    } else {
                        forwardToTws = 1;
                    }
                    // TWS receives the order only when it is active or running, and only when the
                    // order's book id matches this book.
                    if (forwardToTws != 0 && twsManager != null && (AppStateUtil.isTwsActive() || twsManager.isRunning())) {
                        ReadOrder readOrder = (ReadOrder) msg.obj;
                        if (readOrder != null) {
                            DownloadInfo downloadInfo = readOrder.downloadInfo;
                            if (downloadInfo == null || downloadInfo.bookId != getBookID()) {
                                break;
                            }
                            twsManager.onReadOrder(readOrder);
                        }
                    }
                }
                break;
            case 90072: {
                BookContext provider = bookProvider;
                if (provider != null && !provider.isLocalBook()) {
                    int arg1 = msg.arg1;
                    if (arg1 != bookProvider.getBookItem().mBookID) {
                        break;
                    }
                    int arg2 = msg.arg2;
                    String key = String.valueOf(arg1) + arg2;
                    ReadOrder order = BookBrowserPresenter.sReadOrderMap.get(key);
                    // A failed preview always leaves an entry marked "fee_preview_load_error" in
                    // the map. The fee page is refreshed only when the entry was new or had no
                    // pre-read value. An order that already has a value is left untouched.
                    if (order == null) {
                        ReadOrder errorOrder = new ReadOrder();
                        errorOrder.mPreReadValue = "fee_preview_load_error";
                        BookBrowserPresenter.sReadOrderMap.put(key, errorOrder);
                        refreshChapterFee(arg2);
                    } else if (TextUtils.isEmpty(order.mPreReadValue)) {
                        order.mPreReadValue = "fee_preview_load_error";
                        refreshChapterFee(arg2);
                    }
                }
                if (twsManager != null) {
                    BookContext provider2 = bookProvider;
                    if (provider2 != null) {
                        // TWS is told of the failure only for this book; a mismatch also skips the
                        // menu bar refresh below.
                        if (msg.arg1 != provider2.getBookItem().mBookID) {
                            break;
                        }
                        int arg2 = msg.arg2;
                        twsManager.onFeePreviewFailed(arg2);
                    }
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 90073: {
                OtherPagesController controller = otherPagesController;
                if (controller != null) {
                    controller.refresh();
                }
                break;
            }
            case 90100:
                exitSelectMode(true);
                BookNavigator.clearSelect();
                break;
            case 91073:
                try {
                    // Online books with a chapter id only refresh the fee page. Otherwise TWS is
                    // told the chapter is downloaded. A cast or unboxing failure, for example a
                    // null object, is swallowed.
                    if (msg.obj != null && bookProvider != null && !bookProvider.isLocalBook()) {
                        refreshChapterFee((Integer) msg.obj);
                        break;
                    }
                    if (twsManager != null) {
                        int chapId = (Integer) msg.obj;
                        twsManager.onChapterDownloaded(chapId);
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
            case 91074:
                checkAdStatus();
                break;
            case 99999: {
                WindowReadFontList fontList = fontListWindow;
                if (fontList != null) {
                    Object obj = msg.obj;
                    if (obj instanceof FileDownloadInfor) {
                        fontList.onDownloadStatus((FileDownloadInfor) obj);
                    }
                }
                break;
            }
            case 200301: {
                core core = layoutCore;
                if (core != null) {
                    core.onNextPage(0, 0);
                }
                break;
            }
            case 200302: {
                core core = layoutCore;
                if (core != null) {
                    core.onPrevPage(0, 0);
                }
                break;
            }
            case 910034: {
                // The guide flag is saved in every case, but only guide 19 is dismissed if it is
                // showing.
                SPHelperTemp.getInstance().setBoolean("guideOld19", true);
                GuideUI guide = guideUi;
                if (guide != null && guide.getGuideSN() == 19) {
                    guideUi.dismiss();
                }
                break;
            }
            case 920001:
                APP.hideProgressDialog();
                // The core is told the chapter is ready only for non-silent tasks with an arg1 of
                // 1. The silent flag is reset afterwards in every case.
                if (!isSilentFeeTask && msg.arg1 == 1) {
                    layoutCore.notifyDownLoadChapFinish(true);
                }
                refreshChapterFee(-1);
                isSilentFeeTask = false;
                break;
            case 920002: {
                if (isRefreshingCatalog) {
                    APP.showToast(APP.getString(com.vellelor.iReaderFree.R.string.refresh_tip_error));
                    // A failed catalog refresh closes the reader; TWS is still told that the list
                    // load failed.
                    finish();
                }
                TWSManager manager = twsManager;
                if (manager != null) {
                    manager.onChapterListLoadFinish(false);
                }
                break;
            }
            case 920003:
                if (!isSilentFeeTask) {
                    APP.showProgressDialog(StringResources.loadingTip, new BookDownloadManager.CancelCallback());
                }
                // falls through
            case 920004: {
                if (!isOpenBook) {
                    finish();
                    break;
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 920005: {
                if (!isOpenBook) {
                    Object obj = msg.obj;
                    String reason;
                    if (obj == null) {
                        reason = "";
                    } else {
                        reason = String.valueOf(obj);
                    }
                    // The reason is capped at 3000 characters, so a 5000-character reason keeps
                    // only its first 3000.
                    finishWithFailure(9, null,
                            "on case MSG.MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL::"
                            + (reason.length() > 3000 ? reason.substring(0, 3000) : reason));
                    finish();
                } else {
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 920006: {
                OtherPagesController controller = otherPagesController;
                if (controller != null) {
                    controller.refreshShelfState();
                }
                break;
            }
            case 920008:
                refreshVipState();
                break;
            case 920017:
                checkAutoBuy();
                break;
            case 920018:
                handleTwsMessage(msg);
                break;
            case 920034: {
                TWSManager manager = twsManager;
                if (manager != null) {
                    manager.onChapterListLoadFinish(true);
                }
                bookProvider.getBookItem().mChapterCount = bookProvider.getChapterCount();
                break;
            }
            case 920035: {
                TWSManager manager = twsManager;
                if (manager != null) {
                    int arg1 = msg.arg1;
                    if (arg1 > 0) {
                        manager.setChapterLoading(arg1, false);
                        LOG.D("tws", "onBookDownloadFailed  4 ");
                        twsManager.onChapterDownloadFailed(msg.arg1);
                    }
                }
                break;
            }
            case 920036: {
                TWSManager manager = twsManager;
                if (manager != null) {
                    Object obj = msg.obj;
                    if (obj instanceof Integer) {
                        manager.onChapterDownloaded((Integer) obj);
                    }
                }
                break;
            }
            case 920037: {
                TWSManager manager = twsManager;
                if (manager != null) {
                    int arg1 = msg.arg1;
                    if (arg1 > 0) {
                        manager.setChapterLoading(arg1, false);
                        twsManager.onChapterDownloaded(msg.arg1);
                    }
                }
                break;
            }
            case 920038: {
                TWSManager manager = twsManager;
                if (manager != null) {
                    manager.onChapterDownloadStart(msg.arg1);
                }
                break;
            }
            case 920039: {
                int arg1 = msg.arg1;
                if (arg1 > 0) {
                    core core = layoutCore;
                    if (core != null) {
                        // arg1 is 1-based and onGotoChap takes the core's index, so 3 goes to 2.
                        // Values of 0 or less are ignored.
                        core.onGotoChap(arg1 - 1);
                    }
                }
                break;
            }
            case 920041: {
                FragmentPresenter presenter = this.mPresenter;
                if (presenter != null) {
                    ((BookBrowserPresenter) presenter).refreshFeeInfo();
                }
                break;
            }
            case 1694002:
                showCatalogWindow(false);
                break;
            case 1694003: {
                isAddedToShelf = true;
                APP.showToast(String.format(APP.getString(com.vellelor.iReaderFree.R.string.add_bookshelf_succ_with_book_name),
                        getBookName()));
                OtherPagesController controller = otherPagesController;
                if (controller != null) {
                    controller.refreshShelfState();
                }
                break;
            }
            case 1694005:
                // The user is asked about the shelf before finishing, unless the book was already
                // added in this session.
                if (!isAddedToShelf && shouldAskAddToShelf()) {
                    addToBookshelf();
                }
                finish();
                break;
            case 1694006: {
                if (getView() == null) {
                    break;
                }
                boolean visible;
                if (msg.arg1 == 1) {
                    visible = true;
                } else {
                    visible = false;
                }
                View view = getView().findViewById(com.vellelor.iReaderFree.R.id.id_read_page_right_top_layout);
                if (view == null) {
                    break;
                }
                if (visible) {
                    // 0 is View.VISIBLE and 8 is View.GONE; the presenter is kept in step with the
                    // view.
                    view.setVisibility(0);
                } else {
                    view.setVisibility(8);
                }
                FragmentPresenter presenter = this.mPresenter;
                if (presenter != null) {
                    ((BookBrowserPresenter) presenter).setRightTopViewVisible(visible);
                }
                break;
            }
            default:
                return super.handleMessage(msg);
        }

        // Every case that breaks out of the switch counts as handled.
        return true;
    }

}
