package app.core;

public class ExposureTracker {
}
