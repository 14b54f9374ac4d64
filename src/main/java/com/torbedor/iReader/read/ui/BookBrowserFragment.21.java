package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerAutoScroll;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;
import org.json.JSONObject;
import app.core.AdPageListener;
import app.core.AutoFlipStats;
import app.core.BehaviorStats;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookMarkManager;
import app.core.BookNotes;
import app.core.ChapterCache;
import app.core.ChapterEndAdBase;
import app.core.ChapterListCallback;
import app.core.ChapterPatchInfo;
import app.core.IdeaDao;
import app.core.PageTurnHelper;
import app.core.TtsController;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    /**
     * Looks up the buttonBrightness field of WindowManager.LayoutParams by reflection and caches
     * it in a static, so the lookup cost is paid only once per process.
     */
    public static class ButtonBrightnessHelper {
        public static Field buttonBrightnessField;

        /**
         * Returns true once the field has been found. A failed lookup caches nothing, so every
         * later call tries the reflection again and logs again.
         */
        public static boolean isBrightnessAvailable() {
            if (buttonBrightnessField != null) {
                return true;
            }
            try {
                Class<?> c = Class
                        .forName("android.view.WindowManager$LayoutParams");
                buttonBrightnessField = c.getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                LOG.e(e);
            } catch (NoSuchFieldException e) {
                LOG.e(e);
            }
            return false;
        }

        /**
         * Does nothing until isBrightnessAvailable has succeeded at least once. Reflection errors
         * are logged and swallowed, so the caller never learns whether the value was applied.
         */
        public static void setButtonBrightness(
                WindowManager.LayoutParams attrs,
                float value
        ) {
            if (buttonBrightnessField == null) {
                return;
            }
            try {
                buttonBrightnessField.setFloat(attrs, value);
            } catch (IllegalArgumentException e) {
                LOG.e(e);
            } catch (IllegalAccessException e) {
                LOG.e(e);
            }
        }
    }

    public ConfigChanger configChanger;
    public BookView bookView;
    public LayoutInflater layoutInflater;
    public LayoutCore layoutCore;

    public int lastChapterIndex2 = -1;
    public boolean isFontSwitching;
    public boolean isCancelled = false;

    public TtsController ttsController;

    public BookContext bookProvider;


    public boolean immersiveMode;
    public Searcher searcher;
    public GestureDetector gestureDetector;


    public String bookId;
    public String bookId2;
    public boolean audioShowing;
    public String bookDetailData;
    public String bookTitle;
    public AbsWindow bookmarkWindow;
    /**
     * 自动滚动弹窗
     */
    public AbsWindow autoScrollWindow;
    public Paint paint;
    public Activity_BookBrowser_TXT activity;
    public boolean isAIRead;
    public ChapterCache ideaManager;
    public PageTurnHelper pageTurnHelper;
    public boolean isLoading;
    public boolean isBrightnessAdjusting;
    public WindowCustomBackgroundTheme customThemeWindow;
    public AbsWindow currentWindow4;
    public int pageTurnMode;
    public int pageIndex;
    public ChapterPatchInfo bookStyleConfig = new ChapterPatchInfo();

    public boolean hasScrolled = false;
    public boolean isAdShowing = false;
    public boolean chapterLocked = false;


    public ArrayMap<String, String> extraParams = new ArrayMap<>();

    public static GestureDetector getGestureDetector(BookBrowserFragment fragment) {
        return fragment.gestureDetector;
    }

    public static boolean isAutoScrolling(BookBrowserFragment fragment) {
        return fragment.immersiveMode;
    }

    public static boolean checkBookRelation(BookBrowserFragment fragment) {
        return fragment.shouldShowBookRelation();
    }

    public static FragmentPresenter getPresenter6(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static boolean setAutoFlipping(BookBrowserFragment fragment, boolean audioShowing) {
        fragment.audioShowing = audioShowing;
        return audioShowing;
    }

    public static boolean drawChapterEndAd(BookBrowserFragment fragment, Canvas canvas, VideoDrawingCacheEntity videoDrawingCacheEntity) {
        return fragment.drawVideoAd(canvas, videoDrawingCacheEntity);
    }

    public static boolean isInterrupted(BookBrowserFragment fragment) {
        return fragment.hasScrolled;
    }

    public static boolean setAutoScrollRunning(BookBrowserFragment fragment, boolean immersiveMode) {
        fragment.immersiveMode = immersiveMode;
        return immersiveMode;
    }


    private void loadBookMarks() {
        BookMarkManager.getInstance().requestBookMarks(layoutCore, bookProvider.getBookItem().mID,
                new ChapterListCallback() {
                    @Override
                    public void onListLoaded(ArrayList arrayList) {

                        //获取已存储的书签列表，进行高亮展示
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Both are checked inside the posted task because they are read
                                // when it runs, not when it was queued.
                                if (getHighLighter(BookBrowserFragment.this) != null && bookProvider != null) {
                                    getHighLighter(BookBrowserFragment.this).setBookMarks(
                                            bookProvider.getBookMarkList());
                                    layoutCore.onRefreshPage(false);
                                }
                            }
                        });
                        // A null list counts as empty, so it leads to the same showBuyDialog path
                        // as an empty list or onError.
                        int size = (arrayList == null) ? 0 : arrayList.size();
                        if (layoutCore != null && bookProvider != null) {
                            if (size > 0) {
                                // Only the first element is used, and it must be a BookNotes or
                                // this cast throws.
                                setTextPageCache(BookBrowserFragment.this, (BookNotes) arrayList.get(0));
                                setGuideEnabled(BookBrowserFragment.this, false);
                                if (getHandler() != null) {
                                    getHandler().sendEmptyMessage(2006);
                                }
                            } else {
                                showBuyDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(int code) {
                        showBuyDialog();
                    }
                });
    }


    /*****
     * 添加锁屏超时提醒
     *****/
    private void scheduleRestReminder() {

        // Nothing is scheduled while isLoading is set.
        if (!isLoading) {
            // Any pending reminder is cleared first, so only one is ever queued and the countdown
            // restarts from now.
            getHandler().removeMessages(451);

            long time = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
            // mRestMindTime is in minutes, and zero or less turns the reminder off. For example,
            // 30 becomes 30 * 60 * 1000 = 1,800,000 ms. The arithmetic is done in long, so large
            // values do not overflow.
            if (time > 0) {
                // No reminder is queued while the TTS controller has a player. ttsController must
                // be non-null here.
                boolean isWaiting = ttsController.hasPlayer();
                if (!isWaiting) {
                    getHandler().sendEmptyMessageDelayed(451, time * 60 * 1000);
                }
            }
        }
    }


    /******
     * 添加书摘和划线
     ******/
    private void addIdea(String remark, String summary, boolean isUserType) {

        PercentIdeaBean idea = new PercentIdeaBean();
        idea.bookId = bookProvider.getBookItem().mID;
        idea.percent = layoutCore.getPageMaxPercentInChapter();
        // The layout index is zero-based and is stored one-based, so index 0 is saved as 1.
        idea.chapterId = layoutCore.getPageMaxChapterIndex() + 1;
        idea.positionS = layoutCore.getPageMinPosition();
        idea.positionE = layoutCore.getPageMaxPosition();
        idea.style = System.currentTimeMillis();
        // When the layout has no chapter name, the fallback uses the current chapter index, also
        // shifted to one-based.
        idea.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ?
                String.format(APP.getString(R.string.idea_from_chapter), bookProvider.getCurrChapIndex() + 1) :
                layoutCore.getChapterNameCur();
        idea.remark = remark;
        idea.noteType = isUserType ? 1 : 2;
        // The random UUID keeps two ideas at the same percent distinct, because the percent alone
        // is not unique.
        idea.unique = idea.percent + "_" + UUID.randomUUID().toString();
        idea.summary = summary;
        // Saved through ideaManager and the DAO before onIdeaAdded is called, so listeners see an
        // idea that is already stored.
        ideaManager.saveIdea(idea, false, null);
        IdeaDao.getInstance().insert(idea);
        ideaManager.onIdeaAdded(idea);
        layoutCore.onRefreshInfobar();
        showCircleGuide(isUserType);
    }


    private void startAutoScroll() {
        // Scrolling is paused while the window is open. It resumes in onClosed, and only for this
        // window's id.
        layoutCore.onSuspendAutoScroll();
        final WindowAutoScroll autoScroll = new WindowAutoScroll(getActivity().getApplicationContext());

        autoScrollWindow = autoScroll;
        chapterLocked = false;

        // The window's value runs the opposite way to the stored speed. 101 - x is its own
        // inverse, so a stored 30 shows as 71, and changeSpeed turns 71 back into 30.
        autoScroll.init(
                100,
                1,
                101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed
        );
        autoScroll.setListenerAutoScroll(new ListenerAutoScroll() {

            @Override
            public void changeScrollStatus(boolean mIsAutoScroll) {
                // Closing here fires onClosed, which resumes scrolling right after
                // onStopAutoScroll. The order of these calls decides the final state.
                layoutCore.onStopAutoScroll();
                chapterLocked = true;
                autoScroll.close();
                // A failing stats call is swallowed so that the presenter below is always told
                // that scrolling stopped.
                try {
                    BEvent.event("bkmu0802");

                    ArrayMap<String, String> map = new ArrayMap<>();

                    map.put("tg", String.valueOf(0));
                    map.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));

                    BEvent.event("bkmu08", map);
                } catch (Exception e) {
                }


                ((BookBrowserPresenter) presenterOf(BookBrowserFragment.this)).onAutoScrollStopped(getBookId());
            }

            @Override
            public void changeSpeed(int currentSpeed, int stage) {
                int speed = 101 - currentSpeed;
                layoutCore.onResumeAutoScroll();
                configChanger.autoScrollSpeedTo(speed);
                layoutCore.setConfigScrollSpeed(speed);

                // Only stages 1 and -1 are reported, as speed up and slow down. Any other stage
                // only changes the speed.
                if (stage == 1 || stage == -1) {
                    if (null != bookProvider && null != bookProvider.getBookItem()) {
                        BehaviorStats.trackClick(
                                "reading",
                                bookProvider.getBookItem().mName,
                                "" + bookProvider.getBookItem().mBookID,
                                stage == 1 ? "add" : "reduce",
                                stage == 1 ? "加速" : "减速",
                                "window",
                                "自动翻页弹窗",
                                null
                        );
                    }
                }

            }
        });
        autoScroll.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                if (autoScroll.getId() == windowId) {
                    layoutCore.onResumeAutoScroll();
                }
                setHighlightWindow(
                        BookBrowserFragment.this,
                        null
                );
            }
        });
        final SharedPreferences shared = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());

        autoScroll.setAutoScrollListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from preferences on every click, not captured once. 0 is
                // full-page mode and 1 is scroll mode.
                int currtFullScreen = shared.getInt("AutoScrollMode", 0);

                // Tapping the button of the mode already active does nothing, so each valid tap is
                // a real toggle.
                if (v.getId() == R.id.tv_scroll) {
                    if (currtFullScreen == 1) {
                        return;
                    }
                } else if (v.getId() == R.id.tv_full) {
                    if (currtFullScreen == 0) {
                        return;
                    }
                }
                layoutCore.onSuspendAutoScroll();
                currtFullScreen = currtFullScreen == 0 ? 1 : 0; //此时实现切换
                ArrayMap<String, String> map = new ArrayMap<>();
                // The stats value is inverted against the mode: mode 0 reports "2" and mode 1
                // reports "1".
                map.put("set", currtFullScreen == 0 ? "2" : "1");
                BEvent.event("autoflipMode", map);
                if (currtFullScreen == 0) {
                    AutoFlipStats.trackFullMode(
                            getBookId(),
                            getBookName()
                    );
                } else if (currtFullScreen == 1) {
                    AutoFlipStats.trackScrollMode(
                            getBookId(),
                            getBookName()
                    );
                }
                // The config, the layout core and the scroll effect are all updated before the
                // window is dismissed. Dismissing it resumes scrolling through onClosed.
                configChanger.autoScrollEffectTo(currtFullScreen);
                layoutCore.setConfigScrollMode(currtFullScreen);
                layoutCore.reloadScrollEffect();
                autoScroll.setAotoScrollText(currtFullScreen);
                mControl.dissmiss(autoScroll.getId());
            }
        });

        mControl.show(
                900000001,
                autoScroll
        );
        // The label is set after show, from the mode stored at open time.
        autoScroll.setAotoScrollText(shared.getInt("AutoScrollMode", 0));
    }

    private void onReadModeSelected(int mode, String type, String convert) {
        // Only mode 1 (TTS) and mode 3 (AI) are handled. Any other mode does nothing.
        if (mode == 1) {
            startTts();
            // Stats errors, including a null book item, are swallowed so that updateBookRelation
            // still runs.
            try {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("page_type", "reading");
                params.put("page_name", bookProvider.getBookItem().mName);
                params.put("page_key", bookId2);
                params.put("cli_res_type", "tts");
                params.put("cli_res_name", "机器朗读");
                params.put("block_type", "window");
                params.put("block_name", "阅读方式弹窗");
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("tts_type", type);
                jsonItem.put("pluginVersion", convert);
                params.put("ext", jsonItem.toString());
                BEvent.clickEvent(params, true, null);
            } catch (Throwable e) {
            }
            updateBookRelation(3);
        } else if (mode == 3) {
            if (isAIRead) {
                scrollAfterAd(getCurChapterItemId(), 1);
            }
            try {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("page_type", "reading");
                params.put("page_name", bookProvider.getBookItem().mName);
                params.put("page_key", bookId2);
                params.put("cli_res_type", "aireader");
                params.put("cli_res_name", "AI朗读");
                params.put("block_type", "window");
                params.put("block_name", "阅读方式弹窗");
                BEvent.clickEvent(params, true, null);
            } catch (Throwable e) {
            }
            updateBookRelation(2);
        }
    }

    private void restoreScreenTimeout() {

        // The rest reminder is rescheduled before the system timeout is read, so it still happens
        // if the settings read fails.
        scheduleRestReminder();
        try {

            // If the setting cannot be read, the error is logged. mScreenTimeOut keeps its old
            // value and restScreenOn is skipped.
            activity.mScreenTimeOut = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            activity.restScreenOn();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }


    public static boolean isAdShowing(BookBrowserFragment fragment) {
        return fragment.isAdShowing;
    }

    private void onChapterDownloaded(int msgWhat, int msgArg1, boolean msgArg2) {
        layoutCore.notifyDownLoadChapFinish(true);

    }

    private void refreshChapter(int msgWhat, int msgArg1) {
        turnSerializedChapter(msgWhat, msgArg1, false, null);
    }

    public static boolean setBrightnessAdjusting(BookBrowserFragment fragment, boolean isBrightnessAdjusting) {
        fragment.isBrightnessAdjusting = isBrightnessAdjusting;
        return isBrightnessAdjusting;
    }

    public static boolean setInterrupted(BookBrowserFragment fragment, boolean hasScrolled) {
        fragment.hasScrolled = hasScrolled;
        return hasScrolled;
    }

    public static void updateBookStatus(BookBrowserFragment fragment) {
        fragment.showSearchWindow();
    }

    private void setupBrightnessWindow(final WindowReadBright readBright) {

        readBright.isImmersive = isImmersiveMode();
        readBright.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
        boolean enableAutoBrightness;
        float brightness;

        // Night and day keep separate brightness and auto-brightness settings. Whichever pair
        // matches the current mode seeds the window.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            enableAutoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            enableAutoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        // Brightness is stored as a fraction, and the window works in whole percent. For example,
        // 0.45 shows as 45, and onChangeBright divides by 100 to get 0.45 back.
        readBright.init(
                100,
                10,
                (int) (brightness * 100),
                1,
                enableAutoBrightness
        );

        // Night mode in the general config is derived from the theme name prefix. The day theme is
        // recorded only when the read config is not in night mode.
        boolean currt = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(currt);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        readBright.setListenerBright(new ListenerBright() {

            @Override
            public void onSwitchNight(boolean mIsNight) {

                configChanger.enableNightMode(mIsNight, bookProvider.getNightModeParam());
                ArrayMap<String, String> map = new ArrayMap<>();

                map.put("tg", mIsNight ? "1" : "0");
                BEvent.event("bkmu0701", map);
            }

            @Override
            public void onSwitchSys(boolean mIsSys) {

                // Only the auto flag for the current mode changes. The other mode's setting is
                // left as it was.
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.enableNeightAutoBrightness(mIsSys);
                } else {
                    configChanger.enableAutoBrightness(mIsSys);
                }
                if (mIsSys) {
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
            public void onChangeBright(float process) {
                // Moving the slider by hand always turns auto-brightness off for the current mode.
                // The switch is then synced from the stored flag, not assumed.
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.neightBrightnessTo(process / 100f);
                    configChanger.enableNeightAutoBrightness(false);
                    readBright.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight);
                } else {
                    configChanger.brightnessTo(process / 100f);
                    configChanger.enableAutoBrightness(false);
                    readBright.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                }
                readBright.setEnableSysBright(false);
                setWaitingForReload(BookBrowserFragment.this, true);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", String.valueOf(process));
                BEvent.event("bkmu0702", map);
                getTextActivity(BookBrowserFragment.this).setBrightnessToConfig();

            }
        });
        readBright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", !ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "1" : "0");
                map.put("pos", "2");
                BEvent.event("mu05080101", map);

                // The stats and icon choice use the value before the toggle ("tg" is the new
                // state). The icon is then chosen from the config after the change.
                Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    readBright.setEyeProctectBg(R.drawable.menu_eyes_icon2, "#888bb900");
                } else {
                    readBright.setEyeProctectBg(R.drawable.menu_eyes_icon1, "#666666");
                }
            }
        });

        readBright.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mControl.dissmiss(readBright.getId());
                Intent i = new Intent(getActivity(), ActivitySettingProtectEyes.class);
                APP.startActivity(i);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                return false;
            }
        });
    }

    public static void callStartTts(BookBrowserFragment fragment) {
        fragment.startTts();
    }

    public static FragmentPresenter getPresenterAlt(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    /******
     * 添加章末Ad
     ******/
    private void addChapterEndAd(PageView pageView) {
        IAdView adView = ((ChapterEndAdBase) bookProvider).getReadChapterEndAd();
        // Nothing is shown when the provider has no chapter-end ad.
        if (adView == null) {
            return;
        }
        View v = (View) adView;
        ViewParent parent = v.getParent();
        // A wrapper that already has a parent of its own means the ad is attached somewhere, so it
        // is not added twice.
        if (parent != null) {

            if (parent.getParent() != null) {
                return;
            }
        }
        // Height is scaled to display width at a 608:1080 ratio. Multiplying before dividing keeps
        // integer precision. For example, a width of 720 gives 720 * 608 / 1080 = 405.
        int desireHeight = PluginRely.getDisplayWidth() * 608 / 1080;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, desireHeight);
        lp.gravity = Gravity.BOTTOM;
        if (parent == null) {
            // The first time, the ad gets a new container that is measured and laid out by hand
            // across the bottom desireHeight pixels of bookView. It has that size and position as
            // soon as it is added.
            FrameLayout container = new ContainerFrameLayout(getContext());
            container.addView(v, lp);
            container.measure(
                    View.MeasureSpec.makeMeasureSpec(bookView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(desireHeight, View.MeasureSpec.EXACTLY)
            );
            container.layout(
                    0,
                    bookView.getMeasuredHeight() - desireHeight,
                    (int) PluginRely.getDisplayWidth(),
                    bookView.getMeasuredHeight()
            );
            pageView.addView(container, lp);
        } else {
            // An existing container whose own parent has gone is re-added as is, instead of
            // wrapping the ad again.
            pageView.addView((View) parent, lp);
        }
        Bundle bundle = new Bundle();
        // The ad is told it is showing before the provider is asked to apply the ad height.
        bundle.putString("transact_command", "chapterAdShow");
        adView.transact(bundle, null);
        ((ChapterEndAdBase) bookProvider).requestChapterEndAdHeight(true);
    }

    private void setupSearchListener() {
        searcher.setListener(new Searcher.OnSearchListener() {

            // The window is looked up by id on every callback. Events are dropped while no search
            // window is showing or a different window holds that id.
            private WindowReadSearch getWindow() {
                AbsWindow w = mControl.getWindow(800000000);
                if (w instanceof WindowReadSearch) {
                    return (WindowReadSearch) w;
                }
                return null;
            }

            @Override
            public void onSearchStart() {
                WindowReadSearch w = getWindow();

                if (w != null) {
                    w.onSearchStart();
                }
            }

            @Override
            public void onSearchChange() {
                WindowReadSearch w = getWindow();

                if (w != null) {
                    w.onSearchChange();
                }
            }

            @Override
            public void onSearchComplete(boolean success, boolean startSearch) {
                WindowReadSearch w = getWindow();

                if (w != null) {
                    // A successful search calls onSearchEnd with startSearch. An unsuccessful one
                    // calls onSearchOK.
                    if (success) {
                        w.onSearchEnd(startSearch);
                    } else {
                        w.onSearchOK();
                    }
                }
            }
        });
    }

}
