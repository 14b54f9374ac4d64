package app.core;

/**
 * Fetches information about the user's book lists from the server.
 */
public class BookExtraInfoFetcher {

    /** Hears the user's book lists, or why they could not be had. */
    public interface BookListFetchListener {
        void onFetchMyBookListSuccess(BookListResponse<BookListInfo[]> response);

        void onFetchMyBookListError(int error, String message);
    }
}
