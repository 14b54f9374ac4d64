package com.torbedor.iReader.read.ui;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.chapFooterAd.ChapFooterCPSAdData;
import com.torbedor.iReader.chapFooterAd.ChapterFooterTextLinkView;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.iReader.ui.window.WindowTTSVoice;
import java.util.Map;
import app.core.TtsListener;
import app.core.BookDownloadManager;
import app.core.TtsController;
import app.core.Notifier;
import app.core.BookNotes;
import app.core.ChannelConstants;
import app.core.AppStateUtil;
import app.core.BookContext;
import app.core.ChapterEndAdBase;
import app.core.IdeaDialog;
import app.core.OtherPagesController;
import app.core.BookBrowserPresenter;
import app.core.AnalyticsParams;
import app.core.LogManager;
import app.core.StringResources;
import app.core.PageTurnHelper;
import app.core.ObservedSource;
import app.core.AdPageListener;
import app.core.ChapPackObserver;

/**
 * Fragment呗阅读界面
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {
    public ConfigChanger configChanger;
    public boolean isOpenBook;
    public String bookIdText;
    public TtsController ttsController;
    public PageTurnHelper pageTurnHelper;
    public View.OnKeyListener keyListener;
    public JNIDividePageCallback dividePageCallback;
    public OtherPagesController chapterLoader;
    public GestureDetector gestureDetector;
    public IdeaDialog bookPageHelper;
    public boolean isAutoPaging;
    public JNIAdItem adItem;
    public boolean isDragging;
    public boolean isAdLoaded;
    public boolean hasScrolled;
    public int pageIndex;
    public float scale;
    public boolean isFullScreen;
    public Rect visibleRect;
    public String bookId2;
    public boolean isLoading;
    public Activity_BookBrowser_TXT activity;
    public BookContext bookProvider;
    public AbsWindow currentWindow4;
    public LayoutCore layoutCore;
    public BookNotes chapterDataManager;
    public int lastChapterIndex2 = -1;
    public int lastChapterIndex3 = -1;
    public MotionEvent lastMotionEvent2 = null;
    public boolean isAdShowing = false;
    public String bookType = "";
    public boolean isChapterLoaded2 = false;
    public int chapterStep = 1;
    public int currentChapterIndex3 = -1;
    public int[] padding = {0, 0, 0, 0};
    /**
     * Chapter number of a download in progress, -1 when none.
     */
    public int lastChapIndex = -1;
    public boolean chapterLocked = false;
    public ArrayMap<String, String> eventParams = new ArrayMap<>();

    /**
     * Sets the deferred flag to true when it runs.
     */
    public class EnableFlagRunnable implements Runnable {
        @Override
        public void run() {
            BookBrowserFragment.setDeferredFlag(BookBrowserFragment.this, true);
        }
    }

    private void toggleScreenOrientation() {

        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_read_screendir_limit_m);
            return;
        }
        // Read before the deferred block, so screenDirectionTo receives the orientation requested
        // at the time of the call, not when the block runs.
        final int orientation = activity.getRequestedOrientation();
        // in portrait with free-mode ads, landscape reading is not offered directly
        if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) && isFreeModeShowAd()) {
            // With isNoBook true the reward video dialog is shown instead of the refusal toast.
            if (!isNoBook()) {
                APP.showToast(getResources().getString(R.string.free_mode_not_support, "横屏阅读"));
            } else {
                AdUtil.showLocalBookRewardVideoDialog();
            }
            return;
        }
        // Free mode refuses the change in any orientation; a null chapterLoader skips this check.
        if (chapterLoader != null && chapterLoader.isFreeMode()) {
            APP.showToast(getResources().getString(R.string.free_mode_not_support, "横屏阅读"));
            return;
        }
        runWhenReady(() -> {
            if (!BookBrowserFragment.this.bookProvider.isFixedLayout()) {
                configChanger.screenDirectionTo(orientation);
                // Once the layout is not fixed, landscape is requested whatever the earlier
                // orientation was.
                getTextActivity(BookBrowserFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ArrayMap<String, String> map = new ArrayMap<>();
                // Read after screenDirectionTo, so the event carries the updated config value.
                map.put("tg", ConfigMgr.getInstance().getReadConfig().mScreenDirection + "");
                BEvent.event("bkmu_Screen_Rotation", map);
            } else {
                APP.showToast(R.string.tip_read_screendir_limit);
            }

            // Runs for fixed layouts too, after the refusal toast.
            setToolbarVisible(BookBrowserFragment.this, true);
        });
    }

    private void turnSerializedChapter(final int bookId, final int chapterIndex, boolean isExists, Notifier notifier) {
        // Chapter files are numbered one above chapterIndex; for chapterIndex 4 the file looked up
        // and downloaded is chapter 5.
        int chapter = chapterIndex + 1;
        if (FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapter))) {
            // Chapter already on disk: before the book is open only the page index is reset;
            // otherwise it is opened at once without a download.
            if (!isOpenBook) {
                resetPageIndex();
            } else {
                bookIdText = "onSerializedEpubJNITurnChap.isExist";
                onChapterDownloaded(bookId, chapter, false);
                openChapter(chapter);
            }
        } else {
            LogManager.getInstance().reset();
            LogManager.getInstance().append("chapFee,onSerializedEpubJNITurnChap,bookId=" + bookId + ",chapter=" + chapter);
            // Marks the chapter being fetched; the download callback and the cancel path reset it
            // to -1.
            BookBrowserFragment.this.lastChapIndex = chapter;
            BookDownloadManager.getInstance().downloadChapter(bookId, chapter, new ChapPackObserver() {

                @Override
                public void update(ObservedSource observed, boolean taskFlag, Object taskData) {
                    // Runs first on every outcome, so the in-flight marker and the progress dialog
                    // are cleared whether the download succeeded, failed or left no file.
                    setLastChapIndex(BookBrowserFragment.this, -1);
                    APP.hideProgressDialog();

                    boolean exist;
                    if (taskFlag) {
                        // A successful task alone is not taken as proof; the chapter file is
                        // checked again on disk, at the same one-based number as the outer check.
                        exist = FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapterIndex + 1));
                        if (exist) {
                            if (!isReadableState(BookBrowserFragment.this)) {
                                callResetPageIndex(BookBrowserFragment.this);
                            } else {
                                setChapterName(BookBrowserFragment.this, "onSerializedEpubJNITurnChap.chapFee");
                                callOnChapterDownloaded(BookBrowserFragment.this, bookId, chapterIndex + 1, false);
                                BookBrowserFragment.this.openChapter(chapterIndex + 1);
                            }
                        }
                    } else {
                        // Only reached when taskFlag is false, so exist is always false here and
                        // the failure path below runs.
                        exist = taskFlag;
                    }

                    if (!exist) {
                        if (!isReadableState(BookBrowserFragment.this)) {
                            // The open error is reported at most once, but the fragment is
                            // finished every time the book cannot yet be read.
                            if (!isOpenErrorReportedOf(BookBrowserFragment.this)) {
                                String text = "on onSerializedEpubJNITurnChap -- taskFinish=" + taskFlag;
                                if (!taskFlag) {
                                    // Task data is added only for an unfinished task; a null value
                                    // is written as "null".
                                    text += ", data=" + (taskData == null ? "null" : taskData.toString());
                                }
                                reportOpenError(BookBrowserFragment.this, 9, null, text + "::");
                            }

                            BookBrowserFragment.this.finish();
                        } else {
                            // With the book already readable, a failed chapter keeps the reader
                            // open: auto scroll stops and the layout core is told the download
                            // failed.
                            APP.showToast(BookBrowserFragment.this.getResources().getString(R.string.chapter_accept_fail));
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                        // The menu bar is refreshed only on failure and only while it is shown.
                        if (getReadMenuBar(BookBrowserFragment.this) != null && getReadMenuBar(BookBrowserFragment.this).isShown()) {
                            getReadMenuBar(BookBrowserFragment.this).refreshChapUI();
                        }
                    }
                }
            }, isExists, notifier);
            // The progress dialog appears only when isExists is false. Its cancel path stops auto
            // scroll, reports a failed download to the layout core and clears lastChapIndex, as
            // the failure path does.
            if (!isExists) {
                showProgressDialog(StringResources.loadingTip, new BookDownloadManager.ProgressCancelListener() {
                    @Override
                    public void onCancel(Object observer) {
                        // The flag is set before the base cancel handling runs.
                        setDictInstalled(BookBrowserFragment.this, true);
                        super.onCancel(observer);
                        layoutCore.onStopAutoScroll();
                        layoutCore.notifyDownLoadChapFinish(false);
                        setLastChapIndex(BookBrowserFragment.this, -1);
                    }
                }, null);
            }
        }

    }

    private void showBrightnessWindow() {
        WindowReadBrightNew windowBright = new WindowReadBrightNew(getActivity());
        currentWindow4 = windowBright;
        windowBright.isImmersive = isImmersiveMode();
        windowBright.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int windowIndex) {

            }

            @Override
            public void onClosed(int windowIndex) {
                SystemBarUtil.closeNavigationBar(BookBrowserFragment.this.getActivity());
                // The flag is set only by a slider move, so at most one click event is sent per
                // opening of the window, however often brightness changed.
                if (isWaitingForReload(BookBrowserFragment.this)) {
                    setWaitingForReload(BookBrowserFragment.this, false);
                    Map<String, String> map = new ArrayMap<>();
                    map.put("bar", "mutil");
                    map.put("page_type", "reading");
                    map.put("cli_res_type", "change_brightness");
                    map.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    map.put("book_type", bookType);
                    BEvent.clickEvent(map, true, null);
                }
                // Cleared on every close, whether or not an event was sent.
                setCurrentWindow2(BookBrowserFragment.this, null);
            }
        });
        boolean isAutoMode;
        float scale;
        // Night and day keep separate brightness and auto settings; the window starts from the set
        // for the current mode.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            isAutoMode = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            scale = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            isAutoMode = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            scale = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        // Config stores brightness as a fraction; the window works in whole percent, truncated, so
        // 0.456 gives 45.
        int percent = (int) (scale * 100);

        windowBright.init(100, 10, percent, 1, isAutoMode, true);
        // The general config night flag follows the theme name prefix, not isNightMode(); the read
        // style is recorded only outside night mode.
        boolean isNightMode = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isNightMode);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        windowBright.setListenerBright(new ListenerBright() {

            @Override
            public void onChangeBright(float bright) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    // Back from percent to the stored fraction, 45 gives 0.45. A slider move turns
                    // automatic brightness off for the current mode only.
                    configChanger.neightBrightnessTo(bright / 100f);
                    configChanger.enableNeightAutoBrightness(false);
                } else {
                    configChanger.brightnessTo(bright / 100f);
                    configChanger.enableAutoBrightness(false);
                }
                // Arms the single click event sent from onClosed.
                setWaitingForReload(BookBrowserFragment.this, true);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", String.valueOf(bright));
                BEvent.event("bkmu0702", map);
                getTextActivity(BookBrowserFragment.this).setBrightnessToConfig();

            }

            @Override
            public void onSwitchSys(boolean isCheck) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.enableNeightAutoBrightness(isCheck);
                } else {
                    configChanger.enableAutoBrightness(isCheck);
                }
                // System brightness is applied when automatic is switched on and the stored value
                // when it is switched off; tg reports 1 or 0 to match.
                if (isCheck) {
                    getTextActivity(BookBrowserFragment.this).setBrightnessToSystem();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", "1");
                    BEvent.event("bkmu0703", map);
                } else {
                    getTextActivity(BookBrowserFragment.this).setBrightnessToConfig();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", "0");
                    BEvent.event("bkmu0703", map);
                }
            }

            @Override
            public void onSwitchNight(boolean nightMode) {
                // The fixed layout flag is passed along with the new night state.
                configChanger.enableNightMode(nightMode, bookProvider.isFixedLayout());
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", nightMode ? "1" : "0");
                BEvent.event("bkmu0701", map);
            }

        });
        mControl.show(900000001, windowBright);
    }

    /**
     * Runs r through runWhenReady rather than straight away.
     */
    public static void postRunnable2(BookBrowserFragment fragment, Runnable r) {
        fragment.runWhenReady(r);
    }

    public static FragmentPresenter presenterOf2(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    /**
     * Returns the value written, so the call can be used inside an expression.
     */
    public static boolean setBookPaid(BookBrowserFragment fragment, boolean flag) {
        fragment.isChapterLoaded2 = flag;
        return flag;
    }

    public static int setPendingPageIndex(BookBrowserFragment fragment, int index) {
        fragment.currentChapterIndex3 = index;
        return index;
    }

    public static MotionEvent getLastMotionEvent2(BookBrowserFragment fragment) {
        return fragment.lastMotionEvent2;
    }

    public static FragmentPresenter fragmentPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    private void addChapterFooterAd(PageView pageView, JNIAdItem adItem) {
        // bookProvider must be a ChapterEndAdBase here; any other type throws ClassCastException.
        final View chapterFooterAdView = ((ChapterEndAdBase) this.bookProvider).getChapterFooterView(adItem.adId);
        // Only text link footers with a CPS manager are handled; other views are neither added nor
        // hidden.
        if (chapterFooterAdView instanceof ChapterFooterTextLinkView && ((ChapterEndAdBase) this.bookProvider).getChapCpsAdManager() != null) {
            boolean printAd = ((ChapterEndAdBase) this.bookProvider).getChapCpsAdManager().shouldShowAd(this.ttsController, this.layoutCore);
            // A suppressed ad is hidden and never added to the page, so no exposure event is sent.
            if (!printAd) {
                chapterFooterAdView.setVisibility(View.GONE);
                return;
            }
            // Size comes from the ad rect truncated to whole pixels; the view sits at the rect top
            // with no left margin and takes its left and right padding from the render config.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) adItem.adRect.width(), (int) adItem.adRect.height());
            params.topMargin = (int) adItem.adRect.top;
            RenderConfig renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
            chapterFooterAdView.setPadding(renderConfig.getPaddingLeft(), 0, renderConfig.getPaddingRight(), 0);
            // Measured exactly and laid out at the rect size before addView, so its bounds are set
            // at once.
            chapterFooterAdView.measure(View.MeasureSpec.makeMeasureSpec((int) adItem.adRect.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) adItem.adRect.height(), View.MeasureSpec.EXACTLY));
            chapterFooterAdView.layout(0, params.topMargin,
                    chapterFooterAdView.getMeasuredWidth(), params.topMargin + chapterFooterAdView.getMeasuredHeight());
            pageView.addView(chapterFooterAdView, params);
            // The view must carry an Integer chapter index tag; unboxing a missing tag throws
            // NullPointerException.
            int chapterIndex = (Integer) chapterFooterAdView.getTag(R.id.id_chapter_index);
            String chapterName = getChapterNameAt(chapterIndex);
            ChapFooterCPSAdData.ChapFooterAdText chapterAdText = ((ChapterEndAdBase) this.bookProvider).getChapCpsAdManager().getChapFooterCPSAdData().getChapterAdText();
            // Exposure is reported only after the view is on the page.
            AnalyticsParams.exposeChapterFooterAd(bookId2, String.valueOf(chapterIndex), chapterName, chapterAdText);
        }
    }

    private void setupTtsListener() {
        // While speech runs, book record timing replaces chapter items timing and getReadDuration
        // replaces getReadDuration2; onTtsExit swaps them back.
        ttsController.setTTSListener(new TtsListener() {
            @Override
            public void onTtsStart() {
                redrawPage(BookBrowserFragment.this);

                if (getChapterItems(BookBrowserFragment.this) != null) {
                    getChapterItems(BookBrowserFragment.this).stopTiming();
                }
                refreshBookView2(BookBrowserFragment.this);

                if (getBookRecord(BookBrowserFragment.this) != null) {
                    getBookRecord(BookBrowserFragment.this).startTiming();
                }

                String bookId = String.valueOf(bookProvider.getBookItem().mBookID);
                String chapId = String.valueOf(bookProvider.getCurrChapIndex());
                getReadDuration2(BookBrowserFragment.this).pause();
                getReadDuration(BookBrowserFragment.this).setBookId(bookId).setBookType(bookType).setBookSrc(bookProvider.getBookItem().mBookSrc);
                getReadDuration(BookBrowserFragment.this).start();
                // Audio read type is 0 while speech runs and -1 after exit.
                AppStateUtil.setAudioReadType(0);
            }

            @Override
            public void onTtsExit(TWSManager.ExitCode exitCode) {
                handleTtsExit(BookBrowserFragment.this);
                String bookId = String.valueOf(bookProvider.getBookItem().mBookID);
                String chapId = String.valueOf(bookProvider.getChapterCatalogIndex());
                if (getBookRecord(BookBrowserFragment.this) != null) {
                    getBookRecord(BookBrowserFragment.this).stopTiming();
                }

                if (getChapterItems(BookBrowserFragment.this) != null) {
                    getChapterItems(BookBrowserFragment.this).startTiming();
                }
                getReadDuration(BookBrowserFragment.this).event(false);
                getReadDuration2(BookBrowserFragment.this).setBookId(bookId).setBookType(bookType).appendChapter(chapId);
                getReadDuration2(BookBrowserFragment.this).start();
                AppStateUtil.setAudioReadType(-1);
                // An exit for a mode change returns here and keeps the timeout; any other exit
                // sets it to -1.
                if (exitCode == TWSManager.ExitCode.CHANGE_MODE) {
                    return;
                }
                AppStateUtil.setTimeout(-1);
            }

            @Override
            public void onTtsModeChanged(int mode) {
                configChanger.ttsModeTo(mode);
                // Each window that is showing is updated to the new mode and the current voice
                // settings.
                if (mControl.isShowing(900000004)) {
                    AbsWindow window = mControl.getWindow(900000004);
                    if (window != null && window instanceof WindowReadTTS) {
                        ((WindowReadTTS) window).setCheckText(mode,
                                ConfigMgr.getInstance().getReadConfig().mTTSVoiceL,
                                ConfigMgr.getInstance().getReadConfig().mTTSVoiceO, 3);
                    }
                }
                if (mControl.isShowing(900000012)) {
                    AbsWindow window = mControl.getWindow(900000012);
                    if (window instanceof WindowTTSVoice) {
                        WindowTTSVoice voiceWindow = (WindowTTSVoice) window;
                        voiceWindow.setCheckedTTS(mode, ConfigMgr.getInstance().getReadConfig().mTTSVoiceL, ConfigMgr.getInstance().getReadConfig().mTTSVoiceO);
                        voiceWindow.changeMode();
                    }
                }

            }

            @Override
            public void onShowTtsMenu() {
                // Opens the TTS window only if it is not already showing.
                if (!mControl.isShowing(900000004)) {
                    showTtsWindow(BookBrowserFragment.this, 1);
                }
            }

            @Override
            public void onHideTtsStopWindow() {
                if (mControl.isShowing(900000004)) {
                    mControl.dissmiss(900000002);
                }
            }

            @Override
            public void onTtsEvent(int code) {

            }

            @Override
            public void onTtsStatusChanged(TTSStatus ttsStatus) {
                switch (ttsStatus) {
                    case Play:
                        // getBookIdField is used when non-empty, else the numeric book ID.
                        String bookId = TextUtils.isEmpty(getBookIdField(BookBrowserFragment.this)) ? String.valueOf(bookProvider.getBookItem().mBookID) : getBookIdField(BookBrowserFragment.this);
                        String chapId = String.valueOf(getCurChapterItemId());
                        if (getBookRecord(BookBrowserFragment.this) != null) {
                            getBookRecord(BookBrowserFragment.this).startTiming();
                        }
                        getReadDuration(BookBrowserFragment.this).setBookId(bookId).appendChapter(chapId).setBookSrc(bookProvider.getBookItem().mBookSrc);
                        getReadDuration(BookBrowserFragment.this).start();
                        ttsController.setPlayByChangeTwsToTts(false);
                        break;
                    // Pause and Stop are handled alike: book record timing stops and the duration
                    // tracker pauses.
                    case Pause:
                    case Stop:
                        if (getBookRecord(BookBrowserFragment.this) != null) {
                            getBookRecord(BookBrowserFragment.this).stopTiming();
                        }
                        getReadDuration(BookBrowserFragment.this).pause();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void setTtsSource(String src) {
                // With no tracker the source is dropped; setTtsMode below does the same for the
                // mode.
                if (getReadDuration(BookBrowserFragment.this) != null) {
                    getReadDuration(BookBrowserFragment.this).setTtsSource(src);
                }

            }

            @Override
            public void setTtsMode(int mode) {
                if (getReadDuration(BookBrowserFragment.this) != null) {
                    getReadDuration(BookBrowserFragment.this).setTtsMode(ChannelConstants.modeName(mode));
                }
            }
        });
    }

}
