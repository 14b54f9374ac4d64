package app.core;

import android.content.Context;

/** Delivers an app message to a listener. */
public interface MessageHandler {
    void handle(Context context, AppMessage message, MessageListener listener);
}
