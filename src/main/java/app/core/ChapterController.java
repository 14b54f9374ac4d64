package app.core;

import android.view.KeyEvent;
import android.view.View;

/** A panel laid over the page for a chapter (its end page actions); back closes it. */
public class ChapterController {
    private View mView;
    private boolean mActive;

    /** Whether the panel takes part in the page (shown or about to be). */
    public boolean isActive() {
        return mActive;
    }

    public boolean isShowing() {
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
        mActive = false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            hide();
            return true;
        }
        return false;
    }
}
