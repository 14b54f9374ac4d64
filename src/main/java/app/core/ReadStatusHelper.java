package app.core;

public class ReadStatusHelper {
}
