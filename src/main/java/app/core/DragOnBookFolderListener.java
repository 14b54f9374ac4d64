package app.core;

import android.view.MotionEvent;

public class DragOnBookFolderListener {

    public void onDragOnBookFolder(int value, MotionEvent motionEvent) {
    }
}
