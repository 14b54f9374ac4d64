package app.core;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

/** Loads the text link shown at a book's chapter ends, once per book. */
public class CpsAdLoader {
    static final int EVENT_FINISH_STRING = 5;

    private final String mBookId;
    private volatile JSONObject mAd;
    private boolean mLoading;

    public CpsAdLoader(String bookId) {
        mBookId = bookId;
    }

    public boolean hasAd() {
        return mAd != null;
    }

    public synchronized void load() {
        if (mLoading || mAd != null) {
            return;
        }
        mLoading = true;
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            public void onHttpEvent(HttpEvent event, int tag, Object msg) {
                if (tag == EVENT_FINISH_STRING) {
                    try {
                        JSONObject json = new JSONObject(String.valueOf(msg));
                        JSONObject body = json.optJSONObject("body");
                        if (json.optInt("code", -1) == 0 && body != null && body.length() > 0) {
                            mAd = body;
                        }
                    } catch (Exception e) {
                        // no ad for this book
                    }
                }
                if (tag == EVENT_FINISH_STRING || tag == 0) {
                    synchronized (CpsAdLoader.this) {
                        mLoading = false;
                    }
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BOOK_CHAPTER_FOOTER_AD_CPS + "bookId=" + mBookId));
    }
}
