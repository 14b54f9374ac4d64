/*
 * Loads per-chapter listen-along data for one book: paragraph records (dataType 0) and audio lists
 * (dataType 1), reporting each result through one DataListener. A load checks the IDs, then a
 * three-entry in-memory LruCache for its type keyed by chapter ID, and on a miss queues a
 * FetchTask on BackgroundExecutor. onFileFail, onDataLoaded and onDataFail are public entry points
 * for the fetching side: a file miss leads to an HTTP request or a no-network error. Loaded data
 * is cached in memory before the listener is called. Instances come from Builder, and release
 * drops the caches and the downloader.
 */
package app.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据管理类
 * 数据请求逻辑实现，包括内存缓存、文件缓存、网络请求三个级别
 */
public class TwsDataManager {
    public static final String TAG = "TWS";

    // 内存缓存大小
    public static final int CACHE_SIZE = 3;

    // 错误信息类型定义
    public static final int ERR_NO_NETWORK = 1;// 无网络连接
    public static final int ERR_FILE_CACHE = 2;
    public static final int ERR_NETWORK = 3;// 启动下载失败
    public static final int ERR_PARAM = 4;  // 请求参数错误
    public static final int ERR_DOWNLOAD = 5; // 数据为空
    public static final int ERR_EMPTY = 6;

    public static final int INVALID_ID = -1;

    // 内存缓存，包含阅读（听读景子集合）缓存、音频列表缓存
    private LruCache<Integer, List<ParaRecord>> mReadCache;
    /**
     * Both caches stay null until the first successful load of their type and are nulled again by
     * release; getCachedList treats null as a miss.
     */
    private LruCache<Integer, List<AudioParaInfo>> mAudioCache;
    //文件缓存管理类
    private FileCache fileCache = new FileCache.FileCacheBuilder(PATH.getTWSDataDir())
            .setMaxCount(100)
            .setMaxSize(26214400L)
            .build();

    // 全本听书ID（阅读书ID）
    private String mBookId;
    // 全本听书音频ID
    private String mAudioBookId;
    // 下载器
    private Downloader mDownloader;
    // 数据回调监听
    private DataListener listener;

    /**
     * Private, so instances come only from Builder.
     */
    private TwsDataManager() {
    }

    /**
     * For a memory hit or a parameter error, the callback runs synchronously on the thread that
     * called the load method.
     */
    public interface DataListener {
        /**
         * 当听读数据加载成功时回调
         *
         * @param audioRequest
         * @param paras
         */
        void onReadLoaded(AudioRequest audioRequest, List<ParaRecord> paras);

        /**
         * 当听读数据加载失败时回调
         *
         * @param audioRequest
         * @param code         错误码
         * @param msg          错误信息
         */
        void onReadError(AudioRequest audioRequest, int code, String msg);

        /**
         * 当音频列表数据加载成功时的回调
         *
         * @param audioRequest
         * @param audios
         */
        void onAudioLoaded(AudioRequest audioRequest, List<AudioParaInfo> audios);

        /**
         * 当音频列表数据加载失败时的回调
         *
         * @param audioRequest
         * @param code         错误类型
         * @param msg          错误信息
         */
        void onAudioError(AudioRequest audioRequest, int code, String msg);
    }

    public static final class Builder {
        private String bookId;
        private String audioBookId;
        private DataListener listener;

        public Builder() {
        }

        public Builder withBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder withAudioBookId(String audioBookId) {
            this.audioBookId = audioBookId;
            return this;
        }

        public Builder withListener(DataListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Nothing is validated here; missing or invalid IDs only surface as ERR_PARAM on the first
         * load.
         */
        public TwsDataManager build() {
            TwsDataManager manager = new TwsDataManager();
            manager.setBookId(bookId);
            manager.setAudioBookId(audioBookId);
            manager.listener = listener;
            return manager;
        }
    }

