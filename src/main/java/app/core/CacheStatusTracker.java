/*
 * Keeps one mutable CacheStatus (count, maxCount, errorId) and passes it to a single listener
 * after each change. setCacheRange clears errorId and sets the range, increaseCount steps count,
 * and setErrorId records an error code; both count setters keep maxCount at or above count.
 */
package app.core;

import android.annotation.SuppressLint;

import com.torbedor.iReader.tools.LOG;

/**
 * an example:
 * CacheStatusTracker cacheStatusTracker = new CacheStatusTracker();
 * cacheStatusTracker.setOnCacheStatusChangeListener(new CacheStatusTracker.CacheStatusChangeListener() {
 *            @Override
 *            public void onCacheStatusChanged(CacheStatusTracker.CacheStatus cacheStatus) {
 *                  cacheStatus.logStatus();
 *            }
 *            });
 *        cacheStatusTracker.setCacheRange(10,5);
 *        cacheStatusTracker.increaseCount(1);
 *        cacheStatusTracker.setErrorId(1);
 */
public class CacheStatusTracker {
    /**
     * All three mutators call this without a null check, so it must be set before any of them
     * runs.
     */
    public CacheStatusChangeListener listener;
    /**
     * The listener gets this same instance every time, not a copy, so later calls change the
     * object it already holds.
     */
    public CacheStatus currCacheStatus = new CacheStatus();


    /**
     * Adds one to count. For example, with count 5 and maxCount 5 it gives count 6 and raises
     * maxCount to 6.
     */
    public void increaseCount(int countPlus){
        currCacheStatus.count++;
        if (currCacheStatus.count > currCacheStatus.maxCount){
            currCacheStatus.maxCount = currCacheStatus.count;
        }
        listener.onCacheStatusChanged(currCacheStatus);
    }

    /**
     * For example, (10,5) gives count 5 and maxCount 10, while (3,5) gives count 5 with maxCount
     * lifted to 5.
     */
    public void setCacheRange(int max, int count){
        currCacheStatus.errorId = 0;
        currCacheStatus.maxCount = max;
        currCacheStatus.count = count;
        if (currCacheStatus.count > currCacheStatus.maxCount){
            currCacheStatus.maxCount = currCacheStatus.count;
        }
        listener.onCacheStatusChanged(currCacheStatus);
    }

    public CacheStatus getCurrCacheStatus() {
        return currCacheStatus;
    }

    public void setErrorId(int errorCode){
        currCacheStatus.errorId = errorCode;
        listener.onCacheStatusChanged(currCacheStatus);
    }

    public void setOnCacheStatusChangeListener(CacheStatusChangeListener newListener){
        listener = newListener;
    }

    public interface CacheStatusChangeListener{
        void onCacheStatusChanged(CacheStatus cacheStatus);
    }

    public class CacheStatus {
        public int maxCount;
        public int count;
        public int errorId;

        @SuppressLint("DefaultLocale")
        public void logStatus() {
            LOG.E("LOG", String.format("[%d,%d],errorid:%s", count, maxCount, errorId));
        }
    }
}
