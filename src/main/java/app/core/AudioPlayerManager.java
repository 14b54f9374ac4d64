package app.core;

/**
 * The media players the app opened for short sounds; released when the app exits.
 */
public class AudioPlayerManager {

    private static volatile AudioPlayerManager sInstance;

    public static AudioPlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioPlayerManager();
                }
            }
        }
        return sInstance;
    }

    private final java.util.ArrayList<android.media.MediaPlayer> mPlayers = new java.util.ArrayList<android.media.MediaPlayer>();

    public synchronized void add(android.media.MediaPlayer player) {
        mPlayers.add(player);
    }

    public synchronized void release() {
        for (android.media.MediaPlayer player : mPlayers) {
            try {
                player.release();
            } catch (Exception e) {
                // already released
            }
        }
        mPlayers.clear();
    }
}
