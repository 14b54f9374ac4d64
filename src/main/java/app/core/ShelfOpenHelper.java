package app.core;

import android.support.v4.app.FragmentActivity;

public class ShelfOpenHelper {

    public static void onOpenEnd(FragmentActivity fragmentActivity, boolean enable) {
    }

    public static void open(FragmentActivity fragmentActivity, boolean enable) {
    }
}
