package com.torbedor.iReader.Platform.Collection.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.EventData;
import app.core.EventNames;
import app.core.EventUploader;
import app.core.UserEventRecorder;

/** The app's behaviour events are kept on disk and uploaded to the log server (the app's server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class BEventTest {
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.appServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Where the queue the application set up keeps its events. */
    private File defaultLog() {
        EventConfig config = ReflectionHelpers.getStaticField(BEvent.class, "sDefaultConfig");
        return new File(config.getLogPath(), EventUploader.CACHE_FILE);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The posts the log server took under topic; the app posts its own events meanwhile. */
    private List<JSONObject> posts(String topic) {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : mServer.events().received()) {
            if (topic.equals(post.optString("topic"))) {
                posts.add(post);
            }
        }
        return posts;
    }

    private int count(String event) throws Exception {
        int n = 0;
        for (JSONObject post : mServer.events().received()) {
            JSONArray events = post.optJSONArray("body");
            for (int i = 0; events != null && i < events.length(); i++) {
                n += event.equals(events.getJSONObject(i).getJSONObject("data").optString("event")) ? 1 : 0;
            }
        }
        return n;
    }

    /** With the log server away the events stay on disk; they go on exit. */
    @Test
    public void unsentEventsAreKeptUntilExit() throws Exception {
        mServer.stop();
        for (int i = 0; i < 20; i++) {
            BEvent.event("shelf_open", i);
        }
        await(() -> defaultLog().exists());
        mServer = StandIns.appServer();
        BEvent.exit(0);
        await(() -> {
            try {
                return count("shelf_open") == 20;
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(defaultLog().exists());
    }

    @Test
    public void readingPartyEventsGoUnderTheirOwnTopic() throws Exception {
        UserEventRecorder recorder = new UserEventRecorder();
        Map<String, String> data = new HashMap<String, String>();
        data.put("room", "r1");
        recorder.postEvent(data);
        await(() -> posts(EventNames.READING_PARTY_PLAY_EVENT).size() == 1);
        JSONObject post = posts(EventNames.READING_PARTY_PLAY_EVENT).get(0);
        assertEquals("4", post.getString("scene"));
        assertEquals("r1", post.getJSONArray("body").getJSONObject(0).getJSONObject("data").getString("room"));

        // a post that went through clears the recorder's log
        await(() -> !new File(recorder.logPath).exists());
        recorder.addEvent(new EventData(EventNames.READING_PARTY_PLAY_EVENT, data));
        assertTrue(new File(recorder.logPath).exists());
        recorder.triggerUpload();
        await(() -> posts(EventNames.READING_PARTY_PLAY_EVENT).size() == 2);
        assertEquals(1, posts(EventNames.READING_PARTY_PLAY_EVENT).get(1).getJSONArray("body").length());
        await(() -> !new File(recorder.logPath).exists());
    }
}
