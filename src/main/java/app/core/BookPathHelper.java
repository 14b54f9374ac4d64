package app.core;

public class BookPathHelper {
}
