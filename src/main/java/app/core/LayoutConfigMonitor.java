package app.core;

public class LayoutConfigMonitor {
}
