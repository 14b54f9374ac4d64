package app.core;

import java.util.ArrayList;

/**
 * Results of a list loader: chapters (onListLoaded), notes and other records (onResult), or a
 * failure code. Each user overrides the calls its loader makes.
 */
public interface ChapterListCallback {
    default void onListLoaded(ArrayList list) {
    }

    default void onResult(ArrayList list) {
    }

    default void onError(int code) {
    }
}
