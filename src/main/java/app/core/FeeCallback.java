package app.core;

/**
 * How a fee action (query, order) ended.
 */
public interface FeeCallback<T> {
    void onActionSuccess(T result);

    void onActionFailed(T result);

    void onActionCancel(T result);
}
