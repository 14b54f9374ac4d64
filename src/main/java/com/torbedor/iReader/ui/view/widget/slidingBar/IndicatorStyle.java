package com.torbedor.iReader.ui.view.widget.slidingBar;

/** How a tab strip marks its selected tab: a line under it, or a filled background. */
public enum IndicatorStyle {
    UNDERLINE, BACKGROUND;

    /** The style of a layout attribute's index; an unknown index gives UNDERLINE. */
    public static IndicatorStyle fromIndex(int index) {
        return index >= 0 && index < values().length ? values()[index] : UNDERLINE;
    }
}
