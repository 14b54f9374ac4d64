/*
 * Callback with two methods: one receives an int timeout, one signals back.
 */
package com.torbedor.iReader.ui.extension.view.listener;

public interface ListenerTTSTimeout {
    public void onChangeTTSTimeout(int timeout);
    void back();
}
