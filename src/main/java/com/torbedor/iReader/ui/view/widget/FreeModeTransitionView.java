package com.torbedor.iReader.ui.view.widget;

import com.torbedor.iReader.app.APP;

/** Sizes of the animation played when the free-reading mode is switched on. */
public class FreeModeTransitionView {

    /** Length of the line drawn from the tab in the transition, in pixels (24 dp). */
    public static final float LINE_LENGTH = 24 * APP.getAppContext().getResources().getDisplayMetrics().density;
}
