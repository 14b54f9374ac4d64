package app.core;

public interface TwsPlayListener {
}
