package app.core;

public class FolderDismissListener {
}
