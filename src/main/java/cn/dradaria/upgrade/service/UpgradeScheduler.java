/*
 * Decides how an upgrade command intent runs. Below Android O it simply starts UpgradeService.
 * From O onward it reads the "cmd" extra: 1 takes the download run mode and 2 the install run mode
 * from the configuration, and other values are logged and dropped. A foreground run mode starts
 * UpgradeService as a foreground service with notification extras; any other mode schedules an
 * immediate job on UpgradeJobService that carries the intent's extras.
 */
package cn.dradaria.upgrade.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.dradaria.upgrade.api.NubiaUpdateConfiguration;
import cn.dradaria.upgrade.api.RunMode;
import cn.dradaria.upgrade.util.NuLog;

public class UpgradeScheduler {
    private static final String TAG = "UpgradeScheduler";

    private UpgradeScheduler() {
    }

    /**
     * From API 26 startForegroundService, NotificationChannel and JobInfo transient extras are
     * available.
     */
    public static boolean isSupportForegroundService() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static void schedule(Context context, Intent intent, NubiaUpdateConfiguration configuration) {
        if (!isSupportForegroundService()) {
            intent.setClass(context, UpgradeService.class);
            context.startService(intent);
            return;
        }
        // A missing extra reads as 0, which falls to the default branch and nothing is started.
        int cmd = intent.getIntExtra("cmd", 0);
        RunMode runMode;
        switch (cmd) {
            default:
                NuLog.w("UpgradeScheduler", "unsupport cmd:" + cmd);
                return;
            case 2:
                runMode = configuration.getInstallRunMode();
                break;
            case 1:
                runMode = configuration.getDownloadRunMode();
                break;
        }
        NuLog.d("UpgradeScheduler", "cmd:" + cmd + " runMode:" + runMode);
        if (runMode instanceof RunMode.ForegroundRunMode) {
            intent.setClass(context, UpgradeService.class);
            RunMode.ForegroundRunMode foregroundRunMode = (RunMode.ForegroundRunMode) runMode;
            intent.putExtra("notification_icon", foregroundRunMode.getNotificationIcon());
            intent.putExtra("notification_title", foregroundRunMode.getNotificationTitle());
            context.startForegroundService(intent);
            return;
        }
        // Recorded in the extras before they are copied into the job below.
        intent.putExtra("job_pid", android.os.Process.myPid());
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        // Millisecond time truncated to int; two schedules in the same millisecond get the same
        // id, and the second replaces the first.
        int jobId = (int) System.currentTimeMillis();

        // Deadline 0 lets the job run at once; network type 1 is NETWORK_TYPE_ANY, so some network
        // connection is still required.
        JobInfo jobInfo = new JobInfo.Builder(jobId, new ComponentName(context, UpgradeJobService.class))
                .setOverrideDeadline(0L)
                .setRequiredNetworkType(1)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .setTransientExtras(intent.getExtras())
                .build();

        jobScheduler.schedule(jobInfo);
    }
}
