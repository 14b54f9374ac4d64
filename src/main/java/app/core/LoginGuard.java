package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;

/**
 * Runs an action that needs an account: at once when the user is logged in, otherwise after the
 * login screen reports success through finishLogin.
 */
public class LoginGuard {

    /** How long the login screen stays after a success before it closes. */
    private static final int FINISH_DELAY_SUCCESS = 500;

    private static Runnable pendingTask;
    private static int pendingDelay;
    private static Runnable pendingFallback;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isLoggedIn() {
        return Account.getInstance().hasAccount() && Account.getInstance().isTokenValid();
    }

    /**
     * Runs task (after delay ms) when logged in; otherwise opens the login screen, started by
     * launcher, and keeps the task for a successful login. requestCode >= 0 asks for a result.
     */
    public static void checkLogin(Activity activity, Runnable task, int requestCode, int delay, boolean withAnim,
                                  LauncherByType launcher) {
        if (isLoggedIn()) {
            if (task != null) {
                handler.postDelayed(task, Math.max(0, delay));
            }
            return;
        }
        if (activity == null) {
            return;
        }
        pendingTask = task;
        pendingDelay = delay;
        pendingFallback = null;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("LauncherBy", launcher == null ? LauncherByType.Unknow : launcher);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        if (withAnim) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void checkLogin(Activity activity, Runnable task) {
        checkLogin(activity, task, 0, 0, true, LauncherByType.Unknow);
    }

    public static void runAfterLogin(Activity activity, Runnable task) {
        checkLogin(activity, task, 0, 0, true, LauncherByType.Unknow);
    }

    public static void requireLoginThen(Activity activity, Runnable task) {
        runAfterLogin(activity, task);
    }

    public static void requireLoginWithCallback(Activity activity, Runnable task) {
        runAfterLogin(activity, task);
    }

    public static void startLoginWithCallback(Activity activity, Runnable task) {
        runAfterLogin(activity, task);
    }

    public static void startLoginThenRun(Activity activity, Runnable task, int requestCode) {
        checkLogin(activity, task, requestCode, 0, true, LauncherByType.Unknow);
    }

    public static void startLogin(Activity activity) {
        checkLogin(activity, null, 0, 0, true, LauncherByType.Unknow);
    }

    public static void showLogin(Activity activity) {
        startLogin(activity);
    }

    /** Runs task only when the user is already logged in. */
    public static void runIfLoggedIn(Activity activity, Runnable task) {
        if (isLoggedIn() && task != null) {
            task.run();
        }
    }

    /**
     * An action that needs the network and an account (type names it): noNetTask runs without a
     * network, task when logged in, and otherwise the login screen opens for it; fallback runs when
     * that login does not succeed.
     */
    public static void requireLogin(String type, Runnable task, Runnable noNetTask, String loginTip, String phoneTip,
                                    String content, Runnable fallback) {
        if (!NetworkUtil.isConnected()) {
            if (noNetTask != null) {
                noNetTask.run();
            }
            return;
        }
        checkLogin(APP.getCurrActivity(), task, 0, 0, true, LauncherByType.Unknow);
        if (!isLoggedIn()) {
            pendingFallback = fallback;
        }
    }

    /** Called by the login screen when it ends; returns how long it should wait before closing. */
    public static int finishLogin(boolean success) {
        Runnable task = pendingTask;
        int delay = pendingDelay;
        Runnable fallback = pendingFallback;
        pendingTask = null;
        pendingDelay = 0;
        pendingFallback = null;
        if (success && task != null) {
            handler.postDelayed(task, getFinishDelay(true) + Math.max(0, delay));
        } else if (!success && fallback != null) {
            handler.post(fallback);
        }
        return getFinishDelay(success);
    }

    public static int getFinishDelay(boolean success) {
        return success ? FINISH_DELAY_SUCCESS : 0;
    }
}
