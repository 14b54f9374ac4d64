package app.core;

/** Told when a window's close icon is tapped. */
public interface CloseIconListener {
    void onCloseClick();
}
