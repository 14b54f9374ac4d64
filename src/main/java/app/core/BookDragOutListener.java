package app.core;

/**
 * The shelf's handler of books dragged out of a folder.
 */
public interface BookDragOutListener extends FolderDismissListener {
}
