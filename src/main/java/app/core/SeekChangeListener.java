package app.core;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.listener.ViewEventListener;

/**
 * Told when a progress slider moves: onSeekChange with the slider's value, onSeekChanged with the
 * reading position it stands for (a page index or a ratio of 10000). The progress window reports
 * it as a view event, which passes on to onSeekChanged.
 */
public interface SeekChangeListener extends ViewEventListener {
    default void onSeekChange(View view, float progress) {
    }

    default void onSeekChanged(View view, float ratio) {
    }

    @Override
    default void onEvent(View view, int value) {
        onSeekChanged(view, value);
    }
}
