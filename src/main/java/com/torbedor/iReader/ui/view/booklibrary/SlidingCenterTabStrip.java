/*
 * Draws a horizontal row of page titles for a ViewPager, with a rounded indicator bar, a bottom
 * underline and optional dots, and lets the user drag, fling or tap it. setViewPager builds one
 * PageTab per adapter page, laid end to end from x 0, and installs a page listener. Its scroll
 * callbacks compute a pixel delta that brings the current point between two tabs to half the
 * display width. Touch moves and fling frames produce the same kind of delta: each goes through
 * clampOffset, updateTabPositions adds it to every tab's stored x, then the indicator rectangle is
 * recomputed and the view redrawn. The tab list and selectedPosition must be in place before these
 * run, since clamping reads the first and last tab. Page events are forwarded to an optional
 * external listener, and taps on another tab go to an OnTabSelectedListener.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import resources.AppResourceIds;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingIndicator;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * Scrolling is done by moving the PageTab x values, not by scrolling the View itself.
 */
public class SlidingCenterTabStrip extends View implements OnThemeChangedListener {
    private static final String TAG = SlidingCenterTabStrip.class.getSimpleName();

    /**
     * Fallback for indicatorRatio when the attribute is absent.
     */
    private static final float DEFAULT_RATIO = 0.5f;
    /**
     * 指示器的厚度, in dp
     */
    private static final int DEFAULT_INDICATOR_HEIGHT = 8;
    /**
     * 底部分割线的高度
     */
    private static final int DEFAULT_UNDERLINE_HEIGHT = 2;
    /**
     * 字号, in sp
     */
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_GAP = 12;
    /**
     * 默认tab间距，in dp
     */
    private static final int DEFAULT_TAB_SPACING = 24;
    /**
     * 默认tab内间距，in dp
     */
    private static final int DEFAULT_TAB_PADDING = 16;
    /**
     * 小点的半径（3dp）
     */
    private static final int DOT_RADIUS = Util.dipToPixel(APP.getAppContext(), 3);
    /**
     * 默认颜色的alpha值
     */
    private static final byte DEFAULT_TEXT_ALPHA = 38;
    private static final int MIN_TAB_GAP = 1;

    private boolean centered;
    private ViewPager viewPager;
    /**
     * Tab the indicator is drawn under; set from selectedPosition by populateTabs and by every
     * onPageScrolled, and read by computeIndicatorBounds and onLayout.
     */
    private PageTab selectedTab;

    private int tabBackgroundRes;
    private int tabSpacing;// 每个tab间的距离
    private int tabPadding;

    private float indicatorRatio;
    private int indicatorHeight;
    private int underlineHeight;
    private int textSize;

    private int dotColor;
    private int underlineColor;
    private int selectedTextColor;
    private int highlightColor;
    private int unselectedTextColor;
    /**
     * Page count copied from the adapter in populateTabs; loops use it rather than tabs.size(), so
     * it must match the list.
     */
    private int tabCount;
    /**
     * Page index from the ViewPager; during a swipe onPageScrolled sets it to the left-hand page,
     * and onPageSelected to the settled page.
     */
    private int selectedPosition = 0;
    private int indicatorMode;

    /**
     * Fraction, from 0 toward 1, of the way from selectedPosition to the next page, as last
     * reported by onPageScrolled; it drives the indicator's slide.
     */
    private float positionOffset;
    /**
     * Shared baseline for every title, computed in onLayout.
     */
    private int textBaselineY;
    /**
     * Width of one Han character in textPaint, measured lazily by PageTab.getMinWidth; 0 means not
     * measured yet.
     */
    private int cachedHanWidth = 0;

    /**
     * A one-step horizontal delta in pixels, not an absolute position: updateTabPositions adds it
     * to each tab's x, so every caller sets it fresh before updateAndRedraw. Positive moves the
     * tabs right.
     */
    private int scrollOffset;
    private SlidingIndicator indicator;
    private float indicatorCornerRadius;

    private final Paint underlinePaint;
    private final Paint accentPaint;
    private final Paint indicatorPaint;
    private final Paint textPaint;
    private Paint.FontMetricsInt fontMetrics;

    private final Paint dotPaint;
    private RectF indicatorRect = new RectF();

    private ArrayList<PageTab> tabs = new ArrayList<PageTab>();
    /**
     * Tabs that overlap the view, rebuilt by updateTabPositions and updateVisibleTabs; onDraw
     * paints only these.
     */
    private ArrayList<PageTab> visibleTabs = new ArrayList<PageTab>();

