package com.torbedor.iReader.Platform.Collection.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.app.AppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.EventData;
import app.core.EventUploader;
import app.core.EventNames;
import app.core.PushManager2;
import app.core.UserEventRecorder;

/** J61: the app's behaviour events are kept on disk and uploaded to the log server. */
@RunWith(RobolectricTestRunner.class)
public class BEventTest {
    private final LinkedBlockingQueue<String[]> mPosts = new LinkedBlockingQueue<String[]>();
    private volatile int mAnswer = 200;
    private HttpServer mServer;

    @Before
    public void setUp() throws Exception {
        // the log server address is a setting read once per process: serve on the port it names
        mServer = AppServer.create();
        mServer.createContext("/log-agent/event", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            mPosts.add(new String[]{exchange.getRequestURI().getQuery(), body.toString("UTF-8")});
            exchange.sendResponseHeaders(mAnswer, -1);
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /** Where the queue the application set up keeps its events. */
    private File defaultLog() {
        EventConfig config = ReflectionHelpers.getStaticField(BEvent.class, "sDefaultConfig");
        return new File(config.getLogPath(), EventUploader.CACHE_FILE);
    }

    /** The next post under topic; the app posts its own events to the same server meanwhile. */
    private String[] next(String topic, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        String[] post;
        while ((post = mPosts.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (post[0].contains("topic=" + topic)) {
                return post;
            }
        }
        return null;
    }

    /** Gathers what is posted until the server has been quiet for half a second. */
    private JSONArray drain() throws Exception {
        JSONArray all = new JSONArray();
        String[] post;
        while ((post = mPosts.poll(500, TimeUnit.MILLISECONDS)) != null) {
            JSONArray events = new JSONArray(post[1]);
            for (int i = 0; i < events.length(); i++) {
                all.put(events.getJSONObject(i));
            }
        }
        return all;
    }

    private static int count(JSONArray events, String event) throws Exception {
        int n = 0;
        for (int i = 0; i < events.length(); i++) {
            n += event.equals(events.getJSONObject(i).getJSONObject("data").optString("event")) ? 1 : 0;
        }
        return n;
    }

    /** A refused upload keeps the events; they go on exit. */
    @Test
    public void refusedUploadKeepsEventsUntilExit() throws Exception {
        mAnswer = 500;
        for (int i = 0; i < 20; i++) {
            BEvent.event("shelf_open", i);
        }
        assertTrue("refused uploads were tried", count(drain(), "shelf_open") > 0);
        assertTrue(defaultLog().exists());
        mAnswer = 200;
        BEvent.exit(0);
        assertEquals(20, count(drain(), "shelf_open"));
        assertFalse(defaultLog().exists());
    }

    @Test
    public void readingPartyEventsGoUnderTheirOwnTopic() throws Exception {
        UserEventRecorder recorder = new UserEventRecorder();
        Map<String, String> data = new HashMap<String, String>();
        data.put("room", "r1");
        recorder.postEvent(data);
        String[] post = next(EventNames.READING_PARTY_PLAY_EVENT, 10000);
        assertTrue(post[0].contains("scene=4"));
        assertEquals("r1", new JSONArray(post[1]).getJSONObject(0).getJSONObject("data").getString("room"));

        // a post that went through clears the recorder's log
        for (int i = 0; i < 100 && new File(recorder.logPath).exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(new File(recorder.logPath).exists());
        recorder.addEvent(new EventData(EventNames.READING_PARTY_PLAY_EVENT, data));
        assertTrue(new File(recorder.logPath).exists());
        recorder.triggerUpload();
        assertEquals(1, new JSONArray(next(EventNames.READING_PARTY_PLAY_EVENT, 10000)[1]).length());
        Thread.sleep(100);
        assertFalse("uploaded log removed", new File(recorder.logPath).exists());
    }
}
