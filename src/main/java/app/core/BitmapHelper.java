package app.core;

import android.graphics.Bitmap;

public class BitmapHelper {

    public static boolean isRecycled(Bitmap bitmap) {
        return false;
    }
}
