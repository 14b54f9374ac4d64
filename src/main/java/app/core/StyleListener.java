package app.core;

public interface StyleListener {
}
