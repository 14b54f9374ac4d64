package app.core;

import android.view.View;

/** A panel shown over the reading page. */
public class ReadPanel {
    private View mView;

    public boolean isShowing() {
        return mView != null && mView.isShown();
    }

    public void dismiss() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }
}
