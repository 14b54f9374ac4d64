/*
 * Finds the installed APK's path through the app's ApplicationInfo and passes that file to
 * ApkChannelParser, which returns either a ChannelInfo or a key-value map. Every lookup calls
 * getApkPath first. A missing or empty path, or any error while reading ApplicationInfo, therefore
 * gives null, or the default channel, and the parser is never called.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public final class ApkChannelReader {
    @Nullable
    public static String getChannelValue(@NonNull Context context, @NonNull String key) {
        // Each key lookup calls getChannelMap again, and this class keeps no copy of the map
        // between calls.
        Map<String, String> channelMap = getChannelMap(context);
        if (channelMap == null) {
            return null;
        }
        return channelMap.get(key);
    }

    @Nullable
    public static String getApkPath(@NonNull Context context) {
        // Throwable is caught rather than only Exception, so errors from the platform call also
        // give null instead of propagating.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.sourceDir;
        } catch (Throwable unused) {
            return null;
        }
    }

    @Nullable
    public static String getChannel(@NonNull Context context) {
        return getChannelOrDefault(context, null);
    }

    @Nullable
    public static String getChannelOrDefault(@NonNull Context context, @NonNull String defaultChannel) {
        ChannelInfo channelInfo = getChannelInfo(context);
        // The default applies only when no ChannelInfo could be read at all. A ChannelInfo whose
        // channel is null still gives null.
        if (channelInfo == null) {
            return defaultChannel;
        }
        return channelInfo.getChannel();
    }

    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        return ApkChannelParser.readChannelInfo(new File(apkPath));
    }

    @Nullable
    public static Map<String, String> getChannelMap(@NonNull Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        return ApkChannelParser.readChannelMap(new File(apkPath));
    }
}
