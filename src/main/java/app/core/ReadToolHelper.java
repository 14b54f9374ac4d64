package app.core;

public class ReadToolHelper {
}
