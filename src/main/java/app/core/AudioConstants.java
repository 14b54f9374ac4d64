/*
 * Holds shared file suffixes and string keys for audio code, plus two mutable static fields;
 * getDurationMillis returns 0 for every path.
 */
package app.core;

public class AudioConstants {
    public static synchronized long getDurationMillis(String path) {
        return 0L;
    }

    /**
     * 音频文件后缀
     */
    public static final String ABK_EXTENSION = ".abk";
    public static final String TOKEN_EXTENSION = ".token";
    public static final String ONLINE_EXTENSION = ".online";
    public static final String ALBUM_ID_KEY = "albumId";
    public static final String ALBUM_ID_KEY_ALT = "albumId";
    public static final String AUDIO_ID_KEY = "audioId";
    public static final String IS_PLAY_KEY = "isPlay";
    public static final String TRY_PLAY_KEY = "tryPlay";
    public static final String DOWNLOAD_ID_LIST_KEY = "downloadIdList";
    public static final String REQ_TYPE_KEY = "reqType";
    public static final String PLAY_NET_FAST_KEY = "play_net_fast";
    public static final String BOOK_NAME_KEY = "bookName";

    /**
     * These statics hold one value for the whole process, seen and overwritten by every user of
     * the class.
     */
    public static String sCurrentTag;
    public static long sLastTimestamp;
}
