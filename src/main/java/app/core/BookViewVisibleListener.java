package app.core;

public class BookViewVisibleListener {

    public void onVisibleChanged(int value) {
    }
}
