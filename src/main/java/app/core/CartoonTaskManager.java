package app.core;

import com.torbedor.iReader.cartoon.CartoonPaintHead;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CartoonTaskManager {
    private String mMaxFeePaintId;
    public Map<String,Object> tasks;
    public List<Integer> pendingChapters;
    public Set<Integer> downloadingPaints;

    private static CartoonTaskManager sInstance;

    public static synchronized CartoonTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new CartoonTaskManager();
        }
        return sInstance;
    }

    public void cancel(String text) {
    }

    public void onFeeResult(String text, String text1, boolean enable) {
    }

    public void setMaxFeePaintId(String text) {
        mMaxFeePaintId = text;
    }

    public void removeByPath(String text) {
    }

    public void retryPendingDownloads() {
    }

    public CartoonPaintHead getPaintHead(String text) {
        return null;
    }

    public boolean canDownloadHead(String text, int value) {
        return false;
    }

    public void clear() {
    }

    public void flush(String text) {
    }
}
