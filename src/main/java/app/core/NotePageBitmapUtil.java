package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.handwrite.engine.NotePage.PicInfo;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmaps of handwritten-note pages: a per-book cache of rendered pages on storage, decoding,
 * and the rotation a picture needs for its orientation code.
 */
public class NotePageBitmapUtil {

    private static final String NOTE_CACHE_DIR = "note_page/";

    /** Orientation codes of {@link PicInfo#picOri}/{@code coordOri}: 0 upright, 1 turned right, 2 turned left. */
    private static int angleOf(int ori) {
        switch (ori) {
            case 1:
                return 90;
            case 2:
                return -90;
            default:
                return 0;
        }
    }

    private static String bookCacheDir(String bookId) {
        String key = bookId == null ? "" : FILE.getName(bookId);
        return PATH.getCacheDir() + NOTE_CACHE_DIR + key + "/";
    }

    /** The rendered page bitmap cached for the book and page, or null when none is cached. */
    public static Bitmap getCachedBitmap(String bookId, String page) {
        String path = getCachePath(bookId, page);
        return FILE.isExist(path) ? decodeBitmap(path) : null;
    }

    public static String getCachePath(String bookId, String page) {
        return bookCacheDir(bookId) + page + ".png";
    }

    /** Degrees (90, -90, 180 or 0) the picture must turn from its orientation into the target's. */
    public static int getRotation(int picOri, int coordOri) {
        int angle = angleOf(picOri) - angleOf(coordOri);
        if (angle > 180) {
            angle -= 360;
        } else if (angle <= -180) {
            angle += 360;
        }
        return angle;
    }

    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Fills matrix so that the picture's bitmap, turned for its orientation, covers a
     * width x height output.
     */
    public static void applyContentTransform(PicInfo pic, int width, int height, int coordOri, Matrix matrix) {
        if (pic == null || pic.bitmap == null || matrix == null) {
            return;
        }
        int rotation = getRotation(pic.picOri, coordOri);
        int bw = pic.bitmap.getWidth();
        int bh = pic.bitmap.getHeight();
        boolean turned = rotation == 90 || rotation == -90;
        float srcW = turned ? bh : bw;
        float srcH = turned ? bw : bh;
        if (rotation == 90) {
            matrix.setRotate(90);
            matrix.postTranslate(bh, 0);
        } else if (rotation == -90) {
            matrix.setRotate(-90);
            matrix.postTranslate(0, bw);
        } else if (rotation == 180) {
            matrix.setRotate(180);
            matrix.postTranslate(bw, bh);
        } else {
            matrix.reset();
        }
        if (srcW > 0 && srcH > 0) {
            matrix.postScale(width / srcW, height / srcH);
        }
    }

    /** Deletes the cached page bitmaps of the book; with all also the book's whole cache folder. */
    public static void deleteBitmapFile(String bookId, boolean all) {
        File dir = new File(bookCacheDir(bookId));
        if (all) {
            FILE.deleteDirectorySafe(dir);
        } else {
            FILE.deleteFilesInDirectorySafe(dir);
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            FILE.delete(path);
        } finally {
            FILE.close(out);
        }
    }
}
