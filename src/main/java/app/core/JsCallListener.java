package app.core;

/** Told when a page's script calls the reader. */
public interface JsCallListener {
    void onJsCall(String call);
}
