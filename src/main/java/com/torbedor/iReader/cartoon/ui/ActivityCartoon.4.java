package com.torbedor.iReader.cartoon.ui;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonSaleView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import java.util.Map;
import java.util.Observable;
import app.core.ActivityLauncher;
import app.core.BaseActivity;
import app.core.BehaviorStats;
import app.core.BookUtils;
import app.core.CartoonBook;
import app.core.CartoonController;
import app.core.CartoonLaunchParams;
import app.core.CartoonReadCallback;
import app.core.MoreMenuHelper;
import app.core.PushParser;
import app.core.TeenagersModeManager;
import app.core.UrlLauncher;

// 漫画阅读主页面,使用listview显示漫画内容
public class ActivityCartoon extends BaseActivity implements CartoonReadCallback, CartoonSaleView.OnSaleListener {
    /**
     * Static, so the value is shared by every ActivityCartoon instance and survives recreation
     * within the process.
     */
    public static boolean isShowToastMsgHeadFail = true;
    public Display display;
    public ReadDuration readDuration;
    public boolean freeMode;
    public boolean isChapterListOpen;
    public NightShadowFrameLayout nightShadowLayout;
    public boolean isNightMode;
    public boolean isAudioPlaying;
    public boolean isBackPressed;
    public boolean hasPlayedDanmu;
    public boolean isFromShelf;
    public int currentOrientation;
    public int displayMode;
    public CartoonBook bookInfo;
    public WindowCartoonRead readWindow;
    public SparseArray<CartoonPaintHead> paintHeads;
    public SystemBarTintManager systemBarTint;
    public BroadcastReceiver receiver;
    public boolean isClosing;
    public boolean isAdjustingScreen;
    public boolean isMenuLocked;
    public WindowBase currentWindow;
    public ZyEditorView editorView;
    public CartoonViewPager viewPager;
    public CartoonController danmuController;
    public CartoonListView listView;
    public GuideUI guideUI;
    public CartoonLaunchParams chapterInfo;
    public CartoonPageView pageView;
    public boolean isFirstLoad = true;
    /**
     * Stays -1 until a chapter index is assigned.
     */
    public int chapterIndex = -1;
    public ObservableNotifier observable = new ObservableNotifier();
    public boolean needCheckShowDanmu = false;
    public boolean isDrmDialogShowing = false;
    /**
     * Stays -1 until an orientation is recorded. openReadMenu compares it with 2 to set the
     * padding flag.
     */
    public int lastOrientation = -1;

    /**
     * java.util.Observable drops notifyObservers calls unless hasChanged() is true, and it clears
     * the flag after each call. Calling setChanged() here makes every call reach the observers.
     */
    public class ObservableNotifier extends Observable {

        @Override
        public void notifyObservers(Object data) {
            // Must come before super.notifyObservers, or no observer is called.
            setChanged();
            super.notifyObservers(data);
        }
    }

    /**
     * Acts as a toggle. If menu 900000000 can close, it is dismissed and nothing is built; if it
     * can neither close nor open, nothing happens.
     */
    private void openReadMenu() {
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
            return;
        } else if (!mControl.canOpenMenu()) return;

        SystemBarUtil.openNavigationBar(this);

