package app.core;

public class ShelfDialog {

    public void show() {
    }
}
