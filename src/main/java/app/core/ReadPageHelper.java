package app.core;

public class ReadPageHelper {
}
