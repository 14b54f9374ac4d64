package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chapter-end votes, as the server (stand-in) reports them and as the reader casts them. */
@RunWith(RobolectricTestRunner.class)
public class ChapterVoteManagerTest {
    private AppServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
        ReaderCleaner.clear();
        FreeControl.getInstance().saveCurrentMode(0);
    }

    /** The votes of the chapter the reader reaches, loaded from the server. */
    private ChapterVoteManager loaded(int chapter) throws Exception {
        mServer = StandIns.appServer();
        ChapterVoteManager manager = new ChapterVoteManager("1001");
        manager.loadVoteInfo(chapter);
        for (int i = 0; i < 100 && manager.getVoteInfo(chapter, false) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return manager;
    }

    @Test
    public void likeAtChapterEndCountsUpAndBack() throws Exception {
        ChapterVoteManager manager = loaded(3);
        ChapterVoteManager.VoteInfo info = manager.getVoteInfo(3, false);
        assertEquals(0, info.count);
        assertFalse(info.liked);
        assertNotNull(manager.getChapterPatch(3, false));
        manager.toggleLike(3);
        info = manager.getVoteInfo(3, false);
        assertEquals(1, info.count);
        assertTrue(info.liked);
        manager.toggleLike(3);
        assertEquals(0, manager.getVoteInfo(3, false).count);
        assertFalse(manager.getVoteInfo(3, false).liked);
    }

    @Test
    public void dislikeKeepsTheCountAndTheLike() throws Exception {
        ChapterVoteManager manager = loaded(3);
        manager.markVote(3, false);
        ChapterVoteManager.VoteInfo info = manager.getVoteInfo(3, false);
        assertEquals(0, info.count);
        assertTrue(info.disliked);
        assertFalse(info.liked);
        manager.markVote(3, true);
        info = manager.getVoteInfo(3, false);
        assertEquals(1, info.count);
        assertTrue(info.liked);
    }

    @Test
    public void noServerNoVotes() throws Exception {
        // nothing answers at the server's address: no votes, and liking changes nothing
        ChapterVoteManager manager = new ChapterVoteManager("1002");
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
    public void freeModeHidesTheVotePage() throws Exception {
        ChapterVoteManager manager = loaded(3);
        FreeControl.getInstance().saveCurrentMode(FreeCallbacks.MODE_FREE);
        assertTrue(FreeControl.getInstance().isCurrentFreeMode());
        assertNull(manager.getChapterPatch(3, false));
        assertEquals(0, manager.getVoteInfo(3, false).count);
    }
}
