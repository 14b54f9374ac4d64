package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import java.util.ArrayList;

/**
 * Plain window listing the books of the shelf database (by name, or grouped by their shelf
 * category); closing it tells the close listener.
 */
public class RecycleBookWindow extends Dialog {
    private final boolean mByCategory;
    private final ArrayAdapter<String> mAdapter;
    private RecycleWindowListener mCloseListener;

    public RecycleBookWindow(Activity activity, boolean byCategory) {
        super(activity);
        mByCategory = byCategory;
        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(activity);
        list.setAdapter(mAdapter);
        setContentView(list);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            }
        });
        refresh();
    }

    public void setIRecyleBkWDCListener(RecycleWindowListener listener) {
        mCloseListener = listener;
    }

    public void refresh() {
        mAdapter.clear();
        ArrayList<BookItem> books = DBAdapter.getInstance().queryALLBook();
        if (books == null) {
            return;
        }
        for (BookItem book : books) {
            mAdapter.add(mByCategory && book.mClass != null ? book.mClass + " / " + book.mName : book.mName);
        }
    }
}
