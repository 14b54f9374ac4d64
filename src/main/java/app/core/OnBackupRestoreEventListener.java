package app.core;

/**
 * Outcome of a backup or restore of the settings; type is a BackupType.
 */
public interface OnBackupRestoreEventListener {
    void onSucceeded(int type);

    void onFailed(int type);
}
