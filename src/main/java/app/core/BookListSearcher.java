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
    public static String stripBookTitleMarks(@Nullable String str) {
        if (StringUtil.isNotEmpty(str) && str.length() > 2 && str.startsWith("《") && str.endsWith("》")) {
            return str.substring(1, str.length() - 1);
        }
        return str;
    }

    @Override
    @Nullable
    public List<?> parseResponse(@NonNull NetResponse netResponse) {
        Object obj = netResponse.raw;
        if (obj == null) {
            return null;
        }
        return (List) obj;
    }

    @Override
    public void loadData(@NonNull ApiRequest apiRequest, @Nullable String str, int i, @NonNull ResponseCallback responseCallback) {
        searchOnline(i, responseCallback);
    }

    private void searchOnline(int i, @NonNull final ResponseCallback responseCallback) {
        BookMarkManager.getInstance().requestBooks(new ListCallback<SearchBookItem>() {
            @Override
            public void onResult(int i, List<SearchBookItem> list, int i2, int i3) {
                SearchBookItem item;
                ArrayList arrayList = new ArrayList();
                if (list != null && !list.isEmpty()) {
                    int size = list.size();
                    for (int i4 = 0; i4 < size; i4++) {
                        item = list.get(i4);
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
            public void onError(String str) {
                NetResponse netResponse = new NetResponse();
                netResponse.msg = str;
                responseCallback.onFailure(netResponse);
            }
        }, i);
    }

    /**
     * Only page 1 reads the local shelf. It returns books newest-read first and excludes type 26
     * and book id 0. Any other page succeeds with a null raw, which parseResponse turns into null.
     */
    private void queryLocalBooks(int i, @NonNull ResponseCallback responseCallback) {
        ResponseCallback responseCallback2 = responseCallback;
        if (1 == i) {
            try {
                ArrayList arrayList = new ArrayList();
                Cursor queryBooks = DBAdapter.getInstance().queryBooks("type != 26 and bookid != 0", "readlasttime desc", (String[]) null);
                while (queryBooks.moveToNext()) {
                    String string = queryBooks.getString(queryBooks.getColumnIndex("bookid"));
                    String string2 = queryBooks.getString(queryBooks.getColumnIndex("name"));
                    String string3 = queryBooks.getString(queryBooks.getColumnIndex("author"));
                    String string4 = queryBooks.getString(queryBooks.getColumnIndex("coverpath"));
                    if (StringUtil.isNotEmpty(string)) {
                        BookListSearchBookModel bookListSearchBookModel = new BookListSearchBookModel();
                        bookListSearchBookModel.id = string;
                        bookListSearchBookModel.name = string2;
                        bookListSearchBookModel.author = string3;
                        bookListSearchBookModel.pic = string4;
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
