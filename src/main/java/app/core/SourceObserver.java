package app.core;

public interface SourceObserver {
}
