package app.core;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The audio books' data for the plugins: what is downloaded, the book info (kept in the book's
 * info file, else fetched) and the chapter lists (fetched page by page).
 */
public class AudioDataManager {
    /** The album is put on the shelf as an online book of its type, with its name and cover. */
    public static void addToBookshelf(int bookType, HashMap<String, String> args) {
        BookItem item = BookUtils.insert(args.get("id"), 0, 0, args.get("name"), bookType, false, args.get("cover"));
        // insert marks an online cartoon (ONLINE_RESOURCE), which the shelf opens before it looks
        // at the type; an album is opened by its type, so it carries no such mark
        if (item != null && BookUtils.isCartoon(item.mDownTotalSize)) {
            item.mDownTotalSize = 0;
            DBAdapter.getInstance().updateBook(item);
        }
    }

    /** The number of chapters of the book downloaded. */
    public static int countPrograms(int bookFormat, int bookId) {
        File[] files = new File(BookFormatManager.getInstance().getFormat(bookFormat).getBookDir(String.valueOf(bookId)))
                .listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().matches("\\d+")) {
                    count++;
                }
            }
        }
        return count;
    }

    public static void loadBookInfo(final int bookFormat, final int bookId, int chapterId,
                                    final PluginRely.OnLoadBookInfoListener listener) {
        final String path = BookFormatManager.getInstance().getFormat(bookFormat).getBookInfoPath(bookId);
        if (new File(path).isFile()) {
            listener.onFinish(bookFormat, bookId, FILE.read(path));
            return;
        }
        String url = URL.URL_BASE_PHP + "/api/voice/album?audioType=" + bookFormat + "&id=" + bookId + "&chapterId="
                + chapterId;
        PluginRely.getUrlString(false, URL.appendURLParam(url), new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int tag, Object msg, Object... objects) {
                if (tag == PluginRely.HTTP_EVENT_ON_FINISH_STRING && msg != null) {
                    String body = String.valueOf(msg);
                    new File(path).getParentFile().mkdirs();
                    try {
                        FILE.writeFile(body.getBytes("UTF-8"), path);
                    } catch (java.io.UnsupportedEncodingException e) {
                        // UTF-8 is always there
                    }
                    listener.onFinish(bookFormat, bookId, body);
                } else if (tag == PluginRely.HTTP_EVENT_ON_ERROR) {
                    listener.onError(new Exception("load book info failed"));
                }
            }
        }, null);
    }

    public static void loadChapterList(final int bookFormat, final int bookId, int page, int pageSize,
                                       final PluginRely.OnChapterLoadListener listener, int order) {
        String url = URL.getVoiceChapterListUrl(bookFormat) + "&id=" + bookId + "&page=" + page + "&size=" + pageSize
                + "&order=" + order;
        PluginRely.getUrlString(false, URL.appendURLParam(url), new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int tag, Object msg, Object... objects) {
                if (tag == PluginRely.HTTP_EVENT_ON_FINISH_STRING && msg != null) {
                    String body = String.valueOf(msg);
                    List<JSONObject> chapters = new ArrayList<>();
                    try {
                        JSONObject root = new JSONObject(body);
                        JSONObject data = root.optJSONObject("body");
                        JSONArray array = data == null ? root.optJSONArray("chapters") : data.optJSONArray("chapters");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            if (array.optJSONObject(i) != null) {
                                chapters.add(array.optJSONObject(i));
                            }
                        }
                    } catch (Exception e) {
                        listener.onError(e);
                        return;
                    }
                    listener.onFinish(bookFormat, bookId, body, chapters);
                } else if (tag == PluginRely.HTTP_EVENT_ON_ERROR) {
                    listener.onError(new Exception("load chapter list failed"));
                }
            }
        }, null);
    }
}
