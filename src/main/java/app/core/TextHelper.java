package app.core;

public class TextHelper {
}
