package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

/** Pictures of views (a whole scroll view), saved to the phone's pictures. */
public class ScreenshotUtil {

    /** The view drawn at its full size; a scrolling container is drawn with all its content. */
    public static Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            height = 0;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                height += group.getChildAt(i).getHeight();
            }
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Saves a JPEG into the app's pictures folder; false when it could not. */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || context == null) {
            return false;
        }
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, "diagnose_" + System.currentTimeMillis() + ".jpg"));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
