package app.core;

public class BookUtils {
}
