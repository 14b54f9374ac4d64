package app.core;

public class ProgressCallback {
}
