/*
 * Builds and runs the reading screen's bottom menu. It has a progress bar with previous and next
 * chapter controls, a brightness panel, a font, spacing and background settings panel, a row of
 * menu items, a TTS button and a hint bubble counting chapters to a hot chapter. Callers first
 * load state through setMenus, setBook, setTeenagersMode, initWindowReadProgress, initBright and
 * setListenerFont, plus the listener setters. Then build inflates everything from that state, and
 * setReadJumpRemind hands over outside views and runs onChangeDivideStatus. User actions update
 * fields such as mFontSize, mCurProgress and mCurBrightProgress and go to the registered
 * listeners. Panel switches animate height and alpha through showLayout, and the read config in
 * ConfigMgr is read by most handlers and written by the theme and eye-protection handlers.
 */
package com.torbedor.iReader.ui.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.Line_SwitchCompat_Land;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageStyleView;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.NotchScreenConfig;
import app.core.BehaviorStats;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.CheckListener;
import app.core.CustomSummary;
import app.core.EventStats;
import app.core.FontManager;
import app.core.SeekChangeListener;
import app.core.SkinFontLoader;
import app.core.StringUtil;
import app.core.StyleListener;
import app.core.ThemeColors;
import app.core.ThemeInfo;

public class WindowReadMenu extends WindowBase
{

    /**
     * CHANGE_FONT is the message code mFontHandler uses for the delayed font-size notice.
     * CHANGE_STYLE and CHANGE_THEME are passed as the second argument of
     * StyleListener.onStyleChange to say whether a spacing style or a background theme was picked.
     */
    public static final int CHANGE_FONT = 3;
    public static final int CHANGE_STYLE = 2;
    public static final int CHANGE_THEME = 1;

    /**
     * Label of the built-in font. resolveFontDisplayName skips FontManager entries that carry this
     * label and adds one entry with it at the head of the list. getSettingFontName returns it when
     * no font family is configured.
     */
    public static final String DEFAULT_FONT_NAME = "系统默认";

    /**
     * Upper end of the progress bar in percent mode, so one step is 0.01% of the book. For
     * example, progress 2537 is looked up as fraction 0.2537 and shown as 25.37%.
     */
    public final int mPercentMax = 10000;

    public ListenerBright mBrightListener;
    public StyleListener mStyleListener;
    public SeekChangeListener mSeekChangeListener;
    public BookContext mBook;
    public ListenerSeekBtnClick mSeekBtnListener;
    /**
     * When true, the bar's unit is a page index from 0 to pageCount-1 and the text reads
     * "page/total". When false, the bar runs over 0..mPercentMax and the text shows a percentage.
     */
    public boolean mIsPaged;
    public boolean mIsNightMode;
    public TextView mPageProgressText;
    public TextView mNextChapText;
    public TextView mPreChapText;
    public TextView mFlipModeLabel;
    public TextView mMoreSettingText;
    public TextView mChapNameText;
    public int mFontSize;
    public int mMaxFontSize;
    public int mMinFontSize;
    public TextView mFontSizeText;
    public TextView mFontNameText;
    public ImageView mFontMinusButton;
    public ImageView mFontAddButton;
    public View mReadJumpView;
    public ImageView mReadJumpImage;
    /**
     * False while the core is still splitting the book into pages. While it is false in paged
     * mode, the drag handler leaves the page text alone and onChangeDivideStatus shows the
     * being-paged label instead.
     */
    public boolean mIsDividePageFinished = true;
    public View mJumpLayout;
    public LinearLayout mMenuItemLayout;
    public View mBottomView;
    public Line_SeekBar mJumpSeekBar;
    /**
     * Range handed to the progress bar. It is set by initWindowReadProgress or setProgress before
     * build, and onChangeDivideStatus refreshes it from the core.
     */
    public int mMaxValue;
    public int mMinValue;
    public int mBookId;
    public boolean mIsTeenagers;
    public boolean mIsNotCover;
    public WindowReadType mReadType;
    public Line_SwitchCompat_Land mAutoScrollSwitch;
    public ImageStyleView mLayoutCustomButton;

    /**
     * Creates the whole menu view tree. It must run after the setup calls, because it reads
     * mMenuItems, mBook, mIsTeenagers, the progress range and position, mCurBrightProgress,
     * mFontSize and mFontDisplayName, and it attaches mSeekBtnListener and mPreNextListener as
     * they are at that moment. The steps are ordered. Panels are inflated first, then the progress
     * bar is configured, then the item row and TTS container are added, then the hot-chapter hint
     * is created inside that container and placed. setReadTheme runs last because it colours views
     * made by every earlier step.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public void build(int direction)
    {
        super.build(direction);
        enableAnimation();
        mIsScreenPortrait = this.isScreenPortrait();
        ViewGroup bottomLayout = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_bottom, null);
        bottomLayout.setPadding(NotchScreenConfig.getLeftPadding(), 0, 0, 0);
        mBottomView = bottomLayout;
        // These are the three panels stacked in the bottom layout: the progress row, the
        // brightness panel and the setting panel. Each branch of mMenuItemClickListener sets one
        // of them to GONE and animates between the other two with showLayout.
        mJumpLayout = bottomLayout.findViewById(R.id.pop_adjust_jump3);
        mBrightLayout = bottomLayout.findViewById(R.id.ll_bright);
        mSettingLayout = (ViewGroup) bottomLayout.findViewById(R.id.ll_setting);
        // The landscape setting layout is chosen when the read config's screen direction is
        // non-zero and the book is not portrait-only. A null mBook also takes the landscape layout
        // when the direction is non-zero.
        if (ConfigMgr.getInstance().getReadConfig().mScreenDirection != 0 && (mBook == null || !mBook.isPortraitOnly()))
        {
            mSettingLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.pop_adjust_setting_land, null));
        } else
        {
            mSettingLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.pop_adjust_setting, null));
        }
        // Both init calls look up their views in bottomLayout. initFontView also builds the
        // background and spacing button rows that setReadTheme recolours at the end of build.
        initBrightView(bottomLayout);
        initFontView(bottomLayout);
        mJumpSeekBar = (Line_SeekBar) bottomLayout.findViewById(R.id.read_jump_group_id);
        mJumpSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.read_seek_bar_progress_drawable));
        mJumpSeekBar.setSplitTrack(false);
        mJumpSeekBar.setNeedDrawBG(true);
        // The two Aliquot objects carry -mMuilt and +mMuilt and are handed to initSeekParam below
        // as the bar's left and right ends. The brightness bar is set up the same way.
        Aliquot left = new Aliquot(0, 0, 1);
        Aliquot right = new Aliquot(0, 0, 0);
        left.mAliquotValue = -mMuilt;
        right.mAliquotValue = mMuilt;
        mDisableSeekBar = (SeekBar) bottomLayout.findViewById(R.id.disable_skbProgress);
        // Uses the range and position stored by initWindowReadProgress or setProgress. If neither
        // ran, mCurProgress is still -1 and the range is 0..0.
        mJumpSeekBar.initSeekParam(mMaxValue, mMinValue, mCurProgress, left, right, false);
        // A paged book with at most one page gets a disabled bar, since initWindowReadProgress
        // then leaves mMaxValue at 0. A page count of 0 also keeps the field default of 0.
        // onChangeDivideStatus re-enables the bar once paging is reported finished.
        if (mIsPaged && mMaxValue <= 0)
        {
            mJumpSeekBar.setEnabled(false);
        }
        // The overlay bar gets a transparent thumb and is disabled, so it shows a track without
        // taking drags. onChangeDivideStatus hides it once paging is finished.
        if (mDisableSeekBar != null)
        {
            mDisableSeekBar.setThumb(new ColorDrawable(0));
            mDisableSeekBar.setEnabled(false);
        }
        mJumpSeekBar.setListenerSeek(mJumpSeekListener);
        mJumpSeekBar.setListenerBtnSeek(mSeekBtnListener);
        mNextChapText = (TextView) bottomLayout.findViewById(R.id.read_next_Chap);
        mPreChapText = (TextView) bottomLayout.findViewById(R.id.read_pre_Chap);
        mNextChapText.setOnClickListener(mPreNextListener);
        mPreChapText.setOnClickListener(mPreNextListener);
        // The tags let the shared mPreNextListener tell the two chapter controls apart.
        // setReadJumpRemind tags its image views "Reset" for the same listener.
        mPreChapText.setTag("Pre");
        mNextChapText.setTag("Next");
        this.addButtonShadow(0);
        this.addButtom(bottomLayout, 1);

        // 底部menu
        int itemCount = mMenuItems.size();
        // Row of menu items, 53 dp tall. Each child gets zero width and weight 1, so all items
        // share the width equally.
        mMenuItemLayout = new NightShadowLinearLayout(getContext());
        LinearLayout.LayoutParams paramBt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel2(53));
        mMenuItemLayout.setLayoutParams(paramBt);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);

        for (int i = 0; i < itemCount; i++)
        {
            View curItem = createMenuItemView(mMenuItems.get(i));
            // The child's id is its position in mMenuItems. The MenuItem itself is stored as the
            // view tag by createMenuItemView and read back by mMenuItemClickListener.
            curItem.setId(i);
            curItem.setOnClickListener(mMenuItemClickListener);
            mMenuItemLayout.addView(curItem, i, params);
        }
        this.addButtom(mMenuItemLayout, 2);
        Util.setContentDesc(mButtomLayout, "window_bottom_bar");
        Util.setContentDesc(mPreChapText, "pre_chapter_button");
        Util.setContentDesc(mNextChapText, "next_chapter_button");

        // This container is created even in teenager mode, because initHotAlertView always adds
        // the hint bubble to it. It is added last but given index 0 in the bottom area.
        mTTSContainer = new RelativeLayout(getContext());
        this.addButtom(mTTSContainer, 0);

        // Teenager mode leaves mTTSView null, which also switches off the TTS-row check in
        // contains().
        if (!mIsTeenagers)
        {

            mTTSView = new ImageView(getContext());
            mTTSView.setImageDrawable(getTTSDrawable());
            RelativeLayout.LayoutParams paramsTTSImage = new RelativeLayout.LayoutParams(Util.dipToPixel2(48), Util.dipToPixel2(48));
            paramsTTSImage.addRule(RelativeLayout.ALIGN_PARENT_END);
            paramsTTSImage.rightMargin = Util.dipToPixel2(16);
            paramsTTSImage.bottomMargin = Util.dipToPixel2(12);
            mTTSView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onclickTTS();
                }
            });
            mTTSContainer.addView(mTTSView, paramsTTSImage);
        }

        // Order matters here: initProgressBarCoolAlertViewPosition uses mHotAlertLayout, which
        // initHotAlertView creates.
        initHotAlertView();
        initProgressBarCoolAlertViewPosition();
        setReadTheme();
    }

    /**
     * Items for the bottom row. setMenus must supply them before build, which reads their count
     * without a null check.
     */
    public ArrayList<MenuItem> mMenuItems;
    public IWindowMenu mWindowMenuListener;

    /**
     * Handles a tap on a bottom-row item, keyed on the MenuItem id. The night-mode item flips
     * mIsNightMode and relabels itself in place. The brightness and setting items swap panels and
     * return early, so the window stays open and mWindowMenuListener is not told. Any other id
     * closes the window first. Every path except that early return then hands the item and view to
     * mWindowMenuListener when one is set.
     */
    public View.OnClickListener mMenuItemClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            MenuItem curItem = (MenuItem) v.getTag();

