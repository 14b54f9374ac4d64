/*
 * Holds one process-wide MediaPlayer behind a lazily created singleton: getPlayer creates the
 * player on demand, stopAndRelease stops, releases and drops it so the next getPlayer builds a
 * fresh one, and isPlaying reports false while none exists.
 */
package app.core;

import android.media.MediaPlayer;

public class AudioPlayer2 {
    public static AudioPlayer2 instance;

    public MediaPlayer player;

    public static final AudioPlayer2 getInstance() {
        if (null == instance) {
            synchronized (AudioPlayer2.class) {
                if (null == instance) {
                    instance = new AudioPlayer2();
                }
            }
        }
        return instance;
    }

    public boolean isPlaying() {
        return null != player && player.isPlaying();
    }

    public void stopAndRelease() {
        if (null != player) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public MediaPlayer getPlayer() {
        if (null == player) {
            player = new MediaPlayer();
        }
        return player;
    }
}
