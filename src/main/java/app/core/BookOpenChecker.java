package app.core;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

public class BookOpenChecker {

    public static boolean shouldBlock(Activity activity, int value, String text, int value3, boolean enable) {
        return false;
    }

    public static boolean shouldBlockLocalBook(Activity activity, int value, String text, int value3) {
        return false;
    }

    public static boolean checkAndOpen(FragmentActivity fragmentActivity, int value, String text, int value3) {
        return false;
    }

    public static void openBook(CloudItem cloudItem, FragmentActivity fragmentActivity, int value) {
    }

    public static boolean shouldBlockOpen(FragmentActivity fragmentActivity, int value, String text, int value3, String text4) {
        return false;
    }

    public static boolean interceptOpen(FragmentActivity fragmentActivity, int value, String text, int value3, boolean enable) {
        return false;
    }
}
