package app.core;

public class DragOnBookFolderListener {
}
