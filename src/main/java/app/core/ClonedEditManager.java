package app.core;

public class ClonedEditManager {
    public interface ShelfChangeListener {
        void onChanged(int edit);
    }

    public interface EditChangeListener {
        void onEditChanged(int count);
    }
}
