package app.core;

/** Told how an order ended; the same callback as ChapPackObserver. */
public interface SourceObserver extends ChapPackObserver {
}
