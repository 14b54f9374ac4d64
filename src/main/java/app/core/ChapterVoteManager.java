/*
 * Keeps per-chapter like and dislike data for one book. It reads cached ChapterVoteBean records
 * through BookStatsHelper, turns them into a reader patch item or a VoteInfo, and refreshes them
 * from the server when they are stale or missing. Requests go through one HttpChannel whose
 * listener parses the JSON reply, updates the enabled flag, stores the data via ReaderCleaner and
 * notifies the VoteInfoListener. Local votes update the cached bean first and then record the vote
 * status through ReaderCleaner.
 */
package app.core;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

/**
 * 阅读界面的章节点赞
 */
public class ChapterVoteManager {
    public static final int PAGE_SIZE_UNUSED = 0;
    public static final int PAGE_SIZE = 20;

    /**
     * This is an inner, non-static class, so each instance needs an enclosing manager. getVoteStr
     * and formatCount both delegate to formatVoteCount.
     */
    public class VoteInfo {

        public int count;//点赞数
        public boolean liked;//是否已点赞
        public boolean disliked; //是否已踩

        public VoteInfo() {
        }

        public String getVoteStr() {
            return formatVoteCount(count);
        }

        public String formatCount(int count) {
            return formatVoteCount(count);
        }

        public VoteInfo(int count, boolean liked, boolean disliked) {
            this.count = count;
            this.liked = liked;
            this.disliked = disliked;
        }

    }

