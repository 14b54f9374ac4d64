/*
 * Applies a themed divider to a ListView, taken from the ThemeManager as either a colour or a
 * drawable, depending on attrType.
 */
package app.core;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class ThemeDividerAttr extends ThemeAttrBase {
    /**
     * Only used for colour dividers. A ColorDrawable has no intrinsic height, so the height has to
     * be set explicitly; the drawable branch keeps the drawable's own height.
     */
    public int dividerHeight = 1;

    @Override
    public void applyTheme(View view, boolean refresh) {
        // Views that are not ListViews, and attrType values other than "color" and "drawable", are
        // left unchanged.
        if (!(view instanceof ListView)) {
            return;
        }
        ListView listView = (ListView) view;
        if ("color".equals(this.attrType)) {
            int color = ThemeManager.getInstance().getColor(this.attrValue);
            listView.setDivider(new ColorDrawable(color));
            listView.setDividerHeight(this.dividerHeight);
        } else if ("drawable".equals(this.attrType)) {
            listView.setDivider(ThemeManager.getInstance().getDrawable(this.attrValue));
        }
    }
}
