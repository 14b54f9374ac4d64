package app.core;

import android.support.v4.app.FragmentActivity;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.read.Book.BookItem;

public class ShareCallback extends ShareStatus {

    /** Shares one store book through the share panel, as the shelf shares a single selection. */
    public Object shareBook(BookItem bookItem, FragmentActivity fragmentActivity, String pos) {
        Share.getInstance().shareBook(fragmentActivity, String.valueOf(bookItem.mBookID), "", ShareUtil.getBookType(bookItem), pos, null);
        return null;
    }
}
