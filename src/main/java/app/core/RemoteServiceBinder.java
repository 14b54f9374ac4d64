package app.core;

/** Whether the network service is being bound; BindTimeoutTask clears it when binding hangs. */
public class RemoteServiceBinder {
    public static volatile boolean isBinding;
}
