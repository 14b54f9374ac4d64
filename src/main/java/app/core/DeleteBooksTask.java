package app.core;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Removes bought books from the user's cloud shelf on the server. The listener hears 5 with the
 * ids and the list positions when the server took it, 0 otherwise.
 */
public class DeleteBooksTask {

    public static final String URL_CLOUD_DELETE = URL.URL_BASE_PHP + "/api/cloud/books/delete";

    public interface DeleteListener {
        void onResult(int resultCode, String bookids, String downing_indexes);
    }

    private final String mBookIds;
    private final String mIndexes;
    private HttpChannel mChannel;
    private volatile boolean mCanceled;

    /** bookIds and indexes: lists joined (and ended) by ",". */
    public DeleteBooksTask(String bookIds, String indexes) {
        mBookIds = bookIds;
        mIndexes = indexes;
    }

    public void execute(final DeleteListener listener) {
        mCanceled = false;
        mChannel = new HttpChannel();
        mChannel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (mCanceled || listener == null) {
                    return;
                }
                int result = 0;
                if (eventType == HttpChannel.EVENT_STRING) {
                    try {
                        result = new JSONObject((String) data).optInt("code", -1) == 0 ? 5 : 0;
                    } catch (Exception e) {
                        result = 0;
                    }
                } else if (eventType != HttpChannel.EVENT_ERROR) {
                    return;
                }
                listener.onResult(result, mBookIds, mIndexes);
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usr", Account.getInstance().getUserName());
        params.put("bookIds", mBookIds);
        mChannel.postWithParams(URL.appendURLParam(URL_CLOUD_DELETE), params);
    }

    public void cancel() {
        mCanceled = true;
        if (mChannel != null) {
            mChannel.cancel();
        }
    }
}
