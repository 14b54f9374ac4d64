package app.core;

import android.support.v4.app.FragmentActivity;

public class ShelfActivityHelper {

    public static void update(FragmentActivity fragmentActivity) {
    }
}
