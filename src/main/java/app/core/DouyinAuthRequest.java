package app.core;

/**
 * A Douyin login request.
 */
public class DouyinAuthRequest {
    public static class Builder {
        public String scope;
        public String state;
        /** The page of this app the Douyin app answers to. */
        public String entryActivity;
    }
}
