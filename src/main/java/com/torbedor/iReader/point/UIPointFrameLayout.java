/*
 * Frame layout that shows a small badge, a dot icon with an optional count, inflated from
 * point_frame_layout. Callers set badgeType and count directly, from an ItemClickListener, or by
 * key through PointManager. One of three renderers (refreshBadge, updateLayoutWithText,
 * updateIconOnly) then picks the icon, the text and the visibility. A badgeType of -1 hides the
 * whole view.
 */
package com.torbedor.iReader.point;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

public class UIPointFrameLayout extends FrameLayout {

    private ImageView iconView;
    private TextView countText;
    private FrameLayout container;
    private boolean tintIcon;

    /** -1 表示不显示 */
    private int badgeType;
    private int count;
    private int iconSize;
    private String overflowText;

    public UIPointFrameLayout(Context context) {
        this(context, null);
    }

    public UIPointFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, res.AppResourceIds.PreferenceStyleable.pointFrameLayout);
            // Index 0 of the styleable array is the tint flag. If reading it fails, the exception
            // is printed and tintIcon stays false.
            tintIcon = typedArray.getBoolean(0, false);
            typedArray.recycle();

        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater.from(context).inflate(R.layout.point_frame_layout, this, true);
        container = (FrameLayout) findViewById(R.id.point_container);
        iconView = (ImageView) findViewById(R.id.point_icon);
        countText = (TextView) findViewById(R.id.point_count);

        badgeType = -1;
        count = 0;
        overflowText = "...";
        // Badge icon edge, 8 dip converted to pixels; updateLayoutWithText sizes the icon to it.
        iconSize = Util.dipToPixel2(context, 8);

        if (tintIcon) {
            iconView.setColorFilter(ThemeManager.getInstance().getColor(R.color.point_icon_tint), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void updateLayoutWithText() {
        iconView.setPadding(0, 0, 0, 0);

        FrameLayout.LayoutParams iconParam = (LayoutParams) iconView.getLayoutParams();
        iconParam.width = iconSize;
        iconParam.height = iconParam.width;
        iconView.setLayoutParams(iconParam);

        container.setPadding(0, 0, 0, 0);

        FrameLayout.LayoutParams textParam = (LayoutParams) countText.getLayoutParams();
        // Text starts one and a half icon widths from the left; for an iconSize of 8 pixels the
        // margin is 12.
        textParam.leftMargin = (int) (iconSize * 1.5);

        if (badgeType != -1) {
            setVisibility(View.VISIBLE);
            // This layout shows only the dot, so any earlier count text is cleared.
            countText.setText("");
            countText.setLayoutParams(textParam);
            iconView.setImageResource(R.drawable.point_icon_normal);

        } else {
            setVisibility(View.GONE);
        }
    }

    private void updateIconOnly() {
        iconView.setPadding(0, 0, 0, 0);

        if (badgeType != -1) {
            setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.point_icon_normal);

        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Picks the icon and text. Type 0 or count 0 shows the normal dot with no text. Counts 1 to 9
     * use the empty icon with the digit, and 10 to 99 use the full icon with the number. Above 99
     * the full icon shows overflowText, so 150 reads "..." by default.
     */
    public void refreshBadge() {
        iconView.setPadding(0, 0, 0, 0);

        if (badgeType != -1) {
            setVisibility(View.VISIBLE);
            if (badgeType == 0 || count == 0) {
                // Only clears text that is actually present.
                if (!TextUtils.isEmpty(countText.getText())) {
                    countText.setText("");
                }
                iconView.setImageResource(R.drawable.point_icon_normal);

            } else {
                String c = String.valueOf(count);
                if (count < 10) {
                    iconView.setImageResource(R.drawable.point_icon_empty);

                } else {
                    iconView.setImageResource(R.drawable.point_icon_full);
                    if (count > 99) {
                        c = overflowText;
                    }
                }
                countText.setText(c);
            }

        } else {
            setVisibility(View.GONE);
        }
    }

    public void setCount(int count) {
        this.count = count;
        // A count of 0 hides the badge; any other count shows it as type 1, the numbered form.
        badgeType = this.count == 0 ? -1 : 1;
        refreshBadge();
    }

    public void setBadgeItem(ItemClickListener item) {
        badgeType = item == null ? -1 : item.type;
        // An item with no count of its own counts as 1. It still passes refreshBadge's count check
        // and shows the digit 1 unless its type is 0.
        count = item == null ? 0 : item.hasCount() ? item.count : 1;
        refreshBadge();
    }

    public void setBadgeFromKey(String key) {
        ItemClickListener item = PointManager.getInstance().getItem(key);
        setBadgeItem(item);
    }

    public void setBadgeItemWithLayout(ItemClickListener item) {
        badgeType = item == null ? -1 : item.type;
        count = item == null ? 0 : item.hasCount() ? item.count : 1;
        updateLayoutWithText();
    }

    /**
     * Only read by refreshBadge on the next refresh; setting it does not redraw the badge.
     */
    public void setOverflowText(String txt) {
        overflowText = txt;
    }

    public void setBadgeItemIconOnly(ItemClickListener item) {
        badgeType = item == null ? -1 : item.type;
        count = item == null ? 0 : item.hasCount() ? item.count : 1;

        updateIconOnly();
    }
}
