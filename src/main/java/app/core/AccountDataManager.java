package app.core;

import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;

import java.lang.ref.WeakReference;

/**
 * The data of the account shown on the shelf (sign-in rewards), loaded again when the account changes.
 */
public class AccountDataManager {

    private static volatile AccountDataManager sInstance;

    public static AccountDataManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountDataManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountDataManager();
                }
            }
        }
        return sInstance;
    }

    public static final String KEY_ACCOUNT_DATA = "account_data_";

    private WeakReference<View> mView;
    private String mData;

    /** The view that shows the data while the shelf is up. */
    public void attach(View view) {
        mView = new WeakReference<View>(view);
    }

    public void clear() {
        mData = null;
    }

    public void reload() {
        mData = SPHelperTemp.getInstance().getString(KEY_ACCOUNT_DATA + Account.getInstance().getUserName(), null);
        View view = mView == null ? null : mView.get();
        if (view != null) {
            view.invalidate();
        }
    }

    public String getData() {
        return mData;
    }

    public void reportWatchVideoShow() {
        BEvent.event("watch_video_show");
    }
}
