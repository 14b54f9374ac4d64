package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;

import java.lang.ref.WeakReference;

/**
 * When a spacing or margin slider of the custom distance window is let go, the reader switches
 * to the custom style and layout the window has saved, so the page is laid out again.
 */
public class CustomDistanceSeekListener implements ListenerSeek {
    private final WeakReference<BookBrowserFragment> mFragment;
    private final WindowReadCustomDistance mWindow;

    public CustomDistanceSeekListener(BookBrowserFragment fragment, WindowReadCustomDistance window) {
        mFragment = new WeakReference<>(fragment);
        mWindow = window;
    }

    @Override
    public void adjust(View selfView, int prop, int value) {
    }

    @Override
    public void onSeek(View selfView, int index, int value) {
        BookBrowserFragment fragment = mFragment.get();
        if (fragment == null || mWindow.getCustomSummary() == null) {
            return;
        }
        ConfigChanger changer = fragment.configChanger;
        if (changer != null) {
            String name = mWindow.getCustomSummary().styleName;
            changer.styleTo(name);
            changer.layoutTo(name, 0, true);
        }
    }
}
