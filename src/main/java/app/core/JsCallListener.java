package app.core;

public interface JsCallListener {
}
