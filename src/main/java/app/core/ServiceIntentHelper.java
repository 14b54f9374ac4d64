package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Service intents must name their service: an intent with only an action is given the app's own
 * service that answers it.
 */
public class ServiceIntentHelper {

    public static Intent makeExplicit(Context context, Intent intent) {
        if (intent == null || intent.getComponent() != null || intent.getPackage() != null) {
            return intent;
        }
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null) {
            for (ResolveInfo info : services) {
                if (info.serviceInfo != null && context.getPackageName().equals(info.serviceInfo.packageName)) {
                    Intent explicit = new Intent(intent);
                    explicit.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
                    return explicit;
                }
            }
        }
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static Intent wrap(Context context, Intent intent) {
        return makeExplicit(context, intent);
    }
}
