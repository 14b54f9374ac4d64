package app.core;

public class AudioReadTimeoutListener {
}
