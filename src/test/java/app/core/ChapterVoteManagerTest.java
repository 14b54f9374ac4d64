package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.free.FreeControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25: chapter-end votes, as the server reports them and as the reader casts them. */
@RunWith(RobolectricTestRunner.class)
public class ChapterVoteManagerTest {
    private static final String ANSWER = "{\"code\":\"0\",\"isShow\":1,\"expire\":600,"
            + "\"body\":{\"3\":{\"count\":41,\"vote\":0},\"4\":{\"count\":9,\"vote\":1,\"status\":0}}}";

    @After
    public void tearDown() {
        ReaderCleaner.clear();
        FreeControl.getInstance().saveCurrentMode(0);
    }

    /** The vote server's answer arrives as the HTTP channel hands it on (event 5). */
    private static ChapterVoteManager answered(String answer) {
        ChapterVoteManager manager = new ChapterVoteManager("1001");
        manager.httpListener.onHttpEvent(null, 5, answer);
        return manager;
    }

    @Test
    public void likeAtChapterEndCountsUpAndBack() {
        ChapterVoteManager manager = answered(ANSWER);
        ChapterVoteManager.VoteInfo info = manager.getVoteInfo(3, false);
        assertEquals(41, info.count);
        assertFalse(info.liked);
        manager.toggleLike(3);
        info = manager.getVoteInfo(3, false);
        assertEquals(42, info.count);
        assertTrue(info.liked);
        manager.toggleLike(3);
        assertEquals(41, manager.getVoteInfo(3, false).count);
        assertFalse(manager.getVoteInfo(3, false).liked);
        // a chapter whose votes are switched off shows none
        assertNull(manager.getVoteInfo(4, false));
        assertNull(manager.getChapterPatch(4, false));
        assertNotNull(manager.getChapterPatch(3, false));
    }

    @Test
    public void dislikeKeepsTheCountAndTheLike() {
        ChapterVoteManager manager = answered(ANSWER);
        manager.markVote(3, false);
        ChapterVoteManager.VoteInfo info = manager.getVoteInfo(3, false);
        assertEquals(41, info.count);
        assertTrue(info.disliked);
        assertFalse(info.liked);
        manager.markVote(3, true);
        info = manager.getVoteInfo(3, false);
        assertEquals(42, info.count);
        assertTrue(info.liked);
    }

    @Test
    public void refusedOrHiddenAnswersAndNoServer() throws Exception {
        // an error code stores nothing
        ChapterVoteManager manager = answered("{\"code\":\"1\",\"body\":{\"3\":{\"count\":5}}}");
        assertNull(manager.getVoteInfo(3, false));
        assertTrue(manager.enabled);
        // isShow 0 turns the votes off for the book
        manager = answered("{\"code\":\"0\",\"isShow\":0,\"body\":{\"3\":{\"count\":5}}}");
        assertFalse(manager.enabled);
        assertNull(manager.getVoteInfo(3, false));
        // nothing answers at the server's address: no votes, and liking changes nothing
        manager = new ChapterVoteManager("1002");
        manager.loadVoteInfo(3);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(manager.getVoteInfo(3, true));
        manager.toggleLike(3);
        assertNull(manager.getVoteInfo(3, false));
    }

    @Test
    public void freeModeHidesTheVotePage() {
        ChapterVoteManager manager = answered(ANSWER);
        FreeControl.getInstance().saveCurrentMode(FreeCallbacks.MODE_FREE);
        assertTrue(FreeControl.getInstance().isCurrentFreeMode());
        assertNull(manager.getChapterPatch(3, false));
        assertEquals(41, manager.getVoteInfo(3, false).count);
    }
}
