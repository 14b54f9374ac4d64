package app.core;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowControl;

public class MoreMenuHelper {

    public MoreMenuHelper(BookContext arg0) {
    }

    public MoreMenuHelper(int arg0) {
    }

    public Object show(FragmentActivity fragmentActivity, WindowControl windowControl, ListenerMenuBar listenerMenuBar, boolean enable, boolean enable4, boolean enable5, boolean enable6, int value, int value8, boolean enable9, boolean enable10, boolean enable11, boolean enable12, BookContext bookContext) {
        return null;
    }

    public static int getRedPointCount(int value) {
        return 0;
    }

    public static int getUnreadCount(int value) {
        return 0;
    }

    public void show(FragmentActivity fragmentActivity, WindowControl windowControl, ListenerMenuBar listenerMenuBar, boolean enable, boolean enable4, boolean enable5, boolean enable6, int value, int value8, Bitmap bitmap, boolean enable10, boolean enable11, boolean enable12) {
    }
}
