package app.core;

/** A queued task, pointing to the entry that owns the work to run. */
public class TaskWrapper {

    /** The entry that holds the runnable. */
    public static class Owner {
        public Runnable runnable;

        public Owner(Runnable runnable) {
            this.runnable = runnable;
        }
    }

    public final Owner owner;

    public TaskWrapper(Runnable runnable) {
        this.owner = new Owner(runnable);
    }
}
