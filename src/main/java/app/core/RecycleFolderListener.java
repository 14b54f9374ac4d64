package app.core;

public class RecycleFolderListener {
}
