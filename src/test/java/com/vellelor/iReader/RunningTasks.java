package com.vellelor.iReader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The phone's task list: Robolectric reports no running task, and APP.setCurrActivity takes only
 * the activity that getRunningTasks reports on top, so the screen shown is put on top here.
 */
public final class RunningTasks {

    private RunningTasks() {
    }

    public static void onTop(Class<? extends Activity> activity) {
        onTop(new ComponentName(RuntimeEnvironment.getApplication(), activity));
    }

    public static void onTop(ComponentName activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The main screen started as the launcher starts it, on top of the task list, what it posts on start run. */
    public static ActivityBookShelf startShelf() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBookShelf.class);
        onTop(intent.getComponent());
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shelf;
    }
}
