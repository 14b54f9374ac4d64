package app.core;

public class ScrollEngine {
    public interface ScrollCallback {
    }
}
