package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.cartoon.CartoonPages.PageItem;
import com.torbedor.iReader.tools.FILE;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Files of downloaded comics: the book info file (JSON with the book name and its chapters) and
 * checks on pager items.
 */
public class CartoonFileUtil {

    public static String readFileText(String path) {
        return FILE.read(path);
    }

    /** Reads {"bookId", "bookName", "chapters": [{"chapterId", "chapterName"}...]}; null when unreadable. */
    public static CartoonBookInfo parseBookInfo(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            CartoonBookInfo info = new CartoonBookInfo();
            String bookId = object.optString("bookId");
            info.bookName = object.optString("bookName");
            ArrayList<CartoonChapter> chapters = new ArrayList<>();
            JSONArray array = object.optJSONArray("chapters");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject chapter = array.getJSONObject(i);
                CartoonChapter bean = new CartoonChapter(bookId, chapter.optInt("chapterId"), chapter.optString("chapterName"), null);
                bean.bookName = info.bookName;
                chapters.add(bean);
            }
            info.setChapterList(chapters);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** A real page of the pager, not one of its head or tail placeholders. */
    public static boolean isValid(PageItem item) {
        return item != null && item.page != null && item.index != Integer.MIN_VALUE && item.index != Integer.MAX_VALUE;
    }
}
