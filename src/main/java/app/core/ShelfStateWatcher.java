package app.core;

public class ShelfStateWatcher {
    public interface Listener {
        void onStateChanged(int state, boolean changed);
    }
}
