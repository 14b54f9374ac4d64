package app.core;

public class ReaderSession {
}
