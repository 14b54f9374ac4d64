package app.core;

public class ShelfExtraHelper {
}
