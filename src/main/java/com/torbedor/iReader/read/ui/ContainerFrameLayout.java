package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds a view laid over the page. It is measured and laid out by hand, so a layout request of
 * its child must not reach the page above it.
 */
public class ContainerFrameLayout extends FrameLayout {
    public ContainerFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        if (getParent() == null) {
            super.requestLayout();
        } else {
            forceLayout();
        }
    }
}
