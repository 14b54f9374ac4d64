/*
 * Builds and drives the read-aloud control panel: a bottom area with a speed bar, timer,
 * voice-mode buttons, supplier label and exit, plus a title bar with back, play-status view,
 * download and buy buttons. The caller first stores settings through init and the setIsListenRead,
 * setIsRelation and setIsAIRead setters, because build reads them once to pick initial values and
 * which mode buttons to show. Every tap and speed change is forwarded to the single TwsListener,
 * and nothing is sent while it is null. Later calls such as setSpeed, setTimeout, setCheckText and
 * the visibility setters change views that build creates, so they need build to have run first.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageStyleView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.voice.util.TimeUtils;

import app.core.NotchScreenConfig;
import app.core.AppStateUtil;
import app.core.ExposureTracker;
import app.core.PlayManager;
import app.core.PluginInfo;
import app.core.ThemeColors;
import app.core.TwsListener;

public class WindowReadTTS extends WindowBase {
    /**
     * Passed to the speed bar's init in build and changed later only through setSpeed, so init
     * must set it before build for the bar to start at the stored speed.
     */
    public int mSpeed;
    /**
     * These three mode flags are read only in build (through hasAnyReadMode) to choose which mode
     * buttons appear. Changing them after build has no visible effect until the window is built
     * again.
     */
    public boolean mAIReadIsOpen;
    public boolean mIsListenRead;
    public boolean mIsRelation;
    /**
     * Values above 0 make build show the supplier label. Only 1 and 3 map to a resource string, so
     * any other positive value shows an empty label.
     */
    public int mSupplierType;
    /** Set by the reader before the window is shown (as on AbsGestureWindow). */
    public boolean noPaddingBottom;
    public Line_SeekBar mSpeedSeekBar;
    public LinearLayout mTimeoutLayout, mExitLayout;
    public ImageView mTimeoutIcon, mExitIcon;
    public TextView mTimeoutText, mExitText;
    public TextView mSupplierText;
    public ImageStyleView mMachineVoiceView;
    public View mMachineVoiceDivider;
    public TextView mMachineModeText;
    public TextView mDownloadMachineVoiceText;
    public LinearLayout mMachineModeLayout;
    public TextView mMoreVoiceText;
    public ImageView mListenRecommendIcon;
    public LinearLayout mRealPersonModeLayout;
    public ImageStyleView mRealPersonRead;
    public LinearLayout mMachineVoiceLayout;
    public TextView mRealPersonModeText;
    public ImageStyleView mAIRead;
    public RelativeLayout mPlayTrendsLayout;
    public ImageView mBackView;
    public PlayTrendsView mPlayTrendsView;
    public LinearLayout mDownloadTingBookLayout;
    public ImageView mDownloadTingBookIcon;
    public TextView mDownloadTingBookText;
    public LinearLayout mBuyLayout;
    public ImageView mBuyTingBookIcon;
    public TextView mBuyTingBookText;
    public TextView mDiscountText;
    /**
     * Receives every user action from this window. While it is null, taps and speed changes are
     * dropped without any effect.
     */
    public TwsListener mTwsListener;

    /**
     * One listener serves all clickable views and picks the action by comparing view identity. A
     * rapid repeat tap is rejected first, before the null-listener check.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppStateUtil.isFastClick()) {
                return;
            }

            if (mTwsListener == null) return;

            if (v == mDownloadMachineVoiceText) {
                mTwsListener.onDownloadMachineVoice();
            } else if (v == mMachineVoiceView) {
                mTwsListener.onMachineVoice();
            } else if (v == mRealPersonRead) {
                // The real-person button sends 1 when listen-read is on and 0 otherwise, while the
                // AI button always sends 2. For example, with mIsListenRead false a tap here calls
                // onChangeVoiceType(0).
                mTwsListener.onChangeVoiceType(mIsListenRead ? 1 : 0);
            } else if (v == mExitLayout) {
                mTwsListener.onExit();
            } else if (v == mTimeoutLayout) {
                mTwsListener.onTimingClick();
                // Only the timer tap also records an analytics event, and it does so after the
                // listener has been told.
                BEvent.event("TTS_timing");
            } else if (v == mMoreVoiceText) {
                mTwsListener.onMoreVoice();
            } else if (v == mBackView) {
                mTwsListener.back();
            } else if (v == mDownloadTingBookText) {
                mTwsListener.onDownloadTingBook();
            } else if (v == mBuyTingBookText) {
                mTwsListener.onBuyTingBook();
            } else if (v == mAIRead) {
                //点击 AI 朗读按钮
                mTwsListener.onChangeVoiceType(2);
            }
        }
    };

    /**
     * Forwards the bar's progress value unchanged as the new speed on each seek callback.
     */
    public ListenerSeek seekListener = new ListenerSeek() {

        @Override
        public void onSeek(View v, int progress, int max) {
            if (mTwsListener != null) {
                mTwsListener.onSpeedChange(progress);
            }
        }

        @Override
        public void adjust(View v, int progress, int max) {

        }
    };

    public WindowReadTTS(Context context) {
        super(context);
    }

    public WindowReadTTS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadTTS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isNeedShadow() {
        return false;
    }


    @Override
    public void build(int styleType) {
        setNeedBottomShow(true);
        super.build(styleType);
        enableAnimation();
        ViewGroup mainContent = (ViewGroup) mInflater.inflate(R.layout.pop_read_tws, null);
        // Only the left and right notch insets (array indices 0 and 2) are applied, so the content
        // stays clear of a notch at the sides while top and bottom padding stay zero.
        mainContent.setPadding(NotchScreenConfig.getPaddingArray()[0], 0, NotchScreenConfig.getPaddingArray()[2], 0);

        mSpeedSeekBar = (Line_SeekBar) mainContent.findViewById(R.id.tws_speed);

        mTimeoutLayout = (LinearLayout) mainContent.findViewById(R.id.ll_timeout);
        mTimeoutIcon = (ImageView) mainContent.findViewById(R.id.tws_timeout_icon);
        mTimeoutText = (TextView) mainContent.findViewById(R.id.tws_timeout_str);

        mMachineModeLayout = (LinearLayout) mainContent.findViewById(R.id.ll_tws_model_machine);
        mMachineVoiceLayout = (LinearLayout) mainContent.findViewById(R.id.ll_tws_machine_voice);
        mMoreVoiceText = (TextView) mainContent.findViewById(R.id.tws_more_voice);
        mMachineVoiceView = (ImageStyleView) mainContent.findViewById(R.id.tws_machine_voice);
        mMachineModeText = (TextView) mainContent.findViewById(R.id.tws_mode_machine_text);
        mMachineVoiceDivider = mainContent.findViewById(R.id.tws_machine_voice_divider);
        mDownloadMachineVoiceText = (TextView) mainContent.findViewById(R.id.tws_download_machine_voice);
        mRealPersonModeLayout = (LinearLayout) mainContent.findViewById(R.id.ll_tws_mode_real_person);
        mRealPersonModeText = (TextView) mainContent.findViewById(R.id.tws_mode_real_person_text);
        mRealPersonRead = (ImageStyleView) mainContent.findViewById(R.id.tws_real_person_read);
        mAIRead = (ImageStyleView) mainContent.findViewById(R.id.tws_ai_read);

        mExitLayout = (LinearLayout) mainContent.findViewById(R.id.tws_exit);
        mExitIcon = (ImageView) mainContent.findViewById(R.id.iv_tws_exit);
        mExitText = (TextView) mainContent.findViewById(R.id.tv_tws_exit);
        mSupplierText = (TextView) mainContent.findViewById(R.id.supplier);

        // Shown first, but the hasAnyReadMode check below may hide it again when no read mode is
        // enabled.
        mRealPersonModeLayout.setVisibility(View.VISIBLE);

        // The label's default visibility comes from the layout. changeVoiceUI later toggles it
        // with the selected voice type.
        if (mSupplierType > 0) {
            mSupplierText.setVisibility(View.VISIBLE);
            mSupplierText.setText(getSupplierName());
        }

        mListenRecommendIcon = (ImageView) mainContent.findViewById(R.id.iv_listen_recommend);

        // End markers for the speed bar, sharing size 14 and one colour. Their aliquot values of
        // -1 and 1 are set just after construction.
        Aliquot start = new Aliquot("", 0, 1, 14, getResources().getColor(
                R.color.color_A5FCFCFC
        ));
        Aliquot end = new Aliquot("", 0,
                0, 14, getResources().getColor(
                R.color.color_A5FCFCFC
        ));

        start.mAliquotValue = -1;
        end.mAliquotValue = 1;

        // mSpeed is read at this point, which is why init has to come before build.
        mSpeedSeekBar.init(100, 1, mSpeed, start, end, false);
        Drawable line_seekbar_progress_drawable = getResources().getDrawable(R.drawable.read_seek_bar_progress_drawable);
        mSpeedSeekBar.setProgressDrawable(line_seekbar_progress_drawable);
        mSpeedSeekBar.setThumb(ThemeColors.createThumbDrawable(mSpeedSeekBar.getContext(), false, Util.dipToPixel2(24)));
        mSpeedSeekBar.setSplitTrack(false);
        mSpeedSeekBar.setNeedDrawBG(true);
        mSpeedSeekBar.setMaxHeight(Util.dipToPixel2(24));
        mSpeedSeekBar.setLeftText("慢");
        mSpeedSeekBar.setRightText("快");

        // Example: listen-read false, relation true and AI false keep the mode row and divider,
        // hide the AI button and show the real-person button. With all three flags false, the
        // whole row and its divider are removed.
        if (hasAnyReadMode()) {
            mRealPersonModeLayout.setVisibility(View.VISIBLE);
            mMachineVoiceDivider.setVisibility(View.VISIBLE);
            if (mAIReadIsOpen) {
                mAIRead.setVisibility(View.VISIBLE);
            } else {
                mAIRead.setVisibility(View.GONE);
            }

            if (mIsListenRead || mIsRelation) {
                mRealPersonRead.setVisibility(View.VISIBLE);
            } else {
                mRealPersonRead.setVisibility(View.GONE);
            }
        } else {
            mRealPersonModeLayout.setVisibility(View.GONE);
            mMachineVoiceDivider.setVisibility(View.GONE);
        }

        // The header is inflated separately and later added as the title bar. Its back button
        // starts hidden until setBackButtonVisible(true) is called.
        ViewGroup titleContent = (ViewGroup) mInflater.inflate(R.layout.read_tws_menu_head, null);
        mBackView = (ImageView) titleContent.findViewById(R.id.back);
        mBackView.setVisibility(View.GONE);
        mPlayTrendsLayout = (RelativeLayout) titleContent.findViewById(R.id.rl_play_trends_view);
        mPlayTrendsView = (PlayTrendsView) titleContent.findViewById(R.id.tws_play_view);
        setupPlayView();


        mDownloadTingBookLayout = (LinearLayout) titleContent.findViewById(R.id.lly_tws_download_ting_book);
        mDownloadTingBookIcon = (ImageView) titleContent.findViewById(R.id.iv_tws_download_ting_book);
        mDownloadTingBookText = (TextView) titleContent.findViewById(R.id.tws_download_ting_book);

        mBuyLayout = (LinearLayout) titleContent.findViewById(R.id.lly_buy);
        mBuyTingBookIcon = (ImageView) titleContent.findViewById(R.id.iv_tws_buy_ting_book);
        mBuyTingBookText = (TextView) titleContent.findViewById(R.id.tws_buy_ting_book);
        mDiscountText = (TextView) titleContent.findViewById(R.id.tws_discount);

        // Each header control gets its own theme background drawable built from the same theme
        // background colour.
        mBackView.setBackground(ThemeColors.createBgDrawable(ThemeColors.getThemeBgColor()));
        mPlayTrendsView.setColorFilter(ThemeColors.getThemeColor());
        mPlayTrendsLayout.setBackground(ThemeColors.createBgDrawable(ThemeColors.getThemeBgColor()));

        mDownloadTingBookLayout.setBackground(ThemeColors.createBgDrawable(ThemeColors.getThemeBgColor()));
        mBuyLayout.setBackground(ThemeColors.createBgDrawable(ThemeColors.getThemeBgColor()));

        ThemeColors.setImageDrawable(mBackView);
        ThemeColors.setImageDrawable(mDownloadTingBookIcon);
        ThemeColors.setImageDrawable(mBuyTingBookIcon);

        ThemeColors.setTextColor(mDownloadTingBookText);
        ThemeColors.setTextColor(mBuyTingBookText);

        addTitleBar(titleContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The main panel goes into the bottom area, and the header was added to the title bar on
        // the line above.
        addButtom(mainContent);

        // Chooses between the machine-voice controls and the download prompt, depending on whether
        // the speech plugin is installed.
        checkPluginInstall();

        // Uses the timeout stored by init, so the timer label is correct on first display.
        updateTimeoutText();
        // Every clickable control shares mOnClickListener, while the speed bar reports through
        // seekListener.
        mMoreVoiceText.setOnClickListener(mOnClickListener);
        mExitLayout.setOnClickListener(mOnClickListener);
        mRealPersonRead.setOnClickListener(mOnClickListener);
        mDownloadMachineVoiceText.setOnClickListener(mOnClickListener);
        mSpeedSeekBar.setListenerSeek(seekListener);
        mTimeoutLayout.setOnClickListener(mOnClickListener);
        mMachineVoiceView.setOnClickListener(mOnClickListener);
        mBackView.setOnClickListener(mOnClickListener);
        mDownloadTingBookText.setOnClickListener(mOnClickListener);
        mBuyTingBookText.setOnClickListener(mOnClickListener);
        mAIRead.setOnClickListener(mOnClickListener);
        Resources res = getContext().getResources();
        android.graphics.drawable.Drawable arrow = res.getDrawable(R.drawable.ic_read_menu_arrow);
        // Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with the drawable's existing bounds.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        Drawable themeArrow = ThemeColors.tintDrawable(arrow);
        mMoreVoiceText.setCompoundDrawables(null, null, themeArrow, null);
        mMoreVoiceText.setCompoundDrawablePadding(Util.dipToPixel2(2));

        ThemeColors.setBackground(mainContent);
        ThemeColors.setImageDrawable(mTimeoutIcon);
        ThemeColors.setTextColor(mTimeoutText);
        // Mode captions use 65% alpha and the supplier label 35%, which makes them dimmer than the
        // fully themed texts.
        ThemeColors.setTextColorAlpha(mMachineModeText, 0.65F);
        ThemeColors.setTextColor(mDownloadMachineVoiceText);
        ThemeColors.setTextColor(mMoreVoiceText);
        ThemeColors.setTextColorAlpha(mRealPersonModeText, 0.65F);
        ThemeColors.setImageDrawable(mExitIcon);
        ThemeColors.setTextColor(mExitText);
        ThemeColors.setTextColorAlpha(mSupplierText, 0.35F);

        // The three voice-mode buttons share one style and differ only in their label.
        setupStyleButton(mMachineVoiceView, getResources().getString(
                R.string.tws_menu_voice_man
        ));
        setupStyleButton(mRealPersonRead, getResources().getString(
                R.string.tws_menu_voice_real_person_read
        ));
        setupStyleButton(mAIRead, getResources().getString(
                R.string.tws_menu_voice_ai_read
        ));

        View line = mainContent.findViewById(R.id.line);
        line.setBackgroundColor(ThemeColors.getDividerColor(0.1F));
        // The second divider is found by an id from another package's R class, and it must exist
        // in this layout or the call below fails.
        View line2 = mainContent.findViewById(com.torbedor.ad.R.id.line1);
        line2.setBackgroundColor(ThemeColors.getDividerColor(0.1F));
    }

    /**
     * Needs build to have run, because mBackView is created there.
     */
    public void setBackButtonVisible(boolean show) {
        mBackView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the whole buy group in the title bar, and also needs build first.
     */
    public void isShowBuyButton(boolean isVisible) {
        mBuyLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setDiscountDesc(String desc) {

    }

    /**
     * The tag places an empty object under the jump-activity key. The view's first appearance
     * reveals its container and may show a one-time tip. Exposure tracking started here is stopped
     * in onCloseAnimation.
     */
    private void setupPlayView() {
        mPlayTrendsView.setTag(com.vellelor.iReaderFree.R.id.playentryview_jump_activity, new Object());
        mPlayTrendsView.setApplyTheme(false);
        // Example: a cover radius of 19 dp converted to pixels, minus one pixel.
        mPlayTrendsView.setmMaxCoverRadius(Util.dipToPixel(getResources(), 17 + 2) - 1);
        mPlayTrendsView.setEventListener(new PlayTrendsView.IEventListener() {
            @Override
            public void onClick() {
                // Play-view taps use Util's quick-click guard, not the AppStateUtil check used by
                // the other buttons.
                if (Util.inQuickClick()) {
                    return;
                }
                if (mTwsListener != null) {
                    mTwsListener.onPlayViewClick();
                }
            }

            @Override
            public void onFirstVisible() {
                mPlayTrendsLayout.setVisibility(View.VISIBLE);
                showTipPopWindow();
            }
        });

        ExposureTracker.startTracking(mPlayTrendsView);
    }

    /**
     * Pushes the title bar content below the status bar by the given height.
     */
    public void setBarPadding(int statubarHeight) {
        mTitleBarLayout.setPadding(0, statubarHeight, 0, 0);
    }

    /**
     * Gives each mode button style type 4 and the theme button colour, at half alpha in night mode
     * and full alpha otherwise, followed by the shared style theme.
     */
    private void setupStyleButton(ImageStyleView imageButton, String text) {
        imageButton.setText(text);
        imageButton.setType(4);
        boolean isNight = ConfigMgr.getInstance().getReadConfig()
                .isNightMode();
        imageButton.setColor(ThemeColors.applyAlpha(ThemeColors.getThemeBtnBgColor(), (
                isNight ? 0.5f : 1.0f)));
        imageButton.setBorderPadding(Util.dipToPixel2(3));
        ThemeColors.applyStyleViewTheme(imageButton, 1.0f);
    }

    /**
     * True when at least one of listen-read, relation or AI read is enabled.
     */
    private boolean hasAnyReadMode() {
        return mIsListenRead || mIsRelation || mAIReadIsOpen;
    }

    /**
     * The change is posted to the application handler, so it runs later on that handler's thread
     * rather than inside build. Installed shows the voice list and "more voices" and hides the
     * download prompt; not installed does the reverse.
     */
    private void applyModeVisibility(final boolean isInstalled) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isInstalled) {
                    mMachineVoiceLayout.setVisibility(View.VISIBLE);
                    mMoreVoiceText.setVisibility(View.VISIBLE);
                    mDownloadMachineVoiceText.setVisibility(View.GONE);
                } else {
                    mMachineVoiceLayout.setVisibility(View.GONE);
                    mMoreVoiceText.setVisibility(View.GONE);
                    mDownloadMachineVoiceText.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Ignored while another animation runs. Otherwise the title bar slides in from the top before
     * the base class runs its own enter animation.
     */
    @Override
    public void onEnterAnimation() {
        if (animing)
            return;

        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        mTitleBarLayout.startAnimation(inAnimation);

        super.onEnterAnimation();
    }

    /**
     * Exposure tracking stops on both paths. With the title bar hidden, the play container is
     * hidden at once and the base closes. With the bar visible, it slides out and the container is
     * hidden only when that animation ends.
     */
    @Override
    public void onCloseAnimation() {
        if (animing)
            return;
        if (mTitleBarLayout.getVisibility() != View.VISIBLE) {
            ExposureTracker.stopTracking(mPlayTrendsView);
            mPlayTrendsLayout.setVisibility(View.GONE);
            super.onCloseAnimation();
            return;
        }
        ExposureTracker.stopTracking(mPlayTrendsView);
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        mTitleBarLayout.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mPlayTrendsLayout != null) {
                    mPlayTrendsLayout.setVisibility(View.GONE);
                }
            }
        });
        super.onCloseAnimation();
    }


    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    /**
     * This visibility decides which branch onCloseAnimation takes.
     */
    public void setTitleBarVisible(boolean visible) {
        if (visible) {
            mTitleBarLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleBarLayout.setVisibility(View.GONE);
        }
    }

    // 更新定时器显示
    private void updateTimeoutText() {
        // Zero or a negative value shows the default timing label. A positive value is formatted
        // by TimeUtils as a media-style time string.
        if (mTimeoutString <= 0) {
            mTimeoutText.setText(getResources().getString(
                    R.string.menu_window_tws_timing
            ));
        } else {
            mTimeoutText.setText(TimeUtils.timeToMediaString(mTimeoutString));
        }
    }

    /**
     * Only supplier types 1 and 3 have a name, and every other value returns an empty string.
     */
    private String getSupplierName() {
        String textStr = "";
        switch (mSupplierType) {
            case 1:
                textStr = getResources().getString(
                        R.string.tts_baidu_support
                );
                break;
            case 3:
                textStr = getResources().getString(
                        R.string.tts_zijie_support
                );
                break;
        }
        return textStr;
    }

    /**
     * Keeps the field and the bar in step. Needs build first, because the bar is created there.
     */
    public void setSpeed(int speed) {
        mSpeed = speed;
        mSpeedSeekBar.setProgress(speed);
    }

    /**
     * Type 0 looks up the machine key in mVoices0, and any other type looks up the real-voice key
     * in mVoices1. The found index is taken modulo the display array's length, so index 5 with
     * three display names shows entry 2. It returns without changing the label if either display
     * array is null.
     */
    public void setTtsText(int type, String tts, String real) {
        int id = 0;
        if (type == 0) {
            id = indexOfVoice(tts, mVoices0);
        } else {
            id = indexOfVoice(real, mVoices1);
        }
        String[] showString0 = mShowString0;
        String[] showString1 = mShowString1;
        if (showString0 == null || showString1 == null) {
            return;
        }

        mMachineVoiceView.setText(type == 0 ? showString0[id % showString0.length] : showString1[id % showString1.length]);
    }

    /**
     * Updates the voice label first, then marks the selected mode button.
     */
    public void setCheckText(int ttsType, String ttsKey, String realKey, int changeType) {
        setTtsText(ttsType, ttsKey, realKey);
        changeVoiceUI(changeType);
    }

    /**
     * Type 3 selects the machine button and shows the supplier label. Type 2 selects AI read, and
     * every other value selects real-person read. Both non-machine cases hide the supplier label.
     */
    public void changeVoiceUI(int type) {
        boolean isTTSVoice = type == 3;
        if (isTTSVoice) {
            mMachineVoiceView.setIsSelect(true);
            mRealPersonRead.setIsSelect(false);
            mAIRead.setIsSelect(false);
            mSupplierText.setVisibility(View.VISIBLE);
        } else {
            mMachineVoiceView.setIsSelect(false);
            if (type == 2) {
                mAIRead.setIsSelect(true);
                mRealPersonRead.setIsSelect(false);
            } else {
                mAIRead.setIsSelect(false);
                mRealPersonRead.setIsSelect(true);
            }
            mSupplierText.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before build to affect which buttons appear.
     */
    public void setIsListenRead(boolean r) {
        this.mIsListenRead = r;
    }

    public void setIsRelation(boolean w) {
        this.mIsRelation = w;
    }

    public void setIsAIRead(boolean r) {
        mAIReadIsOpen = r;
    }

    public int mVoiceSelectd, mVoiceSelectd1;
    public String mVoice0;

    public String[] mVoices0;
    public String[] mVoices1;
    public String[] mShowString0;
    public String[] mShowString1;
    /**
     * Timer length, which setTimeout treats as milliseconds when it reports minutes. Zero or less
     * means no timer is set.
     */
    public long mTimeoutString;


    /**
     * The label always refreshes, but the event is sent only for a positive timeout with
     * needReport true. Minutes use integer division, so 90000 ms reports "1" and 1800000 ms
     * reports "30".
     */
    public void setTimeout(long timeout, boolean needReport) {
        mTimeoutString = timeout;
        updateTimeoutText();
        if (timeout > 0 && needReport) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("set", String.valueOf(timeout / 60 / 1000 ));
            BEvent.event("TTS_timing_select", map);
        }
    }

    public void setTwsListener(TwsListener twsListener) {
        this.mTwsListener = twsListener;
    }

    /**
     * Only stores values, and build or a later update applies them. The int timeout is widened
     * into the long field.
     */
    public void init(int speed, int timeoutString, String[] voices0, String[] showString0, String[] voices1, String[] showString1, int supplierType) {
        mSpeed = speed;
        mTimeoutString = timeoutString;
        mVoices0 = voices0;
        mVoices1 = voices1;
        mShowString0 = showString0;
        mShowString1 = showString1;
        mSupplierType = supplierType;
    }

    /**
     * True while any voice or display array is missing, in which case setTtsText makes no change
     * to the label.
     */
    public boolean unInit() {
        return mVoices0 == null || mVoices1 == null || mShowString0 == null || mShowString1 == null;
    }

    /**
     * Linear search that returns the first matching index. A null key, null array or missing key
     * all return 0, the same as a match on the first entry.
     */
    private int indexOfVoice(String key, String[] voices) {
        int j = key != null && voices != null ? voices.length : 0;
        int id = 0;
        for (int i = 0; i < j; i++) {
            if (voices[i].equals(key)) {
                id = i;
                break;
            }
        }

        return id;
    }

    /**
     * The result of this install check is passed to applyModeVisibility, which sets the mode views
     * asynchronously.
     */
    private void checkPluginInstall() {
        final PluginInfo pluginInfo = new PluginInfo("plugin_tts");
        applyModeVisibility(pluginInfo.isInstall(0.0, false));
    }


    /**
     * The null checks let this run before build without any effect. Afterwards it forces the
     * real-person row and divider to show, whatever the mode flags say.
     */
    public void showRealPersonVoice() {
        if (mRealPersonModeLayout != null) {
            mRealPersonModeLayout.setVisibility(View.VISIBLE);
        }
        if (mMachineVoiceDivider != null) {
            mMachineVoiceDivider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the tip only when listen-read is on, the saved flag is still false and the player
     * state is 3. The flag is saved as true at the end even if nothing was shown, so only the
     * first call can ever show the tip.
     */
    public void showTipPopWindow() {
        if (mIsListenRead && !SPHelper.getInstance().getBoolean("tws_show_same_audio_tip", false) && PlayManager.getInstance().getPlayState() == 3) {

            // Built on the application context. Being outside-touchable and focusable with a
            // transparent background lets a tap outside close the popup.
            final PopupWindow popupWindow = new PopupWindow(PluginRely.getAppContext());
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView textView = new TextView(PluginRely.getAppContext());
            textView.setText(getResources().getString(R.string.tws_enter_same_name_audio));
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(getResources().getDrawable(R.drawable.icon_tws_pop_window));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            textView.setLayoutParams(lp);

            popupWindow.setContentView(textView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

            if (mPlayTrendsLayout != null) {
                // Shown 50 ms later, anchored below the play container and offset by -2 dp
                // horizontally and 8 dp vertically, and only if the container still exists then.
                mPlayTrendsLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayTrendsLayout != null) {
                            popupWindow.showAsDropDown(mPlayTrendsLayout, Util.dipToPixel(getResources(), -2), Util.dipToPixel(getResources(), 8));
                        }
                    }
                }, 50);
            }
            popupWindow.update();
            // 5秒后自动关闭提示
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }, 5 * 1000);
        }

        // Saved so that later calls skip the tip entirely.
        SPHelper.getInstance().setBoolean("tws_show_same_audio_tip", true);
    }
}
