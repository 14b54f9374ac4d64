/*
 * Holds a single compile-time constant flag that is fixed to true.
 */
package app.core;

public final class BuildFlags
{
    public static final boolean ENABLED = true;
}
