package app.core;

public interface TwsListener {
}
