package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.MediaButtonReceiver;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.activity.ActivityContainer;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

/**
 * Audio books. The player screen is a plugin that is not shipped, so opening an album from the
 * shelf takes the not-installed path; the player core (PlayManager) and the headset buttons run
 * here on a downloaded chapter, with Robolectric's media player standing in for the decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // an album id of our own: the database and the work folder are shared with other runs
    private final int albumId = 980000000 + (int) (System.nanoTime() % 1000000);

    @Before
    public void setUp() {
        // the player is a process-wide singleton; its receivers belong to the application it was made in
        try {
            app.unregisterReceiver(PlayManager.getInstance().mediaButtonReceiver);
        } catch (IllegalArgumentException madeInAnEarlierTest) {
        }
        PlayManager.instance = new PlayManager();
        AppStateUtil.setAudioReadType(AppStateUtil.AUDIO_READ_NONE);
        PluginRely.lastClickTime = 0;
    }

    @After
    public void tearDown() {
        PlayManager.getInstance().stop();
        DBAdapter.getInstance().deleteBook("online_" + albumId);
        FILE.deleteDirectory(new File(BookFormatManager.getInstance().getFormat(26).getBookDir(String.valueOf(albumId))));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void albumOnTheShelfOpensThePlayerPluginWhichIsNotInstalled() throws Exception {
        HashMap<String, String> album = new HashMap<>();
        album.put("type", "26");
        album.put("id", String.valueOf(albumId));
        album.put("name", "guide album");
        assertTrue(PluginRely.add2Bookshelf(album));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, new Intent(app, ActivityBookShelf.class)).setup().get();
        idle();
        shelf.mainTabFragment.getView().findViewWithTag(3).performClick();
        idle();
        ViewGridBookShelf grid = ((BookShelfFragment) shelf.mainTabFragment.getCurrentFragment()).gridShelf;
        int position = -1;
        View cell = null;
        for (int i = 0; i < grid.getAdapter().getCount() && position < 0; i++) {
            cell = grid.getAdapter().getView(i, null, grid);
            if (cell instanceof BookImageView && ((BookImageView) cell).getHolderAt(0) != null
                    && ((BookImageView) cell).getHolderAt(0).mBookId == albumId) {
                position = i;
            }
        }
        assertTrue("album on the shelf", position >= 0);
        grid.performItemClick(cell, position, position);
        idle();
        ShadowActivity.IntentForResult player = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(24, player.requestCode);
        assertEquals(ActivityContainer.class.getName(), player.intent.getComponent().getClassName());
        assertEquals("plugin://pluginwebdiff_bookstore/ClubPlayerFragment", player.intent.getStringExtra("url"));
        assertEquals(26, player.intent.getIntExtra("reqType", 0));
        assertEquals(albumId, player.intent.getIntExtra("albumId", 0));
        // the plugin is not installed: the page has nothing to show and closes
        assertTrue(Robolectric.buildActivity(ActivityContainer.class, player.intent).setup().get().isFinishing());
    }

    @Test
    public void albumProgressKeptInTheBookRowIsResumed() throws Exception {
        HashMap<String, String> album = new HashMap<>();
        album.put("type", "26");
        album.put("id", String.valueOf(albumId));
        album.put("name", "guide album");
        assertTrue(PluginRely.add2Bookshelf(album));
        BookItem item = DBAdapter.getInstance().queryBookID(albumId);
        item.mReadPosition = "7_3000_60000";
        DBAdapter.getInstance().updateBook(item);

        // chapter 7, 3 s in, read from the row; no last-chapter file was ever written
        ChapterBean last = PlayManager.getInstance().loadLastChapter(albumId);
        assertEquals(7, last.mChapterId);
        assertEquals(3000, last.mPosition);
    }

    private static Intent headsetButton(int action) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), MediaButtonReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
    }

    @Test
    public void downloadedChapterPlaysAndHeadsetButtonsPauseIt() throws Exception {
        // a bought chapter, downloaded with its play token
        String chapter = BookFormatManager.getInstance().getFormat(26).getChapterPath(albumId, 7);
        FILE.createDir(new File(chapter).getParent() + File.separator);
        FILE.writeFile(new byte[] {0, 0, 0, 0}, chapter);
        AlbumAssetBean asset = new AlbumAssetBean();
        asset.mAlbumId = albumId;
        asset.mAudioId = 7;
        asset.mToken = "token-7";
        BookFormatManager.getInstance().getAssetStore(26).insert(asset);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapter), new ShadowMediaPlayer.MediaInfo(60000, 0));

        // the player plugin's call: play the chapter through the voice service
        PluginRely.play(albumId, 7, false, 0f, 26, false);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(VoiceService.ACTION_PLAY, play.getAction());
        Robolectric.buildService(VoiceService.class, play).create().startCommand(0, 1);
        idle();
        PlayManager player = PlayManager.getInstance();
        assertEquals(3, player.getPlayState());
        assertEquals(7, player.getCurPlayTasker().mChapterId);

        // a headset press pauses, the next resumes; the key-down half does nothing
        app.sendBroadcast(headsetButton(KeyEvent.ACTION_DOWN));
        idle();
        assertEquals(3, player.getPlayState());
        app.sendBroadcast(headsetButton(KeyEvent.ACTION_UP));
        idle();
        assertEquals(4, player.getPlayState());
        app.sendBroadcast(headsetButton(KeyEvent.ACTION_UP));
        idle();
        assertEquals(3, player.getPlayState());

        // pulling the headset out pauses, and a second time does not resume
        APP.registerBroadcastReceiversIfAboveAndroidN(app);
        idle();
        try {
            app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            idle();
            assertEquals(4, player.getPlayState());
            app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            idle();
            assertEquals(4, player.getPlayState());
        } finally {
            APP.unregisterBroadcastReceiversIfAboveAndroidN(app);
        }
    }
}
