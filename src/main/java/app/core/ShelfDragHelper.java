package app.core;

public class ShelfDragHelper {

    public void onResume() {
    }

    public void onPause() {
    }
}
