package app.core;

import android.widget.ImageView;

public class FolderController {

    public FolderController(ImageView arg0, float arg1) {
    }

    public void stopAnimation() {
    }

    public void startAnimation() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
