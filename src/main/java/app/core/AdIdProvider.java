package app.core;

/**
 * The ad ids of the channel the app was shipped through.
 */
public interface AdIdProvider {

    String getAdIdByPosition(String position);

    String getBookshelfVideoId();

    String getVideoBookId();

    String getChapterEndVideoId();

    String getAppId();
}
