/*
 * Throws NullPointerException carrying msg when obj is null; otherwise returns quietly.
 */
package app.core;

/**
 * 前置条件
 */
public final class Preconditions {
    public static void requireNonNull(Object obj, String msg) {
        if (obj == null)
            throw new NullPointerException(msg);
    }
}
