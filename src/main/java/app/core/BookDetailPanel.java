package app.core;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BookDetailPanel {
    private View mContentView;

    public BookDetailPanel(FragmentActivity arg0) {
    }

    public View getContentView() {
        return mContentView;
    }
}
