package app.core;

public class ReaderExtension {
}
