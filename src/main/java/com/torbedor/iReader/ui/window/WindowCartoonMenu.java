/*
 * Builds the menu overlay for a cartoon reader. It has a progress strip with previous and next
 * chapter links, a row of grid items, a title bar of tool buttons with a badge, a jump hint view
 * and a night-mode toggle. build() reads menuItems, columnCount, the progress range, mMuilt,
 * cataPointCount, the badge count and the listener fields when it runs, so those setters must be
 * called before it. Tool buttons and grid items report an integer action through
 * ListenerMenuBar.onMenuBar together with this view's id. The chapter links and the reset icon go
 * to the listener given to setOnClickListener, which tells them apart by their string tags.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.NightAnimateLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.extension.view.listener.ViewEventListener;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class WindowCartoonMenu extends WindowBase {

    public interface MenuOpenCloseListener {
        void menuOpen();

        void menuClose();
    }
    /**
     * Set when an enter or close animation starts, and while it is true both animation methods
     * return at once. In this class only the enter animation's end callback clears it.
     */
    boolean animating = false;
    /**
     * Created anew on each enter animation and played by setRemindVisible. It is null until the
     * first onEnterAnimation.
     */
    private AlphaAnimation remindEnterAnimation;
    private TextView preChapterView;
    private TextView nextChapterView;
    /**
     * The range and position are kept multiplied by MAX_PROGRESS_PERCENT. For example, a range of
     * 1..20 with position 5 is stored as 100..2000 and 500.
     */
    protected int mCurProgress = -1;
    /**
     * Step size for the seek bar's left and right step controls. Unlike the range, it is stored
     * without scaling.
     */
    protected int mMuilt = 1;
    protected int mMinValue;
    protected int mMaxValue;
    private Line_SeekBar lineSeekBar;
    ListenerMenuBar menuBarListener;
    private ListenerSeekBtnClick seekBtnListener;
    private ViewEventListener viewEventListener;
    /**
     * Items per row when build() lays out the grid. It must be above zero because build() divides
     * by it.
     */
    private int columnCount;
    private ImageView firstToolButton;
    private ImageView secondToolButton;
    private ImageView thirdToolButton;
    private ImageView fourthToolButton;
    private ImageView addBkView;
    private ImageView resetView;
    private TextView chapterNameView;
    private TextView pagePercentView;
    private ArrayList<MenuItem> menuItems;
    private ImageView_TH nightModeIcon;
    private TextView nightModeText;
    /**
     * false makes the night-mode item show the night label and icon, and true the day ones. Each
     * click on item 14 flips it.
     */
    boolean nightMode;
    IWindowMenu windowMenu;
    private View remindView;
    TextView bbsPointView;
    /**
     * Shown on the title bar badge. Only build() reads it.
     */
    private int bbsPointCount;
    private UIPointFrameLayout downloadPointLayout;
    private ListenerBright brightListener;
    private NightAnimateLayout nightAnimateLayout;
    private SeekBar seekBar;
    /**
     * Scale factor applied to every range and position value before it reaches lineSeekBar.
     */
    public final int MAX_PROGRESS_PERCENT = 100;
    private ListenerSeek seekListener;
    /**
     * When above zero, item 1 is built with the point layout showing this count.
     * createMenuItemView reads it, so set it before build().
     */
    public int cataPointCount = 0;

    public WindowCartoonMenu(Activity context) {
        super(context);

    }

    public WindowCartoonMenu(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowCartoonMenu(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCol(int col) {
        this.columnCount = col;
    }

    public void setMenus(ArrayList<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public void setIWindowMenu(IWindowMenu mWindowMenu) {
        windowMenu = mWindowMenu;
    }

    /**
     * Uses the literal 100, the same scale as MAX_PROGRESS_PERCENT. It needs build() to have
     * created lineSeekBar.
     */
    public void setProgress(int position) {
        lineSeekBar.setProgress(position * 100);
    }

    public void startNightAnim(boolean isNight) {
        nightAnimateLayout.startNightAnim(isNight);
    }

    /**
     * Only stores the values, which reach the seek bar when build() calls lineSeekBar.init. For
     * example, max 30, min 1, defPos 5 store 3000, 100 and 500, while muilt is kept as given.
     */
    public void initWindowReadProgress(int max, int min, int defPos, int muilt) {
        mMaxValue = max * MAX_PROGRESS_PERCENT;
        mCurProgress = defPos * MAX_PROGRESS_PERCENT;
        mMuilt = muilt;
        mMinValue = min * MAX_PROGRESS_PERCENT;
    }

    /**
     * Unlike initWindowReadProgress, this pushes the scaled values to lineSeekBar at once, so it
     * must come after build().
     */
    public void setProgressParam(int max, int min, int cur) {
        mMaxValue = max * MAX_PROGRESS_PERCENT;
        mMinValue = min * MAX_PROGRESS_PERCENT;
        mCurProgress = cur * MAX_PROGRESS_PERCENT;
        lineSeekBar.setProgressParam(mMaxValue, mMinValue, mCurProgress);
    }

    @SuppressLint("InflateParams")
    @Override
    public void build(int flag) {
        enableAnimation();
        super.build(flag);
        ViewGroup view;
        int count = menuItems.size();
        // Rounds up, so 7 items in 4 columns give 7/4 = 1, and the remainder 3 makes it 2 rows.
        int row = menuItems.size() / columnCount;
        if (menuItems.size() % columnCount != 0) {
            row++;
        }
        // SeekBar 进度条
        view = (ViewGroup) mInflater.inflate(R.layout.window_cartoon_menu_seekbar, null);
        view.setBackgroundColor(APP.getResources().getColor(R.color.menu_bg));
        lineSeekBar = (Line_SeekBar) view.findViewById(R.id.line_seekbar);
        Aliquot leftAliquot = new Aliquot(0, 0, 1);
        Aliquot rightAliquot = new Aliquot(0, 0, 0);
        // The left step moves by -mMuilt and the right by +mMuilt, in the scaled units the range
        // uses.
        leftAliquot.mAliquotValue = -mMuilt;
        rightAliquot.mAliquotValue = mMuilt;
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        lineSeekBar.init(mMaxValue, mMinValue, mCurProgress, leftAliquot, rightAliquot, true);
        // The plain SeekBar is given an invisible thumb and disabled, so it only displays;
        // lineSeekBar takes the input.
        seekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
        seekBar.setEnabled(false);
        lineSeekBar.setListenerSeek(seekListener);
        lineSeekBar.setListenerBtnSeek(seekBtnListener);
        nextChapterView = (TextView) view.findViewById(R.id.next_text);
        preChapterView = (TextView) view.findViewById(R.id.pre_text);
        nextChapterView.setOnClickListener(this.chapterClickListener);
        preChapterView.setOnClickListener(this.chapterClickListener);
        // One shared chapterClickListener serves both links and the reset icon, and these tags
        // ("Pre", "Next", "Reset") are how it tells them apart.
        preChapterView.setTag("Pre");
        nextChapterView.setTag("Next");
        Util.setContentDesc(preChapterView, "pre_chapter_button");
        Util.setContentDesc(nextChapterView, "next_chapter_button");
        addButtom(view);

        // Grid 选项
        LinearLayout menuLayout = new LinearLayout(getContext());
        menuLayout.setBackgroundColor(APP.getResources().getColor(R.color.menu_bg));
        int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.menu_titlebar_padding_left_right);
        menuLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_gridview_height)));
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // The loops run j from 0 to row*columnCount-1 and skip j >= count. All items therefore go
        // into the single menuLayout in list order, each with width 0 and weight 1 so they share
        // the width equally.
        for (int i = 0; i < row; i++) {
            for (int j = columnCount * i; j < (i + 1) * columnCount; j++) {
                if (j < count) {
                    View itemView = null;
                    itemView = createMenuItemView(menuItems.get(j));
                    // The view id is the item's index in menuItems.
                    itemView.setId(j);
                    itemView.setOnClickListener(itemClickListener);
                    menuLayout.addView(itemView, j, itemParams);
                }
            }
        }
        addButtom(menuLayout);

        view = (ViewGroup) mInflater.inflate(R.layout.window_cartoon_menu_titlebar, null);
        firstToolButton = (ImageView) view.findViewById(R.id.cartoon_menu_back);
        secondToolButton = (ImageView) view.findViewById(R.id.cartoon_menu_detail);
        thirdToolButton = (ImageView) view.findViewById(R.id.cartoon_menu_share);
        downloadPointLayout = (UIPointFrameLayout) view.findViewById(R.id.download);
        fourthToolButton = (ImageView) view.findViewById(R.id.cartoon_menu_bbs);
        bbsPointView = (TextView) view.findViewById(R.id.cartoon_menu_bbs_point);
        addBkView = (ImageView) view.findViewById(R.id.cartoon_menu_add_bk);
        // The badge count is read only here, so setBbsPointCount has to come before build().
        // Counts above 99 show as "99+".
        if (bbsPointCount > 0) {
            bbsPointView.setVisibility(VISIBLE);
            bbsPointView.setText(bbsPointCount > 99 ? "99+" : String.valueOf(bbsPointCount));
        } else {
            bbsPointView.setVisibility(GONE);
        }
        firstToolButton.setOnClickListener(this.toolClickListener);
        secondToolButton.setOnClickListener(this.toolClickListener);
        thirdToolButton.setOnClickListener(this.toolClickListener);
        fourthToolButton.setOnClickListener(this.toolClickListener);
        addBkView.setOnClickListener(this.toolClickListener);

        // These integers are the action codes toolClickListener passes to onMenuBar. The night
        // toggle below uses the same listener with tag 19.
        firstToolButton.setTag(33);
        secondToolButton.setTag(36);
        thirdToolButton.setTag(34);
        fourthToolButton.setTag(35);
        addBkView.setTag(18);
        addTitleBar(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Starts hidden and is shown through setRemindVisible. It is placed 200dp wide, centred,
        // and 180dp above the bottom.
        remindView = this.inflate(getContext(), R.layout.read_menu_jump_hint, null);
        remindView.setVisibility(View.GONE);
        // These locals share names with the fields, and setReadJumpRemind copies them into the
        // fields.
        ImageView resetView = (ImageView) remindView.findViewById(R.id.read_menu_jump_hint_icon);
        TextView pagePercentView = (TextView) remindView.findViewById(R.id.read_menu_jump_chapter_power_line);
        TextView chapterNameView = (TextView) remindView.findViewById(R.id.read_menu_jump_chapter_chaptername);
        setReadJumpRemind(remindView, resetView, chapterNameView, pagePercentView);
        RelativeLayout.LayoutParams remindLP = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 200), RelativeLayout.LayoutParams.WRAP_CONTENT);
        remindLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        remindLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        remindLP.bottomMargin = Util.dipToPixel(getContext(), 180);
        addView(remindView, remindLP);
        // 夜间模式按钮

        nightAnimateLayout = new NightAnimateLayout(getContext());
        nightAnimateLayout.setTag(19);
        nightAnimateLayout.setOnClickListener(toolClickListener);
        // A 53dp square in the bottom-right corner, 13dp from the right edge and 120dp up.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.dipToPixel2(getContext(), 53), Util.dipToPixel2(getContext(), 53));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = Util.dipToPixel(getContext(), 13);
        lp.bottomMargin = Util.dipToPixel(getContext(), 120);
        addView(nightAnimateLayout, lp);
    }


    /**
     * Every view it is attached to carries an Integer tag set in build(), and the cast unboxes it.
     * getId() is this window's id, not the clicked view's.
     */
    private View.OnClickListener toolClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != null && menuBarListener != null) {
                int actionTag = (int) v.getTag();
                menuBarListener.onMenuBar(getId(), actionTag, 0, 0);
            }
        }
    };


    /**
     * The listeners are told first: the menu bar, then the IWindowMenu, which holds the items'
     * actions. After that, item 14 flips nightMode and swaps the label and icon that
     * createMenuItemView saved.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != null && menuBarListener != null) {
                // The tag is the MenuItem that createMenuItemView stored on the view.
                MenuItem menuItem = (MenuItem) v.getTag();
                if (menuItem != null) {
                    menuBarListener.onMenuBar(getId(), menuItem.mId, 0, 0);
                    if (windowMenu != null) {
                        windowMenu.onClickItem(menuItem, v);
                    }
                    switch (menuItem.mId) {
                        case 14:
                            // Only the views and nightMode change here. The MenuItem's name and
                            // image are reset from nightMode the next time createMenuItemView
                            // runs.
                            if (nightMode) {
                                nightModeText.setText(APP.getString(R.string.menu_bar_night));
                                nightModeIcon.setImageResource(R.drawable.selector_cartoon_menu_night);
                                nightMode = false;
                                Util.setContentDesc(v, "night_mode_button");
                            } else {
                                nightModeText.setText(APP.getString(R.string.menu_bar_day));
                                nightModeIcon.setImageResource(R.drawable.selector_cartoon_menu_day);
                                nightMode = true;
                                Util.setContentDesc(v, "daylight_mode_button");
                            }
                            break;
                    }
                }
            }
        }
    };

    @SuppressLint("InflateParams")
    private View createMenuItemView(MenuItem item) {
        LinearLayout v = null;
        if (item != null) {
            v = (LinearLayout) mInflater.inflate(R.layout.menu_gridview_item, null);
            if (item.mId == 1 && cataPointCount > 0) {
                v = (LinearLayout) mInflater.inflate(R.layout.menu_gridview_point_item, null);
                UIPointFrameLayout pointView = (UIPointFrameLayout) v.findViewById(R.id.menu_gridview_point_point);
                pointView.setVisibility(View.VISIBLE);
                pointView.setCount(cataPointCount);
            }
            TextView tv = (TextView) v.findViewById(R.id.menu_gridview_text);
            ImageView_TH image = (ImageView_TH) v.findViewById(R.id.menu_gridview_image);
            switch (item.mId) {
                case 1:
                    Util.setContentDesc(v, "catalogue_button");
                    break;
                case 4:
                    Util.setContentDesc(v, "settings_button");
                    break;
                // Rewrites the item's name and image from nightMode. It keeps the icon and label
                // views so itemClickListener can swap them later; if several items have id 14, the
                // last one built wins.
                case 14:
                    if (!nightMode) {
                        item.mName = APP.getString(R.string.menu_bar_night);
                        item.mImageId = R.drawable.selector_cartoon_menu_night;
                        Util.setContentDesc(v, "night_mode_button");
                    } else {
                        item.mName = APP.getString(R.string.menu_bar_day);
                        item.mImageId = R.drawable.selector_cartoon_menu_day;
                        Util.setContentDesc(v, "daylight_mode_button");
                    }
                    nightModeIcon = image;
                    nightModeText = tv;
                    break;
                case 15:
                    // The icon reflects the danmu setting at the time build() runs and is not
                    // refreshed here afterwards.
                    if (ConfigMgr.getInstance().getReadConfig().isCartoonDanmuOpened()) {
                        item.mImageId = R.drawable.selector_cartoon_menu_danmu_open;
                    } else {
                        item.mImageId = R.drawable.selector_cartoon_menu_danmu_close;
                    }
                    break;
            }
            tv.setText(item.mName);
            image.setImageResource(item.mImageId);
            v.setTag(item);
            v.setVisibility(item.mVISIBLE);
        }
        return v;
    }

    private View.OnClickListener chapterClickListener;

    /**
     * Does not register a listener on this view itself. It stores one for the chapter links and
     * the reset icon, which build() attaches, so call it before build().
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.chapterClickListener = listener;
    }

    public void setReadJumpRemind(View view, ImageView ivReset, TextView chapterName, TextView pagePercent) {
        resetView = ivReset;
        chapterNameView = chapterName;
        pagePercentView = pagePercent;
        resetView.setTag("Reset");
        resetView.setOnClickListener(chapterClickListener);
    }

    public void setChapName(String chapName) {
        if (chapterNameView != null)
            chapterNameView.setText(chapName);
    }

    /**
     * Shows the two numbers separated by a slash; for example, 3 and 12 show "3/12". It does
     * nothing before build().
     */
    public void setPagePercent(int curpage, int ChapFile) {
        if (pagePercentView != null)
            pagePercentView.setText(curpage + "/" + ChapFile);
    }

    public void setRemindVisible(int visible) {
        // The fade-in plays only on a change from GONE to VISIBLE. Since onEnterAnimation hides
        // the view, the first showing after each opening fades in.
        if (remindView != null && remindView.getVisibility() == View.GONE && visible == View.VISIBLE) {
            remindView.startAnimation(remindEnterAnimation);
        }
        if (remindView != null) {
            remindView.setVisibility(visible);
        }
    }

    /**
     * Needs build() to have found downloadPointLayout.
     */
    public void changeDownloadNum(int downloadNum) {
        downloadPointLayout.setCount(downloadNum);
    }

    @Override
    public void onCloseAnimation() {
        // Plays menu_close on the title area with the base class's mAnimationListener. It also
        // fades the hint from 1 to 0 over 200 ms, keeping it hidden through fillAfter, and tells
        // the night layout the menu is closing.
        if (!animating) {
            animating = true;
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_close);
            super.onCloseAnimation();
            anim.setAnimationListener(mAnimationListener);
            onCloseTitleAnimation(anim);
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setFillAfter(true);
            alpha.setDuration(200);
            onCloseAnimation(remindView, alpha);
            nightAnimateLayout.onMenuClose();
        }
    }

    @Override
    public void onEnterAnimation() {
        if (!animating) {
            animating = true;
            // Plays menu_open on the title area, and its end callback clears animating. It also
            // builds a fresh 200 ms fade-in for the hint, hides the hint, and tells the night
            // layout the menu is opening.
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_open);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }
            });
            super.onEnterAnimation();
            onStartTitleAnimation(anim);
            remindEnterAnimation = new AlphaAnimation(0, 1);
            remindEnterAnimation.setFillAfter(true);
            remindEnterAnimation.setDuration(200);
            remindView.setVisibility(View.GONE);
            nightAnimateLayout.onMenuOpen();
        }
    }

    public void setListenerSeek(ListenerSeek l) {
        this.seekListener = l;
    }

    public void setListenerMenuBar(ListenerMenuBar l) {
        menuBarListener = l;
    }

    public void setBarPadding(int padding) {
        // Sets only the top padding of the base class's title bar layout and clears the other
        // three sides.
        mTitleBarLayout.setPadding(0, padding, 0, 0);
    }

    public void setBbsPointCount(int bbsPointCount) {
        this.bbsPointCount = bbsPointCount;
    }

    public void setAddBkVisible() {
        // Does nothing before build(), since addBkView is created there.
        if (addBkView != null)
            addBkView.setVisibility(View.VISIBLE);
    }


}
