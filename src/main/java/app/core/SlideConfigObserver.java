package app.core;

public class SlideConfigObserver {
}
