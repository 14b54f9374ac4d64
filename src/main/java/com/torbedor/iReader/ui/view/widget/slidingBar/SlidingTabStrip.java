/*
 * Draws a horizontally scrolling row of tabs bound to a ViewPager, with a rounded indicator bar
 * that slides beneath the selected tab as pages scroll. setViewPager rebuilds one tab per adapter
 * page through populateTabs and createTabView, then installs PageChangeHandler on the pager.
 * PageChangeHandler writes currentPosition and currentPositionOffset, scrolls the strip and
 * invalidates; onDraw reads those two fields to place the bar. Tab clicks go back to the pager
 * through TabClickHandler. Optional dots beside tab titles are set through setDotCount and
 * setDotVisible, and onThemeChanged recolors text and paints from ThemeManager.
 */
package com.torbedor.iReader.ui.view.widget.slidingBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.R;

public class SlidingTabStrip extends HorizontalScrollView implements OnThemeChangedListener
{
    // Common
    private static final String TAG = SlidingTabStrip.class.getSimpleName();

    /**
     * Defaults used when the matching styleable attribute is absent; the DP values are scaled by
     * screen density in the constructor.
     */
    private static final float DEFAULT_TAB_WIDTH_RATIO = 0.5f;
    private static final int DEFAULT_TEXT_SIZE_SP = 14;
    private static final int DEFAULT_INDICATOR_OFFSET_DP = 8;
    private static final int DEFAULT_INDICATOR_THICKNESS_DP = 2;
    private static final byte DEFAULT_ALPHA = 38;
    private static final int DEFAULT_PADDING_BOTTOM_DP = 9;
    private static final int DEFAULT_TAB_PADDING_DP = 15;
    private static final int DEFAULT_SCROLL_OFFSET_DP = 24;
    private static final int DEFAULT_BORDER_WIDTH = 1; // 1dp
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Tab indexes that get a numbered UIPointFrameLayout instead of a plain dot. populateTabs
     * reads it when tabs are built, so it must be set before setViewPager to have any effect.
     */
    private List<Integer> highlightedPositions = new ArrayList();

    // Style Configuration
    private int indicatorStyleIndex;
    private IndicatorStyle indicatorStyle;
    private int paddingBottom;
    private int tabBackgroundResId;
    private int scrollOffset;
    private boolean expandTabs;
    private boolean dotsEnabled;
    private int tabPaddingHorizontal;

    // Indicator Style
    private float indicatorCornerRadius;
    private int indicatorThickness;
    private int indicatorOffset; // 下划线的偏移 距离view底部
    private int indicatorColor;
    /**
     * Fixed pixel width of the indicator bar, taken from a dimension resource; onDraw uses it
     * regardless of tab width.
     */
    private int indicatorWidth;

    // Color
    private int selectedTextColor;
    private int unselectedTextColor;
    private int defaultTextColor;
    private int underlineColor;
    private int dividerColor;

    // Attributes Configuration
    private float tabWidthRatio;
    private int tabTextSize;

    // Paints
    private final Paint dividerPaint;
    private final Paint indicatorPaint;
    private final Paint underlinePaint;

    // Layout Properties
    private LinearLayout.LayoutParams wrapParams;
    private LinearLayout.LayoutParams weightParams;
    private RectF indicatorRect = new RectF();

    // Layout Configuration
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabClickListener tabClickListener;

    // Runtime State
    private int currentPosition;
    private int tabCount;
    /**
     * Fraction from 0 to 1 of the way toward the next page, used by onDraw to slide the indicator
     * between two tabs.
     */
    private float currentPositionOffset;

    // Tab Pulse Indicator
    private Drawable drawable;
    private int dotSize;
    private int dotLeftMarginDp;
    private int dotTopMarginDp;
    private int staticDotLeftMargin;
    private int staticDotTopMargin;

