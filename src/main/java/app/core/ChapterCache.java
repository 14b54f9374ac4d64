package app.core;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The ideas of the book being read. It keeps the other readers' ideas loaded per chapter (as the
 * idea service returns them) and the user's own ideas that still have to be sent to it. Without
 * an idea service answering, the chapters hold the user's own ideas only.
 */
public class ChapterCache {
    /** Told when the ideas of some chapters changed. */
    public interface ConfigChangeListener {
        void onConfigChanged(boolean changed, ArrayList<Integer> chapterIds);
    }

    /** Told when a page of ideas was loaded: the items, the page size, the total and whether it was the last. */
    public interface LoadCallback {
        void onLoadResult(boolean success, ArrayList<IdeaItem> items, int pageSize, int total, boolean end);
    }

    private final BookItem mBook;
    /** Ideas of other readers, per chapter: [chapter] -> ideas; a group is a paragraph. */
    private final java.util.Map<Integer, List<IdeaItem>> mChapterIdeas = new java.util.HashMap<>();
    private final java.util.Map<Integer, Set<Integer>> mGroups = new java.util.HashMap<>();
    /** Own ideas (by unique key) waiting to be sent, and those to be made public. */
    private final Set<String> mPendingSync = new LinkedHashSet<>();
    private final Set<String> mPendingPublish = new LinkedHashSet<>();

    public ChapterCache(BookItem book) {
        mBook = book;
    }

    private List<IdeaItem> ideas(int chapter) {
        List<IdeaItem> list = mChapterIdeas.get(chapter);
        return list == null ? new ArrayList<IdeaItem>() : list;
    }

    /** Makes the ideas of a chapter available and tells the listener which chapters changed. */
    public void loadChapter(int chapter, ConfigChangeListener listener) {
        boolean loaded = mChapterIdeas.containsKey(chapter);
        if (!loaded) {
            mChapterIdeas.put(chapter, new ArrayList<IdeaItem>());
        }
        if (listener != null) {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(chapter);
            listener.onConfigChanged(!loaded, ids);
        }
    }

    public void loadChapterIdeas(int chapter, ConfigChangeListener listener) {
        loadChapter(chapter, listener);
    }

    /** Drops what was loaded, so the chapters are loaded again. */
    public void refresh() {
        mChapterIdeas.clear();
        mGroups.clear();
    }

    public void close(int chapter) {
        mChapterIdeas.remove(chapter);
        mGroups.remove(chapter);
    }

    public String getChapterTitle(int chapter, Object paragraph) {
        return "";
    }

    public boolean checkGroup(int chapter, int groupId) {
        Set<Integer> groups = mGroups.get(chapter);
        return groups != null && groups.contains(groupId);
    }

    public int getParagraphIdeaCount(int chapter, double groupId, BookHighLight highLight) {
        return getParagraphIdeas(chapter, groupId, highLight).size();
    }

    public ArrayList<IdeaItem> getParagraphIdeas(int chapter, double groupId, BookHighLight highLight) {
        ArrayList<IdeaItem> result = new ArrayList<>();
        for (IdeaItem idea : ideas(chapter)) {
            if (idea.getGroupId() == (long) groupId) {
                result.add(idea);
            }
        }
        return result;
    }

    public int getPageIdeaCount(int chapter, float start, float end) {
        return getPageIdeas(chapter, start, end).size();
    }

    /** Ideas of the chapter; the service gives them for the whole chapter. */
    public ArrayList<IdeaItem> getPageIdeas(int chapter, float start, float end) {
        return new ArrayList<>(ideas(chapter));
    }

    public int countIdeas(int chapter, float start, float end) {
        return getPageIdeaCount(chapter, start, end);
    }

    /** Loads a page (index, size) of the ideas written on a highlight's paragraph. */
    public void loadHighlightIdeas(int chapter, double groupId, BookHighLight highLight, int page, int pageSize,
                                   String type, LoadCallback callback) {
        deliver(getParagraphIdeas(chapter, groupId, highLight), page, pageSize, callback);
    }

    public void loadPageIdeas(int chapter, float start, float end, int page, int pageSize, String type, LoadCallback callback) {
        deliver(getPageIdeas(chapter, start, end), page, pageSize, callback);
    }

    private static void deliver(ArrayList<IdeaItem> all, int page, int pageSize, LoadCallback callback) {
        if (callback == null) {
            return;
        }
        int from = Math.max(0, (page - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        ArrayList<IdeaItem> items = from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<IdeaItem>();
        callback.onLoadResult(true, items, pageSize, all.size(), to >= all.size());
    }

    public void addIdea(BookHighLight highLight) {
        mPendingSync.add(highLight.unique);
    }

    public void updateHighlight(BookHighLight highLight) {
        mPendingSync.add(highLight.unique);
    }

    public void updateHighLight(BookHighLight highLight) {
        updateHighlight(highLight);
    }

    public void deleteIdea(BookHighLight highLight) {
        mPendingSync.remove(highLight.unique);
        mPendingPublish.remove(highLight.unique);
    }

    /** The user's ideas were deleted: nothing of them is to be sent any more. */
    public void removeIdeas(ArrayList<LocalIdeaBean> ideas) {
        if (ideas == null) {
            return;
        }
        for (LocalIdeaBean idea : ideas) {
            mPendingSync.remove(idea.unique);
            mPendingPublish.remove(idea.unique);
        }
    }

    /** Queues the idea to be sent; isPrivate keeps it to the user. */
    public void syncIdea(LocalIdeaBean idea, boolean isPrivate) {
        syncIdea(idea, isPrivate, null);
    }

    public void syncIdea(LocalIdeaBean idea, boolean isPrivate, Runnable done) {
        mPendingSync.add(idea.unique);
        if (isPrivate) {
            mPendingPublish.remove(idea.unique);
        }
        if (done != null) {
            done.run();
        }
    }

    /** The remark of an idea was edited. */
    public void syncIdeaRemark(LocalIdeaBean idea, boolean isPrivate) {
        syncIdea(idea, isPrivate, null);
    }

    /** The idea list was closed; the paragraph groups loaded for it are dropped when asked. */
    public void onIdeaWindowClosed(boolean dropGroups) {
        if (dropGroups) {
            mGroups.clear();
        }
    }

    public void uploadIdea(LocalIdeaBean idea, boolean isPrivate, Runnable done) {
        syncIdea(idea, isPrivate, done);
    }

    public void saveIdea(PercentIdeaBean idea, boolean isPrivate, Runnable done) {
        syncIdea(idea, isPrivate, done);
    }

    public void publishIdea(LocalIdeaBean idea, boolean isPrivate) {
        if (!isPrivate) {
            mPendingPublish.add(idea.unique);
        }
        mPendingSync.add(idea.unique);
    }

    /** A percent idea was edited: 1 sends it as public, 2 as kept to the user. */
    public void syncPercentIdea(PercentIdeaBean idea, int action) {
        if (action == 2) {
            syncIdea(idea, true, null);
        } else {
            publishIdea(idea, false);
        }
    }

    public void onIdeaAdded(PercentIdeaBean idea) {
        mPendingSync.add(idea.unique);
    }

    public void updateNoteType(PercentIdeaBean idea, int noteType) {
        idea.noteType = noteType;
        IdeaDao.getInstance().insert(idea);
        mPendingSync.add(idea.unique);
    }
}
