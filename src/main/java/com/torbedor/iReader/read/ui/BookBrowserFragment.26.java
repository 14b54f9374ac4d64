package com.torbedor.iReader.read.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.coolcontent.ChapterFooterView;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.BookBrowserProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import app.core.ActivityLauncher;
import app.core.AdPageListener;
import app.core.BookBrowserAudioBean;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookReadHelper;
import app.core.BookShelfItems;
import app.core.ChapterVoteManager;
import app.core.DeviceUtils;
import app.core.GraphKeywordConfig;
import app.core.ReadPanelHelper;
import app.core.ReadTracker;
import app.core.ReadViewEnv;
import app.core.StringUtil;
import app.core.ThemeColors;
import app.core.TtsController;
import java.util.List;

/**
 * The layout core calls back into this fragment for tokens, chapter graph keywords, events and ad
 * pages.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback,
        JNITokenLoader,
        AdPageListener,
        JNIChapterGraphKeywordCallback {

    public ConfigChanger configChanger;
    public SystemBarTintManager systemBarTintManager;
    public HighLighter highLighter;
    public long recordTime;
    public TtsController mTTSController;
    public BookBrowserAudioLayout audioLayout;
    public TWSManager mTWSManager;
    public boolean isDestroyed;
    public IAdView adView;
    public ReadPanelHelper readPanelHelper;
    public BookReadHelper bookReadHelper;
    public ReadPanelHelper secondReadPanelHelper;
    public boolean hasChapterJumped;
    public IAdPosManager adPosManager3;
    public CountDownTimer countDownTimer;
    public View.OnKeyListener keyListener;
    public GestureDetector gestureDetector;
    public BookView bookView;
    public boolean isLocalUser;
    public boolean isChargeUser;
    public int mListenReadType;
    public boolean isAdReady;
    public boolean isFullScreen;
    public boolean mEnableTTS;
    public boolean enableSetReadProp;
    public int dragOrientation;
    public float mScale;
    public boolean isSelectHighlight;
    public boolean chapPackEnabled;
    public Rect visibleRect;
    public long lastTime;
    public ChapterFooterView chapterFooterView;
    public boolean mOnloadPageCalled;
    public String mReadSource;
    public String mBookPath;
    public boolean isAutoPageTurn;
    public Activity_BookBrowser_TXT activity;
    public View rootView;
    public BookContext bookProvider;
    public IReadWidget readWidget3;
    public LayoutCore layoutCore;
    /**
     * Both stay -1 until set. Values <= 0 make the idea rect fall back to display dimensions, and
     * both are passed to the highlighter as its size.
     */
    public int lastChapterIndex2 = -1;
    public int lastChapterIndex3 = -1;
    public MotionEvent downEvent = null;
    /**
     * padding[0] sets the lower bound for landscape left padding in applyRenderConfig.
     */
    public int[] padding = {0, 0, 0, 0};
    /**
     * 6 dp in pixels, added to the bottom infobar height on matching phones.
     */
    public int cornerRadiusPx = Util.dipToPixel2(6);
    public boolean hasRequestedOrientation = false;
    public boolean mWindowTouch = false;
    public boolean isFirstPlay = false;
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public ArrayMap<String, RectF> highlightRects = new ArrayMap<String, RectF>();

    public static class BaseIdeaHolder {
        public ViewGroup container;
        public TextView chapterNameView;
        public AnimateCircleImageView avatarView;
        public ImageView authorIcon;
        public ImageView pauseIcon;
        public ImageView closeIcon;
        public ImageView permissionIcon;
        public TextView levelView;
        public TextView titleView;
        public TextView contentView;
        public View divideLine;
        public TextView countAnimView;
        public String avatarPath;

        public BaseIdeaHolder() {}
    }

    public void updateAudioState(BookBrowserAudioBean bean) {
        if (bean == null) {
            isLocalUser = false;
            isChargeUser = false;
            return;
        }
        int id = -1;
        try {
            // On a parse failure the id stays -1. The user flags below are still updated, but id,
            // name and type are not pushed to mTWSManager.
            id = Integer.parseInt(bean.audioId);
        } catch (NumberFormatException e) {
            LOG.e(e);
        }
        isLocalUser = bean.isListenRead();
        isChargeUser = bean.isAIRead();
        mListenReadType = bean.listenReadType;
        if (mTWSManager != null)
            mTWSManager.setListenReadType(mListenReadType);
        if (isChargeUser && mTWSManager != null) {
            mTWSManager.setAudioType(26);
        }
        // This runs after the AI-read branch, so when both flags are true the bean's audio type
        // replaces 26.
        if (isLocalUser && mTWSManager != null && id > 0) {
            mTWSManager.setAudioId(bean.audioId);
            mTWSManager.setAudioName(bean.audioName);
            mTWSManager.setAudioType(bean.audioType);
        }

        // 900000004 is the id of the read-aloud window
        final WindowControl windowControl = mControl;
        if (windowControl != null && windowControl.isShowing(900000004) && (isLocalUser || isChargeUser)) {
            final AbsWindow window = mControl.getWindow(900000004);
            if (window instanceof WindowReadTTS) {
                // The window update is posted to the UI thread whatever thread called this.
                IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((WindowReadTTS) window).showRealPersonVoice();
                    }
                });
            }
        }
    }

    public boolean isTtsActive() {
        return mTTSController != null && mTTSController.isPlaying();
    }

    public void showAudioLayout(final BookBrowserAudioBean audioBean, boolean needAnim) {

        // The layout is shown only for a positive numeric audio id with a non-empty name.
        if (audioBean == null || TextUtils.isEmpty(audioBean.audioId) || Integer.valueOf(audioBean.audioId) <= 0 || StringUtil.isEmpty(audioBean.audioName)) {
            return;
        }
        if (audioLayout != null) {
            audioLayout.setData(audioBean);
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "plugin://pluginwebdiff_bookstore/ClubDetailFragment?id=" + audioBean.audioId
                            + "&name=" + audioBean.audioName + "&reqType=26&tryPlay=" + audioBean.getTryPlay();
                    ActivityLauncher.openUrl(BookBrowserFragment.this.getActivity(), url, null, -1, true);
                    BookBrowserPresenter presenter = (BookBrowserPresenter) peekPresenter(BookBrowserFragment.this);
                    presenter.reportListenBookClick(getCurBookId(), getBookName(), audioBean.audioId, audioBean.audioName, "bk");
                }
            });

            audioLayout.setOnPlayBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (audioBean.isPlaying()) {
                        getAudioLayout2(BookBrowserFragment.this).pause();
                        BookBrowserPresenter presenter = (BookBrowserPresenter) getPresenterForFragment(BookBrowserFragment.this);
                        presenter.reportListenBookClick(getCurBookId(), getBookName(), audioBean.audioId, audioBean.audioName, "pause");
                    } else {
                        BookBrowserPresenter presenter = (BookBrowserPresenter) getPresenterOrNull(BookBrowserFragment.this);
                        // The play click is reported before the network check, so it is logged
                        // even when offline.
                        presenter.reportListenBookClick(getCurBookId(), getBookName(), audioBean.audioId, audioBean.audioName, "play");
                        // -1 means no network connection
                        if (Device.getNetType() == -1) {
                            APP.showToast(R.string.tip_net_error);
                            return;
                        }
                        BookBrowserAudioLayout audioLayout2 = getAudioLayout2(BookBrowserFragment.this);
                        BookBrowserPresenter presenter2 = (BookBrowserPresenter) getPresenterHolder(BookBrowserFragment.this);
                        // When nothing can be resumed, the audio chapters are loaded afresh.
                        if (!audioLayout2.tryResume(presenter2)) {
                            BookBrowserPresenter presenter3 = (BookBrowserPresenter) fetchPresenter(BookBrowserFragment.this);
                            presenter3.loadAudioChapters(audioBean, true);
                        }
                    }
                }
            });
            audioLayout.setVisibility(View.VISIBLE);
            // Listeners are set again and an exposure is reported on every successful call.
            mPresenter.reportListenBookExpose(getCurBookId(), getBookName(), audioBean.audioId);
        }
    }

    public boolean isUpgradeMode() {
        FreeControl freeControl = FreeControl.getInstance();
        return freeControl.isUpgrade();
    }

    public void updateSystemBar() {
        if (systemBarTintManager != null) {
            SystemBarTintManager temp = systemBarTintManager;
            temp.setStatusBarTintColor(ThemeColors.getStatusBarTintColor());
        }
        if (!(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar)) {
            // The bar is enabled unless the app is in multi-window mode on a device that supports
            // it.
            boolean isMultiwindowForWindow = !APP.isInMultiWindowMode || !DeviceUtils.isMultiWindowSupported() ? true : false;
            SystemBarUtil.setSystemBarEnabled(systemBarTintManager, isMultiwindowForWindow);
            activity.showSystemStatusBar();
        }
    }

    public void updateReadConfig() {
        // The config is reloaded only once ads are ready and the book's free-channel state
        // disagrees with the current free-ad mode.
        if (isAdReady && isFreeChannelBook() != isFreeModeShowAd()) {
            ConfigMgr config_mgr = ConfigMgr.getInstance();
            config_mgr.load(isFreeModeShowAd());
            Config_Read config_Read = config_mgr.getReadConfig();
            // effect mode 3 is replaced by mode 1 in this mode
            layoutCore.setConfigEffectMode(isFreeModeShowAd() && config_Read.mBookEffectMode == 3 ? 1 : config_Read.mBookEffectMode);
            if (bookProvider != null && bookProvider.hasVerticalLayoutOverride()) {
                isAutoPageTurn = bookProvider.isVerticalLayoutEnabled();
            } else {
                isAutoPageTurn = config_Read.mIsVLayout;
            }
            layoutCore.setConfigIsVerticalLayout(!isFreeModeShowAd() && isAutoPageTurn);
            configChanger = new ConfigChanger(layoutCore);
            // The flag makes the portrait lock and dialog refresh be queued at most once per
            // fragment, 200 ms later.
            if (isFreeModeShowAd() && !hasRequestedOrientation) {
                hasRequestedOrientation = true;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BookBrowserFragment.getTextActivity(BookBrowserFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        BookBrowserFragment.getTextActivity(BookBrowserFragment.this).getAlertDialogController().requestView();
                    }
                }, 200L);
            }
            setTouchListeners();
            initBookContent();
        }
    }

    public void setTouchListeners() {
        if (bookView != null) {
            // Both listeners return false, so touches and keys fall through to the view's default
            // handling. keyListener is only built when bookView exists.
            bookView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            keyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            };
        }
    }

    public boolean isTokenExpired(int tokenId) {
        // Only a core value of -1 counts as expired. With no core loaded, the token is not
        // expired.
        return layoutCore != null && layoutCore.getTokenExpireTime(tokenId) == -1L;
    }

    @Override
    public List<String> loadChapterGraphKeyword(int index) {
        if (!GraphKeywordConfig.getInstance().isEnabled()) {
            return null;
        }
        // Keywords are fetched only for a positive book id and a non-negative chapter index.
        // Otherwise, and when the feature is off, null is returned.
        if (bookProvider != null
                && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID > 0
                && index >= 0) {
            return GraphKeywordConfig.getInstance().getKeywords("" + bookProvider.getBookItem().mBookID, index, bookProvider.getChapterCount());
        }
        return null;
    }

    @Override
    public byte[] loadToken(int fontSize, int infobarHeight) {
        final StringBuilder outSb = new StringBuilder();
        // fetchTokenBytes fills outSb with the chapter name. The name is applied later on the UI
        // thread, while the token is returned at once.
        byte[] token = ReadTracker.fetchTokenBytes(fontSize, infobarHeight, outSb);

        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BookBrowserFragment.setChapterName(BookBrowserFragment.this, outSb.toString());
            }
        });
        return token;
    }

    public void closeNavigationBarIfNeeded() {
        if (isNoOverlayShowing()) {
            SystemBarUtil.closeNavigationBar(getActivity());
        }
    }

    public ChapterFooterView obtainChapterFooter(ChapterVoteManager.VoteInfo info, int chapterIndex) {
        // A fragment without a view gets no footer.
        if (getView() == null) {
            return null;
        }
        // The cached footer is reused only while detached and for the same chapter. Otherwise a
        // new one replaces the cache.
        if (chapterFooterView != null && chapterFooterView.getParent() == null && chapterFooterView.getChapterIndex() == chapterIndex) {
            setChapterFooterData(chapterFooterView, info, chapterIndex);
            return chapterFooterView;
        } else {
            chapterFooterView = new ChapterFooterView(getContext());
            setChapterFooterData(chapterFooterView, info, chapterIndex);
            return chapterFooterView;
        }
    }

    public void applyRenderConfig() {
        final ConfigMgr mgr = ConfigMgr.getInstance();
        mgr.load(isFreeModeShowAd());
        Config_Read config_Read = mgr.getReadConfig();
        RenderConfig renderCfg = config_Read.buildRenderConfig();
        layoutCore.setHighlighterTurnPageCountLimit(4);
        // Minimum move distance is 1.5 times the touch slop, truncated: a slop of 16 px gives 24.
        layoutCore.setTouchMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5));

        {
            layoutCore.setConfigEffectMode(isFreeModeShowAd() && config_Read.mBookEffectMode == 3 ? 1 : config_Read.mBookEffectMode);
        }

        layoutCore.setConfigEnableFlag(config_Read.getEnableFlag());
        layoutCore.setConfigBg(renderCfg.getBgColor(), renderCfg.getBgImgPath(), renderCfg.isUseBgImgPath());
        layoutCore.setConfigFontColor(renderCfg.getFontColor());
        // Inner line spacing is half the configured line spacing. Section spacing uses the same
        // value for both.
        layoutCore.setConfigLineSpaceInnerPer(0.5f * config_Read.mRead_Style.c);
        layoutCore.setConfigLineSpacePer(config_Read.mRead_Style.c);
        layoutCore.setConfigSectSpaceInnerPer(config_Read.mRead_Style.d);
        layoutCore.setConfigSectSpacePer(config_Read.mRead_Style.d);
        layoutCore.setConfigScrollMode(config_Read.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(config_Read.mAutoScrollSpeed);

        layoutCore.setConfigFontFamily(config_Read.mFontFamily);
        // When the English family holds this string, the main font family is used for English text
        // as well.
        layoutCore.setConfigFontEnFamily("跟随中文".equals(config_Read.mFontEnFamily) ? config_Read.mFontFamily : config_Read.mFontEnFamily);
        layoutCore.setConfigDefFontSize(renderCfg.getDefFontSize());
        // Font sizes are mirrored into the shared BookShelfItems instance, so both values must
        // stay in step with the core.
        BookShelfItems.getInstance().defFontSize = renderCfg.getDefFontSize();
        layoutCore.setConfigFontSize(renderCfg.getFontSize());
        BookShelfItems.getInstance().fontSize = renderCfg.getFontSize();

        {
            layoutCore.setConfigInfobarFontSize(renderCfg.getInfobarFontSize());
        }
        final float defaultActiveImageBorder = 3;
        layoutCore.setConfigActiveImageBorder(defaultActiveImageBorder);

        //设置边距
        layoutCore.setConfigMargin(renderCfg.getMarginLeft(), renderCfg.getMarginTop(), renderCfg.getMarginRight(),
                renderCfg.getMarginBottom());
        // This starts from free-ad mode or the activity's own orientation. For ActivityBase hosts
        // it is overwritten with the app-wide flag, so free-ad mode no longer forces portrait
        // there.
        boolean isPortrait = isFreeModeShowAd() || activity.isScreenPortrait();
        boolean phoneHasNav = false;
        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof ActivityBase) {
            phoneHasNav = (((ActivityBase) currentActivity).phoneHasNav());
            isPortrait = APP.isScreenPortrait;

        }

        //设置内容区域的边距
        boolean padTop = ReadViewEnv.enabled
                && !config_Read.mEnableShowTopInfobar && !config_Read.mEnableShowSysBar
                && !hasLoadedBook()
                && (isPortrait || (APP.isInMultiWindowMode
                && !APP.isInMultiWindowBottom));
        boolean padBottom = ReadViewEnv.enabled && !config_Read.mEnableShowBottomInfobar && !phoneHasNav
                && !hasLoadedBook() && isPortrait;
        boolean padRight = ReadViewEnv.enabled && !phoneHasNav && !isPortrait;
        // Landscape left padding is at least padding[0] * 1.2, truncated: 50 gives 60. Right
        // padding is at least two thirds of padUnit by integer division: 90 gives 60.
        layoutCore.setConfigPadding(
                ReadViewEnv.enabled && !isPortrait ? (int) Math.max(renderCfg
                        .getPaddingLeft(), padding[0] * 1.2)
                        : renderCfg.getPaddingLeft(),
                padTop ? ReadViewEnv.padUnit : renderCfg.getPaddingTop(),
                padRight ? Math.max((ReadViewEnv.padUnit * 2) / 3,
                        renderCfg.getPaddingRight())
                        : renderCfg.getPaddingRight(),
                padBottom ? ReadViewEnv.padUnit : renderCfg.getPaddingBottom());

        layoutCore.setConfigMiddleRidge(Util.dipToPixel(APP.getAppContext(), config_Read.mMiddleRidgeWidth));
        // Both branches set the flag, so a value from an earlier call never carries over.
        if (DeviceInfor.isLowMemory(getActivity())) {
            layoutCore.setConfigLowMemory(true);
        } else {
            layoutCore.setConfigLowMemory(false);
        }

        //设置顶部底部工具栏的高度和间距
        if (ReadViewEnv.enabled
                && Util.isVivoPhone() && isPortrait
                && !phoneHasNav) {
            layoutCore.setConfigInfobarH(renderCfg.getInfoBarTopHeight(), renderCfg.getInfoBarHeight() + cornerRadiusPx);
        } else {
            layoutCore.setConfigInfobarH(renderCfg
                    .getInfoBarTopHeight(), renderCfg.getInfoBarHeight());
        }
        // A per-book vertical layout override takes precedence over the global read config.
        if (bookProvider != null && bookProvider.hasVerticalLayoutOverride()) {
            isAutoPageTurn = bookProvider.isVerticalLayoutEnabled();
        } else {
            isAutoPageTurn = config_Read.mIsVLayout;
        }
        // Vertical layout is always off while free-mode ads apply. isAutoPageTurn still keeps the
        // configured value and is passed to the highlighter below.
        layoutCore.setConfigIsVerticalLayout(!isFreeModeShowAd() && isAutoPageTurn);
        if (highLighter != null) {
            highLighter.setIsVertical(isAutoPageTurn);
            highLighter.setCurrentWidth(lastChapterIndex2, lastChapterIndex3);
        }
        // A fresh ConfigChanger replaces the previous one on every call, and the null test always
        // passes. The theme listener set further down is therefore attached to this new instance
        // each time.
        if ((configChanger = new ConfigChanger(layoutCore)) != null) {
            if (adView != null) {
                AdUtil.onThemeChangeAd(adView, 0, false);

            }
        }
        if (adPosManager3 != null) {
            AdUtil.onThemeChangeAd(adPosManager3, 0, false);

        }

        configChanger.setOnThemeChangeListener(new ConfigChanger.ThemeChangeListener() {
            @Override
            public void onThemeChange() {
                if (getReaderStateHolder(BookBrowserFragment.this) != null) {
                    getReaderStateHolder(BookBrowserFragment.this).onThemeChange();
                }

                BookBrowserProxy proxy = ProxyFactory.createProxy(BookBrowserProxy.class);
                if (proxy != null) {
                    proxy.onThemeChange();
                }
            }
        });
        //section 计算想法框位置
        float ideaLeftSpace = (lastChapterIndex2 <= 0 ? DeviceInfor.DisplayWidth(getActivity())
                : lastChapterIndex2 - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;

        float ideaRightSpace = APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)
                + ideaLeftSpace;
        // A height <= 0 falls back to the display height, minus the status bar only when the
        // system bar is shown. The rect then spans one bottom infobar height above that edge.
        float ideaBottom = lastChapterIndex3 <= 0
                ? DeviceInfor.DisplayHeight(getActivity())
                - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? Util.getStatusBarHeight() : 0)
                : lastChapterIndex3;
        float ideaTopHeight = ideaBottom - renderCfg.getInfoBarHeight();
        layoutCore.setInformationIdeaRectParam(new RectF(ideaLeftSpace, ideaTopHeight, ideaRightSpace, ideaBottom));
        layoutCore.setEnableSerialFullProgress(ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode == 0);
        LOG.D("mBook", (bookProvider != null && bookProvider.getBookItem() != null ? bookProvider.getBookItem().mBookID + "" : "null") + "|" + getCurBookId());
        // A book id of "0" keeps preloading on even in free mode.
        if ((FreeControl.getInstance().isCurrentFreeMode()
                && !"0".equals(getCurBookId()))) {
            setCoreEnableProLoad(false);
        } else {
            setCoreEnableProLoad(true);
        }
        // This block only ever enables ad mode; nothing in this method turns it back off.
        if ((isFreeModeShowAd()
                && !"0".equals(getCurBookId())) || (IMenu.isSetReadProgPercent())) {

            layoutCore.setEnableBgDivide(false);
            layoutCore.setEnableAdMode(true);
        }
        if (isFreeModeShowAd() && !isNoBook()) {
            // This writes to the shared read config, not a copy local to this book.
            ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage = (false);
        }
        layoutCore.setEnablePageTurnScrollAction(true);
        layoutCore.setUseNewHighLighterStyle(true);
        layoutCore.setHighlighterTurnPageTime(650);
    }
}
