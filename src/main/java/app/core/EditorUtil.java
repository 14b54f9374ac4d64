package app.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The editor panel's link to the app: whether the editor is available, and delivery of its
 * messages to the input view's thread until the panel detaches.
 */
public class EditorUtil {

    private static volatile boolean enabled = true;
    private static volatile boolean attached = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean canHandle() {
        return enabled && attached;
    }

    public static void dispatchMessage(View inputView, Message message) {
        if (!canHandle() || inputView == null || message == null) {
            return;
        }
        Handler handler = inputView.getHandler();
        if (handler != null) {
            handler.sendMessage(Message.obtain(message));
        }
    }

    public static void detach() {
        attached = false;
    }

    public static void attach() {
        attached = true;
    }
}
