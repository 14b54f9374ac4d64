package app.core;

public class NetworkHandler {
}
