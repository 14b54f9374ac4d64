package com.vellelor.iReader.ui.activity.SelectBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * J05 new-user guide. Nothing in the app starts it (ActivityBookShelf.handleNewUserGuide has no
 * caller), so it is started as that method would: from "main", for request 16. With no server the
 * category page comes up; picking a category ends the guide after the loading wait.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBookOldActivityTest {

    @After
    public void tearDown() {
        // SPHelper keeps its preferences object from test to test
        SPHelper.getInstance().setString("iReader_version", "");
    }

    @Test
    public void pickingACategoryEndsTheGuide() throws Exception {
        SPHelper.getInstance().setString("iReader_version", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBookOldActivity.class).putExtra("from", "main");
        SelectBookOldActivity guide = Robolectric.buildActivity(SelectBookOldActivity.class, intent).setup().get();
        Fragment page = null;
        for (int i = 0; i < 200 && !(page instanceof SelectCategoryOldFragment); i++) {
            // the request waits up to 3 s for the OAID
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            page = guide.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Thread.sleep(50);
        }
        assertTrue("category page after the failed extension request", page instanceof SelectCategoryOldFragment);
        guide.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // a pick goes on to the loading page at once; the guide ends after the 3150 ms wait
        page.getView().findViewById(R.id.layout_category_boy).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SelectLoadingFragment);
        assertFalse(guide.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(guide.isFinishing());
        assertEquals(Device.APP_UPDATE_VERSION, SPHelper.getInstance().getString("iReader_version", ""));
    }
}
