package app.core;

public class AnimatedGifDrawable {
}
