package app.core;

public class BgAnimationListener {
}
