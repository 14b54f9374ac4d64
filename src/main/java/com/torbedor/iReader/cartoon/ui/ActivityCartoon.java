package com.torbedor.iReader.cartoon.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.view.CartoonInfoView;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonSaleView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.cartoon.view.DanmuInfoView;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.proxy.BookBrowserProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.WindowBackConfirm;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowPdfReadMore;
import java.util.ArrayList;
import java.util.Observable;
import app.core.ActivityLauncher;
import app.core.BakDbManager;
import app.core.BaseActivity;
import app.core.BehaviorStats;
import app.core.BookMarkManager;
import app.core.BookNotes;
import app.core.BooleanCache;
import app.core.CartoonBook;
import app.core.CartoonController;
import app.core.CartoonLaunchParams;
import app.core.CartoonListAdapter;
import app.core.CartoonReadCallback;
import app.core.CartoonRotateReporter;
import app.core.CartoonTaskManager;
import app.core.ChapterBoundaryListener;
import app.core.ChapterListCallback;
import app.core.ConfigObserver;
import app.core.FeeManager;
import app.core.FloatMessageData;
import app.core.ReadPosition;
import app.core.ReadTimeTracker;
import app.core.ShelfSyncManager;
import app.core.ShortcutHelper;
import app.core.StringUtil;

public class ActivityCartoon extends BaseActivity implements CartoonReadCallback, CartoonSaleView.OnSaleListener {

