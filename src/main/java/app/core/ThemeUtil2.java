package app.core;

import android.view.Window;

public class ThemeUtil2 {

    public static void applySystemBar(Window window, boolean enable, boolean enable2) {
    }
}
