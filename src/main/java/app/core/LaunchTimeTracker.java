package app.core;

/** When the app was launched from a push, and by what, to measure the time to the landing page. */
public class LaunchTimeTracker {
    public static long pushLaunchTime;
    public static String pushLaunchSource;

    public static void markPushLaunch(long time, String source) {
        pushLaunchTime = time;
        pushLaunchSource = source;
    }
}
