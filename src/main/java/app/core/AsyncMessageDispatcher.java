/*
 * Dispatches an incoming message by its type code; only type 4103 is acted on, cast to
 * ShortcutMessage and handed to the listener through ThreadUtil.post, so onMessage runs later
 * rather than inside handle.
 */
package app.core;

import android.content.Context;

public class AsyncMessageDispatcher implements MessageHandler {
    @Override
    public void handle(final Context context, AppMessage msg, final MessageListener listener) {
        if (msg == null) return;
        switch (msg.getType()) {
            case 4103: {
                final ShortcutMessage shortcutMessage = (ShortcutMessage) msg;
                // A null listener means the shortcut message is dropped without any call.
                if (listener != null) {
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMessage(context, shortcutMessage);
                        }
                    });
                }
            }
            default:
                break;
        }
    }
}
