package com.torbedor.iReader.ui.extension.pop.item;

/** A view whose items turn on or off with a selection state. */
public interface EnabledStateUpdater {
    void updateEnabledState(Object state);
}
