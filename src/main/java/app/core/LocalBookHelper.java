package app.core;

public class LocalBookHelper {
}
