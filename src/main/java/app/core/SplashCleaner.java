package app.core;

/**
 * Drops what the launch screen left behind once it is gone: tasks still waiting for it.
 */
public class SplashCleaner {
    public static void release() {
        StartupTaskRunner.runPending();
    }
}
