package app.core;

public interface FolderNotifyListener {
    void onNotify(String fileName);
}
