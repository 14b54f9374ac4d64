package app.core;

import java.util.ArrayList;

/** Told when the side menu's configuration or the user's ranking changes. */
public interface SlideListener {
    void onDataChanged(ArrayList<SlideGroup> groups);

    void onRankingChanged(String ranking);
}
