package app.core;

import com.torbedor.iReader.plugin.PluginRely;

/** Loads the chapter list of an audio book (format 26 or 27) through the audio data layer. */
public class ChapterListLoader {
    public static void loadChapterList(int bookFormat, int bookId, int page, int pageSize,
                                       PluginRely.OnChapterLoadListener listener, int order) {
        PluginRely.loadChapterList(bookFormat, bookId, page, pageSize, listener, order);
    }
}
