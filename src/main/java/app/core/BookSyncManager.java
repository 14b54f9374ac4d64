package app.core;

public class BookSyncManager {
}
