package app.core;

/**
 * Told by FreeControl when the app's mode changes: the paid mode (modes 0 and 2), the free mode
 * with ads (3, 4) or the free mode (1 and 5).
 */
public abstract class FreeModeObserver {

    /** The free mode was entered. */
    public abstract void onFreeModeEnter();

    /** Another mode applies; what depends on the mode must be refreshed. */
    public abstract void onModeChanged();

    /** The mode is known for the first time. */
    public abstract void onModeInit();

    public void onFeeMode() {
        onModeChanged();
    }

    public void onFreeMode() {
        onFreeModeEnter();
    }

    public void onFreeAdMode() {
        onModeChanged();
    }
}
