/*
 * Sets a view's background from the theme string named by attrName, acting only when attrType is
 * "string"; the string's prefix picks a drawable or a color.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class ThemeBackgroundSetter extends ThemeAttrBase {
  @Override
  public void applyThemeBackground(View view, boolean isFirst) {
    Drawable drawable = null;
    if ("string".equals(attrType)) {
      ThemeManager tm = ThemeManager.getInstance();
      String value = tm.getString(attrName);
      if (!TextUtils.isEmpty(value)) {
        // The text after "drawable:" (9 characters) or "color:" (6 characters) is the resource
        // name. An empty value or one with neither prefix leaves the background unchanged.
        if (value.startsWith("drawable:")) {
          int id = tm.getIdentifier(value.substring(9), "drawable");
          drawable = tm.getDrawable(id, false);
          view.setBackgroundDrawable(drawable);
        } else if (value.startsWith("color:")) {
          int id = tm.getIdentifier(value.substring(6), "color");
          view.setBackgroundColor(tm.getColor(id));
        }
      }
    }
  }
}
