package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Launcher shortcuts: "continue reading" is published to the launcher as books are opened. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {

    /** The launcher's shortcut provider (a system app, not here): keeps the shortcut ids it was given. */
    public static class Launcher extends ContentProvider {
        final List<Bundle> calls = new ArrayList<>();
        final ArrayList<String> ids = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            calls.add(extras);
            String action = extras.getString("forcetouch_action");
            if ("add".equals(action)) {
                ids.add(extras.getString("forcetouch_id"));
            } else if ("query".equals(action)) {
                Bundle reply = new Bundle();
                reply.putStringArrayList("shortcut_ids", new ArrayList<>(ids));
                return reply;
            }
            return null;
        }

        List<String> actions() {
            List<String> actions = new ArrayList<>();
            for (Bundle call : calls) {
                actions.add(call.getString("forcetouch_action"));
            }
            return actions;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        SPHelperTemp.getInstance().setString("shortcut_read_book_path", "nobook");
        SPHelperTemp.getInstance().setString("shortcut_read_book_name", "");
    }

    @Test
    public void continueReadingIsAddedThenUpdatedOnlyWhenTheBookChanges() {
        Launcher launcher = Robolectric.buildContentProvider(Launcher.class)
                .create(LauncherShortcutConstants.UNREAD_MARK_URI.getAuthority()).get();
        ShortcutHelper.updateOrAddReaderShortcut(RuntimeEnvironment.getApplication(), "BookPath#2#1#123#0", "Book A");
        assertEquals(List.of("query", "add", "enable"), launcher.actions());
        Intent shortcut = launcher.calls.get(1).getParcelable("forcetouch_intent");
        assertEquals("com.dradaria.ireader.shortcut.read", shortcut.getAction());
        assertEquals(WelcomeActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals("BookPath#2#1#123#0", shortcut.getStringExtra("BookPathKey"));

        launcher.calls.clear();
        ShortcutHelper.updateOrAddReaderShortcut(RuntimeEnvironment.getApplication(), "BookPath#2#1#123#0", "Book A");
        assertEquals(List.of("query"), launcher.actions());
        ShortcutHelper.updateOrAddReaderShortcut(RuntimeEnvironment.getApplication(), "BookPath#2#1#124#0", "Book B");
        assertEquals(List.of("query", "query", "update", "enable"), launcher.actions());
        assertEquals("Book B", launcher.calls.get(2).getString("forcetouch_msg"));
    }

    @Test
    public void withoutTheLauncherNothingBreaks() {
        assertNull(ShortcutHelper.queryShortcutIds(RuntimeEnvironment.getApplication()));
        ShortcutHelper.updateOrAddReaderShortcut(RuntimeEnvironment.getApplication(), "BookPath#2#1#123#0", "Book A");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BookPath#2#1#123#0", SPHelperTemp.getInstance().getString("shortcut_read_book_path", ""));
    }
}
