package app.core;

/**
 * How an action ended: succeeded or failed with its result, or was cancelled.
 */
public interface ActionCallback<T> {
    void onActionSuccess(T result);

    void onActionFailed(T result);

    default void onActionCancel(T result) {
    }
}
