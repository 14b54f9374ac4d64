/*
 * Shared helpers and static state for the bookshelf screen: mode flags, a sign-area height,
 * touch-slop and distance math, a web command request, and the SQL used to load and sort shelf
 * items. The queries read the shelf item table, often left-joined to the book list and book
 * extension tables, and each method builds its string anew from DBAdapter's table names. The sort
 * getters near the end each return one of these queries. getSignHeight reads the mode flags, which
 * callers set directly.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.BookshelfVideoRec;

public class BookSHUtil {

    public static final String SORT_KEY_CURRENT = "currentSort";

    /**
     * Read by getSignHeight in lite mode, where any one of them being true selects the taller sign
     * height.
     */
    public static boolean isEditMode = false;
    public static boolean isSearchMode = false;
    public static boolean isSelectMode = false;
    public static final int FLAG_SHELF_FOLDER = 0x10;
    public static final int FLAG_SHELF_BOOKLIST = 0x11;


    /**
     * Built once when the class loads, from the update version and the package name; APP must
     * already hold its context by then, which TOUCH_SLOP also needs.
     */
    public static final String UPDATE_RESULT_KEY = "update_result" + Device.APP_UPDATE_VERSION + APP.getAppContext().getPackageName();

    public static final int TOUCH_SLOP =
            ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();

    public static int getSignHeight() {
        // Checks run in order: a cached video decides first, then lite mode with any of the three
        // flags (+30dp), then free mode (+26dp), then plain lite mode (-55dp), and otherwise the
        // base dimension plus 30dp.
        if (BookshelfVideoRec.hasCachedVideo())
            return BookshelfVideoRec.getSignHeight();
        if (FreeControl.getInstance().isCurrentLiteMode() && (isEditMode || isSearchMode || isSelectMode))
            return APP.getResources().getDimensionPixelSize(
                    R.dimen.sign_layout_height) + Util.dipToPixel2(30);
        else if (FreeControl.getInstance().isCurrentFreeMode())
            return APP.getResources().getDimensionPixelSize(
                    R.dimen.sign_layout_height) + Util.dipToPixel2(26);
        else if (FreeControl.getInstance().isCurrentLiteMode())
            return APP.getResources().getDimensionPixelSize(
                    R.dimen.sign_layout_height) - Util.dipToPixel2(55);
        return APP.getResources().getDimensionPixelSize(
                R.dimen.sign_layout_height) + Util.dipToPixel2(30);
    }

    /**
     * Rows whose order equals this value are left out of the shelf and folder-children queries.
     */
    private static final int DEFAULT_SHELF_ORDER = 100000000;
    public static final int TYPE_BOOK = 1;

    /**
     * Rows of types 3 and 4 and rows at the default order are excluded; the rest come back in
     * their stored shelf order.
     */
    public static final String SQL_SHELF_ITEMS = "select * from "
            + DBAdapter.tablenameShelfitem()
            + " where shelfItemType <> 3 and shelfItemType <> 4 and shelfItemOrder <> "
            + DEFAULT_SHELF_ORDER + " order by shelfItemOrder";
    public static final String SQL_BOOKS_AND_FOLDERS = "select * from " + DBAdapter.tablenameShelfitem()
            + " where shelfItemType == 1 OR shelfItemType == 2";

    public static final String getShelfItemsWithExtSql() {
        // Unlike SQL_SHELF_ITEMS, type 4 rows are kept. Each shelf row carries its book-list and
        // extension columns, which are null where the join finds no match.
        return "select * from " + DBAdapter.tablenameShelfitem() + " x "
                + " left join " + DBAdapter.tablenameBooklist() + " y "
                + " on x.shelfItemId=y.id"
                + " left join " + DBAdapter.tablenameBookExt() + " z "
                + " on y.id= z.book_list_id"
                + " where shelfItemType <> 3 and shelfItemOrder <> " + DEFAULT_SHELF_ORDER
                + " order by shelfItemOrder";
    }

    public static final String getFolderChildrenSql() {
        // Only rows of type 3, ordered by their position inside the folder rather than on the
        // shelf.
        return "select * from " + DBAdapter.tablenameShelfitem() + " x "
                + " left join " + DBAdapter.tablenameBooklist() + " y "
                + " on x.shelfItemId= y.id"
                + " left join " + DBAdapter.tablenameBookExt() + " z "
                + " on y.id= z.book_list_id"
                + " where shelfItemType = 3 and shelfItemType <> 4 and shelfItemOrder <> "
                + DEFAULT_SHELF_ORDER + " order by shelfItemOrderInFolder";
    }

    public static final String getFolderItemsSql() {
        return "select  * from " + DBAdapter.tablenameShelfitem()
                + " where shelfItemType == 2";
    }

    public static final String getBookItemsSql() {
        return "select * from " + DBAdapter.tablenameShelfitem()
                + " where shelfItemType == 1 order by shelfItemOrder";
    }

    public static final String getFolderChildrenByClassSql() {
        // The single ? is bound to shelfItemClass, which narrows the type 3 rows to one class.
        return "select * from " + DBAdapter.tablenameShelfitem() + " x "
                + " left join " + DBAdapter.tablenameBooklist() + " y "
                + " on x.shelfItemId= y.id"
                + " left join " + DBAdapter.tablenameBookExt() + " z "
                + " on y.id= z.book_list_id"
                + " where shelfItemType = 3 and shelfItemType = 3 and shelfItemOrder <> "
                + DEFAULT_SHELF_ORDER + " and shelfItemClass=? order by shelfItemOrderInFolder";
    }

    public static final String getBooklistByClassSortedSql() {
        // The ? is the class; rows sort by ext_txt3, with the most recently read first among equal
        // keys.
        return "select id , name , ext_txt3 from " + DBAdapter.tablenameBooklist()
                + " where class == ? "
                + " order by ext_txt3 , readlasttime desc ";
    }

    public static final String getBooklistByReadTimeSql() {
        // Same filter as above, but recency comes first and ext_txt3 only breaks ties.
        return "select id , name , readlasttime from " + DBAdapter.tablenameBooklist()
                + " where class == ? "
                + " order by readlasttime desc  , ext_txt3";
    }

    public static final String getBooklistNoBookSql() {
        // Books whose bookid is 0, leaving out rows of type 13.
        return "select id , name , bookid from " + DBAdapter.tablenameBooklist()
                + " where class == ? "
                + " and bookid == 0  and type != 13 order by ext_txt3";
    }

    public static final String getBooklistWithBookSql() {
        return "select id , name , bookid from " + DBAdapter.tablenameBooklist()
                + " where class == ? "
                + " and bookid != 0  order by ext_txt3";
    }

    public static final String getShelfBooksWithSortSql() {
        // Keeps types 1 and 2 and builds one sort key, sortpinyin: ext_txt3 from the book list for
        // type 1, and item_ext_txt1 from the shelf row otherwise. Callers append the order by
        // clause.
        return " select shelfItemId , shelfItemType , shelfItemClass , id , name , "
                + " case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin "
                + " from "
                + " (select * from " + DBAdapter.tablenameShelfitem() + " where shelfItemType == 1 or shelfItemType == 2 ) "
                + " a "
                + " left join " + DBAdapter.tablenameBooklist() + " b "
                + " on shelfItemId == id";
    }

    public static final String getShelfSortedByTypeSql() {
        // Descending type puts type 2 rows before type 1 rows, and each group is ordered by
        // sortpinyin.
        return getShelfBooksWithSortSql() + " order by shelfItemType desc  ,  sortpinyin ";
    }

    public static final String getShelfSortedByPinyinSql() {
        return getShelfBooksWithSortSql() + " order by  sortpinyin ";
    }

    public static final String getShelfSortedByTimeSql() {
        // A type 1 row's time is its own readlasttime. Any other row takes the latest readlasttime
        // among book-list rows whose class matches its shelfItemClass, through a correlated
        // subquery with limit 1. Rows with equal time fall back to sortpinyin.
        return " select shelfItemId , shelfItemType , shelfItemClass , id , "
                + " case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin ,"
                + " case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from "
                + DBAdapter.tablenameBooklist() + " where class = shelfItemClass order by readlasttime desc "
                + " limit 1 offset 0 ) end as time "
                + " from "
                + " (select * from " + DBAdapter.tablenameShelfitem() + " where shelfItemType == 1 or shelfItemType == 2 ) "
                + " a "
                + " left join " + DBAdapter.tablenameBooklist() + " b "
                + " on shelfItemId == id order by  time desc , sortpinyin";
    }

    public static final String getShelfNoBookIdSql() {
        // Type 1 rows whose joined book has bookid 0; the condition on a left-joined column drops
        // rows with no match, since null never equals 0.
        return " select shelfItemId , shelfItemType , shelfItemClass , id , name , ext_txt3 from "
                + " (select * from " + DBAdapter.tablenameShelfitem() + " where shelfItemType == 1 ) "
                + " a "
                + " left join " + DBAdapter.tablenameBooklist() + " b "
                + " on shelfItemId == id where bookid == 0 order by ext_txt3";
    }

    public static final String getShelfBookWithBookIdSql() {
        // Keeps type 1 rows with a nonzero bookid and every type 2 row, through a case expression
        // in the where clause.
        return " select shelfItemId , shelfItemType , shelfItemClass , id , name , "
                + " case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin "
                + " from "
                + " (select * from " + DBAdapter.tablenameShelfitem() + " where shelfItemType == 1 or shelfItemType == 2 ) "
                + " a "
                + " left join " + DBAdapter.tablenameBooklist() + " b "
                + " on shelfItemId == id where  case when shelfItemType = 1 then bookid != 0 else shelfItemType == 2 end "
                + " order by  sortpinyin ";
    }


    public static boolean isWithinTouchSlop(float x, float y, float startX, float startY) {
        // True only when neither axis moves past the slop. With a slop of 8, moves of 5 and 9 give
        // false because 9 exceeds it; a move equal to the slop still counts as within.
        boolean slopX = Math.abs(x - startX) > TOUCH_SLOP;
        boolean slopY = Math.abs(y - startY) > TOUCH_SLOP;
        return !(slopX || slopY);
    }

    public static void requestWebCommand(String dk) {
        // Only events 0 and 5 are handled; any other event does nothing.
        PluginRely.IPluginHttpListener jsonListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                switch (event) {
                    // network error
                    case 0:
                        PluginRely.hideProgressDialog();
                        PluginRely.showToast("网络异常，稍后重试");
                        break;
                    // response received
                    case 5:
                        PluginRely.hideProgressDialog();
                        try {
                            // A code of 0 passes the body object, if present, on as a JavaScript
                            // command; any other code shows the server's msg. A missing code or
                            // bad JSON raises JSONException, which is only printed, so no message
                            // is shown.
                            JSONObject json = new JSONObject(String.valueOf(msg));
                            int jsonCode = json.getInt("code");
                            String jsonMsg = json.optString("msg");
                            if (jsonCode == 0) {
                                JSONObject bodyJson = json.optJSONObject("body");
                                if (null != bodyJson) {
                                    PluginRely.invokeJavascriptActionDoCommend(bodyJson.toString());
                                }
                            } else {
                                PluginRely.showToast(jsonMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // dk is appended as given, and the URL then goes through appendURLParam before a
        // network-only request.
        String url = PluginRely.URL_BASE_PHP + "/webintf/api/cmd?dk=" + dk;
        PluginRely.getUrlString(NetProxy.CacheMode.NET_ONLY.getRequstType(), PluginRely.appendURLParam(url), jsonListener, null);
    }

    public static void removeFromParent(View view) {
        if (view == null) return;
        // The cast expects the parent, when there is one, to be a ViewGroup; a null view or a view
        // with no parent is left alone.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        // Euclidean distance: (0,0) to (3,4) gives sqrt(9 + 16) = 5.
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public static boolean isTimeSort() {
        // True only when the configured shelf sort mode equals 3.
        return ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode == 3;
    }

    public static void setShelfRecommend(BookHolder holder) {
        if (holder == null) return;
        // A null holder is ignored; otherwise the flag is set from whether the download manager
        // holds the holder's book path.
        holder.mIsShelfRecommend = FileDownloadManager.getInstance().isContainBook(holder.mBookPath);
    }

    /*
     * Queries of the shelf's books and folders in each sort: by reading time, by name, by author
     * (folders first) and the custom order. The shelf orders are rewritten in the order they return.
     */
    public static String getOrderByTime() {
        return getShelfSortedByTimeSql();
    }

    public static String getOrderByName() {
        return getShelfSortedByPinyinSql();
    }

    public static String getOrderByAuthor() {
        // After the type grouping, rows sort by the joined book's author and then by sortpinyin.
        return getShelfBooksWithSortSql() + " order by shelfItemType desc , b.author , sortpinyin";
    }

    public static String getOrderByCustom() {
        return SQL_SHELF_ITEMS;
    }

    /*
     * Queries of one folder's books (the ? is the folder's class) in the folder sorts. The custom
     * sort puts local books first, then the store books after them.
     */
    public static String getDefaultFolderSortSql() {
        return getBooklistByClassSortedSql();
    }

    public static String getTimeFolderSortSql() {
        return getBooklistByReadTimeSql();
    }

    public static String getCustomFolderSortSql() {
        return getBooklistNoBookSql();
    }

    public static String getCustomShelfSortSql() {
        return getBooklistWithBookSql();
    }

    /** Drops the cached drawing of a frame, so it is drawn again with the new content. */
    public static void clearViewCache(BookShelfFrameLayout frame) {
        if (frame != null) {
            frame.destroyDrawingCache();
            frame.invalidate();
        }
    }
}
