package app.core;

/**
 * Listener of the audio player for the shelf and plugins: besides the player's events it hears
 * when the player starts loading a chapter to play.
 */
public class VoicePlayerListener extends PlayEventListener {
    /** The player begins to load chapter resId of book bookId. */
    public void loadPlayTasker(int bookId, int resId) {
    }
}
