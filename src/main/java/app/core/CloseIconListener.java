package app.core;

public interface CloseIconListener {
}
