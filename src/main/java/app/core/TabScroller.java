package app.core;

/**
 * How a tab strip scrolls to its selected tab; Default keeps the strip's own scrolling.
 */
public abstract class TabScroller {

    public static class Default extends TabScroller {
    }
}