    private OverScroller scroller;
    private VelocityTracker velocityTracker;

    private int lastTouchX;
    private int lastTouchY;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;

    public ViewPager.OnPageChangeListener externalPageListener;
    private OnTabSelectedListener onTabSelectedListener;

    private boolean isDragging;
    /**
     * Direction of the running fling: true when the release velocity was 0 or positive, so the
     * tabs move right, and false when it was negative; computeScroll uses it to sign each step.
     */
    private boolean flingingLeft;

    /**
     * Scroller x at the previous computeScroll step, so each frame's delta is the difference from
     * it.
     */
    private int lastFlingX;
    /**
     * Where the current gesture went down; dragging starts once the move distance from here
     * reaches touchSlop.
     */
    private Point downPoint = new Point();
    // Used by onTouch to determine scroll direction
    private boolean directionResolved;
    /**
     * Set once per gesture on the first dragging move from that step's x and y change;
     * directionResolved guards it, and the flag resets when the gesture ends.
     */
    private boolean isHorizontalDrag;

    public SlidingCenterTabStrip(Context context) {
        this(context, null);
    }

    public SlidingCenterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        final float density = getResources().getDisplayMetrics().density;
        // Attributes are read by their index within tabStripAttrs, so each number below must match
        // that array's order.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.tabStripAttrs);
        centered = a.getBoolean(16, false);
        tabBackgroundRes = a.getResourceId(15, R.drawable.tab_strip_bg);
        tabSpacing = a.getDimensionPixelOffset(14, (int) (DEFAULT_TAB_SPACING * density));
        tabPadding = a.getDimensionPixelOffset(9, (int) (DEFAULT_TAB_PADDING * density));

        indicatorRatio = a.getFloat(8, DEFAULT_RATIO);
        underlineHeight = a.getDimensionPixelOffset(7, (int) (DEFAULT_UNDERLINE_HEIGHT * density));
        indicatorHeight = a.getDimensionPixelOffset(6, (int) (DEFAULT_INDICATOR_HEIGHT * density));
        final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // The text size attribute comes back in pixels and is stored in sp: 28 px at scaledDensity
        // 2 rounds to 14, and the default of 14 sp times scaledDensity also returns 14; sp2px
        // turns it back into pixels for textPaint.
        textSize = Math.round(a.getDimension(3, DEFAULT_TEXT_SIZE * scaledDensity) / scaledDensity);

