package app.core;

import android.support.v4.app.FragmentActivity;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.read.Book.BookItem;

public class ShareCallback extends ShareStatus {

    public Object shareBook(BookItem bookItem, FragmentActivity fragmentActivity, String text) {
        return null;
    }
}
