package app.core;

public class ReadPanel {
}
