package app.core;

public interface CartoonReadCallback {
}
