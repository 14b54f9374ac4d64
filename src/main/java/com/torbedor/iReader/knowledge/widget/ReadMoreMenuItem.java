/*
 * Builds one cell of the reading "more" menu in code: a 44dp icon centred horizontally, a title
 * below it, a count bubble at the top right and a "new" badge near the icon. Both indicators start
 * hidden; ReadMoreMenu fills the public views and sets their visibility. The top padding depends
 * on orientation at construction time.
 */
package com.torbedor.iReader.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AlphaImageView;

/**
 * description ：阅读更多菜单Item布局
 */
public class ReadMoreMenuItem extends RelativeLayout {

    /**
     * Public so ReadMoreMenu can set images, text, colors and visibility directly.
     */
    public AlphaImageView icon;
    public TextView title;
    public TextView redPointText;
    public AlphaImageView newBadge;

    public ReadMoreMenuItem(Context context) {
        this(context, null);
    }

    public ReadMoreMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadMoreMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        int iconSize = Util.dipToPixel(context, 44);
        int newBadgeSize = Util.dipToPixel(context, 25);
        int iconLeft = Util.dipToPixel(context, 33);
        int portraitTopPadding = Util.dipToPixel(context, 20);
        int landscapeTopPadding = Util.dipToPixel(context, 6);
        int iconPadding = Util.dipToPixel(context, 12);
        int redPointTopMargin = Util.dipToPixel(context, 10);
        int newBadgeTopMargin = Util.dipToPixel(context, 5);
        // 20dp top padding in portrait, 6dp in landscape.
        this.setPadding(0, isPortrait() ? portraitTopPadding : landscapeTopPadding, 0, 0);

        // Clipping is off so children drawing past this cell's bounds or into its padding stay
        // visible.
        setClipChildren(false);
        setClipToPadding(false);

        icon = new AlphaImageView(context);
        // The id is required as the anchor for the title's BELOW rule and the badge's ALIGN_LEFT
        // rule.
        icon.setId(R.id.id_menu_more_item_icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 12dp padding on each side of a 44dp box leaves 20dp for the image.
        icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.topMargin = Util.dipToPixel(context, 10);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(icon, iconParams);

        title = new TextView(context);
        title.setId(R.id.id_menu_more_item_title);
        title.setTextColor(context.getResources().getColor(R.color.color_6F6F6F));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The landscape padding value, 6dp, doubles as the gap between icon and title.
        titleParams.topMargin = landscapeTopPadding;
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.BELOW, icon.getId());
        this.addView(title, titleParams);

        redPointText = new TextView(context);
        redPointText.setGravity(Gravity.CENTER);
        redPointText.setTextColor(context.getResources().getColor(R.color.white));
        redPointText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        redPointText.setBackgroundResource(R.drawable.shape_redpoint_num);
        RelativeLayout.LayoutParams redPointParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        redPointParams.topMargin = redPointTopMargin;
        // Pinned to the cell's right edge, 10dp from the top.
        redPointParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(redPointText, redPointParams);
        redPointText.setVisibility(GONE);

        newBadge = new AlphaImageView(context);
        RelativeLayout.LayoutParams newBadgeParams = new RelativeLayout.LayoutParams(newBadgeSize, newBadgeSize);
        newBadgeParams.topMargin = newBadgeTopMargin;
        // Aligned to the icon's left edge plus 33dp, the 25dp badge spans 33dp to 58dp,
        // overhanging the 44dp icon by 14dp.
        newBadgeParams.leftMargin = iconLeft;
        newBadgeParams.addRule(RelativeLayout.ALIGN_LEFT, icon.getId());
        newBadge.setScaleType(ImageView.ScaleType.FIT_CENTER);
        newBadge.setImageResource(R.drawable.menu_more_new_icon);
        this.addView(newBadge, newBadgeParams);
        newBadge.setVisibility(GONE);
    }

    /**
     * Same fallback as ReadMoreMenu: portrait unless the current activity is an ActivityBase.
     */
    private boolean isPortrait() {
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            ActivityBase activity = (ActivityBase) APP.getCurrActivity();
            return activity.isScreenPortrait();
        } else {
            return true;
        }
    }
}
