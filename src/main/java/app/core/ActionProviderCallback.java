package app.core;

/**
 * A toolbar action that shows a state, such as a red point.
 */
public interface ActionProviderCallback {
    void update(int state);
}
