package app.core;

public class ShelfSyncManager2 {
}
