/*
 * Carries the parameters of one audio fetch: a text book and chapter pair, an audio book and
 * chapter pair, flags for playback, network, cache and forced reload, and a callback for the
 * result. The nested builder fills a single instance one field at a time through chained setters,
 * and build() hands back that same instance. dataType decides which id pair the request uses. The
 * two getRequestNeed getters read it, so callers do not have to branch on it themselves.
 */
package app.core;

import java.util.List;

public class AudioRequest {

    public String bookId;

    public int bookChapterId;

    public String audioBookId;

    public int audioChapterId;


    //数据类型
    public int dataType;

    //是否需要播放
    public boolean needPlay;


    //是否使用网络访问
    public boolean useNetwork;

    //是否使用cache
    public boolean useCache;


    //强制刷新
    public boolean forceReload;


    public AudioRequestCallback callback;

    /**
     * Returns bookId when dataType is 1 and audioBookId for any other value, including the default
     * 0; e.g. dataType 2 with audioBookId "a7" yields "a7".
     */
    public String getRequestNeedBookId() {
        if (dataType == 1) {
            return bookId;
        } else {
            return audioBookId;
        }
    }

    /**
     * Uses the same test on dataType as getRequestNeedBookId, so the two getters always read the
     * same id pair.
     */
    public int getRequestNeedChapterId() {
        if (dataType == 1) {
            return bookChapterId;
        } else {
            return audioChapterId;
        }
    }

    /**
     * The network, cache and reload flags and the callback are left out of this text.
     */
    public String toString() {
        return "booId: " + bookId + ", " +
                "bookChapterId: " + bookChapterId + ", " +
                "audioBookId: " + audioBookId + ", " +
                "audioChapterId: " + audioChapterId + ", " +
                "dataType: " + dataType + ", " +
                "needPlay: " + needPlay;
    }

    public static class AudioRequestBuilder {

        /**
         * The builder owns one request created up front and each setter writes into it, so calling
         * build() twice returns the same object, and setter calls made after build() still change
         * it.
         */
        public final AudioRequest request = new AudioRequest();


        public AudioRequest build() {
            return request;
        }

        public AudioRequestBuilder setAudioBookId(String audioBookId) {
            request.audioBookId = audioBookId;
            return this;
        }


        public AudioRequestBuilder setAudioChapterId(int audioChapterId) {
            request.audioChapterId = audioChapterId;
            return this;
        }

        public AudioRequestBuilder setBookChapterId(int bookChapterId) {
            request.bookChapterId = bookChapterId;
            return this;
        }

        public AudioRequestBuilder setBookId(String bookId) {
            request.bookId = bookId;
            return this;
        }

        public AudioRequestBuilder setForceReload(boolean forceReload) {
            request.forceReload = forceReload;
            return this;
        }

        public AudioRequestBuilder setDataType(int dataType) {
            request.dataType = dataType;
            return this;
        }

        public AudioRequestBuilder setUseCache(boolean useCache) {
            request.useCache = useCache;
            return this;
        }

        public AudioRequestBuilder setNeedPlay(boolean needPlay) {
            request.needPlay = needPlay;
            return this;
        }

        public AudioRequestBuilder setUseNetwork(boolean useNetwork) {
            request.useNetwork = useNetwork;
            return this;
        }

        public AudioRequestBuilder setCallback(AudioRequestCallback callback) {
            request.callback = callback;
            return this;
        }

    }

    /**
     * Receives the outcome of a request. Both methods pass the originating request back, so one
     * handler can tell which request finished; T is the element type of the returned list.
     */
    public interface AudioRequestCallback<T> {

        void onSuccess(AudioRequest request, List<T> data);

        void onError(AudioRequest request, int code, String resultMsg);

    }

}
