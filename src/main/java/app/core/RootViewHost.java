/*
 * Contract for hosts that expose their root ViewGroup and report whether a transparent status bar
 * is supported.
 */
package app.core;

import android.view.ViewGroup;

public interface RootViewHost {
    public ViewGroup getRootView();

    public boolean isTransparentStatusBarAble();
}
