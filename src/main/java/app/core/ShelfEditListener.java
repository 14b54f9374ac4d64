package app.core;

public class ShelfEditListener {
}
