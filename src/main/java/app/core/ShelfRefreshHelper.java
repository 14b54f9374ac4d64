package app.core;

public class ShelfRefreshHelper {
}
