package app.core;

public class ReaderListener {
}
