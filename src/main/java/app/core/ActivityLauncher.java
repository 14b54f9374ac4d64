package app.core;

public class ActivityLauncher {
}
