package com.torbedor.iReader.View.box.listener;

/** The value of a stepping row changed within [min, max]. */
public interface ValueChangeListener {
    void onValueChanged(int max, int min, int value);
}
