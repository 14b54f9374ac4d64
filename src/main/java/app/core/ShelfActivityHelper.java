package app.core;

public class ShelfActivityHelper {
}
