package app.core;

public interface CharEncoder {
}