    /**
     * Observable that always notifies. The stock class drops notifyObservers calls unless its
     * changed flag was set first.
     */
    public class ObservableNotifier extends Observable {
        @Override
        public void notifyObservers(Object data) {
            // Without this, observers would never be told, because nothing else here calls
            // setChanged. The base class clears the flag again after notifying.
            setChanged();
            super.notifyObservers(data);
        }
    }
    public static final String TAG = "ActivityCartoon";
    public static final int MODE_PAGE = 1;
    public static final int MODE_LIST = 2;
    public static final int SCROLL_MODE_PAGE = 1;
    public static final int SCROLL_MODE_LIST = 2;
    public static final int SCROLL_MODE_CONTINUOUS = 3;
    /**
     * 90,000 ms, which is 90 seconds.
     */
    public static final long AUTO_SCROLL_DELAY = 90000L;
    public static long lastReadTime = -1L;
    public static boolean isShowToastMsgHeadFail = true;
    public CartoonInfoView infoView;
    public OrientationEventListener orientationListener;
    public DanmuInfoView danmuInfoView;
    public Display display;
    public RelativeLayout bottomLayout;
    public ReadDuration readDuration;
    public CartoonPagerAdaper pagerAdapter;
    public boolean hasPlayedDanmu;
    public CartoonListAdapter listAdapter;
    public FloatMessageData.FeePendant adEvent;
    public boolean bookReady;
    public FloatMessageData.FloatMessageInfo floatMessage;
    public NightShadowFrameLayout nightShadowLayout;
    public ConfigObserver floatMessageHelper;
    public boolean isPayNeedRefresh;
    public View floatView;
    public boolean isChapterListOpen;
    public boolean isBackPressed;
    public boolean isAudioPlaying;
    public boolean isAdjustingScreen;
    public boolean isNightMode;
    public String bookPath;
    public boolean isFromShelf;
    public Runnable floatMessageShower;
    public boolean homeKeyPending;
    public Runnable delayedRunnable;
    public boolean paused;
    public ConfigObserver.FloatMessageListener bookChangeListener;
    public boolean freeMode;
    public int currentOrientation;
    public FloatMessageData.BackConfirmBean adCallback;
    public int screenRotation;
    public long lastSwitchTime;
    public int pageCount;
    public ReadTimeTracker mTaskHelper;
    public ConfigChanger configChanger;
    public CartoonBook bookInfo;
    public CartoonPaintHead.CartoonPage currentChapter;
    public int jumpSource;
    public WindowCartoonRead readWindow;
    public SparseArray<CartoonPaintHead> paintHeads;
    public SystemBarTintManager systemBarTint;
    public BroadcastReceiver receiver;
    public String adBookId;
    public boolean orientationLocked;
    public boolean screenLocked;
    public boolean menuVisible;
    public WindowBase currentWindow;
    public View rootView;
    public ZyEditorView editorView;
    public CartoonViewPager viewPager;
    public CartoonController cartoonController;
    public CartoonListView listView;
    public GuideUI guideUI;
    public CartoonPageView pageView;
    public CartoonLaunchParams chapterInfo;
    public CartoonPageView pageView2;
    public boolean isFirstEnter = true;
    public boolean chapterChanged = false;
    public int chapterIndex = -1;
    public ObservableNotifier observable = new ObservableNotifier();
    public boolean finishing = false;
    public boolean isDrmDialogShowing = false;
    public int mLastPosition = -1;
    public boolean danmuOpened = true;
    public com.torbedor.iReader.module.idriver.Callback feeCallback = new com.torbedor.iReader.module.idriver.Callback() {
        @Override
        public void onReply(Bundle bundle, Object... args) {
            // A null bundle is ignored. "clearData" takes priority over any fee URL in the same
            // bundle.
            if (bundle != null) {
                if (bundle.getBoolean("clearData")) {
                    ActivityCartoon.refreshLayout3(ActivityCartoon.this);
                } else {
                    String feeUrl = bundle.getString("feeUrl", "");
                    // Nothing opens for an empty URL or when the activity is already finishing.
                    if (!TextUtils.isEmpty(feeUrl) && !ActivityCartoon.this.isFinishing()) {
                        ActivityCartoon.setSaving(ActivityCartoon.this, true);
                        // The fee page opens only while a float message is held. Its showType
                        // decides between an in-app web page and ActivityFee.
                        if (ActivityCartoon.getFloatMessage(ActivityCartoon.this) != null) {
                            if ("full_h5".equals(ActivityCartoon.getFloatMessage(ActivityCartoon.this).showType)) {
                                Bundle extras = new Bundle();
                                extras.putBoolean("newActivity", true);
                                extras.putBoolean("hideRightIcon", true);
                                PluginRely.startActivityOrFragment(ActivityCartoon.this, feeUrl, extras);
                            } else {
                                FeeManager.getInstance().prepareFee();
                                Intent intent = new Intent(ActivityCartoon.this, ActivityFee.class);
                                intent.putExtra("feeUrl", feeUrl);
                                intent.putExtra("start_from", 1);
                                // The result comes back under request code 4096 in
                                // onActivityResult.
                                ActivityCartoon.this.startActivityForResult(intent, 4096);
                                Util.overridePendingTransition(ActivityCartoon.this,
                                        com.vellelor.iReaderFree.R.anim.slide_in_bottom_500, 0);
                            }
                        }
                    }
                }
            }
        }
    };
    public ChapterBoundaryListener chapterBoundaryListener = new ChapterBoundaryListener() {
        @Override
        public void onLastChapter() {
            // show the toast at most once per second
            if (ActivityCartoon.isMenuShown(ActivityCartoon.this) && (System.currentTimeMillis() - ActivityCartoon.getLastPlayTime() > 0L
                    && System.currentTimeMillis() - ActivityCartoon.getLastPlayTime() < 1000L ? 1 : 0) == 0) {
                // Runs only when the menu is shown and no toast fired in the last second. An
                // elapsed time of zero or less also passes, so a clock set backwards cannot block
                // it. For example, with the last toast at 10,000 ms, a call at 10,600 is skipped
                // and one at 11,000 shows.
                APP.showToast(com.vellelor.iReaderFree.R.string.cartoon_read_lastest_chapter);
                ActivityCartoon.refreshScreenState(ActivityCartoon.this);
                // Stamped only when a toast is shown, so skipped calls do not push the window
                // forward.
                ActivityCartoon.setLastPlayTime(System.currentTimeMillis());
            }
        }

        @Override
        public void onFirstChapter() {
            // The first-chapter toast appears only after the chapter has changed at least once.
            if (ActivityCartoon.isChapterChanged(ActivityCartoon.this)) {
                APP.showToast(com.vellelor.iReaderFree.R.string.tip_already_first_chapter);
            }
        }
    };
    public CartoonPageView.PageEventListener pageViewListener = new CartoonPageView.PageEventListener() {
        @Override
        public void onLoadPage(CartoonPaintHead.CartoonPage page) {
            // With no network (net type -1) this only warns. The load below still runs.
            if (Device.getNetType() == -1) {
                APP.showToast(com.vellelor.iReaderFree.R.string.booklist_nonet_toast);
            }
            // Pending page loads are cancelled first, so only the latest requested page keeps
            // loading.
            ActivityCartoon.getCartoonReader(ActivityCartoon.this).pageLoader.cancel();
            ActivityCartoon.getCartoonReader(ActivityCartoon.this).preloadPage(page, 11);
        }

        @Override
        public void onJump(int paintId) {
            if (Device.getNetType() == -1) {
                APP.showToast(com.vellelor.iReaderFree.R.string.booklist_nonet_toast);
            }
            ActivityCartoon.jumpToPage(ActivityCartoon.this, paintId, 11);
        }
    };

