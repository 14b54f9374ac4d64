package app.core;

import android.os.Handler;
import android.os.Looper;

/** Hands a newly loaded side-menu configuration to the menu's listener, on the main thread. */
public class SlideConfigObserver {

    private static final SlideConfigObserver INSTANCE = new SlideConfigObserver();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SlideConfigObserver getInstance() {
        return INSTANCE;
    }

    public void onConfigLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SlideConfigManager manager = SlideConfigManager.getInstance();
                SlideListener listener = manager.listener;
                if (listener != null && manager.slideGroups != null) {
                    listener.onDataChanged(manager.slideGroups);
                }
            }
        });
    }
}
