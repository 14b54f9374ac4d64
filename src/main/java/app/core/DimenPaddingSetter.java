/*
 * When this theme attribute's type is "dimen", looks up the pixel size of resName through
 * ThemeManager and makes it the view's top padding, leaving the other three sides as they were.
 */
package app.core;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class DimenPaddingSetter extends ThemeAttrBase {

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public void applyPadding(View view, boolean isExt) {
        if (!"dimen".equals(type)) {
            return;
        }
        int h = ThemeManager.getInstance().getDimensionPixelSize(resName);
        view.setPadding(view.getPaddingLeft(), h, view.getPaddingRight(), view.getPaddingBottom());
    }
}
