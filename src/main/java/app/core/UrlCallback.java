package app.core;

/** Told when a page asks the reader to go to another address (a JSON description). */
public interface UrlCallback {
    void onUrlChanged(String url);
}
