/*
 * Callback interface with one hook for opening and one for closing.
 */
package app.core;

public interface LifecycleListener {
    void onOpen();
    void onClose();
}
