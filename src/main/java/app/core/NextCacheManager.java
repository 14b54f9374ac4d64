package app.core;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the next chapters of a paid book ahead of reading (fee type 7), into their chapter
 * files. The server sets how many may be cached ahead (NextCacheMaxNum); 0 turns it off.
 */
public class NextCacheManager {
    private static final NextCacheManager INSTANCE = new NextCacheManager();

    /** 0 when caching ahead is off, else the number of chapters the server allows. */
    public int nextCacheState;
    private final Map<String, HttpChannel> running = new HashMap<>();

    public static NextCacheManager getInstance() {
        return INSTANCE;
    }

    public void setNextCacheChapMaxNum(int max) {
        nextCacheState = Math.max(0, max);
    }

    public synchronized boolean contains(String path) {
        return running.containsKey(path);
    }

    public synchronized void startTask(final String path, String url) {
        if (path == null || url == null || running.containsKey(path) || FILE.isExist(path)) return;
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpEventSource source, int event, Object data) {
                if (event == 0 || event == 7) {
                    synchronized (NextCacheManager.this) {
                        running.remove(path);
                    }
                }
            }
        });
        running.put(path, channel);
        channel.download(url, path);
    }

    public synchronized void cancel(String path) {
        HttpChannel channel = running.remove(path);
        if (channel != null) channel.cancel();
    }
}
