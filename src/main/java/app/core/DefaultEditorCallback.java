/*
 * Default EditorCallback that forwards handling checks, message dispatch and detach to EditorUtil,
 * and ignores height changes and attach.
 */
package app.core;

import android.os.Message;
import android.view.View;

public class DefaultEditorCallback implements EditorCallback {

    @Override
    public void onHeightChanged(int height) {

    }

    @Override
    public boolean canHandle() {
        return EditorUtil.canHandle();
    }

    @Override
    public void dispatchMessage(View inputView, Message message) {
        EditorUtil.dispatchMessage(inputView, message);
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        EditorUtil.detach();
    }
}
