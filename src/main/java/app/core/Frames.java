package app.core;

public class Frames {

    public static class AckFrame {
    }

    public static class DataFrame {
    }

    public static class ErrorFrame {
    }

    public static class MessageFrame {
    }

    public static class MetaFrame {
    }

    public static class PingFrame {
    }

    public static class ResetFrame {
    }
}
