package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * An item on the right of a TitleBar. The bar hands it its context when the item is added; the
 * item makes (and may keep) its view from that context.
 */
public abstract class Menu<V extends View> {

    protected WeakReference<Context> mContextRef;
    protected V mView;

    /** Clicks on a menu item. */
    public interface OnMenuClickListener {
        void onMenuClick(View view);
    }

    void attach(Context context) {
        mContextRef = new WeakReference<Context>(context);
    }

    public abstract V getMenuView();
}
