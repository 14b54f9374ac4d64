/*
 * For integer-typed attributes only, reads the theme's integer and applies it as the view's
 * visibility; a value other than VISIBLE, INVISIBLE or GONE leaves the view unchanged.
 */
package app.core;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class VisibilityThemeAttr extends ThemeAttrBase {

    @Override
    public void apply(View view, boolean flag) {
        if ("integer".equals(attrType)) {
            int visibility = ThemeManager.getInstance().getInteger(attrEntryName);
            // 只接受 VISIBLE(0)、INVISIBLE(4)、GONE(8)
            if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
                view.setVisibility(visibility);
            }
        }
    }
}
