/*
 * Shows a bottom panel with five sliders for line spacing, paragraph spacing, top, bottom and
 * left/right padding of the reading style named by the attached summary. The setXxxDistance
 * methods load values into the sliders, and each user drag goes through adjust into the style's
 * layout and reader config. A gate flag must be set before drags take effect. A pending-save flag
 * decides whether the values are copied into the user store when the close animation runs. Sliders
 * hold integers, with spacing in tenths and padding in hundredths of the stored float values.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.core.CustomSummary;
import app.core.NotchScreenConfig;
import app.core.LayoutConfig;
import app.core.ReaderStyle;
import app.core.ThemeColors;
import app.core.ThemeSettings;

public class WindowReadCustomDistance extends WindowBase implements ListenerSeek {

    public WindowReadCustomDistance(Context context) {
        super(context);
    }

    public WindowReadCustomDistance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadCustomDistance(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListenerSeek seekListener;

    public void setListenerSeek(ListenerSeek seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * Only forwards to the outside listener, if one is set; the local slider state is not touched
     * here.
     */
    @Override
    public void onSeek(View v, int max, int cur) {
        if (seekListener != null) {
            seekListener.onSeek(v, max, cur);
        }

    }

    public ViewGroup rootView;
    public View dividerView;

    public TextView tvLine;
    public TextView tvDuan;
    public TextView tvUp;
    public TextView tvBottom;
    public TextView tvLR;

    public TextView resetText;
    public TextView titleText;
    public ImageView closeIcon;

    public Line_SeekBar mLineLine_SeekBar;
    public Line_SeekBar mDuanLine_SeekBar;
    public Line_SeekBar mUpLine_SeekBar;
    public Line_SeekBar mBottomLine_SeekBar;
    public Line_SeekBar mLRLine_SeekBar;

    /**
     * Slider-unit copies of the five values: the two spacings are tenths of the stored value and
     * the three paddings are hundredths, so a stored line space of 1.2 is held as 12.
     */
    public float lineSpace;
    public float sectSpace;
    public float paddingTop;
    public float paddingBottom;
    public float paddingLeftRight;
    /**
     * While false, adjust returns at once, so slider changes are neither applied to the style nor
     * forwarded.
     */
    public boolean inited = false;
    /**
     * When true, onCloseAnimation writes the five values into the user store.
     */
    public boolean pendingSave = false;
    public Runnable resetCallback;
    public CustomSummary summary;

    public ScrollView scrollContainer;


    /**
     * Dereferences summary, so setCustomSummary must have been called before build reaches this
     * check.
     */
    private boolean isCustomStyle() {
        return ConfigMgr.getInstance().getReadConfig().mUseStyle.equals(summary.styleName);
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    /**
     * Applies the shared track, thumb and background look; setReadTheme uses it for all five
     * sliders.
     */
    private void initSeekBar(Line_SeekBar mLineLine_SeekBar) {
        mLineLine_SeekBar.setSplitTrack(false);
        mLineLine_SeekBar.setNeedDrawBG(true);
        mLineLine_SeekBar.setMaxHeight(Util.dipToPixel2(16));
        mLineLine_SeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.read_seek_bar_progress_drawable));
        mLineLine_SeekBar.setThumb(ThemeColors.buildVipThumb(mLineLine_SeekBar.getContext(), false, Util.dipToPixel2(16)));
        mLineLine_SeekBar.setBGColor(ThemeColors.getThemeBtnBgColor());
    }

    /**
     * setNeedBottomShow is called before super.build, and all views are looked up before
     * setReadTheme styles them.
     */
    @Override
    public void build(int style) {
        setNeedBottomShow(true);
        super.build(style);

        enableAnimation();

        mIsScreenPortrait = isScreenPortrait();
        rootView = (ViewGroup) mInflater.inflate(R.layout.pop_read_distance_custom, null);
        // Only the left and right sides take the notch padding (array slots 0 and 2); top and
        // bottom stay 0.
        rootView.setPadding(NotchScreenConfig.getPaddingArray()[0], 0, NotchScreenConfig.getPaddingArray()[2], 0);
        dividerView = rootView.findViewById(R.id.divide_0);

        mLineLine_SeekBar = (Line_SeekBar) rootView.findViewById(R.id.read_line);
        mDuanLine_SeekBar = (Line_SeekBar) rootView.findViewById(R.id.read_duan);
        mUpLine_SeekBar = (Line_SeekBar) rootView.findViewById(R.id.read_up);
        mBottomLine_SeekBar = (Line_SeekBar) rootView.findViewById(R.id.read_bottom);
        mLRLine_SeekBar = (Line_SeekBar) rootView.findViewById(R.id.read_lr);

        tvLine = (TextView) rootView.findViewById(R.id.tv_line);
        tvDuan = (TextView) rootView.findViewById(R.id.tv_duan);
        tvUp = (TextView) rootView.findViewById(R.id.tv_up);
        tvBottom = (TextView) rootView.findViewById(R.id.tv_bottom);
        tvLR = (TextView) rootView.findViewById(R.id.tv_lr);

        closeIcon = rootView.findViewById(R.id.iv_close);
        resetText = rootView.findViewById(R.id.tv_reset);
        titleText = rootView.findViewById(R.id.tv_title);

        scrollContainer = rootView.findViewById(R.id.slv_custom_distance);
        setReadTheme();

        addButtom(rootView);

        // In landscape the scroll area is capped at 130dp so the panel does not fill the shorter
        // screen.
        if (!mIsScreenPortrait) {
            scrollContainer.getLayoutParams().height = Util.dipToPixel2(130);
        }

        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        resetText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeSettings userStore = ConfigMgr.getInstance().getConfig_UserStore();
                // Only the stored top padding is checked; without it the button does nothing, and
                // build keeps the button disabled in that case.
                if (!userStore.hasPaddingTop()) {
                    return;
                }

                float storedTop = (userStore.paddingTop * 100.0F);
                float storedBottom = (userStore.paddingBottom * 100.0F);
                float storedLeft = (userStore.paddingLeft * 100.0F);

                // Rounding instead of truncating keeps float error from losing a step: 0.07F * 100
                // gives about 7.0000005 or 6.9999995, and rint yields 7 either way.
                int paddingTop = (int) Math.rint(storedTop);
                int paddingBottom = (int) Math.rint(storedBottom);
                int paddingLeftRight = (int) Math.rint(storedLeft);

                float storedLine = (userStore.lineSpace * 10.0F);
                float storedSect = (userStore.sectSpace * 10.0F);

                int lineSpace = (int) Math.rint(storedLine);
                int sectSpace = (int) Math.rint(storedSect);

                // The range max is the config maximum in the same unit, truncated by the cast; min
                // is 0 and the step is 1. These calls only move the sliders and fields; the style
                // itself is updated only if resetCallback does it.
                setLRDistance((int) (LayoutConfig.MAX_PADDING_LEFT_RIGHT * 100.0F), 0, 1, paddingLeftRight);
                setUpDistance((int) (LayoutConfig.MAX_PADDING_TOP_BOTTOM * 100.0F), 0, 1, paddingTop);
                setBottomDistance((int) (LayoutConfig.MAX_PADDING_TOP_BOTTOM * 100.0F), 0, 1, paddingBottom);
                setLineDistance((int) (ReaderStyle.fontScale * 10.0F), 0, 1, lineSpace);
                setDuanDistance((int) (ReaderStyle.scaleBase * 10.0F), 0, 1, sectSpace);
                if (resetCallback != null) {
                    resetCallback.run();
                }
                APP.showToast("设置成功");
            }
        });

        mLineLine_SeekBar.setListenerSeek(this);
        mDuanLine_SeekBar.setListenerSeek(this);
        mLRLine_SeekBar.setListenerSeek(this);
        mUpLine_SeekBar.setListenerSeek(this);
        mBottomLine_SeekBar.setListenerSeek(this);
        // If the user store has no padding yet and this style is the active one, saving is armed
        // in advance, so closing the panel fills the store even without a drag.
        if (ConfigMgr.getInstance().getConfig_UserStore().hasPaddingTop()) {
            resetText.setEnabled(true);
        } else {
            resetText.setEnabled(false);
            if (isCustomStyle()) {
                pendingSave = true;
            }
        }

    }

    public void setOnResetListener(Runnable runnable) {
        resetCallback = runnable;
    }

    public void setReadTheme() {
        ThemeColors.setBackground(rootView);
        ThemeColors.setImageDrawable(closeIcon);
        ThemeColors.setTextColor(titleText);

        ThemeColors.setTextColorWithAlpha(tvBottom, 1.0F);
        ThemeColors.setTextColorWithAlpha(tvLine, 1.0F);
        ThemeColors.setTextColorWithAlpha(tvDuan, 1.0F);
        ThemeColors.setTextColorWithAlpha(tvUp, 1.0F);
        ThemeColors.setTextColorWithAlpha(tvLR, 1.0F);
        dividerView.setBackgroundColor(ThemeColors.getThemeColorWithAlpha(0.1f));
        initSeekBar(mLineLine_SeekBar);
        initSeekBar(mDuanLine_SeekBar);
        initSeekBar(mUpLine_SeekBar);
        initSeekBar(mBottomLine_SeekBar);
        initSeekBar(mLRLine_SeekBar);
    }

    /**
     * The two Aliquot objects carry the step for the decrease and increase sides, -base and +base.
     * The field is set from cur so a later save or applyStyle sees the loaded value even if no
     * drag follows. The other four setters repeat this for their own slider and field.
     */
    public void setLRDistance(int maxSize, int min, int base, int cur) {
        paddingLeftRight = cur;
        Aliquot aliquot = new Aliquot(0, 0, 0);
        Aliquot aliquot2 = new Aliquot(0, 0, 0);
        aliquot.mAliquotValue = -base;
        aliquot2.mAliquotValue = base;
        mLRLine_SeekBar.initSeek(maxSize, min, cur, aliquot, aliquot2, false);
    }

    public void setUpDistance(int maxSize, int min, int base, int cur) {
        paddingTop = cur;
        Aliquot aliquot = new Aliquot(0, 0, 0);
        Aliquot aliquot2 = new Aliquot(0, 0, 0);
        aliquot.mAliquotValue = -base;
        aliquot2.mAliquotValue = base;
        mUpLine_SeekBar.initSeek(maxSize, min, cur, aliquot, aliquot2, false);
    }

    public void setBottomDistance(int maxSize, int min, int base, int cur) {
        paddingBottom = cur;
        Aliquot aliquot = new Aliquot(0, 0, 0);
        Aliquot aliquot2 = new Aliquot(0, 0, 0);
        aliquot.mAliquotValue = -base;
        aliquot2.mAliquotValue = base;
        mBottomLine_SeekBar.initSeek(maxSize, min, cur, aliquot, aliquot2, false);

    }

    public void setLineDistance(int maxSize, int min, int base, int cur) {
        lineSpace = cur;
        Aliquot aliquot = new Aliquot(0, 0, 0);
        Aliquot aliquot2 = new Aliquot(0, 0, 0);
        aliquot.mAliquotValue = -base;
        aliquot2.mAliquotValue = base;
        mLineLine_SeekBar.initSeek(maxSize, min, cur, aliquot, aliquot2, false);
    }

    public void setDuanDistance(int maxSize, int min, int base, int cur) {
        sectSpace = cur;
        Aliquot aliquot = new Aliquot(0, 0, 0);
        Aliquot aliquot2 = new Aliquot(0, 0, 0);
        aliquot.mAliquotValue = -base;
        aliquot2.mAliquotValue = base;
        mDuanLine_SeekBar.initSeek(maxSize, min, cur, aliquot, aliquot2, false);
    }

    /**
     * Reads each value back from the slider itself, not from the cur argument, and picks the field
     * by which slider fired. pendingSave is armed only when an outside listener exists, so with no
     * listener the change reaches the style but is not saved on close.
     */
    @Override
    public void adjust(View v, int max, int cur) {
        if (!inited) {
            return;
        }
        if (v == mLineLine_SeekBar) {
            lineSpace = mLineLine_SeekBar.getSeekCurrProgress();
        } else if (v == mDuanLine_SeekBar) {
            sectSpace = mDuanLine_SeekBar.getSeekCurrProgress();
        } else if (v == mUpLine_SeekBar) {
            paddingTop = mUpLine_SeekBar.getSeekCurrProgress();
        } else if (v == mBottomLine_SeekBar) {
            paddingBottom = mBottomLine_SeekBar.getSeekCurrProgress();
        } else if (v == mLRLine_SeekBar) {
            paddingLeftRight = mLRLine_SeekBar.getSeekCurrProgress();
        }

        applyStyle();
        if (this.seekListener != null) {
            seekListener.adjust(v, max, cur);
            pendingSave = true;
        }
    }

    /**
     * Converts slider units back to floats: a paddingTop of 5 is stored as 0.05, and a lineSpace
     * of 12 as 1.2.
     */
    private void saveUserStore() {
        ThemeSettings userStore = ConfigMgr.getInstance().getConfig_UserStore();

        userStore.setLineSpace(lineSpace / 10f);
        userStore.setSectSapce(sectSpace / 10f);
        userStore.setPaddingTop(paddingTop / 100f);
        userStore.setPaddingBottom(paddingBottom / 100f);
        userStore.setPaddingLeft(paddingLeftRight / 100f);

    }

    public void setCustomSummary(CustomSummary summary) {
        this.summary = summary;
    }

    public CustomSummary getCustomSummary() {
        return summary;
    }

    /**
     * Needs summary to be set. It writes the current values into the layout config and reader
     * style of that style name on every adjustment.
     */
    private void applyStyle() {
        LayoutConfig config = LayoutConfig.obtain(summary.styleName, 0);
        ReaderStyle style = ReaderStyle.loadStyle(summary.styleName);

        config.setPaddingLeftRight(paddingLeftRight / 100f);
        config.setPaddingTop(paddingTop / 100f);
        config.setPaddingBottom(paddingBottom / 100f);
        style.setLineSpace(lineSpace / 10f);
        style.setSectSpace(sectSpace / 10f);
    }

    /**
     * Saving runs before the base close handling.
     */
    @Override
    public void onCloseAnimation() {
        if (pendingSave) {
            saveUserStore();
        }
        super.onCloseAnimation();
    }

}
