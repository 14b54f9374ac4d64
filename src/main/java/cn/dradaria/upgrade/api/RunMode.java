package cn.dradaria.upgrade.api;

/**
 * How a download or install runs on Android O and later: in a foreground service with a
 * notification, or as a one-off job.
 */
public abstract class RunMode {
    public static class ForegroundRunMode extends RunMode {
        private final int mNotificationIcon;
        private final String mNotificationTitle;

        public ForegroundRunMode(int notificationIcon, String notificationTitle) {
            mNotificationIcon = notificationIcon;
            mNotificationTitle = notificationTitle;
        }

        public int getNotificationIcon() {
            return mNotificationIcon;
        }

        public String getNotificationTitle() {
            return mNotificationTitle;
        }

        @Override
        public String toString() {
            return "ForegroundRunMode";
        }
    }

    public static class JobRunMode extends RunMode {
        @Override
        public String toString() {
            return "JobRunMode";
        }
    }
}
