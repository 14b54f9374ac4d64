package app.core;

public class SlideGroup {
}
