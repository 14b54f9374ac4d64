package app.core;

/**
 * Told when teenagers mode is turned on or off.
 */
public interface TeenagersModeListener {
    void onTeenagersModeOpened();

    void onTeenagersModeClosed();

    default void onEnterMode() {
        onTeenagersModeOpened();
    }

    default void onExitMode() {
        onTeenagersModeClosed();
    }
}