    /**
     * 加载听读数据
     *
     * @param audioRequest 听读请求参数
     */
    public void loadReadData(@NonNull AudioRequest audioRequest) {
        // 获取章节ID
        int chapterId = audioRequest.audioChapterId;

        // 如果书籍ID、音频书籍ID、章节ID 无效，则直接回调返回
        if (isInvalidId(mBookId) || isInvalidId(mAudioBookId) || isInvalidChapter(chapterId)) {
            // Paragraph data needs both book IDs and keys on audioChapterId. A rejected request is
            // reported at once and nothing is fetched.
            dispatchReadError(audioRequest, ERR_PARAM, "参数有误：mAudioBookId:" + mAudioBookId + ",chapterId:" + chapterId);
            return;
        }

        // 首先尝试从内存中获取缓存数据
        List cachedList = getCachedList(chapterId, 0);
        // A hit needs a non-empty list whose first element is a ParaRecord, so an empty cached
        // list counts as a miss. cache=false keeps the hit from being stored again.
        if (cachedList != null && !cachedList.isEmpty() && cachedList.get(0) instanceof ParaRecord) {
            LOG.D(TAG, "loadReadData    内存缓存获取成功" );
            dispatchReadSuccess(audioRequest, false, cachedList);
            return;
        } else {
            BackgroundExecutor.getExecutor().execute(new FetchTask<>(this, audioRequest));
        }
    }

    /**
     * 加载音频列表数据
     *
     * @param audioRequest 音频请求参数
     */
    public void loadAudioData(AudioRequest audioRequest) {
        LOG.D(TAG, "dataManager loadAudioData : " + audioRequest.toString());
        
        // 获取章节ID
        int chapterId = audioRequest.bookChapterId;

        // 如果书籍ID、章节ID 无效，则直接回调返回
        if (isInvalidId(mBookId) || isInvalidChapter(chapterId)) {
            // Audio lists key on bookChapterId and need only mBookId; mAudioBookId is not checked.
            dispatchAudioError(audioRequest, ERR_PARAM, "参数有误：mBookId:" + mBookId + ",chapterId:" + chapterId);
            return;
        }

        // 首先尝试从内存中获取缓存数据
        List cacheList = getCachedList(chapterId, 1);
        if (cacheList != null && !cacheList.isEmpty() && cacheList.get(0) instanceof AudioParaInfo) {
            LOG.D(TAG, "loadAudioData    内存缓存获取成功" );
            dispatchAudioSuccess(audioRequest, false, cacheList);
            return;
        } else {
            BackgroundExecutor.submit(new FetchTask<>(this, audioRequest));
        }
    }

    // 默认加载逻辑：数据类型为听读数据类型
    public void loadReadDefault(int chapterId, AudioRequest.AudioRequestCallback callback) {
        // Uses the manager's own IDs, so a manager built without them fails each such load with
        // ERR_PARAM.
        AudioRequest request = new AudioRequest.AudioRequestBuilder()
                .setBookId(mBookId)
                .setAudioBookId(mAudioBookId)
                .setAudioChapterId(chapterId)
                .setDataType(0)
                .setCallback(callback)
                .build();

        loadReadData(request);
    }

    // 默认加载逻辑：数据类型为听读音频类型
    public void loadAudioDefault(int bookChapterId, AudioRequest.AudioRequestCallback callback) {
        AudioRequest request = new AudioRequest.AudioRequestBuilder()
                .setBookId(mBookId)
                .setAudioBookId(mAudioBookId)
                .setBookChapterId(bookChapterId)
                .setDataType(1)
                .setCallback(callback)
                .build();

        loadAudioData(request);
    }

    // 默认加载逻辑：数据类型默认为听读音频类型
    public void loadAudioWithAuto(int bookChapterId, boolean needPlay, AudioRequest.AudioRequestCallback callback) {
        // Same as loadAudioDefault, except that it carries the needPlay flag on the request.
        AudioRequest request = new AudioRequest.AudioRequestBuilder()
                .setBookId(mBookId)
                .setAudioBookId(mAudioBookId)
                .setBookChapterId(bookChapterId)
                .setDataType(1)
                .setNeedPlay(needPlay)
                .setCallback(callback)
                .build();

        loadAudioData(request);
    }


    /**
     * 文件缓存获取失败时，从网络请求数据
     *
     * @param audioRequest
     */
    public void onFileFail(AudioRequest audioRequest) {
        LOG.D(TAG, "onGetDataFromFileFail : " + audioRequest.toString());
        // 回调返回失败
        if (NetworkUtil.isNetworkUnavailable()) {
            onDataFail(audioRequest, ERR_NO_NETWORK, "请检查网络连接");
        } else {
            requestAudioFromNet(audioRequest);
        }
    }

