package app.core;

public class BookCountManager {
}
