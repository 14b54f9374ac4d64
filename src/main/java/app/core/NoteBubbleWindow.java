package app.core;

import android.view.View;

/** The bubble over the page that shows the notes of the lines read. */
public class NoteBubbleWindow {
    private View mView;

    /** Draws the bubble again, for notes that changed while it showed. */
    public void updateNotesIfChanged() {
        if (mView != null && mView.isShown()) {
            mView.invalidate();
        }
    }
}
