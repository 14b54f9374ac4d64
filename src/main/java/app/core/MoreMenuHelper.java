package app.core;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.knowledge.widget.ReadMoreLayout;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerSite;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowControl;

/**
 * The readers' "More" sheet: ReadMoreLayout shown as window 900000001 over the menu. A tapped row
 * hands the readers' menu index to the listener and closes the sheet: add / delete bookmark 3 / 16,
 * search 2, update notify 21, hide / show ideas 14 / 15, drift bottle 44, book detail 43,
 * discussion 8, error report 10.
 */
public class MoreMenuHelper {
    private final int mBookId;

    public MoreMenuHelper(BookContext book) {
        mBookId = book.getBookItem().mBookID;
    }

    public MoreMenuHelper(int bookId) {
        mBookId = bookId;
    }

    /**
     * @param showUpdateNotify an online book that is not finished
     * @param updateNotifyOn   the book's update notify is on
     * @param showSearch       the sheet offers the in-book search
     * @param showOpenIdea     the book can show ideas
     * @param hasMark          the page has a bookmark: the row deletes it
     * @param showReport       the sheet offers the error report
     * @param showBbs          the sheet offers the book's discussion
     */
    public Object show(FragmentActivity fragmentActivity, WindowControl windowControl, ListenerMenuBar listenerMenuBar, boolean showUpdateNotify, boolean updateNotifyOn, boolean showSearch, boolean showOpenIdea, int value, int value8, boolean hasMark, boolean enable10, boolean showReport, boolean showBbs, BookContext bookContext) {
        return show(fragmentActivity, windowControl, listenerMenuBar, showUpdateNotify, updateNotifyOn, showSearch, showOpenIdea, hasMark, showReport, showBbs, bookContext);
    }

    /** The book's recent discussion count, as the readers store it from the server. */
    public static int getRedPointCount(int bookId) {
        return SPHelper.getInstance().getInt("circle_recent_count" + bookId, 0);
    }

    public static int getUnreadCount(int bookId) {
        return getRedPointCount(bookId);
    }

    public void show(FragmentActivity fragmentActivity, WindowControl windowControl, ListenerMenuBar listenerMenuBar, boolean showUpdateNotify, boolean updateNotifyOn, boolean showSearch, boolean showOpenIdea, int value, int value8, Bitmap bitmap, boolean hasMark, boolean showReport, boolean showBbs) {
        show(fragmentActivity, windowControl, listenerMenuBar, showUpdateNotify, updateNotifyOn, showSearch, showOpenIdea, hasMark, showReport, showBbs, null);
    }

    private WindowBase show(FragmentActivity activity, WindowControl control, final ListenerMenuBar listener, boolean showUpdateNotify, boolean updateNotifyOn, boolean showSearch, boolean showOpenIdea, boolean hasMark, boolean showReport, boolean showBbs, BookContext bookContext) {
        final ReadMoreLayout layout = new ReadMoreLayout(activity);
        layout.setBookInfo(bookContext);
        layout.menu.buildMenu(true, showUpdateNotify, updateNotifyOn, showSearch, showOpenIdea, false, false, hasMark, showBbs ? getRedPointCount(mBookId) : -1, false, false, showReport, false, false);
        final WindowBase window = new WindowBase(activity) {
            @Override
            public void build(int windowId) {
                super.build(windowId);
                addButtom(layout);
            }
        };
        final int[][] rowIndexes = {{21, 3}, {28, 16}, {20, 2}, {24, 21}, {26, 14}, {27, 15}, {34, 44}, {-1, 43}, {32, 8}, {30, 10}};
        layout.menu.setListenerSite(new ListenerSite() {
            @Override
            public void onSiteClick(MenuItem site) {
            }

            @Override
            public void onSite(MenuItem site) {
                for (int[] row : rowIndexes) {
                    if (row[0] == site.mId) {
                        listener.onMenuBar(window.getId(), row[1], 0, 0);
                    }
                }
                window.close();
            }
        });
        layout.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.menu.listenerSite.onSite(new MenuItem(null, 0, -1));
            }
        });
        layout.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.close();
            }
        });
        control.show(900000001, window);
        return window;
    }
}
