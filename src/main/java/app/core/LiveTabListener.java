/*
 * Callback pair for a live tab being shown and hidden.
 */
package app.core;

public interface LiveTabListener {
    void onShow();
    void onHide();
}
