package app.core;

public class BookPathChecker {
}
