package app.core;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Puts the selected books of the cloud list on the shelf, in the background; the listener hears 2
 * when done (1 when it was cancelled part-way, so the list shows what was added).
 */
public class AddBooksTask {

    private final CloudFragment.BatchResultListener mListener;
    private final List<CloudBook> mBooks;
    private volatile boolean mCanceled;

    public AddBooksTask(CloudFragment.BatchResultListener listener, List<CloudBook> books) {
        mListener = listener;
        mBooks = books == null ? new ArrayList<CloudBook>() : new ArrayList<CloudBook>(books);
    }

    public void start() {
        mCanceled = false;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (CloudBook book : mBooks) {
                    if (mCanceled) {
                        notifyResult(1);
                        return;
                    }
                    if (!book.mSelect || book.mIsInBookShelf) {
                        continue;
                    }
                    if (!DBAdapter.getInstance().queryBookIDIsExist(book.mBookId)) {
                        BookItem item = new BookItem();
                        item.mBookID = book.mBookId;
                        item.mName = book.getBookName();
                        item.mAuthor = book.mAuthor;
                        item.mFile = UUID.randomUUID().toString();
                        item.mDownTotalSize = 4369;
                        item.mType = 5;
                        DBAdapter.getInstance().insertBook(item);
                    }
                    book.mIsInBookShelf = true;
                }
                notifyResult(2);
            }
        });
    }

    private void notifyResult(int type) {
        if (mListener != null) {
            mListener.onBatchResult(type);
        }
    }

    public void cancel() {
        mCanceled = true;
    }
}
