package app.core;

public class ReaderCleaner {
}
