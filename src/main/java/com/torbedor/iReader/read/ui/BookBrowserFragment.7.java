package com.torbedor.iReader.read.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowReadType;
import app.core.AdPageListener;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookDownloader;
import app.core.ChapterDecor;
import app.core.IdeaItem;
import app.core.PageTurnHelper;
import app.core.ReadTimeTracker;
import app.core.SlidePanel;
import app.core.TtsController;
import java.util.ArrayList;
import java.util.Map;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    /**
     * 对阅读界面弹出窗口进行初始化
     */
    private void setupReadTypeWindow(final WindowReadFont readfont) {
        final WindowReadType readType = readfont.getWindowReadType();
        // The immersive flag is copied before the listeners are attached.
        readType.isImmersive = isImmersiveMode();
        readType.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int type) {
            }

            @Override
            public void onClosed(int type) {
                // Each close of the window hides the navigation bar again.
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
        readType.setOnReadTypeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tag must be an Integer; any other tag throws on the cast, and a null tag
                // throws on unboxing.
                final int type = (Integer) v.getTag();

                boolean isTwoPageView = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                Configuration configuration = getResources().getConfiguration();
                // A null configuration counts as not landscape, so the two-page check is skipped.
                boolean isPE = configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

                // In landscape with two-page view on, only type 1 is allowed; every other effect
                // is refused here, before the scroll checks.
                if (type != 1 && isPE && isTwoPageView) {
                    APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
                    return;
                }

                // Type 3 selects scroll reading, so the next three checks refuse it for vertical
                // layout, the current fee page and books that cannot scroll.
                if (type == 3 && bookProvider.isVerticalLayout()) {
                    APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                    return;
                }

                if (type == 3 && layoutCore.isHtmlFeePageCur()) {
                    APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
                    return;
                }

                if (type == 3 && bookProvider.isScrollNotSupported()) {
                    APP.showToast(APP.getString(R.string.book_not_scroll_page));
                    return;
                }

                // The switch is posted as a runnable, so the selector, event and config change
                // happen only after all the refusals above have passed.
                Runnable toPerform = new Runnable() {

                    @Override
                    public void run() {

                        readType.setPageItemSelector(v);
                        ArrayMap<String, String> lMap = new ArrayMap<String, String>();
                        lMap.put("set", String.valueOf(type));
                        BEvent.event("mu050804", lMap);


                        // The stored config is changed before layoutCore, so the effect mode and
                        // reload below match what is saved; type 3 maps to Scroll and all others
                        // to Read.
                        configChanger.turnBookEffectTo(type);
                        if (type == 3) {
                            configChanger.readModeTo(Config_Read.ReadMode.Scroll);
                        } else {
                            configChanger.readModeTo(Config_Read.ReadMode.Read);
                        }

                        layoutCore.setConfigEffectMode(type);
                        layoutCore.reloadTurnEffect();

                        refreshLayout(BookBrowserFragment.this);
                        setToolbarVisible(BookBrowserFragment.this, false);
                    }
                };

                // In free ad mode scroll is never applied: a toast when isNoBook() is false,
                // otherwise the reward video dialog, and toPerform is dropped.
                if (type == 3
                        && isFreeModeShowAd()) {
                    if (!isNoBook()) {
                        APP.showToast(getResources().getString(R.string.free_mode_not_support, "滑动翻页"));
                    } else {
                        AdUtil.showLocalBookRewardVideoDialog();
                    }
                } else {
                    postRunnable2(BookBrowserFragment.this, toPerform);
                }
            }
        });

        readType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A null or unknown tag matches no branch and the click does nothing.
                String tag = (String) v.getTag();
                if ("TTS".equals(tag)) {
                    refreshReadView2(BookBrowserFragment.this);
                } else if ("AUTO".equals(tag)) {
                } else if ("SCREEN".equals(tag)) {
                    // The window is closed without animation before the screen mode changes.
                    readfont.closeWithoutAnimation();
                    toggleScreen(BookBrowserFragment.this);
                } else if ("PROTECT_EYES".equals(tag)) {
                    ArrayMap<String, String> ars = new ArrayMap<>();
                    // "tg" records the state being switched to, so "1" is sent when protection is
                    // currently off.
                    ars.put("tg", ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "0" : "1");
                    BEvent.event("ep_cartoon", ars);
                    Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
                    // The icon and description follow the config as read after the toggle call,
                    // not the value captured for the event.
                    if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                        readType.setEyeProctectBg(R.drawable.menu_eyes_icon2);
                        Util.setContentDesc(v, "eye_protect/on");
                    } else {
                        readType.setEyeProctectBg(R.drawable.menu_eyes_icon1);
                        Util.setContentDesc(v, "eye_protect/off");
                    }
                } else if ("FULL_SCREEN_FLIP".equals(tag)) {
                    // The new value is the negation of the current one; icon, description and
                    // event use it before configChanger stores it.
                    boolean isEnableFullScreenNextPage = !ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
                    if (isEnableFullScreenNextPage) {
                        readType.setFullScreenNextPage(R.drawable.menu_fullscreen_flip_y);
                        Util.setContentDesc(v, "full_screen_paging/on");
                    } else {
                        readType.setFullScreenNextPage(R.drawable.menu_fullscreen_flip);
                        Util.setContentDesc(v, "full_screen_paging/off");
                    }

                    // 埋点 全屏看
                    ArrayMap<String, String> ars = new ArrayMap<>();
                    ars.put("tg", isEnableFullScreenNextPage ? "1" : "0");
                    BEvent.event("mu050813", ars);
                    configChanger.enableFullScreenNextPage(isEnableFullScreenNextPage);
                } else if ("SETTING".equals(tag)) {
                    BEvent.event("moreSetup");
                    // The window is closed before the reading settings open.
                    readfont.close();
                    openReadSetting(BookBrowserFragment.this);
                }
            }
        });

        readType.setOnViewLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String tag = (String) v.getTag();
                if ("PROTECT_EYES".equals(tag)) {
                    // Long-press on the eye protection button dismisses this window first, then
                    // opens the eye protection settings with a slide-in transition.
                    mControl.dissmiss(readfont.getId());
                    BEvent.event("mu050801");
                    Intent intent = new Intent(getActivity(), ActivitySettingProtectEyes.class);
                    getActivity().startActivity(intent);
                    Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    // Returning true consumes the long-press; other tags return false so normal
                    // click handling still applies.
                    return true;
                }
                return false;
            }
        });
    }

    public static void refreshMenu(BookBrowserFragment brb) {
        brb.reloadMenuItems();
    }

    public static boolean setDictInstalled(BookBrowserFragment brb, boolean dictInstalled) {
        // Stores the flag in buyInProgress and returns the value just stored.
        return brb.buyInProgress = dictInstalled;
    }

    // 打开查字典插件
    private void openDictPlugin() {

        // 插件正在下载中时直接启动字典插件
        String down = FileDownloadConfig.getDownloadFullPath("plugin_dict2");
        // A task for the dict plugin path means a download is already running, so the plugin is
        // started at once and no install dialog is shown.
        boolean isDownloading = FileDownloadManager.getInstance().getTask(down) != null;
        if (isDownloading) {
            Plugin.startPluginDICT(getActivity());
            return;
        }

        APP.showDialog_custom(getString(R.string.dict_dlg_restmind_title), getString(R.string.dict_dlg_notinstall_message),
                R.array.alert_btn_tip_install_dict, new IDefaultFooterListener() {
                    public void onEvent(int arg0, Object arg1) {
                        // Button code 1 returns at once; only code 11 logs the event and starts
                        // the plugin, and any other code does nothing.
                        if (arg0 == 1)
                            return;
                        boolean deleteFile = (arg0 == 11);
                        if (deleteFile) {
                            BEvent.event("instal_dict");
                            Plugin.startPluginDICT(getActivity());
                        }
                    }
                }, true, null);
    }

    public static FragmentPresenter getPresenter3(BookBrowserFragment brb) {
        return brb.mPresenter;
    }

    private boolean isSpeakerActive() {
        // False when no chapterController is set.
        return chapterController != null && chapterController.isActive();
    }

    public static FragmentPresenter getPresenterOrNull(BookBrowserFragment brb) {
        return brb.mPresenter;
    }

    public static void refreshReadView(BookBrowserFragment brb) {
        brb.scheduleRestReminder();
    }

    public ConfigChanger configChanger;
    public GestureDetector gestureDetector;
    public ReadTimeTracker bookAdController;
    public TtsController ttsController;

    public BookDownloader bookBrowseHelper;

    public boolean changeModePending;
    public float brightnessLevel;
    public boolean buyInProgress;

    public boolean isChapterReady;

    public LinearLayout adContainer;
    public PageTurnHelper pageTurnHelper;
    public boolean isChapterLoaded2;

    public IAdView adView;
    public boolean immersiveMode;

    public ChapterDecor bookInfoProvider;

    public BookContext bookProvider;
    public LayoutCore layoutCore;
    public ReadTimeTracker bookRecord;

    public int chapterStep = 1;
    public int currentChapter = -1;
    public SlidePanel chapterController;
    public IAdPosManager adPosManager;
    public IAdPosManager adPosManager3;

    public boolean isBackgroundFlag;

    public interface IdeaListCallback {
        void onItemsLoaded(ListView listView, ArrayList<IdeaItem> itemList);

        void onCancel3();


    }

    private void showErrorReportDialog() {

        // Keys 0 to 5 are the list positions, and the clicked position is passed unchanged to
        // updateFontInfo.
        Map<Integer, String> mapUrl = new ArrayMap<>();

        mapUrl.put(0, APP.getString(R.string.book_error_font));
        mapUrl.put(1, APP.getString(R.string.book_error_content));
        mapUrl.put(2, APP.getString(R.string.book_error_chapSort));
        mapUrl.put(3, APP.getString(R.string.book_error_ad));

        mapUrl.put(4, APP.getString(R.string.book_error_contentTitle));
        mapUrl.put(5, APP.getString(R.string.book_error_other));

        mListDialogHelper = new ListDialogHelper(getActivity(), mapUrl);

        OnZYItemClickListener l = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view,
                                    int position, long id) {
                getListDialogHelper(BookBrowserFragment.this).updateView(position);
                // A current highlight supplies its summary; otherwise text is taken from
                // layoutCore with the fixed arguments -1 and 0.
                if (getHighLight(BookBrowserFragment.this) != null) {
                    updateFontInfo(BookBrowserFragment.this, position, getHighLight(BookBrowserFragment.this).summary);
                } else {
                    int pos[] = {-1, 0};
                    updateFontInfo(BookBrowserFragment.this, position, layoutCore.getHighlightContent(pos[0], pos[1]));
                }
            }
        };

        mListDialogHelper.buildDialogSys(getActivity(),
                l, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The report dismissal callback runs before the navigation bar is closed.
                        onReportDialogDismissed(BookBrowserFragment.this);
                        closeNavigationBarIfNeeded();
                    }

                }).show();
    }

    public static boolean isPageTurning(BookBrowserFragment brb) {
        return brb.isBackgroundFlag;
    }

    public static boolean canShowMenu(BookBrowserFragment brb) {
        return brb.buildSerialCatalog();
    }

    public static void bindListView(BookBrowserFragment brb, ListView listView, View emptyView, IdeaListCallback cb) {
        brb.setupFooterRetry(listView, emptyView, cb);
    }

    private final void resetPageIndex() {
        handleBookOpened(-9527);
    }

    public static FragmentPresenter getPresenterHolder(BookBrowserFragment brb) {
        return brb.mPresenter;
    }

    public static ReadTimeTracker getChapterItems(BookBrowserFragment brb) {
        return brb.bookAdController;
    }

    /**
     * Returns null when nothing is left after the prefix is stripped or when Base64 decoding gives
     * null. A null content throws on replace. Every "JsonParam:" is removed and the rest trimmed,
     * so " JsonParam: X " becomes "X". The bytes are turned into text with the platform default
     * charset.
     */
    private JSONObject parseJsonParam(String content) {
        JSONObject table = null;
        content = content.replace("JsonParam:", "").trim();
        if (!TextUtils.isEmpty(content)) {
            byte[] bytes = BASE64.decode(content);
            if (bytes != null) {
                table = JSON.parseObject(new String(bytes));
            }
        }
        return table;
    }

    /*
     * 检查插件是否安装
     */
    private boolean isDictPluginInstalled() {
        // True only when all three hold; short-circuit evaluation means isInstall is never called
        // when the provider is null or plugin.meta is missing.
        return bookInfoProvider != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict") + "plugin.meta")
                && bookInfoProvider.isInstall(0.0, false);
    }
}
