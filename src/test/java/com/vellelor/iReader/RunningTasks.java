package com.vellelor.iReader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The phone's task list: Robolectric reports no running task, and APP.setCurrActivity takes only
 * the activity that getRunningTasks reports on top, so the screen shown is put on top here. Also
 * the waits for the app's threads and the look-ups of views on a screen that the tests share.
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

    /** Runs the main looper 100 ms a step, the app's threads 50 ms, until done, at most 100 steps. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out; toast " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** The first view of type under view (itself included), depth first; null if none. */
    public static <T extends View> T find(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** The first TextView under view (itself included) that shows text; null if none. */
    public static View findText(View view, String text) {
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Whether the screen, as its window lays it out, shows text under view in full; false if not there. */
    public static boolean shown(View view, String text) {
        View found = findText(view, text);
        Rect rect = new Rect();
        return found != null && found.isShown() && found.getGlobalVisibleRect(rect) && rect.height() == found.getHeight();
    }

    /** Lays the screen out at the start's size, 1080x1920 (a list makes its rows then): whether it shows text with a size. */
    public static boolean onScreen(View screen, String text) {
        layOut(screen);
        return onScreen(findText(screen, text));
    }

    /** Lays the screen that holds view out at the start's size: whether view shows on it with a size. */
    public static boolean onScreen(View view) {
        if (view == null) {
            return false;
        }
        layOut(view.getRootView());
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return view.isShown() && view.getWidth() > 1 && view.getHeight() > 1 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= 1080 && at[1] + view.getHeight() <= 1920;
    }

    /** Lays the screen out at the start's size, 1080x1920. */
    public static void layOut(View screen) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
    }

    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
