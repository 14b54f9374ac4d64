package app.core;

public class AdViewImpl {
}
