/*
 * Shares text by opening the SMS compose screen. isAvailable scans the activities that handle
 * plain-text ACTION_SEND for one whose package, activity name or task affinity contains "mms".
 * cancelShare builds an smsto: intent with the text as sms_body, starts it and reports success, or
 * reports code 2 with a failure message if anything throws.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torbedor.iReader.Platform.Share.MessageReq;

import java.util.List;

public class SmsShare extends ShareTask {

    public SmsShare(Context context, MessageReq request) {
        super(context, request);
    }

    @Override
    public boolean isAvailable() {
        return hasMmsApp();
    }

    @Override
    public void doShare() {

    }

    @Override
    public void cancelShare() {
        try {
            // Content is preferred and the summary is used only when content is empty; text that
            // StringUtil.isNull flags is sent as an empty body.
            String text = request.mContent;
            if (StringUtil.isEmpty(text)) {
                text = request.mSummary;
            }

            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", StringUtil.isNull(text) ? "" : text);
            context.startActivity(intent);
            // Success is reported as soon as the compose screen starts, not when a message is
            // sent.
            onShareSuccess();
        } catch (Exception e) {
            onShareResult(2, "短信分享失败");
        }
    }

    private boolean hasMmsApp() {
        boolean hasApp = false;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(sendIntent, 0);
        if (!appList.isEmpty()) {
            for (ResolveInfo app : appList) {
                ActivityInfo activityInfo = app.activityInfo;
                // The first match ends the loop; package and activity names are checked before the
                // task affinity, which may be null.
                if (activityInfo.packageName.contains("mms")
                        || activityInfo.name.contains("mms")) {
                    hasApp = true;
                    break;
                }
                if (activityInfo.taskAffinity != null
                        && activityInfo.taskAffinity.contains("mms")) {
                    hasApp = true;
                    break;
                }
            }
        }

        return hasApp;
    }

}
