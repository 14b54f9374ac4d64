package com.torbedor.iReader.cartoon.ui;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.view.CartoonInfoView;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonSaleView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.cartoon.view.DanmuInfoView;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.HwDisplayRegionExUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowPdfReadMore;
import com.torbedor.net.HttpChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;
import app.core.HttpEventListener;
import app.core.CartoonController;
import app.core.HttpEvent;
import app.core.FeeManager;
import app.core.ActivityLauncher;
import app.core.ConfigObserver;
import app.core.FloatMessageData;
import app.core.DeviceUtils;
import app.core.CartoonRotateReporter;
import app.core.ReadPosition;
import app.core.CartoonLaunchParams;
import app.core.BaseActivity;
import app.core.BehaviorStats;
import app.core.CartoonBook;
import app.core.CartoonAdapterData;
import app.core.BookUtils;
import app.core.CartoonListAdapter;
import app.core.CartoonReadCallback;

/**
 * 阅读界面
 */
public class ActivityCartoon extends BaseActivity implements CartoonReadCallback,
        CartoonSaleView.SaleListener {
    public static final int DEFAULT_READ_MODE = 1;
    /**
     * 90000 ms is 90 seconds.
     */
    public static final long AUTO_SCROLL_DELAY = 90000L;
    /**
     * Static, so the value is shared by every instance of this activity; -1 means not yet set.
     */
    public static long lastReadTime = -1L;
    public static boolean isShowToastMsgHeadFail = true;
    public CartoonInfoView infoView;
    public DanmuInfoView danmuInfoView;
    public Display display;
    public CartoonPagerAdaper pagerAdapter;
    public boolean freeMode;
    public CartoonListAdapter listAdapter;
    public FloatMessageData.Listener floatMessageListener;
    public boolean hasPlayedDanmu;
    public FloatMessageData.Message floatMessage;
    public NightShadowFrameLayout nightShadowLayout;
    public ConfigObserver floatMessageHelper;
    public boolean isNightMode;
    public View cartoonView;
    public boolean danmuOpened;
    public boolean isAdjustingScreen;
    public boolean lockFlag;
    public String adBookId;
    public Runnable delayedRunnable;
    public boolean isAudioPlaying;
    public int currentOrientation;
    public FloatMessageData.Settings floatMessageSettings;
    public int pageIndex;
    public long lastSwitchTime;
    public ConfigChanger configChanger;
    public CartoonBook cartoon;
    public CartoonPaintHead.CartoonPage currentChapter;
    public int extraState;
    public WindowCartoonRead readWindow;
    public SparseArray<CartoonPaintHead> paintHeads;
    public SystemBarTintManager systemBarTint;
    public BroadcastReceiver receiver;
    public String networkType;
    public boolean resumeFlag;
    public boolean showFlag;
    public WindowBase menuWindow;
    public CartoonViewPager viewPager;
    public CartoonController danmuController;
    public CartoonListView listView;
    public CartoonPageView pageView;
    public CartoonLaunchParams launchParams;
    /**
     * -1 until a chapter index is assigned.
     */
    public int chapterIndex = -1;
    public ObservableNotifier observable = new ObservableNotifier();
    public boolean isFinishing = false;
    public boolean isDrmDialogShowing = false;
    public boolean isFirstEnter = true;

    /**
     * java.util.Observable delivers nothing unless its changed flag is set, so this override sets
     * it on every call; each notifyObservers(data) reaches all observers even when no state was
     * marked changed beforehand.
     */
    public class ObservableNotifier extends Observable {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    }

    /**
     * Returns the assigned value so the call can be used inside an expression; the other static
     * setters below follow the same rule.
     */
    public static boolean setFinishing(ActivityCartoon cartoon, boolean value) {
        cartoon.isFinishing = value;
        return value;
    }

    private void refreshCircleRecentCount(String bookId) {
        long time = SPHelper.getInstance().getLong("circle_update_time" + bookId, 0L);
        long currentTime = System.currentTimeMillis();
        // refresh at most once every 12 hours
        if (currentTime - time > 1000 * 60 * 60 * 12) {
            // The timestamp is stored before the request is sent, so a request that fails or
            // returns nothing still blocks another attempt for this book until the interval
            // passes.
            SPHelper.getInstance().setLong("circle_update_time" + bookId, currentTime);
            HttpChannel ch = new HttpChannel();
            ch.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpEvent event, int msgType, Object obj) {
                    if (msgType == 5 && obj != null) {
                        String json = (String) obj;
                        // A response that fails to parse leaves the previously stored count for
                        // this book in place; optInt yields 0 when the key is absent.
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

    public static boolean setHasPlayedDanmu(ActivityCartoon cartoon, boolean value) {
        cartoon.hasPlayedDanmu = value;
        return value;
    }

    public static boolean setDrmDialogShowing(ActivityCartoon cartoon, boolean value) {
        cartoon.isDrmDialogShowing = value;
        return value;
    }

    /**
     * The current fee is flushed before the download of this chapter's page starts; the storage
     * path is built from the book id and the chapter id.
     */
    private void requestPaint(int relativeChapId, int index) {
        String bookPath = PATH.getPaintPath(cartoon.getBookId(), String.valueOf(relativeChapId));
        FeeManager.getInstance().flushCurrFee();
        cartoon.downloadPage(bookPath, relativeChapId, 1, index);
    }

    /**
     * This accessor and the other WindowControl accessors below all return the same mControl.
     */
    public static WindowControl controlOf(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    public static int setExtraState(ActivityCartoon cartoon, int value) {
        cartoon.extraState = value;
        return value;
    }

    private void switchOrientation() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(com.vellelor.iReaderFree.R.string.tip_mulitwindow_mode_limit_m);
            return;
        }
        // Computed before setOrientation, so this is the target orientation rather than the
        // current one; the saved position is looked up per book and per target orientation.
        boolean landscape = !isScreenPortrait();
        setOrientation(landscape);
        ReadPosition readPosition = CartoonRotateReporter.getInstance().getReadPosition(cartoon.getBookId(), landscape);
        // With no saved position for the target orientation, pageIndex is kept and chapterIndex is
        // set to that same value.
        if (readPosition == null) {
            this.chapterIndex = this.pageIndex;
        } else {
            this.pageIndex = readPosition.pageIndex;
            this.chapterIndex = readPosition.chapterIndex;
        }
        // The read mode is chosen only after the indices are restored, because getReadMode takes
        // chapterIndex as input.
        switchReadMode(CartoonHelper.getReadMode(currentOrientation, chapterIndex, landscape));
        reportScreenRotation();
    }

    public static void callOnLoadFinished(ActivityCartoon cartoon) {
        cartoon.onLoadFinished();
    }

    public static ObservableNotifier getObservable(ActivityCartoon cartoon) {
        return cartoon.observable;
    }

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
            // Commands other than the three listed are ignored.
            default:
                break;
        }
    }

    /**
     * Uses the same predicate as getReadModeView and scrollPage, so the adapter returned always
     * belongs to the view currently shown; change all of them together.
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
     * Walks the children from last to first and returns the bitmap of the child whose tag matches
     * both the book's current page id and its current chapter id; children without a tag are
     * skipped. Returns null when there is no read-mode view or no match.
     */
    private Bitmap getPostionBitmap() {
        ViewGroup viewGroup = getReadModeView();
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                // Every child of the read-mode view is cast to CartoonPageView, so the pager and
                // list must only hold that view type.
                CartoonPageView itemView = ((CartoonPageView) viewGroup.getChildAt(i));
                CartoonPaintHead.CartoonPage pageTag = (CartoonPaintHead.CartoonPage) itemView.getTag(com.vellelor.iReaderFree.R.id.tag_key);
                if (pageTag == null) {
                    continue;
                }
                if (pageTag.pageId == cartoon.getPageId() && pageTag.mPaintHead.mChapID == cartoon.getPaintId()) {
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
     * The Display is fetched once and cached. Display.getRotation() returns one of the
     * Surface.ROTATION_* values (0 to 3), so -1 marks an unavailable display.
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

    public static WindowControl windowControlOf(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    public static CartoonListAdapter getListAdapter(ActivityCartoon cartoon) {
        return cartoon.listAdapter;
    }

    private void openSettings() {
        // Runs 200 ms later, so the cartoon and its book item are checked again inside run()
        // rather than before posting; without a book item the settings screen opens without book
        // id or name.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCartoon.this.showStatusBarIfNeeded();
                BEvent.event("moreSetup");
                Intent intent = new Intent(ActivityCartoon.this, ActivityReaderSetting.class);
                intent.putExtra("setting_type", "cartoon");
                if (ActivityCartoon.getCartoon(ActivityCartoon.this) != null
                        && ActivityCartoon.getCartoon(ActivityCartoon.this).getBookItem() != null) {
                    intent.putExtra("setting_book_id",
                            "" + ActivityCartoon.getCartoon(ActivityCartoon.this).getBookItem().mBookID);
                    intent.putExtra("setting_book_name", ActivityCartoon.getCartoon(ActivityCartoon.this).getBookItem().mName);
                }
                ActivityCartoon.this.startActivity(intent);
                Util.overridePendingTransition(ActivityCartoon.this, com.vellelor.iReaderFree.R.anim.push_left_in,
                        com.vellelor.iReaderFree.R.anim.push_left_out);
            }
        }, 200L);
    }

    public static WindowControl accessControl(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    public static void callRefreshChapterView(ActivityCartoon cartoon) {
        cartoon.refreshChapterView();
    }

    /**
     * Three cases: with children, only pages of the given chapter that are downloaded and not yet
     * loaded get loaded; with an empty read-mode view, the single pageView is loaded; with no
     * read-mode view, pageView is loaded only when paintHeads exists and is empty. The danmu layer
     * is made visible after each load.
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

    public static void callShowGuide(ActivityCartoon cartoon) {
        cartoon.showGuide();
    }

    public static void callUpdateCurrentPage(ActivityCartoon cartoon, CartoonPaintHead.CartoonPage page) {
        cartoon.updateCurrentPage(page);
    }

    private void toggleDanmu() {
        // The info view is shown only while danmu is off, so its visibility is the inverse of
        // danmuOpened.
        danmuOpened = !danmuOpened;
        ConfigMgr.getInstance().getReadConfig().changeCartoonDanmu(danmuOpened);
        danmuController.setDanmuOpened(danmuOpened);
        danmuInfoView.setVisible(!danmuOpened);
        RelativeLayout layout = readWindow;
        // The menu checkbox is updated only while the read window is on screen.
        if (layout != null && layout.isShown()) {
            readWindow.setCartoonDanmuCheck(danmuOpened);
        }
        APP.showToast(danmuOpened ? com.vellelor.iReaderFree.R.string.menu_setting_cartoon_danmu_open
                : com.vellelor.iReaderFree.R.string.menu_setting_cartoon_danmu_close);
    }

    public static Bitmap callGetPositionBitmap(ActivityCartoon cartoon) {
        return cartoon.getPostionBitmap();
    }

    public static void callInitDanmu(ActivityCartoon cartoon) {
        cartoon.initDanmu();
    }

    private void toggleNightMode() {
        // The compound assignment flips the field, and the local receives the new value.
        boolean nightMode = isNightMode ^= true;
        configChanger.enableNightMode(nightMode, false);
        if (readWindow != null) {
            readWindow.refreshWhenNightChanged();
        }
        TaskMgr.getInstance().addFeatureTask(9);
        nightShadowLayout.startNightAnim(isNightMode);
        if (readWindow != null) {
            readWindow.setNightCheck(isNightMode);
        }
        // Brightness is reapplied after the mode change so it matches the new day or night
        // setting.
        setBrightnessToConfig();
        Map<String, String> map = new ArrayMap<>();
        map.put("bar", "mutil");
        map.put("page_type", "reading");
        map.put("cli_res_type", "switch_day_and_night");
        // The reported mode is read from the config, not from isNightMode.
        map.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
        map.put("book_type", "cartoon");
        BEvent.clickEvent(map, true, null);
    }

    public static WindowControl currentControl(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    public static CartoonPagerAdaper getPagerAdapter(ActivityCartoon cartoon) {
        return cartoon.pagerAdapter;
    }

    private void switchProtectEyes(WindowPdfReadMore more) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // The flag is read before the change call, so "tg" records the state being switched to:
        // "1" when turning protection on.
        map.put("tg", !ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "1" : "0");
        map.put("bid", cartoon.getBookId());
        BEvent.event("eyeProtec_open", map);
        Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        // Branches on the config value as it stands after the change call; the feature task is
        // added only when protection ends up on.
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            TaskMgr.getInstance().addFeatureTask(4);
            more.switchProtectEyesStatus(true);
        } else {
            more.switchProtectEyesStatus(false);
        }
    }

    public static void callToggleNightMode(ActivityCartoon cartoon) {
        cartoon.toggleNightMode();
    }

    public static void callRefreshLayout(ActivityCartoon cartoon) {
        cartoon.refreshLayout();
    }

    private void showMoreMenu() {
        if (cartoon != null && cartoon.getBookItem() != null) {
            BehaviorStats.reportClick("reading", cartoon.getBookItem().mName, "" + cartoon.getBookItem().mBookID, "set_up",
                    "\u8bbe\u7f6e", "button_bar", "\u5e95\u90e8\u6309\u94ae\u680f", null);
        }
        final WindowPdfReadMore more = new WindowPdfReadMore(this);
        // Kept so the close listener can clear it; it is set back to null in onClosed.
        menuWindow = more;
        more.isImmersive = isEnableImmersive();
        more.setOnMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = (String) view.getTag();
                if ("PROTECT_EYES".equals(tag)) {
                    ActivityCartoon.callSwitchProtectEyes(ActivityCartoon.this, more);
                } else if ("LEFT_RIGHT".equals(tag)) {
                    // Page mode true pairs with read mode value 0, and false pairs with 1; keep
                    // these pairs matched in both branches.
                    ActivityCartoon.setPageMode(ActivityCartoon.this, true);
                    ActivityCartoon.setReadModeValue(ActivityCartoon.this, 0);
                    ActivityCartoon.callApplyReadMode(ActivityCartoon.this);
                    more.setReadModeByPage(true, ActivityCartoon.callCheckReadMode(ActivityCartoon.this, true));
                } else if ("UP_DOWN".equals(tag)) {
                    ActivityCartoon.setPageMode(ActivityCartoon.this, false);
                    ActivityCartoon.setReadModeValue(ActivityCartoon.this, 1);
                    ActivityCartoon.callApplyReadMode(ActivityCartoon.this);
                    more.setReadModeByPage(false, ActivityCartoon.callCheckReadMode(ActivityCartoon.this, false));
                } else if ("ADJUST_SCREEN_LL".equals(tag)) {
                    ActivityCartoon.callSwitchOrientation(ActivityCartoon.this);
                    ActivityCartoon.controlForAdjust(ActivityCartoon.this).dissmiss(more.getId());
                } else if ("SETTING".equals(tag)) {
                    ActivityCartoon.callOpenSettings(ActivityCartoon.this);
                    ActivityCartoon.controlForSetting(ActivityCartoon.this).dissmiss(more.getId());
                }
            }
        });
        more.setOnMenuLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if ("PROTECT_EYES".equals((String) view.getTag())) {
                    ActivityCartoon.controlForProtectEyes(ActivityCartoon.this).dissmiss(more.getId());
                    APP.startActivity(new Intent(ActivityCartoon.this, ActivitySettingProtectEyes.class));
                    Util.overridePendingTransition(ActivityCartoon.this, com.vellelor.iReaderFree.R.anim.push_left_in,
                            com.vellelor.iReaderFree.R.anim.push_left_out);
                }
                // Returning false leaves the long press unconsumed, so the view can still deliver
                // a click on release.
                return false;
            }
        });
        initBrightWindow(more.getWindowReadBright());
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
                ActivityCartoon.setMenuWindow(ActivityCartoon.this, null);
                // The system status bar is hidden again only when the reader config does not ask
                // to show it; the navigation bar is closed on every close.
                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    SystemBarUtil.setSystemBarEnabled(ActivityCartoon.getSystemBarTint(ActivityCartoon.this), false);
                    ActivityCartoon.this.hideSystemStatusBar();
                }
                SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
            }

            @Override
            public void onOpened(int id) {
                if (ActivityCartoon.getCartoon(ActivityCartoon.this) != null
                        && ActivityCartoon.getCartoon(ActivityCartoon.this).getBookItem() != null) {
                    BehaviorStats.reportMenuShow(ActivityCartoon.getCartoon(ActivityCartoon.this).getBookItem().mName,
                            "" + ActivityCartoon.getCartoon(ActivityCartoon.this).getBookItem().mBookID, "1");
                }
            }
        });
        more.setNeedRefresh(!APP.isScreenPortrait);
        mControl.show(900000001, more);
        more.getWindowReadBright().showPDFSystemLight();
        more.switchAdjustScreenStatus(isScreenPortrait());
        // Initial button state uses the same pager-mode test as the rest of the activity, so the
        // menu reflects the mode actually on screen.
        boolean byPage = CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait());
        more.setReadModeByPage(byPage, checkReadMode(byPage));
    }

    public static boolean setShowFlag(ActivityCartoon cartoon, boolean value) {
        cartoon.showFlag = value;
        return value;
    }

    public static CartoonInfoView getInfoView(ActivityCartoon cartoon) {
        return cartoon.infoView;
    }

    private void openBookReport() {
        if (cartoon != null) {
            String bookName;
            // Book name prefers the current chapter's paint head and falls back to the book item;
            // chapter name and page id fall back to empty strings.
            if (currentChapter != null && currentChapter.mPaintHead != null) {
                bookName = currentChapter.mPaintHead.mBookName;
            } else {
                bookName = cartoon.getBookItem().mName;
            }
            String chapName;
            if (currentChapter != null && currentChapter.mPaintHead != null) {
                chapName = currentChapter.mPaintHead.mChapName;
            } else {
                chapName = "";
            }
            String pageId = "";
            if (currentChapter != null) {
                pageId = String.valueOf(currentChapter.pageId);
            }
            Map<String, String> map = new HashMap<>();
            map.put("bid", cartoon.getBookId());
            map.put("bname", bookName);
            map.put("btype", "2");
            // Both "cid" and "page" carry the page id.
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
            data.page_key = cartoon.getBookId();
            data.cli_res_type = "report";
            data.cli_res_name = "\u4e3e\u62a5";
            data.block_id = "window";
            data.block_pos = "\u67e5\u770b\u66f4\u591a\u5f39\u7a97";
            Util.clickEvent(data);
            ActivityLauncher.openUrl(this, URL.URL_BOOK_REPORT, bundle);
        }
    }

    public static CartoonPageView getPageView(ActivityCartoon cartoon) {
        return cartoon.pageView;
    }

    public static boolean setResumeFlag(ActivityCartoon cartoon, boolean value) {
        cartoon.resumeFlag = value;
        return value;
    }

    private void checkNetworkChange() {
        // refreshChapterView runs on every network change; the scan for missing pages runs only
        // when the new state is 3.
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
                        // A single page that is neither downloaded nor holding a bitmap is enough
                        // to rebuild the whole adapter, so the loop stops at the first one.
                        if (!BookUtils.isPageDownloaded(pageTag) && pageview.getPageBitmap() == null) {
                            needRefresh = true;
                            break;
                        }
                    }
                }
            }
            if (needRefresh) {
                if (CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait())) {
                    // The pager adapter is notified of changed data, while the list adapter is
                    // invalidated.
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    public static void callOpenBookReport(ActivityCartoon cartoon) {
        cartoon.openBookReport();
    }

    public static boolean isFreeMode(ActivityCartoon cartoon) {
        return cartoon.freeMode;
    }

    private void scrollPage() {
        if (CartoonHelper.isPagerMode(chapterIndex, currentOrientation, isScreenPortrait())) {
            if (viewPager != null) {
                viewPager.nextPage();
            }
        } else if (listView != null) {
            // Moves by half the list height over 200 ms with a negative distance; for example, a
            // 1920 px list moves by -960 px.
            listView.animateScrollBy(-listView.getHeight() / 2, 200);
        }
    }

    public static void callInitReadView(ActivityCartoon cartoon) {
        cartoon.initReadView();
    }

    public static WindowControl menuControlOf(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    /**
     * Returns 0 when rounded corners are not supported or no region is reported; otherwise it
     * returns the region's right edge plus Util.dipToPixel2(10). For example, a right edge of 60
     * and a converted value of 30 gives 90.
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
}
