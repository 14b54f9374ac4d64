package app.core;

/** The state of the shelf screen; ActivityStateManager keeps it. */
public class ShelfStateManager {
    public static int getCurrentState() {
        return ActivityStateManager.getCurrentState();
    }
}
