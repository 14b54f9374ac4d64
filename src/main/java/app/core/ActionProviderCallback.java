package app.core;

public class ActionProviderCallback {
}
