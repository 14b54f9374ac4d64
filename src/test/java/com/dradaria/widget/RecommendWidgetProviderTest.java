package com.dradaria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.core.NubiaShortcut;

/** A push lands in the recommend widget, and tapping it starts Welcome with the push route. */
@RunWith(RobolectricTestRunner.class)
public class RecommendWidgetProviderTest {

    private static final String PUSH = "{\"pushId\":\"w1\",\"action\":\"2\",\"title\":\"New book\","
            + "\"content\":\"Read it now\",\"data\":\"{\\\"url\\\":\\\"https://example.org/b\\\"}\"}";

    @Test
    public void pushShowsInTheWidgetAndOpensWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        NubiaShortcut.onPushReceived(app, PUSH);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(RecommendWidgetProvider.class, R.layout.widget_layout);
        View view = widgets.getViewFor(id);
        assertEquals("New book", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Read it now", ((TextView) view.findViewById(R.id.subtitle)).getText().toString());
        view.findViewById(R.id.recommend_view).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("three://push/getui", started.getDataString());
        assertEquals("w1", started.getStringExtra("pushId"));
    }

    @Test
    public void onlyOpenPagePushesGetAnIntent() {
        com.torbedor.iReader.thirdplatform.push.PushItem item = new com.torbedor.iReader.thirdplatform.push.PushItem();
        item.mPushAction = "1";
        assertNull(RecommendWidgetProvider.buildPushIntent(RuntimeEnvironment.getApplication(), item));
    }
}
