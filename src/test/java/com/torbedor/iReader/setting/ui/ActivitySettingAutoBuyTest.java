package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.AppServer;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** J41: the automatic recharge page shows the server's settings and turns them off. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingAutoBuyTest {
    private static final String INFO = "{\"code\":0,\"body\":{\"signStatus\":true,"
            + "\"underAmountLevel\":{\"unit\":\"元\",\"focusIndex\":0,\"list\":[{\"price\":\"5\"},{\"price\":\"10\"}]},"
            + "\"amountInfo\":{\"unit\":\"元\",\"focusIndex\":1,\"list\":[{\"price\":\"30\"},{\"price\":\"50\",\"text\":\"送5\"}]}}}";
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<String> mRequests = new CopyOnWriteArrayList<String>();
    private volatile String mCloseAnswer = "{\"code\":0}";
    private HttpServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppServer.create();
        mServer.createContext("/api/autopay/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            mRequests.add(path);
            byte[] body = (path.endsWith("/info") ? INFO : mCloseAnswer).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out; requests " + mRequests, done.getAsBoolean());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ActivitySettingAutoBuy openSigned() throws InterruptedException {
        // the app posts its toasts to the screen on top
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(mApp, ActivitySettingAutoBuy.class);
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        final ActivitySettingAutoBuy activity = Robolectric.buildActivity(ActivitySettingAutoBuy.class).setup().get();
        final TextView pay = (TextView) activity.findViewById(R.id.auto_payment_btn);
        await(() -> mApp.getString(R.string.save_note).equals(pay.getText().toString()));
        assertFalse("nothing changed yet", pay.isEnabled());
        return activity;
    }

    /** The user confirms turning it off in the dialog; the page closes. */
    @Test
    public void signedRechargeIsShownAndTurnedOff() throws Exception {
        final ActivitySettingAutoBuy activity = openSigned();
        assertTrue(mRequests.contains("/api/autopay/info"));
        activity.findViewById(R.id.auto_payment_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(dialog, "再想想").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("keeping it asks nothing", mRequests.contains("/api/autopay/close"));

        activity.findViewById(R.id.auto_payment_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭自动购买").performClick();
        await(activity::isFinishing);
        assertEquals(mApp.getString(R.string.auto_payment_close_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedCloseKeepsThePage() throws Exception {
        mCloseAnswer = "{\"code\":1}";
        ActivitySettingAutoBuy activity = openSigned();
        activity.findViewById(R.id.auto_payment_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭自动购买").performClick();
        await(() -> mApp.getString(R.string.open_book_drm_no_net).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mRequests.contains("/api/autopay/close"));
        assertFalse(activity.isFinishing());
    }
}
