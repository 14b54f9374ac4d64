package app.core;

public class BookDataHelper {
}
