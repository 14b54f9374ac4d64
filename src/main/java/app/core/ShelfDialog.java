package app.core;

public class ShelfDialog {
}
