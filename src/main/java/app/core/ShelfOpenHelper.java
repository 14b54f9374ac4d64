package app.core;

public class ShelfOpenHelper {
}
