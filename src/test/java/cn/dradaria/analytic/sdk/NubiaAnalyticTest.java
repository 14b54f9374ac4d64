package cn.dradaria.analytic.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import cn.dradaria.trafficcontrol.bean.ReportInfoBean;
import cn.dradaria.trafficcontrol.interfaces.WhiteSheetCallback;
import cn.dradaria.trafficcontrol.service.TrafficControlService;

import com.dradaria.reyun.sdk.ReYunSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.core.EventTracker;

/** Analytics data goes to the system traffic-control service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NubiaAnalyticTest {
    public static final String TRAFFIC = "cn.dradaria.trafficcontrol";
    public static final String ACTION = "cn.dradaria.trafficcontrol.service.TrafficControlService";
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** The SDK keeps its connection in statics; each test starts from a fresh process state. */
    @Before
    public void setUp() {
        NubiaAnalytic.sInitialized = false;
        ComponentAgent.mInstance = new ComponentAgent();
        ClientSdk.sInstance = null;
        TrafficControlService.received().clear();
        ShadowBuild.setBrand("nubia");
    }

    @After
    public void tearDown() {
        System.clearProperty("trafficcontrol.white_sheet");
    }

    /** A nubia phone with the traffic-control app, whose service binds to the stand-in. */
    public static void installTrafficControl(Application app) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = TRAFFIC;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        Intent intent = new Intent(ACTION).setPackage(TRAFFIC);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = TRAFFIC;
        resolve.serviceInfo.name = ACTION;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolve);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(TRAFFIC, ACTION), new TrafficControlService().onBind(intent));
    }

    /** The report values that reached the traffic-control service, waiting up to 10 s for count. */
    public static List<String> sent(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<String> values = new ArrayList<String>();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            values.clear();
            for (Bundle b : new ArrayList<Bundle>(TrafficControlService.received())) {
                ArrayList<ReportInfoBean> beans = b.getParcelableArrayList("reyunbatchData");
                for (ReportInfoBean bean : beans == null ? new ArrayList<ReportInfoBean>() : beans) {
                    values.add(bean.getValue());
                }
            }
            if (values.size() >= count) {
                break;
            }
            Thread.sleep(10);
        }
        return values;
    }

    private Boolean initialize() throws InterruptedException {
        final AtomicReference<Boolean> report = new AtomicReference<Boolean>();
        NubiaAnalytic.initialize(mApp, "app-1", "key-1", "channel-1", new WhiteSheetCallback() {
            @Override
            public void onResult(boolean isSuccess, String printInfo) {
                report.set(isSuccess);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (report.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no white sheet answer", report.get());
        return report.get();
    }

    /** The app's tracker hands each event, sent by the system analytics, to traffic control. */
    @Test
    public void trackedEventReachesTrafficControl() throws Exception {
        installTrafficControl(mApp);
        assertTrue(initialize());
        ReYunSDK sdk = ReYunSDK.getInstance();
        sdk.init(mApp, "reyun-key", "user-7", "store", true);
        JSONObject properties = new JSONObject().put("what", "read_book").put("book", "42");
        new EventTracker(sdk).track("read_book", properties);
        assertTrue(sent(2).contains(properties.toString()));
    }

    /** A short report sent in one list before a report long enough to be sliced. */
    @Test
    public void shortReportBeforeSlicedOneIsSent() throws Exception {
        installTrafficControl(mApp);
        assertTrue(initialize());
        char[] big = new char[3000];
        Arrays.fill(big, 'x');
        NubiaAnalytic.sendData(mApp, Arrays.asList("{\"what\":\"open\"}", new String(big)));
        assertTrue(sent(3).contains("{\"what\":\"open\"}"));
    }

    @Test
    public void appOnWhiteSheetMayNotReport() throws Exception {
        installTrafficControl(mApp);
        System.setProperty("trafficcontrol.white_sheet", mApp.getPackageName());
        assertFalse(initialize());
    }

    @Test
    public void withoutTrafficControlNothingIsSent() throws Exception {
        assertFalse(initialize());
        NubiaAnalytic.sendData(mApp, Arrays.asList("{\"what\":\"open\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
        assertTrue(TrafficControlService.received().isEmpty());
    }
}
