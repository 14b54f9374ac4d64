package app.core;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torbedor.iReader.app.APP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The knowledge graph of the reader: whether its keywords are marked in the text (the user's
 * switch), the keywords known per chapter, and the picture of the page kept while the graph
 * screen is open.
 */
public class GraphKeywordConfig {
    private static GraphKeywordConfig sInstance;
    private final SharedPreferences mPrefs;
    private final Map<String, List<String>> mKeywords = new HashMap<>();
    private Bitmap mRecoverBmp;

    public static synchronized GraphKeywordConfig getInstance() {
        if (sInstance == null) {
            sInstance = new GraphKeywordConfig();
        }
        return sInstance;
    }

    private GraphKeywordConfig() {
        mPrefs = APP.getAppContext().getSharedPreferences("graph_keyword", APP.getPreferenceMode());
    }

    /** The feature is on for this user (the service can turn it off). */
    public boolean isEnabled() {
        return mPrefs.getBoolean("enabled", true);
    }

    public boolean isGraphKeywordOpen() {
        return isEnabled() && mPrefs.getBoolean("switch_open", false);
    }

    public boolean isKnowledgeGraphOpen() {
        return isGraphKeywordOpen();
    }

    public boolean isSwitchClosed() {
        return !mPrefs.getBoolean("switch_open", false);
    }

    /** Opens the switch the first time the reader shows the feature. */
    public void setDefaultSwitchOpen(FragmentActivity activity) {
        if (!mPrefs.contains("switch_open")) {
            mPrefs.edit().putBoolean("switch_open", true).apply();
        }
    }

    public boolean isFirstShowEntrance() {
        return mPrefs.getBoolean("first_show_entrance", true);
    }

    public void setFirstShowEntranceStatus(boolean first) {
        mPrefs.edit().putBoolean("first_show_entrance", first).apply();
    }

    /** The keywords of a chapter of a book; null when none are known. */
    public List<String> getKeywords(String bookId, int chapterIndex, int chapterCount) {
        if (chapterIndex < 0 || chapterIndex >= chapterCount) {
            return null;
        }
        return mKeywords.get(bookId + "_" + chapterIndex);
    }

    /** Forgets the keywords, so that they are asked for again. */
    public void reload() {
        mKeywords.clear();
    }

    public void release() {
        mKeywords.clear();
        clearRecoverBmp();
    }

    /** The switch's tip is shown over the page; nothing shows it in this version. */
    public boolean isShowing() {
        return false;
    }

    public void dismiss(FragmentActivity activity) {
    }

    /** Keeps a picture of view, shown again when the graph screen comes back. */
    public void saveRecoverBmp(View view) {
        clearRecoverBmp();
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        mRecoverBmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(mRecoverBmp));
    }

    public Bitmap getRecoverBmp() {
        return mRecoverBmp;
    }

    public void clearRecoverBmp() {
        if (mRecoverBmp != null && !mRecoverBmp.isRecycled()) {
            mRecoverBmp.recycle();
        }
        mRecoverBmp = null;
    }
}
