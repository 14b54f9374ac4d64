package app.core;

public class NocketMessage {
}
