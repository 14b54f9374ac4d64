package app.core;

import com.torbedor.net.NetResponse;

import java.util.List;

/**
 * Where the books offered for a book list come from: a page of them is loaded, then read from
 * the answer.
 */
public interface BookListDataSource {
    void loadData(ApiRequest request, String keyword, int page, ResponseCallback callback);

    List<?> parseResponse(NetResponse response);

    default void load(ApiRequest request, String keyword, int page, ResponseCallback callback) {
        loadData(request, keyword, page, callback);
    }

    default List<?> parse(NetResponse response) {
        return parseResponse(response);
    }
}
