package app.core;

public class BookInfo {
}
