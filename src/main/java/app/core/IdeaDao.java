package app.core;

public class IdeaDao {
    private static IdeaDao sInstance;

    public static synchronized IdeaDao getInstance() {
        if (sInstance == null) {
            sInstance = new IdeaDao();
        }
        return sInstance;
    }
}
