package app.core;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes an idea of a book on the server once it is gone locally.
 */
public class IdeaDeleter {
    // Endpoint not known from the original; chosen beside the idea pages of URL (/web/idea/...).
    public static final String PATH = "/zyus/idea/delete";

    public interface Callback {
        void onDeleted(boolean success);
    }

    private final BookItem book;

    public IdeaDeleter(BookItem book) {
        this.book = book;
    }

    public void delete(LocalIdeaBean idea, final Callback callback) {
        if (idea == null || book == null) {
            if (callback != null) callback.onDeleted(false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(book.mBookID));
        params.put("unique", idea.unique == null ? "" : idea.unique);
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpEventSource source, int event, Object data) {
                if (event == 5 || event == 0) {
                    if (callback != null) callback.onDeleted(event == 5);
                }
            }
        });
        channel.postWithParams(URL.appendURLParam(URL.URL_BASE_PHP + PATH), params);
    }
}
