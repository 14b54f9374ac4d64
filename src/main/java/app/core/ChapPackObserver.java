package app.core;

public interface ChapPackObserver {
}
