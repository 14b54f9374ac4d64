package app.core;

public class ReadPageManager {
}
