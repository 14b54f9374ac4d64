package app.core;

public class Compressor {
}