        TypedValue defaultValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, defaultValue, true);
        final int defaultForeground = defaultValue.data;
        // Dot and underline colors default to the theme's foreground color with its alpha replaced
        // by 38 out of 255.
        dotColor = a.getColor(5, withAlpha(defaultForeground, DEFAULT_TEXT_ALPHA));
        underlineColor = a.getColor(4, withAlpha(defaultForeground, DEFAULT_TEXT_ALPHA));
        
        selectedTextColor = a.getColor(0, getResources().getColor(R.color.tab_strip_selected));
        highlightColor = a.getColor(1, selectedTextColor);
        unselectedTextColor = a.getColor(2, getResources().getColor(android.R.color.black));
        // indicatorMode still holds its field default of 0 here, so that is the fallback mode.
        indicatorMode = a.getInt(18, indicatorMode);
        a.recycle();

        indicator = SlidingIndicator.forMode(indicatorMode);
        // Displays wider than 480 pixels get the larger corner radius.
        indicatorCornerRadius = getResources().getDimension(
                DeviceInfor.DisplayWidth() > 480 ? R.dimen.tab_strip_indicator_radius
                        : R.dimen.tab_strip_indicator_radius_small);

        underlinePaint = new Paint();
        underlinePaint.setColor(underlineColor);

        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(dotColor);
        accentPaint.setStrokeWidth(1 * density);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(selectedTextColor);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new TextPaint();
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), textSize)); // 每个tab的字体一致，因此用一个共享的TextPaint来画
        textPaint.setColor(unselectedTextColor);
        textPaint.setAntiAlias(true);
        // Metrics are taken after the size is set; onLayout uses them to place the baseline.
        fontMetrics = textPaint.getFontMetricsInt();
        textPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int dotColorId = R.color.tab_strip_dot_color;
        dotPaint.setColor(getResources().getColor(dotColorId));

        scroller = new OverScroller(context);
        // Obtained here and again in onAttachedToWindow, because onDetachedFromWindow recycles it
        // while onTouchEvent uses it without a null check.
        velocityTracker = VelocityTracker.obtain();

        // Slop and fling limits come from ViewConfiguration, already scaled to the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Keeps the red, green and blue channels of color and replaces only its alpha.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-obtains the tracker when the view is attached again after a detach released it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The null check makes a second detach do nothing.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The float parameter makes this a private overload, not an override of
     * View.canScrollHorizontally(int). A positive direction means the content moves right and
     * needs the first tab left of 0. A negative direction needs the last tab past the right edge,
     * and 0 passes whenever anything overflows. An empty tab list never scrolls.
     */
    private boolean canScrollHorizontally(float direction) {
        if (tabCount == 0) {
            return false;
        }
        // Only scrollable when the tabs overflow the view.
        boolean canScroll = (tabs.get(0).getX() < 0 || tabs.get(tabCount - 1).getRight() > getMeasuredWidth());

        if (canScroll) {
            // the view can move if we are not past the bounds in the direction of movement.
            canScroll = (!(direction > 0) || tabs.get(0).getX() < 0)
                    && (!(direction < 0) || tabs.get(tabCount - 1).getRight() > getMeasuredWidth());
        }

        return canScroll;
    }

    /**
     * 根据x坐标判断当前位置，返回对应的tab位置
     */
    private int tabIndexAt(float x) {
        // Both edges are inclusive, so an x on the shared border of two adjacent tabs picks the
        // left one; -1 means the point lies outside every tab.
        for (int i = 0; i < tabCount; i++) {
            if (x >= tabs.get(i).getX() && x <= tabs.get(i).getRight()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Limits a delta so the row never moves past its ends: a rightward delta stops with the first
     * tab at 0, and a leftward one stops with the last tab's right edge at the view's width.
     * Example: first tab at -30 and delta 50 gives 30. It reads the first and last tab, so it
     * needs at least one tab.
     */
    private int clampOffset(int offset) {
        if (offset > 0) {
            if (tabs.get(0).getX() + offset >= 0) {
                offset = 0 - tabs.get(0).getX();
            }
        }

        if (offset < 0) {
            if (tabs.get(tabCount - 1).getRight() + offset <= getMeasuredWidth()) {
                // Taking the minimum with minus the first x keeps a row shorter than the view from
                // moving its first tab right of 0.
                offset = Math.min(getMeasuredWidth() - tabs.get(tabCount - 1).getRight(), 0 - tabs.get(0).getX());
            }
        }

        return offset;
    }

    /**
     * Starts an OverScroller fling from 0 with a positive speed capped at maxFlingVelocity and a
     * range from 0 up to maxX; the sign of velX survives only in flingingLeft, and computeScroll
     * turns each scroller step into a delta.
     */
    private void flingTabs(int velX) {
        scrollOffset = 0;
        lastFlingX = 0;

        if (velX < 0) {
            flingingLeft = false;
            // For a leftward fling the range is the last tab's right edge minus the scroller's
            // current x.
            int maxX = tabs.get(tabCount - 1).getRight() - scroller.getCurrX();
            velX = velX < -maxFlingVelocity ? maxFlingVelocity : -velX;
            scroller.fling(0, 0, velX, 0, 0, maxX, 0, 0);
        } else {
            flingingLeft = true;
            velX = velX > maxFlingVelocity ? maxFlingVelocity : velX;
            // For a rightward fling the range is the distance that brings the first tab back to 0.
            int maxX = -tabs.get(0).getX();
            scroller.fling(0, 0, velX, 0, 0, maxX, 0, 0);
        }

        // Applies a zero delta and invalidates, so the next draw starts the computeScroll steps.
        updateAndRedraw();
    }

    /**
     * Rebuilds the tab list from the adapter: one PageTab per page with tabPadding on both sides
     * and no text insets, each starting where the previous one ends, so the row restarts at x 0.
     * Example: with 32 px padding, titles 60 and 40 px wide give x 0 and 124. A null adapter
     * leaves everything unchanged.
     */
    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();

        if (adapter != null) {
            tabCount = adapter.getCount();
            tabs = new ArrayList<PageTab>();
            visibleTabs = new ArrayList<PageTab>();

            if (tabCount > 0) {
                for (int i = 0; i < tabCount; i++) {

                    String tag = "";
                    // A null or empty title becomes an empty string, so getWidth measures it as
                    // padding only.
                    CharSequence pageTitle = adapter.getPageTitle(i);
                    if (!TextUtils.isEmpty(pageTitle)) {
                        tag = pageTitle.toString();
                    }
                    PageTab tab = new PageTab(tag, tabPadding, 0, tabPadding, 0);
                    tabs.add(tab);
                    if (i == 0) {
                        tabs.get(i).setX(0);
                    } else {
                        tabs.get(i).setX(tabs.get(i - 1).getX() + tabs.get(i - 1).getWidth());
                    }
                }

                // selectedPosition must be below the new count here.
                selectedTab = tabs.get(selectedPosition);
            } else {
                // With no pages tabCount stays 0 and onDraw returns at once.
                tabs.clear();
                visibleTabs.clear();
                invalidate();
            }

        }
    }

    /**
     * Order matters: tab positions first, because the indicator bounds are computed from the moved
     * tabs.
     */
    private void updateAndRedraw() {
        updateTabPositions();
        computeIndicatorBounds();
        invalidate();
    }

    private void computeIndicatorBounds() {
        scrollOffset = clampOffset(scrollOffset);

        final float indicatorHeight = this.indicatorHeight;
        // At rest the indicator covers the middle third of the selected tab: a tab at x 100 with
        // width 90 gives 130 to 160.
        int indicatorLeft = selectedTab.getX() + selectedTab.getWidth() / 3;
        int indicatorRight = selectedTab.getRight() - selectedTab.getWidth() / 3;

        // Between pages each edge moves toward the matching edge of the next tab's middle third by
        // a fraction the indicator returns for positionOffset, so the two edges can travel at
        // different speeds; the last tab never slides.
        if (positionOffset > 0f && selectedPosition < tabCount - 1) {
            PageTab tab = tabs.get(selectedPosition + 1);
            float leftDiff = indicator.interpolateLeft(positionOffset);
            float rightDiff = indicator.interpolateRight(positionOffset);

            indicatorLeft += leftDiff * (tab.getX() + tab.getWidth() / 3 - indicatorLeft);
            indicatorRight += rightDiff * (tab.getRight() - tab.getWidth() / 3 - indicatorRight);
        }

        // The rectangle starts at the top of the underline and extends indicatorHeight down, so
        // any height beyond underlineHeight lies past the view's bottom edge.
        final float indicatorTop = getMeasuredHeight() - underlineHeight;
        final float indicatorBottom = indicatorTop + indicatorHeight;

        indicatorRect.set(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
    }

    /**
     * Applies the clamped delta to every tab's stored x, then keeps in visibleTabs those whose
     * right edge is past 0 and whose left edge is not past the measured width.
     */
    private void updateTabPositions() {
        scrollOffset = clampOffset(scrollOffset);
        visibleTabs.clear();

        for (int i = 0; i < tabCount; i++) {
            PageTab tab = tabs.get(i);
            tab.setX(tab.getX() + scrollOffset);

            if (tab.getRight() > 0 && tab.getX() <= getMeasuredWidth()) {
                visibleTabs.add(tab);
            }
        }
    }

    /**
     * Refreshes each tab's selected flag from selectedPosition and rebuilds visibleTabs without
     * moving any tab; scrollOffset is clamped here but not applied.
     */
    private void updateVisibleTabs() {
        scrollOffset = clampOffset(scrollOffset);
        visibleTabs.clear();

        for (int i = 0; i < tabCount; i++) {
            PageTab tab = tabs.get(i);
            tab.selected = (i == selectedPosition);

            if (tab.getRight() > 0 && tab.getX() <= getMeasuredWidth()) {
                visibleTabs.add(tab);
            }
        }
    }

    /**
     * Tab滚动到某个tag，并且滚动到正确的位置
     * 
     * @return 新的位移
     */
    public int scrollToTitle(String tag) {
        // With an empty tag nothing scrolls, and the result is the parent's width less 9 dp, or
        // this view's width without a parent.
        int offset = 0;
        if (TextUtils.isEmpty(tag)) {
            if (getParent() != null) {
                offset = ((View) getParent()).getMeasuredWidth() - Util.dipToPixel2(getContext(), 9);
            } else {
                offset = getMeasuredWidth();
            }
        } else {
            // Every tab whose title equals the tag gets a dot, and the last match sets the result:
            // that tab's center x after any scroll.
            for (int i = 0; i < tabs.size(); i++) {
                PageTab pageTab = tabs.get(i);
                if (tag.equals(pageTab.title)) {
                    // 只有偏移到距右边63dp以内的区域时才移动
                    if (pageTab.x > getMeasuredWidth() - Util.dipToPixel(getContext(), 63)) {
                        // scrollToPosition uses i only for its range check; the shift is worked
                        // out from selectedPosition, with this tab's x passed as the pixel offset.
                        scrollToPosition(i, pageTab.x);
                    }

                    pageTab.showDot = true;
                    offset = pageTab.x + pageTab.getWidth() / 2;
                }
            }
            LOG.I("Guide", " offset" + offset);
            invalidate();
        }

        return offset;
    }

    public PageTab getSelectedTab() {
        return selectedTab;
    }

    public void setIndicatorRatio(float ratio) {
        indicatorRatio = ratio;
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
    }

    /**
     * Sets scrollOffset to the delta that moves a point positionOffset pixels right of the
     * selected tab's center to half the display width, then applies it. For adjacent tabs the
     * center distance roughly equals the two half widths, so that ratio is near 1: center 300 plus
     * offset 50 on a 1080 px display gives 540 - 350 = 190, which clampOffset may cut down.
     */
    public void scrollToPosition(int position, int positionOffset) {
        if (tabCount == 0 || position < 0 || position >= tabCount || selectedPosition < 0) {
            return;
        }

        // The target column is half of the device display width, not this view's width.
        int displayWidth = DeviceInfor.DisplayWidth() / 2;
        PageTab selectedTab = tabs.get(selectedPosition);

        scrollOffset = selectedTab.getX() + positionOffset;
        if (selectedTab == null) {
            return;
        }

        int selectedTabX = selectedTab.getX();
        int selectedTabCenter = selectedTabX + selectedTab.getWidth() / 2;

        if (selectedPosition + 1 < tabCount) {
            PageTab nextTab = tabs.get(selectedPosition + 1);
            int nextTabCenter = nextTab.getX() + nextTab.getWidth() / 2;

            scrollOffset = -(int) ((nextTabCenter - selectedTabCenter) * positionOffset * 1.0F
                    / (selectedTab.getWidth() / 2 + nextTab.getWidth() / 2) + selectedTabCenter - displayWidth);
        } else if (tabCount == 1) {
            scrollOffset = 0;
        } else {
            // For the last tab the delta is minus its right edge; clampOffset then stops the row
            // with that edge at the view's right edge when the row overflows.
            scrollOffset = -selectedTab.getRight();
        }

        updateAndRedraw();
    }

    /**
     * The strip occupies the pager's listener slot, so other code registers here to still get page
     * events; the field is read at each event, so it can be set before or after setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        externalPageListener = listener;
    }

    /**
     * Takes over the pager's page listener, adopts its current item and builds the tabs; a null
     * pager is ignored. updateVisibleTabs reads the first tab, so the adapter needs at least one
     * page at this point.
     */
    public void setViewPager(ViewPager pager) {
        if (pager != null) {
            viewPager = pager;
            viewPager.setOnPageChangeListener(new TabPageChangeListener());
            selectedPosition = viewPager.getCurrentItem();
            populateTabs();
            updateVisibleTabs();
        }

    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    public void setIndicator(SlidingIndicator indicator) {
        this.indicator = indicator;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        underlinePaint.setColor(underlineColor);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
    }

    /**
     * The framework calls this while drawing; each step turns the scroller's progress since the
     * last frame into a delta, positive when flingingLeft and negative otherwise. Example:
     * scroller x going 0, 40, 70 yields deltas 40 and 30. updateAndRedraw invalidates, which
     * brings the next step until the scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            if (flingingLeft) {
                scrollOffset = x - lastFlingX;
            } else {
                scrollOffset = lastFlingX - x;
            }

            lastFlingX = x;
            updateAndRedraw();
        }
    }

    public int getDotColor() {
        return dotColor;
    }

    /**
     * Titles pick this up on the next draw; indicatorPaint keeps its own color.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public float getIndicatorRatio() {
        return indicatorRatio;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setTabSpacing(int tabSpacing) {
        this.tabSpacing = tabSpacing;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public int getTabSpacing() {
        return tabSpacing;
    }

    public void setTabBackgroundRes(int tabBackgroundResId) {
        tabBackgroundRes = tabBackgroundResId;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
    }

    public int getTabBackgroundRes() {
        return tabBackgroundRes;
    }

    /**
     * Takes sp, like the constructor's stored value. Tab widths follow at once because getWidth
     * measures live, while tab x positions keep their earlier values; requestLayout lets onLayout
     * recompute the baseline.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), textSize));// 每个tab的字体一致，因此用一个共享的TextPaint来画
        fontMetrics = textPaint.getFontMetricsInt();
        requestLayout();
    }

    public int getTabPadding() {
        return tabPadding;
    }

    public SlidingIndicator getIndicator() {
        return indicator;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Holds one title and its geometry; only x is stored, and the width is measured from the outer
     * strip's textPaint on each call, so all tabs share one font size.
     */
    public class PageTab {
        public String title;
        public boolean selected;
        public int paddingStart;
        public int paddingEnd;
        public int textLeft;
        public int textRight;
        public String tag;
        public int height;
        public int x;
        public int top;
        public int bottom;
        public boolean showDot = false;

        public PageTab() {
        }

        public PageTab(String title) {
            this(title, 0);
        }

        public PageTab(String title, int padding) {
            this(title, padding, padding, padding, padding);
        }

        public PageTab(String title, int paddingStart, int textLeft, int paddingEnd, int textRight) {
            this.title = title;
            this.paddingStart = paddingStart;
            this.paddingEnd = paddingEnd;
            this.textLeft = textLeft;
            this.textRight = textRight;
        }

        public int getWidth() {
            // Example: 32 px of padding on each side and a 60 px title give 124.
            return paddingStart + (int) textPaint.measureText(title) + paddingEnd;
        }

        public void setX(int x) {
            this.x = x;
        }

        /**
         * 返回文字部分的最小宽度
         */
        public int getMinWidth() {
            // The cached width lives in the outer strip and is shared by every tab.
            if (cachedHanWidth == 0) {
                cachedHanWidth = (int) textPaint.measureText("汉"); // XXX 写汉字简单一点
            }
            return textLeft + cachedHanWidth + textRight;
        }

        public int getX() {
            return x;
        }

        public int getRight() {
            return x + getWidth();
        }

        public int getTop() {
            return top;
        }

        public int getBottom() {
            return bottom;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Paints only visibleTabs, each title centered in its tab on the shared baseline, then the
     * full-width underline and finally the indicator over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (tabCount == 0) {
            return;
        }

        for (int i = 0; i < visibleTabs.size(); i++) {
            PageTab tab = visibleTabs.get(i);
            String text = tab.title;

            // Drawing a tab as selected clears its dot, so a dot from scrollToTitle lasts until
            // that tab is drawn as selected.
            if (tab.selected) {
                textPaint.setColor(selectedTextColor);
                tab.showDot = false;
            } else {
                textPaint.setColor(unselectedTextColor);
            }

            if (tab.showDot) {
                // The dot sits just past the end of the text, near the tab's top.
                canvas.drawCircle(tab.getRight() - tab.paddingEnd + DOT_RADIUS / 2, tab.getTop() + DOT_RADIUS * 3,
                        DOT_RADIUS, dotPaint);
            }
            int baseLine = textBaselineY;
            int tabX = tab.getX();
            int tabWidth = tab.getWidth();
            canvas.drawText(text, tabX + tabWidth / 2, baseLine, textPaint);
        }

        // draw underline
        canvas.drawRect(0, getMeasuredHeight() - underlineHeight, canvas.getWidth(), getMeasuredHeight(), underlinePaint);
        canvas.drawRoundRect(indicatorRect, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 垂直居中
        if (selectedTab != null) {
            textBaselineY = (getHeight() - selectedTab.textRight + selectedTab.textLeft
                    - (fontMetrics.bottom + fontMetrics.top)) / 2;
        } else {
            textBaselineY = (getHeight() - tabPadding + tabPadding - (fontMetrics.bottom + fontMetrics.top)) / 2;
        }

    }

    @Override
    public void onThemeChanged(boolean themeChanged) {
        // Selected and highlight colors share one theme color; the underline takes the theme's
        // dialog background color.
        selectedTextColor = highlightColor = ThemeManager.getInstance().getColor(R.color.tab_strip_selected);
        indicatorPaint.setColor(ThemeManager.getInstance().getColor(R.color.tab_strip_selected));
        underlinePaint.setColor(ThemeManager.getInstance().getColor(R.color.dialog_bg));
        unselectedTextColor = ThemeManager.getInstance().getColor(R.color.tab_strip_unselected);
        // updateVisibleTabs reads the first and last tab, so this needs tabs to exist.
        updateVisibleTabs();
        indicatorPaint.setColor(selectedTextColor);
        invalidate();
    }

    /**
     * Handles one gesture: a move past touchSlop starts dragging and shifts the row by each move's
     * x change, a fast release while dragging starts a fling, and a release without dragging is a
     * tap on the tab under the down point. Every event returns true so the whole gesture stays
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        velocityTracker.addMovement(event);
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Both app-wide edge-scroll flags are cleared at the start of each gesture.
            APP.setEnableScrollToLeft(false);
            APP.setEnableScrollToRight(false);
            downPoint.set(x, y);
            isDragging = false;
            lastTouchX = x;

            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            // Returning before the reset at the end keeps the tracker collecting the whole
            // gesture.
            return true;
        case MotionEvent.ACTION_MOVE:
            // lastTouchX only moves once dragging, so the first dragging step carries all motion
            // since the down: with a slop of 16 px, a 20 px move yields a 20 px delta.
            int deltaX = x - lastTouchX;
            int dis = Util.calculateA2B(downPoint, new Point(x, y));
            // Scrolling to the right is enabled only when the row cannot move further right and
            // the finger moves right.
            boolean canRight = !canScrollHorizontally(1.0F) && deltaX > 0;

            APP.setEnableScrollToLeft(false);
            APP.setEnableScrollToRight(canRight);
            if (dis >= touchSlop) {
                isDragging = true;
            }

            if (isDragging) {
                if (!directionResolved) {
                    isHorizontalDrag = Math.abs(x - lastTouchX) > Math.abs(y - lastTouchY);
                    directionResolved = true;
                }
                // Keeps the parent from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollOffset = deltaX;
                lastTouchX = x;
                lastTouchY = y;
                // The delta is applied only when the row can move that way; otherwise the next
                // move overwrites it.
                if (canScrollHorizontally((float) scrollOffset)) {
                    updateAndRedraw();
                    return true;
                }
            }

            return true;
        case MotionEvent.ACTION_UP:
            // Velocity is in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            int velX = (int) velocityTracker.getXVelocity();
            // A fling needs a drag, a speed above the minimum and room to move in the direction of
            // the last drag step.
            if (isDragging && Math.abs(velX) > minFlingVelocity && canScrollHorizontally((float) scrollOffset)) {
                flingTabs(velX);
            } else if (!isDragging && onTabSelectedListener != null) {
                // 当前tab被点击
                if (selectedPosition != tabIndexAt(lastTouchX) && tabIndexAt(lastTouchX) != -1) {
                    onTabSelectedListener.onTabSelected(tabIndexAt(lastTouchX));
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            break;
        default:
            return true;
        }

        // Up, cancel and outside end the gesture and reset its state; other actions return before
        // reaching this.
        velocityTracker.clear();
        isDragging = false;
        directionResolved = false;
        return true;
    }

    /**
     * Turns pager callbacks into strip updates and forwards each one to externalPageListener when
     * set.
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (externalPageListener != null) {
                externalPageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabLen = tabs.size();
            // Ignores positions outside the tab list, including any that arrive before tabs are
            // built.
            if (tabLen == 0 || position < 0 || position >= tabLen) {
                return;
            }
            // selectedPosition follows the left-hand page of the swipe, so the indicator and
            // centering track the finger.
            selectedPosition = position;
            selectedTab = tabs.get(selectedPosition);
            SlidingCenterTabStrip.this.positionOffset = positionOffset;
            PageTab currentTab = tabs.get(position);
            PageTab nextTab = null;

            if (selectedPosition + 1 < tabCount) {
                nextTab = tabs.get(selectedPosition + 1);
            }

            // 当前tab中心向下一个tab中心移动的距离
            int offset = (currentTab == null || nextTab == null) ? 0 : (int) ((currentTab.getWidth() / 2 + nextTab.getWidth() / 2) * positionOffset);

            scrollToPosition(position, offset);
            if (externalPageListener != null) {
                externalPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Updates the selected flags that choose text colors; the indicator already moves with
            // onPageScrolled.
            selectedPosition = position;
            updateVisibleTabs();
            invalidate();

            if (externalPageListener != null) {
                externalPageListener.onPageSelected(position);
            }
        }
    }
}
