package com.vellelor.iReader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.vellelor.iReaderFree.R;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program the way a phone does: the stand-in servers start on loopback and the settings
 * point at them (StandIns), Robolectric creates the Application from the manifest, the launcher
 * activity starts, and each activity that the one on screen starts is followed, kept on top of the
 * phone's task list (RunningTasks). The privacy dialog is agreed to, the permissions are granted
 * and the storage is mounted. On the new-user guide that the shelf opens on a fresh install, 男生
 * is picked; the guide's result goes back to the shelf. On the main screen the bookshelf tab is
 * chosen; the texts on screen (and on a dialog up over it) are printed and the screen, that dialog
 * on top, is saved as target/start.png.
 *
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Before the Application is made: the app reads some settings while it starts. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.all();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // a phone's storage is mounted (Robolectric reports it removed), or the reader opens no book
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        ActivityController<? extends Activity> shown = start(intent);
        ActivityController<? extends Activity> below = null;
        Activity activity = shown.get();
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("Dialog: " + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText());
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                continue;
            }
            // an activity started for a result (the shelf's new-user guide, request 16) hands it
            // back to the one beneath when it finishes, which is on screen again; then it is destroyed
            if (activity.isFinishing() && below != null) {
                shown.pause();
                shadowOf(below.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
                shown.stop().destroy();
                shown = below;
                below = null;
                activity = shown.get();
                RunningTasks.onTop(activity.getClass());
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                below = shown;
                shown = start(next);
                activity = shown.get();
                continue;
            }
            // the new-user guide: the user picks 男生, which goes on by itself (the guide fetches
            // that category's books and finishes)
            View choice = activity.findViewById(R.id.layout_category_boy);
            if (choice != null && choice.isShown()) {
                System.out.println("Guide: " + ((TextView) choice.findViewById(R.id.splash_category_title)).getText());
                choice.performClick();
                continue;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        // the bottom tabs carry their index as tag: 3 is the bookshelf
        View shelfTab = root.findViewWithTag(3);
        if (shelfTab != null) {
            shelfTab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // a dialog up over the screen (the server's pop-up) is a window of its own, drawn on top
        Dialog popUp = ShadowDialog.getLatestDialog();
        if (popUp != null && popUp.isShowing()) {
            View window = popUp.getWindow().getDecorView();
            System.out.println("Dialog over the screen:");
            printTexts(window);
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.drawColor(Color.argb((int) (popUp.getWindow().getAttributes().dimAmount * 255), 0, 0, 0));
            canvas.translate((1080 - window.getWidth()) / 2f, (1920 - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        RunningTasks.onTop(cls);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            System.out.println("  " + view.getContentDescription());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap picture = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            System.out.println("  picture " + picture.getWidth() + "x" + picture.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
