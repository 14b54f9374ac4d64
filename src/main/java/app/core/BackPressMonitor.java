package app.core;

public class BackPressMonitor {
}
