package app.core;

public class PdfPluginManager {

    private static PdfPluginManager sInstance;

    public static synchronized PdfPluginManager getInstance() {
        if (sInstance == null) {
            sInstance = new PdfPluginManager();
        }
        return sInstance;
    }

    public boolean needsUpdate() {
        return false;
    }
}
