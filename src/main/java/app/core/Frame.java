package app.core;

/** A frame of the push socket; its type is the frame byte on the wire. */
public interface Frame {
    byte getType();
}
