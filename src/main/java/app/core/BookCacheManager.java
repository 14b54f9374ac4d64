package app.core;

public class BookCacheManager {
}
