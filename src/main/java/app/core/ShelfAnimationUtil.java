package app.core;

public class ShelfAnimationUtil {
}
