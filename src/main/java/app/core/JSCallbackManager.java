package app.core;

import android.util.SparseArray;

import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;

/**
 * Routes calls of web pages to the screens that wait for them: a reorder of chapters, the closing
 * of the shelf or magazine window, and the modal windows opened for a page (by id).
 */
public class JSCallbackManager {
    /** onModalDialog types: open the modal window, close it. */
    public static final int MODAL_OPEN = 1;
    public static final int MODAL_CLOSE = 2;

    private static JSCallbackManager sInstance;
    private UrlCallback mReOrderCallback;
    private JsCallListener mMagazineCallback;
    private JsCallListener mShelfCallback;
    private final SparseArray<CommonWindow> mWindows = new SparseArray<>();

    public static synchronized JSCallbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new JSCallbackManager();
        }
        return sInstance;
    }

    public void setIJSReOrderCallbk(UrlCallback callback) {
        mReOrderCallback = callback;
    }

    public void setIJSBkrdMazineCallBack(JsCallListener callback) {
        mMagazineCallback = callback;
    }

    public void setIJSBkctCallBack(JsCallListener callback) {
        mShelfCallback = callback;
    }

    public void onReOrder(String data) {
        if (mReOrderCallback != null) {
            mReOrderCallback.onUrlChanged(data);
        }
    }

    public void closeMagazineWindow(String info) {
        if (mMagazineCallback != null) {
            mMagazineCallback.onJsCall(info);
        }
    }

    public void closeShelfWindow(String info) {
        if (mShelfCallback != null) {
            mShelfCallback.onJsCall(info);
        }
    }

    public void register(int id, CommonWindow window) {
        mWindows.put(id, window);
    }

    /** Closes the window registered under id when it is the one given (back pressed on it). */
    public void dispatch(int id, CommonWindow window) {
        CommonWindow registered = mWindows.get(id);
        if (registered != null && registered == window) {
            registered.hide();
            mWindows.remove(id);
        }
    }

    public void dispatchAction(int id, CommonWindow window) {
        dispatch(id, window);
    }

    /** Opens or closes the modal windows of pages. */
    public void onModalDialog(int type, String info) {
        for (int i = 0; i < mWindows.size(); i++) {
            CommonWindow window = mWindows.valueAt(i);
            if (type == MODAL_OPEN) {
                window.show();
            } else if (type == MODAL_CLOSE) {
                window.hide();
            }
        }
    }
}
