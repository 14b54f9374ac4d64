package app.core;

public interface MediaStream {
}
