package app.core;

/**
 * The ad ids of a channel that shows no ads of its own: none.
 */
public class DefaultStrategy implements AdIdProvider {

    @Override
    public String getAdIdByPosition(String position) {
        return "";
    }

    @Override
    public String getBookshelfVideoId() {
        return "";
    }

    @Override
    public String getVideoBookId() {
        return "";
    }

    @Override
    public String getChapterEndVideoId() {
        return "";
    }

    @Override
    public String getAppId() {
        return "";
    }
}
