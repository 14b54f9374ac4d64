package app.core;

public class ReadEventManager {
    public interface Listener {
    }
}
