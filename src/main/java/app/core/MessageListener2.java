package app.core;

public interface MessageListener2 {
}
