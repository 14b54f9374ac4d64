package app.core;

public class LaunchInitializer {
}
