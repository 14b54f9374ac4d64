package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import com.torbedor.iReader.handwrite.engine.NotePage.PicInfo;

public class BitmapUtil2 {

    public static Bitmap getCachedBitmap(String text, String text1) {
        return null;
    }

    public static Object getCachePath(String text, String text1) {
        return null;
    }

    public static int getRotation(int value, int value1) {
        return 0;
    }

    public static Bitmap decodeBitmap(String text) {
        return null;
    }

    public static void applyContentTransform(PicInfo picInfo, int value, int value2, int value3, Matrix matrix) {
    }

    public static void deleteBitmapFile(String text, boolean enable) {
    }

    public static void saveBitmap(Bitmap bitmap, Object obj) {
    }
}
