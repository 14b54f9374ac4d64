package app.core;

/**
 * Answers of the notebook engine: code says what happened (1048579 loaded, 1048580 failed,
 * 1048832 all pages, ...), data carries the page or pages.
 */
public interface EngineCallback {
    void onEvent(int code, Object data);
}
