/*
 * Shows a bottom panel that lets the user pick a page-turn effect from five items: page, full,
 * scroll, none and translate. Each item's tag holds the effect's integer value parsed from a
 * string resource. The caller-supplied click listener handles the choice, and setPageItemSelector
 * marks which item is selected. Items are dimmed when an effect is not available: in two-page
 * landscape everything except page is dimmed, and scroll is dimmed when the book context blocks it
 * or ad-free mode is on. The horizontal scroll offset lives in a static field, so reopening the
 * panel restores it.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.core.BookContext;
import app.core.ThemeColors;

public class WindowReadFlipMode extends WindowBase {
    public View.OnClickListener readTypeListener;
    public BookContext pageConfig;
    public boolean pageTurnEnabled = true;
    public boolean adFreeMode = false;

    public boolean inReadMode = false;
    public ImageView fullIcon;
    public ImageView pageIcon;
    public ImageView scrollIcon;
    public ImageView nullIcon;
    public ImageView translateIcon;
    public View pageView;
    public View fullView;
    public View scrollView;
    public View nullView;
    public View translateView;
    /**
     * Static, so the offset is shared by every instance and survives between openings of the
     * panel.
     */
    public static int savedScrollX;

    public WindowReadFlipMode(Context context, BookContext config, boolean inReadMode) {
        super(context);
        this.pageConfig = config;
        this.inReadMode = inReadMode;
    }

    /**
     * The constructors that take attributes leave pageConfig null, so the scroll-availability
     * checks below are skipped for such instances.
     */
    public WindowReadFlipMode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadFlipMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives the icon a rounded, theme-colored background that shows only in the selected state.
     * The icon's alpha is set to 102 of 255 for one named theme and to full opacity otherwise.
     * mutate() keeps the alpha change from reaching other users of the same drawable state.
     */
    private void applyIconState(View view, ImageView icon) {
        if (view != null && icon != null) {
            StateListDrawable stateList = new StateListDrawable();
            Drawable selected = Util.getShapeRoundBg(Util.dipToPixel2(1),
                    ThemeColors.getThemeColorWithAlpha(1.0F),
                    Util.dipToPixel2(6),
                    0);
            stateList.addState(new int[]{android.R.attr.state_selected}, selected);
            icon.setBackground(stateList);

            Drawable drawableIcon = icon.getDrawable();
            if ("theme_bg_yejian7".equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
                drawableIcon.mutate().setAlpha(102);
            } else {
                drawableIcon.mutate().setAlpha(255);
            }
        }
    }

    /**
     * setNeedBottomShow is called before super.build.
     */
    @Override
    public void build(int mode) {
        setNeedBottomShow(true);
        super.build(mode);

        enableAnimation();
        ViewGroup rootView = (ViewGroup) mInflater.inflate(
                R.layout.pop_read_flip_mode, null);


        HorizontalScrollView hScrollView = rootView.findViewById(R.id.scrollview);
        // Each scroll change records the new offset, so the next build can restore it.
        hScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                setSavedScrollX(hScrollView.getScrollX());
            }
        });
        // post defers the restore until after layout; before layout the view has no scroll range,
        // so setting the offset at once would not take.
        hScrollView.post(new Runnable() {
            @Override
            public void run() {
                hScrollView.setScrollX(getSavedScrollX());
            }
        });
        TextView tvFlipScroll = rootView.findViewById(R.id.tv_flip_scroll);

        View dividerView = rootView.findViewById(R.id.line);

        ThemeColors.setBackground(rootView);
        ImageView closeIcon = rootView.findViewById(R.id.iv_close);
        TextView titleText = rootView.findViewById(R.id.iv_title);
        TextView noneText = rootView.findViewById(R.id.tv_flip_null);
        TextView translateText = rootView.findViewById(R.id.tv_flip_translate);
        TextView fullText = rootView.findViewById(R.id.tv_flip_full);
        TextView pageText = rootView.findViewById(R.id.tv_flip_page);


        ThemeColors.setImageDrawable(closeIcon);
        ThemeColors.setTextColor(titleText);
        ThemeColors.setTextColor(noneText);
        ThemeColors.setTextColor(translateText);
        ThemeColors.setTextColor(tvFlipScroll);
        ThemeColors.setTextColor(fullText);
        ThemeColors.setTextColor(pageText);

        dividerView.setBackgroundColor(ThemeColors.getThemeColorWithAlpha(0.1f));
        buildView(rootView);
        addButtom(rootView);
    }

    private static int getSavedScrollX() {
        return savedScrollX;
    }

    private static int setSavedScrollX(int x) {
        return savedScrollX = x;
    }

    /**
     * It reads the layout params of all five items, so all five must be assigned before the first
     * call. Portrait (direction 0) adds up 69dp plus both margins for each item; for example, five
     * items with 8dp margins on each side need 5 × (69 + 16) = 425dp. If the screen is wider than
     * that, the item drops its margins and takes an equal weight-1 share of the row; otherwise it
     * keeps its fixed width and the row scrolls. Direction 1 always stretches, and any other value
     * leaves the params unchanged.
     */
    private void adjustItemWidth(View view) {
        if (ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0) {
            int totalWidth =
                    Util.dipToPixel2(69) + ((LinearLayout.LayoutParams) pageView.getLayoutParams()).leftMargin + ((LinearLayout.LayoutParams) pageView.getLayoutParams()).rightMargin +
                            Util.dipToPixel2(69) + ((LinearLayout.LayoutParams) fullView.getLayoutParams()).leftMargin + ((LinearLayout.LayoutParams) fullView.getLayoutParams()).rightMargin +
                            Util.dipToPixel2(69) + ((LinearLayout.LayoutParams) scrollView.getLayoutParams()).leftMargin + ((LinearLayout.LayoutParams) scrollView.getLayoutParams()).rightMargin +
                            Util.dipToPixel2(69) + ((LinearLayout.LayoutParams) nullView.getLayoutParams()).leftMargin + ((LinearLayout.LayoutParams) nullView.getLayoutParams()).rightMargin +
                            Util.dipToPixel2(69) + ((LinearLayout.LayoutParams) translateView.getLayoutParams()).leftMargin + ((LinearLayout.LayoutParams) translateView.getLayoutParams()).rightMargin;

            if (PluginRely.getDisplayWidth() > totalWidth) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = 0;
                params.leftMargin = 0;
                params.weight = 1.0F;
                params.rightMargin = 0;
            }
        } else if (ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = 0;
            params.leftMargin = 0;
            params.weight = 1.0F;
            params.rightMargin = 0;
        }
    }

    public void buildView(ViewGroup rootView) {
        ImageView closeIcon = (ImageView) rootView.findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        pageView = rootView.findViewById(R.id.pageturn_effect_page_id);
        fullView = rootView.findViewById(R.id.pageturn_effect_full_id);
        scrollView = rootView.findViewById(R.id.pageturn_effect_scroll_id);
        nullView = rootView.findViewById(R.id.pageturn_effect_null_id);
        translateView = rootView.findViewById(R.id.pageturn_effect_translate);
        adjustItemWidth(pageView);
        adjustItemWidth(fullView);
        adjustItemWidth(scrollView);
        adjustItemWidth(nullView);
        adjustItemWidth(translateView);
        fullIcon = (ImageView) rootView.findViewById(R.id.iv_flip_full);
        pageIcon = (ImageView) rootView.findViewById(R.id.iv_flip_page);
        scrollIcon = (ImageView) rootView.findViewById(R.id.iv_flip_scroll);
        nullIcon = (ImageView) rootView.findViewById(R.id.iv_flip_null);
        translateIcon = (ImageView) rootView.findViewById(R.id.iv_flip_translate);
        applyIconState(rootView, pageIcon);
        applyIconState(rootView, fullIcon);
        applyIconState(rootView, scrollIcon);
        applyIconState(rootView, nullIcon);
        applyIconState(rootView, translateIcon);

        // The tag is the effect's integer value, the same value that setPageItemSelector(int)
        // compares against.
        pageView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value)));
        fullView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value)));
        scrollView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value)));
        nullView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value)));
        translateView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_translate_value)));

        // The listener is read from the field now, so setOnReadTypeClickListener must be called
        // before build; a later call does not rebind the items.
        pageView.setOnClickListener(readTypeListener);
        fullView.setOnClickListener(readTypeListener);
        scrollView.setOnClickListener(readTypeListener);
        nullView.setOnClickListener(readTypeListener);
        translateView.setOnClickListener(readTypeListener);
    }

    public void setOnReadTypeClickListener(View.OnClickListener listener) {
        this.readTypeListener = listener;
    }

    /**
     * In two-page landscape the page item is selected whatever the effect is. A scroll effect
     * falls back to the page item when the book context reports scroll as unsupported or blocked,
     * or when ad-free mode is on; the ad-free case applies only when pageConfig is non-null. An
     * effect that matches no item leaves the current selection unchanged.
     */
    public void setPageItemSelector(int effect) {
        boolean onePage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        Configuration config = getResources().getConfiguration();
        boolean isLandscape = config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (onePage && isLandscape) {
            setPageItemSelector(pageView);
        } else {
            if (effect == Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value))) {
                setPageItemSelector(pageView);
            } else if (effect == Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value))) {
                setPageItemSelector(fullView);
            } else if (effect == Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value))) {
                if (pageConfig != null && (pageConfig.isScrollUnsupported() || pageConfig.isScrollBlocked() || adFreeMode)) {
                    setPageItemSelector(pageView);
                } else {
                    setPageItemSelector(scrollView);
                }

            } else if (effect == Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value))) {
                setPageItemSelector(nullView);
            } else if (effect == Integer.parseInt(APP.getString(R.string.pageturn_effect_translate_value))) {
                setPageItemSelector(translateView);
            }
        }
    }

    public void setShowAdFreeMode(boolean adFreeMode) {
        this.adFreeMode = adFreeMode;
    }

    /**
     * Clears all five items and resets their content descriptions before selecting the given one.
     * A null item leaves nothing selected. The dimming rules mirror the fallback rules in
     * setPageItemSelector(int), so the dimmed items are exactly the ones that selector would not
     * pick.
     */
    public void setPageItemSelector(View item) {
        pageView.setSelected(false);
        Util.setContentDesc(pageView, "paging_effect_real/off");

        fullView.setSelected(false);
        Util.setContentDesc(fullView, "paging_effect_override/off");

        scrollView.setSelected(false);
        Util.setContentDesc(scrollView, "paging_effect_slide/off");

        nullView.setSelected(false);
        Util.setContentDesc(nullView, "paging_effect_none/off");

        translateView.setSelected(false);
        Util.setContentDesc(translateView, "paging_effect_translate/off");

        boolean onePage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        Configuration config = getResources().getConfiguration();
        boolean isLandscape = config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;


        if (onePage && isLandscape) {
            fullView.setAlpha(0.4f);
            scrollView.setAlpha(0.4f);
            nullView.setAlpha(0.4f);
            translateView.setAlpha(0.4f);
        } else {
            fullView.setAlpha(1.0f);
            scrollView.setAlpha(1.0f);
            nullView.setAlpha(1.0f);
            translateView.setAlpha(1.0f);
            // Scroll is dimmed under the same conditions that make setPageItemSelector(int) fall
            // back to the page item.
            if (pageConfig != null && (pageConfig.isScrollUnsupported() || pageConfig.isScrollBlocked() || adFreeMode)) {
                scrollView.setAlpha(0.4f);
            } else {
                scrollView.setAlpha(1.0f);
            }
        }


        if (item != null) {
            item.setSelected(true);
        }
    }
}
