package app.core;

public class JSCallbackManager {
    private static JSCallbackManager sInstance;

    public static synchronized JSCallbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new JSCallbackManager();
        }
        return sInstance;
    }
}
