package app.core;

public interface FolderDismissListener {
}
