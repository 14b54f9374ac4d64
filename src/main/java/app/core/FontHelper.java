package app.core;

public class FontHelper {
}
