/*
 * Installs an APK silently through the platform PackageInstaller session API. installAPI28 runs
 * the steps in order: createInstallSession opens a session, copyInstallFile streams the file into
 * it, and execInstallCommand commits it. The commit result comes back as a broadcast carrying
 * ACTION_INSTALL_COMMAND_RESULT. InstallResultReceiver passes that Intent through the shared
 * mInstallResults queue to the thread blocked in execInstallCommand. The install outcome is
 * reported as INSTALL_RESULT_SUCCESS or INSTALL_RESULT_FAILURE.
 */
package cn.dradaria.upgrade.util;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public class InstallUtil {

	public static String TAG = "InstallUtil";

	/**
	 * execInstallCommand sets this action on the commit callback Intent, and InstallResultReceiver
	 * ignores any broadcast whose action differs.
	 */
	public static final String ACTION_INSTALL_COMMAND_RESULT =
			"cn.dradaria.upgrade.action.InstallResultReceiver";

	public static final int INSTALL_RESULT_SUCCESS = 1;

	public static final int INSTALL_RESULT_FAILURE = 2;

	/**
	 * A SynchronousQueue holds no elements, so a result Intent is handed over only while
	 * execInstallCommand is waiting in poll. A result that arrives after that wait has timed out
	 * finds no taker, and the receiver's 5-second offer drops it.
	 */
	public static SynchronousQueue<Intent> mInstallResults = new SynchronousQueue<Intent>();

	public static void closeQuietly(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static void closeQuietly(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException ignored) {
			}
		}
	}

	@TargetApi(28)
	public static boolean copyInstallFile(
			PackageInstaller installer, int sessionId, String fullPath) {
		boolean success = false;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		PackageInstaller.Session session = null;
		try {
			session = installer.openSession(sessionId);
			File install = new File(fullPath);
			long sizeBytes = install.length();

			// The session is written from offset 0 with the file's full length, under the single
			// split name "base.apk".
			outputStream = session.openWrite("base.apk", 0, sizeBytes);
			inputStream = new FileInputStream(install);

			byte[] buffer = new byte[65536];
			int length;
			int total = 0;
			while ((length = inputStream.read(buffer)) != -1) {
				total += length;
				outputStream.write(buffer, 0, length);
			}
			// fsync makes the session data durable before the stream is closed and the session is
			// committed.
			session.fsync(outputStream);

			NuLog.d(TAG, "copyInstallFile streamed "
					+ total + " bytes");
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
			closeQuietly(outputStream);
			if (session != null) {
				session.close();
			}
		}
		return success;
	}

	@TargetApi(28)
	public static int createInstallSession(
			PackageInstaller installer, PackageInstaller.SessionParams params) {
		int sessionId = -1;
		try {
			sessionId = installer.createSession(params);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sessionId;
	}

	@TargetApi(28)
	public static boolean execInstallCommand(
			Context context, PackageInstaller installer, int sessionId) {
		boolean success = false;
		PackageInstaller.Session session = null;
		boolean committed = false;
		try {
			session = installer.openSession(sessionId);

			Intent intent = new Intent();
			intent.setAction(ACTION_INSTALL_COMMAND_RESULT);
			// The fixed request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
			// installs rather than creating a new one each time.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			session.commit(pendingIntent.getIntentSender());
			// After commit the installer owns the session, so this flag stops the catch block from
			// abandoning it.
			committed = true;

			NuLog.d(TAG, "execInstallCommand... blocked until received result");
			// This call blocks the calling thread for up to 180 seconds. A null result means no
			// broadcast was handed over in time, and the method then returns false.
			Intent result = mInstallResults.poll(180, TimeUnit.SECONDS);

			if (result != null) {
				// If EXTRA_STATUS is missing, the status defaults to 1
				// (PackageInstaller.STATUS_FAILURE). It then takes the failure branch, because
				// STATUS_SUCCESS is 0.
				int status = result.getIntExtra(PackageInstaller.EXTRA_STATUS, 1);
				NuLog.i(TAG, "status of silent install: " + status);
				if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
					NuLog.w(TAG, "silent install fail, may be app not having enough"
							+ " permissions.");
				}

				if (status == PackageInstaller.STATUS_SUCCESS) {
					success = true;
					NuLog.d(TAG, "execInstallCommand success");
				} else {
					String msg = result.getStringExtra(
							PackageInstaller.EXTRA_STATUS_MESSAGE);
					NuLog.d(TAG, "execInstallCommand Failure [" + msg + "]");
				}
			} else {
				NuLog.d(TAG, "execInstallCommand " + "wait timeout.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure before commit, such as openSession throwing, abandons the session so it is
			// not left open.
			if (!committed) {
				try {
					installer.abandonSession(sessionId);
				} catch (Exception ignored) {
				}
			}
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return success;
	}

	@TargetApi(28)
	public static int installAPI28(Context context, String fullPath) {
		NuLog.d(TAG, "installAPI28 " + fullPath);
		int result = INSTALL_RESULT_FAILURE;
		try {
			File installedFile = new File(fullPath);
			PackageManager pm = context.getPackageManager();
			PackageInstaller installer = pm.getPackageInstaller();
			PackageInstaller.SessionParams sessionParams =
					new PackageInstaller.SessionParams(
							PackageInstaller.SessionParams.MODE_FULL_INSTALL);

			// File.length() returns 0 for a missing file, so a bad path also ends here with
			// INSTALL_RESULT_FAILURE.
			long sizeBytes = installedFile.length();
			if (sizeBytes <= 0) {
				NuLog.w(TAG, "silent installation failed, because apk file size <= 0.");
			} else {
				sessionParams.setSize(sizeBytes);
				int sessionId = createInstallSession(installer, sessionParams);
				if (sessionId != -1 && copyInstallFile(installer, sessionId, fullPath)) {
					if (execInstallCommand(context, installer, sessionId)) {
						result = INSTALL_RESULT_SUCCESS;
						NuLog.i(TAG, "silent installation succeeded.");
					}
				} else if (sessionId != -1) {
					installer.abandonSession(sessionId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static class InstallResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			NuLog.d(TAG, "InstallResultReceiver.onReceive "
					+ intent.toString());

			if (ACTION_INSTALL_COMMAND_RESULT.equals(intent.getAction())) {
				try {
					// The offer succeeds only if execInstallCommand is currently polling.
					// Otherwise it gives up after 5 seconds and the result is lost.
					mInstallResults.offer(intent, 5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
