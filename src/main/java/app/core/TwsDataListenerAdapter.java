/*
 * Relays TwsDataManager results to the callback carried by each AudioRequest, but only while the
 * request's book id still matches the book of the TWSManager passed in. The manager is held
 * weakly; once it is gone, the comparison is against "0", so only requests with bookId 0 get
 * through. Success hands the list to callback.onSuccess, and failure hands code and message to
 * callback.onError. A request without a callback is dropped after logging.
 */
package app.core;

import android.support.annotation.NonNull;

import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.tools.LOG;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 监听TWS数据请求结果
 */
public class TwsDataListenerAdapter implements TwsDataManager.DataListener {

    public WeakReference<TWSManager> managerRef;

    public TwsDataListenerAdapter(TWSManager manager) {
        managerRef = new WeakReference<>(manager);
    }

    /**
     * Returns the manager's book id, or "0" when the manager is gone. The comparison is done as
     * text against String.valueOf(bookId), so bookId 123 passes only if the manager reports "123".
     */
    private String getBookId() {
        if (managerRef != null) {
            TWSManager manager = managerRef.get();
            if (manager != null) {
                return manager.getBookId();
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }

    /**
     * 请求音频文件成功的回调
     */
    @Override
    public void onAudioLoaded(@NonNull AudioRequest requestParam, List<AudioParaInfo> list) {
        LOG.D("TWS", " onGetAudioDataSuccess : " + requestParam.toString());

        // Results for a book that is no longer current stop here, before the callback, so a late
        // response never reaches the callback.
        if (!String.valueOf(requestParam.bookId).equals(getBookId())) {
            LOG.D("TWS", " onGetAudioDataSuccess : bookId 不相等   " + "requestParam.mBookId = " + requestParam.bookId + ",  getBookId() = " + getBookId());
            return;
        }

        AudioRequest.AudioRequestCallback callback = requestParam.callback;
        if (callback != null) {
            callback.onSuccess(requestParam, list);
        }
    }

    @Override
    public void onReadLoaded(@NonNull AudioRequest requestParam, List<ParaRecord> list) {
        LOG.D("TWS", " onGetReadDataSuccess : " + requestParam.toString());

        if (!String.valueOf(requestParam.bookId).equals(getBookId())) {
            LOG.D("TWS", " onGetAudioDataFail : bookId 不相等   " + "requestParam.mBookId = " + requestParam.bookId + ",  getBookId() = " + getBookId());
            return;
        }

        AudioRequest.AudioRequestCallback callback = requestParam.callback;
        if (callback != null) {
            callback.onSuccess(requestParam, list);
        }
    }

    @Override
    public void onAudioError(@NonNull AudioRequest requestParam, int code, String msg) {
        LOG.D("TWS", " onGetAudioDataFail : " + requestParam.toString() + "    msg : " + msg);
        if (!String.valueOf(requestParam.bookId).equals(getBookId())) {
            LOG.D("TWS", " onGetAudioDataFail : bookId 不相等   " + "requestParam.mBookId = " + requestParam.bookId + ",  getBookId() = " + getBookId());
            return;
        }

        AudioRequest.AudioRequestCallback callback = requestParam.callback;
        if (callback != null) {
            callback.onError(requestParam, code, msg);
        }
    }

    @Override
    public void onReadError(@NonNull AudioRequest requestParam, int code, String msg) {
        LOG.D("TWS", " onGetReadDataFail : " + requestParam.toString() + "     msg :" + msg);
        // Unlike the other three handlers, a mismatch here returns without logging.
        if (!String.valueOf(requestParam.bookId).equals(getBookId())) {
            return;
        }

        AudioRequest.AudioRequestCallback callback = requestParam.callback;
        if (callback != null) {
            callback.onError(requestParam, code, msg);
        }
    }

}
