package app.core;

import android.support.v7.widget.RecyclerView;

/** Makes a list ask for its next page when it is scrolled near its end. */
public class ListScrollBinder {

    public static void bind(RecyclerView list, LoadMoreScrollListener listener) {
        list.removeOnScrollListener(listener);
        list.addOnScrollListener(listener);
    }
}
