package app.core;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * Where the app is in its start-up and navigation (a state number the shelf and the reader read),
 * and the book to recover when the shelf is opened to reopen it.
 */
public class ActivityStateManager {

    public static final String EXTRA_RECOVER_BOOK = "filePath";

    private static volatile int currentState;

    public static int getCurrentState() {
        return currentState;
    }

    public static void setCurrentState(int state) {
        currentState = state;
    }

    /** Leaves the welcome screen for the shelf, handing on what the intent asked for. */
    public static void launch(Activity activity, Intent intent) {
        Intent target = new Intent(activity, ActivityBookShelf.class);
        if (intent != null) {
            if (intent.getExtras() != null) {
                target.putExtras(intent.getExtras());
            }
            target.setData(intent.getData());
            target.setAction(intent.getAction());
        }
        activity.startActivity(target);
    }

    /** The shelf entry of the book named by the activity's intent (extra "filePath"), or null. */
    public static BookHolder findHolder(ActivityBase activity) {
        if (activity == null || activity.getIntent() == null) {
            return null;
        }
        String path = activity.getIntent().getStringExtra(EXTRA_RECOVER_BOOK);
        BookItem item = path == null ? null : DBAdapter.getInstance().queryBook(path);
        if (item == null) {
            return null;
        }
        BookHolder holder = new BookHolder();
        holder.mID = item.mID;
        holder.mBookId = item.mBookID;
        holder.mBookName = item.mName;
        holder.mBookPath = item.mFile;
        holder.mBookType = item.mType;
        holder.mCoverPath = item.mCoverPath;
        holder.mAuthor = item.mAuthor;
        holder.mReadPosition = item.mReadPosition;
        holder.mDownTotalSize = item.mDownTotalSize;
        holder.mBookSrc = item.mBookSrc;
        return holder;
    }

    public static BookHolder getRecoverBookPath(ActivityBase activity) {
        return findHolder(activity);
    }
}
