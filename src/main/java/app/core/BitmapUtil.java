package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vellelor.iReaderFree.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Bitmap checks, encoding and the default covers. */
public class BitmapUtil {

    private static Bitmap sDefaultCover;

    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0;
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** PNG bytes of the bitmap, recycling it afterwards when asked. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static byte[] toByteArray(Bitmap bitmap, boolean needRecycle) {
        return bmpToByteArray(bitmap, needRecycle);
    }

    /** JPEG bytes no larger than maxKb, lowering the quality step by step. */
    public static byte[] compressToBytes(Bitmap bitmap, int maxKb, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (isInvalid(bitmap) || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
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

    /** The cover drawn for a book of this type until its own cover is loaded. */
    public static Bitmap getDefaultCover(int bookType) {
        if (isInvalid(sDefaultCover)) {
            Context context = currentApplication();
            sDefaultCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover_default_2);
        }
        return sDefaultCover;
    }

    public static Bitmap getCoverType(int bookType) {
        return getDefaultCover(bookType);
    }

    /** The small type tag drawn on a default cover: the file type's name on a dark rounded plate. */
    public static Bitmap getBookTypeBitmap(int bookType) {
        String name = ReaderUtils.getBookTypeName(bookType);
        if ("other".equals(name)) {
            return null;
        }
        float density = currentApplication().getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(10 * density);
        paint.setColor(0xFFFFFFFF);
        String text = name.toUpperCase();
        Paint.FontMetrics fm = paint.getFontMetrics();
        int padding = (int) (4 * density);
        int width = (int) Math.ceil(paint.measureText(text)) + padding * 2;
        int height = (int) Math.ceil(fm.descent - fm.ascent) + padding;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(0x80000000);
        canvas.drawRoundRect(new RectF(0, 0, width, height), 2 * density, 2 * density, bg);
        canvas.drawText(text, padding, padding / 2f - fm.ascent, paint);
        return bitmap;
    }

    /** A page background: the colour, with the part src of the image drawn into pageDst. */
    public static Bitmap createBgGLBitmap(int width, int height, int imgId, int color, RectF tagDst, RectF pageDst, RectF src) {
        Bitmap image = null;
        if (imgId != 0) {
            Context context = currentApplication();
            image = BitmapFactory.decodeResource(context.getResources(), imgId);
        }
        return createBgGLBitmap(width, height, image, color, pageDst, src);
    }

    public static Bitmap createBgGLBitmap(int width, int height, String imgPath, int color, RectF tagDst, RectF pageDst, RectF src) {
        Bitmap image = imgPath == null || imgPath.length() == 0 ? null : BitmapFactory.decodeFile(imgPath);
        return createBgGLBitmap(width, height, image, color, pageDst, src);
    }

    private static Bitmap createBgGLBitmap(int width, int height, Bitmap image, int color, RectF pageDst, RectF src) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        if (!isInvalid(image)) {
            Rect srcRect = src == null ? null : new Rect((int) src.left, (int) src.top, (int) src.right, (int) src.bottom);
            RectF dst = pageDst != null ? pageDst : new RectF(0, 0, width, height);
            canvas.drawBitmap(image, srcRect, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
            image.recycle();
        }
        return bitmap;
    }

    /** The running application, found without depending on the app's classes. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
