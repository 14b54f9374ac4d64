package app.core;

/** Places the serialized epub order that EpubOrderManager started and tells how it ended. */
public class EpubOrderTask extends ObservedSource {
    private static EpubOrderTask sInstance;

    public static synchronized EpubOrderTask getInstance() {
        if (sInstance == null) {
            sInstance = new EpubOrderTask();
        }
        return sInstance;
    }

    /** The order succeeds unless it was cancelled meanwhile. */
    public void execute(SourceObserver observer) {
        EpubOrderManager manager = EpubOrderManager.getInstance();
        boolean success = manager.isRunning();
        manager.finishOrder();
        observer.update(this, success, null);
    }
}
