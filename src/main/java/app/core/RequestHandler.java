package app.core;

/**
 * Answers the requests of the local transfer server that it accepts.
 */
public interface RequestHandler {

    boolean accepts(String request);

    void handle(String requestURI, ClientSession response) throws Exception;
}
