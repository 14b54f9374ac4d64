package com.torbedor.iReader.idea;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * The app-wide ActionObservable, reached through static calls.
 */
public class ActionManager {
    private static final ActionObservable sObservable = new ActionObservable();

    public static void registerBroadcastReceiver(ActionObservable.ActionReceiver receiver, IntentFilter filter) {
        sObservable.registerBroadcastReceiver(receiver, filter);
    }

    public static void unregisterBroadcastReceiver(ActionObservable.ActionReceiver receiver) {
        sObservable.unregisterBroadcastReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        sObservable.sendBroadcast(intent);
    }

    /**
     * @return true if a receiver aborted the broadcast, that is, handled it
     */
    public static boolean sendOrderedBroadcast(Intent intent) {
        return sObservable.sendOrderedBroadcast(intent);
    }
}
