/*
 * Callback interface with a single no-argument notification method.
 */
package app.core;

public interface Notifier {
	public void onNotify();
}
