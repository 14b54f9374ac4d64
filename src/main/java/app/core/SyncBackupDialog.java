package app.core;

public class SyncBackupDialog {
    public interface OnClickListener {
        void onClick(int pressType);
    }
}
