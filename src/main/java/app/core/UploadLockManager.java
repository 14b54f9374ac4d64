/*
 * Keeps one ReentrantLock per integer upload id, created on demand by getLock. processUnlocked
 * hands a task to QueuedBackgroundExecutor only when its id already has a lock that no thread
 * holds.
 */
package app.core;

import android.util.SparseArray;

import java.util.concurrent.locks.ReentrantLock;

public class UploadLockManager {

    public SparseArray<ReentrantLock> locks = new SparseArray<>();

    public UploadLockManager() {}

    public ReentrantLock getLock(int key) {
        ReentrantLock l = locks.get(key);
        if (l == null) {
            l = new ReentrantLock();
            locks.put(key, l);
        }

        return l;
    }

    public void clearLocks() {
        QueuedBackgroundExecutor.cancelAll();
        locks.clear();
    }

    public void processUnlocked(UploadTask it) {
        if (it == null) return;

        ReentrantLock l = locks.get(it.getId());
        // A task whose id never got a lock through getLock is not executed.
        if (l != null && !l.isLocked()) {
            QueuedBackgroundExecutor.execute(it);
        }
    }
}
