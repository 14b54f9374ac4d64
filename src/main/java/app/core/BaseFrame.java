package app.core;

public interface BaseFrame {
}
