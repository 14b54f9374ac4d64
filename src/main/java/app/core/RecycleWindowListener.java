package app.core;

public interface RecycleWindowListener {
    void onClose();
}
