package app.core;

import android.view.Window;

public class SystemBarThemeUtil {

    public static void applySystemBar(Window window, boolean enable, boolean enable2) {
    }
}
