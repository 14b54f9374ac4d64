package app.core;

public class BookStoreManager {
}
