package app.core;

public class FileCollector {
}
