package app.core;

/**
 * The reading-aloud listener under its older name; TtsController takes a TtsListener.
 */
public interface TtsStateListener extends TtsListener {
}