    public SlidingTabStrip(Context context)
    {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport lets the tab container stretch to the strip's width, which weighted tabs
        // need when expandTabs is on; setWillNotDraw(false) is required or onDraw would never run
        // for this container.
        setFillViewport(true);
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        indicatorWidth = APP.getResources().getDimensionPixelSize(R.dimen.tab_strip_indicator_width);

        // read custom styleable
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabStrip);
        // Attributes are read from the typed array by position within the SlidingTabStrip
        // styleable, so these indexes must match that styleable's attribute order.
        expandTabs = ta.getBoolean(16, false);
        dotsEnabled = ta.getBoolean(17, false);
        tabBackgroundResId = ta.getResourceId(15, R.drawable.tab_strip_bg);
        scrollOffset = ta.getDimensionPixelOffset(14, (int) (DEFAULT_SCROLL_OFFSET_DP * density));
        tabPaddingHorizontal = ta.getDimensionPixelOffset(9, (int) (DEFAULT_TAB_PADDING_DP * density));
        tabWidthRatio = ta.getFloat(8, DEFAULT_TAB_WIDTH_RATIO);
        indicatorThickness = ta.getDimensionPixelOffset(7, (int) (DEFAULT_INDICATOR_THICKNESS_DP * density));
        indicatorOffset = ta.getDimensionPixelOffset(6, (int) (DEFAULT_INDICATOR_OFFSET_DP * density));
        final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // The text dimension comes back in pixels and is converted to whole sp, because
        // createTabView applies it as an sp size. With scaledDensity 2, a 28 px value gives 14;
        // the default gives exactly DEFAULT_TEXT_SIZE_SP.
        tabTextSize = Math.round(ta.getDimension(3, DEFAULT_TEXT_SIZE_SP * scaledDensity) / scaledDensity);

        // Get colors
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        // Underline and divider defaults are the theme's foreground color made translucent by
        // replacing its alpha.
        int themeForegroundColor = withAlpha(typedValue.data, DEFAULT_ALPHA);


        underlineColor = ta.getColor(5, themeForegroundColor);

        dividerColor = ta.getColor(4, themeForegroundColor);

        indicatorColor = ta.getColor(0, getResources().getColor(R.color.theme_color));

        selectedTextColor = ta.getColor(1, indicatorColor);

        unselectedTextColor = ta.getColor(2, getResources().getColor(android.R.color.black));

        defaultTextColor = unselectedTextColor;
        indicatorStyleIndex = ta.getInt(18, indicatorStyleIndex);
        ta.recycle();

