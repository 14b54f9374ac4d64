package app.core;

public class ShelfStateHelper {
}
