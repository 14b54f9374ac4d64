package app.core;

public class RemoteServiceBinder {
}