        // Default tab layout parameters
        wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        weightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        indicatorStyle = IndicatorStyle.fromIndex(indicatorStyleIndex);
        paddingBottom = Util.dipToPixel(getContext(), DEFAULT_PADDING_BOTTOM_DP);
        // Displays wider than 480 pixels use the larger corner-radius dimension; others use the
        // small one.
        indicatorCornerRadius = getResources().getDimension(DeviceInfor.DisplayWidth() > 480 ? R.dimen.tab_strip_indicator_radius : R.dimen.tab_strip_indicator_radius_small);

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setColor(underlineColor);
        underlinePaint.setStrokeWidth(density * DEFAULT_BORDER_WIDTH);

        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The single child of this scroll view; every tab is added to it, so tab index equals
        // child index.
        tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        // Get Tab Pulse Indicator Style
        dotTopMarginDp = APP.getResources().getDimensionPixelSize(R.dimen.tab_strip_dot_top_margin);
        dotLeftMarginDp = APP.getResources().getDimensionPixelSize(R.dimen.tab_strip_dot_left_margin);
        dotSize = APP.getResources().getDimensionPixelSize(R.dimen.tab_strip_dot_size);
        staticDotLeftMargin = APP.getResources().getDimensionPixelSize(R.dimen.tab_strip_static_dot_left_margin);
        staticDotTopMargin = APP.getResources().getDimensionPixelSize(R.dimen.tab_strip_static_dot_top_margin);
        drawable = APP.getResources().getDrawable(R.drawable.tab_strip_dot);
        highlightedPositions.clear();
    }

    /**
     * Keeps the red, green and blue of color and replaces only its alpha.
     */
    private static int withAlpha(int color, byte alpha)
    {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * @param pulseIndicator 是否为 tab title 后面的数字indicator
     */
    private void updateDot(boolean pulseIndicator, int position, int number)
    {
        if (dotsEnabled && position >= 0 && position < tabCount)
        {
            ViewGroup tab = (ViewGroup) tabContainer.getChildAt(position);
            View tabContentView = tab.getChildAt(1);

            if (pulseIndicator && highlightedPositions.contains(position) && UIPointFrameLayout.class.isInstance(tabContentView))
            {
                UIPointFrameLayout pointView = (UIPointFrameLayout) tabContentView;
                pointView.setCount(number);
            } else if (!pulseIndicator)
            {
                tabContentView.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Scrolls so the tab at tabPosition, shifted right by positionOffset pixels, sits scrollOffset
     * pixels from the left edge. Example: tab left 300, offset 50, scrollOffset 72 gives scrollX
     * 278. The first tab at offset 0 skips the subtraction and scrolls to its own left edge.
     */
    private void scrollToTab(int tabPosition, int positionOffset)
    {
        if (tabCount == 0 || tabPosition < 0 || tabPosition >= tabCount)
        {
            return;
        }

        final View selectedChild = tabContainer.getChildAt(tabPosition);
        if (selectedChild != null)
        {
            int newScrollX = selectedChild.getLeft() + positionOffset;
            if (tabPosition > 0 || positionOffset > 0)
            {
                newScrollX -= scrollOffset;
            }
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Colors the first child of every tab: the selected color at position, the unselected color
     * elsewhere. Children that are not TextViews are skipped.
     */
    private void updateTextColors(int position)
    {
        for (int i = 0; i < tabCount; i++)
        {
            View tab = tabContainer.getChildAt(i);
            if (tab instanceof ViewGroup)
            {
                if (TextView.class.isInstance(((ViewGroup) tab).getChildAt(0)))
                {
                    TextView textView = (TextView) ((ViewGroup) tab).getChildAt(0);
                    textView.setTextColor(i == position ? selectedTextColor : unselectedTextColor);
                }
            }
        }
    }


    /**
     * Needs a pager that already has an adapter. One tab is built per page, with its title from
     * getPageTitle. Whether a tab gets a numbered point or a plain dot is fixed here from
     * highlightedPositions, and every tab shares one click handler.
     */
    private void populateTabs()
    {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickHandler();
        /**
         * Tab number
         */
        tabCount = adapter.getCount();

        // 创建 tab，高亮位置带数字点
        for (int i = 0; i < tabCount; i++)
        {
            ViewGroup wrappedTabView = createTabView(getContext(), highlightedPositions.contains(i));
            if (wrappedTabView != null && TextView.class.isInstance(wrappedTabView.getChildAt(0)))
            {
                TextView tabTitle = (TextView) wrappedTabView.getChildAt(0);
                tabTitle.setText(adapter.getPageTitle(i));
            }
            wrappedTabView.setOnClickListener(tabClickListener);
            tabContainer.addView(wrappedTabView);
        }
    }

    public int getIndicatorThickness()
    {
        return indicatorThickness;
    }

    /**
     * Builds a RelativeLayout with the centered title as child 0 and, when dots are enabled, the
     * dot as child 1; updateDot and updateTextColors depend on that order. Bottom and side padding
     * is applied only to non-highlighted tabs when dots are enabled. Layout params come from
     * expandTabs at creation time, so changing it later affects only tabs built afterwards.
     */
    protected ViewGroup createTabView(Context context, boolean isHighlighted)
    {
        RelativeLayout wrappedTabView = new RelativeLayout(context);
        if (dotsEnabled && !isHighlighted)
        {
            wrappedTabView.setPadding(tabPaddingHorizontal, 0, tabPaddingHorizontal, paddingBottom);
        }
        wrappedTabView.setBackgroundResource(tabBackgroundResId);
        wrappedTabView.setLayoutParams(expandTabs ? weightParams : wrapParams);


        TextView tabTitle = new TextView(context);
        // The title needs an id so the dot can be placed right of it and aligned with its top.
        tabTitle.setId(R.id.my_id);
        tabTitle.setGravity(Gravity.CENTER);
        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
        tabTitle.setSingleLine();

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // In RelativeLayout rules, -1 means true.
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        wrappedTabView.addView(tabTitle, rlParams);

        if (dotsEnabled)
        {
            if (isHighlighted)
            {
                UIPointFrameLayout pointView = new UIPointFrameLayout(context);
                RelativeLayout.LayoutParams rlParam1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlParam1.addRule(RelativeLayout.RIGHT_OF, tabTitle.getId());
                rlParam1.addRule(RelativeLayout.ALIGN_TOP, tabTitle.getId());

                rlParam1.topMargin = dotTopMarginDp;
                rlParam1.leftMargin = dotLeftMarginDp;

                // A highlighted tab starts with count 0 until setDotCount supplies one.
                pointView.setCount(0);
                wrappedTabView.addView(pointView, rlParam1);
            } else
            {
                View tabPubleIndicator = new View(context);
                tabPubleIndicator.setBackgroundDrawable(drawable);

                RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams(dotSize, dotSize);
                rlParams1.addRule(RelativeLayout.RIGHT_OF, tabTitle.getId());
                rlParams1.addRule(RelativeLayout.ALIGN_TOP, tabTitle.getId());

                rlParams1.leftMargin = staticDotLeftMargin;
                rlParams1.topMargin = staticDotTopMargin;

                // A plain dot starts hidden; setDotVisible shows it.
                tabPubleIndicator.setVisibility(View.INVISIBLE);
                wrappedTabView.addView(tabPubleIndicator, rlParams1);
            }
        }

        return wrappedTabView;
    }

    public void setTabWidthRatio(float indicatorWidthPercent)
    {
        this.tabWidthRatio = indicatorWidthPercent;
    }

    public void setIndicatorThickness(int indicatorThickness)
    {
        this.indicatorThickness = indicatorThickness;
    }

    /**
     * Sets the number shown on a highlighted tab's point view; other tabs ignore it.
     */
    public void setDotCount(int position, int number)
    {
        updateDot(true, position, number);
    }

    /**
     * Shows or hides the dot at position by passing a count of 1 or 0 to updateDot.
     */
    public void setDotVisible(int position, boolean visible)
    {
        updateDot(false, position, visible ? 1 : 0);
    }

    /**
     * Receives every pager event forwarded by PageChangeHandler, because the pager's own listener
     * slot is taken by this strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener)
    {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * A null pager is ignored. Old tabs are removed first so repeated calls do not duplicate them.
     * The pager's listener is replaced by PageChangeHandler, which forwards to pageChangeListener.
     * Text colors are then set for the pager's current page.
     */
    public void setViewPager(ViewPager viewPager)
    {
        if (viewPager != null)
        {
            this.viewPager = viewPager;
            tabContainer.removeAllViews();
            this.viewPager.setOnPageChangeListener(new PageChangeHandler());
            populateTabs();
            updateTextColors(this.viewPager.getCurrentItem());
        }
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener)
    {
        this.tabClickListener = tabClickListener;
    }

    public void setIndicatorStyle(IndicatorStyle indicatorStyle)
    {
        this.indicatorStyle = indicatorStyle;
    }

    public void setExpandTabs(boolean expandTabs)
    {
        this.expandTabs = expandTabs;
    }

    /**
     * Replaces the list without rebuilding tabs, so it only matters for later calls to
     * setViewPager.
     */
    public void setHighlightedPositions(Integer... positions)
    {
        highlightedPositions = Arrays.asList(positions);
    }

    public int getDividerColor()
    {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor)
    {
        this.dividerColor = dividerColor;
    }

    public int getUnderlineColor()
    {
        return underlineColor;
    }

    public void setUnderlineColor(int underlineColor)
    {
        this.underlineColor = underlineColor;
    }


    public float getTabWidthRatio()
    {
        return tabWidthRatio;
    }

    public void setIndicatorColor(int indicatorColor)
    {
        this.indicatorColor = indicatorColor;
    }

    public int getIndicatorColor()
    {
        return indicatorColor;
    }

    public void setIndicatorOffset(int lineYOffset)
    {
        indicatorOffset = lineYOffset;
    }

    public int getIndicatorOffset()
    {
        return indicatorOffset;
    }


    public void setScrollOffset(int scrollOffset)
    {
        this.scrollOffset = scrollOffset;
    }

    public int getScrollOffset()
    {
        return scrollOffset;
    }

    /** The text color of the tabs that are not selected. */
    public void setDefaultColor(int defaultColor)
    {
        this.unselectedTextColor = defaultColor;
    }

    public void setSelectedTextColor(int selectedTextColor)
    {
        this.selectedTextColor = selectedTextColor;
    }

    public int getSelectedTextColor()
    {
        return selectedTextColor;
    }

    public void setTabBackgroundResId(int tabBackgroundResId)
    {
        this.tabBackgroundResId = tabBackgroundResId;
    }

    public int getTabBackgroundResId()
    {
        return tabBackgroundResId;
    }

    public void setTabPaddingHorizontal(int tabPaddingHorizontal)
    {
        this.tabPaddingHorizontal = tabPaddingHorizontal;
    }

    public int getTabPaddingHorizontal()
    {
        return tabPaddingHorizontal;
    }

    public void setTabTextSize(int tabTextSize)
    {
        this.tabTextSize = tabTextSize;
    }

    public IndicatorStyle getIndicatorStyle()
    {
        return indicatorStyle;
    }

    public int getTabTextSize()
    {
        return tabTextSize;
    }


    public interface OnTabClickListener
    {
        void onTabClick(int position);
    }

    /**
     * Finds the clicked tab's index by scanning container children for the same view, moves the
     * pager there, then notifies tabClickListener with that index.
     */
    private class TabClickHandler implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            for (int i = 0; i < tabContainer.getChildCount(); i++)
            {
                if (v == tabContainer.getChildAt(i))
                {
                    viewPager.setCurrentItem(i);
                    if (tabClickListener != null)
                    {
                        tabClickListener.onTabClick(i);
                    }
                    break;
                }
            }
        }
    }

    private class PageChangeHandler implements ViewPager.OnPageChangeListener
    {

        /**
         * Last scroll state reported by the pager; onPageSelected uses it to tell idle selections
         * from ones reached by dragging or settling.
         */
        private int scrollState;

        @Override
        public void onPageScrollStateChanged(int state)
        {
            scrollState = state;
            if (pageChangeListener != null)
            {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // Events for indexes outside the built tabs are dropped, so a pager with more pages
            // than tabs cannot move the indicator to a missing child.
            int tabCount = tabContainer.getChildCount();
            if (tabCount == 0 || position < 0 || position >= tabCount)
            {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;

            View tabView = tabContainer.getChildAt(position);
            // The page fraction becomes pixels using the current tab's width; a 200 px tab at 0.25
            // scrolls 50 px past its left edge.
            final int positionOffsetPx = tabView != null ? (int) (tabView.getWidth() * positionOffset) : 0;
            scrollToTab(position, positionOffsetPx);
            invalidate();

            if (pageChangeListener != null)
            {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            updateTextColors(position);

            // Only an idle selection (for example setCurrentItem without smooth scroll) scrolls
            // here; during drag or settle, onPageScrolled keeps the strip in position.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE)
            {
                scrollToTab(position, 0);
                invalidate();
            }

            if (pageChangeListener != null)
            {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (viewPager != null)
        {
            // Restores the scroll position for the pager's current page, since no scroll events
            // may arrive before the first layout.
            currentPosition = viewPager.getCurrentItem();
            scrollToTab(currentPosition, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.setDrawFilter(drawFilter);
        // Layout previews and strips with no tabs draw only what the superclass draws.
        if (isInEditMode() || tabCount == 0)
        {
            return;
        }

        final int height = getMeasuredHeight();

        int curWidth = indicatorWidth;
        // Indicator line
        View currentTab = tabContainer.getChildAt(currentPosition);
        int indicatorLeft = currentTab.getLeft();

        // Centers the fixed-width bar inside the current tab.
        indicatorLeft = indicatorLeft + (currentTab.getWidth() - curWidth) / 2;

        // Interpolate the left coordinate toward the next tab
        if (currentPosition < tabCount - 1)
        {
            View nextTab = tabContainer.getChildAt(currentPosition + 1);
            final int nextTabLeft = nextTab.getLeft() + (nextTab.getWidth() - curWidth) / 2;
            // Linear interpolation toward the next tab's centered position. Example: current tab
            // at 0 and next at 200, both 200 wide with a 40 px bar, give lefts 80 and 280; at
            // offset 0.5 the bar's left is 180.
            indicatorLeft = (int) (indicatorLeft + (nextTabLeft - indicatorLeft) * currentPositionOffset);
        }

        // The bar is indicatorThickness pixels tall and its bottom sits indicatorOffset pixels
        // above the strip's bottom. Its width is always indicatorWidth, whatever the tab
        // width.
        indicatorRect.set(indicatorLeft, height - indicatorOffset - indicatorThickness, indicatorLeft + curWidth, height - indicatorOffset);
        canvas.drawRoundRect(indicatorRect, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
    }

    @Override
    public void onThemeChanged(boolean isNightMode)
    {
        selectedTextColor = ThemeManager.getInstance().getColor(R.color.tab_strip_selected);
        indicatorPaint.setColor(ThemeManager.getInstance().getColor(R.color.tab_strip_selected));
        dividerPaint.setColor(ThemeManager.getInstance().getColor(R.color.tab_strip_divider));
        unselectedTextColor = ThemeManager.getInstance().getColor(R.color.tab_strip_unselected);
        if (viewPager != null)
        {
            updateTextColors(viewPager.getCurrentItem());
        }
        invalidate();

    }
}
