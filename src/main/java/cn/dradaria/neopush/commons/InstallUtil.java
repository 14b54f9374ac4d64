/*
 * Installs an APK file through the platform PackageInstaller session API and blocks the caller
 * until the outcome arrives or a timeout passes. installAPI28 creates a session sized to the file,
 * copyInstallFile streams the file into it, and execInstallCommand commits it with a PendingIntent
 * aimed at this app's own broadcast. InstallResultReceiver passes that broadcast to the waiting
 * thread through the static SynchronousQueue mInstallResults, so receiver and waiter must run in
 * one process.
 */
package cn.dradaria.neopush.commons;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public class InstallUtil {
    public static String TAG = "InstallUtil";
    public static final String ACTION_INSTALL_COMMAND_RESULT = "cn.dradaria.upgrade.action.InstallResultReceiver";

    public static final int INSTALL_RESULT_SUCCESS = 1;
    public static final int INSTALL_RESULT_FAILURE = 2;

    /**
     * Runs when the committed session reports back. offer waits at most 5 seconds for a thread
     * blocked in poll; the queue keeps nothing, so with no install waiting, such as after
     * execInstallCommand timed out, the result is dropped.
     */
    public static class InstallResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NeoLog.d(TAG, "InstallResultReceiver.onReceive " + intent.toString());

            if (ACTION_INSTALL_COMMAND_RESULT.equals(intent.getAction())) {
                try {
                    mInstallResults.offer(intent, 5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Zero-capacity handoff: an offer from the receiver succeeds only while execInstallCommand is
     * blocked in poll.
     */
    public static SynchronousQueue<Intent> mInstallResults = new SynchronousQueue<Intent>();

    /**
     * Any exception from the steps below is caught here, so every failure path ends as
     * INSTALL_RESULT_FAILURE rather than a throw.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static int installAPI28(Context context, String fileName) {
        NeoLog.d(TAG, "installAPI28 " + fileName);

        try {
            File packageFile = new File(fileName);
            PackageManager packageManager = context.getPackageManager();

            PackageInstaller packageInstaller = packageManager.getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            final long packageLength = packageFile.length();
            // File.length() is 0 for a missing file, so a missing or empty path fails before a
            // session exists.
            if (packageLength <= 0) {
                return INSTALL_RESULT_FAILURE;
            }

            params.setSize(packageLength);

            int sessionId = createInstallSession(packageInstaller, params);
            if (sessionId != -1) {
                boolean result = copyInstallFile(packageInstaller, sessionId, fileName);
                if (result) {
                    // the install outcome decides the reported result
                    if (execInstallCommand(context, packageInstaller, sessionId)) {
                        return INSTALL_RESULT_SUCCESS;
                    }
                } else {
                    // Drops the session when copying fails; a failed commit is left to
                    // execInstallCommand, which abandons only if it never reached commit.
                    packageInstaller.abandonSession(sessionId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return INSTALL_RESULT_FAILURE;
    }

    /**
     * Returns -1 when createSession throws IOException; installAPI28 treats -1 as failure.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static int createInstallSession(PackageInstaller packageInstaller, PackageInstaller.SessionParams params) {
        int sessionId = -1;
        try {
            sessionId = packageInstaller.createSession(params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sessionId;
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static boolean copyInstallFile(PackageInstaller packageInstaller, int sessionId, String fileName) {
        boolean ret = false;
        InputStream in = null;
        OutputStream out = null;
        PackageInstaller.Session session = null;
        try {
            session = packageInstaller.openSession(sessionId);

            File file = new File(fileName);
            out = session.openWrite("base.apk", 0, file.length());
            in = new FileInputStream(file);

            int total = 0;
            int c;
            byte[] buffer = new byte[65536];
            while ((c = in.read(buffer)) != -1) {
                // total only feeds the log line; a file past Integer.MAX_VALUE bytes would wrap it
                // negative without affecting the copy.
                total += c;
                out.write(buffer, 0, c);
            }
            session.fsync(out);
            NeoLog.d(TAG, "copyInstallFile streamed " + total + " bytes");
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            // Closing this object does not abandon the session; execInstallCommand reopens the
            // same sessionId.
            if (session != null) {
                session.close();
            }
        }
        return ret;
    }

    public static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {}
        }
    }

    public static void closeQuietly(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {}
        }
    }

    /**
     * Because onReceive normally runs on the main thread, calling this there would leave no thread
     * to offer the result and the poll would end only at its 180-second timeout, so it needs a
     * worker thread.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static boolean execInstallCommand(Context context, PackageInstaller packageInstaller, int sessionId) {
        PackageInstaller.Session session = null;
        boolean committed = false;
        try {
            session = packageInstaller.openSession(sessionId);

            Intent intent = new Intent();
            intent.setAction(ACTION_INSTALL_COMMAND_RESULT);
            intent.setPackage(context.getPackageName());
            PendingIntent pendingIntent;
            // FLAG_MUTABLE lets the installer add EXTRA_STATUS and its message to the returned
            // intent; with request code 1 and FLAG_UPDATE_CURRENT every call reuses one
            // PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //Android 12以上设备要加FLAG_IMMUTABLE或FLAG_MUTABLE设置
                pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            session.commit(pendingIntent.getIntentSender());
            // After commit returns the session belongs to the installer, so the catch below no
            // longer abandons it.
            committed = true;

            NeoLog.d(TAG, "execInstallCommand... blocked until received result");
            Intent result = mInstallResults.poll(180, TimeUnit.SECONDS);
            // A timeout returns false even if the install finishes later; that late broadcast
            // finds no poller.
            if (result == null) {
                NeoLog.d(TAG, "execInstallCommand wait timeout");
                return false;
            }

            // A missing extra counts as STATUS_FAILURE; every status but STATUS_SUCCESS,
            // STATUS_PENDING_USER_ACTION included, returns false.
            int status = result.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            if (status == PackageInstaller.STATUS_SUCCESS) {
                NeoLog.d(TAG, "execInstallCommand success");
                return true;
            } else {
                NeoLog.d(TAG, "execInstallCommand Failure [" + result.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE) + "]");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!committed) {
                try {
                    packageInstaller.abandonSession(sessionId);
                } catch (Exception ignored) {}
            }
        } finally {
            if (session != null) {
                session.close();
            }
        }
        return false;
    }

}
