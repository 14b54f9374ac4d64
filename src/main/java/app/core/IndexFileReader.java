package app.core;

public class IndexFileReader {
}
