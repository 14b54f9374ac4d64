package app.core;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.free.FreeControl;

/** Leaves room for an ad between pages of a book read in the ad supported free mode. */
public class ChapPageAdvInserter {
    private final LayoutCore mCore;
    private final int mBookId;

    public ChapPageAdvInserter(LayoutCore core, int bookId) {
        mCore = core;
        mBookId = bookId;
    }

    public void insert() {
        if (mCore == null || mBookId <= 0 || !FreeControl.getInstance().isFreeModeAndShowAd()) {
            return;
        }
        JNIAdItem item = new JNIAdItem();
        item.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
        item.adId = mBookId;
        mCore.insertAdItemInCurtPage(new JNIAdItem[]{item});
    }
}