            if (curItem.mId == 14)  //夜间模式
            {
                mIsNightMode = !mIsNightMode;
                // The tapped view is the item layout from createMenuItemView. The code relies on
                // child 0 being the ImageView_TH and child 1 the TextView of menu_item_defaut.
                ViewGroup layout = (ViewGroup) v;
                ImageView_TH img = (ImageView_TH) layout.getChildAt(0);
                img.setImageResource(getReadModeIcon());
                TextView text = (TextView) layout.getChildAt(1);
                text.setText(mIsNightMode ? R.string.menu_setting_read_mode_day : R.string.menu_setting_read_mode_night);
                Util.setContentDesc(v, mIsNightMode ? "daylight_mode_button" : "night_mode_button");

                if (mIsNightMode)
                {
                    // mCore must be set through initWindowReadProgress before any handler that
                    // reports statistics runs, because each one reads the book title from it.
                    BehaviorStats.onNightModeClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                } else
                {
                    BehaviorStats.onDayModeClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                }
            }else if (curItem.mId == 3 || curItem.mId == 1) //亮度或者设置
            {
                // Records whether the brightness panel was open before this tap. This decides
                // which panel expands and whether the brightness icon ends up selected.
                boolean imageParaVis = mBrightLayout.getVisibility() == View.VISIBLE;

                ViewGroup lastSelectedView;

                if (curItem.mId == 3)
                {
                    if (imageParaVis) // 设置亮度可见
                    {
                        // Brightness was already open, so this tap closes it. The progress row
                        // expands and the brightness panel collapses. The setting panel is already
                        // GONE, so showLayout skips it.
                        mBrightLayout.setVisibility(View.VISIBLE);
                        mJumpLayout.setVisibility(View.VISIBLE);
                        mSettingLayout.setVisibility(View.GONE);
                        showLayout(mJumpLayout, mBrightLayout, mSettingLayout, 200);

                    } else
                    {
                        if (mSettingLayout.getVisibility() == View.VISIBLE)
                        {
                            // The setting panel was open, so the brightness panel replaces it. The
                            // progress row is already GONE and stays hidden.
                            mBrightLayout.setVisibility(View.VISIBLE);
                            mJumpLayout.setVisibility(View.GONE);
                            mSettingLayout.setVisibility(View.VISIBLE);
                            showLayout(mBrightLayout, mSettingLayout, mJumpLayout, 200);
                        } else
                        {
                            // Only the progress row was showing. Brightness expands and the
                            // progress row collapses. The hot-chapter hint is hidden because the
                            // bar it points at is going away.
                            mBrightLayout.setVisibility(View.VISIBLE);
                            mJumpLayout.setVisibility(View.VISIBLE);
                            mSettingLayout.setVisibility(View.GONE);
                            mHotAlertLayout.setVisibility(View.INVISIBLE);
                            showLayout(mBrightLayout, mJumpLayout, mSettingLayout, 200);
                        }

                    }
                    // Icons are found by child position in the row (index 1 here, and CHANGE_FONT,
                    // that is 3, below), not by MenuItem id, so this highlighting depends on the
                    // order of mMenuItems. The brightness icon shows its selected form only when
                    // the panel has just been opened, and the setting icon is always reset.
                    ImageView_TH curImage = findMenuItemImage((ViewGroup) v.getParent(), 1);
                    if (curImage != null)
                    {
                        curImage.setImageResource(imageParaVis ? R.drawable.ic_read_item_bright : R.drawable.ic_read_item_bright_s);
                        ThemeColors.setImageDrawable(curImage);

                    }

                    lastSelectedView = (ViewGroup) v.getParent();
                    ImageView_TH curImage1 = findMenuItemImage(lastSelectedView, CHANGE_FONT);
                    if (curImage1 != null)
                    {
                        curImage1.setImageResource(R.drawable.ic_read_setting);
                        ThemeColors.setImageDrawable(curImage1);

                    }

                    BehaviorStats.onBrightnessMenuClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                } else
                {
                    //设置可见
                    boolean settingVis = mSettingLayout.getVisibility() == View.VISIBLE;
                    // Mirror of the brightness case. Settings open by replacing an open brightness
                    // panel or the progress row, and a tap while settings are open closes them
                    // back to the progress row. The setting animation runs 300 ms when opening and
                    // 200 ms when closing.
                    if (!settingVis)
                    {
                        if (mBrightLayout.getVisibility() == View.VISIBLE)
                        {
                            mSettingLayout.setVisibility(View.VISIBLE);
                            mBrightLayout.setVisibility(View.VISIBLE);
                            mJumpLayout.setVisibility(View.GONE);
                            showLayout(mSettingLayout, mBrightLayout, mJumpLayout, 300);
                        } else
                        {
                            mSettingLayout.setVisibility(View.VISIBLE);
                            mBrightLayout.setVisibility(View.GONE);
                            mJumpLayout.setVisibility(View.VISIBLE);
                            mHotAlertLayout.setVisibility(View.INVISIBLE);
                            showLayout(mSettingLayout, mJumpLayout, mBrightLayout, 300);
                        }
                    } else
                    {
                        mSettingLayout.setVisibility(View.VISIBLE);
                        mBrightLayout.setVisibility(View.GONE);
                        mJumpLayout.setVisibility(View.VISIBLE);
                        showLayout(mJumpLayout, mSettingLayout, mBrightLayout, 200);
                    }
                    // The setting icon (child 3) shows its selected form only when the panel was
                    // closed before this tap. The brightness icon (child 1) is reset to
                    // unselected.
                    ImageView_TH curImage = findMenuItemImage((ViewGroup) v.getParent(), CHANGE_FONT);
                    if (curImage != null)
                    {
                        curImage.setImageResource(settingVis ? R.drawable.ic_read_setting : R.drawable.ic_read_setting_s);
                        ThemeColors.setImageDrawable(curImage);
                    }
                    lastSelectedView = (ViewGroup) v.getParent();
                    ImageView_TH curImage1 = findMenuItemImage(lastSelectedView, 1);
                    if (curImage1 != null)
                    {
                        curImage1.setImageResource(R.drawable.ic_read_item_bright);
                        ThemeColors.setImageDrawable(curImage1);
                    }
                    BehaviorStats.onSettingMenuClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                }
                return;
            } else
            {
                // Any other item dismisses the menu before mWindowMenuListener is told.
                close();
            }

