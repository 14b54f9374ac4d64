package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs start-up work in named groups off the main thread, one after the other, and marks each
 * group done in StartupGroupTracker. Also turns the server's relative page addresses into full ones.
 */
public class GroupTaskManager {
    private static final GroupTaskManager sInstance = new GroupTaskManager();

    private ExecutorService mExecutor;

    public static GroupTaskManager getInstance() {
        return sInstance;
    }

    public synchronized void submit(final String group, final Runnable task) {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                StartupGroupTracker.getInstance().trackGroup(group);
            }
        });
    }

    public synchronized void shutdown() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    /**
     * An address starting with "/" is a page of the app's server.
     */
    public static String resolveUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("/") && !url.startsWith("//")) {
            return URL.URL_BASE_PHP + url;
        }
        return url;
    }

    public static String processUrl(String url) {
        return resolveUrl(url);
    }
}
