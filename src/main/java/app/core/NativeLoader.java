/*
 * Loads native libraries through a swappable loader that delegates to System.loadLibrary by
 * default.
 */
package app.core;

public class NativeLoader {

    private static volatile LibraryLoader instance = new DefaultLoader();

    public static void loadNativeLibrary(String libName) {
        // UnsatisfiedLinkError is caught and only printed, so a failed load returns normally with
        // no signal to the caller.
        try {
            instance.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private static class DefaultLoader implements LibraryLoader {

        @Override
        public void loadLibrary(String libName) {
            System.loadLibrary(libName);
        }
    }

    public interface LibraryLoader {

        void loadLibrary(String libName);
    }
}
