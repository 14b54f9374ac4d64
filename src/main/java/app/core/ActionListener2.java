package app.core;

/**
 * A no-argument action callback, separate from ActionCallback.
 */
public interface ActionListener2 {
    void onAction();
}
