/*
 * Combines the imported Cancelable interface with Runnable, so one object can be run and
 * cancelled.
 */
package app.core;

import anet.channel.request.Cancelable;

public interface CancelableRunnable extends Cancelable, Runnable {
}
