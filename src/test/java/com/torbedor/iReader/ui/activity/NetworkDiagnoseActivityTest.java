package com.torbedor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReader.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The JS debug call opens the network diagnosis, which probes the app's server (the stand-in, as the start runs it). */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseActivityTest {

    /** Runs the diagnosis the way a web page asks for it and returns the rows once the verdict is in. */
    private static List<String> diagnose() throws Exception {
        RunningTasks.onTop(ActivityAbout.class);
        ActivityAbout page = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        new JavascriptAction((AbsDownloadWebView) null).do_debug("{\"Action\":\"NetworkDiagnose\"}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(NetworkDiagnoseActivity.class.getName(), intent.getComponent().getClassName());
        RunningTasks.onTop(NetworkDiagnoseActivity.class);
        sActivity = Robolectric.buildActivity(NetworkDiagnoseActivity.class, intent).setup().get();
        return verdict(sActivity, "诊断结果：网络");
    }

    private static NetworkDiagnoseActivity sActivity;

    /** The rows once they hold the given text, or as they stand after ten seconds. */
    private static List<String> verdict(NetworkDiagnoseActivity activity, String text) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            rows.clear();
            texts(activity.getWindow().getDecorView(), rows);
            if (rows.toString().contains(text)) {
                break;
            }
            Thread.sleep(50);
        }
        return rows;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void serverAnsweringOkIsReportedHealthy() throws Exception {
        AppServer server = StandIns.appServer();
        String rows = diagnose().toString();
        server.stop();
        assertTrue(rows, rows.contains("接口连接：正常"));
        assertTrue(rows, rows.contains("书籍连接：正常"));
        assertTrue(rows, rows.contains("诊断结果：网络正常"));
    }

    /** A run with the server away fails; the retry, once the server answers, reports the network healthy. */
    @Test
    public void retryAfterAFailedRunReportsTheNetworkHealthy() throws Exception {
        String failed = diagnose().toString();
        assertTrue(failed, failed.contains("诊断结果：网络异常"));
        AppServer server = StandIns.appServer();
        try {
            ArrayList<View> retry = new ArrayList<>();
            sActivity.getWindow().getDecorView().findViewsWithText(retry, "重新诊断", View.FIND_VIEWS_WITH_TEXT);
            retry.get(0).performClick();
            String rows = verdict(sActivity, "诊断结果：网络正常").toString();
            assertTrue(rows, rows.contains("诊断结果：网络正常"));
        } finally {
            server.stop();
        }
    }
}
