package com.dradaria.reyun.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.ContentValues;

import cn.dradaria.analytic.sdk.ClientSdk;
import cn.dradaria.analytic.sdk.ComponentAgent;
import cn.dradaria.analytic.sdk.NubiaAnalytic;
import cn.dradaria.analytic.sdk.NubiaAnalyticTest;
import cn.dradaria.trafficcontrol.interfaces.WhiteSheetCallback;
import cn.dradaria.trafficcontrol.service.TrafficControlService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import app.core.AuditRecord;
import app.core.ReyunDatabase;

/** ReYun events sent by the system analytics reach the traffic-control service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReYunSDKTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void startupEventGoesThroughNubiaAnalytic() throws Exception {
        NubiaAnalytic.sInitialized = false;
        ComponentAgent.mInstance = new ComponentAgent();
        ClientSdk.sInstance = null;
        TrafficControlService.received().clear();
        ShadowBuild.setBrand("nubia");
        NubiaAnalyticTest.installTrafficControl(mApp);
        NubiaAnalytic.initialize(mApp, "app-1", "key-1", "channel-1", new WhiteSheetCallback() {
            @Override
            public void onResult(boolean isSuccess, String printInfo) {
            }
        });

        ReYunSDK.getInstance().init(mApp, "reyun-key", "user-7", "store", true);
        List<String> sent = NubiaAnalyticTest.sent(1);
        assertFalse("no event reached traffic control", sent.isEmpty());
        JSONObject event = new JSONObject(sent.get(0));
        assertEquals("startup", event.getString("what"));
        assertEquals("reyun-key", event.getString("appid"));
        assertEquals("user-7", event.getString("who"));
        assertEquals("store", event.getString("channelid"));
    }

    /** Two users open the event store; the first to release leaves it open for the other. */
    @Test
    public void releaseByOneUserKeepsTheStoreOpenForTheOther() {
        ReyunDatabase.instance = null;
        ReyunDatabase db = ReyunDatabase.getInstance(mApp);
        db.open();
        db.open();
        db.release();
        ContentValues values = new ContentValues();
        values.put("what", "startup");
        assertNotEquals(-1L, db.insertGame(values));
        db.release();
    }

    /** The first audit record loaded carries its audit time, like every other record. */
    @Test
    public void firstLoadedAuditRecordCarriesItsAuditTime() {
        ReyunDatabase.instance = null;
        ReyunDatabase db = ReyunDatabase.getInstance(mApp);
        db.open();
        db.recordAudit("login", "user-7", 1000L);
        List<AuditRecord> list = db.loadAuditRecords(0L);
        db.release();
        assertEquals(1000L, list.get(0).data.get("audittime"));
    }

    /** A track event put in a new event store is loaded back from it. */
    @Test
    public void trackEventIsStoredAndLoadedBack() {
        ReyunDatabase.instance = null;
        ReyunDatabase db = ReyunDatabase.getInstance(mApp);
        db.open();
        ContentValues values = new ContentValues();
        values.put("what", "track");
        values.put("value", "{\"what\":\"track\"}".getBytes());
        db.insertTrack(values);
        ReyunDatabase.QueryResult stored = db.loadTrackRecords(10);
        db.release();
        assertEquals(1, stored.ids.size());
    }
}
