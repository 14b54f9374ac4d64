/*
 * Runs an AdScheduler inside a started service. onCreate builds and initialises the scheduler and
 * triggers its tasks at once. Later start commands either trigger the tasks again or change one
 * task's interval by name.
 */
package com.torbedor.iReader.ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.AdScheduler;

public class AdService extends Service {

    public AdScheduler adScheduler;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adScheduler = new AdScheduler();
        adScheduler.init(getApplicationContext());
        adScheduler.triggerTasks(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service that the system restarts receives a null intent; this path just
        // triggers the tasks again.
        if (intent == null || intent.getAction() == null) {
            if (adScheduler != null) {
                adScheduler.triggerTasks(getApplicationContext());
            }
            return START_STICKY;
        }
        String action = intent.getAction();
        if (action != null && action.equals("action_updatetasktime")) {
            if (adScheduler != null) {
                String name = intent.getStringExtra("name");
                // 2880 is used when the extra is missing; name is null when its extra is absent.
                int interval = intent.getIntExtra("interval", 2880);
                adScheduler.updateTaskTime(getApplicationContext(), name, interval);
            }
        } else if (action != null && action.equals("action_tasktrigger")) {
            if (adScheduler != null) {
                adScheduler.triggerTasks(getApplicationContext());
            }
        }
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }
}
