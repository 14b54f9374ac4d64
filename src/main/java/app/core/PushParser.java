package app.core;

public class PushParser {
}
