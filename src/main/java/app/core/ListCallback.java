package app.core;

import java.util.List;

/**
 * A page of a list from the server: code, the items, the page index and the total count.
 */
public interface ListCallback<T> {
    void onResult(int code, List<T> list, int page, int total);

    void onError(String message);
}
