package app.core;

public interface ActionProviderCallback {

    Object update(int value);
}
