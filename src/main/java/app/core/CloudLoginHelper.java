/*
 * Sends the user to the cloud bookshelf fragment, the cloud note list or the personal book list,
 * with a login step in front of most routes. The loginThen methods wrap the navigation in
 * LoginGuard.runAfterLogin. The OrLogin methods check Account directly: a logged-in user goes
 * straight to the screen, and a logged-out one gets a dialog that remembers which action was asked
 * for. Confirming the dialog maps that action code back onto a loginThen route. Every screen is
 * started for result with request code 36864, followed by the same push-left transition.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class CloudLoginHelper {
    /**
     * Action codes are passed to showLoginDialog and compared in its listener with an if/else
     * chain, so they must stay distinct for each route to be reachable.
     */
    public static int cloudFragmentAction = 1;
    public static int cloudNoteAction = 2;
    public static int bookListAction = 3;

    /**
     * Does not open the fragment directly; it always goes through the LoginGuard route.
     */
    public static void openMyBooks(final Activity activity) {
        loginThenOpenCloudFragment(activity);
    }

    /**
     * Unlike its neighbours, this opens the note list with no login check at all.
     */
    public static void openCloudNoteList(Activity activity) {
        startCloudNoteList(activity);
    }

    public static void openMyBookList(final Activity activity) {
        loginThenOpenBookList(activity);
    }

    /**
     * Uses the same request code, 36864, as the book-list screens, so a result handler cannot tell
     * these screens apart by request code alone.
     */
    public static void startCloudNoteList(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ActivityMyCloudNoteList.class), 36864);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void loginThenOpenCloudFragment(final Activity activity) {
        LoginGuard.runAfterLogin(activity, new Runnable() {
            @Override
            public void run() {
                // Only runs once LoginGuard lets the Runnable through; it marks first_login and
                // records feature task 3 before opening the fragment by its URL route.
                SPHelper.getInstance().setBoolean("first_login", true);
                TaskMgr.getInstance().addFeatureTask(3);
                ActivityLauncher.startFragment(activity, ActivityLauncher.getFragmentUrl("CloudFragment"), null);
            }
        });
    }

    public static void loginThenOpenBookList(final Activity activity) {
        LoginGuard.runAfterLogin(activity, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ActivityMyBookList.class);
                activity.startActivityForResult(intent, 36864);
                Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Non-ActivityBase activities get no dialog, and the requested action is dropped silently. The
     * listener is registered before showDialog so that it is in place when the dialog reports
     * events.
     */
    public static void showLoginDialog(final Activity activity, final int action) {
        if (!(activity instanceof ActivityBase)) {
            return;
        }
        ((ActivityBase) activity).getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object data) {
                // Event 1 is ignored, and so is any event other than 11; only 11 carries on to the
                // pending action.
                if (event == 1) {
                    return;
                }
                if (event == 11) {
                    int pending = action;
                    if (pending == CloudLoginHelper.cloudFragmentAction) {
                        CloudLoginHelper.openMyBooks(activity);
                    } else if (pending == CloudLoginHelper.cloudNoteAction) {
                        // The note list has no loginThen wrapper of its own, so the LoginGuard
                        // step is written inline here.
                        LoginGuard.runAfterLogin(activity, new Runnable() {
                            @Override
                            public void run() {
                                CloudLoginHelper.startCloudNoteList(activity);
                            }
                        });
                    } else if (pending == CloudLoginHelper.bookListAction) {
                        CloudLoginHelper.openMyBookList(activity);
                    }
                }
            }
        });
        // The login tip and the bind-phone message are passed to showDialog as the second and
        // first text arguments, respectively.
        String tip = activity.getString(R.string.login_tip);
        String message = activity.getString(R.string.cloud_bind_phone_msg);
        ((ActivityBase) activity).getAlertDialogController().showDialog(activity, message, tip, R.array.alert_cloud_login);
    }

    /**
     * A logged-out user gets the dialog, and its confirm event comes back through openMyBookList and
     * therefore through LoginGuard.
     */
    public static void openBookListOrLogin(Activity activity) {
        if (!Account.getInstance().isLoggedIn()) {
            showLoginDialog(activity, bookListAction);
            return;
        }
        // A logged-in user skips LoginGuard entirely and starts the screen here.
        activity.startActivityForResult(new Intent(activity, ActivityMyBookList.class), 36864);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Unlike openBookListOrLogin, a null activity is accepted here and simply does nothing.
     */
    public static void openCloudNoteListOrLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!Account.getInstance().isLoggedIn()) {
            showLoginDialog(activity, cloudNoteAction);
            return;
        }
        activity.startActivityForResult(new Intent(activity, ActivityMyCloudNoteList.class), 36864);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openCloudFragmentOrLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!Account.getInstance().isLoggedIn()) {
            showLoginDialog(activity, cloudFragmentAction);
            return;
        }
        // When logged in, this records feature task 3 and pushes a new CloudFragment through the
        // cover fragment manager rather than the URL route, and it does not set first_login.
        TaskMgr.getInstance().addFeatureTask(3);
        ((ActivityBase) activity).getCoverFragmentManager().startFragment(new CloudFragment());
    }
}
