/*
 * Builds JSON property objects for bookshelf click and page-entry events and hands them to
 * AnalyticsHelper.track2 or PageEventReporter. Each block method creates a fresh object with fixed
 * page, block, page_number and page_type values, adds the caller's button label and sends it under
 * its own event name. Book-content clicks build a nested bookInfo description from a BookItem,
 * with optional numbers passed as varargs. The short methods at the end only forward to these
 * under other names.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.repair.CollectionPageInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookshelfTracker {

    /**
     * The block methods share one pattern. If a put fails, the exception is printed and the event
     * is still sent through track2 with whatever fields were added before the failure.
     */
    public static void trackClickTopButton() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "书架");
            obj.put("block", "顶部");
            obj.put("page_number", "1");
            obj.put("page_type", "bookshelf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.track2("click_Bookshelf_Top_Button", obj);
    }

    public static void trackClickBooksArea(String button) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "书架");
            obj.put("block", "书籍区");
            obj.put("page_number", "1");
            obj.put("page_type", "bookshelf");
            obj.put("button", button);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.track2("click_Bookshelf_Booksarea_Button", obj);
    }

    public static void trackClickBottomBar(String button) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "书架");
            obj.put("block", "底部功能栏");
            obj.put("page_number", "1");
            obj.put("page_type", "bookshelf");
            obj.put("button", button);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.track2("click_Bookshelf_Bottom_Button", obj);
    }

    public static void trackClickFilter(String button) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "书架");
            obj.put("block", "筛选");
            obj.put("page_number", "1");
            obj.put("page_type", "bookshelf");
            obj.put("button", button);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.track2("click_Bookshelf_Filter_Button", obj);
    }

    public static void trackClickMore(String button) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "书架");
            obj.put("block", "更多");
            obj.put("page_number", "1");
            obj.put("page_type", "bookshelf");
            obj.put("button", button);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.track2("click_Bookshelf_More_Button", obj);
    }

    /**
     * Unlike the other click methods, this event carries no block field.
     */
    public static void trackClickFindBooks(String button) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "书架");
            obj.put("page_number", "1");
            obj.put("page_type", "bookshelf");
            obj.put("button", button);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.track2("click_Bookshelf_Findbooks_Button", obj);
    }

    public static void trackClickFunctionBox(String button) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "书架");
            obj.put("block", "功能盒子");
            obj.put("page_number", "1");
            obj.put("page_type", "bookshelf");
            obj.put("button", button);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.track2("click_Bookshelf_Functionbox_Button", obj);
    }

    /**
     * size is optional: size[0] becomes book_number (0 when absent) and size[1] feeds is_hear.
     * page_type and page_key are not written into args; they go to PageEventReporter along with
     * point id 583.
     */
    public static void trackClickBookContent(String button, BookItem info, String page_type, String page_key, Bundle data, int... size) {
        JSONObject args = new JSONObject();
        try {
            args.put("button", button);

            JSONArray array = new JSONArray();
            if (info != null) {
                JSONObject book = new JSONObject();
                // Empty or null text fields of the book are sent as none rather than left out.
                book.put("book_name", TextUtils.isEmpty(info.mName) ? "none" : info.mName);
                book.put("book_number", size.length > 0 ? size[0] : 0);
                book.put("book_id", info.mBookID);
                book.put("grade", "none");
                book.put("tag", TextUtils.isEmpty(info.mTags) ? "none" : info.mTags);
                book.put("writer", TextUtils.isEmpty(info.mAuthor) ? "none" : info.mAuthor);
                // A book with mBookID 0 always gets the second label, whatever its status. A
                // nonzero ID gets the first label unless mBookOverStatus is 1.
                book.put("state", info.mBookID != 0 && info.mBookOverStatus != 1 ? "连载中" : "已完结"); // mBookOverStatus 为 1 表示已完结
                book.put("popularity", "none");
                book.put("reviews", "none");
                book.put("recommend", "none");
                book.put("discount", "none");
                // is_hear holds the number 26 only when size[1] is exactly 26; any other value, or
                // a missing one, gives the string false.
                book.put("is_hear", (size.length > 1 && size[1] == 26) ? size[1] : "false"); // 是否可听书

                array.put(book);
                // bookInfo is a one-element array when a book is given and the string none
                // otherwise.
                args.put("bookInfo", array);
            } else {
                args.put("bookInfo", "none");
            }
            // Because the send sits inside the try, a JSONException skips the event entirely,
            // unlike the track2 methods, which send even after a failed put.
            PageEventReporter.trackWithPage("click_Bookshelf_Content", args, "583", page_type, page_key, data);
        } catch (JSONException e) {
            LOG.e(e);
        }
    }

    /**
     * Sends an empty property object under point id 582; only the Bundle carries context.
     */
    public static void trackEnterBlankPage(Bundle data) {
        JSONObject args = new JSONObject();
        PageEventReporter.trackEvent("enter_Blank_Page", args, "582", data);
    }

    public static void trackEnterBookshelfTab() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "书架");
            obj.put("tab", "书架");
            obj.put("page_number", "1");
            obj.put("page_type", "bookshelf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.track2("enter_Bookshelf_Page", obj);
    }

    /**
     * data must be non-null. Otherwise getString throws inside the try, the exception is printed,
     * and the event goes out with only pointId. A missing key yields null, and JSONObject removes
     * a key that is put with a null value.
     */
    public static void trackEnterBookshelfPage(Bundle data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pointId", "454"); // 埋点Id
            obj.put("page", data.getString("page"));
            obj.put("tab", "书架");
            obj.put("block", "");
            obj.put("position", "");
            obj.put("page_number", "1");
            obj.put("page_type", data.getString("page_type"));
            obj.put("page_key", data.getString("page_key"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.track2("enter_Bookshelf_Page", obj);
    }

    /**
     * Uses the same event name and point id as trackEnterBookshelfPage, plus from_* fields
     * describing the previous page. A null pageInfo likewise leaves only pointId.
     */
    public static void trackEnterBookshelfPageInfo(CollectionPageInfo pageInfo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pointId", "454"); // 埋点Id
            obj.put("page", pageInfo.page);
            obj.put("tab", "书架");
            obj.put("block", "");
            obj.put("position", "");
            obj.put("page_number", "1");
            obj.put("page_type", pageInfo.pageType);
            obj.put("page_key", pageInfo.pageKey);

            obj.put("from_page", pageInfo.fromPage);
            obj.put("from_page_type", pageInfo.fromPageType);
            obj.put("from_page_key", pageInfo.fromPageKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.track2("enter_Bookshelf_Page", obj);
    }

    /**
     * The block argument arrives as page_type and from as page_key. No size values are passed, so
     * book_number is 0 and is_hear is false.
     */
    public static void trackClick(String button, BookItem book, String block, String from, Bundle extras) {
        trackClickBookContent(button, book, block, from, extras);
    }

    /**
     * position becomes book_number and bookType feeds is_hear, so is_hear is 26 only for bookType
     * 26.
     */
    public static void trackClick(String button, BookItem book, String block, String from, Bundle extras, int position,
            int bookType) {
        trackClickBookContent(button, book, block, from, extras, position, bookType);
    }

    /**
     * This and the methods below only forward to the track methods above, keeping the target's
     * fields and event name.
     */
    public static void trackClick(String button) {
        trackClickFunctionBox(button);
    }

    public static void trackGoClick(String button) {
        trackClickFindBooks(button);
    }

    public static void trackButton(String button) {
        trackClickBooksArea(button);
    }

    public static void clickButton(String button) {
        trackClickBottomBar(button);
    }

    public static void clickEntry(String entry) {
        trackClickMore(entry);
    }

    public static void report(String button, BookItem book, String block, String from, Bundle extras) {
        trackClickBookContent(button, book, block, from, extras);
    }

    public static void trackEvent(String button, BookItem book, String block, String from, Bundle extras) {
        trackClickBookContent(button, book, block, from, extras);
    }

    public static void trackPageShow(Bundle extras) {
        trackEnterBookshelfPage(extras);
    }

    public static void trackFilter(String filter) {
        trackClickFilter(filter);
    }

    /**
     * The filter label is sent as the button of a content click, not as a filter event.
     */
    public static void trackFilterClick(String filter, BookItem book, String block, String from, Bundle extras) {
        trackClickBookContent(filter, book, block, from, extras);
    }
}