        // With no book loaded, the window gets an empty book id and no gift entry.
        readWindow = new WindowCartoonRead(this, bookInfo == null ? "" : bookInfo.getBookId(), bookInfo != null && bookInfo.hasGift());
        readWindow.setNeedAdjustPadding(lastOrientation == 2);
        readWindow.setIRedPointListener(new WindowMenu_Bar.IRedPointListener() {
            @Override
            public void onViewShow(int resID, View view) {
                if (resID == 36) {
                    // Integer.parseInt throws NumberFormatException if the book id is not numeric.
                    // The red point shows only with a positive count and teenagers mode off.
                    if (MoreMenuHelper.getRedPointCount(Integer.parseInt(getCartoonReader(ActivityCartoon.this).getBookId())) > 0 && !TeenagersModeManager.getInstance().isTeenagersMode()) {
                        view.setVisibility(View.VISIBLE);
                    } else
                        view.setVisibility(View.GONE);
                }
            }
        });
        //判断是否是沉浸模式，如果是沉浸模式，在沉浸设置里开关
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            // When the config hides the system bar, it is shown while the menu is open. onClosed
            // hides it again under the same config check.
            SystemBarUtil.setSystemBarEnabled(systemBarTint, true);
            showSystemStatusBar();
            // 漫画在多窗口模式打开时，显示系统菜单，修正顶部空白高度
            if (!APP.isInMultiWindowMode) {
                readWindow.setBarPadding(IMenu.MENU_HEAD_HEI);
            } else {
                // In multi-window mode, the padding depends on how wide the window is, not the
                // fixed menu head height.
                adjustBarPadding(readWindow);
            }
        }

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
                // Undoes the bar changes made on open. Both sides must test the same
                // mEnableShowSysBar flag to stay balanced.
                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    SystemBarUtil.setSystemBarEnabled(getTintManager(ActivityCartoon.this), false);
                    hideSystemStatusBar();
                }

                // The navigation bar stays open while window 900000001 is still showing.
                if (!getControlHost(ActivityCartoon.this).isShowing(900000001)) {
                    SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
                }
                setHorizontalMode(ActivityCartoon.this, false);
                // Clears the reference so the next openReadMenu builds a fresh window.
                setReadWindow(ActivityCartoon.this, null);
            }

        });
        readWindow.setListenerMenuBar(new ListenerMenuBar() {

            @Override
            public void onMenuBar(int windowID, int index, int orientation, int touchX) {
                switch (index) {
                    case 3:
                        refreshPageLayout(ActivityCartoon.this);
                        if (getCartoonReader(ActivityCartoon.this) != null && getCartoonReader(ActivityCartoon.this).getBookItem() != null) {
                            SimpleArrayMap<String, String> table = new ArrayMap<>();
                            table.put("type", "open");
                            BehaviorStats.logEventWithExtras("reading",
                                    getCartoonReader(ActivityCartoon.this).getBookItem().mName,
                                    getCartoonReader(ActivityCartoon.this).getBookItem().mBookID + "",
                                    "mark", "书签", "window", "查看更多弹窗", null, table);
                        }
                        break;
                    case 36:
                        BEvent.event("func_more");
                        // The offset is 170dp at density 1.5 or lower, otherwise 150dp. For
                        // example, density 1.5 gives 255 px and density 3 gives 450 px.
                        int distance = Util.dipToPixel(APP.getAppContext(),
                                ActivityCartoon.this.getResources().getDisplayMetrics().density <= 1.5 ? 170 : 150);
                        // The read position file is deleted before the more menu is built and
                        // shown.
                        FILE.delete(BookUtils.getReadPositionFile(getCartoonReader(
                                ActivityCartoon.this).getReadPostion()));
                        // 获取当前截图
                        Bitmap bitmap = capturePageBitmap(ActivityCartoon.this);

                        // Integer.parseInt needs a numeric book id, as in the red point check.
                        new MoreMenuHelper(Integer.parseInt(getCartoonReader(ActivityCartoon.this).getBookId())).show(ActivityCartoon.this, getSettingControl(ActivityCartoon.this), this,
                                !getCartoonReader(ActivityCartoon.this).isBookOver(), getCartoonReader(ActivityCartoon.this).isNotifyOn(), false, false,
                                touchX, distance, bitmap, getCartoonReader(ActivityCartoon.this)
                                        .hasBookMark(), false, true);

                        break;
                    case 38:
                        getSubMenuControl(ActivityCartoon.this).dissmiss(windowID);
                        showSubMenuWindow(ActivityCartoon.this);
                        break;
                    case 16:
                        if (getCartoonReader(ActivityCartoon.this).deleteBookMark()) {
                            if (getCartoonReader(ActivityCartoon.this).getBookItem() != null) {
                                SimpleArrayMap<String, String> table = new ArrayMap<>();
                                table.put("type", "close");
                                BehaviorStats.logEventWithExtras("reading",
                                        getCartoonReader(ActivityCartoon.this).getBookItem().mName,
                                        getCartoonReader(ActivityCartoon.this).getBookItem().mBookID + "",
                                        "mark", "书签", "window", "查看更多弹窗", null, table);
                            }
                        }
                        break;
                    case 33:
                        getWindowControl(ActivityCartoon.this).dissmiss(windowID);
                        // The menu is dismissed first and the activity finishes 200 ms later.
                        getHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 200);
                        break;
                    case 8:
                        if (getCartoonReader(ActivityCartoon.this) != null) {
                            // Resets the per-book counter stored under "circle_recent_count" plus
                            // the book id.
                            SPHelper.getInstance().setInt(
                                    "circle_recent_count" + getCartoonReader(ActivityCartoon.this).getBookId(), 0);

                            if (getCartoonReader(ActivityCartoon.this).getBookItem() != null) {
                                BehaviorStats.logEvent(
                                        "reading",
                                        getCartoonReader(ActivityCartoon.this).getBookItem().mName,
                                        getCartoonReader(ActivityCartoon.this).getBookItem().mBookID + "",
                                        "circle", "书圈", "window", "查看更多弹窗", null);
                            }

                        }
                        final String bbsUrl = URL.URL_BOOK_BBS + getCartoonReader(ActivityCartoon.this).getBookId() + "&cid="
                                + getCartoonReader(ActivityCartoon.this).getPaintId() + "&pk=client_Cartoon";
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
                            // Turning notifications on while system notifications are disabled
                            // shows the permission dialog instead. Turning them off always toggles
                            // directly.
                            if (!PushParser.isNotificationEnabled()
                                    && !getCartoonReader(ActivityCartoon.this).isNotifyOn())
                                showPushPermissionDialog();
                            else
                                getCartoonReader(ActivityCartoon.this).toggleUpdateNotify();
                        }
                        break;
                    case 19:
                        switchNightMode(ActivityCartoon.this);
                        break;
                    case 22:
                        handleBarItemClick(ActivityCartoon.this);
                        break;
                    // 添加书架
                    case 18:
                        setNavigating(ActivityCartoon.this, true);
                        // The success toast is shown right after setNavigating, with no check of
                        // any result.
                        String names = APP.getString(R.string.toast_add_bookshelf_success);
                        APP.showToast(names);
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("page_type", "reading");
                        params.put("page_key", getCartoonReader(ActivityCartoon.this).getBookId());
                        params.put("cli_res_type", "fn_join_bookshelf");
                        PluginRely.clickEvent(params, true, null);
                        break;
                    case 44:
                        // The drift bottle page opens only once login succeeds.
                        Util.checkLoginOrExecute(ActivityCartoon.this, new Runnable() {
                            @Override
                            public void run() {
                                ActivityLauncher.startPluginFragment(ActivityCartoon.this, "plugin://pluginwebdiff_social/DriftBottleListFragment", null, -1, true);
                            }
                        });
                        break;
                    case 43:
                        // Book detail opens only with a non-empty book id.
                        if (getCartoonReader(ActivityCartoon.this) != null && !TextUtils.isEmpty(getCartoonReader(ActivityCartoon.this).getBookId())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("bookid", String.valueOf(getCartoonReader(ActivityCartoon.this).getBookId()));
                            ActivityLauncher.startPluginFragment(ActivityCartoon.this, "plugin://pluginwebdiff_bookdetail/BookDetailFragment", bundle, -1, true);
                        }
                        break;
                    case 34:
                        getReadControl(ActivityCartoon.this).dissmiss(windowID);
                        BookUtils.openDownload(getCartoonReader(ActivityCartoon.this).getBookId(), "", 0);
                        BEvent.event("dwnBar_click");
                        break;
                    case 12:
                        // 在这儿打赏
                        ArrayMap<String, String> hashMap = new ArrayMap<>();
                        hashMap.put("type", "cartoon");
                        BEvent.event("bkReward", hashMap);
                        String url = URL.URL_BOOK_REWARD + getCartoonReader(ActivityCartoon.this).getBookId() + "&pk=client_reReward&type=cartoon";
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
                    case 1:
                        // The null check uses getDialogControl, but the dismiss goes through
                        // getCatalogControl. Both accessors shown here return mControl.
                        if (getDialogControl(ActivityCartoon.this) != null && getReadWindow(ActivityCartoon.this) != null) {
                            getCatalogControl(ActivityCartoon.this).dissmiss(getReadWindow(ActivityCartoon.this).getId());
                        }
                        BEvent.event("catalog");
                        // The chapter list opens 200 ms after the menu is dismissed. It receives
                        // the book id, book name and current paint id as "readingChapterId".
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ActivityCartoon.this,
                                        ActivityCartoonChapters.class);
                                intent.putExtra("cartoonId", getCartoonReader(ActivityCartoon.this)
                                        .getBookId());
                                intent.putExtra("bookName", getCartoonReader(ActivityCartoon.this)
                                        .getBookItem().mName);
                                intent.putExtra("readingChapterId", getCartoonReader(
                                        ActivityCartoon.this).getPaintId());
                                ActivityCartoon.this.startActivity(intent);
                                BEvent.event("catalog_view");
                            }
                        }, 200);
                        break;
                    case 4:
                        if (getPopupControl(ActivityCartoon.this) != null && getReadWindow(ActivityCartoon.this) != null) {
                            getReloadControl(ActivityCartoon.this).dissmiss(getReadWindow(ActivityCartoon.this).getId());
                        }
                        reloadCartoon(ActivityCartoon.this);
                        break;
                    case 14:
                        switchNightMode(ActivityCartoon.this);
                        break;
                    case 15:
                        if (getCartoonReader(ActivityCartoon.this) != null && getCartoonReader(ActivityCartoon.this).getBookItem() != null) {
                            SimpleArrayMap<String, String> table = new ArrayMap<>();
                            // The type is computed before restoreLayout runs, so it reflects the
                            // state before this click.
                            table.put("type", isFeeShownOf(ActivityCartoon.this) ? "close" : "open");
                            logClickEventOf(ActivityCartoon.this, "reading",
                                    getCartoonReader(ActivityCartoon.this).getBookItem().mName,
                                    getCartoonReader(ActivityCartoon.this).getBookId(),
                                    "danmaku_set", table);
                        }
                        restoreLayout(ActivityCartoon.this);
                        break;
                }
            }
        });
        setupReadWindow(readWindow);
        readWindow.setAudioShowClickListener(new PlayTrendsView.IEventListener() {
            @Override
            public void onFirstVisible() {
                // The exposure event is sent only while the flag is unset. Setting it right after
                // makes the event fire once.
                if (!isNavHiddenOf(ActivityCartoon.this)) {
                    Map<String, String> params = new ArrayMap<>();
                    params.put("page_type", "reading");
                    params.put("page_key", getCartoonReader(ActivityCartoon.this).getBookId());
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
                params.put("page_key", getCartoonReader(ActivityCartoon.this).getBookId());
                params.put("cli_res_type", "fn_play");
                BEvent.clickEvent(params, true, null);
            }
        });

        // The toggle check runs again when the runnable fires, so the menu state at that moment
        // decides between show and dismiss. In immersive mode the call waits 100 ms, otherwise it
        // is posted with no delay.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getMenuCloseCheckControl(ActivityCartoon.this).canCloseMenu()) {
                    getMenuDismissControl(ActivityCartoon.this).dissmiss(
                            900000000);
                } else if (getMenuOpenCheckControl(ActivityCartoon.this).canOpenMenu()) {
                    getMenuShowControl(ActivityCartoon.this).show(900000000,
                            getReadWindow(ActivityCartoon.this));
                }
            }
        }, readWindow.isImmersive ? 100L : 0L);


        // After 200 ms, the gift guide is shown only if all of these hold: the book item exists
        // with a non-zero id, "guide_send_gift" is not already set, the book has a gift, and the
        // read window is null or shows its gift entry.
        nightShadowLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCartoonReader(ActivityCartoon.this) == null ||
                        getCartoonReader(ActivityCartoon.this).getBookItem() == null ||
                        getCartoonReader(ActivityCartoon.this).getBookItem().mBookID == 0) {
                    return;
                }

                if (SPHelperTemp.getInstance().getBoolean("guide_send_gift", false)) {
                    return;
                }

                if (!getCartoonReader(ActivityCartoon.this).hasGift()) {
                    return;
                }

                if (getReadWindow(ActivityCartoon.this) != null && !getReadWindow(ActivityCartoon.this).isGiftShown()) {
                    return;
                }

                // The GuideUI is created lazily and reused on later menu opens.
                if (getGuideUI(ActivityCartoon.this) == null) {
                    setGuideUI(ActivityCartoon.this, new GuideUI());
                }

                getGuideUI(ActivityCartoon.this).postShow(ActivityCartoon.this, getNightShadowLayout(ActivityCartoon.this), "guide_send_gift_cartoon");
            }
        }, 200);
    }

    public static boolean isPendingLoad(ActivityCartoon cartoon) {
        return cartoon.isBackPressed;
    }

    public static WindowControl getCatalogControl(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    /**
     * A decor view at least as wide as the display gets status bar padding. A narrower one, such
     * as a split-screen pane, disables the tint and uses no padding.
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
        // Every child of the read-mode view must be a CartoonPageView, or the cast throws
        // ClassCastException. Children without a tag are skipped.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            CartoonPageView pageView = (CartoonPageView) root.getChildAt(i);
            CartoonPaintHead.CartoonPage page = (CartoonPaintHead.CartoonPage) pageView.getTag(R.id.tag_key);
            if (page != null) {
                // Only the first match from the end is replaced. If no page matches chapter id and
                // page index, the bitmap is dropped.
                if (page.pageIndex == pageIndex && page.chapter.mChapID == chapterId) {
                    pageView.setImageBitmap(bitmap);
                    applyDanmuVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    public static boolean isFromShelfOf(ActivityCartoon cartoon) {
        return cartoon.isFromShelf;
    }

    public static WindowControl getPopupControl(ActivityCartoon cartoon) {
        return cartoon.mControl;
    }

    /**
     * Needs bookInfo and paintHeads to be set. Without a paint head for the current paint id, the
     * bookmark gets an empty chapter name.
     */
    private void addBookmark() {
        TaskMgr.getInstance().addFeatureTask(7);
        CartoonPaintHead head = paintHeads.get(bookInfo.getPaintId());
        String chapname = head == null ? "" : head.mChapName;
        // An existing bookmark shows the same failure toast as a failed add. Success shows no
        // toast here.
        if (bookInfo.hasBookMark()) {
            APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
        } else if (!bookInfo.addBookMark(chapname)) {
            APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
        }

    }

    private void scrollOnePage() {
        // Page mode advances one page. List mode scrolls half the list height over 200 ms; for
        // example, a 1920 px list scrolls 960 px.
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
     * Portrait is fixed. Landscape follows the sensor between both landscape directions only when
     * CartoonHelper.isSensorEnable() is true.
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

            // APP.isScreenPortrait is set before applyPhoneLayout, so the layout reads the new
            // orientation. Any exception from the layout or the request is discarded.
            APP.isScreenPortrait = isScreenPortrait;

            applyPhoneLayout();
            super.setRequestedOrientation(orientation);
        } catch (Exception e) {
        }
    }

}
