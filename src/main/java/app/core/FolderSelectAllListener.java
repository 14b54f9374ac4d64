package app.core;

/**
 * An adapter that can refresh the selection marks of one folder's books.
 */
public interface FolderSelectAllListener {
    void refreshSelection(String folderId);
}