            if (mWindowMenuListener != null)
            {
                mWindowMenuListener.onClickItem(curItem, v);
            }
        }
    };

    /**
     * Inflates one row item and binds its name, icon, visibility and theme colours from the
     * MenuItem, and returns null for a null item. For the night-mode item it overwrites mName and
     * mImageId to match mIsNightMode. It also keeps its text and image in mNightModeText and
     * mNightModeImage so updateNightMenu can relabel them later.
     */
    private View createMenuItemView(MenuItem item)
    {
        if (item == null)
        {
            return null;

        }
        LinearLayout itemView = (LinearLayout) mInflater.inflate(R.layout.menu_item_defaut, null);
        itemView.setBackgroundDrawable(null);
        TextView text = (TextView) itemView.findViewById(R.id.menu_item_text);
        ImageView_TH img = (ImageView_TH) itemView.findViewById(R.id.menu_item_image);

        //章节
        if (item.mId == 5)
        {
            Util.setContentDesc(itemView, "catalogue_button");

        } else if (item.mId == 1) //设置
        {
            Util.setContentDesc(itemView, "settings_button");
        } else if (item.mId == 14)  //夜间模式
        {
            mNightModeText = text;
            mNightModeImage = img;
            // The label offers the opposite mode: in day mode the item offers night, and in night
            // mode it offers day. getReadModeIcon follows the same rule for the icon.
            if (!mIsNightMode)
            {
                item.mName = APP.getString(R.string.menu_setting_read_mode_night);
                item.mImageId = getReadModeIcon();
                Util.setContentDesc(itemView, "night_mode_button");
            } else
            {
                item.mName = APP.getString(R.string.menu_setting_read_mode_day);
                item.mImageId = getReadModeIcon();
                Util.setContentDesc(itemView, "daylight_mode_button");
            }
        }
        text.setText(item.mName);
        img.setImageResource(item.mImageId);
        itemView.setTag(item);

        // mVISIBLE is passed straight to setVisibility, so it holds a View visibility constant
        // such as VISIBLE or GONE.
        itemView.setVisibility(item.mVISIBLE);
        ThemeColors.setTextColor(text);
        ThemeColors.setImageDrawable(img);
        return itemView;
    }

    //更新字号显示
    private void setFontSizeText(int size)
    {
        mFontSizeText.setText(String.valueOf(size));
    }


    /**
     * Writes the chapter name into the outside text view given by setReadJumpRemind, and does
     * nothing before that view exists. A non-empty name is first run through
     * core.convertStrFanJian(name, 1) when the read config's mLanguage flag is set.
     */
    private void setChapName(String name)
    {
        if (mChapNameText == null)
        {
            return;
        }
        if (!TextUtils.isEmpty(name) && ConfigMgr.getInstance().getReadConfig().mLanguage)
        {
            name = core.convertStrFanJian(name, 1);
        }
        mChapNameText.setText(name);
    }

    public String mChapterName;

    public DecimalFormat mPercentFormat;


    /**
     * Picks the icon for the opposite mode: the night icon while it is day, the day icon while it
     * is night.
     */
    private int getReadModeIcon()
    {
        if (!mIsNightMode)
        {
            return R.drawable.menu_night_icon_p;
        } else
        {
            return R.drawable.menu_day_icon_p;
        }
    }

    /**
     * 初始化亮度值
     */
    public void initBright(int progress, boolean isSystemBright)
    {
        mCurBrightProgress = progress;
        mIsSysBright = isSystemBright;
    }

    /**
     * Binds the brightness panel: a bar over 10..100 starting at mCurBrightProgress, a
     * system-brightness switch from mIsSysBright, and an eye-protection switch from the read
     * config. Both switches share mCheckListener, which tells them apart by object identity.
     */
    public void initBrightView(ViewGroup root)
    {
        mBrightSeekBar = (Line_SeekBar) root.findViewById(R.id.read_bright_adjust_group_id);
        mSysLightSwitch = (Line_SwitchCompat_Land) root.findViewById(R.id.read_bright_syslight);
        mProtectEyesSwitch = (Line_SwitchCompat_Land) root.findViewById(R.id.read_bright_proeye);

        Aliquot left = new Aliquot(0, 0, 1);
        Aliquot right = new Aliquot(0, 0, 0);
        left.mAliquotValue = -mMuilt;
        right.mAliquotValue = mMuilt;

        mBrightSeekBar.initSeekParam(100, 10, mCurBrightProgress, left, right, false);
        mBrightSeekBar.setListenerSeek(mBrightSeekListener);
        mBrightSeekBar.setSplitTrack(false);
        mBrightSeekBar.setNeedDrawBG(true);

        mSysLightSwitch.setTitleText(APP.getString(R.string.setting_read_bright));
        mProtectEyesSwitch.setTitleText(APP.getString(R.string.setting_protect_eyes_model_text));

        mSysLightSwitch.setChecked(mIsSysBright);
        mProtectEyesSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mProtectEyes);

        mSysLightSwitch.setListenerCheck(mCheckListener);
        mProtectEyesSwitch.setListenerCheck(mCheckListener);

    }

    /**
     * Step value given to both bars' end controls. initWindowReadProgress sets it, and it defaults
     * to 1.
     */
    public int mMuilt = 1;
    public SeekBar mDisableSeekBar;
    public Line_SeekBar mBrightSeekBar;
    /**
     * Current spot on the progress bar, either a page index or a value in 0..mPercentMax. It stays
     * -1 until initWindowReadProgress or setProgress sets it.
     */
    public int mCurProgress = -1;
    public int mCurBrightProgress = -1;
    public View mBrightLayout;
    public ViewGroup mSettingLayout;
    public core mCore;
    public Line_SwitchCompat_Land mSysLightSwitch;
    public Line_SwitchCompat_Land mProtectEyesSwitch;
    public boolean mIsSysBright;

    /**
     * Must be set before build for the setting layout choice. The flip-mode text and the
     * hot-chapter hint also read it, and the hint stays hidden while it is null.
     */
    public void setBook(BookContext book)
    {
        mBook = book;
    }

    /**
     * The system switch stores its new state and sends it to mBrightListener, so setListenerBright
     * must come before the user can toggle it. The eye-protection switch hands the request to
     * Util.changeProtectEyesMIUILocal and reads the config before and after. If protection was off
     * and is still off, the switch is set back to off, so it never shows a state the config did
     * not accept.
     */
    public CheckListener mCheckListener = new CheckListener()
    {

        @Override
        public void onCheck(View v, boolean isChecked)
        {
            if (v == mSysLightSwitch)
            {
                mIsSysBright = isChecked;
                mBrightListener.onSwitchSys(mIsSysBright);
                BehaviorStats.onSysBrightSwitch(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
            } else if (v == mProtectEyesSwitch)
            {
                boolean protectEyesOld = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                Util.changeProtectEyesMIUILocal(isChecked);
                boolean protectEyeNew = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                if(!protectEyesOld && !protectEyeNew){
                    mProtectEyesSwitch.setChecked(protectEyesOld);
                }

                BehaviorStats.onProtectEyesSwitch(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
            }

        }
    };

    /**
     * Only adjust reacts to the bar. Each new value is stored in mCurBrightProgress and sent to
     * mBrightListener. The system-brightness switch is then unchecked, so it no longer shows
     * system mode while a manual value is applied. A repeat of the same value is ignored.
     */
    public ListenerSeek mBrightSeekListener = new ListenerSeek()
    {

        @Override
        public void onSeek(View p, int progress, int max)
        {

        }

        @Override
        public void adjust(View v, int progress, int max)
        {
            if (mCurBrightProgress != progress)
            {
                mCurBrightProgress = progress;
                if (mBrightListener != null)
                {
                    mBrightListener.onChangeBright(mCurBrightProgress);

                }

                if (mSysLightSwitch.isSwitchChecked())
                {
                    mSysLightSwitch.setChecked(false);
                }
            }
        }
    };

    /**
     * The ad-free flag also affects how the scroll page-turn mode is labelled and which thumb
     * onResume builds for the auto-scroll switch.
     */
    public boolean isShowAdFreeMode()
    {
        return mIsAdFree;
    }

    public void setShowAdFreeMode(boolean showAdFreeMode)
    {
        mIsAdFree = showAdFreeMode;
    }

    /**
     * Chooses the TTS icon from the general config's night flag at the time of the call. build
     * calls it once, so a later mode change keeps the old icon unless it is set again.
     */
    public Drawable getTTSDrawable()
    {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? getResources().getDrawable(R.drawable.ic_read_tts_night) : getResources().getDrawable(R.drawable.ic_read_tts);
    }

    /**
     * 进度条拖动监听
     */
    public ListenerSeek mJumpSeekListener = new ListenerSeek()
    {

        @Override
        public void onSeek(View p, int progress, int max)
        {
            mCurProgress = progress;
            if (mSeekChangeListener != null)
            {
                mSeekChangeListener.onSeekChange(p, mCurProgress);
            }
            if (mCore.getBookInfo() != null)
            {
                EventStats.reportEvent("reading", mCore.getBookInfo().mTitle, "" + mCore.getBookInfo().mBookID, "slide", "", "", "", null);
            }
        }

        @Override
        public void adjust(View v, int progress, int max)
        {
            // A negative position or an empty range (max 0) is ignored. This also keeps
            // setPagePercent from formatting a division by zero in percent mode.
            if (progress >= 0 && max > 0)
            {
                // The page text is kept still while paging is unfinished, because page indexes are
                // not final then. Percent mode always updates.
                if (mIsDividePageFinished || !mIsPaged)
                {
                    setPagePercent(progress, max);
                }

                try
                {
                    // The jump overlay is shown only while the user is actually dragging. The bar
                    // marks this with a true Boolean under the id_read_menu_seekbar_tracking tag.
                    // A move without that tag only re-runs the hint placement. Position 0 never
                    // shows the overlay, and an overlay already showing is just made fully opaque.
                    if (progress != 0 && mReadJumpView != null && mJumpLayout.getVisibility() == View.VISIBLE)
                    {
                        if (mReadJumpView.getVisibility() == View.GONE)
                        {
                            Object tag = v.getTag(R.id.id_read_menu_seekbar_tracking);
                            if (tag != null && tag instanceof Boolean && ((Boolean) tag).booleanValue())
                            {
                                // The hot-chapter hint is hidden while the overlay shows, because
                                // initProgressBarCoolAlertViewPosition also hides it whenever the
                                // overlay is visible.
                                mHotAlertLayout.setVisibility(View.GONE);

                                mReadJumpView.setAlpha(0);
                                mReadJumpView.setVisibility(View.VISIBLE);
                                ObjectAnimator.ofFloat(mReadJumpView, "alpha", 0, 1).setDuration(400).start();

                                // The idea entry icon fades out while the overlay fades in, both
                                // over 400 ms.
                                if (mIdeaEntranceView != null && mIdeaEntranceView.getVisibility() == View.VISIBLE)
                                {
                                    ObjectAnimator.ofFloat(mIdeaEntranceView, "alpha", 1, 0).setDuration(400).start();
                                }

                            } else
                            {
                                initProgressBarCoolAlertViewPosition();
                            }
                        } else
                        {
                            mReadJumpView.setAlpha(1);
                        }
                    }
                } catch (Throwable e)
                {
                }

                String name = null;
                // The chapter lookup uses the bar's unit: a page index in paged mode, or a 0..1
                // fraction in percent mode, where 5000 becomes 0.5. A null result clears the label
                // but leaves mChapterName at its last value.
                if (mIsPaged)
                {
                    name = mCore.getChapterNameByPageIndex(progress);
                } else
                {
                    name = mCore.getChapterNameByPercent(progress / 10000.0F);
                }
                if (name != null)
                {
                    mChapterName = name;
                    setChapName(mChapterName);
                } else
                {
                    setChapName("");
                }
            }
        }
    };

    /**
     * Starts repeatAdjust in the direction of the pressed button. It returns true so the long
     * press is consumed and the click listener does not also fire for the same press.
     */
    public View.OnLongClickListener mFontLongClickListener = new View.OnLongClickListener()
    {

        @Override
        public boolean onLongClick(View v)
        {
            if (v == mFontMinusButton)
            {
                repeatAdjust(v, -1);
            } else if (v == mFontAddButton)
            {
                repeatAdjust(v, 1);
            }

            return true;
        }

    };

    /**
     * The font name control logs the click and asks mFontListener to load fonts. The minus and
     * plus buttons move mFontSize by one through onAjust. At a limit they show a toast and skip
     * the notice, otherwise they schedule the delayed notice. For example, with maximum 60, a tap
     * at 59 schedules a change to 60, and a tap at 60 only shows the toast.
     */
    public View.OnClickListener mFontClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.goto_font_textview)
            {
                //跳转字体页面
                BehaviorStats.onFontClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                BEvent.event("Typeface1");
                mFontListener.tryLoadFont();

            } else if (v.getId() == R.id.read_style_h_v_layout)
            {

            } else if (v.getId() == R.id.font_size_minus)
            {
                boolean hasReachEdge = onAjust(-1);
                if (hasReachEdge)
                {
                    APP.showToast(R.string.toast_font_reach_min);
                } else
                {
                    scheduleFontChange();
                }
                BehaviorStats.onFontClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
            } else if (v.getId() == R.id.font_size_add)
            {
                boolean hasReachEdge = onAjust(1);
                if (hasReachEdge)
                {
                    APP.showToast(R.string.toast_font_reach_max);
                } else
                {
                    scheduleFontChange();
                }
                BehaviorStats.onFontClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
            }
        }
    };

    /**
     * Receives the delayed CHANGE_FONT message and passes mFontSize, read when the message
     * arrives, to mFontListener. It is built with the no-argument Handler constructor, so it is
     * tied to the looper of the thread that creates the window.
     */
    public Handler mFontHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == CHANGE_FONT && mFontListener != null)
            {
                mFontListener.onChangeFontSize(mFontSize);
            }
        }
    };

    // 延迟通知字号变化，连续调整时只通知一次
    private void scheduleFontChange()
    {
        // Removing any pending message first restarts the 100 ms wait. Three taps 50 ms apart
        // therefore produce one onChangeFontSize, 100 ms after the last tap, carrying the final
        // size.
        mFontHandler.removeMessages(CHANGE_FONT);
        mFontHandler.sendEmptyMessageDelayed(CHANGE_FONT, 100L);
    }

    // 长按时持续调整字号，松开后再通知
    private void repeatAdjust(final View view, final int step)
    {
        // Each pass moves the size by step. While the view is still pressed, it posts itself again
        // 100 ms later. The first pass after release makes one last change and then schedules the
        // notice. No toast is shown here, and onAjust just clamps at the limits.
        onAjust(step);
        if (view.isPressed())
        {
            view.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    repeatAdjust(view, step);
                }
            }, 100L);
        } else
        {
            scheduleFontChange();
        }
    }

    /**
     * Disables the button that would go past a limit and dims it to 35% alpha, and restores the
     * other button. Only exact equality with a limit counts. Sizes strictly between the limits
     * re-enable both buttons at full alpha.
     */
    private void updateFontButtons(int size)
    {
        if (size == mMaxFontSize)
        {
            mFontAddButton.setEnabled(false);
            mFontMinusButton.setEnabled(true);
            ThemeColors.tintImageWithAlpha(mFontAddButton, 0.35F);
            ThemeColors.tintImageWithAlpha(mFontMinusButton, 1.0F);
        } else if (size == mMinFontSize)
        {
            mFontMinusButton.setEnabled(false);
            mFontAddButton.setEnabled(true);
            ThemeColors.tintImageWithAlpha(mFontMinusButton, 0.35F);
            ThemeColors.tintImageWithAlpha(mFontAddButton, 1.0F);
        } else
        {
            mFontMinusButton.setEnabled(true);
            mFontAddButton.setEnabled(true);
            ThemeColors.tintImageWithAlpha(mFontMinusButton, 1.0F);
            ThemeColors.tintImageWithAlpha(mFontAddButton, 1.0F);
        }
    }

    public ImageView mFontIconView;
    public ImageView mIdeaEntranceView;
    public ImageView mTTSView;
    public TextView mFontSizeLabel;
    public TextView mReadStyleLabel;
    public TextView mReadThemeLabel;
    public TextView mTitleText;

    public FrameLayout mMoreSettingLayout;


    /**
     * Takes the config's style, theme and layout maps and the file names currently in use.
     * setStyleLayout and setThemeLayout mark as selected the button whose fileName equals these
     * names.
     */
    public void initFontData()
    {
        mStyleMap = ConfigMgr.getInstance().getStyles();
        mThemeMap = ConfigMgr.getInstance().getThemes();
        mLayoutMap = ConfigMgr.getInstance().getLayouts();
        mUseStyle = ConfigMgr.getInstance().getReadConfig().mUseStyle;
        mUseLayout = ConfigMgr.getInstance().getReadConfig().mUseLayout;
        mUseTheme = ConfigMgr.getInstance().getReadConfig().mUseTheme;
    }

    /**
     * Sets the font-size limits and wires the size buttons, the font name control, the custom
     * spacing and background buttons, the auto-scroll switch and the flip-mode and more-settings
     * labels, then builds the background and spacing rows. The custom buttons must be set up
     * first, because setThemeLayout and setStyleLayout attach the user-defined entries to them.
     */
    public void initFontView(ViewGroup root)
    {
        initFontData();

        // These defaults are replaced in every switch branch. The limits are physical sizes
        // converted by Util.inToPixel: minimum 0.08 in, maximum 0.6 in on a pad and 0.42 in
        // otherwise.
        mMinFontSize = 20;
        mMaxFontSize = 60;
        switch (DeviceInfor.mScreenType)
        {
            case PAD:
                mMinFontSize = Util.inToPixel(APP.getAppContext(), 0.08f);
                mMaxFontSize = Util.inToPixel(APP.getAppContext(), 0.6f);
                break;
            case PHONE:
                mMinFontSize = Util.inToPixel(APP.getAppContext(), 0.08f);
                mMaxFontSize = Util.inToPixel(APP.getAppContext(), 0.42f);
                break;
            default:
                mMinFontSize = Util.inToPixel(APP.getAppContext(), 0.08f);
                mMaxFontSize = Util.inToPixel(APP.getAppContext(), 0.42f);
                break;
        }
        mFontNames = FontManager.getInstance().getFontNames();
        // The minimum is lowered by 5 px but never goes below 5. A converted minimum of 20 becomes
        // 15, while 8 would give 3 and is raised to 5.
        mMinFontSize = mMinFontSize - 5 > 0 ? mMinFontSize - 5 : 5;

        mFontSizeText = (TextView) root.findViewById(R.id.font_size_current);
        mFontMinusButton = (ImageView) root.findViewById(R.id.font_size_minus);
        mFontAddButton = (ImageView) root.findViewById(R.id.font_size_add);
        mFontMinusButton.setOnClickListener(mFontClickListener);
        mFontAddButton.setOnClickListener(mFontClickListener);
        mFontMinusButton.setOnLongClickListener(mFontLongClickListener);
        mFontAddButton.setOnLongClickListener(mFontLongClickListener);
        // Shows the mFontSize stored by setListenerFont, so that call has to come before build.
        setFontSizeText(mFontSize);

        mFontNameText = (TextView) root.findViewById(R.id.goto_font_textview);
        mFontNameText.setOnClickListener(mFontClickListener);
        // An empty resolved name falls back to the same text as DEFAULT_FONT_NAME.
        mFontNameText.setText(TextUtils.isEmpty(mFontDisplayName) ? "系统默认" : mFontDisplayName);
        Util.setContentDesc(mFontNameText, "font_button");

        mThemeContainer = (ViewGroup) root.findViewById(R.id.read_Theme);
        mStyleContainer = (ViewGroup) root.findViewById(R.id.read_Style);

        mSpaceCustomButton = (ImageStyleView) root.findViewById(R.id.read_more_space);
        String moreSpace = getResources().getString(R.string.read_setting_more_space);
        initMoreButton(mSpaceCustomButton, moreSpace);

        mThemeCustomButton = (ImageStyleView) root.findViewById(R.id.read_more_background);
        String moreBackground = getResources().getString(R.string.read_setting_more_background);
        initMoreButton(mThemeCustomButton, moreBackground);

        mAutoScrollSwitch = (Line_SwitchCompat_Land) root.findViewById(R.id.read_auto_scroll);
        mAutoScrollSwitch.setTitleText(APP.getString(R.string.menu_setting_auto_turn));
        mAutoScrollSwitch.setTextSize(12);

        // The switch is set back to off at once and the tap is passed on as a MenuItem with id 4.
        // A tap therefore never leaves the switch checked, and the listener decides what happens
        // next.
        mAutoScrollSwitch.setListenerCheck(new CheckListener()
        {

            @Override
            public void onCheck(View v, boolean isChecked)
            {

                mAutoScrollSwitch.setChecked(false);

                if (mWindowMenuListener != null)
                {
                    mWindowMenuListener.onClickItem(new MenuItem("", 0, 4), v);

                }
            }
        });
        mFontSizeLabel = (TextView) root.findViewById(R.id.tv_font_size);
        mReadStyleLabel = (TextView) root.findViewById(R.id.tv_read_style);
        mReadThemeLabel = (TextView) root.findViewById(R.id.tv_read_theme);
        mFlipModeLabel = (TextView) root.findViewById(R.id.read_flip_mode);
        mMoreSettingText = (TextView) root.findViewById(R.id.read_more_setting);

        mMoreSettingLayout = (FrameLayout) root.findViewById(R.id.fly_more_setting);
        // Teenager mode hides the more-settings entry. Otherwise a tap on it sends a MenuItem with
        // id 7 and then closes the window.
        if (mIsTeenagers)
        {
            mMoreSettingLayout.setVisibility(View.GONE);
        } else
        {
            mMoreSettingLayout.setVisibility(View.VISIBLE);
            mMoreSettingText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mWindowMenuListener != null)
                    {
                        mWindowMenuListener.onClickItem(new MenuItem("", 0, 7), v);
                    }
                    close();
                }
            });
        }

        // A tap on the flip-mode label sends a MenuItem with id 38 and leaves the window open.
        mFlipModeLabel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mWindowMenuListener != null)
                {
                    mWindowMenuListener.onClickItem(new MenuItem("", 0, 38), v);
                }

            }
        });
        Context context = getContext();
        mFlipModeLabel.setText(getFlipModeText());
        setThemeLayout(context);
        setStyleLayout(context);

    }

    /**
     * Sizes a custom-entry button. Width depends on orientation and on whether display density is
     * at most 1.5: portrait 70 or 76 dp, landscape 62 or 75 dp. Height comes from
     * menu_setting_new_item_height. The fill is the theme button colour at half alpha in night
     * mode and full alpha otherwise.
     */
    private void initMoreButton(ImageStyleView button, String txt)
    {
        int itemWidth = 0;
        if (mIsScreenPortrait)
        {
            itemWidth = APP.getResources().getDisplayMetrics().density <= 1.5 ? Util.dipToPixel2(getContext(), 70) : Util.dipToPixel2(getContext(),
                    76);
        } else
        {
            itemWidth = APP.getResources().getDisplayMetrics().density <= 1.5 ? Util.dipToPixel2(getContext(), 62) : Util.dipToPixel2(getContext(),
                    75);
        }
        int paddingTop = APP.getResources().getDimensionPixelSize(R.dimen.menu_setting_new_item_height);
        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(itemWidth, paddingTop);

        button.setText(txt);
        button.setType(4);
        boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
        int color = isNight ? ThemeColors.withAlpha(ThemeColors.getThemeBtnBgColor(), 0.5F) : ThemeColors.withAlpha(ThemeColors.getThemeBtnBgColor(), 1.0F);
        button.setColor(color);
        button.setBorderPadding(Util.dipToPixel2(3));
        button.setLayoutParams(_params);
        ThemeColors.setImageStyleTextColor(button, 1.0F);
    }




    /**
     * Marks as selected exactly those spacing buttons whose tag fileName equals the given one. A
     * button without a tag, or a style with a null file name, leaves the buttons deselected. The
     * custom spacing button is selected when the name starts with theme_user. A null style is
     * ignored.
     */
    public void changeStyleSelected(CustomSummary style)
    {
        if (style == null)
        {
            return;
        }
        int nums = mStyleContainer == null ? 0 : mStyleContainer.getChildCount();
        for (int i = 0; i < nums; i++)
        {
            View view = mStyleContainer.getChildAt(i);
            CustomSummary sty = (CustomSummary) view.getTag();
            ImageStyleView btn = (ImageStyleView) view;
            if (sty != null && style.fileName != null)
            {
                btn.setIsSelect(style.fileName.equals(sty.fileName));
            } else
            {
                btn.setIsSelect(false);
            }
        }
        if (style.fileName.startsWith("theme_user"))
        {
            mSpaceCustomButton.setIsSelect(true);
        } else
        {
            mSpaceCustomButton.setIsSelect(false);
        }
    }

    /**
     * 更换主题样式
     *
     * @param theme
     */
    public void changeThemeSelected(CustomSummary theme)
    {
        if (theme == null)
        {
            return;
        }
        int nums = mThemeContainer == null ? 0 : mThemeContainer.getChildCount();
        for (int i = 0; i < nums; i++)
        {
            View view = mThemeContainer.getChildAt(i);
            CustomSummary sty = (CustomSummary) view.getTag();
            ImageStyleView btn = (ImageStyleView) view;
            boolean isSelect = false;
            if (sty != null)
            {
                isSelect = theme.fileName.equals(sty.fileName);
            }
            btn.setIsSelect(isSelect);
            if (isSelect)
            {
                mSelectedThemeIndex = i;
            }
            btn.postInvalidate();
        }
        if (theme.fileName.startsWith("theme_user"))
        {
            ThemeInfo theme2 = ThemeInfo.parse(theme.fileName);
            if (theme2.hasBgImage)
            {
                // When VolleyLoader returns no bitmap, the button keeps whatever picture it had
                // before.
                Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), theme2.bgImagePath);
                if (bitmap != null)
                {
                    mThemeCustomButton.setBitmap(bitmap, true);
                }
            } else
            {
                mThemeCustomButton.setBitmap(null, false);
                mThemeCustomButton.setColor(theme2.bgColor);
            }
            mThemeCustomButton.setTextColor(theme2.textColor);
            mThemeCustomButton.setIsSelect(true);
        } else
        {
            mThemeCustomButton.setBitmap(null, false);
            boolean bEnableAutoNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
            int color = bEnableAutoNight ? ThemeColors.withAlpha(ThemeColors.getThemeBtnBgColor(), 0.5F) : ThemeColors.withAlpha(ThemeColors.getThemeBtnBgColor(), 1.0F);
            mThemeCustomButton.setColor(color);
            mThemeCustomButton.setTextColor(ThemeColors.getThemeColor());
            mThemeCustomButton.setIsSelect(false);
        }
    }

    public void setListenerStyleItem(StyleListener listener)
    {
        mStyleListener = listener;
    }


    /**
     * Takes its text from IMenu.initEffectMode rather than getFlipModeText, which is only used
     * while build runs.
     */
    public void setFlipChanged()
    {
        mFlipModeLabel.setText(IMenu.initEffectMode());

    }

    /**
     * Picks the label for the current page-turn effect. In landscape with two-page display on, the
     * page label is used whatever the effect is. Otherwise mBookEffectMode is compared with
     * integer values stored as string resources. Scroll mode is labelled as page mode for
     * fixed-layout or portrait-only books and in ad-free mode, but only when mBook is set. A value
     * that matches nothing gives an empty label.
     */
    private String getFlipModeText()
    {
        boolean mIsTwoMode = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        boolean isLandscape = false;
        Configuration cof = this.getResources().getConfiguration();
        if (cof != null)
        {
            isLandscape = cof.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        if (isLandscape && mIsTwoMode)
        {
            return APP.getString(R.string.flip_mode_page);
        }
        int index;
        index = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        if (index == Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value)))
        {
            return APP.getString(R.string.flip_mode_page);
        } else if (index == Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value)))
        {
            return APP.getString(R.string.flip_mode_full);
        } else if (index == Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value)))
        {
            if (mBook != null)
            {
                if (mBook.isFixedLayout() || mBook.isPortraitOnly() || mIsAdFree)
                {
                    return APP.getString(R.string.flip_mode_page);
                }
            }
            return APP.getString(R.string.flip_mode_scroll);
        } else if (index == Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value)))
        {
            return APP.getString(R.string.flip_mode_null);
        } else if (index == Integer.parseInt(APP.getString(R.string.pageturn_effect_translate_value)))
        {
            return APP.getString(R.string.flip_mode_translate);
        }
        return "";
    }

    public void setListenerChangeSeek(SeekChangeListener listener)
    {
        mSeekChangeListener = listener;
    }

    public void setIWindowMenu(IWindowMenu l)
    {
        mWindowMenuListener = l;
    }

    /**
     * Adds one button per built-in style to mStyleContainer. The icon is chosen by comparing the
     * style's display name with the publish, web, fresh and default strings, and a style matching
     * none of them gets no button. The theme_user entry is attached to mSpaceCustomButton instead
     * of getting its own button. The default style is remembered in mDefaultStyle.
     */
    private void setStyleLayout(Context context)
    {
        boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
        int width = 0;
        // Button width is 46 or 50 dp in portrait and 40 or 44 dp in landscape. The smaller width
        // is used when display density is at most 1.5.
        if (mIsScreenPortrait)
        {
            width = APP.getResources().getDisplayMetrics().density <= 1.5 ? Util.dipToPixel2(getContext(), 46) : Util.dipToPixel2(getContext(), 50);

        } else
        {
            width = APP.getResources().getDisplayMetrics().density <= 1.5 ? Util.dipToPixel2(getContext(), 40) : Util.dipToPixel2(getContext(), 44);
        }
        int height = APP.getResources().getDimensionPixelSize(R.dimen.menu_setting_new_item_height);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        if (null != mStyleMap)
        {
            Set<String> keys = mStyleMap.keySet();
            // i counts only added buttons and sets each one's insert position. It is raised before
            // the content description is written, so the first button is horizontal_spacing_1,
            // with /on or /off for its selection.
            int i = 0;
            for (String key : keys)
            {
                CustomSummary sty = mStyleMap.get(key);
                boolean isSelect = sty.fileName.equals(mUseStyle);
                String name = APP.getString(sty.name, APP.getString(R.string.def));
                if (sty.fileName.startsWith("theme_user"))
                {
                    mSpaceCustomButton.setTag(sty);
                    mSpaceCustomButton.setIsSelect(isSelect);
                    mSpaceCustomButton.setOnClickListener(mStyleClickListener);
                    continue;
                }
                ImageStyleView btn = new ImageStyleView(getContext());
                int resid = 0;
                if (name.equals(APP.getString(R.string.publish)))
                {
                    resid = R.drawable.ic_read_style_2;
                } else if (name.equals(APP.getString(R.string.web)))
                {
                    resid = R.drawable.ic_read_style_3;
                } else if (name.equals(APP.getString(R.string.fresh)))
                {
                    resid = R.drawable.ic_read_style_4;
                } else if (name.equals(APP.getString(R.string.def)))
                {
                    resid = R.drawable.ic_read_style_1;
                    mDefaultStyle = sty;
                }
                if (resid != 0)
                {
                    btn.setImageResource(resid);
                    btn.setType(4);
                    btn.setIsSelect(isSelect);

                    int color = isNight ? ThemeColors.withAlpha(ThemeColors.getThemeBtnBgColor(), 0.5F) : ThemeColors.withAlpha(ThemeColors.getThemeBtnBgColor(),
                            1.0F);

                    btn.setColor(color);
                    btn.setBorderPadding(Util.dipToPixel2(3));
                    btn.setTag(sty);
                    btn.setOnClickListener(mStyleClickListener);
                    mStyleContainer.addView(btn, i, params);
                    i++;
                    Util.setContentDesc(btn, "horizontal_spacing_" + i + (isSelect ? "/on" : "/off"));
                }

            }
        }
    }

    public ImageStyleView mSpaceCustomButton;
    public ImageStyleView mThemeCustomButton;
    public CustomSummary mDefaultStyle;
    public int mSelectedThemeIndex;

    /**
     * Logs the click and updates the selection among built-in buttons; the custom button's
     * selection is left to changeStyleSelected calls from elsewhere. The summary is then passed to
     * mStyleListener with CHANGE_STYLE.
     */
    public View.OnClickListener mStyleClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            CustomSummary style = (CustomSummary) v.getTag();
            reportStyleClick(style.fileName);
            if (v != mSpaceCustomButton)
            {
                changeStyleSelected(style);
            }
            if (mStyleListener != null)
            {
                mStyleListener.onStyleChange(style, CHANGE_STYLE);
            }
        }
    };

    private void reportStyleClick(String theme)
    {
        // Chooses the statistics call by substring of the style file name, tested in this order. A
        // name matching none of them counts as the default style.
        if (theme.contains("theme_user"))
        {
            //自定义
            BehaviorStats.onCustomStyleClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
        } else if (theme.contains("qingsuan"))
        {
            //清爽
            BehaviorStats.onFreshStyleClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
        } else if (theme.contains("wangwen"))
        {
            //网文
            BehaviorStats.onWebStyleClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
        } else if (theme.contains("chuban"))
        {
            //出版
            BehaviorStats.onPublishStyleClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
        } else
        {
            //普通
            BehaviorStats.onDefaultStyleClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
        }
    }


    public Map<String, CustomSummary> mStyleMap;
    public Map<String, CustomSummary> mThemeMap;
    public Map<String, CustomSummary> mLayoutMap;
    /**
     * Besides reporting the new background with CHANGE_THEME, it keeps the read config's
     * auto-brightness flag as it was before the change. The flag is read first, written back after
     * onStyleChange, and then applied through ActivityBase.setBrightnessToConfig. The window's
     * context must therefore be an ActivityBase.
     */
    public View.OnClickListener mThemeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            CustomSummary theme = (CustomSummary) v.getTag();
            reportThemeClick(theme.fileName);
            if (v != mThemeCustomButton)
            {
                changeThemeSelected(theme);
            }
            boolean enableNightMode_old = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            if (mStyleListener != null)
            {
                mStyleListener.onStyleChange(theme, CHANGE_THEME);
            }
            ConfigMgr.getInstance().getReadConfig().enableAutoBrightness(enableNightMode_old);
            ActivityBase a = (ActivityBase) getContext();
            a.setBrightnessToConfig();
        }
    };

    public ViewGroup mThemeContainer;

    public ViewGroup mStyleContainer;

    /**
     * Adds one button per theme entry with a non-empty file name, except the theme_user entry,
     * which is attached to mThemeCustomButton. A button's picture is the entry's own image when
     * imagePath is set and loads, otherwise the parsed theme's background image. Its fill is the
     * theme colour, at half alpha at night.
     */
    private void setThemeLayout(Context context)
    {
        boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
        int width;
        int height;
        height = APP.getResources().getDimensionPixelSize(R.dimen.menu_setting_new_item_height);
        if (null != mThemeMap)
        {
            Set<String> keys = mThemeMap.keySet();
            int i = 0;
            for (String key : keys)
            {
                CustomSummary sum = mThemeMap.get(key);
                LOG.I("LOG", "summary:" + sum.name + " " + sum.fileName);
                boolean isSelect = sum.fileName.equals(mUseTheme);
                if (TextUtils.isEmpty(sum.fileName))
                {
                    continue;
                }
                if (sum.fileName.startsWith("theme_user"))
                {
                    mThemeCustomButton.setTag(sum);
                    mThemeCustomButton.setIsSelect(isSelect);
                    mThemeCustomButton.setOnClickListener(mThemeClickListener);
                } else
                {
                    final ImageStyleView btn = new ImageStyleView(context);
                    ThemeInfo theme = ThemeInfo.parse(sum.fileName);
                    Bitmap bitmap = StringUtil.isEmpty(sum.imagePath) ? null : VolleyLoader.getInstance().get(APP.getAppContext(), sum.imagePath);
                    if (bitmap == null)
                    {
                        if (theme.hasBgImage)
                        {
                            Bitmap bgBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), theme.bgImagePath);
                            if (bgBitmap != null)
                            {
                                btn.setBitmap(bgBitmap, true);
                            }
                        }
                    } else
                    {
                        btn.setBitmap(bitmap, true);
                    }
                    btn.setType(4);
                    int color = theme.bgColor;
                    color = isNight ? ThemeColors.withAlpha(color, 0.5F) : ThemeColors.withAlpha(color, 1.0F);
                    btn.setColor(color);
                    btn.setIsSelect(isSelect);
                    btn.setNeedStroke(true);
                    btn.setBorderPadding(Util.dipToPixel2(3));
                    // Entries whose file name starts with theme_bg_yejian also get the
                    // ic_read_night icon on top of their colour.
                    if (sum.fileName.startsWith("theme_bg_yejian"))
                    {
                        btn.setImageResource(R.drawable.ic_read_night);
                    }
                    // Width is 36 or 40 dp in portrait and 31 or 35 dp in landscape, the smaller
                    // one for density at most 1.5. Height is shared with the other rows.
                    if (mIsScreenPortrait)
                    {
                        width = APP.getResources().getDisplayMetrics().density <= 1.5 ? Util.dipToPixel2(getContext(), 36) : Util.dipToPixel2(getContext(), 40);
                    } else
                    {
                        width = APP.getResources().getDisplayMetrics().density <= 1.5 ? Util.dipToPixel2(31) : Util.dipToPixel2(getContext(), 35);
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    btn.setTag(sum);
                    btn.setOnClickListener(mThemeClickListener);
                    mThemeContainer.addView(btn, i, params);
                    i++;
                    // Descriptions are 1-based in insert order, so the first button is bgcolor_1,
                    // the next bgcolor_2, and so on.
                    Util.setContentDesc(btn, "bgcolor_" + i);
                }

            }
        }
    }

    private void reportThemeClick(String theme)
    {
        // An exact file-name match chooses the statistics call. Any other name, custom themes
        // included, counts as the default theme.
        switch (theme)
        {
            case "theme_bg2":
                BehaviorStats.onThemeBg2Click(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                break;
            case "theme_pager":
                BehaviorStats.onThemePagerClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                break;
            case "theme_bg1":
                BehaviorStats.onThemeBg1Click(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                break;
            case "theme_bg_huyan":
                BehaviorStats.onThemeEyeCareClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                break;
            case "theme_bg3":
                BehaviorStats.onThemeBg3Click(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                break;
            default:
                //普通
                BehaviorStats.onThemeDefaultClick(String.valueOf(mBookId), mCore.getBookInfo().mTitle);
                break;
        }
    }

    public boolean mIsAdFree;
    /**
     * 字体相关的监听器
     */

    public ListenerFont mFontListener;
    public String mFontDisplayName;
    public List<String> mFontNames;
    public int mSelectedFont;
    public boolean mIsTempFlag;

    /**
     * Must be called before build, which shows mFontSize and mFontDisplayName. The name passed in
     * is kept only when no known font entry matches the configured family.
     */
    public void setListenerFont(int fontSize, ListenerFont fontListener, String fontDisplayName)
    {
        mFontSize = fontSize;
        mFontListener = fontListener;
        mFontDisplayName = resolveFontDisplayName(fontDisplayName);
    }

    /**
     * An entry with an empty file path, the built-in default for example, is identified by its
     * show name. An entry with a path is identified by the name FontManager gives that file.
     * resolveFontDisplayName compares this identity with the configured family.
     */
    private String getFontDisplayName(FileDownloadInfor item)
    {
        if (TextUtils.isEmpty(item.mDownload_INFO.filePathName))
        {
            //兼容系统默认
            return item.mShowName;
        } else
        {
            FontManager manager = FontManager.getInstance();
            return manager.getFontName(item.mDownload_INFO.filePathName);
        }
    }

    /**
     * Builds a list of known fonts and returns the show name of the first entry whose identity
     * matches the configured font family. It returns fallbackName when none matches. The list
     * order is the built-in default, then downloaded fonts deduplicated by file name, then
     * FontManager fonts not already among the downloads. Download records that fail the access
     * check are removed from FileDownloadManager as a side effect.
     */
    private String resolveFontDisplayName(String fallbackName)
    {

        FileDownloadManager fm = FileDownloadManager.getInstance();
        ArrayList<FileDownloadInfor> items = fm.getFilePropertys(1);
        ArrayMap<String, String> fontNameMaps = loadFontNameMap(0);
        ArrayList<FileDownloadInfor> toShowItems = new ArrayList<FileDownloadInfor>();
        ArrayList<FileDownloadInfor> localFonts = new ArrayList<FileDownloadInfor>();
        Map<String, FileDownloadInfor> repeatMap = new LinkedHashMap<String, FileDownloadInfor>();

        int len = items == null ? 0 : items.size();
        if (len > 0)
        {
            FileDownloadInfor item = null;
            for (int i = 0; i < len; i++)
            {
                item = items.get(i);
                // A download whose path FontManager also knows gets status 4 and is taken out of
                // the map, so the same font is not added again in the second pass.
                if (!(fontNameMaps == null || fontNameMaps.isEmpty()))
                {
                    //去重
                    if (fontNameMaps.containsKey(item.mDownload_INFO.filePathName))
                    {
                        item.mDownload_INFO.downloadStatus = 4;
                        fontNameMaps.remove(item.mDownload_INFO.filePathName);
                    }
                }
                // 应用市场目录下或存在但不可读的文件从下载任务中移除
                boolean localExists = true;
                DOWNLOAD_INFO info = item.mDownload_INFO;
                // A record whose file lies under the market directory, or exists but cannot be
                // read, is dropped and its task removed. A file that does not exist is kept.
                if (info != null && null != info.filePathName)
                {
                    File file = new File(item.mDownload_INFO.filePathName);
                    if (!file.getAbsolutePath().startsWith(PATH.getMarketDir()))
                    {
                        if (file.exists() && !file.canRead())
                        {
                            localExists = false;
                        }
                    } else
                    {
                        localExists = false;
                    }
                    if (!localExists)
                    {
                        FileDownloadManager.getInstance().removeTask(item.mDownload_INFO.filePathName);
                    }
                }

                if (localExists)
                {
                    // Duplicates are keyed by mFileName. The first record is kept unless a later
                    // one lives under SkinFontLoader's storage directory, or the kept one has no
                    // download info; then the later one replaces it. LinkedHashMap keeps
                    // first-seen order, and a replacement keeps the original slot.
                    if (repeatMap.containsKey(item.mFileName))
                    {
                        FileDownloadInfor temp = repeatMap.get(item.mFileName);
                        if (temp != null && temp.mDownload_INFO != null)
                        {
                            if (item.mDownload_INFO.filePathName.startsWith(SkinFontLoader.getStorageDir()))
                            {
                                repeatMap.put(item.mFileName, item);
                            }
                        } else
                        {
                            repeatMap.put(item.mFileName, item);
                        }
                    } else
                    {
                        repeatMap.put(item.mFileName, item);
                    }
                }
            }

            Set<String> keys = repeatMap.keySet();
            for (String key : keys)
            {
                localFonts.add(repeatMap.get(key));
            }
        }

        if (!localFonts.isEmpty())
        {
            toShowItems.addAll(localFonts);
        }

        // The FontManager fonts left over become extra entries with status 4. Entries labelled
        // DEFAULT_FONT_NAME are skipped, since the default entry is added once below.
        if (!(fontNameMaps == null || fontNameMaps.isEmpty()))
        {
            Set<Map.Entry<String, String>> entrySet = fontNameMaps.entrySet();
            FileDownloadInfor newItem = null;
            String key;
            String value;
            for (Map.Entry<String, String> entry : entrySet)
            {
                value = entry.getValue();
                key = entry.getKey();
                if (DEFAULT_FONT_NAME.equals(value))
                {
                    continue;
                }
                newItem = new FileDownloadInfor(4096, key, "", "", "", "", 0, value, false);

                newItem.mDownload_INFO.downloadStatus = 4;
                toShowItems.add(newItem);
            }
        }
        //添加系统默认
        FileDownloadInfor defaultItem = new FileDownloadInfor(4096, "", "", "", "", "", 0, DEFAULT_FONT_NAME, false);
        defaultItem.mDownload_INFO.downloadStatus = 4;
        // Inserted at index 0 so the default is checked before any other font.
        toShowItems.add(0, defaultItem);


        for (FileDownloadInfor item : toShowItems)
        {
            String path = getSettingFontName();
            String name = getFontDisplayName(item);
            // Empty names never match. getSettingFontName turns an empty family into
            // DEFAULT_FONT_NAME, so with no family configured the match can only come from an
            // entry whose show name is that label.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path) && name.equals(path))
            {
                return item.mShowName;
            }

        }
        return fallbackName;
    }

    private String getSettingFontName()
    {
        String tmpName = ConfigMgr.getInstance().getReadConfig().mFontFamily;
        return TextUtils.isEmpty(tmpName) ? DEFAULT_FONT_NAME : tmpName;
    }

    /**
     * Returns FontManager's map for the given type with keys and values swapped.
     * resolveFontDisplayName looks the result up by file path. Two keys sharing one value collapse
     * into a single entry. A null or empty source gives an empty map, never null.
     */
    private ArrayMap<String, String> loadFontNameMap(int type)
    {
        FontManager manager = FontManager.getInstance();
        ArrayMap<String, String> map = manager.getFontMap(type);
        ArrayMap<String, String> reverseMap = new ArrayMap<String, String>();
        if ((map == null || map.isEmpty()))
        {
            return reverseMap;
        }
        Set<Map.Entry<String, String>> enties = map.entrySet();
        for (Map.Entry<String, String> item : enties)
        {
            reverseMap.put(item.getValue(), item.getKey());
        }
        return reverseMap;
    }

    /**
     * 字号大小变化
     *
     * @param param
     * @return 是否已到达字号上限或下限
     */
    public boolean onAjust(int param)
    {
        int size = mFontSize + param;
        boolean ret = false;
        if (size > mMaxFontSize)
        {
            size = mMaxFontSize;
            ret = true;
        } else if (size < mMinFontSize)
        {
            size = mMinFontSize;
            ret = true;
        }
        mFontSize = size;
        updateFontButtons(mFontSize);
        setFontSizeText(mFontSize);
        return ret;
    }

    /**
     * Reads range, position and chapter state again from mCore and refreshes the progress row.
     * Paged books use page indexes, and the range is kept when the count is 0. Other books use
     * 0..mPercentMax with the position rounded up, so a product of 1234.5 gives 1235, whereas
     * initWindowReadProgress truncates it to 1234. The views it touches must already exist through
     * build and setReadJumpRemind.
     */
    public void onChangeDivideStatus(int status)
    {
        if (mIsPaged)
        {
            if (mCore.getBookPageCount() > 0)
            {
                mMaxValue = mCore.getBookPageCount() - 1;
            }
            if (mCore.getPageIndexCur() >= 0)
            {
                mCurProgress = mCore.getPageIndexCur();
            }
        } else
        {
            mMaxValue = mPercentMax;
            mCurProgress = (int) Math.ceil(mCore.getPositionPercent() * 10000.0F);
        }
        mIsDividePageFinished = mCore.isDividePageFinished();
        // Chapter controls are dimmed to 25% opacity when there is no previous or next chapter.
        // Only their look changes here.
        mPreChapText.setAlpha(mCore.hasPrevChap() ? 1.0F : 0.25F);
        mNextChapText.setAlpha(mCore.hasNextChap() ? 1.0F : 0.25F);

        // While paging is unfinished, only the being-paged text is shown and the bar stays as
        // build set it.
        if (!mIsDividePageFinished && mIsPaged)
        {
            mPageProgressText.setVisibility(View.VISIBLE);
            mPageProgressText.setText(APP.getString(R.string.being_paged));
        } else
        {
            mJumpSeekBar.setEnabled(true);
            mDisableSeekBar.setVisibility(View.GONE);
            // A temporary chapter hides the progress text and shows a fixed name instead of a
            // position.
            if (mCore.isTempChapterCur())
            {
                mPageProgressText.setVisibility(View.GONE);
                setChapName("附章");
            } else
            {
                setPagePercent(mCurProgress, mMaxValue);
                mJumpSeekBar.setSeekParam(mMaxValue, mMinValue, mCurProgress);
                if (mCurProgress == 0)
                {
                    initProgressBarCoolAlertViewPosition();
                }
                mChapterName = mCore.getChapterNameCur();

                if (mChapterName == null)
                {
                    mChapterName = "附章";
                }
                setChapName(mChapterName);
                mJumpSeekBar.setVisibility(View.VISIBLE);
                if (mChapNameText != null)
                {
                    mChapNameText.setVisibility(View.VISIBLE);
                }
                // A negative maximum hides the progress text but keeps its space, since INVISIBLE
                // still takes part in layout.
                if (mMaxValue >= 0)
                {
                    mPageProgressText.setVisibility(View.VISIBLE);
                } else
                {
                    mPageProgressText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public String mUseStyle;
    public String mUseLayout;
    public String mUseTheme;

    /**
     * In paged mode it shows the 1-based page of the total, so index 0 of maximum index 99 reads
     * 1/100. In percent mode it shows floor(cur*10000/max) in hundredths of a percent with two
     * decimals, so 2537 of 10000 reads 25.37%. It needs mPercentFormat from
     * initWindowReadProgress.
     */
    @SuppressLint("SetTextI18n")
    private void setPagePercent(int curpage, int maxpage)
    {
        if (mPageProgressText != null)
        {
            if (mIsPaged)
            {
                mPageProgressText.setText("" + (curpage + 1) + "/" + (maxpage + 1));
            } else
            {
                double progressPercent = Math.floor(curpage * 10000.0F / maxpage);
                mPageProgressText.setText("" + (mPercentFormat.format(progressPercent / 100.0D)) + "%");
            }
        }
    }

    /**
     * Must be set before build, which hands the listener to the progress bar once.
     */
    public void setListenerSeekBtnClick(ListenerSeekBtnClick listener)
    {
        mSeekBtnListener = listener;
    }

    /**
     * Must be set before build and before setReadJumpRemind, because both attach whatever listener
     * is stored at that moment.
     */
    public void setPreNextClickListener(View.OnClickListener listener)
    {
        mPreNextListener = listener;
    }

    public View.OnClickListener mPreNextListener;

    /**
     * Takes views owned outside this window: the jump overlay and its image, the chapter name and
     * page progress texts, and a clickable image parent. Both image views are tagged Reset for
     * mPreNextListener. It calls onChangeDivideStatus right away, so build and
     * initWindowReadProgress must already have run.
     */
    public void setReadJumpRemind(View remindParent, ImageView remindSon, final TextView chapName, final TextView pageProgress, View imageParent)
    {
        mReadJumpView = remindParent;
        mReadJumpImage = remindSon;
        mChapNameText = chapName;
        mPageProgressText = pageProgress;
        remindSon.setTag("Reset");
        imageParent.setTag("Reset");
        imageParent.setOnClickListener(mPreNextListener);
        onChangeDivideStatus(0);
    }

    /**
     * Replaces range and position without touching the bar. Only build reads these directly, and
     * onChangeDivideStatus overwrites them from mCore whenever the core reports a page count or
     * position.
     */
    public void setProgress(int max, int min, int progress)
    {
        mMaxValue = max;
        mMinValue = min;
        mCurProgress = progress;
    }

    /**
     * Must come before build and before any onChangeDivideStatus call. It sets mCore, the unit
     * (page index or percent), the starting range and position, mMuilt, mMinValue and the
     * two-decimal format used by setPagePercent. In paged mode, a page count of 0 leaves mMaxValue
     * at its previous value.
     */
    public void initWindowReadProgress(core rd, boolean isPaged, int min, int muilt)
    {
        mPercentFormat = new DecimalFormat("0.00");
        mCore = rd;
        mIsPaged = isPaged;
        if (isPaged)
        {
            if (rd.getBookPageCount() > 0)
            {
                mMaxValue = mCore.getBookPageCount() - 1;
            }
            if (mCore.getPageIndexCur() >= 0)
            {
                mCurProgress = mCore.getPageIndexCur();
            }
        } else
        {
            mMaxValue = mPercentMax;
            mCurProgress = (int) (rd.getPositionPercent() * 10000.0F);
        }
        mIsDividePageFinished = mCore.isDividePageFinished();
        mMuilt = muilt;
        mMinValue = min;
    }


    /**
     * Only updates the flag. Call updateNightMenu or refreshWhenNightChanged to make the row
     * match.
     */
    public void setNightCheck(boolean isChecked)
    {
        mIsNightMode = isChecked;
    }

    public boolean mIsOnlineBook;
    public boolean mIsGiftSwitchOn;
    public View mBottomMask;

    /**
     * Applies the current day or night theme colours to every part of the menu and can be called
     * again when the theme changes. Most views are used without null checks, so build must have
     * run first.
     */
    public void setReadTheme()
    {
        boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();

        ThemeColors.setBackground(mBottomView);

        ThemeColors.setBackground(mMenuItemLayout);

        ThemeColors.setTextColor(mPreChapText);
        ThemeColors.setTextColor(mNextChapText);
        ThemeColors.setTextColor(mFlipModeLabel);
        ThemeColors.setTextColor(mMoreSettingText);

        // Section labels are drawn at 35% alpha by day and 65% at night.
        ThemeColors.setTextColorWithAlpha(mFontSizeLabel, isNight ? 0.65F : 0.35F);
        ThemeColors.setTextColorWithAlpha(mReadStyleLabel, isNight ? 0.65F : 0.35F);
        ThemeColors.setTextColorWithAlpha(mReadThemeLabel, isNight ? 0.65F : 0.35F);

        // Arrow icon on the right of the flip-mode and more-settings labels. setBounds is needed
        // because setCompoundDrawables draws drawables at their own bounds.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_read_menu_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mFlipModeLabel.setCompoundDrawables(null, null, ThemeColors.tintDrawableThemeColor(drawable), null);
        mFlipModeLabel.setCompoundDrawablePadding(Util.dipToPixel2(2));

        drawable = getContext().getResources().getDrawable(R.drawable.ic_read_menu_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mMoreSettingText.setCompoundDrawables(null, null, ThemeColors.tintDrawableThemeColor(drawable), null);
        mMoreSettingText.setCompoundDrawablePadding(Util.dipToPixel2(2));

        // The progress bar is limited to 20 dp high and gets a thumb built for that height plus
        // the theme button colour as its track background.
        if (mJumpSeekBar != null)
        {
            int seekHeight = Util.dipToPixel2(20);
            mJumpSeekBar.setMaxHeight(seekHeight);

            Drawable draw = getResources().getDrawable(R.drawable.read_seek_bar_progress_drawable);
            mJumpSeekBar.setProgressDrawable(draw);
            mJumpSeekBar.setThumb(ThemeColors.buildVipThumb(mJumpSeekBar.getContext(), false, seekHeight));

            mJumpSeekBar.setBGColor(ThemeColors.getThemeBtnBgColor());

        }

        if (mAutoScrollSwitch != null)
        {
            mAutoScrollSwitch.setSubjectColor(ThemeColors.getThemeColor());
            mAutoScrollSwitch.setThumbDrawable(ThemeColors.createVipThumb(mSysLightSwitch.getContext()));
            mAutoScrollSwitch.setTrackDrawable(ThemeColors.createCheckableBackground(mSysLightSwitch.getContext()));
        }

        if (mMenuItemLayout != null)
        {
            for (int index = 0; index < mMenuItemLayout.getChildCount(); index++)
            {
                ImageView_TH img = findMenuItemImage(mMenuItemLayout, index);
                TextView txt = findMenuItemText(mMenuItemLayout, index);
                ThemeColors.setImageDrawable(img);
                ThemeColors.setTextColor(txt);
            }
        }
        if (mSysLightSwitch != null)
        {
            mSysLightSwitch.setSubjectColor(ThemeColors.getThemeColor());
            mSysLightSwitch.setTrackDrawable(ThemeColors.createCheckableBackground(mSysLightSwitch.getContext()));
            mSysLightSwitch.setThumbDrawable(ThemeColors.createVipThumb(mSysLightSwitch.getContext()));
            // Switching to the opposite state and back forces a real state change on each call
            // while the new drawables are in place. Removing mCheckListener first keeps these
            // changes from reaching mBrightListener or touching the config.
            boolean isSysChecked = mIsSysBright;
            mSysLightSwitch.setListenerCheck(null);
            mSysLightSwitch.setChecked(!isSysChecked);
            mSysLightSwitch.setChecked(isSysChecked);
            mSysLightSwitch.setListenerCheck(mCheckListener);
        }
        if (mProtectEyesSwitch != null)
        {
            mProtectEyesSwitch.setSubjectColor(ThemeColors.getThemeColor());
            mProtectEyesSwitch.setTrackDrawable(ThemeColors.createCheckableBackground(mSysLightSwitch.getContext()));
            mProtectEyesSwitch.setThumbDrawable(ThemeColors.createVipThumb(mSysLightSwitch.getContext()));
            boolean isChecked = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
            mProtectEyesSwitch.setListenerCheck(null);
            mProtectEyesSwitch.setChecked(!isChecked);
            mProtectEyesSwitch.setChecked(isChecked);
            mProtectEyesSwitch.setListenerCheck(mCheckListener);

        }
        // The brightness bar is 24 dp high, with low and high brightness icons at its ends tinted
        // in the theme colour.
        if (mBrightSeekBar != null)
        {
            int seekHeight = Util.dipToPixel2(24);
            mBrightSeekBar.setMaxHeight(seekHeight);

            Drawable draw = getResources().getDrawable(R.drawable.read_seek_bar_progress_drawable);

            mBrightSeekBar.setProgressDrawable(draw);
            mBrightSeekBar.setThumb(ThemeColors.buildVipThumb(mBrightSeekBar.getContext(), false, seekHeight));

            mBrightSeekBar.setBGColor(ThemeColors.getThemeBtnBgColor());

            mBrightSeekBar.setRightDrawable(ThemeColors.tintDrawableThemeColor(getResources().getDrawable(R.drawable.ic_read_item_bright_hight)));
            mBrightSeekBar.setLeftDrawable(ThemeColors.tintDrawableThemeColor(getResources().getDrawable(R.drawable.ic_read_item_bright_low)));
        }

        ThemeColors.setTextColor(mFontSizeText);

        ThemeColors.tintImageWithAlpha(mFontMinusButton, 1.0F);
        ThemeColors.tintImageWithAlpha(mFontAddButton, 1.0F);

        // Recolours the background and spacing rows built by initFontView to match the new mode.
        refreshThemeColors();
        refreshStyleColors();
        ThemeColors.applyThemeShapeBackground(mFontMinusButton, isNight ? 0.5F : 1.0F);
        ThemeColors.applyThemeShapeBackground(mFontAddButton, isNight ? 0.5F : 1.0F);

        ThemeColors.applyThemeShapeBackground(mFontNameText, isNight ? 0.5F : 1.0F);
        ThemeColors.setTextColorWithAlpha(mFontNameText, 1.0F);

        Drawable drawableFont = getContext().getResources().getDrawable(R.drawable.ic_read_menu_next);
        drawableFont.setBounds(0, 0, drawableFont.getMinimumWidth(), drawableFont.getMinimumHeight());
        mFontNameText.setCompoundDrawables(null, null, ThemeColors.tintDrawableThemeColor(drawableFont), null);

    }

    /**
     * Must be called before build, which creates one row child per item in list order.
     */
    public void setMenus(ArrayList<MenuItem> menus)
    {
        mMenuItems = menus;
    }

    public ArrayList<MenuItem> getMenus()
    {
        return mMenuItems;
    }

    /**
     * Relabels the night-mode item from mIsNightMode, using the views saved by createMenuItemView.
     * Nothing happens when the row has no night-mode item.
     */
    public void updateNightMenu()
    {
        if (mNightModeText != null)
        {
            mNightModeText.setText(APP.getString(mIsNightMode ? R.string.menu_setting_read_mode_day : R.string.menu_setting_read_mode_night));
        }
        if (mNightModeImage != null)
        {
            mNightModeImage.setImageResource(getReadModeIcon());
        }
    }

    public boolean isBottomLayoutVisible()
    {
        return mBottomView.getVisibility() == View.VISIBLE;
    }

    public void setListenerBright(ListenerBright l)
    {
        mBrightListener = l;
    }

    /**
     * Makes the bottom panel visible and animates it. With effect 0 it grows from zero height. Any
     * other effect passes it as a collapsing view, so it shrinks and ends up GONE.
     */
    public void showBottomLayout(int effect)
    {
        mBottomView.setVisibility(View.VISIBLE);

        if (effect == 0)
        {
            showLayout(mBottomView, null, null, 300);
            return;
        }
        showLayout(null, mBottomView, null, 300);
    }

    /**
     * An UNSPECIFIED spec in both directions measures the height the view wants with no parent
     * limit. A null view gives 0.
     */
    private int measureViewHeight(View view)
    {
        if (view == null)
        {
            return 0;
        }
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Animates three optional panels over duration ms. The first grows from 0 to its measured
     * height and fades in from 0.3. The second and third shrink from their heights to 0 and fade
     * from 0.7 to 0. At the end the first is back at WRAP_CONTENT and VISIBLE, the others are
     * GONE, fade backgrounds are cleared and the hot-chapter hint is placed again. Views that are
     * null or not VISIBLE when a frame runs are left alone, so callers make the panels VISIBLE
     * first.
     */
    public void showLayout(final View progressView, final View settingView, final View fontView, int duration)
    {
        // Heights are measured once before the animation starts. For a measured height of 300 px,
        // the growing view is 150 px tall at fraction 0.5, and each shrinking view is at half of
        // its own height.
        final int progressH = measureViewHeight(progressView);
        final int settingH = measureViewHeight(settingView);
        final int fontH = measureViewHeight(fontView);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {

                float fraction = (Float) animation.getAnimatedValue();
                setViewHeightScale(progressView, fraction, progressH);
                setViewHeightScale(settingView, 1 - fraction, settingH);
                setViewHeightScale(fontView, 1 - fraction, fontH);
            }
        });
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                if (progressView != null)
                {
                    ViewGroup.LayoutParams lp = progressView.getLayoutParams();
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    progressView.setLayoutParams(lp);
                    progressView.setVisibility(View.VISIBLE);
                }
                if (settingView != null)
                {
                    settingView.setVisibility(View.GONE);
                }
                if (fontView != null)
                {
                    fontView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
            }
        });
        animator.setDuration(duration);

        ValueAnimator animatorAlpha = ValueAnimator.ofFloat(0.3f, 1);
        animatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                Float value = (Float) animation.getAnimatedValue();
                applyAlphaToView(progressView, value, true);
                applyAlphaToView(settingView, 1 - value, false);
                applyAlphaToView(fontView, 1 - value, false);
            }
        });

        animatorAlpha.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {

                // Ordinary views had the theme background painted on them during the fade. It is
                // removed now, and the parent's background, whose alpha followed the growing view,
                // is made fully opaque again.
                if (progressView != null && !(progressView instanceof NightShadowLinearLayout))
                {
                    progressView.setBackground(null);
                    if (progressView.getParent() != null && ((ViewGroup) progressView.getParent()).getBackground() != null)
                    {
                        ((ViewGroup) progressView.getParent()).getBackground().setAlpha(255);
                    }
                }
                if (settingView != null && !(settingView instanceof NightShadowLinearLayout))
                {
                    settingView.setBackground(null);
                }
                if (fontView != null && !(fontView instanceof NightShadowLinearLayout))
                {
                    fontView.setBackground(null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        animatorAlpha.setDuration(duration);

        AnimatorSet as = new AnimatorSet();
        as.playTogether(animator, animatorAlpha);
        as.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                initProgressBarCoolAlertViewPosition();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }
        });
        as.start();
    }

    /**
     * For ordinary views it sets alpha and paints the theme background onto the view. When needBG
     * is set, the parent's background alpha follows, so 0.3 gives (int)(0.3*255) = 76. A
     * NightShadowLinearLayout keeps an opaque background and only changes alpha. Views that are
     * detached or not VISIBLE are skipped.
     */
    private void applyAlphaToView(View view, float alpha, boolean needBG)
    {
        if (view == null || view.getParent() == null || view.getVisibility() != View.VISIBLE)
        {
            return;
        }

        if (view instanceof NightShadowLinearLayout)
        {
            view.setAlpha(alpha);
            if (view.getBackground() != null)
            {
                view.getBackground().setAlpha(255);
            }
        } else
        {
            view.setAlpha(alpha);
            view.setBackgroundColor(ThemeColors.getThemeBgColor());

            if (needBG)
            {
                if (((ViewGroup) view.getParent()).getBackground() != null)
                {
                    ((ViewGroup) view.getParent()).getBackground().setAlpha((int) (alpha * 255));
                }
            }

        }
    }

    /**
     * The height is cut to an int, so half of 301 px becomes 150. Views that are null or not
     * VISIBLE keep their current height.
     */
    private void setViewHeightScale(View view, float percentage, int divHeight)
    {
        if (view == null || view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) (percentage * divHeight);
        view.setLayoutParams(lp);
    }

    /**
     * Updates the chapter name from mCore, then runs onChangeDivideStatus, which sets the name
     * again along with the progress row. When mCore is not set yet, nothing happens.
     */
    public void refreshChapUI()
    {
        if (mCore == null)
        {
            return;
        }
        String name = mCore.getChapterNameCur();
        if (name != null)
        {
            mChapterName = name;
            setChapName(mChapterName);
        } else
        {
            setChapName("");
        }
        onChangeDivideStatus(0);
    }


    /**
     * Selects in the background row the style file set for the new mode: the night style file at
     * night, the current style by day. It also relabels the night-mode item. The summary carries
     * only a file name, which is the only field changeThemeSelected reads.
     */
    public void refreshWhenNightChanged()
    {
        CustomSummary style = new CustomSummary();
        if (mIsNightMode)
        {
            style.fileName = ConfigMgr.getInstance().getReadConfig().mReadNightStyleFile;
        } else
        {
            style.fileName = ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle;
        }
        updateNightMenu();
        changeThemeSelected(style);
    }

    /**
     * Repaints each background button. Built-in themes use their own colour, at half alpha when
     * the general config's mEnableNight is set. The custom button shows its theme's image or
     * colour when selected and the plain button colour otherwise. Every button is reset to type 4
     * and redrawn.
     */
    private void refreshThemeColors()
    {
        boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        if (mThemeContainer != null)
        {
            for (int i = 0; i < mThemeContainer.getChildCount(); i++)
            {
                if (mThemeContainer.getChildAt(i) instanceof ImageStyleView)
                {
                    ImageStyleView button = ((ImageStyleView) mThemeContainer.getChildAt(i));
                    CustomSummary sty = (CustomSummary) button.getTag();
                    if (sty != null)
                    {
                        ThemeInfo theme = ThemeInfo.parse(sty.fileName);
                        if (sty.fileName.startsWith("theme_user"))
                        {
                            if (button.ismIsSelect())
                            {
                                if (theme.hasBgImage)
                                {
                                    Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), theme.bgImagePath);
                                    if (bitmap != null)
                                    {
                                        button.setBitmap(bitmap, true);
                                    }
                                } else
                                {
                                    button.setColor(theme.bgColor);
                                }
                                button.setTextColor(theme.textColor);
                            } else
                            {
                                button.setColor(isNight ? ThemeColors.withAlpha(ThemeColors.getThemeBtnBgColor(), 0.5F) : ThemeColors.withAlpha(
                                        ThemeColors.getThemeBtnBgColor(), 1F));
                                button.setTextColor(ThemeColors.getThemeColor());
                            }
                        } else
                        {
                            button.setColor(isNight ? ThemeColors.withAlpha(theme.bgColor, 0.5F) : ThemeColors.withAlpha(theme.bgColor, 1F));
                            button.setTextColor(ThemeColors.getThemeColor());
                        }
                    }
                    button.setType(4);
                    button.invalidate();
                }
            }
        }
    }

    /**
     * Repaints every spacing button with the theme button colour, at half alpha in night mode by
     * the read config, and the theme text colour.
     */
    private void refreshStyleColors()
    {

        boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
        if (mStyleContainer != null)
        {
            for (int i = 0; i < mStyleContainer.getChildCount(); i++)
            {
                if (mStyleContainer.getChildAt(i) instanceof ImageStyleView)
                {
                    ImageStyleView button = ((ImageStyleView) mStyleContainer.getChildAt(i));
                    CustomSummary sty = (CustomSummary) button.getTag();
                    button.setColor(isNight ? ThemeColors.withAlpha(ThemeColors.getThemeBtnBgColor(), 0.5F) : ThemeColors.withAlpha(ThemeColors.getThemeBtnBgColor(),
                            1F));

                    button.setTextColor(ThemeColors.getThemeColor());
                    button.setType(4);
                    button.invalidate();
                }
            }
        }
    }

    /**
     * The hot-chapter hint only works when this presenter is a BookBrowserPresenter. With any
     * other type the hint is never shown.
     */
    public void setPresenter(BasePresenter mPresenter)
    {
        presenter = mPresenter;
    }

    /**
     * Refreshes the hint for a chapter index while the progress row is visible, a book is set and
     * the presenter is a BookBrowserPresenter. It only updates or hides a hint already showing,
     * and a zero or negative count hides it. Showing the hint is left to
     * initProgressBarCoolAlertViewPosition.
     */
    public void updateProgressBarCoolAlertView(int chapterIndex)
    {
        if (mJumpLayout == null || mJumpLayout.getVisibility() != View.VISIBLE)
        {
            return;
        }

        if (mBook == null)
        {
            return;
        }

        if (presenter instanceof BookBrowserPresenter)
        {
            int countChapters = ((BookBrowserPresenter) presenter).countChaptersUntilHot(chapterIndex);
            if (mHotAlertLayout.getVisibility() == View.VISIBLE)
            {
                if (countChapters > 0)
                {
                    updateHotAlertView(countChapters);
                } else
                {
                    mHotAlertLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public BasePresenter presenter;

    /**
     * 初始化热门章节提醒
     */
    private void initHotAlertView()
    {
        mHotAlertLayout = new RelativeLayout(getContext());

        mHotAlertText = new TextView(getContext());
        mHotAlertText.setBackgroundResource(R.drawable.bg_progressbar_cool_alert);
        mHotAlertText.setPadding(Util.dipToPixel2(12), Util.dipToPixel2(6), Util.dipToPixel2(12), Util.dipToPixel2(6));
        mHotAlertText.setText(String.format(getResources().getString(R.string.read_hot_chapter_progress_content), 5));
        mHotAlertText.setTextColor(Color.WHITE);
        mHotAlertText.setId(R.id.id_progressbar_hot_alert_title);
        mHotAlertLayout.addView(mHotAlertText);

        mHotAlertArrow = new ImageView(getContext());
        mHotAlertArrow.setImageResource(R.drawable.icon_down);
        RelativeLayout.LayoutParams paramsArrow = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsArrow.addRule(RelativeLayout.BELOW, R.id.id_progressbar_hot_alert_title);
        paramsArrow.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mHotAlertLayout.addView(mHotAlertArrow, paramsArrow);

        mHotAlertNightBg = new View(getContext());
        mHotAlertNightBg.setBackgroundResource(R.drawable.bg_progressbar_cool_alert_night);
        RelativeLayout.LayoutParams paramsNightBg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsNightBg.addRule(RelativeLayout.ALIGN_LEFT, R.id.id_progressbar_hot_alert_title);
        paramsNightBg.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.id_progressbar_hot_alert_title);
        paramsNightBg.addRule(RelativeLayout.ALIGN_START, R.id.id_progressbar_hot_alert_title);
        paramsNightBg.addRule(RelativeLayout.ALIGN_END, R.id.id_progressbar_hot_alert_title);
        mHotAlertNightBg.setVisibility(View.GONE);
        mHotAlertLayout.addView(mHotAlertNightBg, paramsNightBg);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        mHotAlertLayout.setVisibility(View.INVISIBLE);
        mTTSContainer.addView(mHotAlertLayout, params);
    }

    public RelativeLayout mTTSContainer;

    public RelativeLayout mHotAlertLayout;
    public ImageView mHotAlertArrow;
    public TextView mHotAlertText;
    public View mHotAlertNightBg;

    /**
     * Posts to the progress bar, so the check and placement run on a later turn of the UI thread's
     * queue. The hint is hidden when the progress row is hidden, the jump overlay shows, no book
     * is set, or the presenter's fragment reports a special layout. It is shown and placed when
     * countChaptersUntilHot for the book's current catalog index is positive. A zero count, or a
     * presenter of another type, leaves its visibility as it was.
     */
    public void initProgressBarCoolAlertViewPosition()
    {
        mJumpSeekBar.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isViewShown(mJumpLayout) || isViewShown(mReadJumpView))
                {
                    mHotAlertLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                if (mBook == null)
                {
                    mHotAlertLayout.setVisibility(View.INVISIBLE);
                    return;
                }

                if (presenter instanceof BookBrowserPresenter)
                {
                    BookBrowserFragment bookBrowserFragment = ((BookBrowserPresenter) presenter).getView();
                    if (bookBrowserFragment != null && !bookBrowserFragment.isNotSpecialLayout())
                    {
                        mHotAlertLayout.setVisibility(View.INVISIBLE);
                        return;
                    }
                    int countChapters = ((BookBrowserPresenter) presenter).countChaptersUntilHot(mBook.getChapterCatalogIndex());
                    if (countChapters > 0)
                    {
                        mHotAlertLayout.setVisibility(View.VISIBLE);
                        updateHotAlertView(countChapters);
                    }
                }
            }
        });
    }

    /**
     * Writes the count, then places the bubble over the seek thumb. x starts as the
     * previous-chapter width plus 18 dp plus the thumb's left edge, and is moved left by half the
     * bubble width and right by 8 dp. Near the start it snaps to 25 dp, and it never passes
     * display width minus 76 dp minus bubble width. With 1 dp = 1 px, a 40 px label, thumb at 200,
     * a 120 px bubble and a 360 px display: 258 > 85, so 206, capped at 164.
     */
    public void updateHotAlertView(int chapterCount)
    {
        String chapterCountText = String.format(getResources().getString(R.string.read_hot_chapter_progress_content), chapterCount);
        mHotAlertText.setText(chapterCountText);

        int textWidth = (int) (mHotAlertText.getPaint().measureText(chapterCountText) + Util.dipToPixel2(24));

        int progress = mPreChapText.getWidth() + Util.dipToPixel2(18) + mJumpSeekBar.getSeekBar().getThumb().getBounds().left;
        int alginRightLeftMargin = PluginRely.getDisplayWidth() - Util.dipToPixel2(76) - textWidth;

        if (progress <= Util.dipToPixel2(25) + textWidth / 2)
        {
            progress = Util.dipToPixel2(25);
        } else
        {
            progress = progress - textWidth / 2 + Util.dipToPixel2(8);
        }

        if (progress > alginRightLeftMargin)
        {
            progress = alginRightLeftMargin;
        }

        RelativeLayout.LayoutParams paramsArrow = (RelativeLayout.LayoutParams) mHotAlertLayout.getLayoutParams();
        paramsArrow.leftMargin = progress;
        mHotAlertLayout.setLayoutParams(paramsArrow);
        updateProgressBarCoolAlertViewTheme();
    }

    /**
     * Chooses the arrow and overlay from the general config's night flag, so the bubble matches
     * the mode whenever updateHotAlertView runs.
     */
    public void updateProgressBarCoolAlertViewTheme()
    {

        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
        {
            mHotAlertArrow.setImageResource(R.drawable.icon_down_night);
            mHotAlertNightBg.setVisibility(View.VISIBLE);
        } else
        {
            mHotAlertArrow.setImageResource(R.drawable.icon_down);
            mHotAlertNightBg.setVisibility(View.GONE);
        }
    }


    public TextView mNightModeText;
    public ImageView_TH mNightModeImage;

    public void setIdeaEntranceVisibility(int visibility)
    {
        if (mIdeaEntranceView != null)
        {
            mIdeaEntranceView.setVisibility(visibility);
        }
    }

    /**
     * Must be set before build. It removes the TTS button and the more-settings entry when true.
     */
    public void setTeenagersMode(boolean isteenagers)
    {
        mIsTeenagers = isteenagers;
    }

    /**
     * Works out the label again from the configured family. The family string itself is shown when
     * no font entry matches.
     */
    public void onFontFamilyChanged()
    {
        String displayName = resolveFontDisplayName(ConfigMgr.getInstance().getReadConfig().mFontFamily);
        mFontNameText.setText(displayName);
    }

    public View.OnClickListener mIdeaClickListener;

    public void setIdeaOnClickListener(View.OnClickListener listener)
    {
        mIdeaClickListener = listener;
    }

    /**
     * Returns the image of the row child at the given position, found through menu_item_image. It
     * returns null for a null parent or a position with no child.
     */
    private ImageView_TH findMenuItemImage(ViewGroup parent, int index)
    {
        if (parent == null)
        {
            return null;
        }
        if (parent.getChildAt(index) == null)
        {
            return null;
        }
        return (ImageView_TH) parent.getChildAt(index).findViewById(R.id.menu_item_image);

    }

    private TextView findMenuItemText(ViewGroup parent, int index)
    {
        if (parent == null)
        {
            return null;
        }
        if (parent.getChildAt(index) == null)
        {
            return null;
        }
        return (TextView) parent.getChildAt(index).findViewById(R.id.menu_item_text);
    }

    /**
     * Left empty; the bottom panels get their background from setReadTheme instead.
     */
    @Override
    public void addBottomBackground()
    {
    }

    /**
     * Chooses the idea entry icon from the general config's night flag at the time of the call.
     */
    @VersionCode(750)
    public Drawable getIdeaEntranceDrawable()
    {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? getResources().getDrawable(R.drawable.icon_idea_enter_night) : getResources().getDrawable(R.drawable.icon_idea_enter_selector);
    }

    private boolean isViewShown(View view)
    {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Narrows the window's touch area in the row that holds the idea entry and TTS icons. Inside
     * that band, from the bottom layout's top to 10 dp below the icon's bottom, a point counts
     * only when the icon is visible and the point is at or to the right of the icon's left edge.
     * The idea check applies only to online books. Outside the band the base result stands.
     */
    @Override
    public boolean contains(float x, float y)
    {
        boolean contains = super.contains(x, y);
        // 想法入口所在行只在图标可见且点在图标右侧时算作菜单区域
        if (mIsOnlineBook && contains && mIdeaEntranceView != null && y > mButtomLayout.getTop()
                && y < mButtomLayout.getTop() + mIdeaEntranceView.getBottom() + Util.dipToPixel(getContext(), 10))
        {
            if (mIdeaEntranceView.getVisibility() != View.VISIBLE)
            {
                return false;
            }
            if (x < mIdeaEntranceView.getLeft())
            {
                return false;
            }
        }
        if (contains && mTTSView != null && y > mButtomLayout.getTop()
                && y < mButtomLayout.getTop() + mTTSView.getBottom() + Util.dipToPixel(getContext(), 10))
        {
            if (mTTSView.getVisibility() != View.VISIBLE)
            {
                return false;
            }
            if (x < mTTSView.getLeft())
            {
                return false;
            }
        }
        return contains;
    }

    /**
     * Rebuilds the auto-scroll switch colours. Its thumb is made with the current ad-free flag, so
     * a flag change after build shows up here.
     */
    public void onResume()
    {
        if (mAutoScrollSwitch != null)
        {
            mAutoScrollSwitch.setSubjectColor(ThemeColors.getThemeColor());
            mAutoScrollSwitch.setThumbDrawable(ThemeColors.createVipThumbOptional(mSysLightSwitch.getContext(), isShowAdFreeMode()));
            mAutoScrollSwitch.setTrackDrawable(ThemeColors.createCheckableBackground(mSysLightSwitch.getContext()));
        }
    }


    /**
     * Left empty. The TTS button in build calls it, so a subclass that overrides it receives the
     * taps.
     */
    public void onclickTTS()
    {

    }

    public WindowReadMenu(Context context)
    {
        super(context);
    }

    public WindowReadMenu(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public WindowReadMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
