package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonSaleView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.cartoon.view.DanmuInfoView;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowReadBright;
import java.util.Observable;
import app.core.BaseActivity;
import app.core.BookNotes;
import app.core.BookUtils;
import app.core.BooleanCache;
import app.core.CartoonAdapterData;
import app.core.CartoonBook;
import app.core.CartoonController;
import app.core.CartoonLaunchParams;
import app.core.CartoonListAdapter;
import app.core.CartoonReadCallback;
import app.core.CartoonTaskManager;
import app.core.FeeManager;
import app.core.ReadEventManager;
import app.core.ReadTaskManager;
import app.core.StringUtil;
import app.core.UrlLauncher;
import app.core.VipUrlConfig;

/**
 * 漫画阅读器
 */
public class ActivityCartoon extends BaseActivity implements CartoonReadCallback, CartoonSaleView.SaleListener {
    public static final String TAG = "ActivityCartoon";

    /**
     * 横版模式（翻页模式）
     */
    public static final int MODE_PAGE = 0x01;// 0000 0001
    /**
     * 竖版模式（列表模式）
     */
    public static final int MODE_LIST = 0x02;// 0000 0010

    /**
     * 90 seconds in milliseconds.
     */
    public static final long DURATION_90_SECONDS = 90000L;
    /**
     * Static, so it is shared by every instance; -1 means no time has been recorded yet.
     */
    public static long sLastTime = -1L;
    public static boolean sIsFirst = true;

    public OrientationEventListener orientationListener;

    public CartoonPageView pageView;
    public CartoonPageView pageView2;

    // 翻页模式的控件
    public CartoonViewPager viewPager;
    // 列表模式的控件
    public CartoonListView listView;

    public CartoonPagerAdaper pagerAdapter;
    public CartoonListAdapter listAdapter;

    public GuideUI guideUI;

    // 当前阅读书籍信息
    public CartoonBook bookInfo;
    public CartoonLaunchParams chapterInfo;

    public SystemBarTintManager systemBarTint;

    // 显示弹幕的容器
    public DanmuInfoView danmuInfoView;

    public boolean isFinishing = false;
    public boolean hasPlayedDanmu;

    public CartoonController danmuController;

    public NightShadowFrameLayout nightShadowLayout;

    /**
     * 漫画书籍是否加载完成
     */
    public boolean bookReady = false;

    public ZyEditorView editorView;

    /**
     * Observers registered here receive each argument passed to notifyObservers; the adapters use
     * it for the loading animation.
     */
    public ObservableNotifier observable = new ObservableNotifier();

    public boolean isDrmDialogShowing = false;
    /**
     * -1 until a pending page index is stored.
     */
    public int mLastPosition = -1;

    public boolean isLoading;
    public String pendingText;
    public boolean isPaused;
    public Runnable delayRunnable;
    public boolean isResumed;
    public Runnable refreshRunnable;
    public boolean isOrientationChanged;
    public ReadEventManager.Listener readEventListener;
    public boolean isPageChanged;
    public int pageIndex;
    public ReadTaskManager.Callback readTaskCallback;
    public int pageCount;
    public long lastReadTime;

    /**
     * Observable only notifies when its changed flag is set, so setting it first makes every call
     * reach the observers, even when the same argument is sent twice.
     */
    public class ObservableNotifier extends Observable {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    }

