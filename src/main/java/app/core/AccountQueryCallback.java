package app.core;

public interface AccountQueryCallback {
}
