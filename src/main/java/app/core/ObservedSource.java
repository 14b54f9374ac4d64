package app.core;

public class ObservedSource {
}
