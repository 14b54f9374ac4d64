/*
 * Clears cache directories on a background thread. start() runs run() on the thread built in the
 * constructor, and stop() sets the stop flag on the shared CacheCleaner. run() posts a hint
 * message, then clears cachePath, the internal cache dir and the TWS data dir in that order, and
 * finally sends 900 to the handler.
 */
package app.core;

import android.os.Handler;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

public class CacheCleanTask implements Runnable {

    public Handler handler;
    public String cachePath;
    public CacheCleaner cacheCleaner;
    public Thread thread;

    public CacheCleanTask(Handler handler, String cachePath) {
        this.handler = handler;
        this.cachePath = cachePath;
        cacheCleaner = new CacheCleaner();
        thread = new Thread(this);
    }

    /**
     * A Thread can be started only once, so a second call to start() throws
     * IllegalThreadStateException.
     */
    public void start() {
        thread.start();
    }

    public synchronized void stop() {
        if (cacheCleaner != null) {
            cacheCleaner.setStop(true);
        }
    }

    @Override
    public void run() {
        if (handler != null) {
            APP.sendMessage(3, APP.getString(R.string.tip_hint_cache_clean));
        }
        BEvent.event("mu0506");
        // Resets the stop flag, so a stop() that lands before this line is overwritten and has no
        // effect.
        cacheCleaner.setStop(false);
        cacheCleaner.clearDir(cachePath, false);
        cacheCleaner.clearDir(PATH.getCacheDirInternal(), false);
        TwsDataManager.clearTwsDataDir();
        if (handler != null) {
            handler.sendEmptyMessage(900);
        }
    }
}
