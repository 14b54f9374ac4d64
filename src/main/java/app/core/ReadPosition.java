package app.core;

public class ReadPosition {
}
