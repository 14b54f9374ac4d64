package app.core;

public class SyncBackupDialog {

    public Object show(boolean enable, String text, SyncBackupDialog.OnClickListener onClickListener, Object obj) {
        return null;
    }

    public interface OnClickListener {
        void onClick(int pressType);
    }
}
