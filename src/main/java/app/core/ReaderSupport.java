package app.core;

public class ReaderSupport {
}
