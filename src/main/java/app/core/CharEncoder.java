package app.core;

/** Encodes the message from the context's position in one mode. */
public interface CharEncoder {
    int getEncodingMode();

    void encode(EncoderContext context);
}
