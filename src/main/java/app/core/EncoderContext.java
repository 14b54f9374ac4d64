package app.core;

public class EncoderContext {
}
