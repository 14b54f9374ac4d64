package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.vellelor.iReader.ui.activity.SelectBook.SelectBookOldActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The first start of a fresh install (no account) opens the new-user guide over the shelf, once. */
@RunWith(RobolectricTestRunner.class)
public class NewUserGuideTest {

    private ShadowActivity.IntentForResult startShelf() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class,
                new Intent(app, ActivityBookShelf.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(shelf).getNextStartedActivityForResult();
    }

    @Test
    public void firstStartOpensTheGuideOnce() {
        // a fresh install: no version recorded, no user sorted yet (both kept from test to test)
        SPHelper.getInstance().setString("iReader_version", "");
        SPHelperTemp.getInstance().setInt("guide_user_type", 0);
        ShadowActivity.IntentForResult guide = startShelf();
        assertEquals(SelectBookOldActivity.class.getName(), guide.intent.getComponent().getClassName());
        assertEquals("main", guide.intent.getStringExtra("from"));
        assertEquals(16, guide.requestCode);
        assertNull(startShelf());
    }
}
