package cn.dradaria.upgrade.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * Runs an upgrade command that UpgradeScheduler handed to the job scheduler. The command's
 * extras travel as the job's transient extras; the job ends when the work reports it is done.
 */
public class UpgradeJobService extends JobService implements UpgradeWork.WorkListener {
    private static final String TAG = "UpgradeJobService";
    private final UpgradeWork mUpgradeWork = new UpgradeWork();
    private JobParameters mParams;

    @Override
    public void onCreate() {
        super.onCreate();
        mUpgradeWork.setWorkListener(this);
        mUpgradeWork.onCreate(this, TAG);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        mParams = params;
        Intent intent = new Intent();
        intent.putExtras(params.getTransientExtras());
        mUpgradeWork.onStartCommand(intent);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public void onWorkTerminated() {
        if (mParams != null) {
            jobFinished(mParams, false);
            mParams = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUpgradeWork.onDestroy();
    }
}
