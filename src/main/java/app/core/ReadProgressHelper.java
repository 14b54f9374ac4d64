package app.core;

public class ReadProgressHelper {
}
