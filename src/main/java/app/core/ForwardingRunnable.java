/*
 * When run, calls the runnable reached through the delegate's owner and does nothing else.
 */
package app.core;

public class ForwardingRunnable implements Runnable {
   public final TaskWrapper delegate;

   public ForwardingRunnable(TaskWrapper delegate) {
      this.delegate = delegate;
   }

   @Override
   public void run() {
      this.delegate.owner.runnable.run();
   }
}
