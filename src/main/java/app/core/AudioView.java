package app.core;

public class AudioView {
}
