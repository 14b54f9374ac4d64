package app.core;

/** A frame read from the push socket, decoded from its buffer after it is built. */
public interface BaseFrame extends Frame {
    void decode();
}
