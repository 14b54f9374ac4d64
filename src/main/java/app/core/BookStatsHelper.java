package app.core;

public class BookStatsHelper {

    public static boolean hasCache(String text, int value) {
        return false;
    }

    public static ChapterVoteBean getVote(String text, String text1) {
        return null;
    }

    public static void prepare() {
    }

    public static void save(ChapterVoteBean chapterVoteBean) {
    }

    public static void clearStats(String text) {
    }

    public static void remove(String text) {
    }
}
