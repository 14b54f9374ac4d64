package app.core;

/**
 * State of reading aloud in the reader: none, TTS (speech synthesis) or TWS (recorded audio that
 * follows the text), and its stop timer.
 */
public class AppStateUtil {

    public static final int AUDIO_READ_NONE = -1;
    public static final int AUDIO_READ_TTS = 0;
    public static final int AUDIO_READ_TWS = 1;

    private static final long FAST_CLICK_INTERVAL = 500;

    private static volatile int audioReadType = AUDIO_READ_NONE;
    /** Minutes until reading aloud stops; -1 for no timer. */
    public static int timeout = -1;
    private static long timeoutStart;
    private static AudioReadTimeoutListener timeoutListener;
    private static long lastClickTime;

    public static void setAudioReadType(int type) {
        audioReadType = type;
    }

    public static boolean isActive() {
        return audioReadType != AUDIO_READ_NONE;
    }

    public static boolean isTtsMode() {
        return audioReadType == AUDIO_READ_TTS;
    }

    public static boolean isTwsMode() {
        return audioReadType == AUDIO_READ_TWS;
    }

    public static boolean isTwsActive() {
        return isTwsMode();
    }

    public static boolean isTwsEnabled() {
        return isTwsMode();
    }

    /** TTS broadcasts are ignored while the recorded audio plays. */
    public static boolean isTtsBlocked() {
        return isTwsMode();
    }

    /** Page keys keep turning pages unless speech is being read. */
    public static boolean isKeyEnabled() {
        return !isTtsMode();
    }

    public static boolean isPageTurnAllowed() {
        return !isTtsMode();
    }

    /** Chapters are loaded with progress sync only when nothing is read aloud. */
    public static boolean isSyncEnabled() {
        return !isActive();
    }

    /** The audio book player leaves the headset buttons to speech while speech is read aloud. */
    public static boolean isMediaButtonDisabled() {
        return isTtsMode();
    }

    /** Clip mode (reading aloud a selection) has no chapter-footer ad. */
    public static boolean isClipMode() {
        return isActive();
    }

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static void setTimeout(int minutes) {
        timeout = minutes;
        timeoutStart = System.currentTimeMillis();
    }

    /** Restarts the stop timer from now, keeping its length. */
    public static void refreshTimeout() {
        timeoutStart = System.currentTimeMillis();
    }

    /** Milliseconds left on the stop timer, or -1 when there is none. */
    public static long getTimeoutLeft() {
        if (timeout < 0) {
            return -1;
        }
        return Math.max(0, timeoutStart + timeout * 60000L - System.currentTimeMillis());
    }

    public static void setAudioReadTimeoutListener(AudioReadTimeoutListener listener) {
        timeoutListener = listener;
    }

    public static AudioReadTimeoutListener getAudioReadTimeoutListener() {
        return timeoutListener;
    }
}
