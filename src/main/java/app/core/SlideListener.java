package app.core;

public class SlideListener {
}