    /**
     * These static accessors and setters let the anonymous inner classes reach instance state.
     * Each setter returns the value it stored.
     */
    public static boolean setBackPressed(ActivityCartoon cartoon, boolean value) {
        cartoon.isBackPressed = value;
        return value;
    }

    public static CartoonController getCartoonController(ActivityCartoon cartoon) {
        return cartoon.cartoonController;
    }

    private void syncAutoOrder() {
        CartoonBook book = bookInfo;
        if (book != null) {
            BookItem bookItem = book.getBookItem();
            // The cached flag overrides the book's auto-order only when the cache holds an entry
            // for this book ID: true becomes 1, false becomes 0.
            if (bookItem != null && BooleanCache.getInstance().contains(bookItem.mBookID)) {
                bookItem.mAutoOrder = BooleanCache.getInstance().get(bookItem.mBookID) ? 1 : 0;
            }
        }
    }

    private void applySensorOrientation() {
        // Acts only in landscape. Portrait requests are left untouched.
        if (!isScreenPortrait()) {
            int orientation;
            if (CartoonHelper.isSensorEnable()) {
                // sensor landscape
                orientation = 6;
            } else {
                // landscape
                orientation = 0;
            }
            // Re-requested only when it differs from the current request, so the activity is not
            // asked to reorient needlessly. APP.isScreenPortrait changes only here.
            if (orientation != getRequestedOrientation()) {
                setRequestedOrientation(orientation);
                APP.isScreenPortrait = false;
            }
        }
    }

    public static void requestFloatMessage(ActivityCartoon cartoon) {
        cartoon.postFloatMessage();
    }

