package app.core;

import android.view.View;

/**
 * One themed attribute of a view (its background, padding, divider or visibility): the name and
 * type of the attribute and the resource the theme gives it. apply sets it on the view.
 */
public class ThemeAttrBase {

    /** The attribute, e.g. "background". */
    public int attrName;
    /** The resource's entry name, e.g. "bookshelf_bg". */
    public String attrEntryName;
    /** The resource's type: "color", "drawable", "dimen", "integer" or "string". */
    public String attrType;
    public int attrValue;
    public int resName;
    public String type;

    public boolean isApplicable() {
        return true;
    }

    public void apply(View view, boolean refresh) {
        if (view == null || !isApplicable()) {
            return;
        }
        applyTheme(view, refresh);
        applyThemeBackground(view, refresh);
        applyPadding(view, refresh);
    }

    public void applyTheme(View view, boolean refresh) {
    }

    public void applyThemeBackground(View view, boolean isFirst) {
    }

    public void applyPadding(View view, boolean isExt) {
    }
}
