package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Reader-theme colouring with an alpha, as ChapNotesPopup uses it; the work is ThemeColors'.
 */
public class ThemeColorUtil {

    public static void tintImage(ImageView img, float alpha) {
        ThemeColors.tintImageWithAlpha(img, alpha);
    }

    public static void tintText(TextView tv, float alpha) {
        ThemeColors.setTextColorWithAlpha(tv, alpha);
    }

    public static Drawable tintDrawable(Drawable d, float alpha) {
        return ThemeColors.tintDrawableWithAlpha(d, alpha);
    }

    public static void setImageDrawable(ImageView iv) {
        ThemeColors.setImageDrawable(iv);
    }

    public static void setTextColor(TextView tv) {
        ThemeColors.setTextColor(tv);
    }

    public static void setBackground(View view) {
        ThemeColors.setBackground(view);
    }
}
