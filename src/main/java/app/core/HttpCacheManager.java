/*
 * Merges HTTP cache requests that share a cache key, so only the first one for a key is
 * dispatched. enqueue records each request in pendingRequests under its key, and the first request
 * for a key also goes into requestQueue, which a RequestDispatcher thread started in the
 * constructor drains. When a request reports an event, its page listener removes that key's list
 * and calls only the UI listener of the last request added. All access to pendingRequests is
 * synchronized on that map.
 */
package app.core;

import com.torbedor.net.httpCache.HttpCacheResponseType;
import com.torbedor.net.httpCache.UIHttpCacheEventListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpCacheManager {

    /**
     * Created lazily by getInstance with a double-checked lock on the class.
     */
    public static HttpCacheManager instance;

    //所有请求加到一个队列中
    public final Map<String, LinkedList<HttpCacheRequest>> pendingRequests = new HashMap<String, LinkedList<HttpCacheRequest>>();

    /**
     * Holds only the first request per key, ordered by HttpCacheRequest's natural ordering; the
     * dispatcher takes requests from it.
     */
    public final PriorityBlockingQueue<HttpCacheRequest> requestQueue = new PriorityBlockingQueue<HttpCacheRequest>();
    //序列号
    public final AtomicInteger sequenceCounter = new AtomicInteger();

    /**
     * Each construction starts a dispatcher thread reading this instance's requestQueue;
     * getInstance limits the shared instance to one.
     */
    public HttpCacheManager() {
        RequestDispatcher requestDispatcher = new RequestDispatcher(requestQueue);
        requestDispatcher.start();
    }


    public static HttpCacheManager getInstance() {
        if (instance == null) {
            synchronized (HttpCacheManager.class) {
                if (instance == null) {
                    instance = new HttpCacheManager();
                }
            }
        }
        return instance;
    }

    /** Gets a sequence number. */
    private int getSequenceNumber() {
        // Increments before returning, so the first request gets 1; the atomic counter keeps
        // concurrent enqueues from sharing a number.
        return sequenceCounter.incrementAndGet();
    }


    /**
     * A new listener object is built for each request, and it runs for any response type.
     */
    private HttpCacheRequestListener getPageOnHttpEventListener() {
        return new HttpCacheRequestListener() {
            @Override
            public void onHttpEvent(HttpCacheRequest httpCacheRequest, HttpCacheResponseType httpCacheResponseType, Object o, UIHttpCacheEventListener.From from) {

                // Removing the key first means a later request for the same key starts a fresh
                // dispatch instead of joining a finished one.
                synchronized (pendingRequests) {
                    LinkedList<HttpCacheRequest> queue = pendingRequests.remove(httpCacheRequest.cacheKey);

                    if (queue != null) {
                        // Uses the url and key of the last request in the list, then clears the
                        // list.
                        HttpCacheRequest finishedOne = queue.getLast();
                        queue.clear();

                        // No UI callback is made when that request has no UI listener.
                        UIHttpCacheEventListener uiHttpCacheEventListener = finishedOne.getUIPageHttpEventListener();
                        if (uiHttpCacheEventListener != null) {
                            uiHttpCacheEventListener.onUIHttpEvent(finishedOne.url,
                                    finishedOne.cacheKey, httpCacheResponseType, o, from);
                        }

                        //禁止内存泄露
                        finishedOne.setUIPageHttpEventListener(null);
                    }
                }
            }
        };
    }

    private void enqueue(HttpCacheRequest httpCacheRequest) {
        // Every request gets its own page listener and sequence number, even one that only waits
        // behind an in-flight request and is never dispatched.
        httpCacheRequest.setPageOnHttpEventListener(getPageOnHttpEventListener());
        httpCacheRequest.setSequence(getSequenceNumber());

        // When a list already exists for the key, the request only joins it. For example, two
        // requests for key K leave [r1, r2] under K, with only r1 in requestQueue.
        synchronized (pendingRequests) {
            // 如果已经有任务添加过
            if (pendingRequests.containsKey(httpCacheRequest.cacheKey)) {
                // 把当前任务加入等待队列
                LinkedList<HttpCacheRequest> failedRequests = pendingRequests.get(httpCacheRequest.cacheKey);
                if (failedRequests == null) {
                    failedRequests = new LinkedList<HttpCacheRequest>();
                }
                failedRequests.add(httpCacheRequest);
                // Replace the pending request.
                pendingRequests.put(httpCacheRequest.cacheKey, failedRequests);
            } else { // Insert a queue for this cacheKey,
                // indicating that there is now a request in
                // flight.
                LinkedList<HttpCacheRequest> failedRequests = new LinkedList<HttpCacheRequest>();
                failedRequests.add(httpCacheRequest);
                pendingRequests.put(httpCacheRequest.cacheKey, failedRequests);
                // Added to requestQueue inside the lock, so the map entry exists before the
                // dispatcher can finish the request and remove it.
                requestQueue.add(httpCacheRequest);
            }
        }
    }


    /**
     * @param requestUrl  接口url
     * @param requestpost post参数POST参数,可以为null
     * @param resType     使用缓存类型
     * @param listener    回调
     */
    public final void request(String requestUrl, String requestpost,
                              HttpCacheResponseType resType, UIHttpCacheEventListener listener) {
        // Always uses the page cache base directory, with encryption on and the GET method.
        requestWithCacheDir(requestUrl, PageCacheConfig.getInstance().getPageCacheBaseDir(), true, true, resType, listener);
    }

    /**
     * @param requestUrl  接口url
     * @param cacheDir    缓存文件夹
     * @param isEncrypt   是否加密
     * @param requestGet  是否GET方法
     * @param resType     使用缓存类型
     * @param listener    回调
     */
    public final void requestWithCacheDir(String requestUrl, String cacheDir,
                                          boolean isEncrypt, boolean requestGet, HttpCacheResponseType resType,
                                          UIHttpCacheEventListener listener) {
        // The UI listener is attached before enqueue, so it is in place before the request can be
        // dispatched and completed.
        HttpCacheRequest httpRequest = new HttpCacheRequest(requestUrl, cacheDir
                , isEncrypt, requestGet, resType);
        httpRequest.setUIPageHttpEventListener(listener);
        enqueue(httpRequest);
    }

    /**
     * Removes all waiting requests for the key and cancels only the first, the one placed in
     * requestQueue. An unknown key does nothing.
     */
    public final void cancel(String cacheKey) {
        synchronized (pendingRequests) {
            LinkedList<HttpCacheRequest> failedRequests = pendingRequests.remove(cacheKey);
            if (failedRequests != null) {
                HttpCacheRequest first = failedRequests.getFirst();
                failedRequests.clear();
                first.cancel();
            }
        }
    }


}
