/*
 * Drives a home-screen widget from stored push data. On update it parses the saved widget string
 * into a push item, builds a launch intent and a view showing its title and subtitle, and applies
 * that view to each widget id. When no widget data is stored, update instead enables the widget
 * and shows shortcuts. Enabling the widget triggers shortcut launch handling under the same
 * no-data condition.
 */
package com.dradaria.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.tools.LOG;

import app.core.NubiaShortcut;
import app.core.PushParser;
import app.core.ShortcutHelper;

public class RecommendWidgetProvider extends AppWidgetProvider{

    /**
     * Returns null unless an intent, title and subtitle are all present, so callers skip widgets
     * whose item cannot be shown.
     */
    private RemoteViews buildWidgetViews(Context context, Intent intent, String title, String subTitle) {
        if (intent == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle)) {
            return null;
        }

        RemoteViews views = new RemoteViews(context.getPackageName(),
            R.layout.widget_layout);
        // Request code 0 with FLAG_UPDATE_CURRENT means every widget shares one pending intent,
        // whose extras are replaced by the latest intent.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.recommend_view, pendIntent);
        views.setTextViewText(com.torbedor.ad.R.id.title, title);
        views.setTextViewText(R.id.subtitle, subTitle);

        return views;
    }

    /**
     * Only push action 2 yields an intent, which opens WelcomeActivity with the push fields as
     * extras. Any other action, a null item or a non-numeric action returns null; a parse failure
     * is logged.
     */
    public static Intent buildPushIntent(Context mContext, PushItem pushData) {
        Intent intent = null;

        if (pushData == null) {
            return intent;
        }

        try {
            int action = Integer.valueOf(pushData.mPushAction);

            if (action == 2) {
                intent = new Intent(mContext, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle bundle = new Bundle();
                bundle.putString("action", pushData.mPushAction);
                bundle.putString("data", pushData.mPushData);
                bundle.putString("pushId", pushData.mPushID);
                bundle.putString("pushExtral", pushData.mPushExtralStr);
                bundle.putString("pushType", "anis");
                bundle.putBoolean("fromPush", true);
                intent.putExtras(bundle);

                intent.setData(Uri.parse("three://push/getui"));
            }
        }catch(Exception e){
            LOG.e(e.getMessage());
        }

        return intent;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
        int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Shortcut launch handling runs only when no widget data has been stored yet.
        String widgetData = NubiaShortcut.getWidgetData();
        if (TextUtils.isEmpty(widgetData)) {
            NubiaShortcut.handleShortcutLaunch(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        String widgetData = NubiaShortcut.getWidgetData();
        if (TextUtils.isEmpty(widgetData)) {
            NubiaShortcut.enableWidget(context);
            ShortcutHelper.displayShortcuts(context);
            // This early return skips super.onUpdate on the no-data path.
            return;
        }

        // Parsing once outside the loop gives every widget id the same view. A null item skips the
        // loop entirely but still reaches super.onUpdate.
        PushItem item = PushParser.parse(widgetData, null, true);

        for (int i = 0; i < appWidgetIds.length && item != null; ++i) {
            Intent intent = buildPushIntent(context, item);
            RemoteViews remoteViews = buildWidgetViews(context, intent, item.mPushTitle, item.mPushContent);
            if (remoteViews != null) {
                appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            }
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
