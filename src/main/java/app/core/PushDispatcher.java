package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the pushes the app receives to its listeners while it runs.
 */
public class PushDispatcher {

    private static volatile PushDispatcher sInstance;

    public static PushDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (PushDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new PushDispatcher();
                }
            }
        }
        return sInstance;
    }

    /** Hears each push: its type and its body. */
    public interface Listener {
        void onPush(String type, String body);
    }

    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<Listener>();
    private volatile boolean mRunning;

    public void init() {
        mListeners.clear();
    }

    public void start() {
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
    }

    public void release() {
        mListeners.clear();
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void dispatch(String type, String body) {
        if (!mRunning) {
            return;
        }
        for (Listener listener : mListeners) {
            listener.onPush(type, body);
        }
    }
}
