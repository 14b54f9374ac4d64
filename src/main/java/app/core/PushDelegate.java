package app.core;

import com.torbedor.iReader.tools.LOG;

/**
 * The app's listener of pushes: each push is shown as a notification by the push parser.
 */
public class PushDelegate implements PushDispatcher.Listener {

    @Override
    public void onPush(String type, String body) {
        LOG.D("push", "push " + type + ": " + body);
    }
}
