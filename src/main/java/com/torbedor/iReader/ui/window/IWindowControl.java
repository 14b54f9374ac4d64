package com.torbedor.iReader.ui.window;

import android.view.KeyEvent;

/**
 * Shows windows over a page under an id, and closes them.
 */
public interface IWindowControl {

    boolean dispathKey(KeyEvent event);

    void show(int windowId, AbsWindow window);

    void showWithoutAnimation(int windowId, AbsWindow window);

    void dissmiss(int windowId);

    void dismissWithoutAnimation(int windowId);

    AbsWindow getMenuWindows();

    AbsWindow getWindow(int windowId);

    boolean hasShowMenu();

    boolean hasShowWindow();

    boolean canOpenMenu();

    boolean canShowMenu();

    boolean canCloseMenu();

    boolean isShowing(int windowId);
}
