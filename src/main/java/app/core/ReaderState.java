package app.core;

/**
 * Which reader the app is in: 0 none, 1 an outside app, 2 the app's own reader.
 */
public class ReaderState {
    private static int sCurrentState;

    public static void setCurrentState(int state) {
        sCurrentState = state;
    }

    public static int getCurrentState() {
        return sCurrentState;
    }
}
