package app.core;

import java.util.ArrayList;
import java.util.List;

/** Something that is being done (a download, an order) and tells its observers how it ended. */
public class ObservedSource {
    private final List<ChapPackObserver> mObservers = new ArrayList<>();

    public synchronized void addObserver(ChapPackObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void removeObserver(ChapPackObserver observer) {
        mObservers.remove(observer);
    }

    public synchronized void clearObservers() {
        mObservers.clear();
    }

    /** Tells every observer the outcome: whether it succeeded, and its data. */
    public void notifyObservers(boolean success, Object data) {
        List<ChapPackObserver> observers;
        synchronized (this) {
            observers = new ArrayList<>(mObservers);
        }
        for (ChapPackObserver observer : observers) {
            observer.update(this, success, data);
        }
    }
}
