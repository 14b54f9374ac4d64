package app.core;

public class ReadTaskHelper {
}
