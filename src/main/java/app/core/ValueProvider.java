/*
 * Supplies a single int value on demand through getValue.
 */
package app.core;

public interface ValueProvider {
	public int getValue();
}
