package app.core;

public interface FolderSelectAllListener {

    void onSelectAll(String text);
}
