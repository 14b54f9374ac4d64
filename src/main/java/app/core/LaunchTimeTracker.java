package app.core;

public class LaunchTimeTracker {
}
