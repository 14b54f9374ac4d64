// Stand-in for MMKV (com.tencent:mmkv is served but is native code for phones only). It keeps the
// root directory that initialize is given and creates it; nothing is memory-mapped here.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    private static String sRootDir;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    public static String initialize(Context context, String rootDir, LibLoader loader) {
        File dir = new File(rootDir);
        dir.mkdirs();
        sRootDir = dir.getAbsolutePath();
        return sRootDir;
    }

    public static String getRootDir() {
        return sRootDir;
    }
}
