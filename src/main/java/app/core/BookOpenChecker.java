package app.core;

public class BookOpenChecker {
}
