/*
 * Holds channel name strings and mode codes, with two lookups that turn a mode number or a TTS
 * player class name into a channel name.
 */
package app.core;

public class ChannelConstants {

    public static final String OFFLINE = "offline";
    public static final String ONLINE = "online";
    public static final String BAIDU = "baidu";
    public static final String ZIJIE = "zijie";

    public static final int MODE_OFFLINE_VALUE = 0;
    public static final int MODE_ONLINE_VALUE = 1;

    public static final String TTS_PLAYER_BAIDU_CLASS = "com.torbedor.iReader.read.Tts.TTSPlayerBaidu";


    /**
     * Mode 0 gives OFFLINE and 1 gives ONLINE; any other value, e.g. 2, returns the empty string.
     */
    public static String modeName(int mode) {
        String name = "";
        switch (mode) {
            case MODE_OFFLINE_VALUE:
                name = OFFLINE;
                break;
            case MODE_ONLINE_VALUE:
                name = ONLINE;
                break;
        }
        return name;
    }

    /**
     * Only the one player class constant maps to an engine name; other names return empty, and a
     * null player throws NullPointerException in the string switch.
     */
    public static String engineForPlayer(String player) {
        String engineName = "";
        switch (player) {
            case TTS_PLAYER_BAIDU_CLASS:
                engineName = BAIDU;
                break;
        }
        return engineName;
    }
}
