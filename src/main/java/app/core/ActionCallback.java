package app.core;

/**
 * One no-argument callback that returns nothing and declares no checked exceptions.
 */
public interface ActionCallback {
    void onAction();
}
