package app.core;

/**
 * Holds back the global (operation) dialogs while a screen asks for quiet, e.g. during reading
 * or in the teenagers mode.
 */
public class DialogShowGuard {

    private static final DialogShowGuard INSTANCE = new DialogShowGuard();
    private boolean mBlocked;

    public static DialogShowGuard getInstance() {
        return INSTANCE;
    }

    public void setBlocked(boolean blocked) {
        mBlocked = blocked;
    }

    public boolean isBlocked() {
        return mBlocked || TeenagersModeManager.getInstance().isTeenagersMode();
    }
}
