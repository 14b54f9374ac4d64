package app.core;

import android.app.Dialog;

import com.torbedor.iReader.ui.fragment.MainTabFragment;

/**
 * The one-a-day popup of the main screen. It waits (hasPending) until the main screen has the
 * focus, and is not shown over another popup.
 */
public class FortuneGate {
    private static final FortuneGate sInstance = new FortuneGate();

    /** A popup is waiting for the main screen. */
    public boolean hasPending;
    /** The first start of the app, when no popup is shown. */
    public boolean isFirstOpen;
    public boolean showing;
    private Dialog mDialog;
    private MainTabFragment mHost;

    public static FortuneGate getInstance() {
        return sInstance;
    }

    /**
     * Shows the waiting popup over fragment's screen.
     */
    public void show(MainTabFragment fragment) {
        if (!hasPending || showing || isFirstOpen || fragment == null || mDialog == null
                || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        hasPending = false;
        showing = true;
        mHost = fragment;
        mDialog.show();
    }

    public boolean isShowing(MainTabFragment fragment) {
        return showing && mHost == fragment;
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        showing = false;
        mHost = null;
    }
}
