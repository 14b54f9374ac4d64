/*
 * Callbacks for a finish event and for state changes with a changed flag.
 */
package app.core;

public interface StateListener2 {
    void onFinished();

    void onStateChanged(boolean changed, int state);
}
