/*
 * Callback that receives a view with x, y coordinates, plus two mode constants.
 */
package app.core;

import android.view.View;

public interface ViewPositionListener {
    public final static int MODE_TOP = 0;
    public final static int MODE_BOTTOM = 1;

    void onPosition(View view, int x, int y);
}
