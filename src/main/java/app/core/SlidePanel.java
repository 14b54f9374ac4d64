package app.core;

public class SlidePanel {
}
