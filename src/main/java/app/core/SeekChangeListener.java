package app.core;

import android.view.View;

/**
 * Told when a progress slider moves: onSeekChange with the slider's value, onSeekChanged with the
 * reading position it stands for (a page index or a ratio of 10000).
 */
public interface SeekChangeListener {
    default void onSeekChange(View view, float progress) {
    }

    default void onSeekChanged(View view, float ratio) {
    }
}
