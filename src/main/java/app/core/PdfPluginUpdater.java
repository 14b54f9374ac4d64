package app.core;

import pdfplugin.PdfPluginState;

/**
 * Whether the PDF plugin must be updated before it opens a book.
 */
public class PdfPluginUpdater {
    private static PdfPluginUpdater sInstance;

    public static synchronized PdfPluginUpdater getInstance() {
        if (sInstance == null) {
            sInstance = new PdfPluginUpdater();
        }
        return sInstance;
    }

    public boolean needUpdate() {
        return PdfPluginState.getInstance().needsUpdate();
    }
}
