package app.core;

import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.BlockingQueue;

/** A thread that runs the queued cached requests one after another. */
public class RequestDispatcher extends Thread {

    private final BlockingQueue<HttpCacheRequest> queue;

    public RequestDispatcher(BlockingQueue<HttpCacheRequest> queue) {
        super("http-cache");
        this.queue = queue;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            HttpCacheRequest request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                request.perform();
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }
}
