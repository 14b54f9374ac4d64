package com.torbedor.iReader.ui.view.booklibrary;

import com.torbedor.iReader.app.APP;

/** Gaps between the cells of the channel grids, shared by every grid. */
public class GridSpacing {

    public static int horizontalSpacing = dp(10);
    public static int verticalSpacing = dp(12);

    private static int dp(int dp) {
        return (int) (dp * APP.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