    /**
     * 根据下载完成信息回调
     *
     * @param audioRequest
     * @param info
     */
    public void onDataLoaded(AudioRequest audioRequest, List info) {
        // 将数据回调
        if (info == null || info.isEmpty()) {
            // A null or empty list is reported as ERR_DOWNLOAD and never cached.
            onDataFail(audioRequest, ERR_DOWNLOAD, "数据为空");
            return;
        }

        // Only dataType 1 counts as audio here; every other value takes the paragraph path.
        if (audioRequest.dataType == 1) {
            dispatchAudioSuccess(audioRequest, true, info);
        } else {
            dispatchReadSuccess(audioRequest, true, info);
        }
    }

    /**
     * 获取失败，提示
     *
     * @param errorMsg
     */
    public void onDataFail(AudioRequest audioRequest, int errCode, String errorMsg) {
        LOG.D(TAG, "onGetDataFromNetFail : " + errorMsg);
        // Routing here keys on dataType 0 instead: 0 reports a read error and every other value an
        // audio error.
        if (audioRequest.dataType == 0) {
            dispatchReadError(audioRequest, errCode, errorMsg);
        } else {
            dispatchAudioError(audioRequest, errCode, errorMsg);
        }
    }

    /**
     * 添加音频列表内存缓存
     *
     * @param chapterId
     * @param audios
     */
    private void putAudioCache(int chapterId, List<AudioParaInfo> audios) {
        // Created on first use, so a put after release builds a fresh cache. Adding a fourth
        // chapter evicts the least recently used one.
        if (null == mAudioCache) {
            mAudioCache = new LruCache<>(CACHE_SIZE);
        }

        mAudioCache.put(chapterId, audios);
    }

    /**
     * 添加阅读数据（听读景子集合）内存缓存
     *
     * @param chapterId
     * @param paras
     */
    private void putReadCache(int chapterId, List<ParaRecord> paras) {
        // Same lazy creation and three-chapter limit as the audio cache.
        if (null == mReadCache) {
            mReadCache = new LruCache<>(CACHE_SIZE);
        }

        mReadCache.put(chapterId, paras);
    }

    /**
     * 删除本地缓存
     *
     * @param bookId
     * @param chapterId
     */
    public void deleteCache(String bookId, int chapterId, int dataType) {
        // 删除内存缓存
        if (dataType == 1) {
            if (mAudioCache != null) {
                mAudioCache.remove(chapterId);
            }
        } else {
            if (mReadCache != null) {
                mReadCache.remove(chapterId);
            }
        }

        // 删除文件缓存
        String filePath = getCachePath(bookId, chapterId);
        FILE.delete(filePath);
    }

    /**
     * 清空文件缓存
     */
    public void clearFileCache() {
        // fileCache is null after release, and then this does nothing.
        if (null != fileCache) {
            fileCache.clear();
        }
    }

    public void startDownload(@NonNull AudioRequest audioRequest, String url) {
        LOG.D(TAG, "启动下载 dataType :" + audioRequest.toString() + url) ;
        
        // Created lazily and reused for later downloads.
        ensureDownloader();
        // 下载到文件缓存中
        String targetPath = getCachePath(audioRequest.getRequestNeedBookId(), audioRequest.getRequestNeedChapterId());

        DownloadCallback downloadCallback = new DownloadCallback(this, audioRequest);

        boolean result = mDownloader.download(targetPath, url, downloadCallback);
        // Only a refused start is reported here; completion and later failures arrive through
        // DownloadCallback.
        if (!result) {
            onDataFail(audioRequest, ERR_NETWORK, "启动下载失败");
        }
    }

    public void requestAudioFromNet(@NonNull AudioRequest audioRequest) {
        String bookId = audioRequest.getRequestNeedBookId();
        // An empty book ID returns without telling the listener, so that request gets no callback
        // at all.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        // 基本参数
        params.put("resourceType", audioRequest.dataType == 1 ? "0" : "1");
        params.put("bookId", bookId);
        params.put("chapterIds", "" + audioRequest.getRequestNeedChapterId());
        // 添加基础认证参数

        PluginRely.addSignParam(params);
        // usr is present only while addSignParam builds the signature and is removed before the
        // URL is assembled.
        params.remove("usr");
        String url = URL.URL_READ_WITH_AUDIO + Util.getUrledParamStr(params);
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new FetchListener(this, audioRequest));
        channel.requestUrl(URL.appendURLParam(url), NetProxy.CacheMode.NET_ONLY.getRequstType(), 1);
    }

