package app.core;

public interface TtsListener {
}
