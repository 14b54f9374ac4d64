package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * Ids sent as event values; their ordinal is what is reported.
 */
public class BID {
    public enum TTSStopBy {
        notRecord, back, statusbar, audioFoucs, reachEnd, fee
    }

    public enum MenuPosition {
        bookview_top_menu, bookview_bottom_menu
    }
}
