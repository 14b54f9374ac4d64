package app.core;

public class GifDecodeOptions {
}
