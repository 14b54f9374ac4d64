package app.core;

public class NoteBubbleWindow {
}
