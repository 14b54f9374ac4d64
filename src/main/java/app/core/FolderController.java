package app.core;

public class FolderController {
}
