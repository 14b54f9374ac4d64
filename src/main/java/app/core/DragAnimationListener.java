package app.core;

public class DragAnimationListener {

    public void onDragAnimation(int value, int value1, int value2) {
    }
}
