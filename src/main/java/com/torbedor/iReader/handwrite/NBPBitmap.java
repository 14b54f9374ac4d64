/*
 * Declares native load and save entry points for bitmaps in the NBP format, backed by the library
 * loaded in the static block when the class is initialized. Callers pass a LoadCallback to load
 * and one of the METHOD_ codes to save.
 */
package com.torbedor.iReader.handwrite;

import android.graphics.Bitmap;

public class NBPBitmap {

    public interface LoadCallback {
        Bitmap onCreateBitmap(int w, int h);

        Bitmap onFormatError();
    }

    static {
        // This must run before either native method is called, and if the library cannot be found,
        // class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("nbp");
    }

    /**
     * NBP自动选择压缩方式
     */
    public static final int METHOD_AUTO = 0;
    /**
     * NBP使用REPT压缩
     */
    public static final int METHOD_REPT = 1;
    /**
     * NBP使用LZ41压缩
     */
    public static final int METHOD_LZ41 = 2;
    /**
     * NBP使用LZ44压缩
     */
    public static final int METHOD_LZ44 = 3;
    /**
     * NBP使用GC16压缩
     */
    public static final int METHOD_GC16 = 4;
    /**
     * NBP使用REPTGC16压缩
     */
    public static final int METHOD_REPTGC16 = 5;

    public static native Bitmap load(String path, LoadCallback callback);

    public static native boolean save(Bitmap bitmap, String path, int method);
}