    public static WindowControl getControl(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    private boolean shouldShowFloatMessage() {
        // endTime is in seconds, so the millisecond clock is divided by 1000. For example, 5,999
        // ms becomes 5, which is still before an endTime of 6. adCallback is read last, only after
        // the other checks have passed.
        return BakDbManager.isEnabled() && hasBannerInfo() && APP.isScreenPortrait && System.currentTimeMillis() / 1000L < adCallback.endTime;
    }

    public static void removeFloatViewOf(ActivityCartoon cartoon) {
        cartoon.removeFloatView();
    }

    public static GuideUI getGuideUI(ActivityCartoon cartoon) {
        return cartoon.guideUI;
    }

    private void postFloatMessage() {
        // Debounce. One runnable is reused and unposted before each re-post, so calls arriving
        // within a second collapse into a single reload, one second after the last call.
        if (delayedRunnable == null) {
            delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    LOG.E("ActivityCartoon", "checkShowFloatMessage");
                    ActivityCartoon.triggerReload(ActivityCartoon.this);
                }
            };
        } else {
            IreaderApplication.getInstance().getHandler().removeCallbacks(delayedRunnable);
        }
        IreaderApplication.getInstance().getHandler().postDelayed(delayedRunnable, 1000L);
    }

    private void refreshSystemBar() {
        WindowControl mControl = this.mControl;
        // Does nothing unless a window is on screen.
        if (mControl != null && mControl.hasShowWindow()) {
            SystemBarUtil.openNavigationBar(this);
            this.mControl.resetByMultiWindow(isEnableImmersive());
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                WindowCartoonRead read = readWindow;
                if (read != null) {
                    // In the bottom half of multi-window, the status bar is not forced on. Padding
                    // is adjusted to fit the split instead.
                    if (!APP.isInMultiWindowBottom) {
                        SystemBarUtil.setSystemBarEnabled(systemBarTint, true);
                        showSystemStatusBar();
                        readWindow.setBarPadding(IMenu.MENU_HEAD_HEI);
                    } else {
                        adjustBarPadding(read);
                    }
                }
            }
        }
    }

    public static ConfigObserver getFloatMessageHelper(ActivityCartoon cartoon) {
        return cartoon.floatMessageHelper;
    }

    public static GuideUI setGuideUI(ActivityCartoon cartoon, GuideUI guide) {
        cartoon.guideUI = guide;
        return guide;
    }

    private void resetAdapters() {
        SparseArray<CartoonPaintHead> heads = paintHeads;
        // The paint-head cache is cleared before the adapters are rebuilt, so they cannot bind
        // heads from the previous book.
        if (heads != null) {
            heads.clear();
        }
        CartoonPagerAdaper adaper = pagerAdapter;
        if (adaper != null) {
            adaper.clear();
            pagerAdapter.setCartoonReader(bookInfo);
            // The adapter is set again so the pager drops the views it already built.
            viewPager.setAdapter(pagerAdapter);
        }
        CartoonListAdapter adapter = listAdapter;
        if (adapter != null) {
            adapter.clear();
            listAdapter.setCartoonReader(bookInfo);
            listView.setAdapter(listAdapter);
        }
    }

    private void bindCurrentPage() {
        CartoonBook book = bookInfo;
        if (book != null) {
            SparseArray<CartoonPaintHead> heads = paintHeads;
            if (heads != null) {
                // Returns quietly when the current paint or page is not loaded yet. The view then
                // keeps whatever it showed before.
                CartoonPaintHead head = heads.get(book.getPaintId());
                if (head == null) {
                    return;
                }
                // pageId is 1-based and getPage takes a 0-based index: page 1 is index 0.
                CartoonPaintHead.CartoonPage page = head.getPage(bookInfo.getPageId() - 1);
                if (page == null) {
                    return;
                }
                pageView.setTag(com.vellelor.iReaderFree.R.id.tag_key, page);
                pageView.refresh();
            }
        }
    }

    public static String getBookPath(ActivityCartoon cartoon) {
        return cartoon.bookPath;
    }

    public static void requestToggleProtectEyes(ActivityCartoon cartoon, WindowPdfReadMore more) {
        cartoon.toggleProtectEyes(more);
    }

    private void removeFloatView() {
        // Posted to the main handler, so removal runs on the UI thread after the current message.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The parent is checked because the view may already be detached, or may never
                // have been added.
                if (ActivityCartoon.getFloatView(ActivityCartoon.this) != null
                        && ActivityCartoon.getFloatView(ActivityCartoon.this).getParent() != null) {
                    ActivityCartoon.getFloatView(ActivityCartoon.this).clearAnimation();
                    ((ViewGroup) ActivityCartoon.getFloatView(ActivityCartoon.this).getParent())
                            .removeView(ActivityCartoon.getFloatView(ActivityCartoon.this));
                }
            }
        });
    }

    private void reportPayPage(String eventType, String eventValue) {
        // No event is sent without a book. The "" + concatenation turns the book ID into a string.
        if (bookInfo == null) {
            return;
        }
        BehaviorStats.event("cartoon_pay", "\u6f2b\u753b\u4ed8\u8d39\u9875", "" + bookInfo.getBookId(), eventType, eventValue);
    }

    public static WindowCartoonRead getReadWindow(ActivityCartoon cartoon) {
        return cartoon.readWindow;
    }

    public static void applyReadStyleByPage(ActivityCartoon cartoon, boolean byPage) {
        cartoon.setReadStyleByPage(byPage);
    }

    private void clearFloatMessageData() {
        if (floatMessage != null) {
            floatMessage = null;
        }
    }

    private void bindPageView(CartoonPageView current) {
        if (current == null) {
            return;
        }
        // chapterInfo is updated from the page tag first. The orientation below is read from it,
        // so it follows the page being bound.
        updateChapterInfo((CartoonPaintHead.CartoonPage) current.getTag(com.vellelor.iReaderFree.R.id.tag_key));
        current.bindReader(bookInfo, chapterInfo, this);
        // 8 is View.GONE, so danmu is hidden for the newly bound page.
        applyDanmuVisibility(8);
        boolean portrait = CartoonHelper.isPortrait(chapterInfo.orientation);
        setOrientation(portrait);
        current.setPortrait(portrait);
        // Remembers the last page view bound here.
        pageView2 = current;
    }

    public static WindowCartoonRead setReadWindow(ActivityCartoon cartoon, WindowCartoonRead read) {
        cartoon.readWindow = read;
        return read;
    }

    public static int setChapterIndex(ActivityCartoon cartoon, int index) {
        cartoon.chapterIndex = index;
        return index;
    }

    private void sendClickEvent(String page_type, String page_name, String page_key, String cli_res_type, Object ext) {
        EventMapData data = new EventMapData();
        data.page_type = page_type;
        data.page_name = page_name;
        data.page_key = page_key;
        data.cli_res_type = cli_res_type;
        data.ext = ext;
        Util.clickEvent(data);
    }

    private void reportScreenRotation() {
        ReadPosition position = new ReadPosition();
        // bookInfo must be non-null here.
        position.bookId = bookInfo.getBookId();
        position.rotation = screenRotation;
        position.chapterIndex = chapterIndex;
        position.orientation = currentOrientation;
        boolean screenPortrait = isScreenPortrait();
        // screenType is 1 for portrait and 2 for landscape. The "tg" event value is "0" for
        // portrait and "1" for landscape.
        position.screenType = screenPortrait ? 1 : 2;
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("tg", screenPortrait ? "0" : "1");
        BEvent.event("bkmu_Screen_Rotation", map);
        CartoonRotateReporter.getInstance().report(position);
    }

    public static FloatMessageData.FloatMessageInfo getFloatMessage(ActivityCartoon cartoon) {
        return cartoon.floatMessage;
    }

    public static void requestReportScreenRotation(ActivityCartoon cartoon) {
        cartoon.reportScreenRotation();
    }

    public static boolean isChapterListOpen(ActivityCartoon cartoon) {
        return cartoon.isChapterListOpen;
    }

    public static boolean checkOrientationAllowed(ActivityCartoon cartoon, boolean allowed) {
        return cartoon.isOrientationAllowed(allowed);
    }

    private void syncLastNote() {
        CartoonBook book = bookInfo;
        long id;
        // An ID of -1 stands for "no book", so the note query is skipped.
        if (book == null) {
            id = -1L;
        } else {
            id = book.getId();
        }
        if (id == -1L) {
            return;
        }
        BookMarkManager.getInstance().queryNotes(null, id, new ChapterListCallback() {
            @Override
            public void onResult(ArrayList list) {
                // Only the first note returned is considered. It is applied only when it has a
                // position the reader accepts. Query errors are ignored.
                if ((list == null ? 0 : list.size()) > 0) {
                    BookNotes note = (BookNotes) list.get(0);
                    if (note != null && !StringUtil.isEmpty(note.position) && ActivityCartoon.getCartoonReader(ActivityCartoon.this) != null
                            && ActivityCartoon.getCartoonReader(ActivityCartoon.this).matchNote(note.position)) {
                        ActivityCartoon.dispatchPageEvent(ActivityCartoon.this, note);
                    }
                }
            }

            @Override
            public void onError(int code) {}
        });
    }

    private void showBackConfirm(boolean hasCurrent) {
        BakDbManager.onShow();
        WindowBackConfirm backConfirm = new WindowBackConfirm(this);
        backConfirm.setOnBottomBtnClickListener(new WindowBackConfirm.OnBottomBtnClickListener() {
            @Override
            public void onExitClick() {
                // All three buttons follow the same steps: drop the unread book when there was a
                // current one, report the click, then reload the pages. Exit also closes the
                // dialog. The other two open the promoted book.
                if (hasCurrent) {
                    ActivityCartoon.getCartoonReader(ActivityCartoon.this).removeUnreadBook();
                }
                BakDbManager.reportClick(true, String.valueOf(ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookItem().mBookID),
                        ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookItem().mName,
                        String.valueOf(ActivityCartoon.getAdCallback(ActivityCartoon.this).id),
                        ActivityCartoon.getAdCallback(ActivityCartoon.this).name, "");
                backConfirm.close();
                ActivityCartoon.reloadPages(ActivityCartoon.this);
            }

            @Override
            public void onGoLookClick() {
                if (hasCurrent) {
                    ActivityCartoon.getCartoonReader(ActivityCartoon.this).removeUnreadBook();
                }
                BakDbManager.reportClick(false, String.valueOf(ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookItem().mBookID),
                        ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookItem().mName,
                        String.valueOf(ActivityCartoon.getAdCallback(ActivityCartoon.this).id),
                        ActivityCartoon.getAdCallback(ActivityCartoon.this).name, "confirm");
                // Stops the shelf refreshing while the promoted book is being opened.
                BookShelfFragment.shouldRefresh = false;
                ActivityCartoon cartoon = ActivityCartoon.this;
                ActivityLauncher.openBook(true, cartoon, ActivityCartoon.getAdCallback(cartoon).bookId, null, -1, true);
                ActivityCartoon.reloadPages(ActivityCartoon.this);
            }

            @Override
            public void onPicClick() {
                if (hasCurrent) {
                    ActivityCartoon.getCartoonReader(ActivityCartoon.this).removeUnreadBook();
                }
                BakDbManager.reportClick(false, String.valueOf(ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookItem().mBookID),
                        ActivityCartoon.getCartoonReader(ActivityCartoon.this).getBookItem().mName,
                        String.valueOf(ActivityCartoon.getAdCallback(ActivityCartoon.this).id),
                        ActivityCartoon.getAdCallback(ActivityCartoon.this).name, "pic");
                BookShelfFragment.shouldRefresh = false;
                ActivityCartoon cartoon = ActivityCartoon.this;
                ActivityLauncher.openBook(true, cartoon, ActivityCartoon.getAdCallback(cartoon).bookId, null, -1, true);
                ActivityCartoon.reloadPages(ActivityCartoon.this);
            }
        });
        mControl.show(900000001, backConfirm);
        // bookInfo, its BookItem and adCallback must all be non-null when the dialog is shown.
        BakDbManager.reportShow(String.valueOf(bookInfo.getBookItem().mBookID), bookInfo.getBookItem().mName, String.valueOf(adCallback.id), adCallback.name);
        backConfirm.setTvTitle(adCallback.title);
        backConfirm.setImageResource(adCallback.image);
        // Posted so the navigation bar is hidden only after the dialog has been shown.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
            }
        });
    }

    public static FloatMessageData.FloatMessageInfo setFloatMessage(ActivityCartoon cartoon, FloatMessageData.FloatMessageInfo info) {
        cartoon.floatMessage = info;
        return info;
    }

    public static void requestSwitchOrientation(ActivityCartoon cartoon) {
        cartoon.switchOrientation();
    }

    private void finishAndSave() {
        // Static read state is reset first, so the next book opened does not inherit the fee,
        // web-origin or whole-book-paid flags, or cached auto-order values.
        FeeManager.getInstance().clearCurrFee();
        CartoonHelper.setFromWeb(false);
        CartoonHelper.setWholeBookPayed(false);
        BooleanCache.getInstance().clear();
        paused = false;
        if (bookInfo != null) {
            BookMarkManager instance = BookMarkManager.getInstance();
            CartoonBook book = bookInfo;
            // The record is keyed by brand plus model, concatenated with no separator.
            instance.saveReadRecord(book == null ? -1L : book.getId(), DeviceInfor.mBrand + DeviceInfor.mModelNumber);
            // Progress is saved only for books the shelf already tracks.
            if (ShelfSyncManager.getInstance().hasReadStatus(bookInfo.getBookItem().mFile)) {
                ShelfSyncManager.getInstance().saveBookProgressSimple(bookInfo.getBookItem().mFile, bookInfo.getChapterToalSize(), bookInfo.getPaintId());
            }
            bookInfo.clearNewChapterCount();
            bookInfo.release();
            // Shortcut key layout: "BookPath#2#" + book ID + "#" + chapter + "#" + page. For
            // example, book 100, chapter 3, page 5 gives "BookPath#2#100#3#5".
            ShortcutHelper.updateShortcut(this, "BookPath#2#" + bookInfo.getBookId() + "#" + bookInfo.chapterIndex + "#" + bookInfo.pageIndex, bookInfo.getBookItem().mName);
        }
        ReadTimeTracker tracker = mTaskHelper;
        if (tracker != null) {
            tracker.uploadAll(true, false);
        }
        Intent intent = new Intent();
        // Similar-book data is attached only when reading was opened from the shelf and the book
        // is finished.
        if (isFromShelf) {
            CartoonBook book = bookInfo;
            if (book != null && book.getBookItem() != null && !TextUtils.isEmpty(bookInfo.getBookItem().mName) && bookInfo.isBookOver()) {
                intent.putExtra("isShowSimilarityFloat", true);
                intent.putExtra("bookId", bookInfo.getBookItem().mBookID);
                intent.putExtra("bookName", bookInfo.getBookItem().mName);
            }
        }
        intent.putExtra("isOverStatus", isBookOver());
        // Result code 4 carries the finished state back to the caller.
        setResult(4, intent);
        // Observers are dropped before finishing, so no notification reaches them after the
        // activity is gone.
        observable.deleteObservers();
        CartoonTaskManager.getInstance().tasks.clear();
        super.finish();
        Util.overridePendingTransition(this, 0, com.vellelor.iReaderFree.R.anim.anim_book_read_out);
    }

    private void showFloatMessage() {
        if (floatMessage != null && !isFinishing()) {
            // The web plugin is installed before the proxy is created. If no proxy can be made,
            // the method returns without touching any float view already shown.
            PluginManager.installAssetPlugin("pluginweb_bookbrowser");
            BookBrowserProxy proxy = ProxyFactory.createProxy(BookBrowserProxy.class);
            if (proxy == null) {
                return;
            }
            LOG.E("ActivityCartoon", "showFloatMessageView");
            addMessageView(this, proxy);
            showFloatMessage(floatMessage, proxy);
        } else {
            // With no message, or while finishing, any float view already on screen is removed
            // instead.
            removeFloatView();
        }
    }

    public static void postClickEvent(ActivityCartoon cartoon, String pageType, String pageName, String pageKey, String resType, Object ext) {
        cartoon.sendClickEvent(pageType, pageName, pageKey, resType, ext);
    }

    public static WindowControl getWindowControlFor(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }
}
