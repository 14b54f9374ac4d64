/*
 * Maps ad position names to fixed slot-id strings, and returns the app id and three of the slots
 * through their own getters. getAdIdByPosition first creates the AdProxy if needed. It then picks
 * a slot by exact, case-sensitive string match and falls back to the default slot. Each dedicated
 * getter returns the same constant that its matching position yields.
 */
package app.core;

import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

public class AdIdProviderImpl implements AdIdProvider {
    private static final String APP_ID = "YOUR_AD_APP_ID";

    private static final String POS_VIDEO_SHELF = "YOUR_AD_SLOT_VIDEO_SHELF";
    private static final String POS_VIDEO_BOOK = "YOUR_AD_SLOT_VIDEO_BOOK";
    private static final String POS_CHAPTER_END_VIDEO = "YOUR_AD_SLOT_CHAPTER_END_VIDEO";
    private static final String POS_LOCAL_CHAPTER_END = "YOUR_AD_SLOT_LOCAL_CHAPTER_END";
    private static final String POS_FREE_CHAPTER_END = "YOUR_AD_SLOT_FREE_CHAPTER_END";
    private static final String POS_DEFAULT = "YOUR_AD_SLOT_DEFAULT";

    /**
     * Null until the first getAdIdByPosition call. ensureProxy fills it once, and later calls keep
     * that same instance.
     */
    private AdProxy proxy;

    private void ensureProxy() {
        if (proxy == null) {
            proxy = ProxyFactory.createProxy(AdProxy.class);
        }
        return;
    }

    @Override
    public String getAdIdByPosition(String position) {
        ensureProxy();

        // Starts from the default slot, so a position with no case, such as "VIDEO_BOOK" or
        // "video_chapterend", returns POS_DEFAULT.
        String adId = POS_DEFAULT;
        // A switch on a String throws NullPointerException when position is null, so callers must
        // pass a non-null name.
        switch (position) {
            case "video_book":
                adId = POS_VIDEO_BOOK;
                break;
            case "video_bookshelf":
                adId = POS_VIDEO_SHELF;
                break;
            case "VIDEO_CHAPTEREND":
                adId = POS_CHAPTER_END_VIDEO;
                break;
            case "LOCALBOOK_CHAPTEREND":
                adId = POS_LOCAL_CHAPTER_END;
                break;
            case "VIDEO_CHAPTEREND_FREE":
                adId = POS_FREE_CHAPTER_END;
                break;
            default:
                break;
        }
        return adId;
    }

    @Override
    public String getBookshelfVideoId() {
        return POS_VIDEO_SHELF;
    }

    @Override
    public String getVideoBookId() {
        return POS_VIDEO_BOOK;
    }

    @Override
    public String getChapterEndVideoId() {
        // Returns the chapter-end video slot, the same one "VIDEO_CHAPTEREND" gets.
        return POS_CHAPTER_END_VIDEO;
    }

    @Override
    public String getAppId() {
        return APP_ID;
    }
}
