package app.core;

/**
 * Callback with one method per outcome, each returning a boolean.
 */
public interface ResultCallback2 {
    boolean onSuccess();

    boolean onFail();
}
