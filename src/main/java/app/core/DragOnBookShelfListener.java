package app.core;

import android.view.MotionEvent;

public class DragOnBookShelfListener {

    public void onDragOnBookShelf(int value, MotionEvent motionEvent) {
    }
}
