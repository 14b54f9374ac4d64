package app.core;

public class DragAnimationListener {
}
