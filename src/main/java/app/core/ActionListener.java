/*
 * Callback that reports whether an action succeeded or failed, with no payload.
 */
package app.core;

public interface ActionListener
{
    void onSuccess();

    void onFailure();
}
