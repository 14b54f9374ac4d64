package app.core;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;

/**
 * Keeps the push socket up: connects on a worker thread, reads frames in a loop, hands messages
 * to the app's listener, and reconnects after a failure.
 */
public class NocketManager {

    private static final long RETRY_DELAY_MS = 30 * 1000L;
    private static final NocketManager INSTANCE = new NocketManager();

    private HandlerThread thread;
    private Handler handler;
    private volatile boolean running;
    private Thread reader;
    private boolean listening;

    public static NocketManager getInstance() {
        return INSTANCE;
    }

    private final MessageListener bridge = new MessageListener() {
        @Override
        public void onMessages(List<NocketMessage> messages) {
            NocketListener listener = AppContextHolder.getInstance().getNocketListener();
            if (listener != null) {
                listener.onOfflineMessage(messages);
            }
        }

        @Override
        public void onRealtimeMessage(NocketMessage message) {
            NocketListener listener = AppContextHolder.getInstance().getNocketListener();
            if (listener != null) {
                listener.onRealtimeMessage(message);
            }
        }

        @Override
        public void onOfflineDone() {
            NocketListener listener = AppContextHolder.getInstance().getNocketListener();
            if (listener != null) {
                listener.onActive();
            }
        }
    };

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        if (thread == null) {
            thread = new HandlerThread("nocket");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        if (!listening) {
            NocketClient.getInstance().addListener(bridge);
            listening = true;
        }
        handler.post(connectTask);
    }

    public synchronized void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(connectTask);
        }
        NocketClient.getInstance().disconnect();
    }

    /** Drops the connection and connects again. */
    public synchronized void restart() {
        NocketClient.getInstance().disconnect();
        notifyLost();
        if (running && handler != null) {
            handler.removeCallbacks(connectTask);
            handler.postDelayed(connectTask, RETRY_DELAY_MS);
        }
    }

    public boolean isRunning() {
        return running;
    }

    private void notifyLost() {
        NocketListener listener = AppContextHolder.getInstance().getNocketListener();
        if (listener != null) {
            listener.onLost();
        }
        AppContextHolder.getInstance().notifyStatus(2);
    }

    private final Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            final NocketClient client = NocketClient.getInstance();
            try {
                client.connect(handler);
            } catch (RuntimeException e) {
                DebugSwitch.logError(NocketClient.getTag(), e);
                client.disconnect();
                handler.postDelayed(this, RETRY_DELAY_MS);
                return;
            }
            AppContextHolder.getInstance().notifyStatus(1);
            NocketListener listener = AppContextHolder.getInstance().getNocketListener();
            if (listener != null) {
                listener.onUserOnline();
            }
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(client);
                }
            }, "nocket-reader");
            reader.start();
        }
    };

    private void readLoop(NocketClient client) {
        try {
            while (running && client.isReady()) {
                Frame frame = client.readFrame();
                if (frame == null) {
                    continue;
                }
                if (frame.getType() == 3) {
                    NocketMessage message = ((Frames.MessageFrame) frame).getMessage();
                    client.ackMessage(message);
                    if (MessageStore.getInstance().isNewMessage(message)) {
                        for (MessageListener l : client.listeners) {
                            l.onRealtimeMessage(message);
                        }
                    }
                } else if (frame.getType() == 5) {
                    break;
                }
            }
        } catch (RuntimeException e) {
            DebugSwitch.logError(NocketClient.getTag(), e);
        }
        if (running) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    restart();
                }
            });
        }
    }
}
