package com.torbedor.iReader.read.ui;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.chapFooterAd.ChapFooterCPSAdData;
import com.torbedor.iReader.chapFooterAd.ChapterFooterTextLinkView;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowBackConfirm;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.voice.entity.Relation;
import java.util.ArrayList;
import java.util.List;
import app.core.ActivityLauncher;
import app.core.AdPageListener;
import app.core.AddShelfStats;
import app.core.BackConfirmStats;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookDownloadManager;
import app.core.BookMarkAdapter;
import app.core.BookViewController;
import app.core.BookViewState;
import app.core.ChapterBean2;
import app.core.ChapterItemAdapter;
import app.core.ChapterListAdapter;
import app.core.ChapterNotePanel;
import app.core.DictHelper;
import app.core.DictPlugin;
import app.core.Ebk3DownloadManager;
import app.core.FeeManager;
import app.core.IdeaAdapter;
import app.core.IdeaManager;
import app.core.NoteItemClickListener;
import app.core.ReaderDialogHelper;
import app.core.VoiceRelationManager;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    public ConfigChanger configChanger;
    public SystemBarTintManager systemBarTintManager;
    public boolean adShown;
    public AdProxy adProxy;
    public IAdView adView;
    public IAdPosManager adPosManager;
    public String bookPath;
    public WindowWebView webWindow;
    public GestureDetector gestureDetector;
    public IdeaManager ideaManager;
    public DriftBottleConn driftBottleConn;
    public BookViewController bookViewController;
    public BookViewState bookViewState;
    public ReaderDialogHelper readerDialogHelper;
    public ChapterNotePanel bookCoverHelper;
    public boolean isBookmarked;
    public boolean hasOpenError;
    public boolean isAutoPageTurn;
    public VideoDrawingCacheEntity videoDrawingCache;
    public float touchOffset;
    public boolean isFullScreen;
    public IAdView topAdView;
    public DictPlugin chapterInfoHolder;
    public DictHelper dictHelper;
    public String readSource;
    public boolean needRefresh;
    public Bundle savedState2;
    public WindowBase baseWindow;
    public boolean isLoadFinished;
    public String bookId2;
    public boolean isLoaded;
    public boolean isDragging;
    public WindowBase currentWindow;
    public View rootView;
    public boolean isAutoPaging;
    public BookContext bookProvider;
    public IReadWidget readWidget;
    public LayoutCore layoutCore;
    public int pendingChapterIndex = -1;
    public MotionEvent lastMotionEvent = null;
    public String statusText = "";
    public boolean isClosing = false;
    /**
     * Flags are cleared by the first mask and set by the second, so 0 and 3 add ANTI_ALIAS_FLAG
     * (1) and FILTER_BITMAP_FLAG (2) without removing any flag.
     */
    public final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
    public List<Integer> adPosList = new ArrayList<>();
    public boolean hasChapterJumped = false;
    /**
     * Stores the new relation and sets hasRelation, so later code can tell that a relation has
     * arrived.
     */
    public VoiceRelationManager.OnRelationListener relationListener = new VoiceRelationManager.OnRelationListener() {
        @Override
        public void onRelationChanged(Relation relation) {
            BookBrowserFragment.setRelation(BookBrowserFragment.this, relation);
            BookBrowserFragment.this.hasRelation = true;
        }
    };
    public boolean isAdPageShown = false;
    public int touchCount = 0;
    /**
     * Starts at Integer.MIN_VALUE so the first real chapter index compared against it counts as a
     * change.
     */
    public int lastChapterIndex = Integer.MIN_VALUE;
    /**
     * Same starting value as lastChapterIndex, so the first real mark also counts as a change.
     */
    public int lastChapterMark = Integer.MIN_VALUE;

    /**
     * String keys for entries in the Bundles exchanged with the web window.
     */
    public class WebBundleKeys {
        public static final String KEY_CALLBACK = "callback";
        public static final String KEY_DATA = "data";
        public static final String KEY_BEFORE_CLOSE = "before_close";
        public static final String KEY_LOCATION = "location";
    }

    /**
     * On a patch page the tap turns to the next page instead of opening the menu. The position
     * argument is not read.
     */
    private final void showBookmarkMenu(int position) {
        if (layoutCore != null && layoutCore.isPatchPageCur()) {
            nextPageAtCenter();
        } else {
            this.openReadMenu();
            BEvent.event("bkmu");
        }
    }

    /**
     * The panel is created once and reused. The close and item listeners are set again on every
     * call, replacing the previous ones.
     */
    private void showCatalogWindow(boolean fromMenu) {
        if (this.bookCoverHelper == null) {
            this.bookCoverHelper = new ChapterNotePanel(this.getActivity());
            this.bookCoverHelper.setIdeaManager(this.ideaManager);
        }

        this.bookCoverHelper.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int status) {
                BookBrowserFragment.getChapterNotePanel(BookBrowserFragment.this).refreshNoteList();
                if (BookBrowserFragment.checkBookOpen(BookBrowserFragment.this)) {
                    // Starts empty so the concatenation below turns mBookID into its string form.
                    // "0" is the key used when there is no book item.
                    String bookId = "";
                    if (BookBrowserFragment.this.bookProvider != null && BookBrowserFragment.this.bookProvider.getBookItem() != null) {
                        bookId = bookId + BookBrowserFragment.this.bookProvider.getBookItem().mBookID;
                    } else {
                        bookId = "0";
                    }
                    // Closing the catalog clears the download listener, so progress no longer
                    // reaches the panel after it is gone.
                    BookDownloadManager.getInstance().setDownloadListener(bookId, null);
                } else {
                    Ebk3DownloadManager.getInstance().setEBK3DownloadProgressListener(null);
                }

            }

            @Override
            public void onOpened(int status) {
            }
        });
        this.bookCoverHelper.setListenerItemClick(new NoteItemClickListener() {
            @Override
            public void onItemClick(Object data, Object dataType, int position) {
                // Uses the same window id that showQuitDialog passes to mControl.show.
                BookBrowserFragment.this.mControl.dissmiss(900000001);
                BookBrowserFragment.this.setKnowledgeFloatVisiable(false);
                if (dataType instanceof ChapterItemAdapter) {
                    ChapterItem item = ((ChapterItem) data);
                    BookBrowserFragment.this.layoutCore.onGotoChap(item.getId());
                    FeeManager.getInstance().setPk("CLI_bkmu0901", "chapList");
                    ArrayMap<String, String> map = new ArrayMap<>();
                    // The reported cid is one more than the chapter id, e.g. id 0 is sent as "1".
                    map.put("cid", String.valueOf(item.getId() + 1));
                    BEvent.event("bkmu0901", map);
                } else if (dataType instanceof ChapterListAdapter) {
                    ChapterBean2 bean2 = ((ChapterBean2) data);
                    BookBrowserFragment.this.layoutCore.onGotoChap(bean2.id);
                    FeeManager.getInstance().setPk("CLI_bkmu0901", "chapList");
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("cid", String.valueOf(bean2.id + 1));
                    BEvent.event("bkmu0901", map);
                } else if (dataType instanceof BookMarkAdapter) {
                    BookMark mark = ((BookMark) data);
                    BookBrowserFragment.this.layoutCore.onGotoPosition(mark.mPositon);
                    BEvent.event("bkmarkList");
                    BookBrowserFragment.setToolbarVisible(BookBrowserFragment.this, false);
                } else if (dataType instanceof IdeaAdapter) {
                    // A highlight jumps to its start position (positionS). Any other idea is
                    // treated as a PercentIdeaBean and jumps to its end position (positionE).
                    if (data instanceof BookHighLight) {
                        BookBrowserFragment.this.layoutCore.onGotoPosition(((BookHighLight) data).positionS);
                    } else {
                        BookBrowserFragment.this.layoutCore.onGotoPosition(((PercentIdeaBean) data).positionE);
                    }
                    BEvent.event("notesList");
                }
                // Set after every click, including data types that match none of the branches
                // above.
                BookBrowserFragment.this.hasChapterJumped = true;
            }

            @Override
            public void onItemLongClick(Object data, Object dataType, int position) {
                // A long press on a chapter item does nothing. Only bookmarks and ideas open a
                // menu.
                if (!(dataType instanceof ChapterItemAdapter)) {
                    if (dataType instanceof BookMarkAdapter) {
                        BookBrowserFragment.getChapterNotePanel(BookBrowserFragment.this).showBookMarkMenu(BookBrowserFragment.this.getActivity(), data);
                    } else if (dataType instanceof IdeaAdapter) {
                        BookBrowserFragment.getChapterNotePanel(BookBrowserFragment.this).showIdeaMenu(BookBrowserFragment.this.getActivity(), data, position);
                    }
                }
            }
        });
        // Without a root view the window gets a size of 0 x 0.
        this.bookCoverHelper.showChapListWindow(this.mControl, this.bookProvider, this.layoutCore, this.configChanger.getRenderConfig(), this.rootView == null ? 0 : this.rootView.getWidth(), this.rootView == null ? 0 : this.rootView.getHeight(), this.isBookUnavailable());
        // Positions are applied after showChapListWindow has set up the panel.
        this.bookCoverHelper.setChapSelection(this.adPosList);
        this.mPresenter.loadChapterAsset();
    }

    /**
     * The chapter index is stored as a tag before the content check, so a hidden view still
     * carries its index. The view is shown only when the ad text has non-empty content.
     */
    private void bindChapterFooterAd(ChapterFooterTextLinkView view, ChapFooterCPSAdData data, int index) {
        if (view == null)
            return;
        view.setTag(com.vellelor.iReaderFree.R.id.id_chapter_index, index);
        if (data != null && data.getChapterAdText() != null && !TextUtils.isEmpty(data.getChapterAdText().getContent())) {
            ChapFooterCPSAdData.ChapFooterAdText chapterAdText = data.getChapterAdText();
            view.setVisibility(View.VISIBLE);
            String chapterName = getChapterName(index);
            view.bindData(getActivity(), chapterAdText, bookId2, String.valueOf(index), chapterName);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the value it stores, so a caller can set the flag inside an expression.
     */
    public static boolean setDragging(BookBrowserFragment fragment, boolean dragging) {
        fragment.isDragging = dragging;
        return dragging;
    }

    public static void forwardSaveNote(BookBrowserFragment fragment, String text, String remark, int noteType) {
        fragment.saveNote(text, remark, noteType);
    }

    public static IAdPosManager getAdPosManager(BookBrowserFragment fragment) {
        return fragment.adPosManager;
    }

    public static void forwardPrivateAction(BookBrowserFragment fragment) {
        fragment.updateFullscreenBackground();
    }

    public static void forwardSaveRemark(BookBrowserFragment fragment, String text, String remark, boolean flag) {
        fragment.addIdea(text, remark, flag);
    }

    /**
     * Every outcome except the early return below ends in finishReading, so any other button
     * closes the reader.
     */
    private void showAddToShelfDialog() {
        AddShelfStats.reportDialogShow(getBookId(), getBookName());
        APP.showDialogWithNoDismiesListener(APP.getString(com.vellelor.iReaderFree.R.string.add_to_bookshelf),
                APP.getString(com.vellelor.iReaderFree.R.string.wether_add_shelf), new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int what, Object msg) {
                        // When what is 1 and the book is not open, or is in a readable state, the
                        // dialog result is ignored and reading continues.
                        if (what == 1 && (!BookBrowserFragment.checkBookOpen(BookBrowserFragment.this)
                                || BookBrowserFragment.isReadableState(BookBrowserFragment.this))) {
                            return;
                        }
                        // 11 reports a confirm. 12 and 13 refresh the layout state and report a
                        // cancel. Any other code except 1 only finishes.
                        if (what != 1) {
                            switch (what) {
                                case 11: {
                                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                                    arrayMap.put("page_type", "reading");
                                    arrayMap.put("page_key", String.valueOf(bookProvider.getBookItem().mBookID));
                                    arrayMap.put("cli_res_type", "confirm");
                                    arrayMap.put("block_type", "window");
                                    arrayMap.put("block_name", "加入书架弹窗");
                                    BEvent.clickEvent(arrayMap, true, null);
                                    AddShelfStats.reportConfirm(getBookId(), getBookName());
                                    break;
                                }
                                case 12:
                                case 13:
                                    refreshLayoutState(BookBrowserFragment.this);
                                    AddShelfStats.reportCancel(getBookId(), getBookName());
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Code 1 that passes the early-return check is handled like a cancel.
                            refreshLayoutState(BookBrowserFragment.this);
                            AddShelfStats.reportCancel(getBookId(), getBookName());
                        }
                        finishReading(BookBrowserFragment.this);
                    }

                }, null);
        // Runs 200 ms after the dialog is requested. The helper is fetched again inside run()
        // because it may be null by then.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BookBrowserFragment.getBookFeeHelper(BookBrowserFragment.this) != null) {
                    BookBrowserFragment.getBookFeeHelper(BookBrowserFragment.this).refreshState();
                }
            }
        }, 200L);
    }

    private boolean isDictPluginInstalled2() {
        // Short-circuit order matters: isInstall is reached only when the holder exists and the
        // plugin.meta file is present.
        return chapterInfoHolder != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta") && chapterInfoHolder.isInstall(0.0, false);
    }

    private final void stopAutoScroll2() {
        layoutCore.onStopAutoScroll();
    }

    /**
     * closeBook decides whether refreshLayoutState runs before finishReading. With showAd, closing
     * depends only on the ad callback. Otherwise it depends on the confirm window's buttons.
     */
    private void showQuitDialog(final boolean closeBook, boolean showAd) {
        if (showAd) {
            // The proxy is created on first use and kept for later calls. It can still be null
            // after creation, which is checked next.
            if (adProxy == null) {
                adProxy = ProxyFactory.createProxy(AdProxy.class);
            }

            AdProxy proxy = adProxy;
            // topAdView is assigned inside the condition, so it keeps the new banner (or null)
            // even when nothing is loaded.
            if (proxy != null
                    && (topAdView = proxy.getAdView("QUIT_READING_BANNER", PluginRely.getCurrActivity(), getHandler())) != null) {
                Bundle request = new Bundle();
                request.putString("book_id", getBookId());
                topAdView.setExtras(request);
                AdUtil.loadAd(topAdView, new Callback() {
                    @Override
                    public void onReply(Bundle result, Object... args) {
                        // A null result does nothing. quit_banner_show and close_book are read
                        // independently, so one reply can both report and close.
                        if (result != null) {
                            if (result.getBoolean("quit_banner_show")) {
                                LOG.E("退出阅读banner", "唤起弹窗");
                                BackConfirmStats.reportQuitReading();
                            }

                            // The reader closes only when the ad reply sets close_book. Otherwise
                            // it stays open.
                            if (result.getBoolean("close_book")) {
                                LOG.E("退出阅读banner", "关书");
                                if (closeBook) {
                                    refreshLayoutState(BookBrowserFragment.this);
                                }
                                finishReading(BookBrowserFragment.this);
                            }

                        }
                    }
                });
            }
        } else {
            BackConfirmStats.reportQuitReading();
            WindowBackConfirm confirm = new WindowBackConfirm(getActivity());
            confirm.setOnBottomBtnClickListener(new WindowBackConfirm.OnBottomBtnClickListener() {
                @Override
                public void onExitClick() {
                    if (closeBook) {
                        refreshLayoutState(BookBrowserFragment.this);
                    }
                    // Each button reports its click only when the presenter and its back-confirm
                    // bean exist. Closing the reader does not depend on that.
                    if (getPresenterForAd(BookBrowserFragment.this) != null && ((BookBrowserPresenter) getPresenterForChap2(BookBrowserFragment.this)).getBackConfirmBean() != null) {
                        BackConfirmStats.reportClick(true, getBookId(), getBookName(), String.valueOf(((BookBrowserPresenter) getPresenterForExit(BookBrowserFragment.this)).getBackConfirmBean().windowId), ((BookBrowserPresenter) getPresenterForBook(BookBrowserFragment.this)).getBackConfirmBean().windowName, "");
                    }
                    confirm.close();
                    finishReading(BookBrowserFragment.this);
                }

                @Override
                public void onGoLookClick() {
                    if (closeBook) {
                        refreshLayoutState(BookBrowserFragment.this);
                    }
                    if (getPresenterForShare(BookBrowserFragment.this) != null && ((BookBrowserPresenter) getPresenterForTts(BookBrowserFragment.this)).getBackConfirmBean() != null) {
                        BackConfirmStats.reportClick(false, getBookId(), getBookName(), String.valueOf(((BookBrowserPresenter) getPresenterForCatalog(BookBrowserFragment.this)).getBackConfirmBean().windowId), ((BookBrowserPresenter) getPresenterForDrm(BookBrowserFragment.this)).getBackConfirmBean().windowName, "confirm");
                    }
                    // Turned off before the URL opens, for the same buttons that jump away from
                    // the shelf.
                    BookShelfFragment.animationEnabled = false;
                    // Without a back-confirm bean there is no URL to open, and the reader just
                    // closes.
                    if (getFragmentPresenter2(BookBrowserFragment.this) != null && ((BookBrowserPresenter) getPresenterForAd2(BookBrowserFragment.this)).getBackConfirmBean() != null) {
                        ActivityLauncher.openUrl(true, getActivity(), ((BookBrowserPresenter) getPresenterForBook2Ref(BookBrowserFragment.this)).getBackConfirmBean().jumpUrl, null, -1, true);
                    }
                    finishReading(BookBrowserFragment.this);
                }

                @Override
                public void onPicClick() {
                    if (closeBook) {
                        refreshLayoutState(BookBrowserFragment.this);
                    }
                    if (getPresenterForToken(BookBrowserFragment.this) != null && ((BookBrowserPresenter) getPresenterForBookmark(BookBrowserFragment.this)).getBackConfirmBean() != null) {
                        BackConfirmStats.reportClick(false, getBookId(), getBookName(), String.valueOf(((BookBrowserPresenter) getPresenterForPic(BookBrowserFragment.this)).getBackConfirmBean().windowId), ((BookBrowserPresenter) getPresenterForSync(BookBrowserFragment.this)).getBackConfirmBean().windowName, "pic");
                    }
                    BookShelfFragment.animationEnabled = false;
                    if (getPresenterForBuy(BookBrowserFragment.this) != null && ((BookBrowserPresenter) getPresenterForJump(BookBrowserFragment.this)).getBackConfirmBean() != null) {
                        ActivityLauncher.openUrl(true, getActivity(), ((BookBrowserPresenter) getPresenterForJumpUrl(BookBrowserFragment.this)).getBackConfirmBean().jumpUrl, null, -1, true);
                    }
                    finishReading(BookBrowserFragment.this);
                }
            });
            // Shown before the title and image are set. Both are read from the presenter's
            // back-confirm bean.
            this.mControl.show(900000001, confirm);
            BackConfirmStats.reportShow(getBookId(), getBookName(), String.valueOf(mPresenter.getBackConfirmBean().windowId), mPresenter.getBackConfirmBean().windowName);
            confirm.setTvTitle(mPresenter.getBackConfirmBean().title);
            confirm.setImageResource(mPresenter.getBackConfirmBean().imageRes);
        }
        // Posted rather than run inline, so the navigation bar is closed after the dialog or
        // banner work is queued, in both branches.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(BookBrowserFragment.this.getActivity());
            }
        });
    }
}
