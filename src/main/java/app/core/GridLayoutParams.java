package app.core;

import android.view.ViewGroup;

import com.torbedor.iReader.tools.Util;

/**
 * The size of a cover in a grid of albums: 80 x 80 dp.
 */
public class GridLayoutParams {

    public static ViewGroup.LayoutParams getLayoutParams() {
        int size = Util.dipToPixel2(80);
        return new ViewGroup.LayoutParams(size, size);
    }
}
