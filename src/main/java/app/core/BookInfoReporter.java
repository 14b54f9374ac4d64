package app.core;

public class BookInfoReporter {
}
