package app.core;

/** A response being received: whether it is read as a stream, its request and stream writer. */
public class StreamSession {

    private final boolean streamMode;
    private final Object request;
    private StreamWriter writer;

    public StreamSession(Object request, boolean streamMode) {
        this.request = request;
        this.streamMode = streamMode;
    }

    public static boolean isStreamMode(StreamSession session) {
        return session.streamMode;
    }

    public static Object getRequest(StreamSession session) {
        return session.request;
    }

    public static StreamWriter getWriter(StreamSession session) {
        return session.writer;
    }

    public static void setWriter(StreamSession session, StreamWriter writer) {
        session.writer = writer;
    }
}
