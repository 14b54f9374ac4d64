package app.core;

public class DirectoryDeleter {
}
