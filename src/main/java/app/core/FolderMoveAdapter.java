package app.core;

public class FolderMoveAdapter {
}
