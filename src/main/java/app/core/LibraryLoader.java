package app.core;

import android.content.Context;

/**
 * Loads a native library of the app by its name.
 */
public class LibraryLoader {

    public static void load(Context context, String libName) {
        NativeLoader.loadNativeLibrary(libName);
    }
}
