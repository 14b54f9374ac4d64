package app.core;

/**
 * The tables of the chapter votes: the votes counted per chapter, and the votes whose upload
 * failed and wait to be sent again.
 */
public class MagazineManager {

    private static volatile MagazineManager sInstance;

    public static MagazineManager getInstance() {
        if (sInstance == null) {
            synchronized (MagazineManager.class) {
                if (sInstance == null) {
                    sInstance = new MagazineManager();
                }
            }
        }
        return sInstance;
    }

    public String getSQLCreateVoteCount() {
        return "CREATE TABLE IF NOT EXISTS chapVote (id INTEGER PRIMARY KEY AUTOINCREMENT, bookId TEXT,"
                + " chapter INTEGER, voteCount INTEGER, status INTEGER, isDissed INTEGER)";
    }

    public String getSQLCreateFailVote() {
        return "CREATE TABLE IF NOT EXISTS failvote (id INTEGER PRIMARY KEY AUTOINCREMENT, bookId TEXT,"
                + " chapter INTEGER, status INTEGER, isDissed INTEGER)";
    }
}
