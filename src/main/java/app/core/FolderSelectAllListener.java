package app.core;

public interface FolderSelectAllListener {
}
