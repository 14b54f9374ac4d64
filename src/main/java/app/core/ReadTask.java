package app.core;

public class ReadTask {
}
