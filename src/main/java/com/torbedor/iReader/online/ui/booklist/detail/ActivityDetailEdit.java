package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * State of the book-list editing screen that the lists read when they come back.
 */
public class ActivityDetailEdit {
    /** Set when a list was changed, so "my book lists" reloads; cleared by it. */
    public static boolean listChanged;
}
