package app.core;

public class ReadPositionInfo {
}
