// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TimeoutExecutor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    /** The task's result, or fallback when it fails or takes longer than 2 seconds. */
    public static <T> T executeWithTimeout(Callable<T> task, T fallback) {
        Future<T> future = sExecutor.submit(task);
        try {
            T result = future.get(2, TimeUnit.SECONDS);
            return result == null ? fallback : result;
        } catch (Exception e) {
            future.cancel(true);
            return fallback;
        }
    }
}
