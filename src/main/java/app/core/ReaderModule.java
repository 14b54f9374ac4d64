package app.core;

public class ReaderModule {
}
