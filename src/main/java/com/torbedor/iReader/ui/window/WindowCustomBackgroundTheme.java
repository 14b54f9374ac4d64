/*
 * Runs a settings window where the user picks a text color and a background (a solid color or an
 * image) for a user reading theme. build inflates the layout and loads the current theme through
 * setCurrentTheme. It then reads both palettes from resources, sizes the swatches from the window
 * size and builds rows of swatches, and after that scrolls each strip toward its selected swatch.
 * A swatch click changes the shared fields useBgImage, bgColor, bgImagePath and fontColor, sets
 * needUpdate and reports to an OnViewClickListener; the host can also push state in through
 * resetTheme or resetCurrentTheme. When the window closes with needUpdate set, those four fields
 * are written to the user store. setWindowInfo has to come before build, because computeSizes
 * reads windowWidth and windowHeight, while build overwrites portrait itself.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageStyleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.NotchScreenConfig;
import app.core.CustomSummary;
import app.core.PermissionUtils;
import app.core.ThemeColors;
import app.core.ThemeInfo;
import app.core.ThemeSettings;

/**
 * Holds the editing state in public fields so the host can read the chosen colors; the swatch
 * views carry their value in their tag, and the selection code reads those tags back.
 */
public class WindowCustomBackgroundTheme extends WindowBase implements View.OnClickListener {
    public ViewGroup rootView;
    public boolean landscape;
    // 是否竖屏显示
    public boolean portrait;
    /**
     * Window size in pixels, set through setWindowInfo; computeSizes takes the smaller side to
     * tell large screens from small ones.
     */
    public int windowWidth, windowHeight;

    public ImageView backButton;
    public LinearLayout addBackgroundLayout;
    public View resetButton;
    public TextView addButtonText;
    public View dividerView;
    public TextView titleText;
    public TextView fontTitleText;
    public TextView bgTitleText;

    public HorizontalScrollView fontColorScroll;
    public HorizontalScrollView bgColorScroll;
    public ViewGroup fontColorLayout;
    public ViewGroup bgColorLayout;
    public ScrollView customThemeScroll;

    /**
     * Font swatch colors in the same order as the font swatch views, so a flat view index is also
     * an index into this list.
     */
    public List<Integer> fontColors;
    /**
     * Holds Integer colors from resources; buildBgItems and updateBackgroundSelect also accept
     * ThemeInfo entries and show them as images.
     */
    public List<Object> bgColors;

    /**
     * Pixel sizes set by computeSizes: row bottom margin, gap between swatches, swatch width and
     * row left margin.
     */
    public int itemMargin, itemSpacing, itemWidth, sideMargin;

    /**
     * Number of swatch rows per strip, 1 or 2, chosen in computeSizes.
     */
    public int columnCount2 = 2;

    /**
     * Flat index of the selected swatch across all rows; -1 means nothing is selected yet, which
     * the click handlers check before auto-selecting the other strip.
     */
    public int selectedFontIndex = -1;
    public int selectedBgIndex = -1;

    /**
     * Working copy of the theme being edited; bgImagePath only counts while useBgImage is true,
     * bgColor only while it is false.
     */
    public boolean useBgImage;
    public int bgColor;
    public String bgImagePath;
    public int fontColor;

    /**
     * Set by every edit and reset; onCloseAnimation writes the store only when it is true.
     */
    public boolean needUpdate = false;
    /**
     * The last stored theme whose name starts with "theme_user", found by loadColors and passed to
     * every listener callback.
     */
    public CustomSummary customTheme;

    public OnViewClickListener viewClickListener;

    public WindowCustomBackgroundTheme(Context context) {
        super(context);
        // Each constructor creates the lists so that loadColors can clear them without a null
        // check.
        initLists();
    }

