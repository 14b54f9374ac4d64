package app.core;

public class BookReadHelper {
}
