package app.core;

public class RecycleFolderListener {

    public void onRecycleFolder() {
    }
}