    public String buildFileName(String bookId, int chapterId) {
        // Example: book "123", chapter 45 gives "123_45.json".
        return bookId + "_" + chapterId + ".json";
    }

    public String getCachePath(String bookId, int chapterId) {
        return PATH.getTWSDataDir() + "/" + buildFileName(bookId, chapterId);
    }

    /**
     * 从本地缓存目录中获取缓存文件，
     *
     * @param bookId
     * @param chapterId
     * @return
     */
    public File getCachedFile(String bookId, int chapterId) {
        if (null == fileCache) {
            return null;
        }
        String fileName = buildFileName(bookId, chapterId);
        // fileCache caps the directory at 100 files and 26,214,400 bytes (25 × 1024 × 1024).
        // Returns null after release.
        return fileCache.getFile(fileName, false);
    }

    /**
     * 清除文件逻辑
     */
    public static void clearTwsDataDir() {
        // Static and independent of any instance: it empties the whole shared directory without
        // going through fileCache.
        String dirPath = PATH.getTWSDataDir();
        File dir = new File(dirPath);
        if (dir.exists()) {
            FILE.deleteFilesInDirectorySafe(dir);
        }
    }

    private List getCachedList(int chapterId, int dataType) {
        List cacheList = null;
        // 0 and 1 select the paragraph and audio caches. Any other value, or a cache not yet
        // created, gives null, which the loads treat as a miss.
        if (dataType == 0) {
            if (mReadCache == null) {
                return null;
            }
            cacheList = mReadCache.get(chapterId);
        } else if (dataType == 1) {
            if (mAudioCache == null) {
                return null;
            }
            cacheList = mAudioCache.get(chapterId);
        }

        return cacheList;
    }

    private boolean isInvalidChapter(int chapterId) {
        // Chapter 0 is accepted; only negative IDs are rejected.
        return chapterId < 0;
    }

    private boolean isInvalidId(String id) {
        // Empty, "0" and "-1" all count as no ID.
        return TextUtils.isEmpty(id) || "0".equals(id) || "-1".equals(id);
    }

    private void ensureDownloader() {
        if (mDownloader != null) {
            return;
        }
        mDownloader = new Downloader();
    }

    private void dispatchReadSuccess(AudioRequest audioRequest, boolean cache, List<ParaRecord> info) {
        if (cache) {
            // Fresh data is cached before the listener runs, so a load started from inside the
            // callback already hits memory.
            putReadCache(audioRequest.getRequestNeedChapterId(), info);
        }
        if (listener != null) {
            listener.onReadLoaded(audioRequest, info);
        }
    }

    private void dispatchReadError(AudioRequest audioRequest, int code, String msg) {
        if (listener != null) {
            listener.onReadError(audioRequest, code, msg);
        }
    }

    private void dispatchAudioSuccess(AudioRequest audioRequest, boolean cache, List<AudioParaInfo> info) {
        if (cache) {
            putAudioCache(audioRequest.getRequestNeedChapterId(), info);
        }
        if (listener != null) {
            listener.onAudioLoaded(audioRequest, info);
        }
    }

    private void dispatchAudioError(AudioRequest audioRequest, int code, String msg) {
        if (listener != null) {
            listener.onAudioError(audioRequest, code, msg);
        }
    }

    public void setAudioBookId(String audioBookId) {
        this.mAudioBookId = audioBookId;
    }

    public String getBookId() {
        return mBookId;
    }

    public void setBookId(String bookId) {
        this.mBookId = bookId;
    }

    public String getAudioBookId() {
        return mAudioBookId;
    }

    public void cancelDownload() {
        if (null != mDownloader) {
            mDownloader.cancel();
        }
    }

    public void release() {
        // Cancels any running download before dropping the references. Afterwards loads still
        // work, the file-cache methods do nothing, and a later download creates a new Downloader.
        cancelDownload();
        mReadCache = null;
        mAudioCache = null;
        fileCache = null;
        mDownloader = null;
    }

}
