package app.core;

public class OutgoingFrames {

    public static class AuthorizeFrame {
    }

    public static class DeleteAckFrame {
    }
}
