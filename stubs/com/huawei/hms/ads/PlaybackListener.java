// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

public interface PlaybackListener<T> {
    void reportPlayDelay(long firstTime, long secondTime, long endTime);

    void reportPlayEnd(long startTime, long endTime, long duration, long progress);

    void setMediaExtra(String extra);

    void reportPlayResume();

    void reportPlayStart();

    void reportPlayPause(long startTime, long endTime, long duration, long progress);
}