    public String bookId;
    public int chapterIndex = 0;
    public HttpChannel httpChannel;
    public boolean enabled = true;
    /**
     * Only instance ID 5 is handled. A null body, a code other than "0", or any parse or storage
     * exception leaves state untouched. When isShow is missing or 0, enabled becomes false, which
     * stops further requests and makes both getters return null.
     */
    public HttpEventListener httpListener = new HttpEventListener() {
        @Override
        public void onHttpEvent(HttpEvent event, int instanceID, Object obj) {
            if (instanceID == 5) {
                if (obj == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) obj);
                    final String code = json.optString("code", "");
                    if (!"0".equals(code)) {
                        return;
                    }
                    ChapterVoteManager.this.enabled = json.optInt("isShow", 0) != 0;
                    ReaderCleaner.saveVoteInfo(json, bookId);
                    ReaderCleaner.clearExpiredCache();
                    if (infoListener != null) {
                        infoListener.onVoteInfoLoaded();
                    }
                } catch (Exception ex) {

                }
            }
        }
    };

    public VoteInfoListener infoListener;

    public ChapterVoteManager(String bookId) {
        this.bookId = bookId;
    }

    /**
     * A count of zero or less shows a fixed text, and below 10000 the plain number is shown. Below
     * 9990000 the count is shown as whole ten-thousands plus "W+": 25000 gives "2W+" and 9989999
     * gives "998W+". Anything larger is capped at "999W+".
     */
    public static String formatVoteCount(int count) {
        return count <= 0 ? "爽爆了" : count < 10000 ? count + "" : (count < 9990000 ? count / 10000 + "W+" : "999W+");
    }

    /**
     * limit is added only for a positive page size, while offset is always added. The common
     * parameters are computed from the URL built so far and appended last.
     */
    private String buildVoteCountUrl(String chapIndex, int pageSize, int pageIndex) {
        StringBuilder builder = new StringBuilder();
        builder.append(URL.URL_GET_CHAP_VOTE_COUNT);
        builder.append("&bid=").append(this.bookId);
        builder.append("&chapter=").append(chapIndex);
        if (pageSize > 0) {
            builder.append("&limit=").append(String.valueOf(pageSize));
        }
        builder.append("&offset=").append(String.valueOf(pageIndex));
        builder.append(URL.getAppendURLParams(builder.toString(), true));
        return builder.toString();
    }

    /**
     * Encodes one chapter's vote as a small JSON object: chapter 12 with true gives {"12":"1"},
     * and false gives "-1". Unlike submitVoteLocal, this goes through createVoteStatus.
     */
    private void submitVoteStatus(int chapter, boolean status) {
        ReaderCleaner.createVoteStatus(bookId, "{\"" + chapter + "\":\"" + (status ? 1 : -1) + "\"}", 1);
    }

    private void submitVoteLocal(int chapter, boolean status) {
        ReaderCleaner.updateVoteStatus(bookId, "{\"" + chapter + "\":\"" + (status ? 1 : -1) + "\"}", 1);
    }

    /**
     * A fetch happens only when the chapter actually changes and no cached vote exists. The offset
     * starts two chapters back, so chapter 10 requests from offset 8 and chapters 0 to 2 request
     * from 0. Because chapterIndex starts at 0, calling setChapter(0) on a new manager does
     * nothing.
     */
    public void setChapter(int index) {
        if (this.chapterIndex != index) {
            this.chapterIndex = index;
            final boolean existCache = BookStatsHelper.hasCache(bookId, index);
            if (!existCache) {
                requestVoteInfo(index, Math.max(0, index - 2));
            }
        }
    }

    public JNIChapterPatchItem getChapterPatch(int chapterIndex, boolean remote) {
        // Unlike getVoteInfo, the patch is also suppressed in free mode.
        if (!this.enabled || FreeControl.getInstance().isCurrentFreeMode()) {
            return null;
        }
        try {
            final ChapterVoteBean bean = BookStatsHelper.getVote(bookId, String.valueOf(chapterIndex));
            if (bean == null) {
                return null;
            }
            if (bean.status == 0) {
                return null;
            }
            String voteCount = formatVoteCount(bean.count);
            boolean likeMe = bean.liked;

            // Stale data is still returned, and staleness triggers a refresh only when remote is
            // true. Example: an updateTime 90 s ago with expireSeconds 60 gives 90 > 60, so a
            // request with offset 0 is issued.
            long expire = System.currentTimeMillis() - bean.updateTime;
            if (expire / 1000L > bean.expireSeconds) {
                if (remote) {
                    requestVoteInfo(chapterIndex, 0);
                }
            }
            return ReaderCleaner.createPatchItem(voteCount,likeMe);
        } catch (Throwable e) {
            LOG.e(e);
            return null;
        }
    }

    public VoteInfo getVoteInfo(int chapterIndex, boolean remote) {
        if (!this.enabled) {
            return null;
        }
        try {
            final ChapterVoteBean bean = BookStatsHelper.getVote(bookId, String.valueOf(chapterIndex));
            if (bean == null) {
                return null;
            }
            if (bean.status == 0) {
                return null;
            }
            long expire = System.currentTimeMillis() - bean.updateTime;
            if (expire / 1000L > bean.expireSeconds) {
                if (remote) {
                    requestVoteInfo(chapterIndex, 0);
                }
            }
            return new VoteInfo(bean.count, bean.liked, bean.disliked);
        } catch (Throwable e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * 提前缓存章节点赞数据
     */
    public void loadVoteInfo(int chapterIndex) {
        // The chapter is clamped to at least 1 and the offset to at least 0, so chapter 0 requests
        // chapter 1 from offset 0.
        requestVoteInfo(Math.max(1, chapterIndex), Math.max(0, chapterIndex - 2));
    }

    public void requestVoteInfo(int chapterIndex, int pageIdx) {
        if (!this.enabled || TextUtils.isEmpty(bookId)) return;
        // Any previous channel is cancelled before a new one is created, so httpChannel always
        // refers to the latest request.
        if (httpChannel != null) {
            httpChannel.cancel();
        }
        httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(this.httpListener);
        StringBuilder builder = new StringBuilder();
        builder.append(ChapterVoteManager.this.buildVoteCountUrl(String.valueOf(chapterIndex), PAGE_SIZE, pageIdx));
        httpChannel.getUrl(builder.toString());
    }

    public void toggleLike(int chapter) {
        final ChapterVoteBean bean = BookStatsHelper.getVote(bookId, String.valueOf(chapter));
        if (bean == null) {
            return;
        }
        // Flips the stored like state: a like adds 1 and an unlike subtracts 1, with the count
        // clamped at 0. The bean is saved after prepare(), then the local status is updated and a
        // chaLike event is sent with tg 1 or 0.
        boolean like = !bean.liked;
        if (like) {
            // 点赞加 1
            bean.count += 1;
            bean.liked = true;
        } else {
            // 取消点赞减 1
            bean.count -= 1;
            bean.liked = false;
        }
        if (bean.count < 0) {
            bean.count = 0;
        }
        BookStatsHelper.prepare();
        BookStatsHelper.save(bean);
        submitVoteLocal(chapter, like);
        ArrayMap<String, String> argMap = new ArrayMap<>();
        argMap.put("tg", (like ? "1" : "0"));
        argMap.put("bid", bookId);
        argMap.put("cid", String.valueOf(chapter));
        BEvent.event("chaLike", argMap);
    }

    public void markVote(int chapter, boolean like) {
        final ChapterVoteBean bean = BookStatsHelper.getVote(bookId, String.valueOf(chapter));
        if (bean == null) {
            return;
        }
        // A like adds 1 and sets liked, while a dislike only sets disliked and leaves the count
        // unchanged. Both paths send vote value 1, but likes go through updateVoteStatus and
        // dislikes through createVoteStatus.
        if (like) {
            bean.count += 1;
            bean.liked = true;
        } else {
            bean.disliked = true;
        }
        if (bean.count < 0) {
            bean.count = 0;
        }
        BookStatsHelper.prepare();
        BookStatsHelper.save(bean);
        if (like) {
            submitVoteLocal(chapter, true);
        } else {
            submitVoteStatus(chapter, true);
        }
    }

    public void setOnLoadVoteInfoSuccessListener(VoteInfoListener listener) {
        this.infoListener = listener;
    }

    public interface VoteInfoListener {

        void onVoteInfoLoaded();

    }

}
