package app.core;

public class IncomingFrames {

    public static class ErrorFrame {
    }

    public static class MetaFrame {
    }

    public static class MessageFrame {
    }
}
