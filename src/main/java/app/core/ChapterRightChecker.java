package app.core;

import com.torbedor.iReader.voice.entity.Relation;

import java.util.HashMap;
import java.util.Map;

/**
 * The tie between a book and its audio edition: loaded per book, and whether a chapter can be
 * listened to in it.
 */
public class ChapterRightChecker {
    public interface RelationCallback {
        void onRelation(Relation relation);
    }

    public interface OnRelationListener {
        void onRelation(Relation relation);
    }

    private static ChapterRightChecker sInstance;
    private final Map<Integer, Relation> mRelations = new HashMap<>();

    public static synchronized ChapterRightChecker getInstance() {
        if (sInstance == null) {
            sInstance = new ChapterRightChecker();
        }
        return sInstance;
    }

    /** Hands the book's relation (null when none is known) to the listener. */
    public void loadRelation(int bookId, int type, int mode, OnRelationListener listener) {
        Relation relation;
        synchronized (this) {
            relation = mRelations.get(bookId);
        }
        if (listener != null) {
            listener.onRelation(relation);
        }
    }

    /** A chapter can be listened to when the book has an audio edition. */
    public boolean checkChapterRight(Relation relation, int type, int chapterIndex) {
        return relation != null && chapterIndex > 0;
    }
}
