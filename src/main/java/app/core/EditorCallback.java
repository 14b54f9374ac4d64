package app.core;

public interface EditorCallback {
}
