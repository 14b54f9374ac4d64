package app.core;

/** Told of an action on a window's title bar. */
public interface TitleBarListener {
    void onTitleBarAction(int state);
}
