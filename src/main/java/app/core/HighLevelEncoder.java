package app.core;

public class HighLevelEncoder {
}
