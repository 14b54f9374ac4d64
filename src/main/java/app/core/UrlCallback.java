package app.core;

public interface UrlCallback {
}
