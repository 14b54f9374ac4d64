package app.core;

public interface AsyncJob<T> {
}
