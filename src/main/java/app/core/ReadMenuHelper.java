package app.core;

public class ReadMenuHelper {
}
