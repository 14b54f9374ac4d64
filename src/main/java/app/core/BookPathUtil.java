package app.core;

public class BookPathUtil {
}
