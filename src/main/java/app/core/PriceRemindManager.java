package app.core;

import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import java.util.List;

public class PriceRemindManager {
    private List<PriceRemindBook> mLastPriceRemindBooks = new java.util.ArrayList<PriceRemindBook>();

    private static PriceRemindManager sInstance;

    public static synchronized PriceRemindManager getInstance() {
        if (sInstance == null) {
            sInstance = new PriceRemindManager();
        }
        return sInstance;
    }

    public void refreshPriceRemind() {
    }

    public List<PriceRemindBook> getLastPriceRemindBooks() {
        return mLastPriceRemindBooks;
    }
}
