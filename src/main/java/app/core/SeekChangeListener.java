package app.core;

public interface SeekChangeListener {
}