    /**
     * 初始化亮度窗口
     *
     * @param brightWindow 亮度窗口
     */
    private void initBrightnessWindow(final WindowReadBright brightWindow) {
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

        // Night mode keeps its own auto-brightness switch and level, so both values are read from
        // the night or day fields to match the current mode.
        boolean enableSys = !ConfigMgr.getInstance().getReadConfig().isNightMode()
                ? ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness
                : ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
        float bright = !ConfigMgr.getInstance().getReadConfig().isNightMode()
                ? ConfigMgr.getInstance().getReadConfig().mBrightness
                : ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;

        // The stored brightness is a fraction scaled to the 0 to 100 slider, e.g. 0.35 becomes 35.
        brightWindow.init(100, 10, (int) (bright * 100), 1, enableSys);

        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        } else {
            TaskMgr.getInstance().addFeatureTask(9);
        }
        brightWindow.setListenerBright(new ListenerBright() {

            @Override
            public void onSwitchSys(boolean checked) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    getConfigChanger(ActivityCartoon.this).enableNeightAutoBrightness(checked);
                } else {
                    getConfigChanger(ActivityCartoon.this).enableAutoBrightness(checked);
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
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    // The slider value goes back to a fraction, e.g. 35 becomes 0.35; moving the
                    // slider always turns auto brightness off for the current mode.
                    getConfigChanger(ActivityCartoon.this).neightBrightnessTo(value / 100f);
                    getConfigChanger(ActivityCartoon.this).enableNeightAutoBrightness(false);
                    // The switch is redrawn from the stored config so it matches what was just
                    // saved.
                    brightWindow.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight);
                } else {
                    getConfigChanger(ActivityCartoon.this).brightnessTo(value / 100f);
                    getConfigChanger(ActivityCartoon.this).enableAutoBrightness(false);
                    brightWindow.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                }
                brightWindow.setEnableSysBright(false);
                setBrightnessToConfig();
                setLoadingFlag(ActivityCartoon.this, true);
            }
        });

        brightWindow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayMap<String, String> map = new ArrayMap<>();
                // "tg" records the state being switched to, so it is read before the toggle call
                // below.
                map.put("tg", !ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "1" : "0");
                map.put("bid", getCartoonReader(ActivityCartoon.this).getBookId());

                BEvent.event("eyeProtec_open", map);

                Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);

                // The flag is read again after the toggle call so the icon and colour follow the
                // value as it stands then.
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
                getControlOwner(ActivityCartoon.this).dissmiss(brightWindow.getId());
                APP.startActivity(new Intent(ActivityCartoon.this, ActivitySettingProtectEyes.class));
                Util.overridePendingTransition(ActivityCartoon.this, R.anim.push_left_in, R.anim.push_left_out);
                // Returning false leaves the long press unconsumed, so the framework may still
                // deliver the click on release.
                return false;
            }
        });
    }

    public static ZyEditorView getEditorView(ActivityCartoon instance) {
        return instance.editorView;
    }

    public static void resetPageState(ActivityCartoon instance) {
        instance.openSettings();
    }

    /**
     * 展示网络提示
     */
    private void showNetAlertDialog() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.cartoon_window_net_alert, null);
        Util.applyAlertDialogCenterMargin(view);
        TextView textView = (TextView) view.findViewById(R.id.delete_source_show);
        textView.setText(R.string.chapter_net_not_remind);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_source_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox's selected state is flipped by hand; a selected box means "don't
                // remind", so the alert is enabled only when it is not selected.
                v.setSelected(!v.isSelected());
                CartoonHelper.setNetworkAlertEnable(!v.isSelected());
            }
        });
        getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object msg) {
                getReadTask(ActivityCartoon.this).scheduleDelayed(5 * 1000);
                // Event 1 turns network loading off, hides the danmu and returns early, so it is
                // logged only once.
                if (event == 1) {
                    getCartoonReader(ActivityCartoon.this).pageLoader.setNetworkEnabled(false);
                    ArrayMap<String, String> paramMap = new ArrayMap<>();
                    paramMap.put("set", "2");
                    BEvent.event("readTip_click", paramMap);
                    setDanmuVisibility(ActivityCartoon.this, View.GONE);
                    return;
                }
                // Only event 11 enables the network; any other event disables it and is logged as
                // "2".
                boolean isEnabled = event == 11;
                if (isEnabled) {
                    getCartoonReader(ActivityCartoon.this).pageLoader.setNetworkEnabled(isEnabled);
                    setDanmuVisibility(ActivityCartoon.this, View.VISIBLE);
                } else {
                    getCartoonReader(ActivityCartoon.this).pageLoader.setNetworkEnabled(isEnabled);
                }
                ArrayMap<String, String> paramMap = new ArrayMap<>();
                paramMap.put("set", isEnabled ? "1" : "2");
                BEvent.event("readTip_click", paramMap);
            }
        });
        getAlertDialogController().showDialog(this, view, "", R.array.cartoon_net_alert, true, false);
    }

    public static void restoreLayout(ActivityCartoon instance) {
        instance.toggleDanmu();
    }

    public static int getPendingPageIndex(ActivityCartoon instance) {
        return instance.mLastPosition;
    }

    /**
     * Handles a DRM failure message: arg1 is the chapter index, arg2 is sent back as cli_res_id,
     * and the bundle's KEY_DRM_STATUS picks the dialog buttons and the VIP page.
     */
    private void handleDrmMessage(Message msg) {
        if (isFinishing()) {
            return;
        }
        // This field, separate from Activity.isFinishing(), is set below once a message is
        // accepted, so later DRM messages are dropped while it stays true.
        if (isFinishing) {
            return;
        }
        final int index = msg.arg1;
        CartoonBook cartoon = bookInfo;
        // Messages for a chapter other than the one being read are ignored and leave the flag
        // unset.
        if (cartoon.chapterIndex != index) {
            return;
        }
        isFinishing = true;

        // Auto-order books skip the dialog: the chapter is queued as pending and repainted
        // straight away.
        if (FeeManager.isAutoOrderBook(cartoon.getBookItem().mBookID)) {
            CartoonTaskManager.getInstance().pendingChapters.add(index);
            requestPaint(index, 11);
            return;
        }

        // Falls back to the default DRM text when the message carries no object or an empty one.
        String localizedMsg = "";
        if (msg.obj != null) {
            localizedMsg = msg.obj.toString();
        }
        if (StringUtil.isEmpty(localizedMsg)) {
            localizedMsg = getString(R.string.tip_openbook_fail_drm_usr_invalid);
        }
        final int order = msg.arg2;
        // A bundle without KEY_DRM_STATUS gives 0, which matches no status below and keeps the
        // default cancel and positive buttons.
        final int drmStatus = msg.getData() == null ? 0 : msg.getData().getInt("KEY_DRM_STATUS");
        getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object msg) {
                // Every button reschedules the read task 5 s (5 * 1000 ms) later before branching.
                getReadTask(ActivityCartoon.this).scheduleDelayed(5 * 1000);
                // Events 1 and 12 only clear the menu flag; every other event is logged and either
                // opens a VIP page or queues the chapter and jumps to it.
                if (event != 1 && event != 12) {
                    if (event == 13) {
                        ArrayMap<String, String> paramMap2 = new ArrayMap<>();
                        paramMap2.put("page_type", "reading");
                        paramMap2.put("page_key", getCartoonReader(ActivityCartoon.this).getBookId());
                        paramMap2.put("cli_res_type", "buy_vip");
                        paramMap2.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(paramMap2, true, null);

                        setPageLoadPending(ActivityCartoon.this, true);
                        // 开通会员
                        String url = null;
                        // Status 4 opens the SVIP page; any other status opens the plain VIP page.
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
                    // Event 11 means "buy" only when not refreshing; while refreshing the same
                    // event is logged as "know" below.
                    if (event == 11 && !isRefreshing(ActivityCartoon.this)) {
                        ArrayMap<String, String> paramMap2 = new ArrayMap<>();
                        paramMap2.put("page_type", "reading");
                        paramMap2.put("page_key", getCartoonReader(ActivityCartoon.this).getBookId());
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
                            paramMap2.put("page_key", getCartoonReader(ActivityCartoon.this).getBookId());
                            if (getCartoonReader(ActivityCartoon.this).getBookItem() != null
                                    && !StringUtil.isEmpty(getCartoonReader(ActivityCartoon.this).getBookItem().mName)) {
                                paramMap2.put("page_name", getCartoonReader(ActivityCartoon.this).getBookItem().mName);
                            }
                            paramMap2.put("cli_res_type", "know");
                            paramMap2.put("cli_res_id", String.valueOf(order));
                            paramMap2.put("cli_res_name", "drm弹窗");
                            BEvent.clickEvent(paramMap2, true, null);
                        } else {
                            ArrayMap<String, String> paramMap2 = new ArrayMap<>();
                            paramMap2.put("page_type", "reading");
                            paramMap2.put("page_key", getCartoonReader(ActivityCartoon.this).getBookId());
                            paramMap2.put("cli_res_type", "cancel");
                            paramMap2.put("cli_res_name", "drm弹窗");
                            BEvent.clickEvent(paramMap2, true, null);
                        }
                        // Both the "know" and cancel paths still queue the chapter and jump back
                        // to it.
                        setShowingMenu(ActivityCartoon.this, false);
                        CartoonTaskManager.getInstance().pendingChapters.add(index);
                        jumpToPage(ActivityCartoon.this, index, 11);
                    }
                } else {
                    setShowingMenu(ActivityCartoon.this, false);
                }
            }
        });
        String leftLabel = getString(R.string.btn_cancel);
        String rightLabel = getString(R.string.drm_error_dialog_positive);
        String neutralLabel = "";
        // Status 3 shows a single button with blank left and neutral labels and is the only status
        // that sets this flag to true.
        hasPlayedDanmu = false;
        if (1 == drmStatus) {
            neutralLabel = getString(R.string.drm_error_dialog_neutral);
        } else if (4 == drmStatus) {
            neutralLabel = getString(R.string.drm_error_dialog_neutral1);
        } else if (3 == drmStatus) {
            rightLabel = getString(R.string.drm_error_dialog_single_btn);
            leftLabel = "";
            neutralLabel = "";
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

        // Set before the dialog is shown so the flag is already true while it is open.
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
        View view = danmuInfoView;
        if (view != null) {
            view.setVisibility(visibility);
        }
    }


    public static CartoonListView getListView(ActivityCartoon instance) {
        return instance.listView;
    }

    public static WindowControl getWindowControl2(ActivityCartoon instance) {
        return instance.mControl;
    }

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

    /**
     * Returns the value it was given so the call can be used inline.
     */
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
            // The keyboard is only hidden when the input method is active; any failure is logged
            // rather than thrown.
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
        // When not loading, scans the children from last to first and stops at the first sale page
        // of the current chapter; every child scanned before that still updates the chapter info.
        ViewGroup view = getReadModeView();
        CartoonPaintHead.CartoonPage page = null;
        if (view != null) {
            if (!isLoading) {
                int count = view.getChildCount();
                if (count > 0) {
                    for (int i = count - 1; i >= 0; i--) {
                        // Every child of the read-mode view must be a CartoonPageView, or this
                        // cast throws.
                        CartoonPageView childView = (CartoonPageView) view.getChildAt(i);
                        page = (CartoonPaintHead.CartoonPage) childView.getTag(R.id.tag_key);
                        updateChapterInfo(page);
                        if (!isLoading && BookUtils.isSalePage(page) && childView.getChapterId() == chapterInfo.chapterId) {
                            childView.showSaleView(bookInfo, chapterInfo, this);
                            // 隐藏弹幕
                            applyDanmuVisibility(View.GONE);
                            // The sale page follows the chapter's own orientation, and the
                            // activity orientation is set to match.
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
                // While loading, binds the pager's current page or the list's first visible child.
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
     * 获取 Control 控制器
     *
     * @return control
     */
    public static WindowControl getMenuWindowControl(ActivityCartoon instance) {
        return instance.mControl;
    }

    /**
     * 更新系统状态栏状态
     */
    private void updateSystemBarState() {
        // Left unchanged while the menu is showing.
        if (mControl.hasShowMenu()) {
            return;
        }
        // The opposite flag is cleared first, because FLAG_FULLSCREEN and
        // FLAG_FORCE_NOT_FULLSCREEN would conflict if both were set.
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
        // Both views are looked up once and get their listeners only the first time, so calling
        // this again does not stack listeners.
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
                    final int action = event.getAction();
                    // ACTION_MASK strips the pointer index, so pointer down and up match for any
                    // finger.
                    final int actionCode = action & MotionEvent.ACTION_MASK;
                    switch (actionCode) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            getReadTask(ActivityCartoon.this).setTouchReleased(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_CANCEL:
                            getReadTask(ActivityCartoon.this).setTouchReleased(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    // Returns false so the list still scrolls; this listener only tracks whether a
                    // touch is held.
                    return false;
                }
            });
        }

        // Position and data come from whichever adapter backs the currently visible view, read
        // before the views are swapped; with no adapter the position is 0 and the data null.
        CartoonAdapterData adapterData = (viewPager != null && viewPager.getVisibility() == View.VISIBLE) ? pagerAdapter : listAdapter;

        switch (mode) {
            case MODE_PAGE:
            // Mode 4 is handled the same as MODE_PAGE, and 8 the same as MODE_LIST.
            case 4: {
                int pos = adapterData == null ? 0 : adapterData.getPosition(bookInfo.getPaintId(), bookInfo.getPageId());
                listView.setVisibility(View.GONE);
                listView.setOnScrollListener(null);
                viewPager.setVisibility(View.VISIBLE);
                danmuController.bindView(viewPager);
                if (pagerAdapter == null) {
                    // Each adapter is created and attached only once; later switches reuse it and
                    // only replace its data.
                    pagerAdapter = new CartoonPagerAdaper(getApplicationContext(), bookInfo, pageViewListener);
                    pagerAdapter.setLoadingAnimObservable(observable);
                    viewPager.setAdapter(pagerAdapter);
                }

                viewPager.setOnPageChangeListener(new PageChangeListener());

                // The new adapter takes over the other adapter's data so the same pages stay
                // loaded across the switch.
                pagerAdapter.setData(adapterData == null ? null : adapterData.getData());
                pagerAdapter.notifyDataSetChanged();

                // Jumps to the saved page without animation.
                viewPager.setCurrentItem(pos, false);
                danmuController.bindView(viewPager);
            }
            break;
            case MODE_LIST:
            case 8: {
                int pos = adapterData == null ? 0 : adapterData.getPosition(bookInfo.getPaintId(), bookInfo.getPageId());
                viewPager.setVisibility(View.GONE);
                viewPager.setOnPageChangeListener(null);
                listView.setVisibility(View.VISIBLE);
                danmuController.bindView(listView);
                if (listAdapter == null) {
                    listAdapter = new CartoonListAdapter(getApplicationContext(), bookInfo, pageViewListener);
                    listAdapter.setLoadingAnimObservable(observable);
                    listView.setAdapter(listAdapter);
                }

                listView.setOnScrollListener(new ListScrollListener());

                listAdapter.setData(adapterData == null ? null : adapterData.getData());
                listAdapter.notifyDataSetChanged();

                listView.setSelection(pos);
                // Posted so the read task binds the list after it has laid out the new selection.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        getReadTask(ActivityCartoon.this).bindView(getListView(ActivityCartoon.this));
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
        // With no book or book item the auto-order state is left unchanged.
        if (bookInfo == null || bookInfo.getBookItem() == null) {
            return;
        }
        int bookId = bookInfo.getBookItem().mBookID;
        // The auto-order state is set only when the cache holds an entry for this book: true gives
        // 1, false gives 0.
        if (BooleanCache.getInstance().contains(bookId)) {
            boolean isEnableAutoOrder = BooleanCache.getInstance().get(bookId);
            if (isEnableAutoOrder) {
                setAutoOrder(1);
            } else {
                setAutoOrder(0);
            }
        }
    }

}
