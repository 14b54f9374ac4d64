package app.core;

import android.content.Context;

import java.util.List;

/**
 * Receives messages: the push socket's offline batches, live messages and the end of the
 * offline batch, and the app's own messages handed on by a MessageHandler.
 */
public interface MessageListener {
    default void onMessages(List<NocketMessage> messages) {
    }

    default void onRealtimeMessage(NocketMessage message) {
    }

    default void onOfflineDone() {
    }

    default void onMessage(Context context, AppMessage message) {
    }
}
