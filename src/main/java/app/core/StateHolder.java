/*
 * Holds a mutable int state set at construction; the session argument is not stored.
 */
package app.core;

public final class StateHolder {
    public int state = 0;

    public StateHolder(ReaderSession session, int state) {
        this.state = state;
    }
}
