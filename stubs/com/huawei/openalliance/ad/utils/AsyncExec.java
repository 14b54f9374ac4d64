// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExec {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void submit(Runnable task) {
        sExecutor.submit(task);
    }
}