    public WindowCustomBackgroundTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLists();
    }

    public WindowCustomBackgroundTheme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLists();
    }

    /**
     * Also sets the base window's bottom-show flag to true.
     */
    private void initLists() {
        fontColors = new ArrayList<>();
        bgColors = new ArrayList<>();
        setNeedBottomShow(true);
    }

    /**
     * Returns null for color-only themes; buildBgItems then falls back to the theme's solid
     * bgColor.
     */
    private Bitmap getCustomBitmap(ThemeInfo customBackground) {
        if (customBackground.useBgImg) {
            return VolleyLoader.getInstance().get(APP.getAppContext(), customBackground.imgPath);
        }

        return null;
    }

    /**
     * A null or empty path counts as an asset, so isUseCustomBackground is false when no image
     * path is set; "/x/assets/bg.jpg" gives true.
     */
    private boolean isAssetPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        } else {
            return path.contains("/assets/");
        }
    }

    /**
     * Example: 1080x1920 px at density 3 gives 360 dip, which takes the small branch, so the
     * margin is 14 dip, with 2 rows in portrait and 1 in landscape; 1600x2560 at density 2 gives
     * 800 dip, so 1 row and a 17 dip margin.
     */
    private void computeSizes() {
        float minWidthDip = Math.min(windowWidth, windowHeight) / getResources().getDisplayMetrics().density;
        if (minWidthDip > 600) {
            columnCount2 = 1;
            itemMargin = Util.dipToPixel(getResources(), 17);
        } else {
            itemMargin = Util.dipToPixel(getResources(), 14);
            columnCount2 = portrait ? 2 : 1;
        }
        itemWidth = Util.dipToPixel2(44);
        itemSpacing = Util.dipToPixel2(10);
        sideMargin = Util.dipToPixel2(20);
    }

    /**
     * Scans all stored themes and keeps the last one whose name starts with "theme_user", in the
     * map's iteration order; if there is none, customTheme keeps its earlier value. Both palettes
     * are then rebuilt from resource arrays.
     */
    private void loadColors() {
        fontColors.clear();
        bgColors.clear();

        Map<String, CustomSummary> themes = ConfigMgr.getInstance().getThemes();
        if (themes != null) {
            for (Map.Entry<String, CustomSummary> entry : themes.entrySet()) {
                CustomSummary theme = entry.getValue();
                if (!TextUtils.isEmpty(theme.name) && theme.name.startsWith("theme_user")) {
                    customTheme = theme;
                }
            }
        }

        int[] fontColorArray = APP.getResources().getIntArray(R.array.custom_color_font_array);
        int[] bgColorArray = APP.getResources().getIntArray(R.array.custom_color_bg_array);

        for (int c : fontColorArray) {
            fontColors.add(c);
        }

        for (int c : bgColorArray) {
            bgColors.add(c);
        }
    }
    /**
     * Copies the four working fields into the shared user store; it is only reached through
     * onCloseAnimation.
     */
    private void saveUserStore() {
        ThemeSettings store = ConfigMgr.getInstance().getConfig_UserStore();
        store.setFontColor(fontColor);
        store.setUseBgImg(useBgImage);
        store.setBgImgPath(bgImagePath);
        store.setBgColor(bgColor);
    }

    /**
     * count is the number of swatches per row: n when there is one row, ceil(n/2) when there are
     * two. A column above 5 scrolls right, any other column scrolls back to the start. Example
     * with one row of 12: index 11 is the last column and scrolls to 6*(spacing+width) minus half
     * a swatch, given relative to the current scroll. With two rows of 20, count is 10, so index
     * 17 is column 7 and moves by a fixed 6 swatch widths.
     */
    private void scrollToSelected(final HorizontalScrollView view, List<?> list, int index) {
        final int count;
        if (columnCount2 == 1) {
            count = list.size();
        } else {
            count = (list.size() / 2) + list.size() % 2;
        }

        // An index of -1 gives -1 here under Java's remainder rule, so with no selection the strip
        // scrolls back to 0.
        int column = index % count;

        if (column > 5) {
            int scrollX;
            if (columnCount2 == 1) {
                if (column == count - 1) {
                    scrollX = (column - 5) * (itemSpacing + itemWidth) - itemWidth / 2;
                } else {
                    scrollX = (column - 5) * (itemSpacing + itemWidth);
                }

                scrollX = scrollX - view.getScrollX();
            } else {
                scrollX = 6 * (itemSpacing + itemWidth);
            }

            view.smoothScrollBy(scrollX, 0);
        } else {
            view.smoothScrollTo(0, 0);
        }
    }

    /**
     * Starts a new horizontal row each time i is a multiple of count. Example: 9 colors in two
     * rows gives count 5, so row 1 holds items 0 to 4 and row 2 holds 5 to 8.
     */
    private void buildBgItems() {
        int count;
        if (columnCount2 == 1) {
            count = bgColors.size();
        } else {
            count = (bgColors.size() / 2) + bgColors.size() % 2;
        }

        LinearLayout layout = null;
        LinearLayout.LayoutParams params;
        for (int i = 0; i < bgColors.size(); i++) {
            if (i == 0 || i % count == 0){
                layout = new LinearLayout(getContext());
                bgColorLayout.addView(layout);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = itemMargin;
                params.leftMargin = sideMargin;
                params.rightMargin = itemSpacing;
                layout.setLayoutParams(params);
            }

            ImageStyleView imageView = new ImageStyleView(getContext());
            imageView.setType(4);
            imageView.setBorderPadding(Util.dipToPixel2(2));
            params = new LinearLayout.LayoutParams(itemWidth, Util.dipToPixel2(28));
            params.rightMargin = itemSpacing;
            imageView.setLayoutParams(params);

            boolean isSelect = false;
            Object obj = bgColors.get(i);//只是用来判断是bg 还是用户自定义图片
            // An Integer tag marks a color swatch and a ThemeInfo tag marks an image swatch; the
            // click handler and updateBackgroundSelect tell the two apart by this tag type.
            if (obj instanceof Integer) {
                int bg = (Integer) obj;
                imageView.setColor(bg);
                imageView.setTag(bg);
                isSelect = !useBgImage && bg == bgColor;
            } else {
                ThemeInfo bg = (ThemeInfo) obj;
                int color = bg.bgColor;
                Bitmap bitmap = getCustomBitmap(bg);
                if (bitmap == null) {
                    imageView.setColor(color);
                    imageView.setTag(color);
                    isSelect = !useBgImage && color == bgColor;
                } else {
                    imageView.setBitmap(bitmap, true);
                    imageView.setTag(bg);
                    // An image swatch is selected only when an image is in use and its path equals
                    // the current one; a color swatch matches only when no image is in use.
                    isSelect = useBgImage && bg.imgPath.equals(bgImagePath);
                }
            }

            imageView.setIsSelect(isSelect);
            if (isSelect) {
                // If several swatches match, the last one sets the index.
                selectedBgIndex = i;
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a built-in swatch clears the highlight on the add-your-own-image
                    // button.
                    addBackgroundLayout.setSelected(false);
                    // With no listener set, a click changes neither the selection nor the state.
                    if (viewClickListener != null) {
                        int index = 0;
                        ViewGroup parentView;
                        View childView1;
                        ImageStyleView subView;
                        // Counts row by row in the same order the rows were built, so the flat
                        // index matches the position in bgColors; every other swatch is
                        // deselected.
                        for (int i = 0; i < bgColorLayout.getChildCount(); i++) {
                            parentView = (ViewGroup) bgColorLayout.getChildAt(i);
                            for (int j = 0; j < parentView.getChildCount(); ++j) {
                                subView = (ImageStyleView) parentView.getChildAt(j);
                                if (v == subView) {
                                    selectedBgIndex = index;
                                }
                                ++index;
                                subView.setIsSelect(v == subView);
                            }
                        }

                        // When no font color is selected yet, clicks the first font swatch so the
                        // theme gets one; that swatch's handler runs first and reports its own
                        // TYPE_FONT_COLOR event. selectedBgIndex is already set above, so that
                        // handler does not click back into this strip.
                        if (selectedFontIndex == -1) {
                            parentView = (ViewGroup) fontColorLayout.getChildAt(0);
                            if (parentView != null) {
                                childView1 = (ImageStyleView) parentView.getChildAt(0);
                                if (childView1 != null) {
                                    childView1.performClick();
                                }
                            }
                        }

                        // Picking a color keeps the old bgImagePath, and picking an image keeps
                        // the old bgColor; useBgImage decides which one is used.
                        if (v.getTag() instanceof Integer) {
                            int bg = (Integer) v.getTag();
                            useBgImage = false;
                            bgColor = bg;
                        } else {
                            ThemeInfo theme = (ThemeInfo) v.getTag();

                            useBgImage = true;
                            bgImagePath = theme.imgPath;
                        }

                        needUpdate = true;
                        buildCustomTheme();
                        viewClickListener.onItemClick(v, OnViewClickListener.TYPE_BACK_COLOR, customTheme);
                    }
                }
            });
            layout.addView(imageView);
        }
    }

    /**
     * Same row layout as buildBgItems, but every swatch here is a color and its tag is an Integer.
     */
    private void buildFontItems() {
        int count;
        if (columnCount2 == 1) {
            count = fontColors.size();
        } else {
            count = (fontColors.size() / 2) + fontColors.size() % 2;
        }

        LinearLayout.LayoutParams params;
        LinearLayout layout = null;
        for (int i = 0; i < fontColors.size(); i++) {
            int c = fontColors.get(i);
            if (i == 0 || i % count == 0){
                layout = new LinearLayout(getContext());
                fontColorLayout.addView(layout);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = itemMargin;
                params.leftMargin = sideMargin;
                params.rightMargin = itemSpacing;
                layout.setLayoutParams(params);
            }

            ImageStyleView imageView = new ImageStyleView(getContext());
            imageView.setColor(c);
            imageView.setTag(c);
            imageView.setType(4);
            imageView.setBorderPadding(Util.dipToPixel2(2));
            // Reads the font color of the active read theme on each pass, which replaces the value
            // setCurrentTheme loaded.
            fontColor = ConfigMgr.getInstance().getReadConfig().mRead_Theme.fontColor;
            boolean isSelect = c == fontColor;
            imageView.setIsSelect(isSelect);

            if (isSelect) {
                selectedFontIndex = i;
            }

            params = new LinearLayout.LayoutParams(itemWidth, Util.dipToPixel2(28));
            params.rightMargin = itemSpacing;
            imageView.setLayoutParams(params);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewClickListener != null) {
                        int index = 0;
                        ViewGroup parentView;
                        ImageStyleView subView;
                        // Same flat-index walk as the background handler, so selectedFontIndex
                        // matches the position in fontColors.
                        for (int i = 0; i < fontColorLayout.getChildCount(); i++) {
                            parentView = (ViewGroup) fontColorLayout.getChildAt(i);
                            for (int j = 0; j < parentView.getChildCount(); ++j) {
                                subView = (ImageStyleView) parentView.getChildAt(j);
                                if (v == subView) {
                                    selectedFontIndex = index;
                                }
                                ++index;
                                subView.setIsSelect(v == subView);
                            }
                        }

                        // Auto-selects the first background only when none is selected and no user
                        // image outside the assets is in use, so a user image is not replaced.
                        if (selectedBgIndex == -1 && !isUseCustomBackground()) {
                            parentView = (ViewGroup) bgColorLayout.getChildAt(0);
                            if (parentView != null) {
                                subView = (ImageStyleView) parentView.getChildAt(0);
                                if (subView != null) {
                                    subView.performClick();
                                }
                            }
                        }

                        needUpdate = true;
                        // The tag always holds the Integer color set in buildFontItems.
                        fontColor = (Integer) v.getTag();
                        buildCustomTheme();
                        viewClickListener.onItemClick(v, OnViewClickListener.TYPE_FONT_COLOR, customTheme);
                    }
                }
            });
            layout.addView(imageView);
        }
    }

    /**
     * With no stored user theme the reset button is disabled. If the active style is the custom
     * one anyway, needUpdate is set so that closing writes the store.
     */
    private void updateLayout() {
        if (!ConfigMgr.getInstance().getConfig_UserStore().hasUserTheme()) {
            resetButton.setEnabled(false);
            if (isCustomStyle()) {
                needUpdate = true;
            }
        } else {
            resetButton.setEnabled(true);
        }

        // Both section titles get itemMargin above and below, so they space out like the swatch
        // rows.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fontTitleText.getLayoutParams();
        params.topMargin = params.bottomMargin = itemMargin;
        fontTitleText.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) bgTitleText.getLayoutParams();
        params.topMargin = params.bottomMargin = itemMargin;
        bgTitleText.setLayoutParams(params);

        updateAddImageBtnSelect();
    }

    /**
     * index starts at -1 and goes up before it is used, so the first swatch is 0. If no swatch
     * matches, selectedFontIndex keeps its previous value.
     */
    private void updateFontSelect() {
        int index = -1;
        ImageStyleView imageView;
        ViewGroup parentView;
        boolean isSelect = false;
        for (int i = 0; i < fontColorLayout.getChildCount(); i++) {
            parentView = (ViewGroup) fontColorLayout.getChildAt(i);
            for (int j = 0; j < parentView.getChildCount(); ++j) {
                imageView = (ImageStyleView) parentView.getChildAt(j);
                int c = (Integer) imageView.getTag();
                ++index;

                isSelect = c == fontColor;
                imageView.setIsSelect(isSelect);
                if (isSelect) {
                    selectedFontIndex = index;
                }
            }
        }
    }

    /**
     * Builds a ThemeInfo named "theme_user" from the four working fields and clears the image path
     * when no image is used.
     */
    private void buildCustomTheme() {
        ThemeInfo info = ThemeInfo.create("theme_user");
        info.setUseBgImg(useBgImage);
        info.setFontColor(fontColor);
        info.setBgColor(bgColor);
        if (useBgImage) {
            info.setImgPath(bgImagePath);
        } else {
            info.setImgPath(null);
        }
    }

    @Override
    public void build(int width) {
        // The order matters: setCurrentTheme colors the views found just above, loadColors and
        // computeSizes feed the two builders, and updateLayout reads the finished state.
        super.build(width);
        enableAnimation();
        portrait = isScreenPortrait();

        rootView = (ViewGroup) mInflater.inflate(R.layout.window_theme_setting, null);
        addButtonText = (TextView) rootView.findViewById(R.id.window_theme_setting_add_btn);
        addBackgroundLayout = (LinearLayout) rootView.findViewById(R.id.lly_window_theme_setting_add_btn);
        resetButton = rootView.findViewById(R.id.window_theme_setting_reset_btn);
        backButton = (ImageView) rootView.findViewById(R.id.window_theme_setting_back);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        dividerView = rootView.findViewById(R.id.divider_more_background);
        fontColorLayout = (ViewGroup) rootView.findViewById(R.id.window_theme_font_color_layout);
        bgColorLayout = (ViewGroup) rootView.findViewById(R.id.window_theme_back_color_layout);
        fontColorScroll = (HorizontalScrollView) rootView.findViewById(R.id.window_theme_font_color_scrollview);
        bgColorScroll = (HorizontalScrollView) rootView.findViewById(R.id.window_theme_background_scrollview);
        fontTitleText = (TextView) rootView.findViewById(R.id.window_theme_font_color_text);
        bgTitleText = (TextView) rootView.findViewById(R.id.window_theme_background_text);
        customThemeScroll = (ScrollView) rootView.findViewById(R.id.slv_custom_theme);

        setCurrentTheme();
        loadColors();
        computeSizes();
        buildFontItems();
        buildBgItems();
        updateLayout();

        // Deferred with post until after build returns, so the scroll runs once the swatch rows
        // are attached.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToSelected(fontColorScroll, fontColors, selectedFontIndex);
                scrollToSelected(bgColorScroll, bgColors, selectedBgIndex);
            }
        });

        backButton.setOnClickListener(this);
        addBackgroundLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        rootView.setPadding(NotchScreenConfig.getLeftPadding(), 0, 0, 0);
        addButtom(rootView);

        // Limits the scroll area to 260 dip in portrait and 130 dip otherwise.
        customThemeScroll.getLayoutParams().height = Util.dipToPixel2(portrait ? 260 : 130);
    }

    public CustomSummary getCustomSummary() {
        return customTheme;
    }

    public boolean isCustomStyle() {
        // True when the active style's name equals customTheme's name.
        return ConfigMgr.getInstance().getReadConfig().mUseStyle.equals(customTheme.name);
    }

    public boolean isUseCustomBackground() {
        // True only for an image background whose path is non-empty and outside the assets.
        return useBgImage && !isAssetPath(bgImagePath);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
            return;
        } else if (v == addBackgroundLayout) {
            // Without storage permission the click does nothing further, and the listener is not
            // told.
            if(!PermissionUtils.checkStoragePermission(APP.getCurrActivity())){
                return;
            }
            if (viewClickListener != null) {
                viewClickListener.onViewClick(v, OnViewClickListener.TYPE_ADD_BACKGROUND, customTheme);
            }

            return;
        } else if (v == resetButton) {
            ThemeSettings store = ConfigMgr.getInstance().getConfig_UserStore();
            if (!store.hasUserTheme()) {
                return;
            }

            // Resets to the store's day image, day background color and font color, then marks the
            // change and notifies the listener.
            resetTheme(store.dayUseBgImg, store.dayBgImgPath, store.dayBgColor, store.fontColor);
            needUpdate = true;
            buildCustomTheme();
            if (viewClickListener != null) {
                viewClickListener.onViewClick(v, OnViewClickListener.TYPE_RESET, customTheme);
            }
        }
    }

    @Override
    public void onCloseAnimation() {
        // The store is written before the base close animation runs.
        if (needUpdate) {
            saveUserStore();
        }
        super.onCloseAnimation();
    }

    /**
     * Reloads the active theme and refreshes every highlight, but does not scroll; needUpdate is
     * set so that closing writes the store.
     */
    public void resetCurrentTheme() {
        setCurrentTheme();
        updateFontSelect();
        updateBackgroundSelect();
        updateAddImageBtnSelect();
        needUpdate = true;
    }

    /**
     * Applies the given values, refreshes the highlights and then scrolls both strips, which need
     * the selected indexes just set by the update calls.
     */
    public void resetTheme(boolean useBgImage, String bgImagePath, int bgColor, int fontColor) {
        this.useBgImage = useBgImage;
        this.bgImagePath = bgImagePath;
        this.bgColor = bgColor;
        this.fontColor = fontColor;

        updateFontSelect();
        updateBackgroundSelect();
        updateAddImageBtnSelect();
        scrollToSelected(fontColorScroll, fontColors, selectedFontIndex);
        scrollToSelected(bgColorScroll, bgColors, selectedBgIndex);
    }

    public void setCurrentTheme() {
        // Loads the theme named by the read config's mUseTheme into the four working fields.
        ThemeInfo info = ThemeInfo.create(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        useBgImage = info.useBgImg;
        fontColor = info.fontColor;
        bgColor = info.bgColor;
        bgImagePath = info.imgPath;

        // Recolors the window's frame from the "theme_bg2" colors, with separate factors for the
        // back icon, the title, the section headings, the divider and the add button.
        rootView.setBackgroundColor(ThemeColors.themeBgColorFor("theme_bg2"));
        backButton.getDrawable().mutate().setColorFilter(ThemeColors.themeColorFor("theme_bg2", 1.0f), PorterDuff.Mode.SRC_IN);
        titleText.setTextColor(ThemeColors.themeColorFor("theme_bg2", 0.65f));
        fontTitleText.setTextColor(ThemeColors.themeColorFor("theme_bg2", 0.35f));
        bgTitleText.setTextColor(ThemeColors.themeColorFor("theme_bg2", 0.35f));
        dividerView.setBackgroundColor(ThemeColors.themeColorFor("theme_bg2", 0.1f));
        addButtonText.setTextColor(ThemeColors.themeColorFor("theme_bg2", 0.65f));
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        viewClickListener = listener;
    }

    /**
     * Only stores the values; they take effect on the next build.
     */
    public void setWindowInfo(boolean portrait, boolean landscape, int windowWidth, int windowHeight) {
        this.portrait = portrait;
        this.landscape = landscape;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
    }

    /**
     * The add-image button looks selected only while a user image outside the assets is the
     * background.
     */
    public void updateAddImageBtnSelect() {
        if (isUseCustomBackground()) {
            addBackgroundLayout.setSelected(true);
        } else {
            addBackgroundLayout.setSelected(false);
        }
    }

    public void updateBackgroundSelect() {
        int index = -1;
        ImageStyleView imageView;
        ViewGroup parentView;
        boolean isSelect = false;
        for (int i = 0; i < bgColorLayout.getChildCount(); i++) {
            parentView = (ViewGroup) bgColorLayout.getChildAt(i);
            for (int j = 0; j < parentView.getChildCount(); ++j) {
                imageView = (ImageStyleView) parentView.getChildAt(j);
                Object obj = imageView.getTag();
                ++index;
                isSelect = false;
                if (obj instanceof Integer) {
                    int bg = (Integer) obj;
                    isSelect = !useBgImage && bg == bgColor;
                } else {
                    ThemeInfo bg = (ThemeInfo) obj;
                    // An image swatch is matched by its path; a color swatch is matched only while
                    // no image is in use.
                    isSelect = useBgImage && bg.imgPath.equals(bgImagePath);
                }

                imageView.setIsSelect(isSelect);
                if (isSelect) {
                    selectedBgIndex = index;
                }
            }
        }
    }

    /**
     * Swatch clicks report through onItemClick with TYPE_FONT_COLOR or TYPE_BACK_COLOR; the add
     * and reset buttons report through onViewClick with TYPE_ADD_BACKGROUND or TYPE_RESET.
     */
    public interface OnViewClickListener {
        int TYPE_FONT_COLOR = 1;
        int TYPE_BACK_COLOR = 2;
        int TYPE_ADD_BACKGROUND = 3;
        int TYPE_RESET = 4;

        void onViewClick(View view, int type, CustomSummary customTheme);

        void onItemClick(View view, int type, CustomSummary customTheme);
    }
}
