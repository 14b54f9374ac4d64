package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReaderFree.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Deep links and push routes, and the launcher shortcut intents: the bookshelf routes the
 * intent it was started with (onPostCreate → DeepLinkRouter.handleIntent), as Welcome hands it on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    /** Starts the bookshelf with the intent and returns the next activity it started, if any. */
    private Intent route(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        intent.setClass(app, ActivityBookShelf.class);
        // APP.setCurrActivity keeps only the top activity of the task; Robolectric keeps no tasks
        RunningTasks.onTop(intent.getComponent());
        Robolectric.buildActivity(ActivityBookShelf.class, intent).setup();
        // the shelf routes its intent 500 ms after onPostCreate
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getClassName().equals(ActivityBookShelf.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void pushWithUrlOpensTheBrowser() {
        Intent intent = new Intent().setData(Uri.parse("three://push/getui"))
                .putExtra("action", "1").putExtra("pushId", "p1")
                .putExtra("data", "{\"url\":\"https://example.org/a\"}");
        Intent next = route(intent);
        assertNotNull(next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString(), next.getDataString().startsWith("https://example.org/a"));
        assertEquals("client_push_umeng", next.getData().getQueryParameter("pk"));
    }

    @Test
    public void ownSchemeOpensThePageInTheApp() {
        String page = URL.URL_BASE_PHP_WEB_ROOT + "/p";
        Intent next = route(new Intent(Intent.ACTION_VIEW, Uri.parse("ireader://open?url=" + Uri.encode(page))));
        assertNotNull(next);
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith(page));
    }

    @Test
    public void ownSchemeOpensNoPageOfAnotherHost() {
        assertNull(route(new Intent(Intent.ACTION_VIEW, Uri.parse("ireader://open?url=https%3A%2F%2Fexample.org%2Fp"))));
    }

    @Test
    public void splashWelcomeActionOpensTheBookListChannel() {
        Intent next = route(new Intent().setData(Uri.parse("splash://welcome")).putExtra("action", "104"));
        assertNotNull(next);
        assertEquals("com.torbedor.iReader.online.ui.booklist.ActivityBookListChannel", next.getComponent().getClassName());
    }

    @Test
    public void fileLinksOutsideTheBooksAreRefused() {
        assertNull(route(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/books/../secret.txt"))));
    }

    @Test
    public void readShortcutWithAnUnknownTypeSaysNoBook() {
        Intent intent = new Intent("com.dradaria.ireader.shortcut.read").putExtra("BookPathKey", "BookPath#9#1");
        assertNull(route(intent));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.continue_read_nobook),
                ShadowToast.getTextOfLatestToast());
    }
}
