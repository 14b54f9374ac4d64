package app.core;

import com.torbedor.iReader.idea.bean.PercentIdeaBean;

import java.util.ArrayList;

/** A book's percent ideas; they are kept by IdeaDao. */
public class PercentIdeaManager {
    private static PercentIdeaManager sInstance;

    public static synchronized PercentIdeaManager getInstance() {
        if (sInstance == null) {
            sInstance = new PercentIdeaManager();
        }
        return sInstance;
    }

    public ArrayList<PercentIdeaBean> queryByBookId(long bookId) {
        return IdeaDao.getInstance().queryByBookId(bookId);
    }

    public void deleteByBookId(long bookId) {
        IdeaDao.getInstance().deleteByBookId(bookId);
    }
}
