package app.core;

import android.os.Message;
import android.view.View;

/** What the text editor panel tells the screen that hosts it. */
public interface EditorCallback {
    void onHeightChanged(int height);

    boolean canHandle();

    void dispatchMessage(View inputView, Message message);

    void onAttach();

    void onDetach();
}
