/*
 * Runs the comic reading screen. It opens a book by id through CartoonBook and requests one
 * chapter head at a time. handleHeadResult then fills a pager adapter or a list adapter with that
 * chapter's pages, choosing between them from the head's read type and the per-book saved setting.
 * Loader results, fee answers and DRM failures come back as handler messages that handleMessage
 * routes to the matching step. The fields bookInfo, paintHeads, chapterIndex, currentOrientation
 * and chapterInfo hold the shared state. The read menu, the more-menu, brightness, danmu and
 * float-message views sit over the pages through the inherited window control. finish passes
 * through the add-to-shelf or back-confirm prompts before finishAndSave stores progress and
 * closes.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.DB.DBAdapter;
import android.content.IntentFilter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.core.ActivityLauncher;
import app.core.AnalyticsHelper;
import app.core.AnalyticsParams;
import app.core.NotchScreenConfig;
import app.core.BakDbManager;
import app.core.BaseActivity;
import app.core.BehaviorStats;
import app.core.BookMarkManager;
import app.core.BookNotes;
import app.core.BookUtils;
import app.core.BookshelfController;
import app.core.BooleanCache;
import app.core.CartoonAdapterData;
import app.core.CartoonBook;
import app.core.CartoonCacheManager;
import app.core.CartoonController;
import app.core.CartoonLaunchParams;
import app.core.CartoonListAdapter;
import app.core.CartoonMenuHelper;
import app.core.CartoonProtocol;
import app.core.CartoonReadCallback;
import app.core.CartoonRotateReporter;
import app.core.CartoonSetting;
import app.core.CartoonSettingManager;
import app.core.CartoonTaskManager;
import app.core.ChapterBoundaryListener;
import app.core.ChapterListCallback;
import app.core.ConfigObserver;
import app.core.ConfirmDialogHelper;
import app.core.DeviceUtils;
import app.core.FeeManager;
import app.core.FloatMessageData;
import app.core.GiftHelper;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.MoreMenuHelper;
import app.core.PushParser;
import app.core.ReadEventManager;
import app.core.ReadPosition;
import app.core.ReadTaskManager;
import app.core.ReadTimeTracker;
import app.core.ShelfSyncManager;
import app.core.ShortcutHelper;
import app.core.StringUtil;
import app.core.TeenagersModeManager;
import app.core.SystemBarThemeUtil;
import app.core.ToastUtil;
import app.core.UrlLauncher;
import app.core.VipUrlConfig;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.download.CartoonDownloadResult;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.cartoon.view.CartoonInfoView;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonSaleView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.cartoon.view.DanmuInfoView;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.proxy.BookBrowserProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.HwDisplayRegionExUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowBackConfirm;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowPdfReadMore;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.net.HttpChannel;
import com.vellelor.iReaderFree.R;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import org.json.JSONObject;

public class ActivityCartoon extends BaseActivity implements CartoonReadCallback, CartoonSaleView.OnSaleListener {

    /**
     * An Observable that delivers every notification. The adapters receive it through
     * setLoadingAnimObservable; TRUE is sent on resume and when scrolling is idle or dragging,
     * FALSE on pause and while a scroll settles.
     */
    public class ObservableNotifier extends Observable {
        @Override
        public void notifyObservers(Object data) {
            // java.util.Observable clears its changed flag after each delivery and skips observers
            // while the flag is clear, so it is set again before every call.
            setChanged();
            super.notifyObservers(data);
        }
    }
    public static final String TAG = "ActivityCartoon";
    /**
     * switchReadMode takes MODE_PAGE or 4 for the pager and MODE_LIST or 8 for the list;
     * setReadStyleByPage uses 1 and 2 in portrait and 4 and 8 in landscape.
     */
    public static final int MODE_PAGE = 1;
    public static final int MODE_LIST = 2;
    public static final int SCROLL_MODE_PAGE = 1;
    public static final int SCROLL_MODE_LIST = 2;
    public static final int SCROLL_MODE_CONTINUOUS = 3;
    public static final long AUTO_SCROLL_DELAY = 90000L;
    /**
     * Set to the open time in prepareBook, in milliseconds since the epoch.
     */
    public static long lastReadTime = -1L;
    /**
     * Reset to true on each head result message (910012, 910017, 910018) and set false when a fee
     * or back activity returns RESULT_OK, before the page view reloads.
     */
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
    /**
     * Cleared in onCreate; read through the static isChapterListOpen accessor.
     */
    public boolean isChapterListOpen;
    /**
     * When onResume sees this set, it clears the DRM guards, rebinds the current page and resets
     * the flag. The pendant listener in loadPendants reads it through isPendingLoad to decide
     * whether to post the float message at once.
     */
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
    /**
     * In handleHeadResult a fee chapter loaded in free mode is shown from its first page (refresh
     * type 1). Message 600 with free mode on opens the fee activity and clears the flag.
     */
    public boolean freeMode;
    /**
     * Read type handed to CartoonHelper with chapterIndex and the screen orientation to pick pager
     * or list. It comes from the first chapter head or from the saved per-book setting.
     */
    public int currentOrientation;
    /**
     * Back-confirm banner data delivered by ConfigObserver. hasBannerInfo must pass before its
     * endTime is read.
     */
    public FloatMessageData.BackConfirmBean adCallback;
    /**
     * Compared with 1 and 3 by the sensor listener in onCreate, and sent as the rotation of the
     * ReadPosition in reportScreenRotation.
     */
    public int screenRotation;
    public long lastSwitchTime;
    public int pageCount;
    public ReadTimeTracker mTaskHelper;
    public ConfigChanger configChanger;
    public CartoonBook bookInfo;
    /**
     * Last page passed to updateChapterInfo; openBookReport takes the chapter name and page id
     * from it, and falls back to the book name when it is null.
     */
    public CartoonPaintHead.CartoonPage currentChapter;
    public int jumpSource;
    public WindowCartoonRead readWindow;
    /**
     * Chapter heads keyed by chapter id (mChapID). handleHeadResult and applyPaintHead add to it,
     * and resetAdapters empties it when a book is opened.
     */
    public SparseArray<CartoonPaintHead> paintHeads;
    public SystemBarTintManager systemBarTint;
    public BroadcastReceiver receiver;
    public String adBookId;
    /**
     * This flag and screenLocked each veto an orientation change in isOrientationAllowed.
     */
    public boolean orientationLocked;
    public boolean screenLocked;
    /**
     * The last-chapter toast needs this true. The DRM dialog answers and a failed chapter order
     * set it false.
     */
    public boolean menuVisible;
    public WindowBase currentWindow;
    public View rootView;
    public ZyEditorView editorView;
    public CartoonViewPager viewPager;
    public CartoonController cartoonController;
    public CartoonListView listView;
    public GuideUI guideUI;
    public CartoonPageView pageView;
    /**
     * Fee answer for a paid chapter, taken from FeeManager.getParserFee on message 600. Null means
     * a free page, and then bindPageView follows the screen orientation.
     */
    public CartoonLaunchParams chapterInfo;
    /**
     * Page view that most recently received a reader binding or a sale view. The login, fee and
     * order callbacks reload this one.
     */
    public CartoonPageView pageView2;
    /**
     * Read from the preference "readFeePageSwitch", default true. Message 600 handles the fee
     * answer in place only while it is true, and a cancelled fee activity reloads the page only
     * while it is true.
     */
    public boolean isFirstEnter = true;
    /**
     * The first-chapter toast in chapterBoundaryListener shows only after this has been set
     * through setChapterChanged.
     */
    public boolean chapterChanged = false;
    /**
     * First argument to CartoonHelper.isPagerMode, isPageMode and getReadMode. setPageMode stores
     * MODE_PAGE or MODE_LIST here, and handleHeadResult fills it from the open type. It stays -1
     * until the first chapter head is handled.
     */
    public int chapterIndex = -1;
    public ObservableNotifier observable = new ObservableNotifier();
    public boolean finishing = false;
    /**
     * Set when the DRM dialog is shown. While set, message 600 rebinds the current page view
     * rather than scanning for a sale page, and then clears it.
     */
    public boolean isDrmDialogShowing = false;
    public int mLastPosition = -1;
    /**
     * Starts from the danmu setting in initReadConfig; toggleDanmu flips it and stores the new
     * value.
     */
    public boolean danmuOpened = true;
    /**
     * Reply handler for fee and float-message commands. A true "clearData" drops the float
     * message. Otherwise a non-empty "feeUrl" opens a page, but only while a float message exists
     * and the activity is not finishing.
     */
    public com.torbedor.iReader.module.idriver.Callback feeCallback = new com.torbedor.iReader.module.idriver.Callback() {
        @Override
        public void onReply(Bundle bundle, Object... args) {
            if (bundle != null) {
                if (bundle.getBoolean("clearData")) {
                    ActivityCartoon.refreshLayout3(ActivityCartoon.this);
                } else {
                    String feeUrl = bundle.getString("feeUrl", "");
                    if (!TextUtils.isEmpty(feeUrl) && !ActivityCartoon.this.isFinishing()) {
                        ActivityCartoon.setSaving(ActivityCartoon.this, true);
                        if (ActivityCartoon.getFloatMessage(ActivityCartoon.this) != null) {
                            // A "full_h5" float message opens the URL as a new page without the
                            // right icon. Any other type goes to ActivityFee, whose result is
                            // handled under request code 4096.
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
                                // 4096 is REQ_CODE_LOGIN: RESULT_OK reloads pageView2, and a
                                // cancel on first enter reloads it after 200 ms.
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
    /**
     * Installed as the over-scroll listener on both the pager and the list, so either view reports
     * reading past the first or last loaded chapter here.
     */
    public ChapterBoundaryListener chapterBoundaryListener = new ChapterBoundaryListener() {
        @Override
        public void onLastChapter() {
            // show the toast at most once per second
            if (ActivityCartoon.this.menuVisible && (System.currentTimeMillis() - sLastTime > 0L
                    && System.currentTimeMillis() - sLastTime < 1000L ? 1 : 0) == 0) {
                APP.showToast(com.vellelor.iReaderFree.R.string.cartoon_read_lastest_chapter);
                // After the toast, the bars are put back for the open menu, and the time is stored
                // for the next check.
                ActivityCartoon.this.refreshSystemBar();
                sLastTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onFirstChapter() {
            if (ActivityCartoon.this.chapterChanged) {
                APP.showToast(com.vellelor.iReaderFree.R.string.tip_already_first_chapter);
            }
        }
    };
    /**
     * Shared by both adapters and set as the reload listener of the single page view, so a retry
     * or a jump from any page view lands here.
     */
    public CartoonPageView.PageEventListener pageViewListener = new CartoonPageView.PageEventListener() {
        @Override
        public void onLoadPage(CartoonPaintHead.CartoonPage page) {
            // The missing-network toast only warns; the load is still requested.
            if (Device.getNetType() == -1) {
                APP.showToast(com.vellelor.iReaderFree.R.string.booklist_nonet_toast);
            }
            // Queued page loads are cancelled before the asked-for page is preloaded at priority
            // 11, the priority every jump in this class passes.
            ActivityCartoon.this.bookInfo.pageLoader.cancel();
            ActivityCartoon.this.bookInfo.preloadPage(page, 11);
        }

        @Override
        public void onJump(int paintId) {
            if (Device.getNetType() == -1) {
                APP.showToast(com.vellelor.iReaderFree.R.string.booklist_nonet_toast);
            }
            // jumpToPage reopens the book at page 1 of that chapter, or reports the book's end
            // when the id is past the last chapter.
            ActivityCartoon.jumpToPage(ActivityCartoon.this, paintId, 11);
        }
    };

    public static boolean setBackPressed(ActivityCartoon cartoon, boolean value) {
        cartoon.isBackPressed = value;
        return value;
    }

    public static CartoonController getCartoonController(ActivityCartoon cartoon) {
        return cartoon.cartoonController;
    }

    /**
     * BooleanCache holds per-book auto-order choices. A cached true gives 1, false gives 0, and an
     * uncached id leaves mAutoOrder unchanged. Unlike setAutoOrder, nothing is written to the
     * database.
     */
    private void syncAutoOrder() {
        CartoonBook book = bookInfo;
        if (book != null) {
            BookItem bookItem = book.getBookItem();
            if (bookItem != null && BooleanCache.getInstance().contains(bookItem.mBookID)) {
                bookItem.mAutoOrder = BooleanCache.getInstance().get(bookItem.mBookID) ? 1 : 0;
            }
        }
    }

    /**
     * Does nothing in portrait. In landscape it picks sensor landscape or fixed landscape from
     * CartoonHelper.isSensorEnable. Called from onResume and from the sensor listener when the
     * device turns to the other landscape side.
     */
    private void applySensorOrientation() {
        if (!isScreenPortrait()) {
            int orientation;
            if (CartoonHelper.isSensorEnable()) {
                // sensor landscape
                orientation = 6;
            } else {
                // landscape
                orientation = 0;
            }
            // Requesting only on a difference means repeated calls from onResume and the sensor
            // listener make no request when the wanted orientation is already set.
            if (orientation != getRequestedOrientation()) {
                setRequestedOrientation(orientation);
                APP.isScreenPortrait = false;
            }
        }
    }

    public static void requestFloatMessage(ActivityCartoon cartoon) {
        cartoon.postFloatMessage();
    }

    /**
     * mControl is the inherited window control that shows and dismisses the menu windows by id.
     */
    public static WindowControl getControl(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    /**
     * finish uses this to choose the back-confirm popup. It needs the banner switch on, a complete
     * banner, portrait, and the current time in seconds before adCallback.endTime. hasBannerInfo
     * comes first and checks adCallback for null, so endTime is read only when the banner exists.
     * Example: endTime 5000 and now 4999500 ms give 4999 < 5000, so true.
     */
    private boolean shouldShowFloatMessage() {
        return BakDbManager.isEnabled() && hasBannerInfo() && APP.isScreenPortrait && System.currentTimeMillis() / 1000L < adCallback.endTime;
    }

    public static void removeFloatViewOf(ActivityCartoon cartoon) {
        cartoon.removeFloatView();
    }

    public static GuideUI getGuideUI(ActivityCartoon cartoon) {
        return cartoon.guideUI;
    }

    /**
     * Debounces with one reused runnable: a pending post is removed and a new one is queued 1 s
     * out. Example: calls at 0 ms and 600 ms lead to a single showFloatMessage at 1600 ms.
     */
    private void postFloatMessage() {
        if (delayedRunnable == null) {
            delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    LOG.E("ActivityCartoon", "checkShowFloatMessage");
                    ActivityCartoon.this.showFloatMessage();
                }
            };
        } else {
            IreaderApplication.getInstance().getHandler().removeCallbacks(delayedRunnable);
        }
        IreaderApplication.getInstance().getHandler().postDelayed(delayedRunnable, 1000L);
    }

    /**
     * Acts only while some window is showing. It reopens the navigation bar and refits the control
     * for multi-window. When the system bar is hidden by setting and the read menu exists, the
     * status bar is shown and the menu padded by the menu head height, or adjustBarPadding decides
     * in the bottom half of a split screen.
     */
    private void refreshSystemBar() {
        WindowControl mControl = this.mControl;
        if (mControl != null && mControl.hasShowWindow()) {
            SystemBarUtil.openNavigationBar(this);
            this.mControl.resetByMultiWindow(isEnableImmersive());
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                WindowCartoonRead read = readWindow;
                if (read != null) {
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

    /**
     * Runs on every openBook. The head cache is cleared and both adapters are emptied, pointed at
     * the current bookInfo (a new CartoonBook when the id changed) and set on their views again,
     * so no page of the previous book stays bound.
     */
    private void resetAdapters() {
        SparseArray<CartoonPaintHead> heads = paintHeads;
        if (heads != null) {
            heads.clear();
        }
        CartoonPagerAdaper adaper = pagerAdapter;
        if (adaper != null) {
            adaper.clear();
            pagerAdapter.setCartoonReader(bookInfo);
            viewPager.setAdapter(pagerAdapter);
        }
        CartoonListAdapter adapter = listAdapter;
        if (adapter != null) {
            adapter.clear();
            listAdapter.setCartoonReader(bookInfo);
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Rebinds the single page view to the current read position. pageId is 1-based while getPage
     * takes an index, so page 3 reads index 2. Nothing happens when the chapter head or the page
     * is missing.
     */
    private void bindCurrentPage() {
        CartoonBook book = bookInfo;
        if (book != null) {
            SparseArray<CartoonPaintHead> heads = paintHeads;
            if (heads != null) {
                CartoonPaintHead head = heads.get(book.getPaintId());
                if (head == null) {
                    return;
                }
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
        cartoon.switchProtectEyes(more);
    }

    /**
     * Posted to the application handler, so it can be called from any thread. The parent is
     * checked when the runnable runs, because the view may already have been removed by then.
     */
    private void removeFloatView() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ActivityCartoon.this.floatView != null
                        && ActivityCartoon.this.floatView.getParent() != null) {
                    ActivityCartoon.this.floatView.clearAnimation();
                    ((ViewGroup) ActivityCartoon.this.floatView.getParent())
                            .removeView(ActivityCartoon.this.floatView);
                }
            }
        });
    }

    /**
     * Sends a pay-page behaviour event keyed by the book id. It returns without sending when there
     * is no book.
     */
    private void reportPayPage(String eventType, String eventValue) {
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

    /**
     * A null view is ignored. The page's tag feeds the chapter title, the reader and fee answer
     * are bound, and the view becomes pageView2 for later reloads.
     */
    private void bindPageView(CartoonPageView current) {
        if (current == null) {
            return;
        }
        updateChapterInfo((CartoonPaintHead.CartoonPage) current.getTag(com.vellelor.iReaderFree.R.id.tag_key));
        current.bindReader(bookInfo, chapterInfo, this);
        // Danmu is hidden for the newly bound page.
        applyDanmuVisibility(View.GONE);
        // chapterInfo is the fee answer of a paid chapter; a free page follows the screen.
        boolean portrait = chapterInfo == null ? isScreenPortrait() : CartoonHelper.isPortrait(chapterInfo.orientation);
        setOrientation(portrait);
        current.setPortrait(portrait);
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

    /**
     * Stores the rotation state for the book in CartoonRotateReporter and sends a rotation event.
     * screenType is 1 in portrait and 2 in landscape, and "tg" is "0" in portrait and "1" in
     * landscape. bookInfo must be set.
     */
    private void reportScreenRotation() {
        ReadPosition position = new ReadPosition();
        position.bookId = bookInfo.getBookId();
        position.rotation = screenRotation;
        position.chapterIndex = chapterIndex;
        position.orientation = currentOrientation;
        boolean screenPortrait = isScreenPortrait();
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

    /**
     * Without a book the id is -1 and nothing is queried. Of the returned notes only the first is
     * examined. The sync dialog is offered only when that note has a position and the position
     * lies after the current read position. Query errors are ignored.
     */
    private void syncLastNote() {
        CartoonBook book = bookInfo;
        long id;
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
                if ((list == null ? 0 : list.size()) > 0) {
                    BookNotes note = (BookNotes) list.get(0);
                    if (note != null && !StringUtil.isEmpty(note.position) && ActivityCartoon.this.bookInfo != null
                            && ActivityCartoon.this.bookInfo.isAfterReadPosition(note.position)) {
                        ActivityCartoon.dispatchPageEvent(ActivityCartoon.this, note);
                    }
                }
            }

            @Override
            public void onError(int code) {}
        });
    }

    /**
     * hasCurrent is true when the book is not on the shelf. In that case each button clears the
     * new-chapter count before reporting the click. Exit closes the popup. The other two buttons
     * open the banner's book and keep the shelf from refreshing. Every button then restarts
     * loading of the current book.
     */
    private void showBackConfirm(boolean hasCurrent) {
        BakDbManager.onShow();
        WindowBackConfirm backConfirm = new WindowBackConfirm(this);
        backConfirm.setOnBottomBtnClickListener(new WindowBackConfirm.OnBottomBtnClickListener() {
            @Override
            public void onExitClick() {
                if (hasCurrent) {
                    ActivityCartoon.this.bookInfo.clearNewChapterCount();
                }
                BakDbManager.reportClick(true, String.valueOf(ActivityCartoon.this.bookInfo.getBookItem().mBookID),
                        ActivityCartoon.this.bookInfo.getBookItem().mName,
                        String.valueOf(ActivityCartoon.this.adCallback.id),
                        ActivityCartoon.this.adCallback.name, "");
                backConfirm.close();
                ActivityCartoon.reloadPages(ActivityCartoon.this);
            }

            @Override
            public void onGoLookClick() {
                if (hasCurrent) {
                    ActivityCartoon.this.bookInfo.clearNewChapterCount();
                }
                BakDbManager.reportClick(false, String.valueOf(ActivityCartoon.this.bookInfo.getBookItem().mBookID),
                        ActivityCartoon.this.bookInfo.getBookItem().mName,
                        String.valueOf(ActivityCartoon.this.adCallback.id),
                        ActivityCartoon.this.adCallback.name, "confirm");
                BookShelfFragment.shouldRefresh = false;
                ActivityCartoon cartoon = ActivityCartoon.this;
                ActivityLauncher.openBook(true, cartoon, cartoon.adCallback.bookId, null, -1, true);
                ActivityCartoon.reloadPages(ActivityCartoon.this);
            }

            @Override
            public void onPicClick() {
                if (hasCurrent) {
                    ActivityCartoon.this.bookInfo.clearNewChapterCount();
                }
                BakDbManager.reportClick(false, String.valueOf(ActivityCartoon.this.bookInfo.getBookItem().mBookID),
                        ActivityCartoon.this.bookInfo.getBookItem().mName,
                        String.valueOf(ActivityCartoon.this.adCallback.id),
                        ActivityCartoon.this.adCallback.name, "pic");
                BookShelfFragment.shouldRefresh = false;
                ActivityCartoon cartoon = ActivityCartoon.this;
                ActivityLauncher.openBook(true, cartoon, cartoon.adCallback.bookId, null, -1, true);
                ActivityCartoon.reloadPages(ActivityCartoon.this);
            }
        });
        // Shown under window id 900000001, the id the more-menu also uses. The show is reported
        // and the title and image are filled after the popup is in place.
        mControl.show(900000001, backConfirm);
        BakDbManager.reportShow(String.valueOf(bookInfo.getBookItem().mBookID), bookInfo.getBookItem().mName, String.valueOf(adCallback.id), adCallback.name);
        backConfirm.setTvTitle(adCallback.title);
        backConfirm.setImageResource(adCallback.image);
        // The navigation bar is closed in a later handler pass, after the popup has been added.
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

    /**
     * Clears the fee, web-origin and whole-book flags and the auto-order cache first. A book, when
     * present, gets its read record saved with brand plus model as the device name and its shelf
     * progress saved when the shelf tracks it. It is then released and its shortcut updated.
     * Example: book "123" at chapter 5, page 2 gives "BookPath#2#123#5#2".
     */
    private void finishAndSave() {
        FeeManager.getInstance().clearCurrFee();
        CartoonHelper.setFromWeb(false);
        CartoonHelper.setWholeBookPayed(false);
        BooleanCache.getInstance().clear();
        paused = false;
        if (bookInfo != null) {
            BookMarkManager instance = BookMarkManager.getInstance();
            CartoonBook book = bookInfo;
            instance.saveReadRecord(book == null ? -1L : book.getId(), DeviceInfor.mBrand + DeviceInfor.mModelNumber);
            if (ShelfSyncManager.getInstance().hasReadStatus(bookInfo.getBookItem().mFile)) {
                ShelfSyncManager.getInstance().saveBookProgressSimple(bookInfo.getBookItem().mFile, bookInfo.getChapterToalSize(), bookInfo.getPaintId());
            }
            bookInfo.clearNewChapterCount();
            bookInfo.release();
            ShortcutHelper.updateShortcut(this, "BookPath#2#" + bookInfo.getBookId() + "#" + bookInfo.chapterIndex + "#" + bookInfo.pageIndex, bookInfo.getBookItem().mName);
        }
        ReadTimeTracker tracker = mTaskHelper;
        if (tracker != null) {
            // Reading time collected for task credit is uploaded before the result is set.
            tracker.uploadAll(true, false);
        }
        Intent intent = new Intent();
        if (isFromShelf) {
            CartoonBook book = bookInfo;
            if (book != null && book.getBookItem() != null && !TextUtils.isEmpty(bookInfo.getBookItem().mName) && bookInfo.isBookOver()) {
                // A finished book opened from the shelf asks the caller to show the similar-books
                // float with its id and name.
                intent.putExtra("isShowSimilarityFloat", true);
                intent.putExtra("bookId", bookInfo.getBookItem().mBookID);
                intent.putExtra("bookName", bookInfo.getBookItem().mName);
            }
        }
        intent.putExtra("isOverStatus", isReadOver);
        // Result code 4 carries the read-over flag and any similarity extras back to the caller.
        setResult(4, intent);
        observable.deleteObservers();
        CartoonTaskManager.getInstance().tasks.clear();
        // super.finish is called directly because this class's finish would raise the shelf or
        // back-confirm prompts again.
        super.finish();
        Util.overridePendingTransition(this, 0, com.vellelor.iReaderFree.R.anim.anim_book_read_out);
    }

    /**
     * With a float message and a live activity, the book-browser plugin is installed from assets
     * and its proxy builds the message view. A null proxy ends the attempt silently. Without a
     * float message the view is removed instead.
     */
    private void showFloatMessage() {
        if (floatMessage != null && !isFinishing()) {
            PluginManager.installAssetPlugin("pluginweb_bookbrowser");
            BookBrowserProxy proxy = ProxyFactory.createProxy(BookBrowserProxy.class);
            if (proxy == null) {
                return;
            }
            LOG.E("ActivityCartoon", "showFloatMessageView");
            addMessageView(this, proxy);
            showFloatMessageView(floatMessage, proxy);
        } else {
            removeFloatView();
        }
    }

    public static void postClickEvent(ActivityCartoon cartoon, String pageType, String pageName, String pageKey, String resType, Object ext) {
        cartoon.sendClickEvent(pageType, pageName, pageKey, resType, ext);
    }

    public static WindowControl getWindowControlFor(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }// 0000 0010

    public static final long DURATION_90_SECONDS = 90000L;
    public static long sLastTime = -1L;
    public static boolean sIsFirst = true;

    /**
     * Guard that handleDrmMessage raises so later DRM messages are ignored. It also holds back
     * message 600 and the page-load-error toast. Head results 910017 and 910018, resuming after
     * back, and the fee and back activity results clear it.
     */
    public boolean isFinishing = false;

    /**
     * When true, updateLoadingView puts the single page view into its loading state;
     * onLoadFinished clears it.
     */
    public boolean isLoading;
    public String pendingText;
    public boolean isPaused;
    public Runnable delayRunnable;
    public boolean isResumed;
    public Runnable refreshRunnable;
    public boolean isOrientationChanged;
    public ReadEventManager.Listener readEventListener;
    public boolean isPageChanged;
    /**
     * Restored from the saved rotation position in switchOrientation; with no saved position it is
     * copied into chapterIndex.
     */
    public int pageIndex;
    public ReadTaskManager.Callback readTaskCallback;

    /**
     * 初始化亮度窗口
     *
     * @param brightWindow 亮度窗口
     */
    private void initBrightnessWindow(final WindowReadBright brightWindow) {
        // The brightness window is laid out for immersive mode when the system bar is hidden by
        // setting.
        brightWindow.isImmersive = isEnableImmersive();

        brightWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
            }
        });

        // Day and night keep separate auto-brightness flags and brightness values; the pair for
        // the current mode is used.
        boolean enableSys = !ConfigMgr.getInstance().getReadConfig().isNightMode()
                ? ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness
                : ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
        float bright = !ConfigMgr.getInstance().getReadConfig().isNightMode()
                ? ConfigMgr.getInstance().getReadConfig().mBrightness
                : ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;

        // Stored brightness is a fraction scaled to the window's 0 to 100 range, so 0.45 becomes
        // 45.
        brightWindow.init(100, 10, (int) (bright * 100), 1, enableSys);

        // Day mode records the current theme for the read style; night mode adds feature task 9,
        // as openReadMenu and toggleNightMode do.
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        } else {
            TaskMgr.getInstance().addFeatureTask(9);
        }
        brightWindow.setListenerBright(new ListenerBright() {

            @Override
            public void onSwitchSys(boolean checked) {
                // The switch is stored for the current day or night mode. Turning it on hands
                // brightness to the system, and turning it off reapplies the stored value.
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    ActivityCartoon.this.configChanger.enableNeightAutoBrightness(checked);
                } else {
                    ActivityCartoon.this.configChanger.enableAutoBrightness(checked);
                }
                if (checked) {
                    setBrightnessToSystem();
                } else {
                    setBrightnessToConfig();
                }
            }

            @Override
            public void onSwitchNight(boolean isNight) {
            }

            @Override
            public void onChangeBright(float value) {
                // Moving the slider stores value / 100 (45 becomes 0.45) for the current mode and
                // switches that mode's auto brightness off. The switch in the window is synced to
                // the stored flag.
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    ActivityCartoon.this.configChanger.neightBrightnessTo(value / 100f);
                    ActivityCartoon.this.configChanger.enableNeightAutoBrightness(false);
                    brightWindow.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight);
                } else {
                    ActivityCartoon.this.configChanger.brightnessTo(value / 100f);
                    ActivityCartoon.this.configChanger.enableAutoBrightness(false);
                    brightWindow.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                }
                brightWindow.setEnableSysBright(false);
                setBrightnessToConfig();
                // Lets the more-menu's close handler report one brightness change event.
                ActivityCartoon.this.brightnessChanged = true;
            }
        });

        // The "tg" value is computed before the setting flips, so "1" means eye protection is
        // being turned on. The icon and colour are picked from the setting read after the change.
        brightWindow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", !ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "1" : "0");
                map.put("bid", ActivityCartoon.this.bookInfo.getBookId());

                BEvent.event("eyeProtec_open", map);

                Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);

                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    TaskMgr.getInstance().addFeatureTask(4);
                    brightWindow.setEyeProctectBg(R.drawable.menu_eyes_icon2, "#888bb900");
                } else {
                    brightWindow.setEyeProctectBg(R.drawable.menu_eyes_icon1, "#999999");
                }
            }
        });
        brightWindow.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                getControl(ActivityCartoon.this).dissmiss(brightWindow.getId());
                APP.startActivity(new Intent(ActivityCartoon.this, ActivitySettingProtectEyes.class));
                Util.overridePendingTransition(ActivityCartoon.this, R.anim.push_left_in, R.anim.push_left_out);
                return false;
            }
        });
    }

    public static ZyEditorView getEditorView(ActivityCartoon instance) {
        return instance.editorView;
    }

    public static void callOpenSettings(ActivityCartoon instance) {
        instance.openSettings();
    }

    /**
     * 展示网络提示
     */
    private void showNetAlertDialog() {
        // The checkbox flips its own selection and stores the network alert as enabled while it is
        // unselected.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.cartoon_window_net_alert, null);
        Util.applyAlertDialogCenterMargin(view);
        TextView textView = (TextView) view.findViewById(R.id.delete_source_show);
        textView.setText(R.string.chapter_net_not_remind);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_source_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                CartoonHelper.setNetworkAlertEnable(!v.isSelected());
            }
        });
        getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object msg) {
                // Every answer first gives the danmu controller a 5 second delay through
                // scheduleDelayed.
                ActivityCartoon.this.cartoonController.scheduleDelayed(5 * 1000);
                // Footer event 1 turns network loading off, hides danmu and reports "2". Event 11
                // turns it on and shows danmu. Any other event turns it off; both of these cases
                // report "1" for 11 and "2" otherwise.
                if (event == 1) {
                    ActivityCartoon.this.bookInfo.pageLoader.setNetworkEnabled(false);
                    ArrayMap<String, String> paramMap = new ArrayMap<>();
                    paramMap.put("set", "2");
                    BEvent.event("readTip_click", paramMap);
                    setDanmuVisibility(ActivityCartoon.this, View.GONE);
                    return;
                }
                boolean isEnabled = event == 11;
                if (isEnabled) {
                    ActivityCartoon.this.bookInfo.pageLoader.setNetworkEnabled(isEnabled);
                    setDanmuVisibility(ActivityCartoon.this, View.VISIBLE);
                } else {
                    ActivityCartoon.this.bookInfo.pageLoader.setNetworkEnabled(isEnabled);
                }
                ArrayMap<String, String> paramMap = new ArrayMap<>();
                paramMap.put("set", isEnabled ? "1" : "2");
                BEvent.event("readTip_click", paramMap);
            }
        });
        getAlertDialogController().showDialog(this, view, "", R.array.cartoon_net_alert, true, false);
    }

    public static void callToggleDanmu(ActivityCartoon instance) {
        instance.toggleDanmu();
    }

    public static int getPendingPageIndex(ActivityCartoon instance) {
        return instance.mLastPosition;
    }

    /**
     * msg.arg1 names the chapter that failed; messages for any other chapter are ignored. The
     * first accepted message sets isFinishing so that repeats wait until the chapter head comes
     * back. Books on auto order request the chapter again without a dialog.
     */
    private void handleDrmMessage(Message msg) {
        if (isFinishing()) {
            return;
        }
        if (isFinishing) {
            return;
        }
        final int index = msg.arg1;
        CartoonBook bookInfo = this.bookInfo;
        if (bookInfo.chapterIndex != index) {
            return;
        }
        isFinishing = true;

        if (FeeManager.isAutoOrderBook(bookInfo.getBookItem().mBookID)) {
            CartoonTaskManager.getInstance().pendingChapters.add(index);
            requestPaint(index, 11);
            return;
        }

        // The message text comes from msg.obj, or from a default DRM string when it is missing or
        // empty.
        String localizedMsg = "";
        if (msg.obj != null) {
            localizedMsg = msg.obj.toString();
        }
        if (StringUtil.isEmpty(localizedMsg)) {
            localizedMsg = getString(R.string.tip_openbook_fail_drm_usr_invalid);
        }
        final int order = msg.arg2;
        // drmStatus picks the buttons: 1 and 4 add their own neutral label, and 3 leaves one
        // button labelled as a single confirmation. A missing data bundle counts as 0.
        final int drmStatus = msg.getData() == null ? 0 : msg.getData().getInt("KEY_DRM_STATUS");
        getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object msg) {
                ActivityCartoon.this.cartoonController.scheduleDelayed(5 * 1000);
                // Events 1 and 12 only clear menuVisible. 13 opens the membership page. 11 buys,
                // or acknowledges once pageLoadPending is set. Any other event cancels. Each path
                // except 13 marks the chapter pending and jumps back to it.
                if (event != 1 && event != 12) {
                    if (event == 13) {
                        ArrayMap<String, String> paramMap2 = new ArrayMap<>();
                        paramMap2.put("page_type", "reading");
                        paramMap2.put("page_key", ActivityCartoon.this.bookInfo.getBookId());
                        paramMap2.put("cli_res_type", "buy_vip");
                        paramMap2.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(paramMap2, true, null);

                        // Marks a page load pending, so after the membership page a later 11
                        // answer of this dialog is treated as an acknowledgement rather than a
                        // purchase.
                        setPageLoadPending(ActivityCartoon.this, true);
                        // 开通会员
                        String url = null;
                        // Status 4 opens the SVIP membership URL; any other status opens the
                        // regular VIP URL, each with its own tracking parameters.
                        if (4 == drmStatus) {
                            url = URL.appendURLParamNoSign(VipUrlConfig.URL_SVIP);
                            url = Util.pinUrlParam(url, "pk=svip&pca=reading");
                        } else {
                            url = URL.appendURLParamNoSign(VipUrlConfig.URL_VIP);
                            url = Util.pinUrlParam(url, "pk=CLI_my_vip&pca=reading");
                        }
                        UrlLauncher.startWebImmediate(ActivityCartoon.this, url, false, false);
                        return;
                    }
                    if (event == 11 && !isRefreshing(ActivityCartoon.this)) {
                        ArrayMap<String, String> paramMap2 = new ArrayMap<>();
                        paramMap2.put("page_type", "reading");
                        paramMap2.put("page_key", ActivityCartoon.this.bookInfo.getBookId());
                        paramMap2.put("cli_res_type", "buy");
                        paramMap2.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(paramMap2, true, null);
                        // 购买
                        CartoonTaskManager.getInstance().pendingChapters.add(index);
                        jumpToPage(ActivityCartoon.this, index, 11);
                    } else {
                        if (event == 11 && isRefreshing(ActivityCartoon.this)) {
                            // 知道了
                            ArrayMap<String, String> paramMap2 = new ArrayMap<>();
                            paramMap2.put("page_type", "reading");
                            paramMap2.put("page_key", ActivityCartoon.this.bookInfo.getBookId());
                            if (ActivityCartoon.this.bookInfo.getBookItem() != null
                                    && !StringUtil.isEmpty(ActivityCartoon.this.bookInfo.getBookItem().mName)) {
                                paramMap2.put("page_name", ActivityCartoon.this.bookInfo.getBookItem().mName);
                            }
                            paramMap2.put("cli_res_type", "know");
                            paramMap2.put("cli_res_id", String.valueOf(order));
                            paramMap2.put("cli_res_name", "drm弹窗");
                            BEvent.clickEvent(paramMap2, true, null);
                        } else {
                            ArrayMap<String, String> paramMap2 = new ArrayMap<>();
                            paramMap2.put("page_type", "reading");
                            paramMap2.put("page_key", ActivityCartoon.this.bookInfo.getBookId());
                            paramMap2.put("cli_res_type", "cancel");
                            paramMap2.put("cli_res_name", "drm弹窗");
                            BEvent.clickEvent(paramMap2, true, null);
                        }
                        ActivityCartoon.this.menuVisible = false;
                        CartoonTaskManager.getInstance().pendingChapters.add(index);
                        jumpToPage(ActivityCartoon.this, index, 11);
                    }
                } else {
                    ActivityCartoon.this.menuVisible = false;
                }
            }
        });
        String leftLabel = getString(R.string.btn_cancel);
        String rightLabel = getString(R.string.drm_error_dialog_positive);
        String neutralLabel = "";
        hasPlayedDanmu = false;
        if (1 == drmStatus) {
            neutralLabel = getString(R.string.drm_error_dialog_neutral);
        } else if (4 == drmStatus) {
            neutralLabel = getString(R.string.drm_error_dialog_neutral1);
        } else if (3 == drmStatus) {
            rightLabel = getString(R.string.drm_error_dialog_single_btn);
            leftLabel = "";
            neutralLabel = "";
            // Status 3 marks danmu as played, with only the right button left.
            hasPlayedDanmu = true;
        }
        ArrayMap<String, String> paramMap = new ArrayMap<>();
        paramMap.put("page_type", "reading");
        paramMap.put("page_key", String.valueOf(bookInfo.getBookId()));
        if (bookInfo.getBookItem() != null && !StringUtil.isEmpty(bookInfo.getBookItem().mName)) {
            paramMap.put("page_name", String.valueOf(bookInfo.getBookItem().mName));
        }
        paramMap.put("cli_res_type", "expose");
        paramMap.put("cli_res_name", "drm弹窗");
        BEvent.showEvent(paramMap, true, null);

        // Set before the dialog shows, so a fee answer arriving meanwhile (message 600) rebinds
        // the visible page instead of scanning for a sale page.
        isDrmDialogShowing = true;
        getAlertDialogController().showDialog(this,
                localizedMsg,
                getString(R.string.ask_tital),
                leftLabel,
                neutralLabel,
                rightLabel,
                true, false);
    }

    /**
     * 设置弹幕的显示隐藏
     *
     * @param visibility
     */
    private void applyDanmuVisibility(int visibility) {
        // The danmu view may be null, and then nothing happens.
        View view = danmuInfoView;
        if (view != null) {
            view.setVisibility(visibility);
        }
    }


    public static CartoonListView getListView(ActivityCartoon instance) {
        return instance.listView;
    }

    /**
     * Hides the progress dialog, confirms the publish and closes the editor when it exists.
     */
    private void showDanmuPublishSuccess() {
        APP.hideProgressDialog();
        APP.showToast(R.string.publish_danmu_success);
        if (editorView != null) {
            editorView.disapear();
        }
    }

    public static void setDanmuVisibility(ActivityCartoon instance, int visibility) {
        instance.applyDanmuVisibility(visibility);
    }

    public static int setPendingPageIndex(ActivityCartoon instance, int mLastPosition) {
        instance.mLastPosition = mLastPosition;
        return mLastPosition;
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only while the input method is active; any exception is
            // logged.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 刷新阅读模式切换
     *
     * @param isLoading 是否加载中
     */
    private void refreshReadModeView(boolean isLoading) {
        // Not loading: the visible children are scanned from last to first, and the first sale
        // page of the fee chapter gets the sale view with the fee answer's orientation. Each child
        // scanned passes through updateChapterInfo on the way. With no children, or no view at
        // all, the single page view is bound. Loading: the pager's current page or a list child is
        // bound.
        ViewGroup view = getReadModeView();
        CartoonPaintHead.CartoonPage page = null;
        if (view != null) {
            if (!isLoading) {
                int count = view.getChildCount();
                if (count > 0) {
                    for (int i = count - 1; i >= 0; i--) {
                        CartoonPageView childView = (CartoonPageView) view.getChildAt(i);
                        page = (CartoonPaintHead.CartoonPage) childView.getTag(R.id.tag_key);
                        updateChapterInfo(page);
                        if (!isLoading && BookUtils.isSalePage(page) && childView.getChapterId() == chapterInfo.chapterId) {
                            childView.showSaleView(bookInfo, chapterInfo, this);
                            // 隐藏弹幕
                            applyDanmuVisibility(View.GONE);
                            boolean isPortrait = CartoonHelper.isPortrait(this.chapterInfo.orientation);
                            setOrientation(isPortrait);
                            childView.setPortrait(isPortrait);

                            pageView2 = childView;
                            break;
                        }
                    }
                } else {
                    bindPageView(pageView);
                }
            } else {
                if (view instanceof CartoonViewPager) {
                    bindPageView(pagerAdapter.getCurrentPageView());
                } else if (view instanceof CartoonListView) {
                    bindPageView((CartoonPageView) listView.getChildAt(listView.getFirstVisiblePosition()));
                }
            }
        } else {
            bindPageView(pageView);
        }
    }

    public static void requestBookmarkDialog(ActivityCartoon instance, BookNotes bean) {
        instance.showBookmarkDialog(bean);
    }

    /**
     * 更新系统状态栏状态
     */
    private void updateSystemBarState() {
        // With the menu open, the flags stay as the menu set them. Otherwise the hidden-bar
        // setting makes the window fullscreen and takes the tint manager, and the visible-bar
        // setting forces non-fullscreen.
        if (mControl.hasShowMenu()) {
            return;
        }
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            systemBarTint = SystemBarUtil.getSystemBar(this, false);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(this);
        }
    }

    /**
     * 切换阅读模式
     *
     * @param mode 阅读模式: 1、4 翻页模式  {@link ActivityCartoon#MODE_PAGE}
     *             2、8 列表模式   {@link ActivityCartoon#MODE_LIST}
     */
    private void switchReadMode(int mode) {
        // The pager and list are looked up once and share the boundary listener.
        if (viewPager == null) {
            // 获取翻页视图
            viewPager = (CartoonViewPager) findViewById(R.id.cartoon_content_vp);
            viewPager.setOverScrollListener(chapterBoundaryListener);
        }
        if (listView == null) {
            // 获取列表视图
            listView = (CartoonListView) findViewById(R.id.cartoon_content_lv);
            listView.setOverScrollListener(chapterBoundaryListener);
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Pointer-down marks the touch as held and up, pointer-up or cancel as
                    // released, so the danmu controller can tell whether a finger is still on the
                    // list. Returning false lets the list scroll as usual.
                    final int action = event.getAction();
                    final int actionCode = action & MotionEvent.ACTION_MASK;
                    switch (actionCode) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            ActivityCartoon.this.cartoonController.setTouchReleased(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_CANCEL:
                            ActivityCartoon.this.cartoonController.setTouchReleased(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    return false;
                }
            });
        }

        // The adapter of the view visible before the switch supplies the data and the current
        // position. The newly shown view then copies that data and opens at the same page.
        // Example: the list shows chapters 3 and 4 with the reader at position 7, so the pager
        // gets the same pages and item 7.
        CartoonAdapterData adapterData = (viewPager != null && viewPager.getVisibility() == View.VISIBLE) ? pagerAdapter : listAdapter;

        switch (mode) {
            case MODE_PAGE:
            case 4: {
                // Without an earlier adapter the position is 0 and the new adapter receives null
                // data.
                int pos = adapterData == null ? 0 : adapterData.getPosition(bookInfo.getPaintId(), bookInfo.getPageId());
                listView.setVisibility(View.GONE);
                listView.setOnScrollListener((CartoonListView.OnScrollListener) null);
                viewPager.setVisibility(View.VISIBLE);
                // The controller is bound before and after the page is set, so it sees the pager
                // both as shown and at its new item.
                cartoonController.bindView(viewPager);
                if (pagerAdapter == null) {
                    pagerAdapter = new CartoonPagerAdaper(getApplicationContext(), bookInfo, pageViewListener);
                    pagerAdapter.setLoadingAnimObservable(observable);
                    viewPager.setAdapter(pagerAdapter);
                }

                viewPager.setOnPageChangeListener(new PageChangeListener());

                pagerAdapter.setData(adapterData == null ? null : adapterData.getData());
                pagerAdapter.notifyDataSetChanged();

                viewPager.setCurrentItem(pos, false);
                cartoonController.bindView(viewPager);
            }
            break;
            case MODE_LIST:
            case 8: {
                int pos = adapterData == null ? 0 : adapterData.getPosition(bookInfo.getPaintId(), bookInfo.getPageId());
                viewPager.setVisibility(View.GONE);
                viewPager.setOnPageChangeListener(null);
                listView.setVisibility(View.VISIBLE);
                cartoonController.bindView(listView);
                if (listAdapter == null) {
                    listAdapter = new CartoonListAdapter(getApplicationContext(), bookInfo, pageViewListener);
                    listAdapter.setLoadingAnimObservable(observable);
                    listView.setAdapter(listAdapter);
                }

                listView.setOnScrollListener(new ListScrollListener());

                listAdapter.setData(adapterData == null ? null : adapterData.getData());
                listAdapter.notifyDataSetChanged();

                listView.setSelection(pos);
                // The list's binding is posted, so it runs after the list has laid out the
                // selected position.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCartoon.this.cartoonController.bindView(getListView(ActivityCartoon.this));
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    public static NightShadowFrameLayout getNightShadowLayout(ActivityCartoon instance) {
        return instance.nightShadowLayout;
    }

    /**
     * 漫画书籍是否加载完成
     *
     * @return 如果加载完成则返回true，否则返回false
     */
    public static boolean isBookReady(ActivityCartoon instance) {
        return instance.bookReady;
    }

    /**
     * 按书籍记录的设置同步自动订阅状态
     */
    private void applyBookDisplayMode() {
        // Writes the cached auto-order choice for the book to the database through setAutoOrder.
        // It runs on page selection, idle list scrolling, resume and read-mode changes, and does
        // nothing when the book id has no cached choice.
        if (bookInfo == null || bookInfo.getBookItem() == null) {
            return;
        }
        int bookId = bookInfo.getBookItem().mBookID;
        if (BooleanCache.getInstance().contains(bookId)) {
            boolean isEnableAutoOrder = BooleanCache.getInstance().get(bookId);
            if (isEnableAutoOrder) {
                setAutoOrder(1);
            } else {
                setAutoOrder(0);
            }
        }
    }
    public static final int DEFAULT_READ_MODE = 1;
    public FloatMessageData.Listener floatMessageListener;
    public View cartoonView;
    public boolean lockFlag;
    public FloatMessageData.Settings floatMessageSettings;
    public int extraState;
    public String networkType;
    public boolean resumeFlag;
    public boolean showFlag;

    public static boolean setFinishing(ActivityCartoon bookInfo, boolean value) {
        bookInfo.isFinishing = value;
        return value;
    }

    /**
     * Asks the server for the book circle's recent count at most once every 12 hours (43,200,000
     * ms). The time is stored before the request, so a failed request also waits 12 hours.
     * Example: a stored 0 always passes.
     */
    private void refreshCircleRecentCount(String bookId) {
        long time = SPHelper.getInstance().getLong("circle_update_time" + bookId, 0L);
        long currentTime = System.currentTimeMillis();
        // refresh at most once every 12 hours
        if (currentTime - time > 1000 * 60 * 60 * 12) {
            SPHelper.getInstance().setLong("circle_update_time" + bookId, currentTime);
            HttpChannel ch = new HttpChannel();
            ch.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpEvent event, int msgType, Object obj) {
                    // Message type 5 with a body carries the JSON. A missing recentCount stores 0
                    // through optInt, and parse errors are dropped.
                    if (msgType == 5 && obj != null) {
                        String json = (String) obj;
                        try {
                            JSONObject response = new JSONObject(json);

                            int recentCount = response.optInt("recentCount");
                            SPHelper.getInstance().setInt("circle_recent_count" + bookId, recentCount);
                        } catch (Exception e) {
                        }
                    }
                }
            });
            ch.sendGet(URL.appendURLParam(URL.URL_CIRCLE_RECENT_COUNT + "&bid=" + bookId));
        }
    }

    public static boolean setHasPlayedDanmu(ActivityCartoon bookInfo, boolean value) {
        bookInfo.hasPlayedDanmu = value;
        return value;
    }

    public static boolean setDrmDialogShowing(ActivityCartoon bookInfo, boolean value) {
        bookInfo.isDrmDialogShowing = value;
        return value;
    }

    /**
     * Flushes the current fee state and asks the loader for the chapter stored under the book's
     * paint path. The last argument is the priority, 11 at every call here.
     */
    private void requestPaint(int relativeChapId, int index) {
        String bookPath = PATH.getPaintPath(bookInfo.getBookId(), String.valueOf(relativeChapId));
        FeeManager.getInstance().flushCurrFee();
        bookInfo.downloadPage(bookPath, relativeChapId, 1, index);
    }

    public static int setExtraState(ActivityCartoon bookInfo, int value) {
        bookInfo.extraState = value;
        return value;
    }

    /**
     * Refused in multi-window mode. The boolean is the negation of the current portrait state and
     * is passed as the new portrait state, so portrait flips to landscape and landscape to
     * portrait. Example: in portrait, landscape is false, so landscape is requested and the saved
     * landscape position is looked up.
     */
    private void switchOrientation() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(com.vellelor.iReaderFree.R.string.tip_mulitwindow_mode_limit_m);
            return;
        }
        boolean landscape = !isScreenPortrait();
        setOrientation(landscape);
        ReadPosition readPosition = CartoonRotateReporter.getInstance().getReadPosition(bookInfo.getBookId(), landscape);
        // Without a saved position for the new orientation, chapterIndex takes pageIndex.
        // Otherwise both are restored before the read mode is chosen.
        if (readPosition == null) {
            this.chapterIndex = this.pageIndex;
        } else {
            this.pageIndex = readPosition.pageIndex;
            this.chapterIndex = readPosition.chapterIndex;
        }
        switchReadMode(CartoonHelper.getReadMode(currentOrientation, chapterIndex, landscape));
        reportScreenRotation();
    }

    public static void callOnLoadFinished(ActivityCartoon bookInfo) {
        bookInfo.onLoadFinished();
    }

    public static ObservableNotifier getObservable(ActivityCartoon bookInfo) {
        return bookInfo.observable;
    }

    /**
     * Command 910022 starts auto scrolling, 910023 stops it and 910024 moves one step; other codes
     * are ignored.
     */
    private void handleCommand(int command) {
        switch (command) {
            case 910022:
                startAutoScroll();
                break;
            case 910023:
                stopAutoScroll();
                break;
            case 910024:
                scrollPage();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the adapter for the mode CartoonHelper derives, which may still be null before the
     * first switchReadMode.
     */
    private CartoonAdapterData getAdapterDataControler() {
        if (CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait())) {
            return pagerAdapter;
        } else {
            return listAdapter;
        }
    }

    public static boolean getIsShowToastMsgHeadFail() {
        return isShowToastMsgHeadFail;
    }

    /**
     * Captures the visible page matching the current chapter and page id, or returns null when it
     * is off screen. The more-menu uses it as the screenshot.
     */
    private Bitmap getPostionBitmap() {
        ViewGroup viewGroup = getReadModeView();
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                CartoonPageView itemView = ((CartoonPageView) viewGroup.getChildAt(i));
                CartoonPaintHead.CartoonPage pageTag = (CartoonPaintHead.CartoonPage) itemView.getTag(com.vellelor.iReaderFree.R.id.tag_key);
                if (pageTag == null) {
                    continue;
                }
                if (pageTag.pageId == bookInfo.getPageId() && pageTag.paintHead.mChapID == bookInfo.getPaintId()) {
                    return itemView.getPageBitmap();
                }
            }
        }
        return null;
    }

    private ViewGroup getReadModeView() {
        if (CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait())) {
            return viewPager;
        } else {
            return listView;
        }
    }

    /**
     * The default display is cached on first use. Its rotation is one of the Surface.ROTATION_
     * values 0 to 3, and -1 is returned when no display is found.
     */
    private int getScreenRotationOnPhone() {
        if (display == null) {
            WindowManager windowManager = (WindowManager) getSystemService("window");
            display = windowManager.getDefaultDisplay();
        }
        if (display != null) {
            return display.getRotation();
        }
        return -1;
    }

    public static CartoonListAdapter getListAdapter(ActivityCartoon bookInfo) {
        return bookInfo.listAdapter;
    }

    /**
     * Opens the reader settings 200 ms later with the "cartoon" setting type. The book id and name
     * are added when the book is known.
     */
    private void openSettings() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCartoon.this.showStatusBarIfNeeded();
                BEvent.event("moreSetup");
                Intent intent = new Intent(ActivityCartoon.this, ActivityReaderSetting.class);
                intent.putExtra("setting_type", "cartoon");
                if (ActivityCartoon.this.bookInfo != null
                        && ActivityCartoon.this.bookInfo.getBookItem() != null) {
                    intent.putExtra("setting_book_id",
                            "" + ActivityCartoon.this.bookInfo.getBookItem().mBookID);
                    intent.putExtra("setting_book_name", ActivityCartoon.this.bookInfo.getBookItem().mName);
                }
                ActivityCartoon.this.startActivity(intent);
                Util.overridePendingTransition(ActivityCartoon.this, com.vellelor.iReaderFree.R.anim.push_left_in,
                        com.vellelor.iReaderFree.R.anim.push_left_out);
            }
        }, 200L);
    }

    public static void callRefreshChapterView(ActivityCartoon bookInfo) {
        bookInfo.refreshChapterView();
    }

    /**
     * Loads visible pages of the given chapter that are downloaded but not yet drawn, and shows
     * danmu for each. Without children the single page view is loaded instead. Without a read view
     * it is loaded only while no chapter head is cached.
     */
    private void refreshLoadingState(int chapterId) {
        ViewGroup viewGroup = getReadModeView();
        if (viewGroup != null) {
            int chapCount = viewGroup.getChildCount();
            if (chapCount > 0) {
                for (int index = (chapCount - 1); index >= 0; index--) {
                    CartoonPageView pageview = (CartoonPageView) viewGroup.getChildAt(index);
                    CartoonPaintHead.CartoonPage pageTag = (CartoonPaintHead.CartoonPage) pageview.getTag(com.vellelor.iReaderFree.R.id.tag_key);
                    if (BookUtils.isPageDownloaded(pageTag) && (pageview.getChapterId() == chapterId) && !pageview.isLoaded()) {
                        pageview.load();
                        applyDanmuVisibility(View.VISIBLE);
                    }
                }
            } else if (!pageView.isLoaded()) {
                pageView.load();
                applyDanmuVisibility(View.VISIBLE);
            }
        } else if (paintHeads != null && paintHeads.size() < 1 && !pageView.isLoaded()) {
            pageView.load();
            applyDanmuVisibility(View.VISIBLE);
        }
    }

    public static void callShowGuide(ActivityCartoon bookInfo) {
        bookInfo.showGuide();
    }

    public static void callUpdateCurrentPage(ActivityCartoon bookInfo, CartoonPaintHead.CartoonPage page) {
        bookInfo.updateCurrentPage(page);
    }

    /**
     * The new state is stored in the config and handed to the controller, and the menu's danmu
     * check follows while the menu is shown. The toast names the new state.
     */
    private void toggleDanmu() {
        danmuOpened = !danmuOpened;
        ConfigMgr.getInstance().getReadConfig().changeCartoonDanmu(danmuOpened);
        cartoonController.setDanmuOpened(danmuOpened);
        // Nothing creates the badge yet, so it may be null, as applyDanmuVisibility and
        // updateDanmuCount allow.
        if (danmuInfoView != null) {
            danmuInfoView.setVisible(!danmuOpened);
        }
        RelativeLayout layout = readWindow;
        if (layout != null && layout.isShown()) {
            readWindow.setCartoonDanmuCheck(danmuOpened);
        }
        APP.showToast(danmuOpened ? com.vellelor.iReaderFree.R.string.menu_setting_cartoon_danmu_open
                : com.vellelor.iReaderFree.R.string.menu_setting_cartoon_danmu_close);
    }

    public static Bitmap callGetPositionBitmap(ActivityCartoon bookInfo) {
        return bookInfo.getPostionBitmap();
    }

    public static void callInitDanmu(ActivityCartoon bookInfo) {
        bookInfo.initDanmu();
    }

    private void toggleNightMode() {
        // `^= true` flips the field and yields the new value for the config change.
        boolean nightMode = isNightMode ^= true;
        configChanger.enableNightMode(nightMode, false);
        if (readWindow != null) {
            readWindow.refreshWhenNightChanged();
        }
        TaskMgr.getInstance().addFeatureTask(9);
        // Brightness is reapplied after the animation starts, since day and night keep separate
        // values. The reported mode is read back from the config.
        nightShadowLayout.startNightAnim(isNightMode);
        if (readWindow != null) {
            readWindow.setNightCheck(isNightMode);
        }
        setBrightnessToConfig();
        Map<String, String> map = new ArrayMap<>();
        map.put("bar", "mutil");
        map.put("page_type", "reading");
        map.put("cli_res_type", "switch_day_and_night");
        map.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
        map.put("book_type", "cartoon");
        BEvent.clickEvent(map, true, null);
    }

    public static CartoonPagerAdaper getPagerAdapter(ActivityCartoon bookInfo) {
        return bookInfo.pagerAdapter;
    }

    /**
     * Same toggle as the brightness window's click: "tg" is "1" when turning on, and the menu's
     * switch follows the setting read after the change.
     */
    private void switchProtectEyes(WindowPdfReadMore more) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("tg", !ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "1" : "0");
        map.put("bid", bookInfo.getBookId());
        BEvent.event("eyeProtec_open", map);
        Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            TaskMgr.getInstance().addFeatureTask(4);
            more.switchProtectEyesStatus(true);
        } else {
            more.switchProtectEyesStatus(false);
        }
    }

    public static void callToggleNightMode(ActivityCartoon bookInfo) {
        bookInfo.toggleNightMode();
    }

    public static void callRefreshSystemBar(ActivityCartoon bookInfo) {
        bookInfo.refreshSystemBar();
    }

    /**
     * Builds the more-menu each time and records it as currentWindow. Its buttons are told apart
     * by their string tags.
     */
    private void showMoreMenu() {
        if (bookInfo != null && bookInfo.getBookItem() != null) {
            BehaviorStats.reportClick("reading", bookInfo.getBookItem().mName, "" + bookInfo.getBookItem().mBookID, "set_up",
                    "\u8bbe\u7f6e", "button_bar", "\u5e95\u90e8\u6309\u94ae\u680f", null);
        }
        final WindowPdfReadMore more = new WindowPdfReadMore(this);
        currentWindow = more;
        more.isImmersive = isEnableImmersive();
        more.setOnMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = (String) view.getTag();
                if ("PROTECT_EYES".equals(tag)) {
                    ActivityCartoon.this.switchProtectEyes(more);
                } else if ("LEFT_RIGHT".equals(tag)) {
                    // The page mode and saved mode value are set first. checkReadMode then
                    // compares the pager state CartoonHelper derives from them with the wanted one
                    // and switches only when they still differ.
                    ActivityCartoon.setPageMode(ActivityCartoon.this, true);
                    ActivityCartoon.setReadModeValue(ActivityCartoon.this, 0);
                    ActivityCartoon.this.applyBookDisplayMode();
                    more.setReadModeByPage(true, ActivityCartoon.this.checkReadMode(true));
                } else if ("UP_DOWN".equals(tag)) {
                    ActivityCartoon.setPageMode(ActivityCartoon.this, false);
                    ActivityCartoon.setReadModeValue(ActivityCartoon.this, 1);
                    ActivityCartoon.this.applyBookDisplayMode();
                    more.setReadModeByPage(false, ActivityCartoon.this.checkReadMode(false));
                } else if ("ADJUST_SCREEN_LL".equals(tag)) {
                    ActivityCartoon.this.switchOrientation();
                    getControl(ActivityCartoon.this).dissmiss(more.getId());
                } else if ("SETTING".equals(tag)) {
                    ActivityCartoon.this.openSettings();
                    getControl(ActivityCartoon.this).dissmiss(more.getId());
                }
            }
        });
        more.setOnMenuLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if ("PROTECT_EYES".equals((String) view.getTag())) {
                    getControl(ActivityCartoon.this).dissmiss(more.getId());
                    APP.startActivity(new Intent(ActivityCartoon.this, ActivitySettingProtectEyes.class));
                    Util.overridePendingTransition(ActivityCartoon.this, com.vellelor.iReaderFree.R.anim.push_left_in,
                            com.vellelor.iReaderFree.R.anim.push_left_out);
                }
                return false;
            }
        });
        initBrightnessWindow(more.getWindowReadBright());
        // On close, a brightness change reports one event and resets the flag. readWindow is
        // cleared, and the status bar is hidden again when the system bar is hidden by setting.
        more.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int id) {
                if (ActivityCartoon.isBrightnessChanged(ActivityCartoon.this)) {
                    ActivityCartoon.setBrightnessChanged(ActivityCartoon.this, false);
                    Map<String, String> map = new ArrayMap<>();
                    map.put("bar", "mutil");
                    map.put("page_type", "reading");
                    map.put("cli_res_type", "change_brightness");
                    map.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    map.put("book_type", "cartoon");
                    BEvent.clickEvent(map, true, null);
                }
                ActivityCartoon.this.readWindow = null;
                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    SystemBarUtil.setSystemBarEnabled(ActivityCartoon.this.systemBarTint, false);
                    ActivityCartoon.this.hideSystemStatusBar();
                }
                SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
            }

            @Override
            public void onOpened(int id) {
                if (ActivityCartoon.this.bookInfo != null
                        && ActivityCartoon.this.bookInfo.getBookItem() != null) {
                    BehaviorStats.reportMenuShow(ActivityCartoon.this.bookInfo.getBookItem().mName,
                            "" + ActivityCartoon.this.bookInfo.getBookItem().mBookID, "1");
                }
            }
        });
        // Landscape asks the menu to refresh its layout.
        more.setNeedRefresh(!APP.isScreenPortrait);
        mControl.show(900000001, more);
        more.getWindowReadBright().showPDFSystemLight();
        more.switchAdjustScreenStatus(isScreenPortrait());
        // The menu opens with its page or scroll choice reflecting the mode in use.
        boolean byPage = CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait());
        more.setReadModeByPage(byPage, checkReadMode(byPage));
    }

    public static boolean setShowFlag(ActivityCartoon bookInfo, boolean value) {
        bookInfo.showFlag = value;
        return value;
    }

    public static CartoonInfoView getInfoView(ActivityCartoon bookInfo) {
        return bookInfo.infoView;
    }

    /**
     * The chapter and book names come from the current page's head, falling back to the book name
     * with an empty chapter name. The page id fills both "cid" and "page". The fields are posted
     * as a sorted parameter string to the report page.
     */
    private void openBookReport() {
        if (bookInfo != null) {
            String bookName;
            if (currentChapter != null && currentChapter.paintHead != null) {
                bookName = currentChapter.paintHead.mBookName;
            } else {
                bookName = bookInfo.getBookItem().mName;
            }
            String chapName;
            if (currentChapter != null && currentChapter.paintHead != null) {
                chapName = currentChapter.paintHead.mChapName;
            } else {
                chapName = "";
            }
            String pageId = "";
            if (currentChapter != null) {
                pageId = String.valueOf(currentChapter.pageId);
            }
            Map<String, String> map = new HashMap<>();
            map.put("bid", bookInfo.getBookId());
            map.put("bname", bookName);
            map.put("btype", "2");
            map.put("cid", pageId);
            map.put("cname", chapName);
            map.put("page", pageId);
            Bundle bundle = new Bundle();
            bundle.putString("url", URL.appendURLParam(URL.URL_BOOK_REPORT));
            bundle.putString("postData", Util.getSortedParamStr(map));
            bundle.putBoolean("newActivity", true);
            EventMapData data = new EventMapData();
            data.page_type = "reading";
            data.page_name = bookName;
            data.page_key = bookInfo.getBookId();
            data.cli_res_type = "report";
            data.cli_res_name = "\u4e3e\u62a5";
            data.block_id = "window";
            data.block_pos = "\u67e5\u770b\u66f4\u591a\u5f39\u7a97";
            Util.clickEvent(data);
            ActivityLauncher.openUrl(this, URL.URL_BOOK_REPORT, bundle);
        }
    }

    public static CartoonPageView getPageView(ActivityCartoon bookInfo) {
        return bookInfo.pageView;
    }

    public static boolean setResumeFlag(ActivityCartoon bookInfo, boolean value) {
        bookInfo.resumeFlag = value;
        return value;
    }

    /**
     * The chapter view is refreshed on every network change. When DeviceInfor reports type 3, the
     * visible pages are scanned. Finding a page that is neither downloaded nor drawn makes the
     * adapter in use rebind its views so they load again.
     */
    private void checkNetworkChange() {
        int newNetworkState = DeviceInfor.getNetTypeImmediately(getApplicationContext());
        networkType = BookUtils.getNetworkType();
        refreshChapterView();
        if (newNetworkState == 3) {
            boolean needRefresh = false;
            ViewGroup viewGroup = getReadModeView();
            if (viewGroup != null) {
                int chapCount = viewGroup.getChildCount();
                if (chapCount > 0) {
                    for (int index = (chapCount - 1); index >= 0; index--) {
                        CartoonPageView pageview = (CartoonPageView) viewGroup.getChildAt(index);
                        CartoonPaintHead.CartoonPage pageTag = (CartoonPaintHead.CartoonPage) pageview.getTag(com.vellelor.iReaderFree.R.id.tag_key);
                        if (!BookUtils.isPageDownloaded(pageTag) && pageview.getPageBitmap() == null) {
                            needRefresh = true;
                            break;
                        }
                    }
                }
            }
            if (needRefresh) {
                if (CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait())) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    public static void callOpenBookReport(ActivityCartoon bookInfo) {
        bookInfo.openBookReport();
    }

    public static boolean isFreeMode(ActivityCartoon bookInfo) {
        return bookInfo.freeMode;
    }

    /**
     * Volume-down and auto scrolling use this. The pager moves to its next page, and the list
     * scrolls by minus half its height over 200 ms.
     */
    private void scrollPage() {
        if (CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait())) {
            if (viewPager != null) {
                viewPager.nextPage();
            }
        } else if (listView != null) {
            listView.animateScrollBy(-listView.getHeight() / 2, 200);
        }
    }

    public static void callInitReadView(ActivityCartoon bookInfo) {
        bookInfo.initReadView();
    }

    /**
     * On phones with rounded corners, the offset is the right edge of the left-bottom corner
     * region plus 10 dp; otherwise 0. Example: right 40 px at density 3 gives 40 + 30 = 70.
     */
    private int getRoundCornerOffset() {
        Rect rect;
        int roundCornerOffset = 0;
        if (DeviceUtils.isSupportRoundCorner()) {
            rect = HwDisplayRegionExUtil.getInstance().getDisplayRegion(HwDisplayRegionExUtil.DisplayAreaType.DISPLAY_AREA_TYPE_ROUND_CORNER, HwDisplayRegionExUtil.DisplayRegionType.LEFT_BOTTOM);
            if (rect != null) {
                roundCornerOffset = rect.right + Util.dipToPixel2(10);
            }
        }
        return roundCornerOffset;
    }
    public int displayMode;
    public boolean isClosing;
    public boolean isMenuLocked;
    public boolean isFirstLoad = true;
    public boolean needCheckShowDanmu = false;
    public int lastOrientation = -1;

    private void openReadMenu() {
        // The menu toggles: if it can close, it is dismissed; if it can neither close nor open,
        // nothing happens.
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
            return;
        } else if (!mControl.canOpenMenu()) return;

        SystemBarUtil.openNavigationBar(this);

        // A new read menu is built each time, with an empty book id and no gift when no book is
        // loaded.
        readWindow = new WindowCartoonRead(this, bookInfo == null ? "" : bookInfo.getBookId(), bookInfo != null && bookInfo.hasGift());
        readWindow.setNeedAdjustPadding(lastOrientation == 2);
        readWindow.setIRedPointListener(new WindowMenu_Bar.IRedPointListener() {
            @Override
            public void onViewShow(int resID, View view) {
                // Item 36's red point shows when the more-menu has unread points for the book and
                // teenager mode is off.
                if (resID == 36) {
                    if (MoreMenuHelper.getRedPointCount(Integer.parseInt(ActivityCartoon.this.bookInfo.getBookId())) > 0 && !TeenagersModeManager.getInstance().isTeenagersMode()) {
                        view.setVisibility(View.VISIBLE);
                    } else
                        view.setVisibility(View.GONE);
                }
            }
        });
        //判断是否是沉浸模式，如果是沉浸模式，在沉浸设置里开关
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            SystemBarUtil.setSystemBarEnabled(systemBarTint, true);
            showSystemStatusBar();
            // 漫画在多窗口模式打开时，显示系统菜单，修正顶部空白高度
            if (!APP.isInMultiWindowMode) {
                readWindow.setBarPadding(IMenu.MENU_HEAD_HEI);
            } else {
                adjustBarPadding(readWindow);
            }
        }

        // isNightMode is resynced from the config so the menu's night check starts right.
        isNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
        TaskMgr.getInstance().addFeatureTask(9);
        readWindow.isImmersive = isEnableImmersive();
        readWindow.setCol(4);
        readWindow.setMenus(IMenu.initCartoonReadMenu());
        readWindow.setNightCheck(isNightMode);
        readWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int menuID) {
            }

            @Override
            public void onClosed(int menuID) {
                // On close the status bar is hidden again when the system bar is hidden by
                // setting. The navigation bar closes unless window 900000001 is still showing.
                // readWindow is cleared.
                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    SystemBarUtil.setSystemBarEnabled(ActivityCartoon.this.systemBarTint, false);
                    hideSystemStatusBar();
                }

                if (!getControl(ActivityCartoon.this).isShowing(900000001)) {
                    SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
                }
                setHorizontalMode(ActivityCartoon.this, false);
                setReadWindow(ActivityCartoon.this, null);
            }

        });
        readWindow.setListenerMenuBar(new ListenerMenuBar() {

            @Override
            public void onMenuBar(int windowID, int index, int orientation, int touchX) {
                switch (index) {
                    // Item 3 rebinds the current page and logs opening the bookmark view.
                    case 3:
                        ActivityCartoon.this.bindCurrentPage();
                        if (ActivityCartoon.this.bookInfo != null && ActivityCartoon.this.bookInfo.getBookItem() != null) {
                            SimpleArrayMap<String, String> table = new ArrayMap<>();
                            table.put("type", "open");
                            BehaviorStats.logEventWithExtras("reading",
                                    ActivityCartoon.this.bookInfo.getBookItem().mName,
                                    ActivityCartoon.this.bookInfo.getBookItem().mBookID + "",
                                    "mark", "书签", "window", "查看更多弹窗", null, table);
                        }
                        break;
                    case 36:
                        BEvent.event("func_more");
                        int distance = Util.dipToPixel(APP.getAppContext(),
                                ActivityCartoon.this.getResources().getDisplayMetrics().density <= 1.5 ? 170 : 150);
                        // The stored read-position image is deleted before a fresh screenshot is
                        // taken for the more-menu.
                        FILE.delete(BookUtils.getReadPositionFile(ActivityCartoon.this.bookInfo.getReadPostion()));
                        // 获取当前截图
                        Bitmap bitmap = ActivityCartoon.this.getPostionBitmap();

                        new MoreMenuHelper(Integer.parseInt(ActivityCartoon.this.bookInfo.getBookId())).show(ActivityCartoon.this, getControl(ActivityCartoon.this), this,
                                !ActivityCartoon.this.bookInfo.isBookOver(), ActivityCartoon.this.bookInfo.isNotifyOn(), false, false,
                                touchX, distance, bitmap, ActivityCartoon.this.bookInfo
                                        .hasBookMark(), false, true);

                        break;
                    case 38:
                        getControl(ActivityCartoon.this).dissmiss(windowID);
                        ActivityCartoon.this.showMoreMenu();
                        break;
                    // Item 16 logs only when a bookmark was actually deleted.
                    case 16:
                        if (ActivityCartoon.this.bookInfo.deleteBookMark()) {
                            if (ActivityCartoon.this.bookInfo.getBookItem() != null) {
                                SimpleArrayMap<String, String> table = new ArrayMap<>();
                                table.put("type", "close");
                                BehaviorStats.logEventWithExtras("reading",
                                        ActivityCartoon.this.bookInfo.getBookItem().mName,
                                        ActivityCartoon.this.bookInfo.getBookItem().mBookID + "",
                                        "mark", "书签", "window", "查看更多弹窗", null, table);
                            }
                        }
                        break;
                    case 33:
                        getControl(ActivityCartoon.this).dissmiss(windowID);
                        // Item 33 closes the menu and finishes 200 ms later, going through this
                        // class's finish and its prompts.
                        getHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 200);
                        break;
                    case 8:
                        if (ActivityCartoon.this.bookInfo != null) {
                            // Opening the book circle resets its recent count to 0 before the web
                            // page opens 250 ms later.
                            SPHelper.getInstance().setInt(
                                    "circle_recent_count" + ActivityCartoon.this.bookInfo.getBookId(), 0);

                            if (ActivityCartoon.this.bookInfo.getBookItem() != null) {
                                BehaviorStats.logEvent(
                                        "reading",
                                        ActivityCartoon.this.bookInfo.getBookItem().mName,
                                        ActivityCartoon.this.bookInfo.getBookItem().mBookID + "",
                                        "circle", "书圈", "window", "查看更多弹窗", null);
                            }

                        }
                        final String bbsUrl = URL.URL_BOOK_BBS + ActivityCartoon.this.bookInfo.getBookId() + "&cid="
                                + ActivityCartoon.this.bookInfo.getPaintId() + "&pk=client_Cartoon";
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UrlLauncher.startWebWithDownload(ActivityCartoon.this, bbsUrl, false);
                            }
                        }, 250);

                        break;
                    case 21:
                        if (!PluginRely.isLoginSuccess()) {
                            PluginRely.login(ActivityCartoon.this);
                        } else {
                            // Item 21 needs login. Turning updates on while system notifications
                            // are blocked asks for the permission; otherwise the update notice
                            // toggles.
                            if (!PushParser.isNotificationEnabled()
                                    && !ActivityCartoon.this.bookInfo.isNotifyOn())
                                showPushPermissionDialog();
                            else
                                ActivityCartoon.this.bookInfo.toggleUpdateNotify();
                        }
                        break;
                    case 19:
                        ActivityCartoon.this.toggleNightMode();
                        break;
                    case 22:
                        // Item 22 calls openReadMenu again, which closes the open menu.
                        handleBarItemClick(ActivityCartoon.this);
                        break;
                    // 添加书架
                    case 18:
                        setNavigating(ActivityCartoon.this, true);
                        String names = APP.getString(R.string.toast_add_bookshelf_success);
                        APP.showToast(names);
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("page_type", "reading");
                        params.put("page_key", ActivityCartoon.this.bookInfo.getBookId());
                        params.put("cli_res_type", "fn_join_bookshelf");
                        PluginRely.clickEvent(params, true, null);
                        break;
                    case 44:
                        Util.checkLoginOrExecute(ActivityCartoon.this, new Runnable() {
                            @Override
                            public void run() {
                                ActivityLauncher.startPluginFragment(ActivityCartoon.this, "plugin://pluginwebdiff_social/DriftBottleListFragment", null, -1, true);
                            }
                        });
                        break;
                    case 43:
                        if (ActivityCartoon.this.bookInfo != null && !TextUtils.isEmpty(ActivityCartoon.this.bookInfo.getBookId())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("bookid", String.valueOf(ActivityCartoon.this.bookInfo.getBookId()));
                            ActivityLauncher.startPluginFragment(ActivityCartoon.this, "plugin://pluginwebdiff_bookdetail/BookDetailFragment", bundle, -1, true);
                        }
                        break;
                    case 34:
                        getControl(ActivityCartoon.this).dissmiss(windowID);
                        BookUtils.openDownload(ActivityCartoon.this.bookInfo.getBookId(), "", 0);
                        BEvent.event("dwnBar_click");
                        break;
                    case 12:
                        // 在这儿打赏
                        ArrayMap<String, String> hashMap = new ArrayMap<>();
                        hashMap.put("type", "cartoon");
                        BEvent.event("bkReward", hashMap);
                        String url = URL.URL_BOOK_REWARD + ActivityCartoon.this.bookInfo.getBookId() + "&pk=client_reReward&type=cartoon";
                        UrlLauncher.startWebWithDownload(ActivityCartoon.this, url, false);
                        break;
                }
            }
        });
        readWindow.setIWindowMenu(new IWindowMenu() {

            @Override
            public void onLongClickItem(MenuItem item, View itemView) {
            }

            @Override
            public void onClickItem(MenuItem item, View itemView) {
                if (item == null)
                    return;
                switch (item.mId) {
                    // The catalogue opens 200 ms after the menu is dismissed, at the chapter being
                    // read.
                    case 1:
                        if (getControl(ActivityCartoon.this) != null && getReadWindow(ActivityCartoon.this) != null) {
                            getControl(ActivityCartoon.this).dissmiss(getReadWindow(ActivityCartoon.this).getId());
                        }
                        BEvent.event("catalog");
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ActivityCartoon.this,
                                        ActivityCartoonChapters.class);
                                intent.putExtra("cartoonId", ActivityCartoon.this.bookInfo
                                        .getBookId());
                                intent.putExtra("bookName", ActivityCartoon.this.bookInfo
                                        .getBookItem().mName);
                                intent.putExtra("readingChapterId", ActivityCartoon.this.bookInfo.getPaintId());
                                ActivityCartoon.this.startActivity(intent);
                                BEvent.event("catalog_view");
                            }
                        }, 200);
                        break;
                    case 4:
                        if (getControl(ActivityCartoon.this) != null && getReadWindow(ActivityCartoon.this) != null) {
                            getControl(ActivityCartoon.this).dissmiss(getReadWindow(ActivityCartoon.this).getId());
                        }
                        callShowMoreMenu(ActivityCartoon.this);
                        break;
                    case 14:
                        ActivityCartoon.this.toggleNightMode();
                        break;
                    case 15:
                        if (ActivityCartoon.this.bookInfo != null && ActivityCartoon.this.bookInfo.getBookItem() != null) {
                            SimpleArrayMap<String, String> table = new ArrayMap<>();
                            // The type is computed before callToggleDanmu runs, so it reflects the
                            // state before this click.
                            table.put("type", isDanmuOpenedOf(ActivityCartoon.this) ? "close" : "open");
                            logClickEventOf(ActivityCartoon.this, "reading",
                                    ActivityCartoon.this.bookInfo.getBookItem().mName,
                                    ActivityCartoon.this.bookInfo.getBookId(),
                                    "danmaku_set", table);
                        }
                        callToggleDanmu(ActivityCartoon.this);
                        break;
                }
            }
        });
        // The slider runs over the pages of the chapter being read (page 1 to its last page); the
        // chapter buttons move to the chapter before or after it.
        CartoonPaintHead head = bookInfo == null ? null : paintHeads.get(bookInfo.getPaintId());
        // Example: a head of 20 pages with the reader on page 7 gives a slider from 1 to 20 at 7.
        // Without a cached head the slider spans one page.
        readWindow.initWindowReadProgress(head == null ? 1 : Math.max(1, head.getPageSize()), 1,
                head == null ? 1 : Math.max(1, bookInfo.getPageId()), 1);
        readWindow.setListenerSeek(new ListenerSeek() {
            @Override
            public void adjust(View selfView, int prop, int value) {
            }

            @Override
            public void onSeek(View selfView, int index, int value) {
                // The slider counts in hundredths of a page: 250 lies between pages 2 and 3 and
                // rounds to 3. The chapter's pages are loaded, so the list or pager just moves.
                int page = getAdapterDataControler().findPageIndex(ActivityCartoon.this.bookInfo.getPaintId(), Math.round(index / 100f));
                if (getReadModeView() == viewPager) {
                    viewPager.setCurrentItem(page, false);
                } else {
                    listView.setSelection(page);
                }
            }
        });
        readWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Pre" on chapter 1 or below only shows the first-chapter toast; "Pre" and "Next"
                // otherwise jump one chapter.
                if ("Pre".equals(v.getTag()) && ActivityCartoon.this.bookInfo.getPaintId() <= 1) {
                    APP.showToast(com.vellelor.iReaderFree.R.string.tip_already_first_chapter);
                } else if ("Pre".equals(v.getTag())) {
                    jumpToPage(ActivityCartoon.this, ActivityCartoon.this.bookInfo.getPaintId() - 1, 11);
                } else if ("Next".equals(v.getTag())) {
                    jumpToPage(ActivityCartoon.this, ActivityCartoon.this.bookInfo.getPaintId() + 1, 11);
                }
            }
        });
        setupReadWindow(readWindow);
        readWindow.setAudioShowClickListener(new PlayTrendsView.IEventListener() {
            @Override
            public void onFirstVisible() {
                // The play button's exposure is reported once, then navHidden marks it as sent.
                if (!isNavHiddenOf(ActivityCartoon.this)) {
                    Map<String, String> params = new ArrayMap<>();
                    params.put("page_type", "reading");
                    params.put("page_key", ActivityCartoon.this.bookInfo.getBookId());
                    params.put("cli_res_type", "expose");
                    params.put("block_type", "fn_play");
                    BEvent.showEvent(params, true, null);
                    setNavHidden(ActivityCartoon.this, true);
                }
            }

            @Override
            public void onClick() {
                Map<String, String> params = new ArrayMap<>();
                params.put("page_type", "reading");
                params.put("page_key", ActivityCartoon.this.bookInfo.getBookId());
                params.put("cli_res_type", "fn_play");
                BEvent.clickEvent(params, true, null);
            }
        });

        // The show or dismiss runs 100 ms later in immersive mode and at once otherwise. It checks
        // canCloseMenu and canOpenMenu again when it runs.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getControl(ActivityCartoon.this).canCloseMenu()) {
                    getControl(ActivityCartoon.this).dissmiss(
                            900000000);
                } else if (getControl(ActivityCartoon.this).canOpenMenu()) {
                    getControl(ActivityCartoon.this).show(900000000,
                            getReadWindow(ActivityCartoon.this));
                }
            }
        }, readWindow.isImmersive ? 100L : 0L);


        nightShadowLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The gift guide shows 200 ms later, only for a loaded book with a non-zero id and
                // a gift, before the guide has been marked done, and while the menu shows the
                // gift.
                if (ActivityCartoon.this.bookInfo == null ||
                        ActivityCartoon.this.bookInfo.getBookItem() == null ||
                        ActivityCartoon.this.bookInfo.getBookItem().mBookID == 0) {
                    return;
                }

                if (SPHelperTemp.getInstance().getBoolean("guide_send_gift", false)) {
                    return;
                }

                if (!ActivityCartoon.this.bookInfo.hasGift()) {
                    return;
                }

                if (getReadWindow(ActivityCartoon.this) != null && !getReadWindow(ActivityCartoon.this).isGiftShown()) {
                    return;
                }

                if (getGuideUI(ActivityCartoon.this) == null) {
                    setGuideUI(ActivityCartoon.this, new GuideUI());
                }

                getGuideUI(ActivityCartoon.this).postShow(ActivityCartoon.this, getNightShadowLayout(ActivityCartoon.this), "guide_send_gift_cartoon");
            }
        }, 200);
    }

    /**
     * Reports isBackPressed; the pendant listener uses it to post the float message at once.
     */
    public static boolean isPendingLoad(ActivityCartoon bookInfo) {
        return bookInfo.isBackPressed;
    }

    /**
     * A decor view as wide as the display pads the menu by the status bar height. A narrower one,
     * as in split screen, disables the tinted bars and uses no padding.
     */
    private void adjustBarPadding(WindowCartoonRead readWindow) {
        if (readWindow == null) {
            return;
        }
        if (getWindow() == null) {
            return;
        }
        if (getWindow().getDecorView().getWidth() >= DeviceInfor.DisplayWidth()) {
            readWindow.setBarPadding(getStatusBarHeight(this));
        } else {
            SystemBarUtil.setSystemBarEnabled(systemBarTint, false);
            readWindow.setBarPadding(0);
        }
    }

    //替换pageView里的图片
    private void replacePageBitmap(Bitmap bitmap, int chapterId, int pageIndex) {
        ViewGroup root = getReadModeView();
        if (root == null) {
            return;
        }
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            CartoonPageView pageView = (CartoonPageView) root.getChildAt(i);
            CartoonPaintHead.CartoonPage page = (CartoonPaintHead.CartoonPage) pageView.getTag(R.id.tag_key);
            if (page != null) {
                if (page.pageIndex == pageIndex && page.paintHead.mChapID == chapterId) {
                    pageView.setImageBitmap(bitmap);
                    applyDanmuVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    public static boolean isFromShelfOf(ActivityCartoon bookInfo) {
        return bookInfo.isFromShelf;
    }

    /**
     * Adds feature task 7. The failure toast shows when a bookmark already exists or adding fails;
     * success shows nothing here.
     */
    private void addBookmark() {
        TaskMgr.getInstance().addFeatureTask(7);
        CartoonPaintHead head = paintHeads.get(bookInfo.getPaintId());
        String chapname = head == null ? "" : head.mChapName;
        if (bookInfo.hasBookMark()) {
            APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
        } else if (!bookInfo.addBookMark(chapname)) {
            APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
        }

    }

    private void scrollOnePage() {
        if (CartoonHelper.isPageMode(chapterIndex,
                currentOrientation, isScreenPortrait())) {
            if (viewPager != null)
                viewPager.scrollToNextPage();
        } else {
            if (listView != null)
                listView.scrollWithDuration(listView.getHeight() / 2, 200);
        }

    }

    public static void setIsShowToastMsgHeadFail(boolean isShow) {
        ActivityCartoon.isShowToastMsgHeadFail = isShow;
    }

    /**
     * The portrait state is recorded in CartoonHelper for the current read type.
     */
    private void setOrientation(boolean isScreenPortrait) {
        int orientation;
        if (isScreenPortrait) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            CartoonHelper.setScreenPortrait(currentOrientation, true);
        } else {
            orientation = CartoonHelper.isSensorEnable() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            CartoonHelper.setScreenPortrait(currentOrientation, false);
        }

        try {

            // APP.isScreenPortrait is set before applyPhoneLayout because updateInfoViewPadding
            // reads it to choose the padding. Exceptions from the orientation request are dropped.
            APP.isScreenPortrait = isScreenPortrait;

            applyPhoneLayout();
            super.setRequestedOrientation(orientation);
        } catch (Exception e) {
        }
    }
    /**
     * showFloatMessageView proceeds only while this is true and resets it, so one message view is
     * shown per setting.
     */
    public boolean needShowFloatMessage;
    public boolean isReadOver;
    /**
     * This flag and hasReadOverTip keep the book head row and the book end row from being added
     * twice; openBook clears both.
     */
    public boolean hasFirstChapterTip;
    public boolean hasReadOverTip;
    public int openType;
    public CartoonMenuHelper menuHelper;
    /**
     * -1 until a 90 or 270 degree rotation is seen, then 1 or 2 in updateInfoViewPadding.
     */
    public int rotationSide = -1;

    /**
     * true asks for page turning and false for scrolling. The view switches only when
     * CartoonHelper.needSwitch agrees, with chapterIndex set to 1 first and the mode saved per
     * orientation.
     */
    private void setReadStyleByPage(boolean isClickScroll) {
        boolean isScreenPortrait = isScreenPortrait();
        int pageType = 2;
        if (isClickScroll) {
            if (!CartoonHelper.isPageMode(chapterIndex, currentOrientation, isScreenPortrait())) {
                int readMode;
                if (isScreenPortrait) {
                    readMode = 1;
                } else {
                    readMode = 4;
                }
                if (CartoonHelper.needSwitch(currentOrientation, readMode)) {
                    chapterIndex = 1;
                    switchReadMode(readMode);
                    CartoonHelper.saveReadMode(isScreenPortrait, currentOrientation, readMode);
                }
            }
        } else if (CartoonHelper.isPageMode(chapterIndex, currentOrientation, isScreenPortrait())) {
            int readMode;
            if (isScreenPortrait) {
                readMode = 2;
            } else {
                readMode = 8;
            }
            if (CartoonHelper.needSwitch(currentOrientation, readMode)) {
                chapterIndex = 1;
                switchReadMode(readMode);
                CartoonHelper.saveReadMode(isScreenPortrait, currentOrientation, readMode);
            }
        }
        // Reported as set 2 for paging and 1 for scrolling, "tg" 2 when openType is 0 and 1
        // otherwise, and type 1 when the read type is 0 and 2 otherwise.
        TaskMgr.getInstance().addFeatureTask(12);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("set", String.valueOf(isClickScroll ? 2 : 1));
        params.put("tg", String.valueOf(openType == 0 ? 2 : 1));
        params.put("type", String.valueOf(currentOrientation == 0 ? 1 : pageType));
        BEvent.event("pageTurn_mode", params);
    }

    public static boolean setAudioPlaying(ActivityCartoon bookInfo, boolean audioPlaying) {
        bookInfo.isAudioPlaying = audioPlaying;
        return audioPlaying;
    }

    private void addMessageView(Activity activity, BookBrowserProxy activityRef) {
        // Nothing is added when the proxy gives no view or the view is already attached.
        if ((cartoonView = activityRef.getMessageView(activity, getHandler())) == null) return;
        if (cartoonView.getParent() != null) return;

        cartoonView.clearAnimation();

        if (bottomLayout != null) {
            // The message view sits at the right edge, 5 dp above the danmu info bar, and only
            // when the bottom layout exists.
            RelativeLayout.LayoutParams cartoonViewlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cartoonViewlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cartoonViewlp.addRule(RelativeLayout.ABOVE, R.id.tv_cartoon_bottom_danmu_info);
            cartoonViewlp.bottomMargin = Util.dipToPixel2(5);

            bottomLayout.addView(cartoonView, cartoonViewlp);
            bottomLayout.requestLayout();
        }

    }

    /**
     * 章节头信息加载完成  首次加载时确定阅读方式，再把本章的页加入列表
     */
    private void handleHeadResult(CartoonHeadResult result) {
        CartoonPaintHead head;
        if (result == null) {
            head = null;
        } else {
            head = result.mHead;
        }
        List<CartoonPaintHead.CartoonPage> pages;
        // A head with at least one page is needed; otherwise a result with a header shows a load
        // error.
        if (head != null && (pages = head.mPages) != null && pages.size() > 0) {
            CartoonAdapterData adapterDataControler = getAdapterDataControler();
            int refreshType = 0;
            // The first head, with no adapter or an empty one, decides how the book is read.
            if (adapterDataControler == null || adapterDataControler.getSize() == 0) {
                openType = head.mOpenType;
                int readType;
                // Line comics use read type 0 whatever the head says.
                if (head.isCartoonLine()) {
                    readType = 0;
                } else {
                    readType = head.mReadType;
                }
                currentOrientation = readType;
                boolean portrait = CartoonHelper.isPortraitReadType(readType);
                setOrientation(portrait);
                // The saved setting for this book and orientation wins only while its open type
                // equals the head's. A differing open type means the head changed, so the head's
                // open type is used.
                CartoonSetting setting = CartoonSettingManager.getInstance().getSetting(head.mBookId, portrait);
                if (setting != null) {
                    int lastOpenType = setting.openType;
                    int mOpenType = head.mOpenType;
                    if (lastOpenType != mOpenType) {
                        openType = mOpenType;
                        chapterIndex = mOpenType;
                    } else {
                        openType = setting.openType;
                        chapterIndex = setting.currentOpenType;
                        currentOrientation = setting.readType;
                    }
                } else {
                    chapterIndex = openType;
                }
                // After the switch a chapterIndex still at -1 falls back to the open type. The
                // adapter is fetched again, since the switch may have created it.
                switchReadMode(CartoonHelper.getReadMode(currentOrientation, chapterIndex, isScreenPortrait()));
                if (chapterIndex == -1) {
                    chapterIndex = openType;
                }
                setupReadView();
                adapterDataControler = getAdapterDataControler();
            }
            if (result.mHead.isCartoonLine()) {
                // Line comics have no divider, so the list's pages join.
                listView.setDividerHeight(0);
            }
            if (pageView.getVisibility() != View.GONE) {
                pageView.setVisibility(View.GONE);
            }
            List<CartoonPaintHead.CartoonPage> chapterPages = head.mPages;
            paintHeads.put(head.mChapID, head);
            if (adapterDataControler == null) {
                if (result != null) {
                    CartoonProtocol.Header header = result.mHeader;
                    if (header != null) {
                        showLoadError(header.code);
                    }
                }
            } else {
                int size = adapterDataControler.getSize();
                int pageId = 1;
                int paintId;
                int pagesAdded;
                if (size != 0) {
                    // A head whose id is one less than the first loaded chapter is prepended.
                    // Example: chapters 5 and 6 loaded, head 4, and 5 == 4 + 1.
                    if (adapterDataControler.getFirstChapterId() == head.mChapID + 1) {
                        adapterDataControler.addPagesBefore(chapterPages);
                        // Outside a free-mode fee chapter the reader stays on the current page;
                        // refresh type 2 moves to it, since prepending shifted positions. A
                        // free-mode fee chapter opens at its page 1 with type 1.
                        if (!freeMode || !BookUtils.isFeeType(result.mFeeType)) {
                            paintId = bookInfo.getPaintId();
                            pageId = bookInfo.getPageId();
                            pagesAdded = chapterPages.size();
                            refreshType = 2;
                        } else {
                            paintId = head.mChapID;
                            pagesAdded = chapterPages.size();
                            refreshType = 1;
                        }
                    } else if (adapterDataControler.getLastChapterId() + 1 != head.mChapID) {
                        paintId = 0;
                        pagesAdded = 0;
                        pageId = 0;
                    } else {
                        // Appending shifts nothing, so type 3 leaves the view in place unless a
                        // free-mode fee chapter is shown.
                        adapterDataControler.addPagesAfter(chapterPages);
                        if (!freeMode || !BookUtils.isFeeType(result.mFeeType)) {
                            refreshType = 3;
                            paintId = bookInfo.getPaintId();
                            pageId = bookInfo.getPageId();
                            pagesAdded = chapterPages.size();
                        } else {
                            paintId = head.mChapID;
                            pagesAdded = chapterPages.size();
                            refreshType = 1;
                        }
                    }
                } else {
                    // On a first fill, chapter 1 gets the book head row and no first-chapter tip
                    // later. pagesAdded ends as 1 for other chapters and 0 for chapter 1, and
                    // refresh type 2 moves to the read position.
                    adapterDataControler.clear();
                    if (head.mChapID == 1) {
                        adapterDataControler.addBookHead();
                        hasFirstChapterTip = true;
                    } else {
                        refreshType = 1;
                    }
                    adapterDataControler.addPagesBefore(chapterPages);
                    paintId = bookInfo.getPaintId();
                    pageId = bookInfo.getPageId();
                    // The page at the read position updates the menu's position and the chapter
                    // title.
                    CartoonPaintHead.CartoonPage page = adapterDataControler.get(adapterDataControler.findPageIndex(paintId, pageId));
                    updateReadWindow(page);
                    updateChapterInfo(page);
                    pagesAdded = refreshType;
                    refreshType = 2;
                }
                applyPageChange(refreshType, paintId, pageId, pagesAdded);
            }
        } else if (result != null) {
            CartoonProtocol.Header header = result.mHeader;
            if (header != null) {
                showLoadError(header.code);
            }
        }
        updateLoadingView();
    }

    public static boolean setChapterChanged(ActivityCartoon bookInfo, boolean changed) {
        bookInfo.chapterChanged = changed;
        return changed;
    }

    public static void callShowMoreMenu(ActivityCartoon bookInfo) {
        bookInfo.showMoreMenu();
    }

    /**
     * 调整章节信息栏的内边距
     */
    private void updateInfoViewPadding() {
        // Nothing is padded unless notch adaptation is on.
        if (!NotchScreenConfig.enableNotchAdapt) {
            return;
        }
        LinearLayout layout = infoView;
        if (layout != null) {
            // Portrait pads the left by the rounded-corner offset. When the phone check at this
            // step fails, the method returns before the rotation side is looked at.
            if (APP.isScreenPortrait) {
                layout.setPadding(getRoundCornerOffset(), 0, 0, 0);
                if (!Util.isVivoPhone()) {
                    return;
                }
                infoView.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ActivityCartoon.this.infoView
                                .getLayoutParams();
                        // Posted so the navigation bar state is known after layout: 12 dp left
                        // padding without a navigation bar, none with one.
                        if (!ActivityCartoon.this.phoneHasNav()) {
                            ActivityCartoon.this.infoView.setPadding(Util.dipToPixel2(12), 0, 0, 0);
                        } else {
                            ActivityCartoon.this.infoView.setPadding(0, 0, 0, 0);
                        }
                        ActivityCartoon.this.infoView.setLayoutParams(layoutParams);
                    }
                });
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
                infoView.setLayoutParams(layoutParams);
                infoView.setPadding(Util.dipToPixel2(12), 0, 0, 0);
            }
        }
        // Rotation 1 (90 degrees) maps to side 1 and rotation 3 (270 degrees) to side 2. Other
        // rotations leave -1, so the check runs again next time.
        if (rotationSide == -1) {
            if (getScreenRotationOnPhone() == 1) {
                rotationSide = 1;
            } else if (getScreenRotationOnPhone() == 3) {
                rotationSide = 2;
            }
        }
        int side = rotationSide;
        // Side 1 turns the menu's bookshelf padding off and side 2 turns it on; both refresh the
        // more-menu.
        if (side != 1) {
            if (side == 2) {
                updateBookshelfPadding(true);
                refreshReadMore(true);
            }
        } else {
            updateBookshelfPadding(false);
            refreshReadMore(true);
        }
    }

    private void handleDownloadResult(CartoonDownloadResult result) {
        // Results for another book are ignored. A bitmap still alive after display shows danmu.
        if (result != null && result.mCartoonId.equals(bookInfo.getBookId())) {
            showPageBitmap(result.mBitmap, result.mPaintId, result.mPageId);
            CartoonPaintHead head = paintHeads.get(result.mPaintId);
            bookInfo.updatePositionCache(head, result.mCartoonId, result.mPaintId, result.mPageId);
            readDuration.appendChapter(String.valueOf(result.mPaintId));
            Bitmap bitmap = result.mBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                cartoonController.show(this, nightShadowLayout, 2);
            }
            CartoonBook book = bookInfo;
            // The open time is reported once for the book and then zeroed, so later pages report
            // nothing.
            if (book != null && book.getBookItem() != null && AnalyticsParams.openStartTime > 0L) {
                AnalyticsHelper.reportOpenTime(String.valueOf(bookInfo.getBookItem().mBookID), String.valueOf(bookInfo.getBookItem().mType),
                        System.currentTimeMillis() - AnalyticsParams.openStartTime, AnalyticsParams.openFrom, true);
                AnalyticsParams.openStartTime = 0L;
            }
        }
    }

    public static FloatMessageData.FeePendant adEventOf(ActivityCartoon bookInfo) {
        return bookInfo.adEvent;
    }

    public static boolean isAdjustingScreenOf(ActivityCartoon bookInfo) {
        return bookInfo.isAdjustingScreen;
    }

    /**
     * 同步云端阅读进度  弹窗询问是否跳转
     */
    private void showSyncProgressDialog(ReadPosition position) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) ActivityCartoon.this.nightShadowLayout.getParent();
                View decorView = ActivityCartoon.this.getWindow().getDecorView();
                if (decorView != null && decorView instanceof ViewGroup) {
                    ((ViewGroup) decorView).getChildCount();
                }
                // The dialog shows only when the night layout's parent holds one child or fewer
                // and no window is open, so it is not placed over another view.
                if ((parent != null && parent instanceof ViewGroup ? ((ViewGroup) parent).getChildCount() : 1) <= 1
                        && (getControl(ActivityCartoon.this) == null
                        || !getControl(ActivityCartoon.this).hasShowWindow())) {
                    if (position == null) {
                        return;
                    }
                    String format = ActivityCartoon.this.getString(ConfigMgr.getInstance().getGeneralConfig().mEnableNight
                            ? R.string.cloud_load_book_sys_night
                            : R.string.cloud_load_book_sys);
                    String day = Util.compareToday(position.updateTime, System.currentTimeMillis())
                            ? ActivityCartoon.this.getString(R.string.today)
                            : Util.getyyyy_MM_dd(position.updateTime);
                    if (StringUtil.isEmpty(position.readPosition)) {
                        return;
                    }
                    // positions[0] is the chapter and positions[1] the page. Example: {3, 7} names
                    // chapter index 2 and page 7, and an index below 0 is clamped to 0.
                    final int[] positions = BookUtils.parsePosition(position.readPosition);
                    if (!ActivityCartoon.bookInfoOf(ActivityCartoon.this).hasPosition(position.readPosition)) {
                        return;
                    }
                    String pageText = String.format(ActivityCartoon.this.getString(R.string.cartoon_read_bookmark_page),
                            Integer.valueOf(positions[1]));
                    int index = positions[0] - 1;
                    int chapter = index < 0 ? 0 : index;
                    String chapterText = ActivityCartoon.bookInfoOf(ActivityCartoon.this).getPaintName(chapter) + pageText;
                    String chapterName = StringUtil.isEmpty(chapterText) ? APP.getString(R.string.chap_name_none) : chapterText;
                    Spanned spanned = Html.fromHtml(String.format(format, day, Util.getHH_mm(position.updateTime),
                            StringUtil.isEmpty(position.deviceName) ? ActivityCartoon.this.getString(R.string.device_none)
                            : position.deviceName, chapterName));
                    ActivityCartoon.this.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int event, Object data) {
                            // Every answer delays danmu by 5 s. Event 11 reopens the book at the
                            // synced chapter and page.
                            ActivityCartoon.this.cartoonController.delay(5000L);
                            if (event == 1) {
                                return;
                            }
                            if (event == 11 && ActivityCartoon.bookInfoOf(ActivityCartoon.this) != null) {
                                ActivityCartoon bookInfo = ActivityCartoon.this;
                                String bookId = ActivityCartoon.bookInfoOf(bookInfo).getBookId();
                                ActivityCartoon.scrollToChapter(bookInfo, bookId, positions[0], positions[1]);
                            }
                        }
                    });
                    ViewGroup defaultContent = DefaultView.getDefaultContent("", new SpannableStringBuilder(spanned));
                    ActivityCartoon.this.getAlertDialogController()
                            .showDialog(ActivityCartoon.this, defaultContent,
                            APP.getString(R.string.syc_read_progress), false, false);
                }
            }
        });
    }

    private void openSendGift() {
        // Repeated taps within 1.5 s are ignored. The book fields are added and the gift book set
        // only when the book item exists, and the result comes back as 8457.
        if (Util.inQuickClick(1500L)) {
            return;
        }
        Bundle bundle = new Bundle();
        CartoonBook book = bookInfo;
        if (book != null && book.getBookItem() != null) {
            bundle.putString("id", String.valueOf(bookInfo.getBookItem().mBookID));
            bundle.putInt("chapterId", bookInfo.chapterIndex);
            bundle.putInt("fromType", 1);
            bundle.putString("name", bookInfo.getBookItem().mName);
            GiftHelper.setGiftBook(String.valueOf(bookInfo.getBookItem().mBookID), bookInfo.getBookItem().mName);
        }
        ActivityLauncher.startPluginFragment(true, this, ActivityLauncher.getPluginUri("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8457, true);
    }

    public static FloatMessageData.FeePendant setAdEvent(ActivityCartoon bookInfo, FloatMessageData.FeePendant pendant) {
        bookInfo.adEvent = pendant;
        return pendant;
    }

    public static boolean setAdjustingScreen(ActivityCartoon bookInfo, boolean adjusting) {
        bookInfo.isAdjustingScreen = adjusting;
        return adjusting;
    }

    private void openChapterTail() {
        try {
            // The book name is URL-encoded as UTF-8, whose checked exception is logged.
            String moreBookUrl = URL.appendURLParam(URL.URL_MORE_BOOK + bookInfo.getBookId() + "&bn="
                    + URLEncoder.encode(bookInfo.getBookItem().mName, "UTF-8"));
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            if (CartoonHelper.isFromWeb()) {
                URL.URL_NAVI_BOOKBROWSER_2_ONLINE = moreBookUrl;
            }
            CartoonHelper.setFromWeb(false);
            Bundle bundle = new Bundle();
            bundle.putString("id", bookInfo.getBookId());
            bundle.putInt("chapterId", bookInfo.chapterIndex);
            bundle.putInt("fromType", 1);
            if (bookInfo.getBookItem() != null) {
                bundle.putString("name", bookInfo.getBookItem().mName);
            }
            // overStatus is 1 for a finished book and 0 otherwise.
            if (!bookInfo.isBookOver()) {
                bundle.putInt("overStatus", 0);
            } else {
                bundle.putInt("overStatus", 1);
            }
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            ActivityLauncher.startPluginFragment(true, this, ActivityLauncher.getPluginUri("pluginwebdiff_bookstore2") + "/ChapterTailFragment", bundle, -1, true);
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    /**
     * The proxy shows the view and the bundle is sent with messageCallback, whose reply queues
     * another float-message check.
     */
    private void showFloatMessageView(FloatMessageData.FloatMessageInfo info, BookBrowserProxy proxy) {
        if (needShowFloatMessage) {
            LOG.E("ActivityCartoon", "performShowFloatMessageView");
            Bundle bundle = buildFloatMessageBundle(info);
            proxy.showMessageView(bundle);
            proxy.transact(bundle, messageCallback);
            needShowFloatMessage = false;
        }
    }

    public static CartoonBook bookInfoOf(ActivityCartoon bookInfo) {
        return bookInfo.bookInfo;
    }

    /**
     * The toast shows on every call, but the book head row is added once.
     */
    private void showFirstChapterTip() {
        APP.showToast(R.string.tip_already_first_chapter);
        if (hasFirstChapterTip) {
            return;
        }
        CartoonAdapterData adapterDataControler = getAdapterDataControler();
        if (adapterDataControler != null) {
            adapterDataControler.addBookHead();
            boolean isPageMode = CartoonHelper.isPageMode(chapterIndex, currentOrientation, isScreenPortrait());
            int first = 0;
            if (isPageMode) {
                // Moves one position back, clamped at 0. Example: pager item 3 goes to 2, and item
                // 0 stays 0.
                int prev = viewPager.getCurrentItem() - 1;
                int position = prev >= 0 ? prev : first;
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(position);
            } else {
                int prev = listView.getFirstVisiblePosition() - 1;
                int position = prev >= 0 ? prev : first;
                listView.setSelection(position);
            }
        }
        hasFirstChapterTip = true;
    }

    private void openBook(String bookId, int chapterIndex, int pageIndex) {
        // An empty id is ignored.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        isReadOver = false;
        hasFirstChapterTip = false;
        hasReadOverTip = false;
        updateChapterInfo(null);
        LOG.e("!bookId.equals(mCartoonReader.getBookId()) = " + !bookId.equals(bookInfo.getBookId()));
        // A new id releases the old book and starts a fresh CartoonBook with its task runner. The
        // same id only restarts loading, which is the path onCreate takes, since it created the
        // book with this id.
        if (!bookId.equals(bookInfo.getBookId())) {
            bookInfo.release();
            (bookInfo = new CartoonBook(bookId, chapterIndex, pageIndex)).startLoading();
            bookInfo.taskRunner.start();
        } else {
            bookInfo.startLoading();
        }
        resetAdapters();
        // Chapters below 1 are raised to 1 for the read position and the request. Example: 0
        // becomes 1.
        if (chapterIndex < 1) {
            chapterIndex = 1;
        }
        bookInfo.setReadPosition(chapterIndex, pageIndex);
        pageView.setVisibility(View.VISIBLE);
        pageView.showLoading();
        pageView.setReloadListener(pageViewListener);
        // The single page view shows loading until the head result replaces it with the adapter's
        // pages.
        requestPaint(bookInfo.getPaintId(), 11);
        ShortcutHelper.saveRecentBook(this, "BookPath#2#" + bookId + "#" + chapterIndex + "#" + pageIndex, bookInfo.getBookItem().mName);
    }

    public static FloatMessageData.BackConfirmBean adCallbackOf(ActivityCartoon bookInfo) {
        return bookInfo.adCallback;
    }

    /**
     * The book end row is added once. In the pager an item past the data is pulled back to the
     * last index; the list is only notified.
     */
    private void showReadOver(boolean showToast) {
        isReadOver = true;
        if (showToast) {
            APP.showToast(R.string.cartoon_read_over);
        }
        if (hasReadOverTip) {
            return;
        }
        CartoonAdapterData adapterDataControler = getAdapterDataControler();
        if (adapterDataControler != null) {
            adapterDataControler.addBookEnd();
            if (CartoonHelper.isPageMode(chapterIndex, currentOrientation, isScreenPortrait())) {
                int currentItem = viewPager.getCurrentItem();
                int position = currentItem >= adapterDataControler.getSize() ? adapterDataControler.getSize() - 1
                        : currentItem;
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(position);
            } else {
                if (listView.getFirstVisiblePosition() >= adapterDataControler.getSize()) {
                    adapterDataControler.getSize();
                }
                listAdapter.notifyDataSetChanged();
            }
        }
        hasReadOverTip = true;
    }

    /**
     * The more-menu is refreshed only while it is currentWindow and shown.
     */
    private void refreshReadMore(boolean needRefresh) {
        RelativeLayout window = currentWindow;
        if (window != null && window instanceof WindowPdfReadMore && window.isShown()) {
            ((WindowPdfReadMore) currentWindow).setNeedRefresh(needRefresh);
            ((WindowPdfReadMore) currentWindow).refreshSystemBar();
        }
    }

    public static FloatMessageData.BackConfirmBean setAdCallback(ActivityCartoon bookInfo, FloatMessageData.BackConfirmBean callback) {
        bookInfo.adCallback = callback;
        return callback;
    }

    /**
     * The text and background colours come from the current render config, so the message matches
     * the page theme.
     */
    private Bundle buildFloatMessageBundle(FloatMessageData.FloatMessageInfo info) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCartoon", true);
        bundle.putBoolean("performAnim", needShowFloatMessage);
        bundle.putString("text", info.text);
        bundle.putString("url", info.url);
        bundle.putString("type", info.type);
        bundle.putString("action", info.action);
        bundle.putString("adItemId", "" + info.id);
        bundle.putString("bookId", adBookId);
        CartoonBook book = bookInfo;
        if (book != null && book.getBookItem() != null) {
            bundle.putString("bookName", bookInfo.getBookItem().mName);
        }
        RenderConfig config = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        bundle.putInt("textColor", config.getFontColor());
        bundle.putInt("textBgColor", config.getBgColor());
        return bundle;
    }
    /**
     * finish offers the back-confirm popup to a book off the shelf only within this many
     * milliseconds of mEventSwitchTime.
     */
    public static final long DELAY = 90000L;
    public static long mlastReadTime = -1L;
    public boolean mIsInfoPage;
    public String mBookId;
    public boolean mChapterListLoading;
    public boolean mExitFlag;
    public boolean realFinish;
    public int mCurrentPos;
    public long mEventSwitchTime;
    public String mFilePath;
    public View mRoot;
    public CartoonPageView mFirstPageView;
    public CartoonPageView mSecondPageView;
    public boolean mShowPageLoadError = true;

    /**
     * Does nothing while the read menu is absent or hidden.
     */
    private void updateBookshelfPadding(boolean visible) {
        if (readWindow == null || !readWindow.isShown()) {
            return;
        }

        readWindow.setNeedAdjustPadding(visible);
        readWindow.updateIvAddBookshelf();
    }

    public void showStatusBarIfNeeded() {
        // Only on API level 18 with the system bar hidden by setting.
        if (Build.VERSION.SDK_INT == 18 && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            showSystemStatusBar();
        }
    }

    public void closeNavBarIfHidden() {
        // The navigation bar closes only when windows 900000001, 900000000 and 800000000 are all
        // hidden and the danmu editor is not visible.
        if (!mControl.isShowing(900000001) &&
                !mControl.isShowing(900000000) &&
                !mControl.isShowing(800000000) &&
                editorView.getVisibility() != View.VISIBLE) {
            SystemBarUtil.closeNavigationBar(this);
        }
    }

    public void showVipRenewDialog() {
        if (IreaderApplication.getInstance().getHandler() != null) {
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 800 ms later, only without audio playing and with a fee pendant. The
                    // pendant gets the book id, and its button opens ActivityFee as a VIP renewal
                    // under 4096 when it has a URL.
                    if (!ActivityCartoon.this.isAudioPlaying
                            && ActivityCartoon.this.adEvent != null) {
                        ActivityCartoon.setDuringOpen(ActivityCartoon.this, true);
                        ActivityCartoon.this.adEvent.bookId =
                                ActivityCartoon.this.bookInfo.getBookId();
                        ActivityCartoon bookInfo = ActivityCartoon.this;
                        ConfirmDialogHelper.showConfirm(bookInfo, bookInfo.adEvent,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!TextUtils.isEmpty(ActivityCartoon.this.adEvent.url)) {
                                            Intent intent = new Intent(ActivityCartoon.this, ActivityFee.class);
                                            intent.putExtra("feeUrl", ActivityCartoon.this.adEvent.url);
                                            intent.putExtra("feetype", "vipRenew");
                                            intent.putExtra("start_from", 1);
                                            ActivityCartoon.this.startActivityForResult(intent, 4096);
                                            Util.overridePendingTransition(ActivityCartoon.this, R.anim.slide_in_bottom_500,
                                                    0);
                                        }
                                    }
                                });
                    }
                }
            }, 800L);
        }
    }

    public int getStatusBarHeight(Context context) {
        int ret = 0;
        // Reads the system "status_bar_height" dimension, returning 0 when the resource is
        // missing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            ret = context.getResources().getDimensionPixelSize(resourceId);
        }
        return ret;
    }

    public void loadPendants(String bookId) {
        // Empty ids and real finishes are ignored.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        if (realFinish) {
            return;
        }

        mBookId = bookId;
        // The 90 s back-confirm window starts here for books not on the shelf.
        if (BakDbManager.isReady() && shouldShowAddBookmark()) {
            mEventSwitchTime = System.currentTimeMillis();
        }
        // The observer and its listener are created once and reused for later loads.
        if (adEvent == null && floatMessageHelper == null) {
            bookChangeListener = new ConfigObserver.FloatMessageListener() {

                @Override
                public void onLoaded(FloatMessageData.FeePendant feePendant, FloatMessageData.Bundle bundle,
                                     FloatMessageData.BackConfirmBean callback,
                                     List<FloatMessageData.FloatMessageInfo> file) {
                    ActivityCartoon.setAdEvent(ActivityCartoon.this, feePendant);
                    ActivityCartoon.setAdCallback(ActivityCartoon.this, callback);
                    // The first float message is kept and the rest ignored; an empty list drops
                    // the message and its view.
                    if (file != null && file.size() > 0) {
                        ActivityCartoon.setPayShown(ActivityCartoon.this, true);
                        ActivityCartoon.setFloatMessage(ActivityCartoon.this, file.get(0));
                        if (ActivityCartoon.isPendingLoad(ActivityCartoon.this)) {
                            ActivityCartoon.this.postFloatMessage();
                            ActivityCartoon.setSaving(ActivityCartoon.this, false);
                        }
                        LOG.E("ActivityCartoon", "mPendants type = "
                                + ActivityCartoon.getFloatMessage(ActivityCartoon.this).type);
                    } else {
                        ActivityCartoon.setFloatMessage(ActivityCartoon.this, null);
                        ActivityCartoon.this.removeFloatView();
                    }
                }

                @Override
                public void onLoadFail() {
                    ActivityCartoon.setSaving(ActivityCartoon.this, false);
                }
            };

            floatMessageHelper = new ConfigObserver(bookChangeListener);
        }
        floatMessageHelper.observe(bookId);

        if (floatMessageShower == null) {
            floatMessageShower = new Runnable() {
                @Override
                public void run() {
                    if (!ActivityCartoon.this.isFinishing()
                            && ActivityCartoon.getFloatMessageHelper(ActivityCartoon.this) != null
                            && !TextUtils.isEmpty(ActivityCartoon.getTraceId(ActivityCartoon.this))) {
                        ActivityCartoon bookInfo = ActivityCartoon.this;
                        bookInfo.loadPendants(ActivityCartoon.getTraceId(bookInfo));
                    }
                }
            };
        } else {
            IreaderApplication.getInstance().getHandler().removeCallbacks(floatMessageShower);
        }
        // Pendants reload every 10 minutes (600,000 ms) for the current book, and each call
        // replaces the earlier post.
        IreaderApplication.getInstance().getHandler().postDelayed(floatMessageShower, 10 * 60 * 1000L);

        // The reading-time record is created once, and the tracker is told the screen is on.
        initPlayRecord();
        if (mTaskHelper != null) {
            mTaskHelper.onScreenOn();
        }
    }

    public void showPushPermissionDialog() {
        AlertDialogController controller = new AlertDialogController();
        String text = getString(R.string.warn_push_permission);
        IDefaultFooterListener listener = new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventCode, Object arg1) {
                // Event 12 reports the cancel. Event 11 opens the settings under 36866, whose
                // RESULT_OK toggles the update notice.
                if (eventCode == 12) {
                    if (ActivityCartoon.this.bookInfo == null) {
                        return;
                    }
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("page_type", "reading");
                    map.put("page_name", ActivityCartoon.this.bookInfo.getBookItem().mName);
                    map.put("page_key",
                            String.valueOf(ActivityCartoon.this.bookInfo.getBookItem().mBookID));
                    map.put("cli_res_type", "cancel");
                    map.put("block_type", "window");
                    map.put("block_name", "禁用提示弹窗");
                    map.put("block_id", "");
                    map.put("block_pos", "");
                    PluginRely.clickEvent(map, true, null);
                } else if (eventCode == 11) {
                    Intent intent = new Intent(ActivityCartoon.this, ActivityMySetting.class);
                    ActivityCartoon.this.startActivityForResult(intent, 36866);
                    PluginRely.overridePendingTransition();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("page_type", "reading");
                    map.put("page_name", ActivityCartoon.this.bookInfo.getBookItem().mName);
                    map.put("page_key",
                            String.valueOf(ActivityCartoon.this.bookInfo.getBookItem().mBookID));
                    map.put("cli_res_type", "set");
                    map.put("block_type", "window");
                    map.put("block_name", "禁用提示弹窗");
                    map.put("block_id", "");
                    map.put("block_pos", "");
                    PluginRely.clickEvent(map, true, null);
                }
            }
        };
        controller.setListenerResult(listener);

        controller.showDialog(
                this,
                text,
                "",
                getString(R.string.op_no),
                getString(R.string.op_go_to_settings),
                true,
                true);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_name", bookInfo.getBookItem().mName);
        map.put("page_key", String.valueOf(bookInfo.getBookItem().mBookID));
        map.put("cli_res_type", "expose");
        map.put("block_type", "window");
        map.put("block_name", "禁用提示弹窗");
        map.put("block_id", "");
        map.put("block_pos", "");
        PluginRely.showEvent(map, true, null);
    }

    /**
     * A banner needs an image, a title and content.
     */
    public boolean hasBannerInfo() {
        return adCallback != null &&
                !TextUtils.isEmpty(adCallback.image) &&
                !TextUtils.isEmpty(adCallback.title) &&
                !TextUtils.isEmpty(adCallback.content);
    }

    @Override
    public void onBuyClick() {
        // Without network, buying is refused.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
            return;
        }
        // A locked chapter needs login first; otherwise login starts.
        if (!isChapterLocked() || PluginRely.isLoginSuccess()) {
            if (chapterInfo != null) {
                // Fee type 10 is reported as buy_all without a chapter id.
                boolean isWhole = chapterInfo.feeType == 10;
                reportPayPage(isWhole ? "buy_all" : "buy", isWhole ? "" : "" + chapterInfo.chapterId);
            }
            if (chapterInfo != null && chapterInfo.action != null) {
                if (chapterInfo.action.items != null) {
                    CartoonLaunchParams.Action.Item item =
                            chapterInfo.action.items.get(0);
                    // "api_command" orders through the book. Success adds the book to the shelf,
                    // marks the detail for refresh and reloads the page. Failure reloads pageView2
                    // 200 ms later while active.
                    if ("api_command".equals(item.type)) {
                        if (bookInfo != null) {
                            bookInfo.orderChapter(item.value, new CartoonBook.OrderCallback() {
                                @Override
                                public void onSuccess() {
                                    BookshelfController.INSTANCE.addBook(
                                            ActivityCartoon.getBookRecord(ActivityCartoon.this).getBookItem());
                                    PluginRely.mRefreshBookDetail = true;
                                    if (ActivityCartoon.getPageView(ActivityCartoon.this) != null) {
                                        ActivityCartoon.getPageView(ActivityCartoon.this).reload();
                                    }
                                }

                                @Override
                                public void onNeedPurchase() {
                                    if (!PluginRely.isLoginSuccess())
                                        PluginRely.login(ActivityCartoon.this);
                                }

                                @Override
                                public void onFailed() {
                                    if (ActivityCartoon.isActive(ActivityCartoon.this)
                                            && ActivityCartoon.this.getHandler() != null) {
                                        ActivityCartoon.this.getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (ActivityCartoon.this.pageView2 != null) {
                                                    ActivityCartoon.this.pageView2.reload();
                                                }
                                            }
                                        }, 200L);
                                    }
                                    ActivityCartoon.this.menuVisible = false;
                                    ActivityCartoon.setShowingBrightness(ActivityCartoon.this, false);
                                }
                            });
                        }
                        return;
                    }
                    // "half_h5" opens the item's fee URL under 4096. Other item types do nothing,
                    // and a fee answer without an action opens a plain ActivityFee.
                    if ("half_h5".equals(item.type)) {
                        Intent intent = new Intent(this, ActivityFee.class);
                        intent.putExtra("feeUrl", item.value);
                        startActivityForResult(intent, 4096);
                        Util.overridePendingTransition(this, R.anim.slide_in_bottom_500, 0);
                        return;
                    }
                }
                return;
            }
            startActivityForResult(new Intent(this, ActivityFee.class), 4096);
        } else {
            PluginRely.login(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press restarts the screen-on timer.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            restScreenOn();
        }

        // Back with the read menu open in immersive mode dismisses it without animation and
        // finishes 100 ms later, consuming the key.
        if (mControl.isShowing(900000000) && isEnableImmersive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mControl.dismissWithoutAnimation(900000000);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityCartoon.this.finish();
                }
            }, 100L);
            return true;
        }
        // Otherwise the window control gets the key first, then the activity.
        if (!mControl.dispathKey(event) && !super.dispatchKeyEvent(event)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            restScreenOn();
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // CartoonController is told statically when a touch begins and ends.
                CartoonController.beginTouch();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                CartoonController.endTouch();
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBatchBuyClick() {
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
            return;
        }
        if (!isChapterLocked() || PluginRely.isLoginSuccess()) {
            // Batch buying opens the order page for the book and current chapter, with the same
            // network and login rules as onBuyClick.
            reportPayPage("buy_batch", "");
            BookUtils.openUrl(this, URL.appendURLParam(URL.URL_CARTOON_ORDER_CREATEBATCH +
                    "&bid=" + bookInfo.getBookId() +
                    "&cid=" + bookInfo.chapterIndex));
        } else {
            PluginRely.login(this);
        }
    }

    @Override
    public void finish() {
        // A book off the shelf gets the back-confirm popup when a banner is valid within 90 s of
        // mEventSwitchTime, or the add-to-shelf dialog otherwise. Example: 30,000 ms since the
        // switch is under 90,000, so the popup shows.
        if (shouldShowAddBookmark()) {
            if (shouldShowFloatMessage()
                    && (System.currentTimeMillis() - mEventSwitchTime) < DELAY) {
                showBackConfirm(true);
            } else {
                APP.showDialog(APP.getString(R.string.add_to_bookshelf), APP
                                .getString(R.string.wether_add_shelf),
                        new IDefaultFooterListener() {

                            @Override
                            public void onEvent(int which, Object arg) {
                                // Footer code 1 does nothing. Codes 12 and 13 delete the book
                                // before the pages are reloaded and the reader closes, and any
                                // other code only reloads and closes.
                                if (which != 1) {
                                    if ((which == 12 || which == 13)
                                            && ActivityCartoon.this.bookInfo != null) {
                                        ActivityCartoon.this.bookInfo.deleteBook();
                                    }

                                    ActivityCartoon.reloadPages(ActivityCartoon.this);
                                    ActivityCartoon.this.finishAndSave();
                                }
                            }
                        }, null);
            }
            return;
        }
        // A book on the shelf closes at once unless a valid banner asks for the back-confirm
        // popup.
        if (shouldShowFloatMessage()) {
            showBackConfirm(false);
        } else {
            finishAndSave();
        }
    }

    @Override
    public void onSystemBarRequest() {
        closeNavBarIfHidden();
    }

    @Override
    public ArrayList<View> getBottomView() {
        // Collects up to three bottom views and returns null when none exist.
        ArrayList<View> result = new ArrayList<View>(2);
        if (readWindow != null && readWindow.getBottomView() != null) {
            result.add(readWindow.getBottomView());
        }
        if (currentWindow != null && currentWindow.getBottomView() != null) {
            result.add(currentWindow.getBottomView());
        }
        if (bottomLayout != null) {
            result.add(bottomLayout);
        }
        if (result.size() == 0) {
            return null;
        } else {

            return result;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        LOG.E("ActivityCartoon", "handleMessage " + msg.what);
        int what = msg.what;
        boolean handled = true;
        switch (what) {
            case 412:
                // 412 is a DRM failure.
                handleDrmMessage(msg);
                break;
            case 451: {
                Intent restintent = new Intent();
                restintent.setClass(this, Activity_RestMinder.class);
                startActivity(restintent);
                // 451 opens the rest reminder and queues one next reminder. Example: mRestMindTime
                // 30 gives 1,800,000 ms, and 0 stops reminding.
                getHandler().removeMessages(451);
                long interval = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (interval > 0L) {
                    getHandler().sendEmptyMessageDelayed(451, interval * 60000L);
                }
                break;
            }
            case 600:
                // 600 is a fee answer. It is handled in place unless the DRM guard is up, free
                // mode is on or the fee-page switch is off; those cases open ActivityFee and clear
                // free mode.
                if (!isFinishing && !freeMode && isFirstEnter) {
                    APP.hideProgressDialog();
                    if ((chapterInfo = FeeManager.getInstance().getParserFee()) != null) {
                        // A parsed fee answer refreshes the views, and the rebind path runs while
                        // the DRM dialog shows. Without one, the first page view's fee state is
                        // reset.
                        refreshReadModeView(isDrmDialogShowing);
                        showVipRenewDialog();
                    } else {
                        if (mFirstPageView != null) {
                            mFirstPageView.resetFeeState();
                            applyDanmuVisibility(View.VISIBLE);
                        }
                    }

                    if (isDrmDialogShowing) {
                        isDrmDialogShowing = false;
                    }
                    break;
                }
                startActivityForResult(new Intent(this, ActivityFee.class), 4096);
                if (freeMode) {
                    freeMode = false;
                }
                break;
            case 90061:
                APP.showToast(R.string.book_parse_error);
                hideProgressDialog();
                finish();
                break;
            case 910008:
            case 910011:
                // 910008 loads the chapter list once at a time; 910011 does nothing.
                if (bookInfo != null && 910008 == what && !mChapterListLoading) {
                    mChapterListLoading = true;
                    loadChapterList();
                }
                break;
            case 910009:
                ToastUtil.showToast(R.string.chapterlist_update_fail);
                break;
            case 910012:
            case 910017:
            case 910018: {
                setIsShowToastMsgHeadFail(true);
                hideProgressDialog();
                CartoonHeadResult result = (CartoonHeadResult) msg.obj;
                handleHeadResult(result);
                // After 910017 or 910018 with the DRM guard up, the guards clear and the current
                // page is preloaded again. The head must have at least pageIndex pages; page 4
                // uses index 3.
                if (910012 != msg.what && isFinishing) {
                    isFinishing = false;
                    isDrmDialogShowing = false;
                    if (result != null && result.mHead != null && result.mHead.mPages != null &&
                            (result.mHead.mPages.size() >= bookInfo.pageIndex)) {
                        bookInfo.pageLoader.clearCache();
                        bookInfo.preloadPage(result.mHead.mPages.get(bookInfo.pageIndex - 1), 11);
                    }
                }
                break;
            }
            case 910015:
                onPageDownloaded((CartoonDownloadResult) msg.obj);
                break;
            case 910016:
                // The page-load-error toast shows once per activity.
                if (mShowPageLoadError && !isFinishing) {
                    APP.showToast(R.string.chapter_page_load_error);
                    mShowPageLoadError = false;
                }
                onPageDownloaded((CartoonDownloadResult) msg.obj);
                break;
            case 910019:
                markReadOver((Boolean) msg.obj);
                break;
            case 910020:
                showNetAlertDialog();
                break;
            case 910021: {
                Object obj = msg.obj;
                onMenuEvent(obj == null ? 0 : ((Integer) obj).intValue());
                break;
            }
            case 910025:
                selectBrightness();
                break;
            case 910026:
                checkNetworkChange();
                break;
            case 920008:
                closeNavBarIfHidden();
                break;
            // 920014 loads the danmu ad, then falls into 920015, which updates the count and shows
            // danmu.
            case 920014:
                initDanmuAd();
                // falls through
            case 920015:
                updateDanmuCount(cartoonController.getCurrentPage());
                cartoonController.show(this, nightShadowLayout, 1);
                break;
            case 920027: {
                // 920027 hides and resets danmu after a long press and reports closing it.
                cartoonController.setVisibility(View.GONE);
                cartoonController.reset();
                EventMapData data = new EventMapData();
                BookItem bookItem = bookInfo.getBookItem();
                String bookName = "";
                String bookId = "";
                if (bookItem != null && bookInfo != null) {
                    bookName = bookInfo.getBookItem().mName;
                    bookId = bookInfo.getBookId();
                }
                data.page_type = "reading";
                data.page_name = bookName;
                data.page_key = bookId;
                data.cli_res_type = "close_barrage";
                data.cli_res_name = "长按关闭弹幕";
                Util.clickEvent(data);
                break;
            }
            case 920028:
                cartoonController.setVisibility(View.VISIBLE);
                break;
            case 920029:
                cartoonController.setPaused(false);
                break;
            case 920030:
                cartoonController.scrollTo(0, true);
                break;
            case 920031:
                // 920031 resets danmu only when no dialog is open.
                if (!isShowDialog()) {
                    cartoonController.reset();
                }
                break;
            default:
                handled = false;
                break;
        }
        // Unhandled codes go to the superclass.
        if (handled) {
            return true;
        }
        return super.handleMessage(msg);
    }
	public final static int MODE_LANDSCAPE = 2;

	/**
	 * ActivityFee launches also use 4096 and land in this case.
	 */
	private final int REQ_CODE_LOGIN = 4096;
	private final int REQ_CODE_BACK = 8451;
	private final int REQ_RECHARGE = 36866;
	private final int REQ_RECHARGE_VIEW = 28672;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cutout mode is set before super.onCreate and the window flags before setContentView,
		// so they apply to the first layout.
		NotchScreenConfig.setDisplayCutoutShortEdges(getWindow());
		super.onCreate(savedInstanceState);
		isFirstEnter = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);
		initWindowConfig();
		setContentView(com.vellelor.iReaderFree.R.layout.browser_cartoon);
		// the frame the menu, guides and danmu are laid over
		nightShadowLayout = (NightShadowFrameLayout) findViewById(com.vellelor.iReaderFree.R.id.cartoon_night_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		editorView = (ZyEditorView) findViewById(com.vellelor.iReaderFree.R.id.cartoon_page_editor);
		pageView = (CartoonPageView) findViewById(com.vellelor.iReaderFree.R.id.cartoon_page_view);
		cartoonController = new CartoonController();
		// The editor's submit sends its text as danmu.
		editorView.initControlBar(3, 30, new ZyEditorHelper.IInteractListener() {
			@Override
			public void submit(ZyEditorView view, String text) {
				ActivityCartoon.this.cartoonController.sendDanmu(text);
			}

			@Override
			public void insertBook(ZyEditorView view, String text) {
			}

			@Override
			public void insertImg(ZyEditorView view) {
			}
		});
		editorView.updateEditTextHint("", getString(com.vellelor.iReaderFree.R.string.editor_danmu_hint));
		editorView.setUIListener(new ZyEditorHelper.IUIListener() {
			@Override
			public void hide() {
				ActivityCartoon.this.closeNavBarIfHidden();
			}

			@Override
			public void show(int width, int height) {
			}
		});
		editorView.setVisibility(View.INVISIBLE);
		restScreenOn();
		CartoonHelper.setHeadResultForBatch(null);
		CartoonHelper.clearDownloadResult();
		isFeePending = false;
		isChapterListOpen = false;
		paintHeads = new SparseArray<>();
		contentReady = false;
		configChanger = new ConfigChanger();
		initReadConfig();
		// Without extras or a cartoon id the screen closes at once.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}
		CartoonTaskManager.getInstance().tasks.clear();
		String cartoonId = extras.getString("cartoonId");
		int paintId = extras.getInt("paintId");
		int pageId = extras.getInt("pageId");
		if (StringUtil.isEmpty(cartoonId)) {
			APP.showToast(com.vellelor.iReaderFree.R.string.book_open_error);
			finish();
			return;
		}
		// The book and its page loader start before openBook, which then takes the same-id path
		// and only restarts loading.
		bookInfo = new CartoonBook(cartoonId, paintId, pageId);
		bookInfo.loadNotifyState();
		bookInfo.pageLoader.start();
		openBook(cartoonId, paintId, pageId);
		prepareBook(cartoonId);
		loadPendants(cartoonId);
		APP.mNeedRefreshReadTime = true;
		mStartOpenBookTime = System.currentTimeMillis();
		if (bookInfo.getBookItem() != null) {
			editorView.initBEvent(cartoonId, bookInfo.getBookItem().mName, 3);
			FileDownloadManager.getInstance()
					.removeRecommedDb(bookInfo.getBookItem().mFile, bookInfo.getBookItem().mType, bookInfo.getBookItem().mBookID);
		}
		if (NotchScreenConfig.enableSensorLandscape) {
			// Rate 1 is SensorManager.SENSOR_DELAY_GAME.
			orientationListener = new OrientationEventListener(this, 1) {
				@Override
				public void onOrientationChanged(int orientation) {
					// Angles between 261 and 314 move to state 1 from rotation 1, and between 81
					// and 134 to state 2 from rotation 3. The unknown value -1 stays -1 after %
					// 360 and matches neither range. Example: 290 with state 2 and rotation 1 sets
					// state 1.
					int degree = orientation % 360;
					// 根据传感器角度在两个横屏方向之间切换
					if (degree > 260 && degree < 315) {
						if ((ActivityCartoon.this.extraState == 2
								|| ActivityCartoon.this.extraState == -1)
								&& ActivityCartoon.this.screenRotation == 1) {
							ActivityCartoon.this.extraState = 1;
							ActivityCartoon.this.applySensorOrientation();
						}
					} else if (degree > 80 && degree < 135 && (ActivityCartoon.this.extraState == 1
							|| ActivityCartoon.this.extraState == -1)
							&& ActivityCartoon.this.screenRotation == 3) {
						ActivityCartoon.this.extraState = 2;
						ActivityCartoon.this.applySensorOrientation();
					}
				}
			};
			orientationListener.enable();
		}
	}

	@Override
	public void onResume()
	{
		applyPhoneLayout();

		// Observers are told to resume before super.onResume.
		observable.notifyObservers(Boolean.TRUE);


		super.onResume();

		networkType = BookUtils.getNetworkType();
		refreshChapterView();
		registerTimeReceiver();
		startRestTimer();
		updateSystemBarState();
		closeNavBarIfHidden();
		// A pending fee is noted for later checks.
		if (FeeManager.getInstance().isPending()) {
			isFeePending = true;
		}

		applyBookDisplayMode();
		applySensorOrientation();
		setBrightnessToConfig();
		//分章下载大图最后一张的回调
		CartoonHeadResult headResult = CartoonHelper.getHeadResultForBatch();
		// A batch head stored while the reader was away is handled once and cleared.
		if (headResult != null) {
			handleHeadResult(headResult);
			CartoonHelper.setHeadResultForBatch(null);
		}
		//缓存下载回调
		List<CartoonDownloadResult> lstDownloadResult = CartoonHelper.getLstDownloadResult();
		if (lstDownloadResult != null && lstDownloadResult.size() > 0) {
			for (CartoonDownloadResult downloadResult : lstDownloadResult) {
				// Of the stored download results, only the one for the current page is delivered,
				// then the list is cleared.
				if (downloadResult != null && downloadResult.mPaintId == bookInfo.getPaintId() && downloadResult.mPageId == bookInfo.getPageId()) {
					onPageDownloaded(downloadResult);
					break;
				}
			}
			CartoonHelper.clearDownloadResult();
		}

		if (isBackPressed) {
			isFinishing = false;
			isDrmDialogShowing = false;
			bindCurrentPage();
			isBackPressed = false;
		}
		if(readDuration == null){
			readDuration = ReadDuration.create();
		}
		// The duration tracker is created once and restarted for this book on every resume.
		readDuration.setReadType("read").setBookId(bookInfo.getBookId()).setBookSrc(bookInfo.getBookSrc()).setBookType("epub");
		readDuration.start();

		SystemBarThemeUtil.applySystemBar(getWindow(), ConfigMgr.getInstance().getReadConfig().isNightMode(), isReadingPage());

		editorView.onResume();

		bookInfo.loadNotifyState();
		cartoonController.setEnable(true);
		// The sensor listener runs only in landscape.
		if(orientationListener != null && NotchScreenConfig.enableSensorLandscape && !isScreenPortrait()){
			orientationListener.enable();
		}

		// With the top info bar off, the message view is removed; otherwise pendants reload while
		// adjusting the screen.
		if(!ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar) {
			if (cartoonView != null) {
				if(cartoonView.getParent() != null){
					((ViewGroup)cartoonView.getParent()).removeView(cartoonView);
				}
			}
		}else{
			if(isAdjustingScreen && !TextUtils.isEmpty(adBookId)){
				loadPendants(adBookId);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setCurrAcvitity();
		Bundle extras = intent.getExtras();
		if (extras == null) {
			finish();
			return;
		}
		String cartoonId = extras.getString("cartoonId");
		int paintId = extras.getInt("paintId");
		int pageId = extras.getInt("pageId");
		// The fee state resets before the new book opens; an empty id opens nothing.
		FeeManager.getInstance().reset();
		openBook(cartoonId, paintId, pageId);
	}

	@Override
	public void onPause() {
		// Observers are told to pause before super.onPause, and the receivers, timers, editor,
		// sensor and trackers stop after it.
		observable.notifyObservers(Boolean.FALSE);
		super.onPause();
		unregisterTimeReceiver();
		stopRestTimer();
		if (bookInfo != null) {
			bookInfo.clearNewChapterCount();
		}
		editorView.onPause();
		cartoonController.setEnable(false);
		if (orientationListener != null) {
			orientationListener.disable();
		}
		readDuration.pause();
		cartoonController.setPaused(true);
		if (mTaskHelper != null) {
			mTaskHelper.pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		readDuration.event(false);
	}

	@Override
	public void onDestroy() {
		AnalyticsParams.clear();
		// System brightness is restored and the controller releases both adapters. The pendant
		// refresh and the float view are removed.
		setBrightnessToSystem();
		FeeManager.getInstance().release();
		dealWithRefreshReadTime();
		cartoonController.setEnable(false);
		cartoonController.release(listAdapter, pagerAdapter);
		orientationListener = null;
		if(floatMessageShower != null){
			IreaderApplication.getInstance().getHandler().removeCallbacks(floatMessageShower);
		}
		removeFloatView();
		super.onDestroy();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {	
		super.onActivityResult(requestCode, resultCode, intent);

		switch(requestCode)
		{
			// 8451 clears the DRM guards and retries pending downloads; RESULT_OK also suppresses
			// the head-fail toast and reloads the page.
			case REQ_CODE_BACK:
				isFinishing = false;
				isDrmDialogShowing = false;
				CartoonTaskManager.getInstance().retryPendingDownloads();
				if (Activity.RESULT_OK == resultCode) {
					isShowToastMsgHeadFail = false;
					pageView.reload();
				}
				break;
			case REQ_CODE_LOGIN:
				if (Activity.RESULT_OK == resultCode) {
					PluginRely.mRefreshBookDetail = true;
					if (pageView2 != null) {
						pageView2.reload();
					}
				} else {
					// A cancelled fee on first enter reloads pageView2 after 200 ms; the guards
					// clear either way.
					if (resultCode == RESULT_CANCELED && isFirstEnter && getHandler() != null) {
						getHandler().postDelayed(new Runnable()
						{
							@Override
							public void run() {
								if (ActivityCartoon.this.pageView2 != null) {
									ActivityCartoon.this.pageView2.reload();
								}
							}
						}, 200L);
					}
					isFinishing = false;
					isDrmDialogShowing = false;
				}
				break;
			case REQ_RECHARGE:
				// Returning from the settings with RESULT_OK toggles the update notice.
				if(Activity.RESULT_OK == resultCode)
				{
					if(bookInfo != null){
						bookInfo.toggleUpdateNotify();
					}
				}
				break;
			case REQ_RECHARGE_VIEW:
				isFinishing = false;
				isDrmDialogShowing = false;
				CartoonTaskManager.getInstance().retryPendingDownloads();
				if(Activity.RESULT_OK == resultCode)
				{
					isShowToastMsgHeadFail = false;
					pageView.reload();
				}
				break;
		}
	}
	
	//返回键事件触发
	@Override
	public void onBackPressed() {
		// Danmu is hidden first. A visible editor closes without leaving the screen.
		if (cartoonController != null) {
			cartoonController.hide();
		}
		if (editorView.getVisibility() == View.VISIBLE) {
			editorView.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// pageView2 follows the new orientation, and the sensor listener runs only in landscape.
		boolean isPortrait = isScreenPortrait();
		if (pageView2 != null) {
			pageView2.setPortrait(isPortrait);
		}
		applyPhoneLayout();
		if (orientationListener != null) {
			if (isPortrait) {
				orientationListener.disable();
			} else {
				orientationListener.enable();
			}
		}

		// With a chapter head cached, portrait closes the navigation bar and danmu and the editor
		// refit.
		if (paintHeads != null && paintHeads.size() != 0) {
			if(isPortrait){
				SystemBarUtil.closeNavigationBar(this);
			}
			cartoonController.refreshLayout();
			if (editorView != null) {
				editorView.onConfigurationChanged(newConfig);
			}
		}
	}

	/**
	 * Gestures and translucent bars are off, and the screen counts as a reading page.
	 */
	@Override
	public boolean isEnableGuesture() {		return false;	}
	@Override
	public boolean isReadingPage() { return true; }
	@Override
	public boolean isSupportTranslucentBar() { return false; }

	@Override
	public void onNightChanged() {
		
	}

	@Override
	public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
		super.onCustomMultiWindowChanged(isInMultiWindowMode);

		refreshSystemBar();

		if (editorView != null) {
			editorView.onMultiWindowModeChanged(isInMultiWindowMode);
		}
	}

	/**
	 * 监听窗口焦点
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			refreshSystemBar();
		}
		if (bookInfo != null && !hasFocus) {
			bookInfo.clearNewChapterCount();
		}
	}

	@Override
	public void onDownloadResult(CartoonDownloadResult result) {
		// The read menu's download count updates only while the menu shows.
		if (mControl.isShowing(900000000)) {
			if (readWindow != null && bookInfo != null) {
				readWindow.changeDownloadNum(CartoonCacheManager.getInstance().getDownloadCount(bookInfo.getBookId()));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys pass through while any window shows. With the volume-key setting and loaded
		// pages, down calls scrollPage and up calls scrollOnePage.
		if(keyCode  == KeyEvent.KEYCODE_VOLUME_DOWN){
			if(mControl.hasShowWindow())
			{
				return false;
			}
			CartoonAdapterData adAdapterData = getAdapterDataControler();
			if(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && adAdapterData != null && adAdapterData.getSize() > 0){
				scrollPage();
				return true;
			}
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			if(mControl.hasShowWindow())
			{
				return false;
			}
			CartoonAdapterData adAdapterData = getAdapterDataControler();
			if(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && adAdapterData != null && adAdapterData.getSize() > 0){
				scrollOnePage();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-ups are consumed under the same conditions as the presses, so a page-turn press does
		// not reach default handling. The menu key toggles the read menu.
		if(keyCode  == KeyEvent.KEYCODE_MENU){
			openReadMenu();
			return true;
		}
		else if(keyCode  == KeyEvent.KEYCODE_VOLUME_DOWN){
			if(mControl.hasShowWindow())
			{
				return super.onKeyUp(keyCode, event);
			}
			CartoonAdapterData adAdapterData = getAdapterDataControler();
			if(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && adAdapterData != null && adAdapterData.getSize() > 0){
				return true;
			}
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			if(mControl.hasShowWindow())
			{
				return super.onKeyUp(keyCode, event);
			}
			CartoonAdapterData adAdapterData = getAdapterDataControler();
			if(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && adAdapterData != null && adAdapterData.getSize() > 0){
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public class PageChangeListener implements CartoonViewPager.OnPageChangeListener {
		public PageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// States 0 and 1 tell observers TRUE, state 2 FALSE; the controller gets every state.
			switch (state) {
				case 0:
				case 1:
					getObservable(ActivityCartoon.this).notifyObservers(Boolean.TRUE);
					break;
				case 2:
					getObservable(ActivityCartoon.this).notifyObservers(Boolean.FALSE);
					break;
			}
			ActivityCartoon.this.cartoonController.setScrollState(state);
		}

		@Override
		public void onPageSelected(int position) {
			CartoonPaintHead.CartoonPage data = getPagerAdapter(ActivityCartoon.this).get(position);
			if (data == null) {
				return;
			}

			// A real page updates the read position, the head cache and the auto order.
			if (data.paintHead != null) {
				ActivityCartoon.this.bookInfo.setReadPosition(data.paintHead.mChapID, data.pageId);
				applyPaintHead(ActivityCartoon.this, data);
				ActivityCartoon.this.applyBookDisplayMode();
			}

			// The sentinel Integer.MIN_VALUE jumps to the chapter before the first loaded one;
			// MAX_VALUE jumps past the last. Example: first chapter 5 jumps to 4.
			if (data.pageId == Integer.MIN_VALUE) {
				int lastID = getPagerAdapter(ActivityCartoon.this).getFirstChapterId() - 1;
				jumpToPage(ActivityCartoon.this, lastID, 11);
			} else if (data.pageId == Integer.MAX_VALUE) {
				int nextID = getPagerAdapter(ActivityCartoon.this).getLastChapterId() + 1;
				jumpToPage(ActivityCartoon.this, nextID, 11);
			}
		}

		@Override
		public void onPageScrolled(int page, float offset, int offsetPixel) {
		}
	}

	public class ListScrollListener implements CartoonListView.OnScrollListener {
		public ListScrollListener() {
		}

		@Override
		public void onScroll(AdapterView l, int p, int c, int t) {
			int curPosition = p;
			// 首个子视图的下边缘已越过列表中线时，以下一项为当前项
			CartoonPageView firstChild = (CartoonPageView) l.getChildAt(0);
			// Example: a list 1000 high whose first child ends at 400 counts the next item as
			// current.
			if (firstChild != null && firstChild.getBottom() < l.getHeight() / 2) {
				curPosition = curPosition + 1;
			}

			CartoonPaintHead.CartoonPage curData = getListAdapter(ActivityCartoon.this)
					.getItem(curPosition);

			// The item two positions before the current one is recycled when present. Example: p 5
			// adjusted to 6 recycles item 4.
			if (p - 2 >= 0 && getListAdapter(ActivityCartoon.this).getItem(p - 2) != null) {
				curPosition -= 2;
				if (null != getListAdapter(ActivityCartoon.this).getItem(curPosition)) {
					getListAdapter(ActivityCartoon.this).getItem(curPosition).recycle();
				}
			}

			if (curData != null && curData.paintHead != null) {
				// The read position and head cache update only when the page changed.
				if (!(ActivityCartoon.this.bookInfo.chapterIndex == curData.paintHead.mChapID && ActivityCartoon.this.bookInfo.pageIndex == curData.pageId)) {
					ActivityCartoon.this.bookInfo.setReadPosition(curData.paintHead.mChapID, curData.pageId);
					applyPaintHead(ActivityCartoon.this, curData);
				}
			}

			// The first scroll after idle moves the controller's state from 0 to -1.
			if (ActivityCartoon.this.cartoonController.getScrollState() == 0) {
				ActivityCartoon.this.cartoonController.setScrollState(-1);
			}
		}

		@Override
		public void onScrollStateChanged(AdapterView l, int status) {
			setPageOffset(ActivityCartoon.this, status);
			ActivityCartoon.this.cartoonController.setScrollState(status);
			switch (status) {
				case 0:
					getObservable(ActivityCartoon.this).notifyObservers(Boolean.TRUE);
					int first = getListView(ActivityCartoon.this).getFirstVisiblePosition();
					int count = getListView(ActivityCartoon.this).getChildCount();
					int total = getListAdapter(ActivityCartoon.this).getCount();
					int last = first + count - 1;
					int paintId = ActivityCartoon.this.bookInfo.getPaintId();
					ActivityCartoon.this.applyBookDisplayMode();
					// Idle handling stops when the visible range falls outside the adapter or an
					// end item is null.
					if (first < 0 || first >= total || last < 0 || last >= total) {
						break;
					}
					CartoonPaintHead.CartoonPage bottomData = getListAdapter(ActivityCartoon.this).getItem(first);
					CartoonPaintHead.CartoonPage topData = getListAdapter(ActivityCartoon.this).getItem(last);
					if (bottomData == null || topData == null) {
						break;
					}

					ActivityCartoon.this.cartoonController.setVisibleCount(count);

					CartoonPageView firstChild = (CartoonPageView) l.getChildAt(0);
					int curPosition = firstChild != null && firstChild.getBottom() < l.getHeight() / 2
							? first + 1 : first;

					CartoonPaintHead.CartoonPage requestData = getListAdapter(ActivityCartoon.this).getItem(curPosition);
					if (requestData != null && requestData.paintHead != null) {
						applyPaintHead(ActivityCartoon.this, requestData);
						ActivityCartoon.this.bookInfo.setReadPosition(requestData.paintHead.mChapID, requestData.pageId);
					}

					// 是否已到一话的头尾
					boolean isEnd = bottomData == null || bottomData.paintHead == null || bottomData.paintHead.getPageSize() == bottomData.pageId;
					if (bottomData.pageId == Integer.MIN_VALUE && isEnd) {
						int lastID = paintId - 1;
						jumpToPage(ActivityCartoon.this, lastID, 11);
						return;
					}
					if (topData.pageId == Integer.MAX_VALUE && isEnd) {
						if (l.getChildCount() > 0) {
							CartoonPageView lastChild = (CartoonPageView) l.getChildAt(l.getChildCount() - 1);
							if (null != lastChild && lastChild.getTop() < l.getHeight()) {
								int nextID = paintId + 1;
								jumpToPage(ActivityCartoon.this, nextID, 11);
							}
						} else {
							int nextID = paintId + 1;
							jumpToPage(ActivityCartoon.this, nextID, 11);
						}
					}
					break;
				case 1:
					getObservable(ActivityCartoon.this).notifyObservers(Boolean.TRUE);
					break;
				case 2:
					getObservable(ActivityCartoon.this).notifyObservers(Boolean.FALSE);
					break;
			}
		}
	}
	/**
	 * Set in onResume while FeeManager reports a pending fee; onCreate clears it.
	 */
	public boolean isFeePending;
	public boolean contentReady;
	public boolean isFirstShow = true;

	public int readRequest;

    public boolean saving;
    public boolean brightnessChanged;
    public boolean navigating;
    public boolean navHidden;
    public boolean duringOpen;
    public boolean payShown;
    public boolean showingBrightness;
    public boolean horizontalMode;
    public boolean pageLoadPending;
    public boolean autoScrolling;
    public int readModeValue;
    public int pageOffset;
    public IntentFilter timeFilter;
    public BroadcastReceiver timeReceiver;
    public Runnable restRunnable;

    /** Receives the answer of the float-message proxy and shows what it asks for. */
    public com.torbedor.iReader.module.idriver.Callback messageCallback = new com.torbedor.iReader.module.idriver.Callback() {
        @Override
        public void onReply(Bundle bundle, Object... extras) {
            if (bundle != null && !isFinishing()) {
                postFloatMessage();
            }
        }
    };

    /**
     * Drops the float message and its view and refreshes the bars; feeCallback calls it for
     * "clearData".
     */
    public static void refreshLayout3(ActivityCartoon cartoon) {
        cartoon.clearFloatMessageData();
        cartoon.removeFloatView();
        cartoon.refreshSystemBar();
    }

    public static void setSaving(ActivityCartoon cartoon, boolean saving) {
        cartoon.saving = saving;
    }

    /**
     * Without a book nothing happens; pending page loads are cancelled.
     */
    public static void jumpToPage(ActivityCartoon cartoon, int paintId, int priority) {
        if (cartoon.bookInfo == null) {
            return;
        }
        cartoon.bookInfo.pageLoader.cancel();
        // past the last chapter the pages read stay: downloadPage tells of the book's end (910019)
        int size = cartoon.bookInfo.getChapterToalSize();
        // An unknown total of 0 always reopens. Example: with 40 chapters, 41 reports the end and
        // 0 opens chapter 1.
        if (size != 0 && paintId > size) {
            cartoon.bookInfo.downloadPage(null, paintId, 1, priority);
            return;
        }
        cartoon.openBook(cartoon.bookInfo.getBookId(), paintId, 1);
    }

    /**
     * Immersive means the system bar is hidden by setting.
     */
    private boolean isEnableImmersive() {
        return !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
    }

    /**
     * A null page is stored but leaves the title unchanged.
     */
    private void updateChapterInfo(CartoonPaintHead.CartoonPage page) {
        currentChapter = page;
        if (page == null) {
            return;
        }
        if (infoView != null && page.paintHead != null) {
            infoView.setTitle(page.paintHead.mChapName);
        }
    }

    /**
     * True only when neither lock is set and the wanted orientation differs.
     */
    private boolean isOrientationAllowed(boolean portrait) {
        return !orientationLocked && !screenLocked && portrait != isScreenPortrait();
    }

    public static void dispatchPageEvent(ActivityCartoon cartoon, BookNotes note) {
        cartoon.showBookmarkDialog(note);
    }

    public static void reloadPages(ActivityCartoon cartoon) {
        if (cartoon.bookInfo != null) {
            cartoon.bookInfo.startLoading();
        }
    }

    public static void setPageLoadPending(ActivityCartoon cartoon, boolean pending) {
        cartoon.pageLoadPending = pending;
    }

    /**
     * Reports pageLoadPending, set after the DRM dialog opened the membership page.
     */
    public static boolean isRefreshing(ActivityCartoon cartoon) {
        return cartoon.pageLoadPending;
    }

    /** A synced note holds the last read position of another device; the reader may jump there. */
    private void showBookmarkDialog(BookNotes note) {
        if (note == null || isFinishing()) {
            return;
        }
        ReadPosition position = new ReadPosition();
        position.readPosition = note.position;
        // The note carries no time, so now is shown.
        position.updateTime = System.currentTimeMillis();
        showSyncProgressDialog(position);
    }

    /**
     * Writes the auto-order value to the database, unlike syncAutoOrder.
     */
    private void setAutoOrder(int autoOrder) {
        if (bookInfo != null && bookInfo.getBookItem() != null) {
            bookInfo.getBookItem().mAutoOrder = autoOrder;
            DBAdapter.getInstance().updateBook(bookInfo.getBookItem());
        }
    }

    private void onLoadFinished() {
        isLoading = false;
        refreshChapterView();
        updateLoadingView();
    }

    /**
     * The first step comes after 3 s and then every 3 s; removing first keeps one chain running.
     */
    private void startAutoScroll() {
        autoScrolling = true;
        getHandler().removeCallbacks(autoScrollRunnable);
        getHandler().postDelayed(autoScrollRunnable, 3000L);
    }

    private void stopAutoScroll() {
        autoScrolling = false;
        getHandler().removeCallbacks(autoScrollRunnable);
    }

    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain ends once the flag clears or the activity finishes.
            if (autoScrolling && !isFinishing()) {
                scrollPage();
                getHandler().postDelayed(this, 3000L);
            }
        }
    };

    private void refreshChapterView() {
        refreshReadModeView(false);
    }

    private void showGuide() {
        if (guideUI == null) {
            guideUI = new GuideUI();
        }
        guideUI.postShow(this, rootView, "guideCartoon");
    }

    private void updateCurrentPage(CartoonPaintHead.CartoonPage page) {
        updateChapterInfo(page);
        updateReadWindow(page);
    }

    private void initDanmu() {
        // Resets danmu from the setting and tells the controller.
        danmuOpened = ConfigMgr.getInstance().getReadConfig().mEnableCartoonDanmu;
        if (cartoonController != null) {
            cartoonController.setDanmuOpened(danmuOpened);
        }
    }

    public static void setPageMode(ActivityCartoon cartoon, boolean byPage) {
        // chapterIndex stores MODE_PAGE (1) or MODE_LIST (2).
        cartoon.chapterIndex = byPage ? MODE_PAGE : MODE_LIST;
    }

    public static void setReadModeValue(ActivityCartoon cartoon, int mode) {
        cartoon.readModeValue = mode;
        // The mode is saved per orientation and read type; the more-menu passes 0 or 1.
        CartoonHelper.saveReadMode(cartoon.isScreenPortrait(), cartoon.currentOrientation, mode);
    }

    /** Switches the view to the given mode when it differs; the result says whether it did. */
    private boolean checkReadMode(boolean byPage) {
        boolean current = CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait());
        if (current == byPage) {
            return false;
        }
        setReadStyleByPage(byPage);
        return true;
    }

    public static boolean isBrightnessChanged(ActivityCartoon cartoon) {
        return cartoon.brightnessChanged;
    }

    public static void setBrightnessChanged(ActivityCartoon cartoon, boolean changed) {
        cartoon.brightnessChanged = changed;
    }

    /**
     * Only adds the fullscreen flag.
     */
    private void hideSystemStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initReadView() {
        switchReadMode(CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait()) ? MODE_PAGE : MODE_LIST);
    }

    public static void setHorizontalMode(ActivityCartoon cartoon, boolean horizontal) {
        cartoon.horizontalMode = horizontal;
    }

    public static void handleBarItemClick(ActivityCartoon cartoon) {
        cartoon.openReadMenu();
    }

    public static void setNavigating(ActivityCartoon cartoon, boolean navigating) {
        cartoon.navigating = navigating;
    }

    public static boolean isDanmuOpenedOf(ActivityCartoon cartoon) {
        return cartoon.danmuOpened;
    }

    /**
     * Extra entries are added last and override same-named keys.
     */
    public static void logClickEventOf(ActivityCartoon cartoon, String pageType, String pageName, String pageKey,
            String block, SimpleArrayMap<String, String> extra) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", block);
        if (extra != null) {
            map.putAll(extra);
        }
        BEvent.clickEvent(map, true, null);
    }

    private void setupReadWindow(WindowCartoonRead window) {
        // The menu's danmu check and bookshelf button follow the current state.
        if (window == null || bookInfo == null) {
            return;
        }
        window.setCartoonDanmuCheck(danmuOpened);
        window.updateIvAddBookshelf();
    }

    public static boolean isNavHiddenOf(ActivityCartoon cartoon) {
        return cartoon.navHidden;
    }

    public static void setNavHidden(ActivityCartoon cartoon, boolean hidden) {
        cartoon.navHidden = hidden;
    }

    private void applyPhoneLayout() {
        // Bookshelf padding is on in landscape.
        updateBookshelfPadding(!isScreenPortrait());
        updateInfoViewPadding();
    }

    private void setupReadView() {
        initReadView();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    private void showLoadError(Object code) {
        // Load errors are silent once the page-error toast has shown.
        if (!mShowPageLoadError) {
            return;
        }
        APP.showToast(R.string.chapter_page_load_error);
        LOG.E(TAG, "load error " + code);
    }

    /** The read menu shows the position of the page being read. */
    private void updateReadWindow(CartoonPaintHead.CartoonPage page) {
        if (readWindow != null && page != null && page.paintHead != null) {
            readWindow.setCurPosition(page.paintHead.mChapID, page.pageId);
            // A menu left open over a chapter button's jump spreads its slider over the new
            // chapter's pages.
            if (readWindow.isShown()) {
                readWindow.setProgressParam(Math.max(1, page.paintHead.getPageSize()), 1, Math.max(1, page.pageId));
            }
        }
    }

    /**
     * Applies a change of the adapter data. Type 1 (a fee chapter in free mode, on its page 1) and
     * type 2 (a first fill, or pages prepended, which shift positions) move to the given page;
     * type 3 (pages appended) leaves the reader where it is.
     */
    private void applyPageChange(int refreshType, int paintId, int pageId, int pagesAdded) {
        CartoonAdapterData data = getAdapterDataControler();
        if (data == null) {
            return;
        }
        // The index is found before the change is applied; a negative index leaves the view in
        // place.
        int index = data.findPageIndex(paintId, pageId);
        if (CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait())) {
            pagerAdapter.notifyDataSetChanged();
            if (refreshType != 3 && index >= 0) {
                viewPager.setCurrentItem(index, false);
            }
        } else {
            listAdapter.notifyDataSetChanged();
            if (refreshType != 3 && index >= 0) {
                listView.setSelection(index);
            }
        }
    }

    private void updateLoadingView() {
        if (pageView != null && isLoading) {
            pageView.showLoading();
        }
    }

    private void showPageBitmap(Bitmap bitmap, Object paintId, Object pageId) {
        ViewGroup group = getReadModeView();
        if (group == null || bitmap == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            CartoonPageView view = (CartoonPageView) group.getChildAt(i);
            CartoonPaintHead.CartoonPage page = (CartoonPaintHead.CartoonPage) view.getTag(R.id.tag_key);
            // Ids are compared as strings, so Integer and String ids match. Every visible matching
            // page gets the bitmap.
            if (page != null && page.paintHead != null && String.valueOf(page.paintHead.mChapID).equals(String.valueOf(paintId))
                    && String.valueOf(page.pageId).equals(String.valueOf(pageId))) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    public static void scrollToChapter(ActivityCartoon cartoon, String bookId, int paintId, int pageId) {
        cartoon.openBook(bookId, paintId, pageId);
    }

    public static void setDuringOpen(ActivityCartoon cartoon, boolean open) {
        cartoon.duringOpen = open;
    }

    private boolean shouldShowAddBookmark() {
        // A book not opened from the shelf whose file is absent from the database.
        return bookInfo != null && bookInfo.getBookItem() != null && !isFromShelf
                && !DBAdapter.getInstance().isExist(bookInfo.getBookItem().mFile);
    }

    public static void setPayShown(ActivityCartoon cartoon, boolean shown) {
        cartoon.payShown = shown;
    }

    public static String getTraceId(ActivityCartoon cartoon) {
        return cartoon.bookInfo == null ? null : cartoon.bookInfo.getBookId();
    }

    private void initPlayRecord() {
        // Type 2 is a comic; the record counts reading time per chapter ("paint").
        if (mTaskHelper == null && bookInfo != null) {
            // Integer.parseInt needs a numeric book id.
            mTaskHelper = new ReadTimeTracker(2, Integer.parseInt(bookInfo.getBookId()), bookInfo.getPaintId());
        }
    }

    private boolean isChapterLocked() {
        // Any non-zero fee type locks the chapter.
        return chapterInfo != null && chapterInfo.feeType != 0;
    }

    public static CartoonBook getBookRecord(ActivityCartoon cartoon) {
        return cartoon.bookInfo;
    }

    public static boolean isActive(ActivityCartoon cartoon) {
        // Active means not finishing and isPaused clear.
        return !cartoon.isFinishing() && !cartoon.isPaused;
    }

    public static void setShowingBrightness(ActivityCartoon cartoon, boolean showing) {
        cartoon.showingBrightness = showing;
    }

    private void loadChapterList() {
        // The flag clears on every outcome, so the next 910008 can load again.
        if (bookInfo == null) {
            mChapterListLoading = false;
            return;
        }
        CartoonHelper.loadChapterList(bookInfo.getBookId(), new ChapterListCallback() {
            @Override
            public void onListLoaded(ArrayList list) {
                mChapterListLoading = false;
            }

            @Override
            public void onError(int code) {
                mChapterListLoading = false;
            }

            @Override
            public void onResult(ArrayList list) {
                mChapterListLoading = false;
            }
        });
    }

    private void onPageDownloaded(CartoonDownloadResult result) {
        handleDownloadResult(result);
    }

    private void markReadOver(Boolean showToast) {
        // A null flag counts as false.
        showReadOver(showToast != null && showToast);
    }

    private void onMenuEvent(int event) {
        // Event 1 opens the read menu; anything else, including the 0 from a null message, opens
        // the more-menu.
        if (event == 1) {
            openReadMenu();
        } else {
            showMoreMenu();
        }
    }

    private void selectBrightness() {
        // Reapplies brightness and marks it changed for the close report.
        setBrightnessToConfig();
        brightnessChanged = true;
    }

    private void initDanmuAd() {
        if (cartoonController != null) {
            cartoonController.loadAd(this);
        }
    }

    private void updateDanmuCount(Object page) {
        // Needs both the badge and the controller.
        if (danmuInfoView != null && cartoonController != null) {
            danmuInfoView.setCount(cartoonController.getDanmuCount(page));
        }
    }

    private void initWindowConfig() {
        // Hardware acceleration is on, and immersive mode hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (isEnableImmersive()) {
            hideSystemStatusBar();
        }
    }

    private void initReadConfig() {
        danmuOpened = ConfigMgr.getInstance().getReadConfig().mEnableCartoonDanmu;
        // The read type starts from CartoonHelper's stored orientation.
        currentOrientation = CartoonHelper.getOrientation();
    }

    private void prepareBook(String bookId) {
        mBookId = bookId;
        lastReadTime = System.currentTimeMillis();
    }

    private void registerTimeReceiver() {
        // ACTION_TIME_TICK fires each minute; the receiver is made once and registered on every
        // resume.
        if (timeReceiver == null) {
            timeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (infoView != null) {
                        infoView.refreshTime();
                    }
                }
            };
            timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        }
        registerReceiver(timeReceiver, timeFilter);
    }

    private void unregisterTimeReceiver() {
        if (timeReceiver != null) {
            try {
                // An unregistered receiver throws IllegalArgumentException, which is logged.
                unregisterReceiver(timeReceiver);
            } catch (IllegalArgumentException e) {
                LOG.E(TAG, "time receiver was not registered");
            }
        }
    }

    /** Reminds the reader to rest after the configured reading time. */
    private void startRestTimer() {
        int minutes = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        if (minutes <= 0) {
            return;
        }
        if (restRunnable == null) {
            restRunnable = new Runnable() {
                @Override
                public void run() {
                    APP.showToast(R.string.tts_dlg_restmind_title);
                }
            };
        }
        getHandler().removeCallbacks(restRunnable);
        // Example: 45 minutes give 2,700,000 ms; earlier posts are removed first.
        getHandler().postDelayed(restRunnable, minutes * 60 * 1000L);
    }

    private void stopRestTimer() {
        if (restRunnable != null) {
            getHandler().removeCallbacks(restRunnable);
        }
    }

    public static void applyPaintHead(ActivityCartoon cartoon, CartoonPaintHead.CartoonPage page) {
        // Updates the title and caches the page's head by chapter id.
        cartoon.updateChapterInfo(page);
        if (page != null && page.paintHead != null) {
            cartoon.paintHeads.put(page.paintHead.mChapID, page.paintHead);
        }
    }

    public static void setPageOffset(ActivityCartoon cartoon, int offset) {
        cartoon.pageOffset = offset;
    }
}
