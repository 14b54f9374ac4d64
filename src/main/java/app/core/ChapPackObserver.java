package app.core;

/** Told how a download or order ended: its source, whether it succeeded, and its data. */
public interface ChapPackObserver {
    void update(ObservedSource source, boolean success, Object data);
}
