package com.torbedor.iReader.app;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the pages that registered of app-wide changes: day/night mode and the font of epub books.
 */
public class GlobalObserver {

    public interface NightChangeObserver {
        void onNightChanged();
    }

    /** The reader registers only for this one and hears the night changes through it too. */
    public interface EpubFontSwitchObserver extends NightChangeObserver {
        void onEpubFontSwitchRefresh(boolean isSystemFont);
    }

    private static volatile GlobalObserver sInstance;

    private final CopyOnWriteArrayList<NightChangeObserver> mNightObservers = new CopyOnWriteArrayList<NightChangeObserver>();
    private final CopyOnWriteArrayList<EpubFontSwitchObserver> mEpubFontObservers = new CopyOnWriteArrayList<EpubFontSwitchObserver>();

    public static GlobalObserver getInstance() {
        if (sInstance == null) {
            synchronized (GlobalObserver.class) {
                if (sInstance == null) {
                    sInstance = new GlobalObserver();
                }
            }
        }
        return sInstance;
    }

    public void registerNightChangeObserver(NightChangeObserver observer) {
        if (observer != null && !mNightObservers.contains(observer)) {
            mNightObservers.add(observer);
        }
    }

    public void unRegisterNightChangeObserver(NightChangeObserver observer) {
        mNightObservers.remove(observer);
    }

    public void notifyNightChange() {
        for (NightChangeObserver observer : mNightObservers) {
            observer.onNightChanged();
        }
        for (EpubFontSwitchObserver observer : mEpubFontObservers) {
            if (!mNightObservers.contains(observer)) {
                observer.onNightChanged();
            }
        }
    }

    public void registerEpubFontSwitchObserver(EpubFontSwitchObserver observer) {
        if (observer != null && !mEpubFontObservers.contains(observer)) {
            mEpubFontObservers.add(observer);
        }
    }

    public void unRegisterEpubFontSwitchObserver(EpubFontSwitchObserver observer) {
        mEpubFontObservers.remove(observer);
    }

    public void notifyEpubFontSwitchChange(boolean isSystemFont) {
        for (EpubFontSwitchObserver observer : mEpubFontObservers) {
            observer.onEpubFontSwitchRefresh(isSystemFont);
        }
    }
}
