package app.core;

public interface FreeCallbacks {
}
