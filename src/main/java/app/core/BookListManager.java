package app.core;

import android.net.Uri;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's book lists on the server.
 */
public class BookListManager {

    public static final String URL_MY_BOOK_LISTS = URL.URL_BASE_PHP + "/api/booklist/my";

    private static volatile BookListManager sInstance;

    public static BookListManager getInstance() {
        if (sInstance == null) {
            synchronized (BookListManager.class) {
                if (sInstance == null) {
                    sInstance = new BookListManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A page of the user's book lists of type (3: made by the user), matching key if given.
     */
    public void requestBookLists(int type, int page, int pageSize, String key,
                                 final BookExtraInfoFetcher.BookListFetchListener listener) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (listener == null) {
                    return;
                }
                if (eventType == HttpChannel.EVENT_ERROR) {
                    listener.onFetchMyBookListError(-1, "network error");
                } else if (eventType == HttpChannel.EVENT_STRING) {
                    parse((String) data, listener);
                }
            }
        });
        StringBuilder url = new StringBuilder(URL_MY_BOOK_LISTS);
        url.append("?type=").append(type).append("&page=").append(page).append("&pageSize=").append(pageSize)
                .append("&usr=").append(Uri.encode(Account.getInstance().getUserName()));
        if (key != null) {
            url.append("&key=").append(Uri.encode(key));
        }
        channel.get(URL.appendURLParam(url.toString()));
    }

    private static void parse(String text, BookExtraInfoFetcher.BookListFetchListener listener) {
        try {
            JSONObject json = new JSONObject(text);
            int code = json.optInt("code", -1);
            if (code != 0) {
                listener.onFetchMyBookListError(code, json.optString("msg"));
                return;
            }
            JSONObject body = json.optJSONObject("body");
            JSONArray lists = body == null ? null : body.optJSONArray("list");
            BookListResponse<BookListInfo[]> response = new BookListResponse<BookListInfo[]>();
            response.totalCount = body == null ? 0 : body.optInt("total");
            int count = lists == null ? 0 : lists.length();
            response.data = new BookListInfo[count];
            for (int i = 0; i < count; i++) {
                JSONObject item = lists.optJSONObject(i);
                BookListInfo info = new BookListInfo();
                if (item != null) {
                    info.id = item.optString("id");
                    info.name = item.optString("name");
                    info.description = item.optString("description");
                    info.cover = item.optString("cover");
                    info.type = item.optString("type");
                    info.isPublic = item.optString("is_public");
                    info.bookCount = item.optInt("count");
                    info.favNum = item.optInt("fav_num");
                    info.likeNum = item.optInt("like");
                    info.commentNum = item.optInt("comment_num");
                    info.createTime = item.optString("create_time");
                    info.updateTime = item.optString("update_time");
                }
                response.data[i] = info;
            }
            listener.onFetchMyBookListSuccess(response);
        } catch (Exception e) {
            listener.onFetchMyBookListError(-2, "bad response");
        }
    }
}
