package app.core;

public class GraphKeywordConfig {
    private static GraphKeywordConfig sInstance;

    public static synchronized GraphKeywordConfig getInstance() {
        if (sInstance == null) {
            sInstance = new GraphKeywordConfig();
        }
        return sInstance;
    }
}
