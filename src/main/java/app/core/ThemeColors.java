/*
 * Maps the reading theme name in ConfigMgr's read config to fixed ARGB colors for background,
 * button background and text, and builds tinted drawables, selectors and text colors from them.
 * The lookup methods read the config on every call and fall back to the light palette for unknown
 * names. updateCurrentTheme instead caches a text and background pair in static fields, which
 * applyBackground and setTextColorOrDefault read. That cache must be refreshed after a theme
 * change; for "theme_user" it holds NO_COLOR, which makes those two readers skip or use a caller
 * default.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageStyleView;

public class ThemeColors {

  /**
   * Both are cached by updateCurrentTheme and start at 0, which equals NO_COLOR, until that method
   * runs.
   */
  public static int currentTextColor;
  public static int currentBgColor;

  /**
   * Zero is fully transparent black, so it serves as the marker for "no theme color"; none of the
   * palette constants below is 0.
   */
  public static final int NO_COLOR = 0;

  /**
   * Palette constants in ARGB, each with full alpha 0xff. Each theme name maps to one background,
   * one button background and one text color in the lookups below.
   */
  public static final int YEJIAN_BG_COLOR = 0xff020203;
  public static final int YEJIAN_TEXT_COLOR = 0xff333435;
  public static final int YEJIAN_BTN_BG_COLOR = 0xff28292b;

  public final static int BG3_BG_COLOR = 0xff4b4647;
  public static final int BG3_TEXT_COLOR = 0xffbdbcbc;
  public final static int BG3_BTN_BG_COLOR = 0xff575354;
  public final static int LIGHT_BG_COLOR = 0xfff7f7f7;//亮色
  public final static int LIGHT_BTN_BG_COLOR = 0xffebebeb;
  public final static int PAGER_BG_COLOR = 0xfff4e7cf;
  public final static int PAGER_TEXT_COLOR = 0xff764315;
  public final static int PAGER_BTN_BG_COLOR = 0xffe9dcc5;
  public static final int DEFAULT_BTN_BG_COLOR = 0xffebebeb;
  public final static int BG1_BG_COLOR = 0xfff4eee6;
  public final static int BG1_TEXT_COLOR = 0xff73675d;
  public final static int BG1_BTN_BG_COLOR = 0xffeae3da;
  public final static int HUYAN_BG_COLOR = 0xffe0edd5;
  public final static int HUYAN_TEXT_COLOR = 0xff526c54;
  public final static int HUYAN_BTN_BG_COLOR = 0xffd3e1c6;
  public final static int LIGHT_TEXT_COLOR = 0xff6b6b6b;
  public final static int BG5_BG_COLOR = 0xff022535;
  public final static int BG5_TEXT_COLOR = 0xffbdbcbc;


  /**
   * Scales the color's existing alpha by the factor and truncates it, keeping RGB. For example,
   * 0xff6b6b6b at 0.5 gives 255*0.5 = 127.5, truncated to 127 (0x7f), so 0x7f6b6b6b. Keep the
   * factor within 0 to 1 so alpha stays within 0 to 255.
   */
  public static int withAlpha(int color, float alpha) {
    return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
  }

  /**
   * A 33dp-radius selector filled with bgColor. Both border widths passed are 0, so the selected
   * and normal states draw the same borderless fill.
   */
  public static Drawable createRoundedSelector(int bgColor) {
    return createStateSelector(bgColor, getThemeColorWithAlpha(1f), 0, 0, 0, Util.dipToPixel2(33));
  }

  /**
   * Fades bgColor before building the rounded selector; for example, 0xffebebeb at 0.5 becomes
   * 0x7febebeb.
   */
  public static Drawable createRoundedSelectorAlpha(int bgColor, float alpha) {
    return createRoundedSelector(withAlpha(bgColor, alpha));
  }

  /**
   * A rounded rectangle with a single state; a border width of 0 draws no stroke.
   */
  public static Drawable createRoundRect(int bgColor, int borderColor, int borderWidth, float radius) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(bgColor);
    drawable.setStroke(borderWidth, borderColor);
    drawable.setCornerRadius(radius);


    return drawable;
  }

  /**
   * Two rounded rectangles that share fill and radius and differ only in border color and width.
   */
  public static Drawable createStateSelector(int bgColor, int selectBorderColor, int nonSelectBorderColor,
                                             int selectBorderWidth, int nonSelectBorderWidth, float radius) {

    GradientDrawable selectedDrawable = new GradientDrawable();
    selectedDrawable.setColor(bgColor);
    selectedDrawable.setStroke(selectBorderWidth, selectBorderColor);
    selectedDrawable.setCornerRadius(radius);


    GradientDrawable normalDrawable = new GradientDrawable();
    normalDrawable.setColor(bgColor);
    normalDrawable.setStroke(nonSelectBorderWidth, nonSelectBorderColor);
    normalDrawable.setCornerRadius(radius);

    StateListDrawable sl = new StateListDrawable();
    // StateListDrawable uses the first matching entry, and the empty state set matches every
    // state, so the selected entry must be added before it.
    sl.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
    sl.addState(new int[]{}, normalDrawable);

    return sl;
  }

  /**
   * A thumb of 20dp without the icon layer.
   */
  public static Drawable createVipThumb(Context context) {
    return createVipThumbOptional(context, false);
  }

  /**
   * A thumb of 20dp; isHasCheckBox adds the icon layer on top.
   */
  public static Drawable createVipThumbOptional(Context context, boolean isHasCheckBox) {
    return buildVipThumb(context, isHasCheckBox, Util.dipToPixel2(20));
  }

  /**
   * Rounded selector in the current theme's button background color.
   */
  public static Drawable getShapeDrawable() {
    return createRoundedSelector(getThemeBtnBgColor());
  }

  public static int getStatusBarTintColor() {
    return getThemeBgColor();
  }


  public static int getThemeBgColor() {
    return themeBgColorFor(ConfigMgr.getInstance().getReadConfig().mUseTheme);
  }

  /**
   * Null, unknown and "theme_user" names all fall through to LIGHT_BG_COLOR, which is also what
   * "theme_bg2" maps to.
   */
  public static int themeBgColorFor(String theme) {
    if ("theme_pager".equals(theme)) {
      return PAGER_BG_COLOR;
    }
    if ("theme_bg2".equals(theme)) {
      return LIGHT_BG_COLOR;
    }
    if ("theme_bg1".equals(theme)) {
      return BG1_BG_COLOR;
    }
    if ("theme_bg_huyan".equals(theme)) {
      return HUYAN_BG_COLOR;
    }
    if ("theme_bg_yejian7".equals(theme)) {
      return YEJIAN_BG_COLOR;
    }
    if ("theme_bg3".equals(theme)) {
      return BG3_BG_COLOR;
    }
    if ("theme_bg5".equals(theme)) {
      return BG5_BG_COLOR;
    }
    return LIGHT_BG_COLOR;
  }

  public static int getThemeBtnBgColor() {
    return themeBtnBgColorFor(ConfigMgr.getInstance().getReadConfig().mUseTheme);
  }

  /**
   * Works like themeBgColorFor, but for buttons. "theme_bg5" and unknown names both give
   * DEFAULT_BTN_BG_COLOR, whose value equals LIGHT_BTN_BG_COLOR.
   */
  public static int themeBtnBgColorFor(String theme) {
    if ("theme_pager".equals(theme)) {
      return PAGER_BTN_BG_COLOR;
    }
    if ("theme_bg2".equals(theme)) {
      return LIGHT_BTN_BG_COLOR;
    }
    if ("theme_bg1".equals(theme)) {
      return BG1_BTN_BG_COLOR;
    }
    if ("theme_bg_huyan".equals(theme)) {
      return HUYAN_BTN_BG_COLOR;
    }
    if ("theme_bg_yejian7".equals(theme)) {
      return YEJIAN_BTN_BG_COLOR;
    }
    if ("theme_bg3".equals(theme)) {
      return BG3_BTN_BG_COLOR;
    }
    if ("theme_bg5".equals(theme)) {
      return DEFAULT_BTN_BG_COLOR;
    }
    return DEFAULT_BTN_BG_COLOR;
  }


  public static int getThemeColor() {
    return getThemeColorWithAlpha(1);
  }

  public static int getThemeColorWithAlpha(float alpha) {
    return themeColorFor(ConfigMgr.getInstance().getReadConfig().mUseTheme, alpha);
  }

  /**
   * Text color for the theme, with its alpha scaled by the factor; unknown names get
   * LIGHT_TEXT_COLOR. For example, "theme_pager" at 0.5 gives 0x7f764315.
   */
  public static int themeColorFor(String theme, float alpha) {
    if ("theme_pager".equals(theme)) {
      return withAlpha(PAGER_TEXT_COLOR, alpha);
    }
    if ("theme_bg2".equals(theme)) {
      return withAlpha(LIGHT_TEXT_COLOR, alpha);
    }
    if ("theme_bg1".equals(theme)) {
      return withAlpha(BG1_TEXT_COLOR, alpha);
    }
    if ("theme_bg_huyan".equals(theme)) {
      return withAlpha(HUYAN_TEXT_COLOR, alpha);
    }
    if ("theme_bg_yejian7".equals(theme)) {
      return withAlpha(YEJIAN_TEXT_COLOR, alpha);
    }
    if ("theme_bg3".equals(theme)) {
      return withAlpha(BG3_TEXT_COLOR, alpha);
    }
    if ("theme_bg5".equals(theme)) {
      return withAlpha(BG5_TEXT_COLOR, alpha);
    }
    return withAlpha(LIGHT_TEXT_COLOR, alpha);
  }


  /**
   * Uses the background cached by updateCurrentTheme, not the config, and does nothing while that
   * cache is NO_COLOR or the view is null.
   */
  public static void applyBackground(View view, float alpha) {
    if (currentBgColor != NO_COLOR && view != null) {
      view.setBackgroundColor(withAlpha(currentBgColor, alpha));
    }
  }

  /**
   * Reads the theme from the config directly, so, unlike applyBackground, it sets the light
   * background for "theme_user".
   */
  public static void setBackground(View view) {
    if (view == null) return;
    view.setBackgroundColor(getThemeBgColor());
  }

  /**
   * mutate() keeps the filter on this drawable instead of spreading it to others that share its
   * constant state. SRC_IN keeps the drawable's shape and alpha but replaces its color.
   */
  public static Drawable tintDrawableThemeColor(Drawable d) {
    if (d == null) return null;
    d = d.mutate();
    d.setColorFilter(getThemeColor(), PorterDuff.Mode.SRC_IN);
    return d;
  }

  /**
   * Same as tintDrawableThemeColor, but the theme color's alpha is scaled first.
   */
  public static Drawable tintDrawableWithAlpha(Drawable d, float alpha) {
    if (d == null) return null;

    d = d.mutate();
    d.setColorFilter(getThemeColorWithAlpha(alpha), PorterDuff.Mode.SRC_IN);
    return d;
  }


  public static Drawable tintDrawable(Drawable d, int color) {
    if (d == null) return null;

    d = d.mutate();
    d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    return d;
  }

  /**
   * The overloads here only forward: with no color argument the theme color is used, a float means
   * the theme color at that alpha, and an int is the color itself.
   */
  public static Drawable tintDrawable(Drawable d) {
    return tintDrawableThemeColor(d);
  }

  public static Drawable tintDrawable(Drawable d, float alpha) {
    return tintDrawableWithAlpha(d, alpha);
  }

  public static Drawable getTintedDrawable(Drawable d, float alpha) {
    return tintDrawableWithAlpha(d, alpha);
  }

  /**
   * Another name for withAlpha.
   */
  public static int applyAlpha(int color, float alpha) {
    return withAlpha(color, alpha);
  }

  /** The color of divider lines: the theme's text color, faded by alpha. */
  public static int getDividerColor(float alpha) {
    return withAlpha(getThemeColor(), alpha);
  }

  /** A rounded background of the color that darkens while pressed. */
  public static Drawable createBgDrawable(int bgColor) {
    // Same as createRoundedSelector: a 33dp rounded fill whose selected and normal states look
    // alike.
    return createRoundedSelector(bgColor);
  }

  /** The seek bar thumb of size px, with or without its check mark. */
  public static Drawable createThumbDrawable(Context context, boolean hasCheckBox, int size) {
    // Passes the caller's size, in pixels, straight to buildVipThumb.
    return buildVipThumb(context, hasCheckBox, size);
  }

  public static void tintText(TextView tv, float alpha) {
    if (tv == null) return;
    tv.setTextColor(getThemeColorWithAlpha(alpha));
  }

  /**
   * Fades the view's current text color rather than the theme color, so repeated calls compound:
   * 0.5 twice takes alpha from 255 to 127 to 63.
   */
  public static void setTextColorAlpha(TextView tv, float alpha) {
    if (tv == null) return;
    tv.setTextColor(withAlpha(tv.getCurrentTextColor(), alpha));
  }

  /** The theme color on the text, full (highlighted) or faded to half. */
  public static void applyTextTheme(TextView tv, boolean highlighted) {
    if (tv == null) return;
    tv.setTextColor(getThemeColorWithAlpha(highlighted ? 1f : 0.5f));
  }

  /**
   * Tints through the ImageStyleView's own setColorFilter, using the theme color at the given
   * alpha.
   */
  public static void applyStyleViewTheme(ImageStyleView view, float alpha) {
    if (view == null) return;
    view.setColorFilter(getThemeColorWithAlpha(alpha), PorterDuff.Mode.SRC_IN);
  }

  /**
   * Tints the drawable the ImageView already holds; the returned drawable is not set back on the
   * view.
   */
  public static void tintImageWithAlpha(ImageView img, float alpha) {
    if (img == null) return;

    Drawable d = img.getDrawable();
    tintDrawableWithAlpha(d, alpha);
  }

  /**
   * Tints the held image with the theme color at full opacity.
   */
  public static void setImageDrawable(ImageView iv) {
    tintImageWithAlpha(iv, 1);

  }

  /**
   * Applies the theme button shape at full alpha through applyThemeShapeBackground.
   */
  public static void setShapeBackground(View v) {
    applyThemeShapeBackground(v, 1);
  }

  public static void setTextColor(TextView tv) {
    if (tv == null) return;
    tv.setTextColor(getThemeColor());
  }

  /**
   * Tints the held drawable with an explicit color instead of the theme color.
   */
  public static void tintImage(ImageView img, int color) {
    if (img == null) return;

    Drawable d = img.getDrawable();
    tintDrawable(d, color);
  }

  /**
   * Starts from the light pair and overwrites it from the configured theme. "theme_user" sets both
   * to NO_COLOR, and any unmatched name keeps the light pair.
   */
  public static void updateCurrentTheme() {
    currentTextColor = ThemeColors.LIGHT_TEXT_COLOR;
    currentBgColor = LIGHT_BG_COLOR;
    if ("theme_pager".equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
      currentTextColor = ThemeColors.PAGER_TEXT_COLOR;
      currentBgColor = PAGER_BG_COLOR;
    } else if ("theme_bg2".equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
      currentTextColor = ThemeColors.LIGHT_TEXT_COLOR;
      currentBgColor = LIGHT_BG_COLOR;
    } else if ("theme_bg1".equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
      currentTextColor = BG1_TEXT_COLOR;
      currentBgColor = BG1_BG_COLOR;
    } else if ("theme_bg_huyan".equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
      currentTextColor = ThemeColors.HUYAN_TEXT_COLOR;
      currentBgColor = ThemeColors.HUYAN_BG_COLOR;
    } else if ("theme_bg_yejian7".equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
      currentTextColor = ThemeColors.YEJIAN_TEXT_COLOR;
      currentBgColor = ThemeColors.YEJIAN_BG_COLOR;
    } else if ("theme_bg3".equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
      currentTextColor = ThemeColors.BG3_TEXT_COLOR;
      currentBgColor = ThemeColors.BG3_BG_COLOR;
    } else if ("theme_bg5".equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
      currentTextColor = ThemeColors.BG5_TEXT_COLOR;
      currentBgColor = ThemeColors.BG5_BG_COLOR;
    } else if ("theme_user".equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
      currentTextColor = NO_COLOR;
      currentBgColor = NO_COLOR;
    } else {
      currentTextColor = ThemeColors.LIGHT_TEXT_COLOR;
      currentBgColor = LIGHT_BG_COLOR;
    }

    // Logs the theme name and both cached colors as decimal ints.
    LOG.I("setCurrentTheme", "setCurrentTheme:" + ConfigMgr.getInstance().getReadConfig().mUseTheme + " mCurrColor:" + currentTextColor + " mCurrBg:" + currentBgColor);
  }


  /**
   * Two-state pill background: when checked it shows the fixed fill 0x80e8554d at alpha 0x80,
   * otherwise the theme's button background color.
   */
  public static Drawable createCheckableBackground(Context mContext) {

    StateListDrawable drawable = new StateListDrawable();
    GradientDrawable selected = new GradientDrawable();
    int nStrokeWidth = Util.dipToPixel2(8);
    // The 36dp radius is more than half the 14dp height, so GradientDrawable clamps it and the
    // ends come out fully round.
    int nCornerRadius = Util.dipToPixel2(36);
    int nWidth = Util.dipToPixel2(34);
    int nHeight = Util.dipToPixel2(14);
    selected.setColor(0x80e8554d);
    selected.setStroke(nStrokeWidth, mContext.getResources().getColor(R.color.transparent));
    selected.setSize(nWidth, nHeight);
    selected.setShape(GradientDrawable.RECTANGLE);//矩形
    selected.setCornerRadius(nCornerRadius);


    GradientDrawable def = new GradientDrawable();
    def.setColor(getThemeBtnBgColor());
    def.setStroke(nStrokeWidth, mContext.getResources().getColor(R.color.transparent));
    def.setShape(GradientDrawable.RECTANGLE);//矩形
    def.setCornerRadius(nCornerRadius);
    def.setSize(nWidth, nHeight);
    def.setBounds(0, 0, nCornerRadius, nHeight);


    drawable.addState(new int[]{android.R.attr.state_checked}, selected); // 需要兼容的写在前面

    drawable.addState(new int[]{}, def);

    return drawable;
  }


  /**
   * Round thumb of mStandardImgSize pixels, built in layers. The bottom oval is filled with the
   * theme background and has a 1px border. Above it sits an inner oval filled with 0x59FFFFFF.
   * When isHasCheckBox is true, the ic_read_thumb_vip bitmap, tinted with the button background
   * color, goes on top.
   */
  public static Drawable buildVipThumb(Context context, boolean isHasCheckBox, int mStandardImgSize) {


    StateListDrawable drawable = new StateListDrawable();

    int mThemeColor = getThemeBgColor();

    boolean isNightTheme = ConfigMgr.getInstance().getReadConfig().isNightMode();
    GradientDrawable unSelected = new GradientDrawable();
    int strokeColor = 0x19000000;
    // Night mode lowers the border alpha from 0x19 to 0x0D.
    if (isNightTheme) {
      strokeColor = 0x0D000000;
    }
    unSelected.setStroke(1, strokeColor);
    unSelected.setBounds(0, 0, mStandardImgSize, mStandardImgSize);
    unSelected.setColor(mThemeColor);
    unSelected.setSize(mStandardImgSize, mStandardImgSize);
    unSelected.setShape(GradientDrawable.OVAL);


    GradientDrawable def = new GradientDrawable();
    int bgColor = 0x59FFFFFF;
    def.setColor(bgColor);
    def.setShape(GradientDrawable.OVAL);
    def.setBounds(1, 1, mStandardImgSize - 1, mStandardImgSize - 1);
    def.setSize(mStandardImgSize, mStandardImgSize);


    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_read_thumb_vip);
    BitmapDrawable source = new BitmapDrawable(bitmap);
    source.setColorFilter(getThemeBtnBgColor(), PorterDuff.Mode.SRC_IN);


    Drawable[] layers;
    if (isHasCheckBox) {
      layers = new Drawable[]{unSelected, def, source};
    } else {
      layers = new Drawable[]{unSelected, def};
    }
    // Both state entries are built from the same layers array, so the checked and default thumbs
    // look identical.
    LayerDrawable selectLayerDrawable = new LayerDrawable(layers);
    LayerDrawable defLayerDrawable = new LayerDrawable(layers);
    drawable.addState(new int[]{android.R.attr.state_checked}, selectLayerDrawable);
    drawable.addState(new int[]{}, defLayerDrawable);
    return drawable;
  }

  /**
   * Selector in the button background color faded by alpha, with the same 1px 0x0D222222 border in
   * both states and a corner radius of the dp_16 dimension.
   */
  public static void applyThemeShapeBackground(View v, float alpha) {
    if (v == null) return;
    int dimen = APP.getResources().getDimensionPixelSize(R.dimen.dp_16);
    Drawable drawable = createStateSelector(withAlpha(getThemeBtnBgColor(), alpha), 0x0D222222, 0x0D222222, 1, 1, dimen);
    v.setBackgroundDrawable(drawable);
  }

  public static void setTextColorWithAlpha(TextView tv, float alpha) {
    if (tv == null) return;
    tv.setTextColor(getThemeColorWithAlpha(alpha));
  }

  /**
   * Reads the cache set by updateCurrentTheme. While it is NO_COLOR, including before that method
   * has ever run, the caller's default color is faded and used instead.
   */
  public static void setTextColorOrDefault(TextView tv, int defaultColor, float alpha) {
    if (ThemeColors.currentTextColor == ThemeColors.NO_COLOR) {
      tv.setTextColor(withAlpha(defaultColor, alpha));
    } else {
      tv.setTextColor(withAlpha(currentTextColor, alpha));
    }
  }

  /**
   * With showBorder set, adds an outline with a transparent fill, 1dp wide in the theme text
   * color, with a 14dp radius. The text color is set to the theme color either way.
   */
  public static void applyTextBackground(TextView tv, boolean showBorder) {
    if (tv == null) return;
    if (showBorder) {
      tv.setBackground(createRoundRect(0, getThemeColor(), Util.dipToPixel2(1), Util.dipToPixel2(14)));
    }
    setTextColor(tv);
  }


  /**
   * Sets the theme text color, at the given alpha, on an ImageStyleView.
   */
  public static void setImageStyleTextColor(ImageStyleView isv, float alpha) {
    if (isv == null) return;
    isv.setTextColor(getThemeColorWithAlpha(alpha));
  }


}
