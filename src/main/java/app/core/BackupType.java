package app.core;

/**
 * What a backup or restore event is about.
 */
public class BackupType {
    public static final int BACKUP = 1;
    public static final int RESTORE = 2;
}
