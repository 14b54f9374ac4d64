/*
 * Holds one shared constant: a default limit of 100.
 */
package app.core;

public final class Limits {
    public static final int LIMIT_DEFAULT = 100;
}
