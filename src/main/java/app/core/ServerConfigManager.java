package app.core;

public class ServerConfigManager {
}
