package app.core;

/** A form that can be cleared back to its first state. */
public interface Resettable {
    void reset();
}
