package com.pellalix.tools.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cache kept in the preferences, under the version it was saved with. */
@RunWith(RobolectricTestRunner.class)
public class CacheHandlerTest {

    @Test
    public void savedContentIsReportedSavedAndLoadsBack() {
        CacheHandler handler = new CacheHandler(new SharedPreferenceRepository(
                new SharedPreferenceTemplate(1, false, "cache_test", "config"), RuntimeEnvironment.getApplication()));
        assertTrue(handler.save("{\"interval\":30}"));
        assertEquals("{\"interval\":30}", handler.load());
    }
}
