package app.core;

import android.view.MotionEvent;

public class DragToGridShelfListener {

    public void onDragToGridShelf(int value, MotionEvent motionEvent, float fraction, long time) {
    }
}
