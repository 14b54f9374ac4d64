/*
 * Single no-argument callback, invoked when some action happens.
 */
package app.core;

public interface ActionCallback2 {
    void onAction();
}
