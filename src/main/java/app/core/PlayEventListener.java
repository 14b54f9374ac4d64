package app.core;

public class PlayEventListener {
}
