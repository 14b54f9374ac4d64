package app.core;

/**
 * The video recommended on the shelf: BookshelfVideoRec keeps it; this starts and follows it.
 */
public class VideoCacheManager {

    public static void init() {
        BookshelfVideoRec.refresh();
    }

    public static void restoreCachedVideo() {
        BookshelfVideoRec.restoreCachedVideo();
    }

    public static void onAccountChanged() {
        BookshelfVideoRec.onAccountChanged();
    }
}
