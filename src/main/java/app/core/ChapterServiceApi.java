package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fee of audio chapters: a VoiceFeeTask asks the server per action ("play", "buy",
 * "download"), and its answer comes back here to whoever asked (a LoadListener for playing, the
 * ChapterParam's callback for an order) and to the fee and auto-buy observers. A chapter to buy
 * first opens the order page (ActivityFee), which ends the order or cancels it.
 */
public class ChapterServiceApi {
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_BUY = "buy";

    private static final ChapterServiceApi sInstance = new ChapterServiceApi();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Map<String, Pending> mPending = new HashMap<String, Pending>();
    private final CopyOnWriteArrayList<FeeCallback<FeeResult>> mFeeCallbacks = new CopyOnWriteArrayList<FeeCallback<FeeResult>>();
    private final CopyOnWriteArrayList<ActionCallback<AutoBuyResult>> mActionListeners = new CopyOnWriteArrayList<ActionCallback<AutoBuyResult>>();
    private final Set<Integer> mDrmBooks = new HashSet<Integer>();
    private boolean mShowOrder;
    private boolean mPaused;
    private int mPlayingBookId;
    private int mPlayingChapterId;

    public static ChapterServiceApi getInstance() {
        return sInstance;
    }

    /**
     * Told when the fee of a chapter to play is known.
     */
    public interface LoadListener {
        void onLoaded(String url, String token, String tokenType, int status, int quality);

        void onFailed(Exception e);
    }

    private static class Pending {
        final ChapterParam param;
        final LoadListener listener;

        Pending(ChapterParam param, LoadListener listener) {
            this.param = param;
            this.listener = listener;
        }
    }

    public void addFeeCallback(FeeCallback<FeeResult> callback) {
        if (callback != null && !mFeeCallbacks.contains(callback)) {
            mFeeCallbacks.add(callback);
        }
    }

    public void registerActionListener(ActionCallback<AutoBuyResult> listener) {
        if (listener != null && !mActionListeners.contains(listener)) {
            mActionListeners.add(listener);
        }
    }

    public void unregisterActionListener(ActionCallback<AutoBuyResult> listener) {
        mActionListeners.remove(listener);
    }

    public void setShowOrder(boolean showOrder) {
        mShowOrder = showOrder;
    }

    public void setPlayingChapter(int bookId, int chapterId) {
        mPlayingBookId = bookId;
        mPlayingChapterId = chapterId;
    }

    public synchronized boolean isDrmBook(int bookId) {
        return mDrmBooks.contains(bookId);
    }

    /**
     * The fee of one chapter to play; scene is the load type, orderType the order flag.
     */
    public void loadChapterFee(int type, int bookId, int chapterId, String action, int scene, int nextChapterId,
                               String orderType, LoadListener listener, boolean needFeeGuide) {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(chapterId);
        ChapterParam param = new ChapterParam();
        param.type = type;
        param.bookType = type;
        param.bookId = bookId;
        param.albumId = bookId;
        param.chapterIds = ids;
        param.action = action;
        param.scene = scene;
        param.flag = orderType;
        param.showDialog = needFeeGuide;
        submit(param, listener);
    }

    public void submitFee(int bookType, int bookId, List<Integer> chapterIds, String fromType, int bidSource, boolean batch,
                          int price, FeeCallback<FeeResult> callback) {
        submitFeeFull(bookType, bookId, chapterIds, fromType, bidSource, batch, price, 0, null, callback, false);
    }

    public void submitFeeFull(int bookType, int bookId, List<Integer> chapterIds, String fromType, int bidSource,
                              boolean batch, int price, int scene, Bundle extras, FeeCallback<FeeResult> callback,
                              boolean autoBuy) {
        ChapterParam param = new ChapterParam(bookType, batch, bookId, chapterIds, fromType, 0, callback);
        param.action = ACTION_BUY;
        param.source = String.valueOf(bidSource);
        param.scene = scene;
        param.autoBuy = autoBuy;
        param.extras = extras == null ? new Bundle() : extras;
        param.extras.putInt("price", price);
        submitFeeParam(param, 0);
    }

    public void submitFeeParam(ChapterParam param, int nextChapterId) {
        if (param.action == null || param.action.length() == 0 || !param.action.contains(ACTION_BUY)) {
            param.action = ACTION_BUY;
        }
        if (nextChapterId > 0) {
            if (param.extras == null) {
                param.extras = new Bundle();
            }
            param.extras.putInt("nextChapterId", nextChapterId);
        }
        submit(param, null);
    }

    private void submit(ChapterParam param, LoadListener listener) {
        synchronized (this) {
            Pending old = mPending.put(param.action, new Pending(param, listener));
            if (old != null) {
                old.param.canceled = true;
            }
        }
        mExecutor.execute(new VoiceFeeTask(param));
    }

    private synchronized Pending take(String action) {
        return mPending.remove(action);
    }

    public void onFeeSuccess(String action, String url, String token, String tokenType, boolean bought, Object extra,
                             int quality) {
        onFeeSuccessWithStatus(action, url, token, tokenType, bought, extra, false, 0, quality);
    }

    /**
     * fromCache tells that the answer is the stored asset of the chapter.
     */
    public void onFeeSuccessWithStatus(String action, String url, String token, String tokenType, boolean bought,
                                       Object extra, boolean fromCache, int status, int quality) {
        Pending pending = take(action);
        if (pending == null) {
            return;
        }
        ChapterParam param = pending.param;
        param.success = true;
        AlbumAssetBean asset = BookFormatManager.getInstance().getAlbumAssetDao(param.type).query(param.albumId,
                param.getFirstChapterId());
        if (asset != null && asset.mDrmStatus != 0) {
            synchronized (this) {
                mDrmBooks.add(param.bookId);
            }
        }
        if (pending.listener != null) {
            pending.listener.onLoaded(url, token, tokenType, status, quality);
        }
        FeeResult result = new FeeResult(param, 0, "", null);
        if (param.callback != null) {
            param.callback.onActionSuccess(result);
        }
        for (FeeCallback<FeeResult> callback : mFeeCallbacks) {
            callback.onActionSuccess(result);
        }
        if (bought) {
            AutoBuyResult autoBuy = new AutoBuyResult();
            autoBuy.bookId = param.bookId;
            autoBuy.chapterIds = param.chapterIds;
            for (ActionCallback<AutoBuyResult> listener : mActionListeners) {
                listener.onActionSuccess(autoBuy);
            }
        }
    }

    public void onFeeFailed(String action) {
        fail(take(action), -1, "", null);
    }

    public void onFeeError(String action, Exception e) {
        fail(take(action), -1, e == null ? "" : e.getMessage(), e);
    }

    /**
     * The chapter needs the vip membership (code 50000).
     */
    public void onVipRequired(ChapterParam param) {
        fail(take(param.action), 50000, "vip", null);
    }

    private void fail(Pending pending, int code, String message, Exception e) {
        if (pending == null) {
            return;
        }
        if (pending.listener != null) {
            pending.listener.onFailed(e);
        }
        FeeResult result = new FeeResult(pending.param, code, message, e);
        if (pending.param.callback != null) {
            pending.param.callback.onActionFailed(result);
        }
        for (FeeCallback<FeeResult> callback : mFeeCallbacks) {
            callback.onActionFailed(result);
        }
    }

    /**
     * The chapter must be bought: the order page (body, from url) opens unless one is already
     * shown; the request waits for it under its action.
     */
    public void onOrderPage(ChapterParam param, String url, String body) {
        Activity activity = APP.getCurrActivity();
        if (mShowOrder || activity == null || mPaused) {
            return;
        }
        Intent intent = new Intent(activity, ActivityFee.class);
        intent.putExtra(ActivityFee.FEE_URL, url);
        intent.putExtra(ActivityFee.FEE_INFO, body);
        intent.putExtra(ActivityFee.FEE_KEY, param.action);
        activity.startActivity(intent);
    }

    /**
     * The order of key was given up.
     */
    public void cancelOrder(String key) {
        Pending pending = take(key);
        if (pending == null) {
            return;
        }
        pending.param.canceled = true;
        FeeResult result = new FeeResult(pending.param, -1, "cancel", null);
        if (pending.param.callback != null) {
            pending.param.callback.onActionCancel(result);
        }
        for (FeeCallback<FeeResult> callback : mFeeCallbacks) {
            callback.onActionCancel(result);
        }
    }

    public void cancelOrder() {
        List<String> keys;
        synchronized (this) {
            keys = new ArrayList<String>(mPending.keySet());
        }
        for (String key : keys) {
            cancelOrder(key);
        }
    }

    /** Forgets every waiting request without telling anyone. */
    public synchronized void resetOrder() {
        for (Pending pending : mPending.values()) {
            pending.param.canceled = true;
        }
        mPending.clear();
    }

    /** No order page opens until resume. */
    public void pause() {
        mPaused = true;
    }

    /**
     * Orders may open again; with autoResume the chapter's fee is asked once more.
     */
    public void resume(int bookId, int chapterId, int type, boolean autoResume) {
        mPaused = false;
        if (autoResume && bookId > 0) {
            List<Integer> ids = new ArrayList<Integer>();
            ids.add(chapterId);
            submitFee(type, bookId, ids, "resume", 0, false, 0, null);
        }
    }

    /**
     * Downloads a chapter (bought, or to be bought on the way).
     */
    public void startDownload(int bookId, int chapterId, int type, boolean checkNetwork) {
        BatchDownloaderManager.instance().restartDownloadWithCheckNetwork(bookId, "", chapterId, "", type);
    }
}
