/*
 * Supplies book search results to a book-list screen as NetResponse objects whose raw field holds
 * a list of BookListSearchBookModel. loadData always goes online: it asks BookMarkManager for one
 * page of books and turns each item that has an id into a model with a cover URL. A second path
 * builds the same models from the local book database, with the most recently read first. Results
 * and errors both go back through the ResponseCallback given to loadData.
 */
package app.core;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.booklist.add.model.BookListSearchBookModel;
import com.torbedor.net.NetResponse;

import java.util.ArrayList;
import java.util.List;

public class BookListSearcher implements BookListDataSource {
    @Nullable
    public static String stripBookTitleMarks(@Nullable String title) {
        if (StringUtil.isNotEmpty(title) && title.length() > 2 && title.startsWith("《") && title.endsWith("》")) {
            return title.substring(1, title.length() - 1);
        }
        return title;
    }

    @Override
    @Nullable
    public List<?> parseResponse(@NonNull NetResponse netResponse) {
        // The list placed in raw by the search methods is returned as is. A response with no raw,
        // such as a later local page, gives null.
        Object raw = netResponse.raw;
        if (raw == null) {
            return null;
        }
        return (List) raw;
    }

    @Override
    public void loadData(@NonNull ApiRequest apiRequest, @Nullable String keyword, int page, @NonNull ResponseCallback responseCallback) {
        // Neither the request object nor the keyword is passed on; only the page number reaches
        // the online search.
        searchOnline(page, responseCallback);
    }

    private void searchOnline(int page, @NonNull final ResponseCallback responseCallback) {
        BookMarkManager.getInstance().requestBooks(new ListCallback<SearchBookItem>() {
            @Override
            public void onResult(int code, List<SearchBookItem> list, int resultPage, int total) {
                SearchBookItem item;
                ArrayList arrayList = new ArrayList();
                // A null or empty list still reports success, with an empty result list.
                if (list != null && !list.isEmpty()) {
                    int size = list.size();
                    for (int index = 0; index < size; index++) {
                        item = list.get(index);
                        // Items without an id are dropped, because the id is also what forms the
                        // cover download URL below.
                        if (StringUtil.isNotEmpty(item.id)) {
                            BookListSearchBookModel bookListSearchBookModel = new BookListSearchBookModel();
                            bookListSearchBookModel.id = item.id;
                            bookListSearchBookModel.name = BookListSearcher.stripBookTitleMarks(item.name);
                            bookListSearchBookModel.author = item.author;
                            bookListSearchBookModel.pic = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + item.id);
                            arrayList.add(bookListSearchBookModel);
                        }
                    }
                }
                NetResponse netResponse = new NetResponse();
                netResponse.raw = arrayList;
                responseCallback.onSuccess(netResponse);
            }

            @Override
            public void onError(String msg) {
                NetResponse netResponse = new NetResponse();
                netResponse.msg = msg;
                responseCallback.onFailure(netResponse);
            }
        }, page);
    }

    private void queryLocalBooks(int page, @NonNull ResponseCallback responseCallback) {
        ResponseCallback responseCallback2 = responseCallback;
        // Only page 1 has local results. Any other page succeeds with an empty response whose raw
        // is null.
        if (1 == page) {
            try {
                ArrayList arrayList = new ArrayList();
                // Rows are ordered by last read time, newest first, so recently read books lead
                // the list.
                Cursor queryBooks = DBAdapter.getInstance().queryBooks("type != 26 and bookid != 0", "readlasttime desc", (String[]) null);
                while (queryBooks.moveToNext()) {
                    String bookId = queryBooks.getString(queryBooks.getColumnIndex("bookid"));
                    String name = queryBooks.getString(queryBooks.getColumnIndex("name"));
                    String author = queryBooks.getString(queryBooks.getColumnIndex("author"));
                    String coverPath = queryBooks.getString(queryBooks.getColumnIndex("coverpath"));
                    if (StringUtil.isNotEmpty(bookId)) {
                        BookListSearchBookModel bookListSearchBookModel = new BookListSearchBookModel();
                        bookListSearchBookModel.id = bookId;
                        bookListSearchBookModel.name = name;
                        bookListSearchBookModel.author = author;
                        bookListSearchBookModel.pic = coverPath;
                        arrayList.add(bookListSearchBookModel);
                    }
                }
                queryBooks.close();
                NetResponse netResponse = new NetResponse();
                netResponse.raw = arrayList;
                responseCallback2.onSuccess(netResponse);
            } catch (Throwable unused) {
                responseCallback2.onFailure(new NetResponse());
            }
        } else {
            responseCallback2.onSuccess(new NetResponse());
        }
    }
}
